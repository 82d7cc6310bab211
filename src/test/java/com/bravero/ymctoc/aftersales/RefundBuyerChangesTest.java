/*
 * Checks the buyer's changes to an existing refund through its detail screen, each test opening it
 * with RefundSellerTest.detailOf. Modifying the amount stores the new sum and keeps the reason. If
 * the seller agreed after the detail loaded, the 修改申请 button instead reports the new state and
 * reloads the detail without opening the form. Writing the return's logistics goes from the detail
 * to the form, the company list and back; the company is looked up again from the tracking number
 * when the field is left. The detail then shows the parcel's last step and moves the phone line.
 */
package com.bravero.ymctoc.aftersales;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.RefundApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.ui.activity.LogisticCompanyListActivity;
import com.bravero.ymctoc.ui.activity.LogisticDetailActivity;
import com.bravero.ymctoc.ui.activity.ModifyrefundActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.activity.WriteLogisticActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the buyer does to a refund from its detail: modifies the amount of one waiting for the
 * seller (r701, 2 mugs, 78.00), unless the seller agreed to it meanwhile; writes the return's
 * logistics of one the seller agreed to (r702), with a company picked from the list and the
 * tracking number, and follows the parcel's steps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RefundBuyerChangesTest extends AfterSalesTestCase {

    @Test
    public void theBuyerModifiesTheAmount() {
        loginAsBuyer();
        // The controller is kept so the test can return to this same detail after the form.
        ActivityController<RefundDetailActivity> controller = start(RefundSellerTest.detailOf("r701"), RefundDetailActivity.class);
        RefundDetailActivity detail = controller.get();
        assertEquals("¥78.00", text(detail, R.id.refund_sum));
        click(detail, R.id.refund_btn0);

        ModifyrefundActivity modify = follow(ModifyrefundActivity.class);
        // The form is prefilled from the refund: amount, its maximum and the reason.
        assertEquals("78.00", text(modify, R.id.refund_apply_quoat_edit1));
        assertEquals("最多可退¥78.00", text(modify, R.id.refund_apply_max_money1));
        assertEquals("商品与描述不符", text(modify, R.id.refund_apply_reason_edit1));
        ((TextView) modify.findViewById(R.id.refund_apply_quoat_edit1)).setText("50");
        click(modify, R.id.commit1);
        assertTrue(modify.isFinishing());
        assertEquals(50.0, (Double) refund("r701").get("sum"), 0.001);
        // Only the sum changed; the reason stays as it was.
        assertEquals("商品与描述不符", refund("r701").get("reason"));

        comeBack(controller);
        // Coming back reloads the detail with the new sum, and the refund still waits for the
        // seller.
        assertEquals("¥50.00", text(detail, R.id.refund_sum));
        assertEquals("等待卖家处理", text(detail, R.id.refund_state_title));
    }

    @Test
    public void aRefundTheSellerAgreedToMeanwhileIsReloadedInsteadOfModified() {
        loginAsBuyer();
        // Loaded while the refund still waits for the seller, so its 修改申请 button is offered.
        RefundDetailActivity detail = launch(RefundSellerTest.detailOf("r701"), RefundDetailActivity.class);
        // meanwhile the seller agrees, from the seller's app
        loginAsTheirSeller();
        YMCtoCAddress returnAddress = new YMCtoCAddress();
        returnAddress.id = "a701";
        Answer<BaseResponse> agreed = new Answer<BaseResponse>();
        // The seller agrees through the API directly, passing the state it expects the refund to
        // be in, the amount and the return address a701.
        RefundApis.acceptRefund("r701", BaseRefund.RefundState.WAIT_SELLER_DEAL, 78.0, returnAddress, agreed);
        // errorCode 0 marks the request as accepted.
        assertEquals(0, agreed.await().errorCode);

        loginAsBuyer();
        click(detail, R.id.refund_btn0); // 修改申请, as the detail was loaded
        // The toast names the refund's current state.
        assertEquals("退款状态已变化，当前为：卖家同意退货", lastToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Either nothing was started or something other than the modify form.
        assertTrue(started == null || !started.getComponent().getClassName().endsWith("ModifyrefundActivity"));
        assertEquals("卖家同意退货", text(detail, R.id.refund_state_title));
    }

    @Test
    public void theBuyerWritesTheReturnsLogistics() {
        loginAsBuyer();
        ActivityController<RefundDetailActivity> controller = start(RefundSellerTest.detailOf("r702"), RefundDetailActivity.class);
        RefundDetailActivity detail = controller.get();
        // Before the logistics are written the phone shows on the bottom line and the top one is
        // hidden.
        assertEquals("收货人：小杂货铺", text(detail, R.id.address_name));
        assertEquals("手机：13800000003", text(detail, R.id.address_mobile_phone_bottom));
        assertEquals(View.GONE, detail.findViewById(R.id.address_mobile_phone_top).getVisibility());
        // Clicking tv_refund_order_id opens the logistics form.
        click(detail, R.id.tv_refund_order_id);

        WriteLogisticActivity write = follow(WriteLogisticActivity.class);
        click(write, R.id.select_logistic_relative);
        LogisticCompanyListActivity companies = follow(LogisticCompanyListActivity.class);
        ListView list = (ListView) companies.findViewById(R.id.list_view);
        assertEquals(6, list.getAdapter().getCount()); // five companies and 其他物流公司
        clickRow(list, "韵达快递");
        // The company list's result is handed back to the form, which then shows the chosen name.
        deliverResult(write, companies);
        assertEquals("韵达快递", text(write, R.id.select_logistic_company));

        // without the tracking number the form cannot be sent
        View submit = write.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        // the number typed and the field left: the company it belongs to is looked up
        TextView number = (TextView) write.findViewById(R.id.input_courier_number);
        // The field takes focus first, so the click on mask_layout moves focus away from it and
        // triggers the lookup.
        number.requestFocus();
        number.setText("YD5566778899");
        click(write, R.id.mask_layout);
        assertTrue(backend.received().contains("get_express_name_by_num"));
        // The looked-up company matches the one picked, and with a number typed the form may be
        // sent.
        assertEquals("韵达快递", text(write, R.id.select_logistic_company));
        assertTrue(submit.isEnabled());
        screenshot(write, "refund-logistics");
        click(submit);

        assertEquals("操作成功", lastToast());
        assertTrue(write.isFinishing());
        // The refund row stores the logistics as a map holding company name and tracking number.
        Map<?, ?> logistic = (Map<?, ?>) refund("r702").get("logistic");
        assertEquals("韵达快递", logistic.get("companyName"));
        assertEquals("YD5566778899", logistic.get("courierId"));
        comeBack(controller);
        assertEquals("等待卖家收货", text(detail, R.id.refund_state_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.logistic_layout).getVisibility());
        // the parcel's last step, and its steps behind it
        assertEquals("韵达快递已收取快件", text(detail, R.id.logistic_info));
        click(detail, R.id.logistic_layout);
        LogisticDetailActivity steps = follow(LogisticDetailActivity.class);
        assertTrue(texts(steps).containsAll(Arrays.asList("韵达快递", "YD5566778899", "韵达快递已收取快件")));
        // Once the logistics are written, the row that opened the form is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_refund_order_id).getVisibility());
        // the address now shows the phone once, on top
        assertEquals(View.VISIBLE, detail.findViewById(R.id.address_mobile_phone_top).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.address_mobile_phone_bottom).getVisibility());
    }
}
