/*
 * Backs an expandable list of a shopping cart, with one group per seller and one child row per
 * cart item. Every row control and host-owned button sends its clicks to one shared listener,
 * which switches on the view id and reads its data from the view's tag (the item, a "group,child"
 * string, a group index or the seller). Count, spec and removal changes go to the server first,
 * and the local model in the shared groups list changes only in the success callback. After that,
 * refreshCartSummary recomputes the multi-piece discount labels and pushes totals to the change
 * listener before the rows are redrawn. The allSelected and editMode flags are shared between
 * click handling and view binding, and binding itself may clear allSelected.
 */
package com.bravero.ymctoc.ui.adapter;

import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.CheckoutApis;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.liequnet.api.ShoppingCartApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CheckoutResult;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.ReceiveCoupon;
import com.bravero.ymctoc.net.http.response.ShoppingCartResult;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ShoppingCartGroup;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.Spec;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.CommonPageOfGoodsActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.ui.widget.ProductSelectDialog;
import com.bravero.ymctoc.ui.widget.ReceiveCouponDialog;
import com.bravero.ymctoc.ui.widget.ShoppingCartModifyCountDialog;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymctoc.utility.shoppingcart.OnShoppingCartChangeListener;
import com.bravero.ymctoc.utility.shoppingcart.ShoppingCartBiz;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 购物车adapter
 */
public class ShoppingCartExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Used as the inflater context, the dialog and navigation host, and the owner of the loading
     * progress indicator.
     */
    private BaseActivity activity;
    /**
     * Replaced by reference in setList and changed in place by ShoppingCartBiz. Starts empty, so
     * the adapter reports no groups until setList is called.
     */
    private List<ShoppingCartGroup> groups = new ArrayList<>();
    /**
     * Whether every item is selected. Click handlers set it from ShoppingCartBiz results, and
     * updateChildView clears it whenever it binds an unchecked row.
     */
    private boolean allSelected = false;
    /**
     * Toggled only through setIsEdit. While set, the group header hides its message button and
     * ignores seller navigation clicks.
     */
    private boolean editMode; // 是否是编辑模式（即：“管理”，“完成”两种状态）

    /**
     * Receives onSelectItem with the allSelected value and onDataChange with the three summary
     * strings. Every call site checks it for null.
     */
    private OnShoppingCartChangeListener cartChangeListener;
    /**
     * Host callback for checkout outcomes that need a re-choice: every item unavailable, the user
     * picking "re-choose", or a failed checkout that lists items.
     */
    private OnRequestFinishedListener requestFinishedListener;

    /**
     * Row views are bound to this listener in getGroupView and updateChildView. Host views reach
     * it through getAdapterListener. Each case reads its input from the clicked view's tag, so the
     * tag set during binding must match the cast used here.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                //所有的分组备选
                case R.id.iv_select_all:
                    // selectAll gets the current flag and the image view and returns the new flag.
                    // The summary is recomputed before notifyDataSetChanged so the rebound rows
                    // show the new discount labels.
                    allSelected = ShoppingCartBiz.selectAll(groups, allSelected, (ImageView) v);
                    refreshCartSummary();
                    notifyDataSetChanged();
                    break;

                case R.id.tv_go_home:
                    MainActivity.startActivity(activity, 0);
                    break;

                case R.id.tv_settle:
                    // Checkout runs only when at least one item is selected. Otherwise the user
                    // only gets a toast, and the same rule guards moving to favourites and bulk
                    // delete.
                    if (ShoppingCartBiz.hasSelectedGoods(groups)) {
                        checkout();
                    } else {
                        YmToastUtils.showToast(activity, R.string.shopping_cart_no_select_product_tip);
                    }
                    break;

                case R.id.tv_move_fav:
                    if (ShoppingCartBiz.hasSelectedGoods(groups)) {
                        // Moving to favourites removes the selected items with no confirmation
                        // dialog. The true flag is sent to the server and picks the success toast.
                        ArrayList<ShoppingCartItem> cartList = ShoppingCartBiz.getSelectGoods(groups);
                        removeCartItems(cartList, true);
                    } else {
                        YmToastUtils.showToast(activity, R.string.shopping_cart_no_select_product_tip);
                    }
                    break;

                case R.id.tv_del_all:
                    if (ShoppingCartBiz.hasSelectedGoods(groups)) {
                        ArrayList<ShoppingCartItem> cartList = ShoppingCartBiz.getSelectGoods(groups);
                        // Bulk delete goes through the confirmation dialog, which shows the item
                        // count when more than one item is affected.
                        confirmDelete(cartList);
                    } else {
                        YmToastUtils.showToast(activity, R.string.shopping_cart_no_select_product_tip);
                    }
                    break;

                case R.id.rl_head_view:
                    UiNavigation.startMyCouponsActivity(activity);
                    break;

                //单选主键
                case R.id.tv_invalid_tag: {
                    // The tag is the "groupPos,childPos" string set in updateChildView, for
                    // example "2,0" for the first item of the third group. A tag without a comma,
                    // including a null tag that String.valueOf turns into "null", is ignored.
                    String tag = String.valueOf(v.getTag());
                    if (tag.contains(",")) {
                        String[] positions = tag.split(",");
                        int groupPos = Integer.parseInt(positions[0]);
                        int pos = Integer.parseInt(positions[1]);
                        // selectOne toggles that item and returns the new all-selected state. The
                        // listener learns the selection first, then the totals and labels are
                        // recomputed, then the rows are redrawn.
                        allSelected = ShoppingCartBiz.selectOne(groups, groupPos, pos);
                        notifySelectionChanged();
                        refreshCartSummary();
                        notifyDataSetChanged();
                    }
                }
                break;

                //删除单一商品
                case R.id.tv_del: {
                    // The delete button's tag is the bound ShoppingCartItem itself, wrapped in a
                    // one-element list so it shares the bulk-delete path.
                    ShoppingCartItem item = (ShoppingCartItem) v.getTag();
                    ArrayList<ShoppingCartItem> cartList = new ArrayList<>();
                    cartList.add(item);
                    confirmDelete(cartList);
                    break;
                }

                case R.id.iv_add:
                case R.id.iv_reduce:
                    // Add and reduce share one handler, and the view id alone picks the direction.
                    changeItemCount(v.getId() == R.id.iv_add, v);
                    break;

                case R.id.et_num:
                    showModifyCountDialog(v);
                    break;

                //组单选
                case R.id.iv_check_group: {
                    // The group checkbox tag is the Integer group position set in getGroupView, so
                    // it is turned into a string and parsed back.
                    int groupPos = Integer.parseInt(String.valueOf(v.getTag()));
                    allSelected = ShoppingCartBiz.selectGroup(groups, groupPos);
                    notifySelectionChanged();
                    refreshCartSummary();
                    notifyDataSetChanged();
                    break;
                }
                case R.id.tv_shop_name_group:
                    // The shop page opens only outside edit mode, and only for a seller that has
                    // an id and is not a distribution VIP.
                    if (!editMode) {
                        BaseUser user = (BaseUser) v.getTag();
                        if (!TextUtils.isEmpty(user.getId()) && !user.isDistributionVIP()) {
                            UserProfileActivity.startActivity(activity, user.getId());
                        }
                    }
                    break;
                case R.id.iv_msg:
                    if (!editMode) {
                        // Outside edit mode this opens a chat with the seller. getGroupView hides
                        // the button for sellers without an id and for distribution VIPs.
                        BaseUser vipUser = (BaseUser) v.getTag();
                        PrivateMsgTalkingActivity.startActivity(activity, vipUser);
                    }
                    break;
                case R.id.rl_sku_edit:
                    showSkuEditDialog(v);
                    break;
                case R.id.rl_content:
                case R.id.iv_product_pic: {
                    ShoppingCartItem item = (ShoppingCartItem) v.getTag();
                    // The product page opens only when the tag holds an item with a product and
                    // that row is not in its editing state.
                    if (item != null && item.product != null && !item.isEditing()) {
                        ProductDetailActivity.startActivity(activity, item.product.id, item.product.tracing, item.product.tracking);
                    }
                    break;
                }
            }

        }
    };

    /**
     * Kept so that an earlier product selection dialog that is still showing can be dismissed
     * before a new one is created.
     */
    private ProductSelectDialog productSelectDialog;
    /**
     * Each constant pairs a format string resource with a trailing text that is read once, when
     * the enum is initialised. The formatted description lives in a field of the shared constant,
     * so callers format and then read getDescText straight away.
     */
    private enum DiscountLabelType {
        LESS_THAN(R.string.pieces_discount_less_than, YmApp.getInstance().getString(R.string.pieces_discount_together)),
        IN_RANGE(R.string.pieces_discount_in_range, YmApp.getInstance().getString(R.string.pieces_discount_buy_more_provinces)),
        MORE_THAN(R.string.pieces_discount_more_than, YmApp.getInstance().getString(R.string.pieces_discount_then_stroll));

        /**
         * Format resource that gets a piece count and a discount value as its two arguments.
         */
        private int stringResId;
        private String text;
        private String moreText;

        DiscountLabelType(@StringRes int stringResId, String moreText) {
            this.stringResId = stringResId;
            this.moreText = moreText;
        }

        public String getMoreText() {
            return moreText;
        }

        /**
         * Used for the below-first-tier case, where the discount is passed already divided by ten.
         */
        public void formatDiscountDouble(int pieces, double discount) {
            this.text = YmApp.getInstance().getString(stringResId, pieces, discount);
        }

        /**
         * Used for the in-range and top-tier cases, where the second argument is the saving
         * already formatted to two decimals.
         */
        public void formatDiscountString(int pieces, String discount) {
            this.text = YmApp.getInstance().getString(stringResId, pieces, discount);
        }

        public String getDescText() {
            return text;
        }

    }

    /**
     * Kept so that an open count dialog can be dismissed before another one opens.
     */
    private ShoppingCartModifyCountDialog modifyCountDialog;

    /**
     * Reports the current allSelected value. Callers set the flag before calling this.
     */
    private void notifySelectionChanged() {
        if (cartChangeListener != null) {
            cartChangeListener.onSelectItem(allSelected);
        }
    }

    /**
     * Clamps the requested count to the range from 1 to the stock count. For example, 0 becomes 1,
     * and 12 with a stock of 10 becomes 10 after a toast. With a stock of 0, the count first
     * raised to 1 is then lowered to 0.
     */
    private void updateItemCount(int count, ShoppingCartItem oldItem) {
        if (count < 1) {
            count = 1;
        }
        // Stock comes from the first sku entry when there is one, otherwise from the product, as
        // in getStockCount.
        int stockCount = getStockCount(oldItem);
        if (count > stockCount) {
            YmToastUtils.showToast(activity, activity.getString(R.string.pieces_discount_buy_max_number, stockCount));
            count = stockCount;
        }

        //更新本地数据
        final ShoppingCartItem item = new ShoppingCartItem();
        // A fresh item carrying only the id, spec id, product and new count is sent. The bound row
        // keeps its old count until the server confirms.
        item.setId(oldItem.getId());
        item.setSelectSpecId(oldItem.getSelectSpecId());
        item.setProduct(oldItem.getProduct());
        item.setCount(count);
        final ShoppingCartItem fOldItem = oldItem;

        // The completion listener runs only on a succeeded response. It copies the confirmed count
        // into the bound item and redraws, so nothing changes locally when the request fails.
        ArrayList<ShoppingCartItem> updatedList = new ArrayList<>();
        updatedList.add(item);
        // 更新远程数据
        modifyCartItems(updatedList, new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(BaseResponse baseResponse) {
                // update UI
                fOldItem.setCount(item.getCount());
                notifyDataSetChanged();
                refreshCartSummary();
            }
        });
    }

    /**
     * Opens the manual count editor seeded with the item's current count. Confirming goes through
     * updateItemCount, so the same clamping and server update apply.
     */
    private void showModifyCountDialog(View v) {
        if (modifyCountDialog != null && modifyCountDialog.isShowing()) {
            modifyCountDialog.dismiss();
        }
        final ShoppingCartItem oldItem = (ShoppingCartItem) v.getTag();
        modifyCountDialog = new ShoppingCartModifyCountDialog(activity).builder().setCount(oldItem.getCount());
        modifyCountDialog.setOnClickConfirmListener(new ShoppingCartModifyCountDialog.OnClickConfirmListener() {
            @Override
            public void onClickConfirm(int count) {
                updateItemCount(count, oldItem);
            }
        });
        modifyCountDialog.show();
    }

    /**
     * A single-button notice shown when checkout reports every selected item as unavailable. Its
     * button hands the checkout result back to the host listener, if one is set.
     */
    private void showAllUnavailableDialog(final CheckoutResult result) {
        DialogUtils.showDialog(activity, 0, R.string.shopping_cart_all_unavailable_product,
                R.string.common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (requestFinishedListener != null) {
                            requestFinishedListener.onRequestFinished(result);
                        }
                    }
                });
    }

    /**
     * Only the activity is stored here. The data arrives through setList and the listeners through
     * their setters.
     */
    public ShoppingCartExpandAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Looks up the item by group and child position, with no bounds checking beyond the list's
     * own.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getShoppingCartItems().get(childPosition);
    }

    /**
     * Child ids are plain positions, which hasStableIds reports as not stable.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Uses the view-holder pattern: a new row is inflated and its views are looked up once, and
     * the holder is kept as the row's tag. Every call, including on recycled rows, rebinds all
     * fields through updateChildView.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        final ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_shopping_cart_product, viewGroup, false);

            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_label);
            holder.labelTypeView = (TextView) convertView.findViewById(R.id.tv_label_type);
            holder.labelTypeStableView = (TextView) convertView.findViewById(R.id.tv_label_type_stable);
            holder.labelDescView = (TextView) convertView.findViewById(R.id.tv_label_desc);
            holder.labelMoreView = (TextView) convertView.findViewById(R.id.tv_label_more);
            holder.contentView = convertView.findViewById(R.id.rl_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_del);
            holder.checkView = (ImageView) convertView.findViewById(R.id.tv_invalid_tag);
            holder.editStatusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_edit_status);
            holder.productInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_product_info);
            holder.titleEditView = (TextView) convertView.findViewById(R.id.tv_product_title_edit);
            holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.reduceButton = (ImageView) convertView.findViewById(R.id.iv_reduce);
            holder.skuView = (TextView) convertView.findViewById(R.id.tv_sku);
            holder.skuEditLayout = (View) convertView.findViewById(R.id.rl_sku_edit);
            holder.skuEditView = (TextView) convertView.findViewById(R.id.tv_sku_edit);
            holder.picView = (WebImageView) convertView.findViewById(R.id.iv_product_pic);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.priceEditView = (TextView) convertView.findViewById(R.id.tv_price_edit);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.stockStatusView = (TextView) convertView.findViewById(R.id.tv_stock_status);
            holder.countView = (TextView) convertView.findViewById(R.id.et_num);
            holder.separateWhiteView = convertView.findViewById(R.id.view_separate_white);
            holder.separateGreyView = convertView.findViewById(R.id.view_separate_c_eb);
            holder.limitedStatusView = (TextView) convertView.findViewById(R.id.tv_limited_status);

            // Recycled rows get their holder back from this tag in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        updateChildView(holder, groups.get(groupPosition).getShoppingCartItems(), groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's item list.
        return groups.get(groupPosition).getShoppingCartItems().size();
    }

    @Override
    public ShoppingCartGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Group ids are positions as well.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds or reuses the seller header. It recomputes the group's selected flag from its items
     * before drawing the checkbox, and it binds the seller as the tag for the name and message
     * views.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_shopping_cart_product_group, viewGroup, false);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name_group);
            holder.couponsView = (TextView) convertView.findViewById(R.id.tv_coupons);
            holder.msgButton = (ImageView) convertView.findViewById(R.id.iv_msg);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_check_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final GroupViewHolder finalHolder = holder;
        // checkGroupSelected must run before isGroupSelected is read, so the header reflects the
        // items' current selection.
        ShoppingCartBiz.checkGroupSelected(getGroup(groupPosition));
        ShoppingCartBiz.checkItem(getGroup(groupPosition).isGroupSelected(), holder.checkBox);
        // Edit mode hides the button first. The checks below then also hide it for sellers without
        // an id and for distribution VIPs, so it shows only outside edit mode for other sellers.
        holder.msgButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        BaseUser user = groups.get(groupPosition).getSeller();
        boolean isDistributionVIP = getGroup(groupPosition).getSeller().isDistributionVIP();
        holder.shopNameView.setText(user.getNickname());
        holder.shopNameView.setTag(user);
        holder.msgButton.setTag(user);
        if (TextUtils.isEmpty(user.getId())) {
            holder.msgButton.setVisibility(View.GONE);
        } else if (isDistributionVIP) {
            holder.msgButton.setVisibility(View.GONE);
        }
        // The coupon entry shows only when the group reports available coupons. Its click guard
        // ignores repeated taps and fetches the store's coupons.
        holder.couponsView.setVisibility(groups.get(groupPosition).isHaveAvailableCoupons() ? View.VISIBLE : View.GONE);
        holder.couponsView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The seller id is read at click time by position, so the current groups list
                // decides which store is used.
                String storeId = groups.get(groupPosition).getSeller().getId();
                receiveStoreCoupons(storeId);
            }
        });

        // This Integer tag is parsed back by the iv_check_group case of the shared listener.
        holder.checkBox.setTag(groupPosition);
        holder.checkBox.setOnClickListener(itemClickListener);
        holder.shopNameView.setOnClickListener(itemClickListener);
        holder.msgButton.setOnClickListener(itemClickListener);
        // A tap anywhere on the header is forwarded to the shop name, so the same edit-mode and
        // seller checks apply.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.shopNameView.performClick();
            }
        });
        return convertView;
    }

    /**
     * Returns the per-unit saving for an item given the total pieces selected in its discount run.
     * The tiers are read as ascending by piece count: below the first tier there is no discount,
     * at or above the last tier the last discount applies, and otherwise the tier whose range
     * [pieces_i, pieces_i+1) holds the count applies. It also stores the discounted unit price on
     * the item.
     */
    private double computePiecesDiscountPrice(ShoppingCartItem item, double pieces, double price) {
        // A zero price returns at once, so no saving is computed and the item's label price is
        // left unchanged.
        if (price == 0) {
            return 0;
        }
        double realPrice;
        ArrayList<XPiecesDiscount.PiecesDiscount> piecesDiscounts = item.getProduct()
                .getProductDiscountInfo().getxPiecesDiscount().getPiecesDiscounts();
        // Example with tiers (2 pieces, 90) and (5 pieces, 80) and a price of 10: 1 piece keeps
        // 10.00 and saves 0, 3 pieces gives 9.00 and saves 1.0, and 6 pieces gives 8.00 and saves
        // 2.0.
        if (pieces < piecesDiscounts.get(0).getPiesces()) {
            // Multiplying by one only rounds the price to two decimals.
            realPrice = multiplyToDouble(price + "", "1");
        } else if (pieces >= piecesDiscounts.get(piecesDiscounts.size() - 1).getPiesces()) {
            // The tier discount is read as a percentage, so 90 becomes a factor of 0.9.
            double discount = multiplyToDouble(piecesDiscounts.get(piecesDiscounts.size() - 1).getDiscount() + "", "0.01");
            realPrice = multiplyToDouble(price + "", discount + "");
        } else {
            realPrice = -1;
            for (int i = 0; i < piecesDiscounts.size() - 1; i++) {
                if (pieces < piecesDiscounts.get(i).getPiesces() || pieces >= piecesDiscounts.get(i + 1).getPiesces()) {
                    continue;
                }
                double discount = multiplyToDouble(piecesDiscounts.get(i).getDiscount() + "", "0.01");
                realPrice = multiplyToDouble(price + "", discount + "");
                break;
            }
        }
        // The discounted unit price never drops below 0.01.
        if (realPrice < 0.01) {
            realPrice = 0.01;
        }
        // The discounted price is kept on the item as its label price before the saving is
        // returned.
        item.setLabelPrice(realPrice);
        // The saving is a plain double subtraction of the two rounded prices.
        return price - realPrice;
    }

    /**
     * Multiplies two decimal strings with BigDecimal and rounds half up to two places. Building
     * from strings keeps binary double noise out of the product; for example "10.005" times "1"
     * gives 10.01.
     */
    private double multiplyToDouble(String amount, String factor) {
        BigDecimal multiply = new BigDecimal(amount).multiply(new BigDecimal(factor));
        return multiply.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Ids are positions that shift when items are removed, so they are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Rows handle taps through their own click listeners rather than through list selection.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Shown when checkout reports only part of the selection as unavailable. "Continue" proceeds
     * to order confirmation with the same result, and "re-choose" hands the result to the host
     * listener.
     */
    private void showExistUnavailableDialog(final CheckoutResult result) {
        DialogUtils.showDialog(activity, 0, R.string.shopping_cart_exist_unavailable_product,
                R.string.continue_shopping, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startOrderConfirm(result);
                    }
                }, R.string.re_choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (requestFinishedListener != null) {
                            requestFinishedListener.onRequestFinished(result);
                        }
                    }
                });
    }

    /**
     * Asks the server to receive the store's coupons. The dialog appears only for a succeeded
     * result that carries coupons, and a failure only prints its stack trace.
     */
    private void receiveStoreCoupons(final String storeId) {
        CouponApis.receiveStoreCoupons(storeId, new ResponseCallbackImpl() {
            public void handleCouponsResult(CouponsResult result) {
                // onSuccess casts the raw object to CouponsResult and passes it here, so a null or
                // failed result shows nothing.
                if (result != null && result.isSucceeded()) {
                    ReceiveCoupon coupons = result.getReceiveCoupons();
                    if (coupons != null) {
                        new ReceiveCouponDialog(activity).builder(R.dimen.px1034).setContent(coupons, "", storeId).show();

                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            @Override
            public void onFailed(Throwable t, int errorCode) {
                t.printStackTrace();
            }

            @Override
            public void onSuccess(Object o) {
                handleCouponsResult((CouponsResult) o);
            }
        });
    }

    /**
     * Asks for confirmation before removing the given items. The message includes the count when
     * more than one item is affected; for example, 3 items format the plural tip with 3.
     */
    private void confirmDelete(final ArrayList<ShoppingCartItem> cartList) {
        String title = activity.getString(R.string.delete_product);
        String mgs;
        if (cartList.size() > 1) {
            mgs = activity.getString(R.string.delete_product_tip_multiple, cartList.size());
        } else {
            mgs = activity.getString(R.string.delete_product_tip_single);
        }
        String leftBn = activity.getString(R.string.cancel);
        String rightBn = activity.getString(R.string.ok);

        // Cancel has no listener and just closes the dialog. OK removes the items as a plain
        // delete rather than a move to favourites.
        DialogUtils.showDialog(activity, title, mgs, leftBn, null, rightBn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                removeCartItems(cartList, false);
            }
        });
    }

    /**
     * Sends changed items to the server behind the loading indicator, which is hidden on both
     * success and failure. The caller's listener runs only for a non-null, succeeded result, and
     * the cart summary is recomputed after it.
     */
    private void modifyCartItems(ArrayList<ShoppingCartItem> items, final OnRequestFinishedListener listener) {
        activity.showLoadingProgress();
        ShoppingCartApis.modifyShoppingCartItems(items, new ResponseCallbackImpl() {
            public void handleShoppingCartResult(ShoppingCartResult result) {
                activity.hideLoadingProgress();
                // The result must be non-null and succeeded and a listener must be given, or
                // nothing is updated locally.
                if (result != null && result.isSucceeded() && listener != null) {
                    listener.onRequestFinished(result);
                    refreshCartSummary();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            // On failure only the indicator is hidden, so the local model keeps its previous
            // values.
            @Override
            public void onFailed(Throwable t, int errorCode) {
                activity.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                handleShoppingCartResult((ShoppingCartResult) o);
            }
        });
    }

    /**
     * Removes items on the server by id, passing the move-to-favourites flag through. When
     * onSuccess delivers, the same items are dropped from groups, the all-selected state is
     * recomputed, the list is redrawn, totals and selection are pushed to the listener, and a
     * toast matching the mode is shown.
     */
    private void removeCartItems(final ArrayList<ShoppingCartItem> cartList, final boolean MoveFav) {
        activity.showLoadingProgress();
        ShoppingCartApis.removeShoppingCartItems(extractItemIds(cartList), new ResponseCallbackImpl() {
            public void handleRemoveResult(BaseResponse response) {
                activity.hideLoadingProgress();
                // Removal happens locally only after the server callback, so a failed request
                // leaves the rows in place.
                ShoppingCartBiz.removeSelected(groups, cartList);
                allSelected = ShoppingCartBiz.isSelectAllGroup(groups);
                notifyDataSetChanged();
                refreshCartSummary();
                notifySelectionChanged();
                if (MoveFav) {
                    YmToastUtils.showToast(activity, R.string.shopping_cart_move_fav_success);
                } else {
                    YmToastUtils.showToast(activity, R.string.del_success);
                }
            }

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            @Override
            public void onFailed(Throwable t, int errorCode) {
                activity.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                handleRemoveResult((BaseResponse) o);
            }
        }, MoveFav);
    }

    /**
     * Gives the host the shared dispatcher. The select-all, settle, move-to-favourites,
     * delete-all, go-home and coupon-header ids it handles are never bound inside this adapter, so
     * the host attaches this listener to those views.
     */
    public View.OnClickListener getAdapterListener() {
        return itemClickListener;
    }

    /**
     * 设置不同的商品分组，判断购买数量,判断使用哪种标签
     *
     * @param groups 商品列表
     */
    private void updateFirstItemFlags(List<ShoppingCartGroup> groups) {
        // First pass: in each group, marks the first item of every run of items that share a
        // pieces-discount id. The run flags decide where labels are drawn and how piece counts are
        // grouped.
        for (ShoppingCartGroup group : groups) {
            ArrayList<ShoppingCartItem> items = group.getShoppingCartItems();

            // Only groups whose first item has pieces-discount info are processed. Every item is
            // read through items.get(0), so a group must not be empty.
            if (items.get(0).getProduct().getProductDiscountInfo() != null
                    && items.get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount() != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        items.get(i).setFirstItemOfGroup(true);
                    } else {
                        // For example, discount ids A, A, B give first-of-run flags true, false,
                        // true.
                        String lastId = items.get(i - 1).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();
                        // The first item without the X_PIECES_Y_DISCOUNT type also starts a run of
                        // its own, which binding shows as a "not joined" label. The scan stops
                        // there, so later items keep their earlier flags.
                        if (items.get(i).getProduct().getProductDiscountInfo() == null
                                || items.get(i).getProduct().getProductDiscountInfo().getType() != ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                            items.get(i).setFirstItemOfGroup(true);
                            break;
                        }
                        String thisId = items.get(i).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();
                        items.get(i).setFirstItemOfGroup(!lastId.equals(thisId));
                    }
                }
            }
        }

        // Second pass: totals the counts of selected items in each run. These totals pick the
        // discount tier for every item in that run.
        for (ShoppingCartGroup group : groups) {
            ArrayList<ShoppingCartItem> items = group.getShoppingCartItems();
            if (items.get(0).getProduct().getProductDiscountInfo() != null
                    && items.get(0).getProduct().getProductDiscountInfo().getxPiecesDiscount() != null) {
                // One slot per first-flagged item, each starting at 0, so runs with no selected
                // items keep a total of zero.
                List<Integer> piecesCountList = new ArrayList<>();
                for (ShoppingCartItem item : items) {
                    if (item.isFirstItemOfGroup()) {
                        piecesCountList.add(0);
                    }
                }
                // fillPieces is the running total of the current run, and pos is that run's slot
                // in piecesCountList.
                int fillPieces = 0;
                int pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    ShoppingCartItem item = items.get(i);
                    if (item.getProduct().getProductDiscountInfo() == null
                            || item.getProduct().getProductDiscountInfo().getType() != ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                        // A non-discount item closes the current run with its total and ends the
                        // pass.
                        piecesCountList.set(pos, fillPieces);
                        break;
                    }
                    // Example: A (selected, 2), A (unselected, 3), B (selected, 1) gives totals
                    // [2, 1], because unselected counts are skipped and the boundary at B stores 2
                    // before restarting.
                    if (i == 0) {
                        if (item.isSelected()) {
                            fillPieces += item.getCount();
                        }
                    } else {
                        if (item.isFirstItemOfGroup()) {
                            piecesCountList.set(pos, fillPieces);
                            fillPieces = 0;
                            pos++;
                        }
                        if (item.isSelected()) {
                            fillPieces += item.getCount();
                        }
                    }
                }
                // Slots already start at 0, so only a nonzero final total needs writing.
                if (fillPieces != 0) {
                    piecesCountList.set(pos, fillPieces);
                }

                // Third pass: adds up saving times count for the selected items of each run and
                // writes the label onto the run's first item, whose index firstPos holds.
                int firstPos = 0;
                double fillPrice = 0;
                pos = 0;
                for (int i = 0; i < items.size(); i++) {
                    ShoppingCartItem item = items.get(i);
                    if (item.getProduct().getProductDiscountInfo() == null
                            || item.getProduct().getProductDiscountInfo().getType() != ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                        // A non-discount item ends the pass and writes the label for the run it
                        // closes.
                        updatePiecesDiscountLabel(items.get(firstPos), piecesCountList.get(pos), fillPrice);
                        break;
                    }
                    if (i == 0) {
                        if (item.isSelected()) {
                            // The unit price comes from the first sku entry when there is one,
                            // otherwise from the product. Binding and getStockCount use the same
                            // rule.
                            if (item.getProduct().getSkuInfo() != null && !item.getProduct().getSkuInfo().isEmpty()) {
                                double price = item.getProduct().getSkuInfo().get(0).getPrice();
                                double count = item.getCount();
                                // The saving depends on the whole run's selected pieces, not only
                                // this item's. For example, with a total of 3 pieces, a 10.00
                                // price at 90 percent and a count of 2, the run's saving grows by
                                // 2.0.
                                double unitSaving = computePiecesDiscountPrice(item, piecesCountList.get(pos), price);
                                fillPrice = fillPrice + unitSaving * count;
                            } else {
                                double price = item.getProduct().getPrice();
                                double count = item.getCount();
                                double unitSaving = computePiecesDiscountPrice(item, piecesCountList.get(pos), price);
                                fillPrice = fillPrice + unitSaving * count;
                            }

                        }
                    } else {
                        if (item.isFirstItemOfGroup()) {
                            // At a run boundary, the finished run's label is written before the
                            // position, the saving total and the first index move to the new run.
                            updatePiecesDiscountLabel(items.get(firstPos), piecesCountList.get(pos), fillPrice);
                            pos++;
                            fillPrice = 0;
                            firstPos = i;
                        }
                        if (item.isSelected()) {
                            if (item.getProduct().getSkuInfo() != null && !item.getProduct().getSkuInfo().isEmpty()) {
                                double price = item.getProduct().getSkuInfo().get(0).getPrice();
                                double count = item.getCount();
                                double unitSaving = computePiecesDiscountPrice(item, piecesCountList.get(pos), price);
                                fillPrice = fillPrice + unitSaving * count;
                            } else {
                                double price = item.getProduct().getPrice();
                                double count = item.getCount();
                                double unitSaving = computePiecesDiscountPrice(item, piecesCountList.get(pos), price);
                                fillPrice = fillPrice + unitSaving * count;
                            }
                        }
                    }
                }
                // Writes the label of the last run, which no boundary closed.
                updatePiecesDiscountLabel(items.get(firstPos), piecesCountList.get(pos), fillPrice);
            }
        }
    }

    /**
     * 显示不同样式的多件折扣规则标签
     *
     * @param item   购物车中的商品
     * @param pieces 购买数量
     */
    private void updatePiecesDiscountLabel(ShoppingCartItem item, int pieces, double fillPrice) {
        // Chooses the label wording from the run's selected pieces. Below the first tier, it shows
        // the first tier's pieces and the discount divided by ten, so 2 pieces at 90 read as 2 and
        // 9.0. At or above the last tier it shows the last tier's pieces and the saving, and in
        // between it shows the current tier's pieces and the saving.
        DiscountLabelType labelType;
        ArrayList<XPiecesDiscount.PiecesDiscount> piecesDiscounts = item.getProduct()
                .getProductDiscountInfo().getxPiecesDiscount().getPiecesDiscounts();

        if (pieces < piecesDiscounts.get(0).getPiesces()) {
            labelType = DiscountLabelType.LESS_THAN;
            labelType.formatDiscountDouble(piecesDiscounts.get(0).getPiesces(), piecesDiscounts.get(0).getDiscount() / 10.0);
        } else if (pieces >= piecesDiscounts.get(piecesDiscounts.size() - 1).getPiesces()) {
            labelType = DiscountLabelType.MORE_THAN;
            // Locale.ENGLISH keeps a dot as the decimal separator in the saving text whatever the
            // device locale, for example 3.00.
            labelType.formatDiscountString(piecesDiscounts.get(piecesDiscounts.size() - 1).getPiesces(), String.format(Locale.ENGLISH, "%.2f", fillPrice));
        } else {
            labelType = null;
            for (int i = 0; i < piecesDiscounts.size() - 1; i++) {
                if (pieces < piecesDiscounts.get(i).getPiesces() || pieces >= piecesDiscounts.get(i + 1).getPiesces()) {
                    continue;
                }
                labelType = DiscountLabelType.IN_RANGE;
                labelType.formatDiscountString(piecesDiscounts.get(i).getPiesces(), String.format(Locale.ENGLISH, "%.2f", fillPrice));
                break;
            }
        }
        // labelType stays null only when the in-between search finds no tier, and then the generic
        // description and more-text resources are used.
        item.setLabelDesc(labelType != null ? labelType.getDescText() : activity.getString(R.string.pieces_discount_desc));
        item.setLabelMore(labelType != null ? labelType.getMoreText() : activity.getString(R.string.pieces_discount_more));
    }

    /**
     * 设置数量
     *
     * @param isIncrement true添加， false减少
     * @param v
     */
    private void changeItemCount(boolean isIncrement, View v) {
        // The add and reduce buttons carry the bound item as their tag, and its stock comes from
        // getStockCount.
        ShoppingCartItem oldItem = (ShoppingCartItem) v.getTag();
        int itemCount = oldItem.getCount();
        int stockCount = getStockCount(oldItem);
        // An increment is refused once count reaches or exceeds stock. Binding clamps counts above
        // a nonzero stock, so the displayed count normally cannot pass it.
        if (isIncrement && (itemCount >= stockCount)) {
            //显示不能超过限购数量
            YmToastUtils.showToast(activity, R.string.pieces_discount_dont_buy);
            return;
        }
        // A decrement at a count of 1 does nothing. Binding also disables the reduce button at
        // that count.
        if (!isIncrement && itemCount == 1) {
            return;
        }

        //更新本地数据
        final ShoppingCartItem item = new ShoppingCartItem();
        // The change is applied to a copy with the same id, spec and product, so the bound row
        // changes only after the server confirms.
        item.setId(oldItem.getId());
        item.setSelectSpecId(oldItem.getSelectSpecId());
        item.setProduct(oldItem.getProduct());
        item.setCount(oldItem.getCount());
        // ShoppingCartBiz changes the copy's count in the chosen direction before it is sent.
        ShoppingCartBiz.addOrReduceGoodsNum(isIncrement, item);
        final ShoppingCartItem fOldItem = oldItem;

        ArrayList<ShoppingCartItem> updatedList = new ArrayList<>();
        updatedList.add(item);
        // 更新远程数据
        modifyCartItems(updatedList, new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(BaseResponse baseResponse) {
                // update UI
                fOldItem.setCount(item.getCount());
                notifyDataSetChanged();
                refreshCartSummary();
            }
        });
    }

    /**
     * Uses the first sku entry's stock when the sku list is non-empty, otherwise the product's
     * stock. updateItemCount, changeItemCount and binding all use this value as the upper limit.
     */
    private int getStockCount(ShoppingCartItem oldItem) {
        int stockCount;
        ArrayList<Spec> skuList = oldItem.getProduct().getSkuInfo();
        if (skuList != null && !skuList.isEmpty()) {
            stockCount = skuList.get(0).getStockCount();
        } else {
            stockCount = oldItem.getProduct().getStockCount();
        }
        return stockCount;
    }

    /**
     * True only when the server returned an item and ShoppingCartBiz finds it already in groups.
     * After a spec change, this means the old row is dropped instead of edited.
     */
    private boolean isItemInCart(ShoppingCartResult result) {
        return (result.getShoppingCartItem() != null && ShoppingCartBiz.isContain(groups, result.getShoppingCartItem()));
    }

    /**
     * Builds a one-element update list with the item's id and product and the newly chosen count
     * and spec id.
     */
    private ArrayList<ShoppingCartItem> buildCartItemList(ShoppingCartItem oldItem, int number, String specId) {

        ShoppingCartItem item;
        item = new ShoppingCartItem();
        item.setId(oldItem.getId());
        item.setProduct(oldItem.getProduct());
        item.setCount(number);
        item.setSelectSpecId(specId);

        ArrayList<ShoppingCartItem> updatedList = new ArrayList<>();
        updatedList.add(item);
        return updatedList;
    }

    /**
     * Returns an empty list for null or empty input, and otherwise the ids in the input's order.
     */
    private ArrayList<String> extractItemIds(ArrayList<ShoppingCartItem> cartList) {
        ArrayList<String> ids = new ArrayList<>();
        if (cartList == null || cartList.isEmpty()) {
            return ids;
        }
        for (ShoppingCartItem item : cartList) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Recomputes discount run flags and labels on the current groups first, then asks
     * ShoppingCartBiz for three summary strings. These are passed to onDataChange in array order,
     * and a null array or missing listener skips the callback.
     */
    private void refreshCartSummary() {
        updateFirstItemFlags(groups);
        String[] sumArr = ShoppingCartBiz.getShoppingCount(groups);
        if (cartChangeListener != null && sumArr != null) {
            cartChangeListener.onDataChange(sumArr[0], sumArr[1], sumArr[2]);
        }
    }

    /**
     * Replaces any showing selection dialog with a new one filled from the fetched product and the
     * cart item. OK submits only after validateSelected passes, and the click guard ignores
     * repeated taps.
     */
    private void showProductSelectDialog(final ShoppingCartItem item, final DetailProductResult result) {
        if (productSelectDialog != null && productSelectDialog.isShowing()) {
            productSelectDialog.dismiss();
        }
        productSelectDialog = new ProductSelectDialog(activity);

        productSelectDialog.setData(result.product, item);
        productSelectDialog.setOkListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (productSelectDialog.validateSelected()) {
                    submitSelectedSku(productSelectDialog, item);
                }
            }
        });
        productSelectDialog.show();
        productSelectDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fetches the product's sku info before any dialog opens, behind the loading indicator. The
     * dialog appears only for a succeeded result, and a failure just hides the indicator.
     */
    private void showSkuEditDialog(View v) {
        activity.showLoadingProgress();
        final ShoppingCartItem item = (ShoppingCartItem) v.getTag();
        ShoppingCartApis.getProductSkuInfo(item.product.id, new ResponseCallbackImpl() {
            public void handleSkuInfo(DetailProductResult result) {
                activity.hideLoadingProgress();
                if (result != null && result.isSucceeded()) {
                    showProductSelectDialog(item, result);
                }
            }

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            @Override
            public void onFailed(Throwable t, int errorCode) {
                activity.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                handleSkuInfo((DetailProductResult) o);
            }
        });
    }

    /**
     * Reads the chosen count, stock, spec, attributes and image out of the dialog before the
     * request, because the dialog is dismissed in the callback. On success, the local item is
     * either dropped or updated to match.
     */
    private void submitSelectedSku(final ProductSelectDialog dialog, final ShoppingCartItem oldItem) {
        final int number = dialog.getSelectNumber();
        final int stockCount = dialog.getStackCount();
        final String specId = dialog.getSelectedSpecId();
        final String specStr = dialog.getSelectedSpecStr();
        final ArrayList attrIds = dialog.getSelectedAttrIds();
        final String imageUrl = dialog.getSkuImageUrl();

        modifyCartItems(buildCartItemList(oldItem, number, specId), new OnRequestFinishedListener() {
            @Override
            public void onRequestFinished(BaseResponse baseResponse) {
                // The dialog closes only after the server accepts the change, so a failed request
                // leaves it open for another try.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (baseResponse instanceof ShoppingCartResult) {
                    ShoppingCartResult result = (ShoppingCartResult) baseResponse;
                    // When the server's item already exists in the cart, the old row is removed
                    // instead of being edited.
                    if (isItemInCart(result)) {
                        ShoppingCartBiz.removeSelected(groups, oldItem);
                    } else {
                        // 更新本地属性
                        oldItem.setCount(number);
                        // Otherwise the old item is updated in place with the confirmed count,
                        // spec id and spec text.
                        oldItem.setSelectSpecId(specId);
                        oldItem.getProduct().setSpecStr(specStr);
                        // Drops the first sku entry and appends the selected spec, which is where
                        // binding reads price and stock from.
                        oldItem.getProduct().getSkuInfo().remove(0);
                        oldItem.getProduct().getSkuInfo().add(dialog.getSelectedSpec());
                        if (attrIds != null && !attrIds.isEmpty()) {
                            oldItem.getProduct().getSkuInfo().get(0).setAttributeIds(attrIds);
                        }
                        // The stock reported by the dialog becomes the new limit for later count
                        // changes.
                        oldItem.getProduct().getSkuInfo().get(0).setStockCount(stockCount);
                        // The sku image replaces both the main image URL and its thumbnail, which
                        // binding shows.
                        oldItem.getProduct().getMainImage().setUrl(imageUrl);
                        oldItem.getProduct().getMainImage().setThumb_url(imageUrl);

                    }

                }
                // Redraws in every success case. modifyCartItems then recomputes the summary once
                // this listener returns.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps a reference to the caller's list, so later in-place changes made here show in that
     * list too. Labels and totals are then recomputed for the new data.
     */
    public void setList(List<ShoppingCartGroup> groupList) {
        this.groups = groupList;
        refreshCartSummary();
    }

    private void startOrderConfirm(CheckoutResult result) {
        UiNavigation.ShoppingCartItemParam params = new UiNavigation.ShoppingCartItemParam();
        params.productId = "1";
        UiNavigation.startOrderConfirmActivity(activity, result, "1");
    }

    /**
     * Sends the selected items for checkout. A succeeded result with no returned items goes
     * straight to order confirmation. Returned items are treated as unavailable: as many as were
     * sent shows the all-unavailable notice, and fewer shows the partial notice, so 3 selected
     * with 1 returned asks whether to continue.
     */
    private void checkout() {
        final ArrayList<ShoppingCartItem> cartList = ShoppingCartBiz.getSelectGoods(groups);
        activity.showLoadingProgress();
        CheckoutApis.checkoutShoppingCartItems(cartList, new ResponseCallbackImpl() {
            public void handleCheckout(CheckoutResult result) {
                activity.hideLoadingProgress();
                if (result.isSucceeded()) {
                    // An empty or missing returned item list means nothing was rejected.
                    if (result.getShoppingCartItems() == null || result.getShoppingCartItems().isEmpty()) {
                        startOrderConfirm(result);
                    } else {
                        // Uses greater-or-equal, so a returned list at least as long as the
                        // selection counts as all unavailable.
                        if (result.getShoppingCartItems().size() >= cartList.size()) {
                            showAllUnavailableDialog(result);
                        } else {
                            showExistUnavailableDialog(result);
                        }
                    }
                } else {
                    // A failed checkout that lists items shows the server message and passes the
                    // result to the host. A failure with no listed items only hides the indicator.
                    if (result.getShoppingCartItems() != null && !result.getShoppingCartItems().isEmpty()) {
                        //有库存不足的商品
                        YmToastUtils.showToast(activity, result.serverMsg);
                        if (requestFinishedListener != null) {
                            requestFinishedListener.onRequestFinished(result);
                        }
                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return activity;
            }

            @Override
            public void onFailed(Throwable t, int errorCode) {
                activity.hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                handleCheckout((CheckoutResult) o);
            }
        });
    }

    /**
     * Sets the adapter flag and each item's editing state through ShoppingCartBiz, then redraws so
     * rows switch between their normal and editing layouts.
     */
    public void setIsEdit(boolean isEdit) {
        this.editMode = isEdit;
        ShoppingCartBiz.setAllEdited(groups, isEdit);
        notifyDataSetChanged();
    }

    public void setOnRequestFinishedListener(OnRequestFinishedListener listener) {
        this.requestFinishedListener = listener;
    }

    /**
     * Serves two roles: the host's checkout callback, and the internal completion callback that
     * modifyCartItems calls only on success.
     */
    public interface OnRequestFinishedListener {
        public void onRequestFinished(BaseResponse result);
    }

    public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener listener) {
        this.cartChangeListener = listener;
    }

    /**
     * Binds one item row. The order matters: the count is clamped before it is displayed, the
     * label uses the flags and text that refreshCartSummary computed, and tags are set before the
     * shared listener is attached.
     */
    private void updateChildView(final ChildViewHolder holder, List<ShoppingCartItem> items, final int groupPosition, final int childPosition) {
        final ShoppingCartItem cartItem = items.get(childPosition);
        boolean isChecked = cartItem.isSelected();
        final boolean isEdited = cartItem.isEditing();
        final boolean isFirstItem = cartItem.isFirstItemOfGroup();
        Product product = cartItem.getProduct();

        int count = cartItem.getCount();
        int stockCount = getStockCount(cartItem);

        // A count above a nonzero stock is lowered in the model itself, without a server call. For
        // example, a count of 5 with a stock of 3 shows 3, and a stock of 0 leaves 5.
        if (count > stockCount && stockCount != 0) {
            cartItem.setCount(stockCount);
            count = stockCount;
        }
        // The discount label row appears only on the first item of a run. The group's first child
        // gets a negative px22 top margin and other children none.
        if (isFirstItem) {
            holder.labelLayout.setVisibility(View.VISIBLE);
            LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) holder.labelLayout.getLayoutParams();
            if (childPosition == 0) {
                layoutParams.topMargin = -activity.getResources().getDimensionPixelSize(R.dimen.px22);
            } else {
                layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.px0);
            }
            // Pieces-discount items show a merchant or platform title plus the description and
            // more-text stored on the item. Tapping the label opens the discount's goods page with
            // its id and description.
            if (product.getProductDiscountInfo() != null
                    && product.getProductDiscountInfo().getType() == ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                holder.labelTypeView.setVisibility(View.VISIBLE);
                holder.labelTypeStableView.setVisibility(View.VISIBLE);
                holder.labelMoreView.setVisibility(View.VISIBLE);
                String title = product.getProductDiscountInfo().getxPiecesDiscount().getType() == XPiecesDiscount.Type.MERCHANT ?
                        activity.getString(R.string.merchant) : activity.getString(R.string.plateform);
                holder.labelTypeView.setText(title);
                String desc = cartItem.getLabelDesc();
                holder.labelDescView.setText(desc);
                String moreText = cartItem.getLabelMore();
                holder.labelMoreView.setText(moreText);
                holder.labelLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        XPiecesDiscount discount = cartItem.getProduct()
                                .getProductDiscountInfo().getxPiecesDiscount();
                        CommonPageOfGoodsActivity.start(activity, discount.getId(), discount.getDesc());
                    }
                });
            } else {
                // A first-of-run item without a pieces discount shows the "not joined" text and no
                // click action.
                holder.labelTypeView.setVisibility(View.GONE);
                holder.labelTypeStableView.setVisibility(View.GONE);
                holder.labelDescView.setText(R.string.pieces_discount_not_join);
                holder.labelMoreView.setVisibility(View.GONE);
                holder.labelLayout.setOnClickListener(null);
            }
        } else {
            holder.labelLayout.setVisibility(View.GONE);
        }
        String quantity = "" + count;
        holder.numView.setText(String.format("x %s", quantity));
        holder.countView.setText(quantity);

        // Matches the check in changeItemCount, which also ignores a reduce at 1.
        if (count <= 1) {
            holder.reduceButton.setEnabled(false);
        } else {
            holder.reduceButton.setEnabled(true);
        }


        String specText = product.getSpecStr(); // sku text.
        String statusDesc = cartItem.getStateDesc();
        String title = product.getName();

        // The shared listener's tv_invalid_tag case parses this string back into the two
        // positions.
        holder.checkView.setTag(groupPosition + "," + childPosition);

        //限时折扣商品的标题带角标
        if (product.getProductDiscountInfo() != null && product.getProductDiscountInfo().getType() == ProductDiscountInfo.DiscountType.TIME_LIMITED) {
            holder.titleView.setText(SpanUtils.getCornerSpan(activity, title, activity.getString(R.string.common_limit_discount))); // 商品名称
        } else {
            holder.titleView.setText(title); // 商品名称
        }
        holder.titleEditView.setText(title); // 商品名称
        // Price follows the same first-sku-else-product rule as the discount and stock code.
        double price = 0;
        if (product.getSkuInfo() != null && !product.getSkuInfo().isEmpty()) {
            price = product.getSkuInfo().get(0).price;
        } else {
            price = product.getPrice();
        }

        RichTextUtils.setPriceTextSpannable(holder.priceView, PriceUtils.formatPrice(price),
                R.style.Font24C33, R.style.Font30C33, R.style.Font24C33);
        RichTextUtils.setPriceTextSpannable(holder.priceEditView, PriceUtils.formatPrice(price),
                R.style.Font24C33, R.style.Font30C33, R.style.Font24C33);

        // With no spec text, the editing layout shows the title in place of the sku editor.
        if (TextUtils.isEmpty(specText)) {
            holder.skuView.setVisibility(View.GONE); //规格
            holder.skuEditLayout.setVisibility(View.GONE); //编辑框的sku
            holder.titleEditView.setVisibility(View.VISIBLE);
        } else {
            holder.titleEditView.setVisibility(View.GONE);
            holder.skuView.setVisibility(View.VISIBLE); //规格
            holder.skuView.setText(specText); //规格
            holder.skuEditLayout.setVisibility(View.VISIBLE); //编辑框的sku
            holder.skuEditView.setText(specText); //编辑框的sku
        }
        // The stock status line appears only when the item has a status description.
        if(TextUtils.isEmpty(statusDesc)) {
            holder.stockStatusView.setVisibility(View.GONE);
        }else {
            holder.stockStatusView.setVisibility(View.VISIBLE);
            holder.stockStatusView.setText(statusDesc);
        }

        // A purchase limit shows only when the discount info gives a positive limit count.
        if (product.getProductDiscountInfo() != null && product.getProductDiscountInfo().getLitimedCount() > 0) {
            holder.limitedStatusView.setVisibility(View.VISIBLE);
            holder.limitedStatusView.setText(holder.limitedStatusView.getResources().getString(R.string.limited_num_1, product.getProductDiscountInfo().getLitimedCount()));
        } else {
            holder.limitedStatusView.setVisibility(View.GONE);
        }
        // 控件点击事件用
        holder.picView.setImageUrl(cartItem.getProduct().getMainImage().getThumb_url()); //图片
        // Every clickable child carries the bound item, which the shared listener casts back from
        // the tag.
        holder.addButton.setTag(cartItem);
        holder.reduceButton.setTag(cartItem);
        holder.deleteButton.setTag(cartItem);
        holder.skuEditLayout.setTag(cartItem);
        holder.contentView.setTag(cartItem);
        holder.picView.setTag(cartItem);
        holder.countView.setTag(cartItem);

        // 设置是否勾选等状况
        ShoppingCartBiz.checkItem(isChecked, holder.checkView);
        // Drawing an unchecked row clears allSelected and its group's selected flag and notifies
        // the listener. This runs again each time such a row is bound.
        if (!isChecked) {
            allSelected = false;
            groups.get(groupPosition).setGroupSelected(false);
            notifySelectionChanged();
        }

        // 是否是编辑状态的变化
        if (isEdited) {
            // INVISIBLE keeps the product info's space in the layout, so the row keeps its height
            // while the edit controls show.
            holder.productInfoLayout.setVisibility(View.INVISIBLE);
            holder.editStatusLayout.setVisibility(View.VISIBLE);
        } else {
            holder.productInfoLayout.setVisibility(View.VISIBLE);
            holder.editStatusLayout.setVisibility(View.GONE);
        }
        // The grey separator closes the group after its last child.
        if (childPosition == items.size() - 1) {
            holder.separateGreyView.setVisibility(View.VISIBLE);
        } else {
            holder.separateGreyView.setVisibility(View.GONE);
        }
        // The white separator sits between items of the same run, and the first item of a run has
        // none because its label row is shown instead.
        if (cartItem.isFirstItemOfGroup()) {
            holder.separateWhiteView.setVisibility(View.GONE);
        } else {
            holder.separateWhiteView.setVisibility(View.VISIBLE);
        }

        //添加监听
        holder.checkView.setOnClickListener(itemClickListener);
        holder.deleteButton.setOnClickListener(itemClickListener);
        holder.addButton.setOnClickListener(itemClickListener);
        holder.reduceButton.setOnClickListener(itemClickListener);
        holder.skuEditLayout.setOnClickListener(itemClickListener);
        holder.contentView.setOnClickListener(itemClickListener);
        holder.picView.setOnClickListener(itemClickListener);
        holder.countView.setOnClickListener(itemClickListener);

        // A long press outside the editing state offers to delete a copy that carries only this
        // item's id.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!cartItem.isEditing()) {
                    ArrayList<ShoppingCartItem> cartList = new ArrayList<>();
                    ShoppingCartItem itemToDelete = new ShoppingCartItem();
                    itemToDelete.setId(cartItem.getId());
                    cartList.add(itemToDelete);
                    confirmDelete(cartList);
                }
                // Returning true consumes the long press, so the ordinary click on this view does
                // not fire on release.
                return true;
            }
        });
    }

    /**
     * Holds the child row's views, looked up once per inflated row. Fields under the edit heading
     * belong to the editing layout.
     */
    private static class ChildViewHolder {
        LinearLayout labelLayout;
        TextView labelTypeView;
        TextView labelTypeStableView;
        TextView labelDescView;
        TextView labelMoreView;

        View contentView;
        TextView titleView;
        TextView skuView;
        WebImageView picView;
        ImageView checkView;
        LinearLayout productInfoLayout;
        RelativeLayout editStatusLayout;
        TextView titleEditView;
        ImageView addButton;
        ImageView reduceButton;
        TextView deleteButton;
        TextView priceView;
        TextView numView;
        TextView countView;
        View separateWhiteView;
        View separateGreyView;

        // edit view
        TextView priceEditView;
        View skuEditLayout; //sku
        TextView skuEditView; //sku
        TextView stockStatusView;
        TextView limitedStatusView;
    }

    /**
     * Holds the seller header's views, looked up once per inflated header.
     */
    private class GroupViewHolder {
        TextView shopNameView;
        ImageView checkBox;
        ImageView msgButton;
        TextView couponsView;
    }

}
