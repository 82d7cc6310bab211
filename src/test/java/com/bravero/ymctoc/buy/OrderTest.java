/*
 * Drives the buyer's and seller's order screens end to end and checks each outcome twice: in the
 * texts the screens show and in the order rows the backend keeps. The three buyer tests log in and
 * reach an OrderDetailActivity through openFromOrderList. That helper starts the order list on a
 * tab, finds the product's row with orderRow and follows the activity that the row's click
 * started. Cancelling and confirming then go through buttons, dialogs and toasts on that same
 * detail instance. The seller test instead launches WriteLogisticActivity directly, with an Order
 * that carries only its id.
 */
package com.bravero.ymctoc.buy;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.activity.LogisticDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.WriteLogisticActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The buyer's orders from the order list: an unpaid one is cancelled with a reason; a sent one
 * shows its logistics step by step and its receipt is confirmed; a paid one is sent by its seller.
 */
public class OrderTest extends BuyTestCase {

    @Test
    public void anUnpaidOrderIsCancelledWithAReason() {
        loginAsBuyer();
        // Tab 1 holds unpaid order 9001, and the detail comes back already started, so its texts
        // can be read at once.
        OrderDetailActivity detail = openFromOrderList(1, "保湿修护面霜");
        assertTrue(texts(detail).contains("等待买家付款"));

        click(detail, R.id.btn_cancel);
        // The cancel button opens a list dialog whose texts include its prompt and every reason.
        // The reason clicked below is the one that must end up in cancelReason.
        List<String> reasons = dialogTexts();
        assertTrue(reasons.toString(), reasons.contains("请选择取消订单的原因") && reasons.contains("卖家缺货"));
        clickInDialog("我不想买了");

        assertEquals("操作成功", lastToast());
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("交易关闭"));
        // the steps shown: the order placed, then cancelled
        CartTest.assertInOrder(texts, "提交订单", "取消订单");
        assertFalse(texts.contains("付款成功"));
        // The screen and backend row 9001 are both checked, so a screen that redraws without its
        // request reaching the backend fails here.
        assertEquals("ORDER_CANCELED", row("orders", "9001").get("state"));
        assertEquals("我不想买了", row("orders", "9001").get("cancelReason"));
    }

    @Test
    public void aSentOrderShowsItsLogisticsAndItsReceiptIsConfirmed() {
        loginAsBuyer();
        // Tab 3 holds sent order 9002. The detail's logistic_info shows only the newest tracking
        // line, the same text as step 0 below.
        OrderDetailActivity detail = openFromOrderList(3, "降噪蓝牙耳机");
        assertEquals("【上海市】快件已到达徐汇营业点，正在派送", text(detail, R.id.logistic_info));

        click(detail, R.id.logistic_layout);
        LogisticDetailActivity logistics = follow(LogisticDetailActivity.class);
        assertEquals("顺丰速运", text(logistics, R.id.order_logistic_company));
        assertEquals("SF1000200030", text(logistics, R.id.order_logistic_code));
        ViewGroup steps = (ViewGroup) logistics.findViewById(R.id.order_logistic_container);
        // The container has three steps, newest first: index 0 matches the detail's summary line
        // and index 2 is the earliest.
        assertEquals(3, steps.getChildCount());
        assertEquals("【上海市】快件已到达徐汇营业点，正在派送", stepText(steps, 0));
        assertEquals("【杭州市】顺丰速运已收取快件", stepText(steps, 2));

        // The detail instance stays usable after the logistics screen was followed, so the receipt
        // button is pressed on it directly. Its dialog must offer 确定 before that is clicked.
        click(detail, R.id.btn_bottom_action);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("确定"));
        clickInDialog("确定");
        assertEquals("操作成功", lastToast());
        assertTrue(texts(detail).contains("交易成功"));
        assertEquals("ORDER_COMPLETE", row("orders", "9002").get("state"));
    }

    @Test
    public void aPaidOrderCancelledWaitsForTheSeller() {
        loginAsBuyer();
        // Tab 2 holds paid order 9003, the same order the seller test ships.
        OrderDetailActivity detail = openFromOrderList(2, "轻薄运动T恤");
        click(detail, R.id.btn_cancel);
        clickInDialog("卖家缺货");

        assertEquals("操作成功", lastToast());
        assertTrue(texts(detail).contains("买家已申请取消订单，等待卖家处理"));
        // Once the cancel request has gone through, the cancel button is hidden, so it cannot be
        // sent again.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.btn_cancel).getVisibility());
        // Cancelling a paid order only raises the cancelledByBuyer flag; the state stays
        // READY_TO_SEND_GOODS.
        assertEquals("READY_TO_SEND_GOODS", row("orders", "9003").get("state"));
        assertEquals(Boolean.TRUE, row("orders", "9003").get("cancelledByBuyer"));
    }

    @Test
    public void theSellerSendsAPaidOrderByCourier() {
        loginAsSeller();
        // The Order handed over in the "order" extra carries only id 9003.
        Order order = new Order();
        order.id = "9003";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteLogisticActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("tradeType", 0);
        WriteLogisticActivity write = launch(intent, WriteLogisticActivity.class);
        ((TextView) write.findViewById(R.id.select_logistic_company)).setText("顺丰速运");
        ((TextView) write.findViewById(R.id.input_courier_number)).setText("SF1000200099");
        click(write, R.id.btn_submit);

        // The backend's log must contain the send_goods command, and that log is the failure
        // message.
        assertTrue(backend.received().toString(), backend.received().contains("send_goods"));
        // The latest dialog still showing means the submit's loading dialog was never dismissed.
        assertFalse("still loading", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The detail of the order showing product, from its row in the order list's tab. */
    private OrderDetailActivity openFromOrderList(int tab, String product) {
        // The "index" extra picks the tab the list opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("index", tab);
        OrderListActivity list = launch(intent, OrderListActivity.class);
        // Clicking the row starts the detail, and follow picks up the activity that click started.
        click(orderRow(list, product));
        return follow(OrderDetailActivity.class);
    }

    /** The row of the order list that shows product (the row opens the order's detail). */
    static View orderRow(OrderListActivity list, String product) {
        // withText searches the whole window for the view showing product.
        View view = withText(list.getWindow().getDecorView(), product);
        // Climbs from that text view to its ancestor that is a direct child of the ListView,
        // because the row, not the inner text, is what opens the detail. The product must
        // therefore be shown inside a list row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String stepText(ViewGroup steps, int index) {
        // Reads the text1 view of the step at index; String.valueOf turns its CharSequence into a
        // String for assertEquals.
        return String.valueOf(((TextView) steps.getChildAt(index).findViewById(android.R.id.text1)).getText());
    }
}
