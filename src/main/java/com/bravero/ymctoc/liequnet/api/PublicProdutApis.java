/*
 * Publishes or updates a product listing by posting its fields to getBaseUrl. Three publicProduct
 * overloads differ by action and by fields. public_product_four adds swap support, the check
 * service flag with its option lists, and a category type to what public_product_three sends.
 * public_product_three in turn adds poi and location type to the plain public_product. All three
 * send an empty tokens string when no picture tokens are given, and leave ori_price out when it is
 * negative.
 */
package com.bravero.ymctoc.liequnet.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.net.http.response.PublicProductResult;
import com.bravero.ymctoc.net.model.BasePoi;
import com.bravero.ymctoc.net.model.Category;
import com.bravero.ymctoc.net.model.CheckServiceAttribute;
import com.bravero.ymctoc.net.model.ProductAttr;
import com.bravero.ymctoc.net.model.ProductPicTokens;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class PublicProdutApis extends HttpApiBase {

    public static void commissionInfo(){
    }


    public static void publicProduct(ProductPicTokens productPicTokens, double price, String title,
                                     String categoryId, String productId, String brandId, String brandName,
                                     int productType, int count, String province,
                                     String city, String district,double latitude, double longitude, boolean isSupportBargain,
                                     String desc, String fitPeopleTypeId, double oriPrice, BasePoi poi, String locType,
                                     int isSupportChange,
                                     boolean isSupportCheckService, ArrayList<ProductAttr> baseOptions,
                                     ArrayList<CheckServiceAttribute> qualityOptions,
                                     Category.CategoryType categoryType,
                                     final ResponseCallbackImpl<PublicProductResult> responseCallback) {

        BaseRequestParams params = new BaseRequestParams("public_product_four");
        // An empty string, not null, is sent for tokens when no picture tokens exist, so the key
        // is always present.
        String tokensJson = "";
        if (productPicTokens != null) {
            tokensJson = new Gson().toJson(productPicTokens);
        }
        params.put("product_id", productId);
        params.put("tokens", tokensJson);
        params.put("price", price);
        // A negative original price means none: oriPrice -1 leaves ori_price out, while 0 is still
        // sent.
        if (oriPrice >= 0)
            params.put("ori_price", oriPrice);
        params.put("title", title);
        params.put("category_id", categoryId);
        params.put("brand_id", brandId);
        params.put("brand_name", brandName);
        params.put("fit_people_type_id", fitPeopleTypeId);
        params.put("product_type", productType);
        params.put("count", count);
        // The province goes out under the key provice as spelled, and all three overloads use that
        // same key.
        params.put("provice", province);
        params.put("city", city);
        params.put("district", district);
        // Latitude and longitude are always sent here, even when they are 0. The oldest overload
        // drops zero values instead.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // isSupportChange is an int flag, sent as given under the change key.
        params.put("change", isSupportChange);
        params.put("is_support_bargain", isSupportBargain);
        params.put("desc", desc);

        // poi is turned into JSON by the shared Gson and added only when it is set.
        if (poi != null)
            params.put("poi", GsonManager.getGson().toJson(poi));
        params.put("loc_type", locType);

        params.put("is_support_check_service",isSupportCheckService); //是否开启验货服务
        // Option lists are only sent while the check service is on. With it off, or with a null or
        // empty list, each key is left out; for example, the service on with two base options and
        // no quality options sends base_options only.
        if(isSupportCheckService){  //开启验货服务
            if(baseOptions != null && !baseOptions.isEmpty()){
                String baseOptionsStr = GsonManager.getGson().toJson(baseOptions);
                if(!TextUtils.isEmpty(baseOptionsStr))
                    params.put("base_options", baseOptionsStr);
            }
            if(qualityOptions != null && !qualityOptions.isEmpty()){
                String qualityOptionsStr = GsonManager.getGson().toJson(qualityOptions);
                if(!TextUtils.isEmpty(qualityOptionsStr)){
                    params.put("quality_options",qualityOptionsStr);
                }
            }
        }

        // A null categoryType falls back to Category.CategoryType.CATEGORY, so category_type is
        // always present.
        params.put("category_type",categoryType == null ? Category.CategoryType.CATEGORY : categoryType);

        post( getBaseUrl(), params, responseCallback);
    }

    /**
     * This older form posts public_product_three with the same fields as the newest overload up to
     * loc_type. It sends no change, check service options or category_type.
     */
    @Deprecated
    public static void publicProduct(ProductPicTokens productPicTokens, double price, String title,
                                     String categoryId, String productId, String brandId,
                                     String brandName, int productType, int count, String province,
                                     String city, String district, double latitude, double longitude,
                                     boolean isSupportBargain,
                                     String desc, String fitPeopleTypeId, double oriPrice,
                                     BasePoi poi, String locType,
                                     final ResponseCallbackImpl<PublicProductResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("public_product_three");
        String tokensJson = "";
        if (productPicTokens != null) {
            tokensJson = new Gson().toJson(productPicTokens);
        }
        params.put("product_id", productId);
        params.put("tokens", tokensJson);
        params.put("price", price);
        if (oriPrice >= 0)
            params.put("ori_price", oriPrice);
        params.put("title", title);
        params.put("category_id", categoryId);
        params.put("brand_id", brandId);
        params.put("brand_name", brandName);
        params.put("fit_people_type_id", fitPeopleTypeId);
        params.put("product_type", productType);
        params.put("count", count);
        params.put("provice", province);
        params.put("city", city);
        params.put("district", district);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("is_support_bargain", isSupportBargain);
        params.put("desc", desc);

        if (poi != null)
            params.put("poi", GsonManager.getGson().toJson(poi));
        params.put("loc_type", locType);
        post( getBaseUrl(), params, responseCallback);
    }
    /**
     * This oldest form posts the public_product action, without poi or loc_type.
     */
    @Deprecated
    public static void publicProduct(ProductPicTokens productPicTokens, double price, String title, String categoryId,
                                     String productId, String brandId, String brandName, int productType, int count,
                                     String province, String city, String district, double latitude, double longitude,
                                     boolean isSupportBargain,
                                     String desc, String fitPeopleTypeId, double oriPrice,
                                     final ResponseCallbackImpl<PublicProductResult> responseCallback) {
        BaseRequestParams params = new BaseRequestParams("public_product");
        String tokensJson = "";
        if (productPicTokens != null) {
            tokensJson = new Gson().toJson(productPicTokens);
        }
        params.put("product_id", productId);
        params.put("tokens", tokensJson);
        params.put("price", price);
        if (oriPrice >= 0)
            params.put("ori_price", oriPrice);
        params.put("title", title);
        params.put("category_id", categoryId);
        params.put("brand_id", brandId);
        params.put("brand_name", brandName);
        params.put("fit_people_type_id", fitPeopleTypeId);
        params.put("product_type", productType);
        params.put("count", count);
        params.put("provice", province);
        params.put("city", city);
        params.put("district", district);
        // Here a coordinate of exactly 0 is treated as unknown and left out. Latitude 0 with
        // longitude 116.4 sends only longitude.
        if (latitude != 0)
            params.put("latitude", latitude);
        if (longitude != 0)
            params.put("longitude", longitude);
        params.put("is_support_bargain", isSupportBargain);
        params.put("desc", desc);
        post( getBaseUrl(), params, responseCallback);
    }
}
