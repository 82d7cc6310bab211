/*
 * Turns home-screen floor data into list rows and draws each row with the view that matches its
 * template id. setData replaces the list with one HomeData per supported FloorTemplate.
 * appendProList adds product rows that hold two products each, first filling the empty right slot
 * of the last row. TemplateType maps each id string "1" to "21" to a view factory and a binder.
 * The row's view type is the id minus one, and getView adds the one back to find the TemplateType,
 * reuses or creates the view, and binds it. The last discount-template view that was bound is
 * remembered, so cancelCountDownTimer can stop its timer.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.http.response.HomeFloorResult;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.FloorTemplate;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.model.DataOfImgPair;
import com.bravero.ymctoc.ui.widget.HomeTemplateView;
import com.bravero.ymctoc.ui.widget.HomeTemplateView1;
import com.bravero.ymctoc.ui.widget.HomeTemplateView10;
import com.bravero.ymctoc.ui.widget.HomeTemplateView11;
import com.bravero.ymctoc.ui.widget.HomeTemplateView12;
import com.bravero.ymctoc.ui.widget.HomeTemplateView13;
import com.bravero.ymctoc.ui.widget.HomeTemplateView15;
import com.bravero.ymctoc.ui.widget.HomeTemplateView2;
import com.bravero.ymctoc.ui.widget.HomeTemplateView20;
import com.bravero.ymctoc.ui.widget.HomeTemplateView21;
import com.bravero.ymctoc.ui.widget.HomeTemplateView3;
import com.bravero.ymctoc.ui.widget.HomeTemplateView6;
import com.bravero.ymctoc.ui.widget.HomeTemplateView7;
import com.bravero.ymctoc.ui.widget.HomeTemplateView9;
import com.bravero.ymctoc.ui.widget.TwoColumnProductView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Copied into each supported floor template's tabPosition while the floor data is built.
     */
    private final String tabId;

    /**
     * Holds floor rows first, then any appended product rows; setData clears it and appendProList
     * only adds to the end.
     */
    private ArrayList<HomeData> dataList = new ArrayList<HomeData>();

    /**
     * Set by getView whenever a discount row is bound, so it always refers to the most recently
     * bound discount view.
     */
    private HomeTemplateView7 discountTemplateView;     //折扣模板

    public HomeAdapter(Context context, String tabId) {
        this.context = context;
        this.tabId = tabId;
    }

    /**
     * 模板数据
     */
    public class HomeData {

        /**
         * Set for floor rows; a row built from products leaves it null and is told apart by a
         * non-null imgPair.
         */
        public FloorTemplate floorTemplate;

        /**
         * Only product rows set this, holding a left and an optional right product; being private
         * still lets the outer adapter read it.
         */
        private DataOfImgPair imgPair;

        /**
         * Only filled for rows whose template id is "7", and only when the result carried a
         * discount activity.
         */
        public DiscountActivity discountActivity;

    }


    /**
     * Each constant's id is also its toString value, and the id minus one is its list view type.
     * The 21 constants cover ids 1 through 21, so view types run from 0 to 20 and fit within
     * getViewTypeCount.
     */
    private enum TemplateType {

        MODAL1("1") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView1(context);
            }
        },
        MODAL2("2") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView2(context);
            }
        },
        MODAL3("3") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView3(context);
            }
        },
        MODAL4("4") {
            @Override
            public View createView(Context context) {
                // These inflated layouts have no bindView override, so the default bindView casts
                // them; each layout's root view must therefore be a HomeTemplateView.
                return LayoutInflater.from(context).inflate(R.layout.view_floor_template_4, null);
            }
        },
        MODAL5("5") {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.view_floor_template_5, null);
            }
        },
        MODAL6("6") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView6(context);
            }
        },
        MODAL_DISCOUNT("7") {       //折扣模板
            @Override
            public View createView(Context context) {
                return new HomeTemplateView7(context);
            }
        },
        MODAL8("8") {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.view_floor_template_8, null);
            }
        },
        MODAL9("9") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView9(context);
            }
        },



        MODAL10("10") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView10(context);
            }
        },
        MODAL11("11") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView11(context);
            }
        },
        MODAL12("12") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView12(context);
            }
        },
        MODAL13("13") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView13(context);
            }
        },
        VIPMODAL14("14") {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.view_floor_template_14, null);
            }
        },
        VIPMODAL15("15") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView15(context);
            }
        },

        MODAL16("16") {
            @Override
            public View createView(Context context) {
                return LayoutInflater.from(context).inflate(R.layout.view_floor_template_16, null);
            }
        },

        MODALPRODUCT("17") {
            @Override
            public View createView(Context context) {
                return new TwoColumnProductView(context);
            }

            // Overrides the default because product rows carry an imgPair instead of a floor
            // template; it reads homeData.imgPair, which only product rows set.
            @Override
            public void bindView(View view, HomeData homeData) {
                if (view != null && view instanceof TwoColumnProductView) {
                    TwoColumnProductView product2Col = (TwoColumnProductView) view;
                    product2Col.setShowDistributionLayout(false);//双列商品模板不显示乐赚相关视图
                    product2Col.bindData(homeData.imgPair.getProductPair());
                }
            }
        },

        MODAL18("18") {
            @Override
            public View createView(Context context) {
                return null;
            }
        },

        MODAL19("19") {
            @Override
            public View createView(Context context) {
                return null;
            }
        },

        MODAL20("20") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView20(context);
            }
        },
        MODAL21("21") {
            @Override
            public View createView(Context context) {
                return new HomeTemplateView21(context);
            }
        }
        ;


        /**
         * Keyed by each constant's toString, which is its id string; it is filled by the static
         * block below.
         */
        private static final Map<String, TemplateType> templateById = new HashMap<String, TemplateType>();

        /**
         * Returns null for a null or empty id and for any id that no constant uses.
         */
        public static TemplateType fromId(String templateId) {
            return TextUtils.isEmpty(templateId) ? null : templateById.get(templateId);
        }

        public abstract View createView(Context context);

        /**
         * The default binder casts the view to HomeTemplateView, so a view of any other type would
         * throw a ClassCastException.
         */
        public void bindView(View view, HomeData homeData) {
            HomeTemplateView templateView = (HomeTemplateView) view;
            templateView.setFloorTemplate(homeData);
        }

        private final String templateId;

        static {
            TemplateType[] types = TemplateType.values();
            for (TemplateType type : types) {
                templateById.put(type.toString(), type);
            }
        }

        TemplateType(String templateId) {
            this.templateId = templateId;
        }

        @Override
        public String toString() {
            return templateId;
        }

    }

    /**
     * 增加数据
     * @param proList
     */
    public void appendProList( ArrayList<Product> proList) {

        // buildProductRows returns null when the list is null or empty. In that case nothing is
        // added, but the list is still redrawn.
        ArrayList<HomeData> result = buildProductRows(proList);
        if( null != result ) {
            dataList.addAll(result);
        }

        notifyDataSetChanged();
    }

    /**
     * 将商品转换为双列商品
     * @param proList
     * @return
     */
    private ArrayList<HomeData> buildProductRows(ArrayList<Product> proList) {

        // Precondition: proList may be modified, because its first product is removed when it
        // fills a gap.
        if (proList != null && !proList.isEmpty()) {

            ArrayList<HomeData> productRows = new ArrayList<HomeData>();
            int size = dataList.size();
            if( size > 0 ){
                HomeData footItem = dataList.get(size-1);
                DataOfImgPair imgPair = footItem.imgPair ;
                // The last row is completed only when it is a product row with an empty right
                // slot. For example, if the last row holds (A, null) and B, C, D, E arrive, then B
                // fills it, and C, D, E become rows (C, D) and (E, null).
                if( imgPair != null && imgPair.getProductPair().products[1] == null ){
                    imgPair.setRightProduct( proList.get(0) );
                    proList.remove(0);
                }
            }
            int len = proList.size();
            // The loop steps by two; with an odd count the final row holds one product and a null
            // right slot, which the next append can fill.
            for (int i = 0; i < len; i += 2) {
                HomeData row = new HomeData();
                if (i + 1 >= len) {
                    row.imgPair = new DataOfImgPair(proList.get(i), null);
                } else {
                    row.imgPair = new DataOfImgPair(proList.get(i), proList.get(i + 1));
                }
                productRows.add(row);
            }
            return productRows;
        }
        return null;
    }

    /**
     * 设置楼层数据
     * @param floorResult
     */
    public void setData(HomeFloorResult floorResult) {

        // Clearing first means setData replaces both floor rows and any appended product rows;
        // floorResult itself must not be null.
        dataList.clear();

        ArrayList<HomeData> result = buildFloorData(floorResult.getTemplateList() , floorResult.getDiscountActivity());

        if (null != result) {
            dataList.addAll(result);
        }

        notifyDataSetChanged();

    }

    private ArrayList<HomeData> buildFloorData(ArrayList<FloorTemplate> source, DiscountActivity discountActivity) {

        if (source != null && !source.isEmpty()) {

            ArrayList<HomeData> result = new ArrayList<HomeData>();

            for( int i=0; i<source.size(); i++ ){

                FloorTemplate item = source.get(i);
                // Unsupported ids are skipped before they get a position, so rows never reach
                // getItemViewType with an unknown id.
                if( !isSupportedTemplate(item) ){
                    continue;
                }
                item.tabPosition = tabId;
                // The position comes from the source index, not the kept count. If the second
                // template is skipped, the third is still labelled "3".
                item.templatePosition = String.valueOf(i + 1);

                HomeData homeData = new HomeData();
                homeData.floorTemplate = item;

                //折扣模板
                if( item.getId().equals("7") ){
                    if( discountActivity != null ){
                        homeData.discountActivity = discountActivity;
                        result.add( homeData );
                    }
                }else{
                    result.add( homeData );
                }

            }

            return result;
        }
        return null;
    }

    /**
     * Compares against every constant's id string. A template whose getId returns null would throw
     * here, because equals is called on it.
     */
    private boolean isSupportedTemplate(FloorTemplate item) {
        String templateId = item.getId();
        for (TemplateType type : TemplateType.values()) {
            if (templateId.equals(type.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HomeData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        HomeData homeData = getItem(position);
        // Product rows always report type 16, the product template's id "17" minus one. Floor rows
        // report their numeric id minus one, so id "7" gives 6.
        return homeData.imgPair != null ? Integer.valueOf("17")-1 : Integer.valueOf(homeData.floorTemplate.getId())-1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeData homeData = getItem(position);

        View view = null;
        // Adding one back to the view type restores the id string, for example 6 becomes "7",
        // which maps to MODAL_DISCOUNT.
        TemplateType templateType = TemplateType.fromId(String.valueOf(getItemViewType(position)+1));
        if (templateType != null) {
            // The list only passes a convertView of the same view type, so reusing it is safe for
            // this template.
            if (convertView == null) {
                view = templateType.createView(context);
            } else {
                view = convertView;
            }
            if( templateType == TemplateType.MODAL_DISCOUNT ){  //折扣模板
                // Keeping this reference lets the adapter stop the discount view's timer later.
                this.discountTemplateView = (HomeTemplateView7) view;
            }
            templateType.bindView(view, homeData);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover every view type that getItemViewType can return, which here is 0 to
        // 20.
        return TemplateType.values().length;
    }


    /**
     * 取消定时器
     */
    public void cancelCountDownTimer() {
        // Only the most recently bound discount view is reached; it does nothing if no discount
        // row has been shown.
        if( discountTemplateView != null ){
            discountTemplateView.cancelCountDownTimer();
        }
    }

}
