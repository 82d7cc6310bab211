package com.bravero.ymctoc.buy;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.bravero.lc.R;
import com.bravero.lc.wxapi.WXPayEntryActivity;
import com.bravero.ymctoc.pay.PayAliAppHelper;
import com.bravero.ymctoc.ui.activity.AliWapPayActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.OrderPayActivity;
import com.bravero.ymctoc.ui.activity.OrderPaySuccessActivity;
import com.bravero.ymctoc.ui.activity.XiongmaoH5PayActivity;
import com.bravero.ymsdk.utility.ConfigUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an unpaid order from the order list: every way the pay screen offers ends unpaid through
 * the pay stand-ins; a platform that answers paid (and tells the stand-in) reaches the pay-success
 * screen, and the order is paid.
 */
public class PayTest extends BuyTestCase {

    @Test
    public void everyWayToPayEndsUnpaidThroughTheStandIns() {
        loginAsBuyer();
        OrderPayActivity pay = payFromOrderList();
        assertEquals("¥129.00", text(pay, R.id.tv_confirm_sum));

        // Alipay's SDK stand-in answers "4000" (failed)
        choose(pay, "支付宝支付");
        confirmAndExpectToast(pay, "支付失败");

        // WeChat, not installed, then installed and answering ERR_COMM through its entry activity
        choose(pay, "微信支付");
        confirmAndExpectToast(pay, "您还未安装微信客户端");
        WXAPIFactory.setWXAppInstalled(true);
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        // WeChat answers to the entry activity the manifest declares
        follow(WXPayEntryActivity.class);
        settle();
        assertEquals("支付失败", lastToast());

        // UnionPay's screen answers "fail"
        choose(pay, "银联支付");
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        deliverResult(pay, follow(UPPayActivity.class));
        assertEquals("支付失败", lastToast());

        // the H5 pay page of the stand-in has no way to pay: the buyer leaves it
        choose(pay, "网页支付");
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        XiongmaoH5PayActivity page = follow(XiongmaoH5PayActivity.class);
        // the page's web view posts the trade to the page URL the pay screen handed over
        leavePayPage(page, page.getIntent().getStringExtra("url"), "client://xiongmao_h5_pay?code=");
        deliverResult(pay, page);
        assertEquals("支付失败", lastToast());

        // Alipay's web page, the way an earlier choice saved as "ali_app_wap" still pays
        ConfigUtils.putString("pay_type", "ali_app_wap");
        pay = payFromOrderList();
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        AliWapPayActivity aliPage = follow(AliWapPayActivity.class);
        leavePayPage(aliPage, shadowOf((WebView) aliPage.findViewById(R.id.webview)).getLastLoadedUrl(),
                "client://ali_wap_pay?code=");
        deliverResult(pay, aliPage);
        assertEquals("支付失败", lastToast());

        // six trades were opened, none was paid
        assertEquals(6, backend.state().table("payments").size());
        for (java.util.Map<String, Object> trade : backend.state().table("payments")) {
            assertEquals(Boolean.FALSE, trade.get("paid"));
        }
        assertEquals("READY_TO_PAY", row("orders", "9001").get("state"));
    }

    @Test
    public void aPlatformThatAnswersPaidReachesThePaySuccessScreenAndTheOrderIsPaid() {
        loginAsBuyer();
        OrderPayActivity pay = payFromOrderList();
        // Alipay answers paid
        PayTask.setNextResultStatus(PayAliAppHelper.RESULT_STATUS_SUCCESS);
        choose(pay, "支付宝支付");
        click(pay, R.id.confirm_btn);
        final OrderPayActivity paying = pay;
        settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paying.isFinishing();
            }
        });
        // and tells the shop's server that the trade is paid
        platformNotifiesPaid(lastTrade());

        OrderPaySuccessActivity success = follow(OrderPaySuccessActivity.class);
        assertEquals("支付成功,共1笔订单\n订单合计¥129.00元", text(success, R.id.tv_pay_success_total));
        click(success, R.id.order_pay_success_action1);
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        assertTrue(texts(detail).contains("买家已付款，等待卖家发货"));
        assertEquals("READY_TO_SEND_GOODS", row("orders", "9001").get("state"));
    }

    @Test
    public void weChatsPaidAnswerComesBackThroughItsEntryActivity() {
        loginAsBuyer();
        OrderPayActivity pay = payFromOrderList();
        WXAPIFactory.setWXAppInstalled(true);
        WXAPIFactory.setNextErrCode(BaseResp.ERR_OK);
        choose(pay, "微信支付");
        click(pay, R.id.confirm_btn);
        platformNotifiesPaid(lastTrade());
        follow(WXPayEntryActivity.class);
        settle();

        assertTrue(pay.isFinishing());
        follow(OrderPaySuccessActivity.class);
        assertEquals("READY_TO_SEND_GOODS", row("orders", "9001").get("state"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPriceChangedSinceThePayScreenOpenedIsShownBeforeAnythingIsPaid() {
        loginAsBuyer();
        OrderPayActivity pay = payFromOrderList();
        // meanwhile the seller lowers the price (see ModifyPriceTest)
        java.util.Map<?, ?> order = row("orders", "9001");
        ((java.util.Map<String, Object>) ((java.util.List<?>) order.get("items")).get(0)).put("price", 99.0);

        choose(pay, "支付宝支付");
        click(pay, R.id.confirm_btn);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("订单金额有变化，请确认后再付款"));
        assertTrue(backend.received().contains("refresh_order_payment"));
        assertTrue(backend.state().table("payments").isEmpty());
        assertEquals("READY_TO_PAY", order.get("state"));
    }

    /** The pay screen of unpaid order 9001, from its 付款 button in the order list. */
    private OrderPayActivity payFromOrderList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("index", 1);
        OrderListActivity list = launch(intent, OrderListActivity.class);
        click(around(withText(list.getWindow().getDecorView(), "保湿修护面霜"), R.id.order_btn1));
        return follow(OrderPayActivity.class);
    }

    /** Ticks a way to pay (its row's box). */
    private void choose(OrderPayActivity pay, String way) {
        click(around(withText(pay.getWindow().getDecorView(), way), R.id.pay_type_checkbox));
    }

    private void confirmAndExpectToast(OrderPayActivity pay, final String toast) {
        ShadowToast.reset();
        click(pay, R.id.confirm_btn);
        try {
            settleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return toast.equals(lastToast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("toast " + lastToast() + " after " + backend.received(), e);
        }
    }

    /**
     * What the web view does with the pay page the stand-in serves: the buyer follows its link
     * back to the app (its only way out), which the page's client takes over.
     */
    private void leavePayPage(Activity page, String url, String linkStart) {
        WebView webView = (WebView) page.findViewById(R.id.webview);
        String html = fetch(url);
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(linkStart) + "[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        settle();
    }
}
