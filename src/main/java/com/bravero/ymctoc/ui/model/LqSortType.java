/*
 * Pairs a search sort type with its display text for one drop-down entry. Both fields start null
 * and are filled through setters, and only the text has a getter.
 */
package com.bravero.ymctoc.ui.model;

import com.bravero.ymctoc.net.model.Search;

/**
 * 下拉排序的一项：排序方式和显示的文字。
 */
public class LqSortType {

    private Search.SEARCH_SORT_TYPE sortType;

    private String sortText;

    public String getSortText() {
        return sortText;
    }

    public void setSortText(String sortText) {
        this.sortText = sortText;
    }

    public void setSortType(Search.SEARCH_SORT_TYPE sortType) {
        this.sortType = sortType;
    }
}
