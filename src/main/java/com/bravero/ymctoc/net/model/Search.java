/*
 * Groups two search enums and holds no state of its own: sort types with numeric codes, and the
 * entry points a search can start from.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

/**
 * Description:搜索相关
 *
 */
public class Search extends BaseObject {
    public static enum SEARCH_SORT_TYPE {
        /**
         * 全部（默认）
         **/
        ALL(0),
        /**
         * 距离最近
         **/
        DISTAN(1),
        /**
         * 单字段排序-价格升序
         **/
        PRICE_ONLY_ASC(2),
        /**
         * 单字段排序-价格降序
         **/
        PRICE_ONLY_DESC(3),
        /**
         * 单字段排序-时间最新
         **/
        DATE_ONLY(4),
        /**
         * 单字段排序-折扣最低
         **/
        DISCOUNT_ONLY_ASC(5),
        /**
         * 单字段排序-折扣最高
         **/
        DISCOUNT_ONLY_DESC(6),
        /**
         * 单字段排序-赚客价最低
         **/
        COMMISION_ONLY_ASC(7),
        /**
         * 单字段排序-赚客价最高
         **/
        COMMISION_ONLY_DESC(8),;
        /**
         * Public and not final, so an assignment changes what toString reports for that constant
         * everywhere. The codes 0 to 8 currently match declaration order.
         */
        public int mType;

        private SEARCH_SORT_TYPE(int type) {
            this.mType = type;
        }

        /**
         * Returns the code as decimal text, so PRICE_ONLY_DESC gives "3" while name() still gives
         * the constant name.
         */
        @Override
        public String toString() {
            return mType + "";
        }
    }

    /**
     * Eight constants with no codes, so only name() and ordinal() tell them apart.
     */
    public static enum SEARCH_FROM {
        /**
         * 从标签列表进入搜索
         */
        TAG,
        /**
         * 从首页标签进入搜索
         */
        HOME_TAG,
        /**
         * 从附近搜索进入
         */
        NEARBY_SEARCH,
        /**
         * 从首页搜索进入
         */
        HOME_SEARCH,
        /**
         * 从品牌进入搜索
         */
        BRAND,
        /**
         * 从分类进入搜索
         */
        CATEGORY,
        /**
         * 从附近首页进入搜索
         */
        NEARBY_HOME,
        /**
         * 从首页栏目进入
         */
        HOME_LAYER,;
    }

}
