/*
 * Lists the sources a product result list can be opened from, each tied to a Search.SEARCH_FROM
 * value. A constant may override its header ad position and its search flag, while title and
 * search text always come from the keyword. Each constant's string form is its SEARCH_FROM's
 * string, and fromString maps such strings back through a table filled once when the enum loads.
 */
package com.bravero.ymctoc.utility.modal;

import android.text.TextUtils;

import com.bravero.ymctoc.net.http.request.SearchKeyword;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Search;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果来源。
 */
public enum ProductResultFrom {

    CITY_TAG(Search.SEARCH_FROM.TAG) {

        @Override
        public AdPosition.AdPositionCode getAdPositionCode(SearchKeyword keyword) {
            return AdPosition.AdPositionCode.CATEGORY_TAG_LIST_HEADER;
        }

    },
    HOME_TAG(Search.SEARCH_FROM.HOME_TAG) {

        @Override
        public AdPosition.AdPositionCode getAdPositionCode(SearchKeyword keyword) {
            return AdPosition.AdPositionCode.CATEGORY_TAG_LIST_HEADER;
        }
    },
    NEARBY_SEARCH(Search.SEARCH_FROM.NEARBY_SEARCH) {

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    HOME_SEARCH(Search.SEARCH_FROM.HOME_SEARCH) {

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    /**
     * These two keep all the defaults: no ad position and not a search.
     */
    BRAND(Search.SEARCH_FROM.BRAND), NEARBY_HOME(Search.SEARCH_FROM.NEARBY_HOME),
    CATEGORY(Search.SEARCH_FROM.CATEGORY) {

        @Override
        public AdPosition.AdPositionCode getAdPositionCode(SearchKeyword keyword) {
            return AdPosition.AdPositionCode.CATEGORY_LIST_HEADER;
        }
    },
    HOME_LAYER(Search.SEARCH_FROM.HOME_LAYER) {

        @Override
        public AdPosition.AdPositionCode getAdPositionCode(SearchKeyword keyword) {
            return AdPosition.AdPositionCode.CATEGORY_TAG_LIST_HEADER;
        }
    };

    /**
     * Keyed by toString rather than name(); if two constants shared a string, the one declared
     * later would win.
     */
    private static final Map<String, ProductResultFrom> fromNameMap = new HashMap<String, ProductResultFrom>();
    static {
        for (ProductResultFrom from : ProductResultFrom.values()) {
            fromNameMap.put(from.toString(), from);
        }
    }

    public static ProductResultFrom fromString(String name) {
        // A null name falls back to HOME_SEARCH, while an unknown name yields null.
        if (name == null) {
            return HOME_SEARCH;
        }
        return fromNameMap.get(name);
    }

    /**
     * The constructor overwrites this initializer for every constant.
     */
    private Search.SEARCH_FROM searchFrom = Search.SEARCH_FROM.HOME_SEARCH;

    ProductResultFrom(Search.SEARCH_FROM searchFrom) {
        this.searchFrom = searchFrom;
    }

    public AdPosition.AdPositionCode getAdPositionCode(SearchKeyword keyword) {
        return null;
    }

    public String getSearchText(SearchKeyword keyword) {
        // A null keyword and empty keyword text both give an empty string.
        if (keyword == null || TextUtils.isEmpty(keyword.getKeyword())) {
            return "";
        } else {
            return keyword.getKeyword();
        }
    }

    public String getTitle(SearchKeyword keyword) {
        // Only the label is null-checked; its name is returned as it is.
        if (keyword == null || keyword.getLabel() == null) {
            return "";
        } else {
            return keyword.getLabel().getLabelName();
        }
    }

    public boolean isSearch() {
        return false;
    }

    @Override
    public String toString() {
        return searchFrom.toString();
    }
}
