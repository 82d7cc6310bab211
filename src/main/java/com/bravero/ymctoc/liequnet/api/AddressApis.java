/*
 * Sends address create, list, update and delete requests as signed POSTs through HttpApiBase. The
 * add and update methods map a YMCtoCAddress onto flat params: province, city and district ids and
 * the postcode are added only when present, and isDefault becomes the string flag default1.
 * Invalid input stops a call before any request is built, and the callback then hears nothing.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.AddressesResult;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class AddressApis extends HttpApiBase {

    /**
     * 删除地址
     */
    public static void removeAddress(String address_id, ResponseCallbackImpl<BaseResponse> callback) {
        // An empty or null id never reaches the server. assert(false) throws only when assertions
        // are enabled; otherwise the method returns and callback is never called.
        if (TextUtils.isEmpty(address_id)) {
            assert (false);
            return;
        }

        BaseRequestParams params = new BaseRequestParams("delete_address");
        params.put("address_id", address_id);
        post(getBaseUrl(), params, callback);
    }


    /**
     * 添加地址
     */

    public static void addAddress(YMCtoCAddress address, ResponseCallbackImpl<BaseResponse> callback) {
        // A null address, or a null name, address or phoneNumber, ends the call the same way as in
        // removeAddress.
        if (address == null || address.name == null || address.address == null
                || address.phoneNumber == null) {
            assert (false);
            return;
        }

        BaseRequestParams params = new BaseRequestParams("add_address");
        params.put("name", address.name);
        // Each area level is optional and needs both the level object and its id to be non-null,
        // so a province set with a null id is simply left out.
        if (address.province != null && address.province.id != null)
            params.put("province_id", address.province.id);
        if (address.city != null && address.city.id != null)
            params.put("city_id", address.city.id);
        if (address.district != null && address.district.id != null)
            params.put("district_id", address.district.id);
        if (address.postcode != null)
            params.put("postcode", address.postcode);
        params.put("address", address.address);
        params.put("phone_number", address.phoneNumber);
        // The default flag travels as text: true gives "1" and false gives "0".
        params.put("default1", address.isDefault ? "1" : "0");
        post(getBaseUrl(), params, callback);
    }


    /**
     * 请求地址
     */
    public static void requestAddresses(ResponseCallbackImpl<AddressesResult> callback) {
        // Only the common params are sent, and these carry user_id and token when the user is
        // logged in.
        BaseRequestParams params = new BaseRequestParams("get_address_list");
        post(getBaseUrl(), params, callback);
    }


    /**
     * 更新地址
     */

    public static void updateAddress(YMCtoCAddress address, ResponseCallbackImpl<BaseResponse> callback) {
        // Update needs everything add needs plus the address id, which is sent as address_id.
        if (address == null || address.name == null || address.address == null
                || address.phoneNumber == null || address.id == null) {
            assert (false);
            return;
        }

        BaseRequestParams params = new BaseRequestParams("update_address");
        params.put("name", address.name);
        if (address.province != null && address.province.id != null)
            params.put("province_id", address.province.id);
        if (address.city != null && address.city.id != null)
            params.put("city_id", address.city.id);
        if (address.district != null && address.district.id != null)
            params.put("district_id", address.district.id);
        if (address.postcode != null)
            params.put("postcode", address.postcode);
        params.put("address_id", address.id);
        params.put("address", address.address);
        params.put("phone_number", address.phoneNumber);
        params.put("default1", address.isDefault ? "1" : "0");
        post(getBaseUrl(), params, callback);
    }
}
