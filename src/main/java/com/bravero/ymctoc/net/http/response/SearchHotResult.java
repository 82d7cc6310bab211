/*
 * Response holding two independent collections: searchHotList of plain strings and
 * targetSearchHotList of TemplateItem entries. The first is typed as List and the second as
 * ArrayList, so their setters accept different argument types.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.TemplateItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHotResult extends BaseResponse {

    private List<String> searchHotList;

    /**
     * 搜索窗口的海报
     */
    private ArrayList<TemplateItem> targetSearchHotList;

    public List<String> getSearchHotList() {
        return searchHotList;
    }

    public ArrayList<TemplateItem> getTargetSearchHotList() {
        return targetSearchHotList;
    }

    public void setSearchHotList(List<String> searchHotList) {
        this.searchHotList = searchHotList;
    }

    public void setTargetSearchHotList(ArrayList<TemplateItem> targetSearchHotList) {
        this.targetSearchHotList = targetSearchHotList;
    }
}
