/*
 * Lets the user pick a province, then a city, then a district from lists fetched from the server
 * into one ListView, and returns all three to the caller. The static mode set by
 * startActivityForResult decides how each step asks for the next level: mode 3 sends the parent's
 * id, and any other mode sends its name. The level field tracks which list is showing. A tap at
 * levels 1 and 2 fetches the children and moves down, while a tap at level 3, or any empty child
 * list, ends with RESULT_OK and the province, city and district extras. The back button steps up
 * one level, and at level 1 it cancels.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AreaApis;
import com.bravero.ymctoc.net.http.response.AreaResult;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.LocationUtils;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

public class ProvinceActivity extends BaseActivity {

    /**
     * Static, so the value written by startActivityForResult is read by the next instance created.
     * 3 selects the id-based address APIs and any other value selects the name-based ones. Until a
     * caller sets it, the value is 1.
     */
    private static int mode = 1;

    /**
     * Written by startActivityForResult together with mode; being static, it is shared by all
     * instances.
     */
    private static int requestCode = 0;

    /**
     * These lists hold what the server returned for each level. cityList and districtList are
     * replaced each time a province or city is tapped. The click handler reads them back by
     * position, so they must match what the adapter is showing.
     */
    private ArrayList<YMCtoCArea> provinceList;

    private ArrayList<YMCtoCArea> cityList;

    private ArrayList<YMCtoCArea> districtList;

    /**
     * The three selections start as fresh areas whose names loadProvinces blanks. If a level comes
     * back with no children, the deeper selections are returned in that blank state.
     */
    private YMCtoCArea selectedProvince = new YMCtoCArea();

    private YMCtoCArea selectedCity = new YMCtoCArea();

    private YMCtoCArea selectedDistrict = new YMCtoCArea();

    /**
     * 1 shows provinces, 2 cities and 3 districts. It decides both how a row tap is handled and
     * where the back button goes.
     */
    private int level = 1;

    private YmTitleBar titleBar;

    private TextView locationText;

    private ListView areaListView;

    private AreaAdapter adapter;

    /**
     * Used when a request returns no deeper list, and returns whatever has been chosen so far. For
     * example, a province whose city list is empty comes back with the city and district names
     * still blank.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("province", selectedProvince);
        intent.putExtra("city", selectedCity);
        intent.putExtra("district", selectedDistrict);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The back button undoes one step. Level 2 shows provinceList again and clears the city. Level
     * 3 shows the stored cityList again without a request. Level 1 cancels.
     */
    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle("选择省/直辖市");
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (level == 1) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (level == 2) {
                    level = 1;
                    titleBar.setTitle("选择省/直辖市");
                    // A new object is assigned rather than editing the old one, because the
                    // previous selectedCity is the same object held inside cityList and blanking
                    // its name would change that row.
                    selectedCity = new YMCtoCArea();
                    selectedCity.name = "";
                    adapter.setAreas(provinceList);
                    adapter.notifyDataSetChanged();
                } else {
                    level = 2;
                    titleBar.setTitle(selectedProvince.name);
                    // cityList still holds the current province's cities, so going back from
                    // districts needs no network call.
                    adapter.setAreas(cityList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Row taps index the list for the current level by position. This relies on provinceList,
     * cityList or districtList being the very list the adapter shows.
     */
    private void initListView() {
        locationText = (TextView) findViewById(R.id.location);
        areaListView = (ListView) findViewById(R.id.area_list);

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /** 该页面可显示[省市区]三级信息，当前显示等级属性名为 level */
                /** mode 为 3 时按 id 请求地址数据 */
                if (mode == 3) {
                    if (level == 1) {
                        // Kept in a final local so the callback can compare it by reference with
                        // selectedProvince when the response arrives.
                        final YMCtoCArea province = provinceList.get(position);
                        selectedProvince = province;
                        /** 给定的省份，获取其城市列表 */
                        AreaApis.requestCityForAddress(selectedProvince.id, new ResponseCallbackImpl() {
                            @Override
                            public Object getContextOrFragment() {
                                return ProvinceActivity.this;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                handleAreaResult((AreaResult) response);
                            }

                            @Override
                            public void onFailed(Throwable t, int errorNo) {

                            }

                            public void handleAreaResult(AreaResult result) {
                                // A failed or missing response leaves the level, title and list as
                                // they are, as does one for a province no longer selected.
                                if (selectedProvince != province || result == null || !result.isSucceeded()) {
                                    return;
                                }
                                // An empty or missing city list ends the choice at the province,
                                // with the city and district left blank.
                                if (result.areaList == null || result.areaList.size() == 0) {
                                    finishWithResult();
                                } else {
                                    // The level is raised only once the cities arrive, so until
                                    // then any further taps still index provinceList.
                                    level = 2;
                                    titleBar.setTitle(selectedProvince.name);
                                    cityList = result.areaList;
                                    adapter.setAreas(cityList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else if (level == 2) {
                        // The city's id keys the district request. A city with no districts
                        // finishes at once through finishWithResult.
                        selectedCity = cityList.get(position);
                        /** 给定的城市，获取其区县列表 */
                        AreaApis.requestDistrictForAddress(selectedCity.id, new ResponseCallbackImpl() {
                            @Override
                            public Object getContextOrFragment() {
                                return ProvinceActivity.this;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                handleAreaResult((AreaResult) response);
                            }

                            @Override
                            public void onFailed(Throwable t, int errorNo) {

                            }

                            public void handleAreaResult(AreaResult result) {
                                if (result == null || !result.isSucceeded()) {
                                    return;
                                }
                                if (result.areaList == null || result.areaList.size() == 0) {
                                    finishWithResult();
                                } else {
                                    // At level 3, the next tap returns the result directly with no
                                    // further request.
                                    level = 3;
                                    titleBar.setTitle(selectedCity.name);
                                    districtList = result.areaList;
                                    adapter.setAreas(districtList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        // Builds the same three extras as finishWithResult, which the caller reads
                        // under the keys province, city and district.
                        selectedDistrict = districtList.get(position);
                        final Intent intent = new Intent();
                        intent.putExtra("province", selectedProvince);
                        intent.putExtra("city", selectedCity);
                        intent.putExtra("district", selectedDistrict);
                        ProvinceActivity.this.setResult(Activity.RESULT_OK, intent);
                        ProvinceActivity.this.finish();
                    }

                }
                /** 其他模式按名称请求 */
                else {
                    // Mirrors the mode-3 branch, except that each request is keyed by the area's
                    // name rather than its id.
                    if (level == 1) {
                        final YMCtoCArea province = provinceList.get(position);
                        selectedProvince = province;
                        /** 给定的省份，获取其城市列表 */
                        AreaApis.requestCity(selectedProvince.name, new ResponseCallbackImpl() {
                            @Override
                            public Object getContextOrFragment() {
                                return ProvinceActivity.this;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                handleAreaResult((AreaResult) response);
                            }

                            @Override
                            public void onFailed(Throwable t, int errorNo) {

                            }

                            public void handleAreaResult(AreaResult result) {
                                // The same reference check as in the id-based branch: only the
                                // response for the province still selected changes the screen.
                                if (selectedProvince != province || result == null || !result.isSucceeded()) {
                                    return;
                                }
                                if ((result.areaList == null) || (result.areaList.size() == 0)) {
                                    finishWithResult();
                                } else {
                                    level = 2;
                                    titleBar.setTitle(selectedProvince.name);
                                    cityList = result.areaList;
                                    adapter.setAreas(cityList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else if (level == 2) {
                        selectedCity = cityList.get(position);
                        /** 给定的城市，获取其区县列表 */
                        AreaApis.requestDistrict(selectedCity.name, new ResponseCallbackImpl() {

                            @Override
                            public Object getContextOrFragment() {
                                return ProvinceActivity.this;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                handleAreaResult((AreaResult) response);
                            }

                            @Override
                            public void onFailed(Throwable t, int errorNo) {

                            }

                            public void handleAreaResult(AreaResult result) {
                                if (result == null || !result.isSucceeded()) {
                                    return;
                                }
                                if ((result.areaList == null) || (result.areaList.size() == 0)) {
                                    finishWithResult();
                                } else {
                                    level = 3;
                                    titleBar.setTitle(selectedCity.name);
                                    districtList = result.areaList;
                                    adapter.setAreas(districtList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        selectedDistrict = districtList.get(position);

                        Intent intent = new Intent();
                        intent.putExtra("province", selectedProvince);
                        intent.putExtra("city", selectedCity);
                        intent.putExtra("district", selectedDistrict);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Creates the adapter and starts the province request. The adapter is attached to the list
     * only when a non-empty province list arrives, because getCount reads its list and that list
     * is unset until then.
     */
    private void loadProvinces() {
        // Blanks the names so that an early finishWithResult returns blank names for any level
        // never reached.
        selectedProvince.name = "";
        selectedCity.name = "";
        selectedDistrict.name = "";
        adapter = new AreaAdapter();

        // The located province is only shown as text; nothing is preselected from it.
        String province = LocationUtils.getInstance().getProvince();
        if (!province.isEmpty()) {
            locationText.setText("您的所在地：" + province);
        }

        /** mode 为 3 时请求地址用的省份列表 */
        if (mode == 3) {
            AreaApis.requestProvinceForAddress(new ResponseCallbackImpl() {
                @Override
                public Object getContextOrFragment() {
                    return ProvinceActivity.this;
                }

                @Override
                public void onSuccess(Object response) {
                    handleAreaResult((AreaResult) response);
                }

                @Override
                public void onFailed(Throwable t, int errorNo) {
                }

                void handleAreaResult(AreaResult result) {
                    if (result == null || !result.isSucceeded()) {
                        return;
                    }
                    // A successful but empty province list finishes at once, with all three names
                    // blank.
                    if ((result.areaList == null) || (result.areaList.size() == 0)) {
                        finishWithResult();
                    } else {
                        // provinceList must be set before rows can be tapped, since the item
                        // listener indexes it by position.
                        provinceList = result.areaList;
                        adapter.setAreas(result.areaList);
                        areaListView.setAdapter(adapter);
                    }
                }
            });
        }
        /** 省份列表 */
        else {
            AreaApis.requestProvince(new ResponseCallbackImpl() {
                @Override
                public Object getContextOrFragment() {
                    return ProvinceActivity.this;
                }

                @Override
                public void onSuccess(Object response) {
                    handleAreaResult((AreaResult) response);
                }

                @Override
                public void onFailed(Throwable t, int errorNo) {

                }

                void handleAreaResult(AreaResult result) {
                    if (result == null || !result.isSucceeded()) {
                        return;
                    }
                    if ((result.areaList == null) || (result.areaList.size() == 0)) {
                        finishWithResult();
                    } else {
                        provinceList = result.areaList;
                        adapter.setAreas(result.areaList);
                        areaListView.setAdapter(adapter);
                    }
                }
            });
        }

    }

    /**
     * Callers enter here. It stores mode and requestCode in the static fields before sending the
     * intent, because the intent itself carries neither. For example, startActivityForResult(this,
     * 3, 5) makes the next ProvinceActivity use the id-based APIs and deliver its result with
     * request code 5.
     */
    public static void startActivityForResult(Activity fromActivity, int mode, int requestCode) {
        ProvinceActivity.requestCode = requestCode;
        ProvinceActivity.mode = mode;
        Intent intent = new Intent(fromActivity, ProvinceActivity.class);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);

        // The order matters. initListView finds locationText and the list, which loadProvinces
        // then uses. The back button reads adapter only when clicked, after loadProvinces has
        // created it.
        initTitleBar();
        initListView();
        loadProvinces();
    }

    /**
     * Shows each area's name from whichever list setAreas last received. It keeps that reference
     * rather than a copy, so cityList and the rows on screen are the same object.
     */
    class AreaAdapter extends BaseAdapter {

        private ArrayList<YMCtoCArea> areas;

        public void setAreas(ArrayList<YMCtoCArea> areas) {
            this.areas = areas;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            YMCtoCArea area = areas.get(position);
            AreaViewHolder holder;
            // A row is inflated only when no recycled view is offered. Its TextView is cached in
            // the tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new AreaViewHolder();
                convertView = LayoutInflater.from(ProvinceActivity.this).inflate(R.layout.area_item, null, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.area_title);
                convertView.setTag(holder);
            } else {
                holder = (AreaViewHolder) convertView.getTag();
            }
            holder.titleView.setText(area.name);
            return convertView;
        }
    }

    class AreaViewHolder {
        TextView titleView;
    }

}
