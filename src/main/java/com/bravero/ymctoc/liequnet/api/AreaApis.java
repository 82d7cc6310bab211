/*
 * Fetches region lists (provinces, then the cities of a province, then the districts of a city) in
 * two variants: one keyed by names and the ForAddress one keyed by ids. Every request goes through
 * post with a fresh AreaCallback, which receives both the caller's callback and the request
 * params. A private constructor also reads a provinces XML resource into a sorted map, pairing the
 * key attribute of each entry element with the text that follows it.
 */
package com.bravero.ymctoc.liequnet.api;

import android.content.res.XmlResourceParser;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.BaseRequestParams;
import com.bravero.ymctoc.liequnet.HttpApiBase;
import com.bravero.ymctoc.liequnet.callback.AreaCallback;
import com.bravero.ymctoc.net.http.response.AreaResult;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

public class AreaApis extends HttpApiBase {

    /**
     * Sorted by key because it is a TreeMap; only loadProvinces fills it.
     */
    private Map<String, String> provinceNames;

    private AreaApis() {
        loadProvinces();
    }

    /**
     * Walks the parser event by event. A start tag named entry remembers its key attribute, and
     * the next text event stores key to text and then clears the key; for example, an entry with
     * key p1 and text Alpha yields p1 to Alpha. An entry without a key attribute gets a null key,
     * so its text is skipped, and so is any text with no pending key.
     */
    private void loadProvinces() {
        XmlResourceParser xmlResourceParser = YmApp.getInstance().getResources().getXml(R.xml.provinces);
        provinceNames = new TreeMap<String, String>();
        try {
            String key = null;
            while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {
                    String name = xmlResourceParser.getName();
                    if (name.equals("entry")) {
                        key = xmlResourceParser.getAttributeValue(null, "key");
                    }
                }
                if (xmlResourceParser.getEventType() == XmlResourceParser.TEXT) {
                    String text = xmlResourceParser.getText();
                    if (key != null && text != null) {
                        provinceNames.put(key, text);
                    }
                    key = null;
                }
                xmlResourceParser.next();
            }
        } catch (IOException e) {
            // Parse errors are only printed; the map keeps the entries read before the failure,
            // and the parser is still closed below.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        xmlResourceParser.close();
    }

    /**
     * 获得所有的省份
     */
    public static void requestProvince(ResponseCallbackImpl<AreaResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_province");
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * 获取指定 province 的下级地区
     *
     * @param provinceName
     * @param callback
     */
    public static void requestCity(String provinceName, ResponseCallbackImpl<AreaResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_city");
        // The province is named here, whereas requestCityForAddress identifies it by id.
        params.put("province_name", provinceName);
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * 获取指定 city 的下级地区
     *
     * @param cityName
     * @param callback
     */
    public static void requestDistrict(String cityName, ResponseCallbackImpl<AreaResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_district");
        params.put("city_name", cityName);
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * 获得所有的省份
     */
    public static void requestProvinceForAddress(ResponseCallbackImpl<AreaResult> callback) {
        // The ForAddress requests walk the same province, city and district chain but send
        // province_id and city_id instead of names.
        BaseRequestParams params = new BaseRequestParams("get_province_for_address");
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * 获取指定 province 的下级地区
     *
     * @param provinceId
     * @param callback
     */
    public static void requestCityForAddress(String provinceId, ResponseCallbackImpl<AreaResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_city_for_address");
        params.put("province_id", provinceId);
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * 获取指定 city 的下级地区
     *
     * @param cityId
     * @param callback
     */
    public static void requestDistrictForAddress(String cityId, ResponseCallbackImpl<AreaResult> callback) {
        BaseRequestParams params = new BaseRequestParams("get_district_for_address");
        params.put("city_id", cityId);
        post(getBaseUrl(), params, createCallback(callback, params));
    }

    /**
     * Builds a fresh AreaCallback instance for each request from the caller's callback and that
     * request's params.
     */
    private static AreaCallback createCallback(ResponseCallbackImpl callback, RequestParams requestParams) {
        return new AreaCallback(requestParams, callback);
    }
}
