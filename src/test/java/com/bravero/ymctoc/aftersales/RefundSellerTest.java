package com.bravero.ymctoc.aftersales;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.ui.activity.AddressesActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundListActivity;
import com.bravero.ymctoc.ui.activity.RefundRejectActivity;
import com.bravero.ymctoc.ui.fragment.SellRefundListFragment;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.UiNavigation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The seller's side of a refund (refund r701: 2 mugs of order 9702, goods to be sent back) and
 * what the buyer's detail shows after it. The app has no entry to these parts of the seller's
 * side: the test hosts SellRefundListFragment in the refund list's activity, opens the address
 * list that RefundDetailActivity waits for (request 1) before it asks to agree, and starts
 * RefundRejectActivity with the detail the screen loaded, as their missing buttons would.
 */
public class RefundSellerTest extends AfterSalesTestCase {

    @Test
    public void theSellerAgreesWithAReturnAddressAndTheBuyersDetailFollows() {
        loginAsBuyer();
        ActivityController<RefundDetailActivity> buyers = start(detailOf("r701"), RefundDetailActivity.class);
        loginAsTheirSeller();
        RefundListActivity list = launch(RefundListActivity.class);
        list.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_layout, new SellRefundListFragment()).commitNow();
        settle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.list_view)).getRefreshableView();
        View row = rowWith(rows, "等待卖家处理");
        assertEquals("小买家", text(row, R.id.seller_nick_name));
        assertEquals("×2", text(row, R.id.refund_count));
        clickRow(rows, "等待卖家处理");
        RefundDetailActivity detail = follow(RefundDetailActivity.class);

        UiNavigation.startAddressesActivity(detail, null, 1, "RefundDetailActivity");
        AddressesActivity addresses = follow(AddressesActivity.class);
        clickRow(((PullToRefreshListView) addresses.findViewById(R.id.pull_refresh_list)).getRefreshableView(),
                "小杂货铺  13800000003");
        deliverResult(detail, addresses);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("同意退货"));
        clickInDialog("确定");

        assertEquals("卖家同意退货", text(detail, R.id.refund_state_title));
        assertEquals("WAIT_BUYER_RETRUN", refund("r701").get("state"));
        assertEquals("a701", ((java.util.Map<?, ?>) refund("r701").get("address")).get("id"));
        assertEquals("WAIT_BUYER_RETRUN", item("9702").get("refundState"));

        // the buyer's detail, come back to
        loginAsBuyer();
        comeBack(buyers);
        RefundDetailActivity buyer = buyers.get();
        assertEquals("卖家同意退货", text(buyer, R.id.refund_state_title));
        assertEquals("收货人：小杂货铺", text(buyer, R.id.address_name));
        assertEquals("收货地址：浙江省杭州市滨江区滨盛路1号退货仓", text(buyer, R.id.address_location));
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.rl_refund_order_id).getVisibility());
        assertEquals(View.GONE, buyer.findViewById(R.id.refund_btn_layout).getVisibility());
    }

    @Test
    public void theSellerRejectsWithAReasonAndTheBuyersDetailFollows() {
        loginAsBuyer();
        ActivityController<RefundDetailActivity> buyers = start(detailOf("r701"), RefundDetailActivity.class);
        loginAsTheirSeller();
        RefundDetailActivity detail = launch(detailOf("r701"), RefundDetailActivity.class);
        RefundRejectActivity.startRefundReject(detail,
                (RefundDetail) ReflectionHelpers.getField(detail, "refundDetail"), 2);
        RefundRejectActivity reject = follow(RefundRejectActivity.class);

        // an empty reason is refused on the screen, nothing is sent
        clickSend(reject);
        assertEquals("拒绝原因不能为空", lastToast());
        assertFalse(backend.received().contains("reject_refund_v33"));

        ((android.widget.TextView) reject.findViewById(R.id.edit_reject_reason)).setText("杯子完好，不同意退货");
        assertEquals("10", text(reject, R.id.reject_left_number));
        clickSend(reject);
        assertEquals("操作成功", lastToast());
        deliverResult(detail, reject);
        assertEquals("卖家拒绝退款", text(detail, R.id.refund_state_title));
        assertEquals("REJECT", refund("r701").get("state"));

        // the buyer's detail, come back to: the reason and what the buyer may do now
        loginAsBuyer();
        comeBack(buyers);
        List<String> texts = texts(buyers.get());
        assertTrue(texts.toString(), texts.contains("拒绝原因：杯子完好，不同意退货"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("修改金额", "申请客服介入", "撤销申请")));
    }

    private void clickSend(RefundRejectActivity reject) {
        click(((YmTitleBar) reject.findViewById(R.id.title_bar)).getRightButton());
    }

    static Intent detailOf(String refundId) {
        return new Intent(RuntimeEnvironment.getApplication(), RefundDetailActivity.class).putExtra("refund_id", refundId);
    }
}
