/*
 * ListResponse subclass carrying a product list plus three status counters. getpublishCount
 * derives a total from the counters instead of storing one, so the total always matches them.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

/**
 * 管理查看已上架/已下架产品返回结果
 */
public class MypubResult extends ListResponse {

    private static final long serialVersionUID = -6392632444311719168L;

    public ArrayList<BaseProduct> mypubList;

    /**
     * 待审核的现货个数
     */
    private int veryfyCount;

    /**
     * 已上架专柜数量
     */
    private int sellingCount;

    /**
     * 已下架专柜数量
     */
    private int finishedCount;

    public int getFinishedCount() {
        return finishedCount;
    }

    public ArrayList<BaseProduct> getMypubList() {
        return mypubList;
    }

    public int getSellingCount() {
        return sellingCount;
    }

    public int getVeryfyCount() {
        return veryfyCount;
    }

    /**
     * Sums the three counters rather than the list size. For example, veryfyCount 2, sellingCount
     * 5 and finishedCount 3 give 10; counters that were never set count as 0.
     */
    public int getpublishCount() {
        return sellingCount + veryfyCount + finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setMypubList(ArrayList<BaseProduct> mypubList) {
        this.mypubList = mypubList;
    }

    public void setSellingCount(int sellingCount) {
        this.sellingCount = sellingCount;
    }

    public void setVeryfyCount(int veryfyCount) {
        this.veryfyCount = veryfyCount;
    }

}
