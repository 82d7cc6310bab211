/*
 * Holds one tab's content in a ListResponse subclass: a tabId, a list of FloorTemplate, a list of
 * recommended BaseProduct, a list of Banner, a list of Label and a DiscountActivity. Each value
 * has a plain getter and setter with no checks, so any of them is null until it is set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DiscountActivity;
import com.bravero.ymctoc.net.model.FloorTemplate;
import com.bravero.ymctoc.net.model.Label;

import java.util.ArrayList;

public class HomeFloorResult extends ListResponse{
	
    /**
     * A String id for the tab; it is stored and returned without checks.
     */
    private String tabId;
    
    private ArrayList<FloorTemplate> templateList;
    
    /**
     * Holds BaseProduct entries, a type apart from the FloorTemplate list above.
     */
    private ArrayList<BaseProduct> recommendGoods;
    
    /**
     * bannerList and discountActivity are public, while the other four fields are private, so only
     * these two can be written without the setters.
     */
    public ArrayList<Banner> bannerList;
    
    private ArrayList<Label> labels;
    
    public DiscountActivity discountActivity;

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public DiscountActivity getDiscountActivity() {
        return discountActivity;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    public ArrayList<BaseProduct> getRecommendGoods() {
        return recommendGoods;
    }

    public String getTabId() {
        return tabId;
    }

    /**
     * Returns the held list reference; a caller that changes it changes this object's list.
     */
    public ArrayList<FloorTemplate> getTemplateList() {
        return templateList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public void setDiscountActivity(DiscountActivity discountActivity) {
        this.discountActivity = discountActivity;
    }

    public void setLabels(ArrayList<Label> labels) {
        this.labels = labels;
    }

    public void setRecommendGoods(ArrayList<BaseProduct> recommendGoods) {
        this.recommendGoods = recommendGoods;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTemplateList(ArrayList<FloorTemplate> templateList) {
        this.templateList = templateList;
    }

}
