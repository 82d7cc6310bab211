/*
 * Backs a ListView of orders, drawing each row through an inner holder and running the actions its
 * buttons offer. The holder fills a row from its order and chooses up to three action buttons by
 * order state. Clicks go to server calls through OrderApis, and on success the adapter edits the
 * order in place and redraws. Once setPayBottomView has attached a bottom bar, rows get
 * checkboxes, and refreshSelection folds the checked orders into payment and the bar's total.
 * Paying first asks the server for related orders, then pays them alone or merged, showing a
 * dialog when the server adds orders.
 */
package com.bravero.ymctoc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.RelativeOrdersResult;
import com.bravero.ymctoc.net.model.BaseRefund;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.Payment;
import com.bravero.ymctoc.net.model.ProductDiscountInfo;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LogisticDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.activity.OrderListActivity;
import com.bravero.ymctoc.ui.activity.PrivateMsgTalkingActivity;
import com.bravero.ymctoc.ui.activity.RateCommitActivity;
import com.bravero.ymctoc.ui.activity.RateCommitAgainActivity;
import com.bravero.ymctoc.ui.activity.UserProfileActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.BaseListFragment;
import com.bravero.ymctoc.ui.util.OrderCouponHelper;
import com.bravero.ymctoc.ui.widget.PayOrderRelateInfoDialog;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The context must be a BaseActivity for the action callbacks and an OrderListActivity for the pay
 * query, because both are cast from it without a check.
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private BaseListFragment fragment;

    /**
     * Backing list for the rows. getData hands out this same list, so callers fill or change it in
     * place and then call notifyDataSetChanged themselves.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    /**
     * Set only by setPayBottomView. While false, bind leaves the row checkboxes untouched and
     * refreshSelection is never reached from a row.
     */
    private boolean bottomViewSet;
    private CheckBox checkBox;
    private TextView paySumText;
    /**
     * Built from the checked rows by refreshSelection and replaced by payMergedOrders. The pay
     * button only tests that it holds at least one order.
     */
    private Payment payment;
    /**
     * Holds the deduplicated orders from the last related-orders query. It is cleared and refilled
     * on each successful query.
     */
    private ArrayList<Order> payOrders = new ArrayList<Order>();
    private RequestListener requestListener;

    /**
     * Select-all handler: it copies the bottom checkbox state onto every order, recomputes the
     * total, and redraws so each row checkbox matches.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (Order order : orders) {
                order.isSelected = isChecked;
            }
            refreshSelection();
            notifyDataSetChanged();
        }
    };

    /**
     * Tags a payment request as a single order or a merged selection. Each constant is one shared
     * instance, so an order set on Alone stays there until the next setOrder call.
     */
    public enum PayType {
        Alone, Multiple;
        Order order;

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }
    }

    public OrderListAdapter(Context context, BaseListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Rebuilds payment from scratch on each call by summing getPaySum over the checked orders. For
     * example, with three orders where 10.5 and 4.5 are checked, the sum is 15.0 and isAll ends
     * false. An empty list leaves isAll true, so select-all shows checked. It reads checkBox and
     * paySumText, so setPayBottomView must run first.
     */
    private void refreshSelection() {
        payment = new Payment();
        payment.orders = new ArrayList<Order>();
        double sum = 0;
        boolean isAll = true;
        for (Order order : orders) {
            if (order.isSelected) {
                sum += order.getPaySum();
                payment.orders.add(order);
            }
            isAll = order.isSelected && isAll;
        }
        payment.sum = sum;
        // The select-all listener is detached while its state is set. Otherwise unchecking one row
        // would fire checkedChangeListener and uncheck every order.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isAll);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        RichTextUtils.setSumTextSpannable(paySumText, sum);
    }

    /**
     * Merged pay: it needs at least one checked order and joins the checked ids with commas. For
     * example, ids a and b build "a,b," and the trailing comma is removed to give "a,b".
     */
    private View.OnClickListener payClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (payment == null || payment.orders == null || payment.orders.isEmpty()) {
                YmToastUtils.showToast(context, R.string.order_merge_pay_prompt);
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i <orders.size() ; i++) {
                if (orders.get(i).isSelected) {
                    stringBuilder.append(orders.get(i).getId()).append(",");
                }
            }
            // The trailing-comma test also works as a non-empty check, so the query only runs when
            // at least one id was appended.
            if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                queryRelatedOrdersAndPay(PayType.Multiple, OrderApis.CouponAction.pay, stringBuilder.toString());
            }
        }
    };

    @Override
    public int getCount() {
        return orders.size();
    }

    public ArrayList<Order> getData(){
        return orders;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, so an existing view already carries its holder as its tag and is
        // rebound instead of inflated again.
        OrderViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            holder = new OrderViewHolder();
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }

        // Only the first row shows the head line. Recycled views must have it hidden again
        // explicitly, so both branches set it.
        if (position == 0) {
            holder.listLineHead.setVisibility(View.VISIBLE);
        } else {
            holder.listLineHead.setVisibility(View.GONE);
        }

        // setPosition runs before bind so every listener set during bind reads the row's current
        // position.
        holder.setPosition(position);
        holder.bind(orders.get(position));
        return view;
    }

    private class OrderViewHolder {

        @From(R.id.checkbox)
        CheckBox itemCheckBox;

        @From(R.id.order_list_line_head)
        View listLineHead;

        @From(R.id.order_seller_avatar)
        WebImageView sellerAvatar;

        @From(R.id.tv_seller_name)
        TextView sellerName;

        @From(R.id.iv_talk_with_seller)
        View talkButton;

        @From(R.id.tv_order_status)
        TextView statusText;

        @From(R.id.ll_container)
        LinearLayout container;

        @From(R.id.tv_freight)
        TextView freightText;

        @From(R.id.tv_price_sum)
        TextView priceSumText;

        @From(R.id.order_btn1)
        Button button1;

        @From(R.id.order_btn2)
        Button button2;

        @From(R.id.order_btn3)
        Button button3;

        @From(R.id.order_operation_layout)
        LinearLayout operationLayout;

        private void bindViews(View v) {
            Injector.inject(this, v);

            v.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opens the order detail for the row with request code 10024 and the row
                    // position, the same call the show button makes.
                    OrderDetailActivity.startActivityForResult(fragment, order, 10024, OrderViewHolder.this.position);
                }
            });
        }

        /**
         * Expects button1, button2 and button3 in that order. All three are hidden and re-enabled
         * first because a recycled row may still show buttons from an earlier order. States not
         * listed leave all three hidden while the layout stays visible.
         */
        private void updateButtons(TextView... textViews) {
            for (TextView textView : textViews) {
                textView.setVisibility(View.GONE);
                textView.setEnabled(true);
            }
            operationLayout.setVisibility(View.VISIBLE);
            switch (order.state) {
                case READY_TO_PAY:
                    setPayButton(textViews[0]);
                    break;
                case READY_TO_SEND_GOODS:
                    // Waiting for shipment: the third slot shows the order. The second slot shows
                    // the reminder only for VISIBLE or UNABLE; other reminder states leave it
                    // hidden.
                    setShowButton(textViews[2]);
                    if (order.getRemindDeliveryState() == Order.RemindDeliveryState.VISIBLE
                            || order.getRemindDeliveryState() == Order.RemindDeliveryState.UNABLE) {
                        setRemindButton(textViews[1]);
                    }
                    break;
                case WAITING_TO_RECEIVE_GOODS:
                    setProlongButton(textViews[0]);
                    setLogisticButton(textViews[1]);
                    setConfirmButton(textViews[2]);
                    break;
                case ORDER_COMPLETE:
                    setRateButton(textViews[0]);
                    setDeleteButton(textViews[1]);
                    break;
                case ORDER_CANCELED:
                    setDeleteButton(textViews[0]);
                    break;
            }
        }

        /**
         * One shared listener per holder: when the order does not allow confirming receipt, the
         * click only shows a prompt instead of opening the dialog.
         */
        private NoDoubleClickListener confirmReceiveListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (order.getConfirmReceiveGoodsFlag()) {
                    confirmReceive(order);
                } else {
                    YmToastUtils.showToast(context, R.string.confirm_receive_good_have_refund_content_prompt);
                }
            }
        };

        private void setPayButton(TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.pay);
            b.setTextColor(context.getResources().getColor(R.color.common_topic));
            b.setBackgroundResource(R.drawable.bg_white_light_blue_selector);
            b.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // The order is stored on the shared Alone constant before the query starts;
                    // the query itself receives only the order id.
                    PayType.Alone.setOrder(order);
                    queryRelatedOrdersAndPay(PayType.Alone, OrderApis.CouponAction.pay, order.id);
                }
            });
        }

        private void setShowButton(TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.order_list_show);
            b.setTextColor(context.getResources().getColorStateList(R.color.text_c_49_c_99_selector));
            b.setBackgroundResource(R.drawable.bg_white_c_f6_selector);
            b.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OrderDetailActivity.startActivityForResult(fragment, order, 10024, OrderViewHolder.this.position);
                }
            });
        }

        /**
         * Starts disabled, and only VISIBLE enables it and attaches a click handler. UNABLE shows
         * a disabled button.
         */
        private void setRemindButton(final TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.remindd_deliver_goods);
            b.setTextColor(context.getResources().getColorStateList(R.color.text_c_49_c_99_selector));
            b.setBackgroundResource(R.drawable.bg_white_c_f6_selector);

            b.setEnabled(false);
            if (order.getRemindDeliveryState() == Order.RemindDeliveryState.VISIBLE) {
                b.setEnabled(true);
                b.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ((BaseActivity)context).showLoadingProgress();
                        OrderApis.reminelivery(order.getId(), new ResponseCallbackImpl() {
                            public void handleResult(BaseResponse response) {
                                if (response != null && response.isSucceeded()) {
                                    YmToastUtils.showToast(context, R.string.remind_delivery_ok);
                                    // Setting the order to UNABLE keeps the button disabled when
                                    // the row is rebound later, not only on this view.
                                    order.setRemindDeliveryState(Order.RemindDeliveryState.UNABLE);
                                    b.setEnabled(false);
                                    ((BaseActivity)context).hideLoadingProgress();
                                } else {
                                    ((BaseActivity)context).hideLoadingProgress();
                                }
                            }

                            @Override
                            public void onSuccess(Object response ){
                                handleResult((BaseResponse) response);
                            }

                            @Override
                            public void onFailed(Throwable throwable, int code) {
                                // Shows the throwable's message when there is one, else the
                                // generic failure text, and hides the progress in both cases.
                                YmToastUtils.showToast(context, (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) ? throwable.getMessage() : context.getString(R.string.operate_failed));
                                ((BaseActivity)context).hideLoadingProgress();
                            }

                            @Override
                            public Object getContextOrFragment() {
                                return context;
                            }
                        });
                    }
                });
            }
        }

        /**
         * Shown only while prolongReceiveGoods is 0. prolongReceive sets it to 1 on success, which
         * hides the button on the next redraw.
         */
        private void setProlongButton(TextView b) {
            if (order.prolongReceiveGoods == 0) {
                b.setVisibility(View.VISIBLE);
                b.setText(R.string.action_prolong_receive_goods);
                b.setTextColor(context.getResources().getColorStateList(R.color.text_c_49_c_99_selector));
                b.setBackgroundResource(R.drawable.bg_white_c_f6_selector);
                b.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // prolongReceive decides between the confirm dialog and a hint toast, so
                        // an order that cannot be extended still shows the button.
                        if (order.prolongReceive) {
                            //展示提示信息
                            DialogUtils.showDialog(context, R.string.prolong_receive_good_title, R.string.prolong_receive_good_content, R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //延长收货
                                    YmAnalysisUtils.customEventWithLable(context, "47", "延长收货按钮");
                                    prolongReceive(order);
                                }
                            });
                        } else {
                            YmToastUtils.showToast(context, R.string.prolong_receive_good_hint);
                        }
                    }
                });
            }
        }

        private void setLogisticButton(TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.view_logistic);
            b.setTextColor(context.getResources().getColorStateList(R.color.text_c_49_c_99_selector));
            b.setBackgroundResource(R.drawable.bg_white_c_f6_selector);
            b.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    LogisticDetailActivity.startActivity(context, order, "orderDetail");
                }
            });
        }

        private void setConfirmButton(TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.confirm_receive_goods);
            // Without the confirm flag the button is greyed but stays clickable.
            // confirmReceiveListener then shows a toast instead of confirming.
            if (order.getConfirmReceiveGoodsFlag()) {
                b.setTextColor(context.getResources().getColor(R.color.common_topic));
                b.setBackgroundResource(R.drawable.bg_white_light_blue_selector);
            } else {
                b.setTextColor(context.getResources().getColor(R.color.c_99));
                b.setBackgroundResource(R.drawable.shape_rect_bg_c_ee);
            }

            b.setOnClickListener(confirmReceiveListener);
        }

        private void setRateButton(TextView b) {
            // rateState 1: not rated yet, 3: can be rated again
            if (order.rateState == 1 || order.rateState == 3) {
                b.setVisibility(View.VISIBLE);
                b.setText(order.rateState == 1 ? R.string.rate : R.string.rate_again);
                b.setTextColor(context.getResources().getColor(R.color.common_topic));
                b.setBackgroundResource(R.drawable.bg_white_light_blue_selector);
                b.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        if (order.rateState == 1) {
                                            RateCommitActivity.startActivity(context, order);
                                        } else {
                                            RateCommitAgainActivity.startActivity(context, order);
                                        }
                                    }
                                });
            }
        }

        private void setDeleteButton(TextView b) {
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.delete_order);
            b.setTextColor(context.getResources().getColorStateList(R.color.text_c_49_c_99_selector));
            b.setBackgroundResource(R.drawable.bg_white_c_f6_selector);
            b.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    DialogUtils.showDialog(context, 0, R.string.delete_order_dialog_confirm, R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderApis.deleteOrder(order.getId(), new ResponseCallbackImpl() {

                                public void handleResponse(BaseResponse response) {
                                    // A non-success response is routed to onFailed, which ignores
                                    // the server message and always shows the generic
                                    // delete-failed text.
                                    if (response.isSucceeded()) {
                                        YmToastUtils.showToast(context, R.string.del_success);
                                        // The order is removed from the list by object equality,
                                        // and the list is redrawn so the row disappears.
                                        orders.remove(order);
                                        notifyDataSetChanged();
                                    } else {
                                        onFailed(new Throwable(response.getServerMsg()), 0);
                                    }
                                }

                                @Override
                                public void onSuccess(Object response ){
                                    handleResponse((BaseResponse) response);
                                }

                                @Override
                                public void onFailed(Throwable throwable, int code) {
                                    YmToastUtils.showToast(context, context.getString(R.string.del_fail));
                                }

                                @Override
                                public Object getContextOrFragment() {
                                    return context;
                                }
                            });
                        }
                    });
                }
            });
        }

        public void setPosition(int position) {
            this.position = position;
        }

        private Order order;
        private int position = -1;

        /**
         * Fills the row from the order and also sets first-of-group flags on the order's cart
         * items. It reads the first cart item unconditionally, so the order needs at least one
         * item and a seller.
         */
        void bind(final Order order) {
            this.order = order;
            sellerName.setText(order.seller.nickname);
            if (order.seller.getAvatar() != null){
                sellerAvatar.setImageUrl(order.seller.getAvatar().getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
            } else {
                sellerAvatar.setImageUrl(null, R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
            }

            sellerName.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UserProfileActivity.startActivity(context, order.seller.id);
                }
            });

            // Only the first cart item decides the talk button: it is hidden when that item has
            // distribution info and no refund has been requested.
            ShoppingCartItem item = order.getShoppingCartItems().get(0);
            if (item.getProduct().getProductDistributionInfo() != null && item.refundState == BaseRefund.RefundState.UN_REQUEST_REFUND) {
                talkButton.setVisibility(View.GONE);
            } else {
                talkButton.setVisibility(View.VISIBLE);
            }
            talkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PrivateMsgTalkingActivity.startActivity(context, order);
                }
            });

            sellerAvatar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    UserProfileActivity.startActivity(context, order.seller.id);
                }
            });
            statusText.setText(order.getStateDescription());
            // The row shows the order's pay sum and its freight formatted through PriceUtils.
            RichTextUtils.setSumTextSpannable(priceSumText, order.getPaySum().doubleValue());
            freightText.setText(context.getString(R.string.order_list_freight_price,
                    PriceUtils.formatPrice(order.getFreight())));

            updateButtons(button1, button2, button3);

            // mark the first item of each X-pieces discount group
            for (int i = 0; i < order.shoppingCartItems.size(); i++) {
                if (i == 0) {
                    if (order.shoppingCartItems.get(i).getProduct().getProductDiscountInfo() != null
                            && order.shoppingCartItems.get(i).getProduct().getProductDiscountInfo().getxPiecesDiscount()!=null ) {
                        order.shoppingCartItems.get(i).setFirstItemOfGroup(true);
                    }else{
                        break;
                    }
                } else {
                    // Reading the previous item's discount id assumes it is in a group. That holds
                    // because the loop only continues past an item that had an X-pieces discount.
                    String previousId = order.shoppingCartItems.get(i - 1).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();
                    if (order.shoppingCartItems.get(i).getProduct().getProductDiscountInfo() == null
                            || order.shoppingCartItems.get(i).getProduct().getProductDiscountInfo().getType()
                            != ProductDiscountInfo.DiscountType.X_PIECES_Y_DISCOUNT) {
                        order.shoppingCartItems.get(i).setFirstItemOfGroup(true);
                        break;
                    } else {
                        String currentId = order.shoppingCartItems.get(i).getProduct().getProductDiscountInfo().getxPiecesDiscount().getId();
                        // An item starts a new group when its discount id differs from the
                        // previous item's id.
                        order.shoppingCartItems.get(i).setFirstItemOfGroup(!previousId.equals(currentId));
                    }
                }
            }

            // Product rows are rebuilt on every bind, because a recycled row may still hold
            // another order's products.
            container.removeAllViews();

            int n = order.shoppingCartItems.size();
            for (int i = 0; i < n; i++) {
                // Before each product after the first, the container's previous child gets a 3dp
                // bottom margin, so margins end up between rows and not after the last one.
                if (i != 0 && i < order.shoppingCartItems.size()) {
                    ((LinearLayout.LayoutParams) container.getChildAt(i - 1).getLayoutParams()).bottomMargin = DeviceInfoUtils.dip2px(container.getContext(), 3);
                }
                ShoppingCartItem cartItem = order.shoppingCartItems.get(i);
                new ProductItemViewHolder(context, container, i).setData(cartItem, order);
             }

            if (bottomViewSet) {
                itemCheckBox.setVisibility(View.VISIBLE);
                // The checkbox state is set before this order's listeners are attached. A recycled
                // row's old checked-change listener can still fire here, which only reruns
                // refreshSelection.
                itemCheckBox.setChecked(order.isSelected);
                // On a tap, the CompoundButton toggles and fires the checked-change listener
                // before this click listener runs. So it is this second refreshSelection that sees
                // the updated isSelected.
                itemCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        order.isSelected = itemCheckBox.isChecked();
                        refreshSelection();
                    }
                });
                itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshSelection();
                    }
                });
            }

        }
    }

    /**
     * Merges an order returned from elsewhere into the matching listed order by id. A deleted
     * order is removed; otherwise only the refund states are copied, index by index, which assumes
     * the incoming order has at least as many cart items. An empty list returns without a redraw.
     */
    public void notifyDataSetChanged(Order order) {
        if (orders == null || orders.isEmpty()) {
            return;
        }
        for (Order listedOrder : orders) {
            if (listedOrder.id.equals(order.id)) {
                if (order.state == Order.OrderState.ORDER_DELETED) {
                    orders.remove(listedOrder);
                } else {
                    int n = listedOrder.shoppingCartItems != null ? listedOrder.shoppingCartItems.size() : 0;
                    for (int i = 0; i < n; i++) {
                        listedOrder.shoppingCartItems.get(i).refundState = order.shoppingCartItems.get(i).refundState;
                    }
                }
                // Leaving the loop right after orders.remove(listedOrder) keeps the for-each iterator from
                // being used on a changed list, which may throw ConcurrentModificationException.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Both branches end in confirmReceivedGoods; isHaveRefund only chooses which confirmation text
     * the dialog shows.
     */
    private void confirmReceive(final Order order) {
        if (order.isHaveRefund()) {
            DialogUtils.showDialog(context, 0, R.string.confirm_receive_good_have_refund_content, R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmReceivedGoods(order);
                }
            });
        } else {
            DialogUtils.showDialog(context, R.string.confirm_receive_good_title, R.string.confirm_receive_good_content, R.string.cancel, null, R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmReceivedGoods(order);
                }
            });
        }
    }

    /**
     * orderIds is one id for Alone or a comma-joined list for Multiple. The loading progress shown
     * here is hidden only in onFinish, so it stays up until the call finishes either way.
     */
    private void queryRelatedOrdersAndPay(final PayType payType, final OrderApis.CouponAction couponAction, final String orderIds) {
        ((OrderListActivity)context).showLoadingProgress();
        OrderApis.queryRelateOrderInfo(orderIds, couponAction, new ResponseCallbackImpl() {
            public void handleResult(RelativeOrdersResult result) {
                if (result != null && result.isSucceeded()) {
                    payOrders.clear();
                    ArrayList<Order> relatedOrders = new ArrayList<Order>();
                    ArrayList<Order> couponOrders = result.couponOrders;
                    ArrayList<Order> xyDiscountOrders = result.xyDiscountOrders;
                    relatedOrders.clear();
                    relatedOrders.addAll(result.couponOrders);
                    relatedOrders.addAll(result.xyDiscountOrders);
                    relatedOrders.addAll(result.commonOrders);
                    // Merges the coupon, X-Y discount and common groups by id. put keeps one entry
                    // per id, holding the object from the last group that listed it, and the map's
                    // value order is what payOrders gets.
                    Map<String, Order> ordersById = new HashMap<String, Order>();
                    for (Order relateOrder : relatedOrders) {
                        ordersById.put(relateOrder.getId(),relateOrder);
                    }
                    payOrders.addAll(ordersById.values());

                    if (payType == PayType.Alone) {
                        // Counts relatedOrders before deduplication, so one order reported in two groups
                        // still opens the dialog.
                        if (relatedOrders.size() > 1) {
                            final PayOrderRelateInfoDialog payOrderRelateInfoDialog = new PayOrderRelateInfoDialog(context);
                            payOrderRelateInfoDialog.builder(R.dimen.px860)
                                    .setContent(couponAction, couponOrders, xyDiscountOrders, new PayOrderRelateInfoDialog.OnCallbackListener() {
                                        @Override
                                        public void onCancelPay() {}

                                        @Override
                                        public void onPay() {
                                            payMergedOrders(payOrders);
                                        }
                                    }).show();
                        } else {
                            payAlone(payOrders.get(0));
                        }
                    } else {
                        // The dialog appears only when the server returned more orders than were
                        // requested. For example, requesting "a,b" and getting three related
                        // orders shows it; getting two pays at once. The count is taken before
                        // deduplication.
                        if (relatedOrders.size() > orderIds.split(",").length) {
                            final PayOrderRelateInfoDialog payOrderRelateInfoDialog = new PayOrderRelateInfoDialog(context);
                            payOrderRelateInfoDialog.builder(R.dimen.px860)
                                    .setContent(couponAction, couponOrders, xyDiscountOrders, new PayOrderRelateInfoDialog.OnCallbackListener() {
                                        @Override
                                        public void onCancelPay() {}

                                        @Override
                                        public void onPay() {
                                            payMergedOrders(payOrders);
                                        }
                                    }).show();
                        } else {
                            payMergedOrders(payOrders);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object relativeOrdersResult) {
                handleResult((RelativeOrdersResult) relativeOrdersResult);
            }

            @Override
            public void onFailed(Throwable throwable, int i) {}

            @Override
            public void onFinish() {
                super.onFinish();
                ((OrderListActivity)context).hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return context;
            }
        });
    }

    /**
     * Replaces the adapter's payment with the sum of getPaySum over result, so it no longer
     * reflects the checked rows. payment.orders refers to the list passed in, which is payOrders
     * on every call here, so the next query's clear empties it too.
     */
    private void payMergedOrders(ArrayList<Order> result) {
        YmAnalysisUtils.customEventWithLable(context, "303", "合并支付");
        payment = new Payment();
        double sum = 0.0;
        for (Order order : result) {
            sum += order.getPaySum();
        }
        payment.sum = sum;
        payment.orders = result;
        OrderCouponHelper.processClickPay(context, payment);
    }

    private void confirmReceivedGoods(final Order order) {
        ((BaseActivity)context).showLoadingProgress();
        // On success the order is marked complete and redrawn, so its row switches to the rate and
        // delete buttons. A non-success response only hides the progress.
        OrderApis.confirmReceivedGoods(order.getId(), new ResponseCallbackImpl() {

            public void handleResponse(BaseResponse response) {
                ((BaseActivity)context).hideLoadingProgress();
                if (response != null && response.isSucceeded()) {
                    order.state = Order.OrderState.ORDER_COMPLETE;
                    notifyDataSetChanged();
                    ((BaseActivity)context).showToast(R.string.operate_success);
                    // Called after every successful confirmation, so setRequestListener must have
                    // been called before the user can confirm.
                    requestListener.setRequest();
                }
            }

            @Override
            public void onSuccess(Object response ){
                handleResponse((BaseResponse) response);
            }

            @Override
            public void onFailed(Throwable throwable, int code) {
                ((BaseActivity)context).hideLoadingProgress();
                ((BaseActivity)context).showToast(R.string.operate_failed);
            }

            @Override
            public Object getContextOrFragment() {
                return context;
            }
        });
    }

    /**
     * On success the order stays in the waiting state with prolongReceiveGoods set to 1, which
     * hides the prolong button. The request listener is then notified, as after confirming
     * receipt.
     */
    private void prolongReceive(final Order order) {
        ((BaseActivity)context).showLoadingProgress();
        OrderApis.buyProlongOrder(order.getId(), new ResponseCallbackImpl() {

            public void handleResponse(BaseResponse response) {
                ((BaseActivity)context).hideLoadingProgress();
                if (response != null && response.isSucceeded()) {
                    order.state = Order.OrderState.WAITING_TO_RECEIVE_GOODS;
                    order.prolongReceiveGoods = 1;
                    ((BaseActivity)context).showToast(R.string.success_prolong_receive_goods);
                    notifyDataSetChanged();
                    requestListener.setRequest();
                }
            }

            @Override
            public void onSuccess(Object response ){
                handleResponse((BaseResponse) response);
            }

            @Override
            public void onFailed(Throwable throwable, int code) {
                ((BaseActivity)context).hideLoadingProgress();
                ((BaseActivity)context).showToast(R.string.operate_failed);
            }

            @Override
            public Object getContextOrFragment() {
                return context;
            }
        });
    }

    /**
     * Unlike payMergedOrders, it builds a local Payment and sets paySum from the order's paySum
     * field rather than sum, leaving the adapter's payment unchanged.
     */
    private void payAlone(Order order) {
        YmAnalysisUtils.customEventWithLable(context, "16", "支付按钮");
        Payment payment = new Payment();
        payment.paySum = order.paySum;
        payment.orders = new ArrayList<Order>();
        payment.orders.add(order);
        OrderCouponHelper.processClickPay(context, payment);
    }

    /**
     * 需要外面操作的数据注册一个接口
     */
    public interface RequestListener {
        /**
         * Called after a successful receipt confirmation or receipt extension.
         */
        void setRequest();
    }

    /**
     * The root must contain the checkbox, pay_sum_text and pay_btn ids. Rows show checkboxes only
     * from the next redraw, because this does not call notifyDataSetChanged.
     */
    public void setPayBottomView(View rootView) {
        checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        paySumText = (TextView) rootView.findViewById(R.id.pay_sum_text);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        rootView.findViewById(R.id.pay_btn).setOnClickListener(payClickListener);
        bottomViewSet = true;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }
}
