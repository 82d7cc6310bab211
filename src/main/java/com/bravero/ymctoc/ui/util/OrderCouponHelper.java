/*
 * The single entry point for pay buttons in order screens: it casts the context to Activity and
 * forwards the payment to UiNavigation with the final flag set to false.
 */
package com.bravero.ymctoc.ui.util;

import android.app.Activity;
import android.content.Context;

import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.utility.UiNavigation;

/**
 * 订单列表和订单详情的“去支付”：关联订单（用券或多件折扣）由调用方先确认，这里只进入支付页。
 */
public class OrderCouponHelper {

    /**
     * context 必须是 Activity：支付页以请求码 10024 返回结果。支付完成后留在当前页，不再另开订单页。
     */
    public static void processClickPay(Context context, Payment payment) {
        // The cast throws ClassCastException when the context is not an Activity.
        UiNavigation.startOrderPayActivity((Activity) context, payment, false);
    }
}
