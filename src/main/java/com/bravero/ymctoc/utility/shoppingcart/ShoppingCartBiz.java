/*
 * Static helpers that keep a cart's selection flags, quantities and totals consistent over a list
 * of groups, each holding a list of items. The select methods toggle item flags, recompute group
 * flags from their children and return whether every group is now selected, so a caller can
 * refresh a select-all control. getShoppingCount walks every item, splits each group's items into
 * runs that begin at items flagged as first of group, and prices each run's selected subtotal
 * through onDefineDiscountRange. removeSelected deletes items, drops groups left empty and
 * recomputes the group flags of the rest, and hasSelectedGoods reuses the count from
 * getShoppingCount.
 */
package com.bravero.ymctoc.utility.shoppingcart;

import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ShoppingCartGroup;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.utility.DecimalUtil;
import com.bravero.ymsdk.net.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingCartBiz {

    /**
     * Adding caps the count at the product's stock count, and reducing never goes below 1; num
     * starts at 1, so reducing a count of 1 or less sets it to 1.
     */
    public static void addOrReduceGoodsNum(boolean isAdd, ShoppingCartItem itemBean) {
        int num = 1;
        int count = itemBean.getCount();
        if (isAdd) {
            num = count < itemBean.getProduct().getStockCount() ? count + 1
                    : itemBean.getProduct().getStockCount();
        } else if (count > 1) {
            num = count - 1;
        }
        itemBean.setCount(num);
    }

    public static void addOrReduceGoodsNum(boolean isAdd, ShoppingCartItem itemBean, TextView tvNum) {
		// Delegates the count change, then shows the new count in the given TextView.
		addOrReduceGoodsNum(isAdd, itemBean);
        tvNum.setText(itemBean.getCount() + "");
    }

    /**
     * A group counts as selected only if all of its items are selected, so a group with no items
     * ends up selected.
     */
    public static void checkGroupSelected(ShoppingCartGroup group) {
        ArrayList<ShoppingCartItem> items = group.getShoppingCartItems();
        boolean groupSelected = true;
        for (int j = 0; j < items.size(); j++) {
            if (!items.get(j).isSelected) {
                groupSelected = false;
                break;
            }
        }
        group.setGroupSelected(groupSelected);
    }

    /**
     * Shows the checked or unchecked drawable and returns the same flag, so callers can set an
     * icon and keep the state in one call.
     */
    public static boolean checkItem(boolean isSelect, ImageView iv) {
        if (isSelect) {
            iv.setImageResource(R.drawable.checkbox_checked_34);
            return true;
        } else {
            iv.setImageResource(R.drawable.checkbox_unchecked_34);
            return false;
        }
    }

    /**
     * Selected items come back in group order; as a side effect, each one's product gets its
     * group's seller when that seller is not null.
     */
    public static ArrayList<ShoppingCartItem> getSelectGoods(List<ShoppingCartGroup> groups) {
        ArrayList<ShoppingCartItem> selectGoods = new ArrayList<ShoppingCartItem>();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<ShoppingCartItem> items = groups.get(i).getShoppingCartItems();
            for (int j = 0; j < items.size(); j++) {
                ShoppingCartItem item = items.get(j);
                if (item.isSelected()) {
                    selectGoods.add(item);
                    if(groups.get(i).seller != null) {
                        item.getProduct().setSeller(groups.get(i).seller);
                    }
                }
            }
        }
        return selectGoods;
    }

    /**
     * 处理阶梯价方案
     */
    public static String[] getShoppingCount(List<ShoppingCartGroup> groups) {
		// Slot 0 counts selected cart lines, not units; slot 1 is the summed price of all runs to
		// two decimals; slot 2 counts all lines, selected or not.
		String[] totals = new String[3];
        String selectGoodsCount = "0";
        String selectGoodsAllPrice = "0.00";
        String goodsCount = "0";
        String selectGoodsNum = "0";
        String goodsAllPirce = "0.00";

        for (int i = 0, groupCount = groups.size() ; i < groupCount; i++) {
            ArrayList<ShoppingCartItem> items = groups.get(i).getShoppingCartItems();

            // firstIndex marks the item that opened the current run; that item's product decides
            // which discount scheme prices the whole run.
            int firstIndex = 0;
			for (int j = 0, itemCount = items.size(); j< itemCount; j++) {
                ShoppingCartItem item = items.get(j);
                // Reaching a new run's first item closes the previous run: its unit count and
                // subtotal are priced, added to the total, and the run accumulators are reset. For
                // example, A (2 × 10, selected) followed by B flagged first: at B, A's run is
                // priced with 2 units and 20.
                if(item.isFirstItemOfGroup()&& j> 0){
                    goodsAllPirce = DecimalUtil.add(goodsAllPirce, onDefineDiscountRange(items.get(firstIndex), selectGoodsNum, selectGoodsAllPrice));
                    firstIndex = j;
                    selectGoodsNum = "0";
                    selectGoodsAllPrice = "0.00";
                }
                if (item.isSelected()){
                    double price = 0.0;
                    // Unit price is the label price unless it is zero, then the first SKU's price
                    // when SKUs exist, otherwise the product's own price.
                    price = item.getLabelPrice()==0.0? (item.product.getSkuInfo()!=null && !item.product.getSkuInfo().isEmpty()? item.product.getSkuInfo().get(0).getPrice():item.product.getPrice()):item.getLabelPrice();
					String priceStr =  PriceUtils.formatPrice(price);
					String goodsNum = item.getCount() + "";
					String oneGoodsAllPirce = DecimalUtil.multiply(priceStr, goodsNum);
                    selectGoodsNum = DecimalUtil.add(selectGoodsNum,goodsNum);
                    selectGoodsAllPrice = DecimalUtil.add(selectGoodsAllPrice, oneGoodsAllPirce);
                    selectGoodsCount = DecimalUtil.add(selectGoodsCount,"1");
                }
                // Every item is counted here, selected or not.
                goodsCount = DecimalUtil.add(goodsCount,"1");
            }

            //最后一条数据，如果总数不为0，那么添加商品数据
            if(!(selectGoodsNum.equals("0") && selectGoodsAllPrice.equals("0.00"))){
                goodsAllPirce = DecimalUtil.add(goodsAllPirce, onDefineDiscountRange(items.get(firstIndex), selectGoodsNum, selectGoodsAllPrice));
                selectGoodsNum = "0";
                selectGoodsAllPrice = "0.00";
            }
        }
        totals[0] = selectGoodsCount;
        // goodsAllPirce must parse as a double; it is rounded to two decimals with an English
        // locale so the decimal separator is always a dot.
        totals[1] =String.format(Locale.ENGLISH, "%.2f",Double.parseDouble(goodsAllPirce));
		totals[2] = goodsCount;
        return totals;
    }

    /**
     * 处理n件item阶梯打折方案
     *
     * @return 根据购买数量以及阶梯方案计算价格
     */
    public static String onDefineDiscountRange(ShoppingCartItem shoppingCartItem, String selectGoodsNum, String selectGoodsAllPrice) {

        // 处理n件item阶梯打折方案
        if (shoppingCartItem.getProduct().getProductDiscountInfo() != null && shoppingCartItem.getProduct().getProductDiscountInfo().getType() == ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
            // The tier list must have at least one entry, since its first and last entries are
            // read directly; the checks below assume tiers rise by piece count.
            ArrayList<XPiecesDiscount.PiecesDiscount> piecesDiscountArrayList = shoppingCartItem.getProduct().getProductDiscountInfo().getxPiecesDiscount().getPiecesDiscounts();
            // 根据拆分的总数在阶梯方案中符合要求的情况
            if (Integer.parseInt(selectGoodsNum) < piecesDiscountArrayList.get(0).getPiesces()) {
                selectGoodsAllPrice = DecimalUtil.multiply(selectGoodsAllPrice, "1");
            } else if (Integer.parseInt(selectGoodsNum) >= piecesDiscountArrayList.get(piecesDiscountArrayList.size() - 1).getPiesces()) {
                selectGoodsAllPrice = DecimalUtil.multiply(selectGoodsAllPrice, "1");
            } else {
                boolean done = false;
                for (int i = 0; i < piecesDiscountArrayList.size() - 1; i++) {
                    if (Integer.parseInt(selectGoodsNum) >= piecesDiscountArrayList.get(i).getPiesces() && Integer.parseInt(selectGoodsNum) < piecesDiscountArrayList.get(i + 1).getPiesces()) {
                        selectGoodsAllPrice = DecimalUtil.multiply(selectGoodsAllPrice, "1");
                        done = true;
                        break;
                    }
                }
                // Only when the unit count lies between the first and last tiers but no
                // neighbouring pair brackets it does the run's subtotal become "0".
                if(!done) {
                    selectGoodsAllPrice = "0";
                }
            }
        }
        return selectGoodsAllPrice;
    }

    /**
     * Computes the full totals just to read the selected-line count.
     */
    public static boolean hasSelectedGoods(List<ShoppingCartGroup> groups) {
        String count = getShoppingCount(groups)[0];
        if ("0".equals(count)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the lists' contains, so matching follows ShoppingCartItem's equals, and stops at the
     * first group that holds the item.
     */
    public static boolean isContain(List<ShoppingCartGroup> groups, ShoppingCartItem item) {
        boolean result = false;

        for (int i = 0; i < groups.size(); i++) {
            ArrayList<ShoppingCartItem> items = groups.get(i).getShoppingCartItems();
            result = items.contains(item);
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * 判断购物车子元素是否全选
     */
    public static boolean isSelectAllChild(List<ShoppingCartItem> items) {

        // An empty list counts as all selected.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断购物车组元素是否全选
     */
    public static boolean isSelectAllGroup(List<ShoppingCartGroup> groups) {
        // No groups means not all selected, so an empty cart never shows select-all as checked.
        if (groups == null || groups.isEmpty()) {
            return false;
        }

        for (int i = 0; i < groups.size(); i++) {
            if (!groups.get(i).isGroupSelected()) {
                return false;
            }
        }
        return true;
    }

    public static void removeSelected(List<ShoppingCartGroup> groups, ShoppingCartItem itemBean) {

        // Wraps one item in a list so both overloads share the removal logic; a null item does
        // nothing.
        if(itemBean!=null) {
            List<ShoppingCartItem> shoppingCartItems = new ArrayList<>();
            shoppingCartItems.add(itemBean);
            removeSelected(groups, shoppingCartItems);
        }
    }

    public static void removeSelected(List<ShoppingCartGroup> groups, List<ShoppingCartItem> items) {

        // Emptied groups are collected and removed after the loop, because removing them by index
        // inside the loop would skip the next group.
        List<ShoppingCartGroup> needRemove = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ShoppingCartGroup groupBean = groups.get(i);
            ArrayList<ShoppingCartItem> childItem = groupBean.getShoppingCartItems();

            // removeAll matches by equals and removes every equal entry in this group.
            childItem.removeAll(items);
            if (childItem.isEmpty()) {
                needRemove.add(groupBean);
            } else {
                // Only groups that still have items get their flag recomputed, since removing an
                // unselected item can make a group fully selected.
                checkGroupSelected(groupBean);
            }
        }

        groups.removeAll(needRemove);
    }

    /**
     * 全选和反选
     */
    public static boolean selectAll(List<ShoppingCartGroup> groups, boolean isSelectedAll, ImageView checkAll) {
        // The argument is the current select-all state, so it is inverted and then applied to the
        // icon, every group and every item.
        isSelectedAll = !isSelectedAll;
        ShoppingCartBiz.checkItem(isSelectedAll, checkAll);
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setGroupSelected(isSelectedAll);
            for (int j = 0; j < groups.get(i).getShoppingCartItems().size(); j++) {
                groups.get(i).getShoppingCartItems().get(j).setSelected(isSelectedAll);
            }
        }

        return isSelectedAll;
    }

    public static boolean selectGroup(List<ShoppingCartGroup> groups, int groupPosition) {
        // Toggles the group, forces all its items to the new state, and returns the select-all
        // state over all groups.
        boolean groupSelected = !groups.get(groupPosition).isGroupSelected();
        groups.get(groupPosition).setGroupSelected(groupSelected);
        for (int j = 0; j < groups.get(groupPosition).getShoppingCartItems().size(); j++) {
            groups.get(groupPosition).getShoppingCartItems().get(j).setSelected(groupSelected);
        }

        return isSelectAllGroup(groups);
    }

    public static boolean selectOne(List<ShoppingCartGroup> groups, int groupPosition,
                                    int childPosition) {
        // Toggles one item, then recomputes its group's flag from all of that group's items.
        boolean childSelected = !(groups.get(groupPosition).getShoppingCartItems().get(childPosition)).isSelected();
        // 改变组内某一个子元素的状态
        (groups.get(groupPosition).getShoppingCartItems().get(childPosition)).setSelected(childSelected);
        // 判断组内元素是否全选
        boolean isChildSelectAll = isSelectAllChild(groups.get(groupPosition).getShoppingCartItems());
        groups.get(groupPosition).setGroupSelected(isChildSelectAll);
        return isSelectAllGroup(groups);
    }

    /**
     * Sets the editing flag on every item in every group.
     */
    public static void setAllEdited(List<ShoppingCartGroup> groups, boolean editing) {
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getShoppingCartItems().size(); j++) {
                groups.get(i).getShoppingCartItems().get(j).setEditing(editing);
            }
        }
    }
}
