/*
 * Builds one POST request per account operation. Each method creates BaseRequestParams with a
 * fixed command name, which also becomes the last URL segment, adds its own fields, and hands the
 * result to the inherited post, which signs the params and stops early when the device is offline.
 * Most methods pass the caller's callback through unchanged, so the caller sees the server result
 * directly. requestAccount instead wraps the callback so that a successful result first replaces
 * the current user held by LoginUserManager.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.Context;
import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.AccountResult;
import com.bravero.ymctoc.net.http.response.BankListResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DealRecordResult;
import com.bravero.ymctoc.net.http.response.WithdrawDetailResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class AccountApis extends HttpApiBase {

    /**
     * 获取账务
     */
    public static void requestAccount(final Context context, final ResponseCallbackImpl<AccountResult> callback) {
        // getSecureBaseUrl returns the same base as getBaseUrl, so this request URL is that base
        // followed by get_account.
        BaseRequestParams baseRequestParams = new BaseRequestParams("get_account");
        // post sees this raw-typed wrapper rather than callback; the wrapper casts the Object
        // result to AccountResult and reports the context passed in here through
        // getContextOrFragment.
        post(getSecureBaseUrl(), baseRequestParams, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return context;
            }

            @Override
            public void onSuccess(Object result) {
                onResult((AccountResult) result);
            }

            public void onResult(AccountResult result) {
                // Only a non-null result whose isSucceeded is true updates the stored user. The
                // caller is notified either way and may receive null.
                if (result != null && result.isSucceeded()) {
                    LoginUserManager.getInstance().setCurrentUser(result.getUser());
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Throwable e, int errorNo) {
                if (callback != null) {
                    callback.onFailed(e, errorNo);
                }
            }
        });
    }

    /**
     * 查看提现详情
     */
    public static void getWithdrawDetail(String id, ResponseCallbackImpl<WithdrawDetailResult> callback) {
        BaseRequestParams baseRequestParams = new BaseRequestParams("withdraw_detail");
        // id is not checked before it is sent as record_id.
        baseRequestParams.put("record_id", id);
        post(getBaseUrl(), baseRequestParams, callback);
    }

    /**
     * 查看钻出记录
     */
    public static void getDealRecord(int lastID, int count, ResponseCallbackImpl<DealRecordResult> callback) {
        BaseRequestParams baseRequestParams = new BaseRequestParams("get_dealrecord");
        // Both paging values are sent as ints under last_id and count, with no range check here.
        baseRequestParams.put("last_id", lastID);
        baseRequestParams.put("count", count);

        post(getBaseUrl(), baseRequestParams, callback);
    }

    /**
     * 解绑
     */
    public static void unboundBank(String account, String bankId, String userName, String smsVerify, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("un_bind_bank");
        // All four fields are sent as given, with no empty check, unlike the optional fields in
        // withDraw.
        params.put("bank_id", bankId);
        params.put("user_name", userName);
        params.put("account", account);
        params.put("sms_verify", smsVerify);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 提现
     */
    public static void withDraw(String money, int type, String accountId, String account_password, String account_user_name, String account, String bank_id, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("with_draw");
        // money, type and account_password are always sent. The four account fields below are
        // added only when non-empty, so null and an empty string are both left out; for example,
        // accountId "" with bank_id "7" sends bank_id but no account_id.
        params.put("money", money);
        params.put("type", type);
        params.put("account_password", account_password);

        if (!TextUtils.isEmpty(accountId)) {
            params.put("account_id", accountId);
        }

        if (!TextUtils.isEmpty(account_user_name)) {
            params.put("account_user_name", account_user_name);
        }

        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }

        if (!TextUtils.isEmpty(bank_id)) {
            params.put("bank_id", bank_id);
        }

        post(getBaseUrl(), params, callback);
    }

    /**
     * 得到银行列表
     */
    public static void getBankList(ResponseCallbackImpl<BankListResult> callback) {
        // Only the common params go out; the list comes back as a BankListResult.
        BaseRequestParams params = new BaseRequestParams("get_bank_list");
        post(getBaseUrl(), params, callback);
    }


    /**
     * 解绑支付宝
     */
    public static void unboundAlipay(String name, String account, String smsVerify, ResponseCallbackImpl<BaseResponse> callback) {
        // Sends the same three fields as bindAlipay but under the un_bind_alipay command.
        BaseRequestParams params = new BaseRequestParams("un_bind_alipay");
        params.put("name", name);
        params.put("account", account);
        params.put("sms_verify", smsVerify);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 绑定银行
     */
    public static void bindBankAccount(String bank_id, String user_name, String account, String sms_verify, ResponseCallbackImpl<BaseResponse> callback) {
        // Sends the same four fields as unboundBank; only the command differs.
        BaseRequestParams params = new BaseRequestParams("bind_bank");
        params.put("bank_id", bank_id);
        params.put("user_name", user_name);
        params.put("account", account);
        params.put("sms_verify", sms_verify);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 绑定支付宝
     */
    public static void bindAlipay(String name, String account, String smsVerify, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("bind_alipay");
        params.put("name", name);
        params.put("account", account);
        params.put("sms_verify", smsVerify);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 提现校验
     */
    public static void checkCashAccount(String account, String receiver, int account_type, int type, String phoneNum, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("check_cash_account_two");
        params.put("account", account);
        params.put("account_type", account_type);
        params.put("type", type);
        params.put("phone_num", phoneNum);
        params.put("receiver", receiver);
        post(getBaseUrl(), params, callback);
    }

    /**
     * Sends exactly the fields checkCashAccount sends and differs only in the command,
     * check_cash_account_three instead of check_cash_account_two.
     */
    public static void checkCashAccountThree(String account, String receiver, int account_type, int type, String phoneNum, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("check_cash_account_three");
        params.put("account", account);
        params.put("account_type", account_type);
        params.put("type", type);
        params.put("phone_num", phoneNum);
        params.put("receiver", receiver);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 校验提现金额
     */
    public static void checkWithdrawMoney(double money, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("check_with_draw_money");
        // money is a double and is put as a number, whereas withDraw takes money as a String.
        params.put("money", money);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 注册提现密码
     */
    public static void withdrawSetPassword(String phone, String password, String verify_code, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("with_draw_set_password");
        // The password travels as a plain param beside the phone and its verify_code, inside the
        // signed POST that post builds.
        params.put("phone", phone);
        params.put("password", password);
        params.put("verify_code", verify_code);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 绑定移动支付
     */
    public static void bindMobileAliPay(String account, String name, String smsVerify, String phoneNum, ResponseCallbackImpl<BaseResponse> callback) {
        // Shares account and sms_verify with bindAlipay but uses another command and adds a phone
        // field.
        BaseRequestParams params = new BaseRequestParams("bind_mobile_check_account");
        params.put("account", account);
        params.put("sms_verify", smsVerify);
        // phoneNum is sent under phone_num and name under user_name.
        params.put("phone_num", phoneNum);
        params.put("user_name", name);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 绑定移动银行
     */
    public static void bindMobileBank(String bankId, String account, String name, String smsVerify, String phoneNum, ResponseCallbackImpl<BaseResponse> callback) {
        // Carries the bindBankAccount fields plus a phone number, under the mobile_bind_bank
        // command.
        BaseRequestParams params = new BaseRequestParams("mobile_bind_bank");
        params.put("bank_id", bankId);
        params.put("account", account);
        params.put("user_name", name);
        params.put("sms_verify", smsVerify);
        // phoneNum is sent under phone_num, as in bindMobileAliPay.
        params.put("phone_num", phoneNum);
        post(getBaseUrl(), params, callback);
    }

}
