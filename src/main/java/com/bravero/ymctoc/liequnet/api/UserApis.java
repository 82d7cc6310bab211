/*
 * Sends account, address and block-list requests for the logged-in user. Most calls just build
 * named params and post to the base URL. Password change, phone binding and blocking post to the
 * secure base URL instead. requestUserInfo only runs when LoginUserManager reports a login, and it
 * stores the returned user there before forwarding each callback event to the caller.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.Context;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.AddressesResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.BlockedUsersResult;
import com.bravero.ymctoc.net.http.response.UserInfoResult;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class UserApis extends HttpApiBase {


    /**
     * 修改密码
     */
    public static void updatePwd(String oldPwd, String newPwd, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("update_pwd");
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        // Posted to getSecureBaseUrl rather than getBaseUrl, like bindMobile and blockUser.
        post(getSecureBaseUrl(), params, callback);
    }

    /**
     * 获取用户信息
     */
    public static void requestUserInfo(final Context c, final ResponseCallbackImpl<UserInfoResult> callback) {
        // When no user is logged in, the method returns without posting. The callback then
        // receives no call at all, not even onFinish.
        if (!LoginUserManager.getInstance().isLogin()) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams("get_user_info");

        // Wraps the caller's callback so the shared current user is updated first. The caller may
        // pass null, and each forward checks for it.
        post(getBaseUrl(), params, new ResponseCallbackImpl<UserInfoResult>() {

            @Override
            public Object getContextOrFragment() {
                return c;
            }

            @Override
            public void onSuccess(UserInfoResult result) {
                if (result != null && result.isSucceeded()) {
                    // Only a succeeded result replaces the current user, but the caller still gets
                    // onSuccess when the result failed.
                    LoginUserManager.getInstance().setCurrentUser(result.getUser());
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Throwable error, int code) {
                if (callback != null) {
                    callback.onFailed(error, code);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * 获取服务器地址列表
     */
    public static void getAddressList(ResponseCallbackImpl<AddressesResult> callback, int addressType) {
        BaseRequestParams params = new BaseRequestParams("get_address_list");
        // addressType is sent as type, the same key addAddress uses when creating an address.
        params.put("type", addressType);
        post(getBaseUrl(), params, callback);
    }

    public static void getBlockUsersList(int lastId, int count, ResponseCallbackImpl<BlockedUsersResult> callback) {
        BaseRequestParams params = new BaseRequestParams("blocked_user_list");
        // Paged by last_id and count like the other list calls.
        params.put("last_id", lastId);
        params.put("count", count);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 删除地址
     */
    public static void deleteAddress(String addressId, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("delete_address");
        params.put("address_id", addressId);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 绑定手机号码
     */
    public static void bindMobile(String phone, String verifyCode, ResponseCallbackImpl<UserInfoResult> callback) {
        BaseRequestParams params = new BaseRequestParams("bind_mobile");
        params.put("phone_num", phone);
        params.put("verification_code", verifyCode);
        post(getSecureBaseUrl(), params, callback);
    }

    /**
     * 修改地址
     */
    public static void updateAddress(YMCtoCAddress address, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("update_address");
        // address.province and address.city must be non-null, because their ids are read without
        // checks.
        params.put("name", address.name);
        params.put("province_id", address.province.id);
        params.put("city_id", address.city.id);
        params.put("postcode", address.postcode);
        params.put("address", address.address);
        params.put("phone_number", address.phoneNumber);
        params.put("default", address.isDefault);
        post(getBaseUrl(), params, callback);
    }

    /**
     * 新增地址
     */
    public static void addAddress(YMCtoCAddress address, ResponseCallbackImpl<BaseResponse> callback, int addressType) {
        BaseRequestParams params = new BaseRequestParams("add_address");
        params.put("type", addressType);
        params.put("name", address.name);
        // Unlike updateAddress, province_id, city_id and postcode are left out when missing, so a
        // partial address can be added.
        if (address.province != null && address.province.id != null) {
            params.put("province_id", address.province.id);
        }
        if (address.city != null && address.city.id != null) {
            params.put("city_id", address.city.id);
        }

        if (address.postcode != null) {
            params.put("postcode", address.postcode);
        }
        params.put("address", address.address);
        params.put("phone_number", address.phoneNumber);
        params.put("default", address.isDefault);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 更新用户信息
     */
    public static void updateUserInfo(final BaseUser user, final ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("update_info");
        // user.province, user.avatar, user.city and user.district must all be non-null, since a
        // field of each is read directly. The avatar is sent as its token value.
        params.put("nickname", user.nickname); // nickname
        params.put("name", user.name); // 真实姓名
        params.put("gender", user.gender); // 性别
        params.put("description", user.description); // 个人描述
        params.put("province_name", user.province.name); // 省级名称
        params.put("avatar", user.avatar.getToken()); // 个人头像key
        params.put("city_name", user.city.name); // 城市名称
        params.put("district_name", user.district.name); // 区域名称

        post(getBaseUrl(), params, callback);
    }

    public static void blockUser(String userId, BaseUser.Block action, ResponseCallbackImpl<BaseResponse> callback) {
        BaseRequestParams params = new BaseRequestParams("block_user");
        params.put("block_user_id", userId);
        // The Block value is put directly, and how it becomes a form value is up to
        // BaseRequestParams.
        params.put("action", action);
        post(getSecureBaseUrl(), params, callback);
    }
}
