/*
 * Every field, timeStamp included, is a public string with no accessors, so the server's text
 * reaches the payment request unparsed.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * 微信支付参数，原样填入微信 SDK 的 PayReq。
 */
public class PayWeixinInfo extends BaseObject {

    private static final long serialVersionUID = 125536472899294270L;

    public String appId;

    public String partnerId;

    public String prepayId;

    public String nonceStr;

    public String timeStamp;

    public String packageValue;

    public String sign;
}
