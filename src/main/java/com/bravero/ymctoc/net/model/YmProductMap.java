/*
 * Carries product list parameters: the city and filter options used for filtering and sorting,
 * plus tracking strings such as position, user, product, sort, category, click time and query.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class YmProductMap extends BaseObject {

	private static final long serialVersionUID = -6090402369664665063L;

	//筛选排序参数
    public String city;
    public FilterOptions filter_condition;

    //埋点需要参数
    public String pos;
    public String uid;
    public String product_id;
    public String sort;
    public String category_id;
    public String clicktime;
    public String type;
    public String labelword;
    public String query;

    /**
     * key is private and has no accessor in this class.
     */
    private String key;

}
