/*
 * Inflates one product row of an order into a given parent and fills it from a shopping cart item
 * and its order. setData picks what to show by the activity that hosts the views: the current
 * price on the order confirm screen and the original price elsewhere, a discount amount only on
 * the price-modify screen, and refund buttons only on the order detail screen. Removing an item
 * that carries a state description changes the order's item list and product sum, hides the row,
 * and then calls the listener set through setRemoveOrderListener. The constructor's position only
 * changes the label margin of the first row.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.XPiecesDiscount;
import com.bravero.ymctoc.ui.activity.OrderConfirmActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderModifyPriceActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.activity.RefundDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

/**
 * Plain holder that extends nothing; each instance owns exactly one inflated row, already attached
 * to its parent by the constructor.
 */
public class ProductItemViewHolder {
    /**
     * Optional callback, run only after a removal has already updated the order and hidden the
     * row; null means nothing is notified.
     */
    private View.OnClickListener removeOrderListener;
    private final View rootView;
    private LinearLayout labelLayout;
    private TextView labelTypeText;
    private TextView labelTypeStableText;
    private TextView labelDescText;
    private WebImageView productImage;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView skuText;
    private TextView goodsNumberText;
    private TextView exceptionText;
    private TextView removeButton;
    private View exceptionLayout;
    private TextView discountAmountText;
    private TextView noReasonReturnText;
    private TextView refundButton;
    /**
     * Kept between taps so a new dialog is built only when none exists yet or the previous one is
     * no longer showing.
     */
    private RefundApplyDialog refundDialog;

    /**
     * Index of this row within its parent, set by the constructor; only the value 0 changes
     * layout, by pulling the group label upward.
     */
    private int position = -1;

    public ProductItemViewHolder(Context context, ViewGroup parent, int position) {
        // With a null root the layout's own root layout params are dropped; addView then gives the
        // row the parent's default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.order_confirm_product_item, null);
        parent.addView(rootView);

        this.position = position;
        labelLayout = (LinearLayout) rootView.findViewById(R.id.ll_label);
        labelTypeText = (TextView) rootView.findViewById(R.id.tv_label_type);// 平台
        labelTypeStableText = (TextView) rootView.findViewById(R.id.tv_label_type_stable);
        labelDescText = (TextView) rootView.findViewById(R.id.tv_label_desc); // 描述文字
        productImage = (WebImageView) rootView.findViewById(R.id.product_image);
        productNameText = (TextView) rootView.findViewById(R.id.product_name);
        productPriceText = (TextView) rootView.findViewById(R.id.product_price);
        skuText = (TextView) rootView.findViewById(R.id.tv_product_sku);
        noReasonReturnText = (TextView) rootView.findViewById(R.id.tv_product_no_reason_return);
        goodsNumberText = (TextView) rootView.findViewById(R.id.goods_number);
        exceptionText = (TextView) rootView.findViewById(R.id.exception_textview);
        removeButton = (TextView) rootView.findViewById(R.id.remove_btn);
        exceptionLayout = rootView.findViewById(R.id.exception_handle_layout);
        discountAmountText = (TextView) rootView.findViewById(R.id.discount_amount);
        refundButton = (TextView) rootView.findViewById(R.id.order_detail_refund_btn);
    }

    public void setData(final ShoppingCartItem item, final Order order) {
        // Shortcut that shows the platform label and the full group label.
        setData(item, order, true, true);
    }

    /**
     * 填充商品信息
     *
     * @param item
     * @param order
     * @param showPlatformLabel 为 false 时隐藏平台活动标签
     * @param showFullInfo 为 true 时分组首项显示活动标签
     */
    public void setData(final ShoppingCartItem item, final Order order, boolean showPlatformLabel, boolean showFullInfo) {

        // Only the first item of a group, and only with showFullInfo, shows the activity label;
        // every other row hides it.
        if (item.isFirstItemOfGroup() && showFullInfo) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelLayout.getLayoutParams();
            if (position == 0) {
                // For the first row the label is moved up by the px22 dimension, as a negative top
                // margin set directly on its existing params.
                params.topMargin = -rootView.getResources().getDimensionPixelSize(R.dimen.px22);
            }
            labelLayout.setVisibility(View.VISIBLE);

            // An X-pieces-Y discount shows the platform or merchant type text plus its
            // description; any other or missing discount hides both type texts and shows the "not
            // joined" text instead.
            if (item.getProduct().getProductDiscountInfo() != null && item.getProduct().getProductDiscountInfo().getType() == ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                if (item.getProduct().getProductDiscountInfo().getxPiecesDiscount().getType() == XPiecesDiscount.Type.PLATEFORM) {
                    labelTypeText.setText(R.string.plateform);
                    // A platform label is hidden again when showPlatformLabel is false, overriding the VISIBLE
                    // set above. A merchant label stays visible either way.
                    if (!showPlatformLabel) {
                        labelLayout.setVisibility(View.GONE);
                    }
                } else {
                    labelTypeText.setText(R.string.merchant);
                }
                labelTypeText.setVisibility(View.VISIBLE);
                labelTypeStableText.setVisibility(View.VISIBLE);
                labelDescText.setText(item.getProduct().getProductDiscountInfo().getxPiecesDiscount().getDesc());
            } else {
                labelTypeText.setVisibility(View.GONE);
                labelTypeStableText.setVisibility(View.GONE);
                labelDescText.setText(R.string.pieces_discount_not_join);
            }
        } else {
            labelLayout.setVisibility(View.GONE);

        }
        // Reads product, mainImage and name directly, so all must be non-null here.
        productImage.setImageUrl(item.product.mainImage.getImageUrl());
        productNameText.setText(item.product.name);
        double price;
        // The host activity decides the price: OrderConfirmActivity shows getPrice, every other
        // screen shows getOriPrice.
        if (productPriceText.getContext() instanceof OrderConfirmActivity) {
            price = item.product.getPrice();
        } else {
            price = item.product.getOriPrice();
        }
        // Above 10000.0 the price is plain formatted text, e.g. 12000.5 goes through
        // CTOCUtils.formatPrice, while 99.9 gets the rich-text price span.
        if (price > 10000.0) {
            productPriceText.setText(CTOCUtils.formatPrice(price));
        } else {
            RichTextUtils.setProductTextSpannable(productPriceText, price);
        }

        if (discountAmountText.getContext() instanceof OrderModifyPriceActivity) {
            // The discount is the original minus the current price, e.g. 120.0 - 100.0 shows 20.0;
            // a zero difference hides the text inside setDiscountAmount.
            setDiscountAmount(item.product.getOriPrice() - item.product.getPrice());
        } else {
            discountAmountText.setVisibility(View.GONE);
        }


        // An empty spec string hides the SKU text.
        if (TextUtils.isEmpty(item.getProduct().getSpecStr())) {
            skuText.setVisibility(View.GONE);
        } else {
            skuText.setText(item.getProduct().getSpecStr());
        }

        // 无理由退货说明
        if (!TextUtils.isEmpty(item.getProduct().noReasonReturnDesc)) {
            noReasonReturnText.setText(item.getProduct().noReasonReturnDesc);
        }

        // The item count is shown as a plain number.
        goodsNumberText.setText(String.valueOf(item.count));

        // A non-empty state description marks the item as unusable in this order; it shows the
        // exception area with a remove button.
        if (!TextUtils.isEmpty(item.getStateDesc())) {
            exceptionLayout.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            exceptionText.setText(item.getStateDesc());
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The order of steps matters: the item leaves the list, productSum drops by
                    // price times count (25.0 x 3 takes off 75.0), the row is hidden, and only
                    // then is the listener called, so it sees the updated order.
                    order.getShoppingCartItems().remove(item);
                    order.productSum -= item.getProduct().getPrice() * item.getCount();
                    rootView.setVisibility(View.GONE);
                    if (removeOrderListener != null) {
                        removeOrderListener.onClick(v);
                    }

                }
            });
        } else {
            exceptionLayout.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
        // The product image opens the product detail page only when the order has a state.
        if (order.state != null) {
            final String tracing = item.getProduct().tracing;
            productImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ProductDetailActivity.startActivity(v.getContext(), item.getProduct().getId(), tracing, item.getProduct().tracking);
                }
            });
        }

        if (exceptionLayout.getContext() instanceof OrderDetailActivity) {//只在订单详情中做退款操作
            // Refund actions are offered only when the order's buyer is the logged-in user.
            final boolean isCurrentUser = LoginUserManager.getInstance().isCurrentUser(order.getBuyer());

            // Three cases: refundable and own order shows the apply button; no refund requested
            // hides the button; any other refund state shows a refund-detail button.
            if (item.canRefund && isCurrentUser) {//显示退款按钮，并可点击
                refundButton.setVisibility(View.VISIBLE);
                refundButton.setText(R.string.refund_goods);
                refundButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(final View v) {
                        if ((refundDialog == null || !refundDialog.isShowing())) {
                            // The dialog is anchored at the bottom; choosing an apply type hands
                            // it to the host OrderDetailActivity, which is safe to cast because
                            // this branch runs only on that screen.
                            refundDialog = new RefundApplyDialog(v.getContext()).setGravity(Gravity.BOTTOM).addBottom2TopAnim().builder();
                            refundDialog.setOnItemClickListener(new RefundApplyDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int applyType) {
                                    ((OrderDetailActivity) v.getContext()).startRefundActivity(item, applyType, true);
                                }
                            });
                            refundDialog.show();
                        }
                    }
                });
            } else if (item.refundState == BaseRefund.RefundState.UN_REQUEST_REFUND) {//不显示退款按钮
                refundButton.setVisibility(View.GONE);
            } else {//查看退款详情按钮
                refundButton.setText(R.string.btn_refund_detail);

                refundButton.setVisibility(View.VISIBLE);
                refundButton.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // An empty refundId makes the detail button do nothing.
                        if (!TextUtils.isEmpty(item.refundId)) {
                            //退款详情页
                            RefundDetailActivity.startRefundDetailActivity(v.getContext(), item.refundId);
                        }
                    }
                });
            }

        }

    }

    public void setDiscountAmount(double amount) {
        // The amount is formatted by PriceUtils and wrapped by the format_brackets string; zero
        // hides the text, and any other value, negative included, shows it.
        discountAmountText.setText(YmApp.getInstance().getString(R.string.format_brackets, PriceUtils.formatPrice(amount)));
        discountAmountText.setVisibility(amount == 0 ? View.GONE : View.VISIBLE);
    }

    public void setRemoveOrderListener(View.OnClickListener removeOrderListener) {
        // Replaces any earlier listener; null turns notification off.
        this.removeOrderListener = removeOrderListener;
    }
}
