/*
 * Shows a bottom-sheet dialog that lists coupons in sections and lets the user receive the
 * available ones. The caller runs builder, then setContent, then show. builder inflates the layout
 * and injects couponList and closeButton, which setContent needs. fillItems flattens the current
 * ReceiveCoupon into the shared items list: section titles are Strings, coupons are Coupon
 * objects, and a null marks an empty available section. CouponAdapter turns each entry into a row
 * according to its type. A successful receive request replaces the stored ReceiveCoupon with the
 * server's copy, refills items and redraws the whole list, so rows move between sections.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DimenRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.http.response.ReceiveCoupon;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.ProductDetailActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

public class ReceiveCouponDialog {

    private Context context;

    private Dialog dialog;

    /**
     * Flat row list shared by fillItems and the adapter. Each entry is a section title, a coupon,
     * or null for the empty placeholder.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Set by setContent and read when an available coupon is tapped. A non-empty value decides
     * which receive request is sent.
     */
    private String productId, storeId;
    private CouponAdapter adapter = new CouponAdapter();
    /**
     * Latest coupon data from the server. bind checks each coupon against its three lists to pick
     * the action button, so this must be the same data that items was filled from.
     */
    private ReceiveCoupon coupon;

    @From(R.id.recycle_coupons)
    private RecyclerView couponList;

    @From(R.id.iv_close)
    private ImageView closeButton;

    public ReceiveCouponDialog(Context context) {
        this.context = context;
    }

    private void initViews(View view) {

        // Fills the @From fields from the inflated view. The close listener below needs
        // closeButton to be set first.
        Injector.inject(this, view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rebuilds items from scratch, so calling it again after a receive drops the old rows. It
     * expects getAvailableCoupons to be non-null, while the other two lists may be null. Example:
     * available empty, received [a], unavailable null gives [available title, null, received
     * title, a].
     */
    private void fillItems(ReceiveCoupon coupon) {

        // Clearing first keeps repeat calls from appending duplicate sections.
        items.clear();
        items.add(context.getString(R.string.available_coupons));
        if (!coupon.getAvailableCoupons().isEmpty()) {
            items.addAll(coupon.getAvailableCoupons());
        } else {
            // The null placeholder makes the adapter show the empty row under the available title.
            items.add(null);
        }

        // The received and unavailable sections, titles included, appear only when their list has
        // entries.
        if ((coupon.getReceivedCoupons() != null) && !coupon.getReceivedCoupons().isEmpty()) {
            items.add(context.getString(R.string.received_coupons));
            items.addAll(coupon.getReceivedCoupons());
        }

        if ((coupon.getUnAvailableCoupons() != null) && (!coupon.getUnAvailableCoupons().isEmpty())) {
            items.add(context.getString(R.string.unAvailable_coupons));
            items.addAll(coupon.getUnAvailableCoupons());
        }
    }

    /**
     * Creates the dialog and its views. It must run before setContent, which uses the injected
     * couponList. The argument is a dimension resource that sets the sheet height.
     */
    public ReceiveCouponDialog builder(@DimenRes int dimenID) {
        dialog = new Dialog(context, R.style.CommonDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_receive_coupon_dialog, null);

        // The height is the dimension resource in pixels. The width matches the parent here and is
        // then widened to the screen width below.
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(dimenID)));

        Window dialogWindow = dialog.getWindow();
        // Views are injected only when the dialog has a window, so without one couponList stays
        // null.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is set to the stored screen width, so the sheet spans the whole display
            // along the bottom edge.
            lp.width = SysConstant.SCREENWIDTH;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.CommonDialog_Animation);

            // The decor view contains the inflated content, so injection finds recycle_coupons and
            // iv_close there.
            initViews(dialogWindow.getDecorView());
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the ids used by the receive click, configures the list and fills items from the given
     * coupon data. Both ids are later read with isEmpty, so they must be non-null. An empty id
     * skips that kind of request.
     */
    public ReceiveCouponDialog setContent(ReceiveCoupon coupon, String productId, String storeId) {

        this.productId = productId;
        this.storeId = storeId;

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(mLayoutManager);
        couponList.setHasFixedSize(true);
        couponList.setItemAnimator(new DefaultItemAnimator());
        // Stored before fillItems, so bind, which reads this field, sees the same data as the
        // rows.
        this.coupon = coupon;
        fillItems(coupon);
        couponList.setAdapter(adapter);
        return this;
    }

    /**
     * Shows only an already built dialog that is not yet showing. Calling it before builder does
     * nothing.
     */
    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Maps each items entry to a row: a String becomes a title, a Coupon becomes a coupon card,
     * and null becomes the empty placeholder.
     */
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {

            // Null is checked first because instanceof is false for null, which would otherwise
            // make the placeholder a coupon row.
            if (items.get(position) == null) {
                return 3;
            }
            return items.get(position) instanceof String ? 1 : 2;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            // The type from getItemViewType picks the layout. Only types 1 to 3 are produced, so a
            // holder is always created.
            switch (viewType) {
                case 1:
                    view = inflater.inflate(R.layout.item_coupon_title, parent, false);
                    holder = new TitleViewHolder(view);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.item_coupon, parent, false);
                    holder = new CouponViewHolder(view);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.item_coupon_empty, parent, false);
                    holder = new EmptyViewHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Empty rows need no binding. Coupon and title rows cast their entry to the type their
            // holder was created for.
            if (holder instanceof CouponViewHolder) {
                CouponViewHolder couponHolder = (CouponViewHolder) holder;
                Coupon coupon = (Coupon) items.get(position);
                couponHolder.bind(coupon);
            } else if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                String title = (String) items.get(position);
                titleHolder.bindTitle(title);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class EmptyViewHolder extends RecyclerView.ViewHolder {

            EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {

            @From(R.id.tv_title)
            TextView titleView;

            TitleViewHolder(View view) {
                super(view);

                Injector.inject(this, view);
            }

            public void bindTitle(String title) {

                titleView.setText(title);
            }
        }

        class CouponViewHolder extends RecyclerView.ViewHolder {
            @From(R.id.tv_type)
            TextView typeText;

            @From(R.id.tv_quota)
            TextView quotaText;

            @From(R.id.tv_conditions)
            TextView conditionsText;

            @From(R.id.tv_desc)
            TextView descText;

            @From(R.id.tv_limit_time)
            TextView limitTimeText;

            @From(R.id.btn_action)
            Button actionButton;

            @From(R.id.iv_coupon_status)
            ImageView statusIcon;

            CouponViewHolder(View view) {
                super(view);

                Injector.inject(this, view);
            }

            /**
             * 领取产品券
             */
            private void receiveProductCoupon(final Coupon coupon, String productId) {

                ((ProductDetailActivity) context).showLoadingProgress();

                // Sends the receive request for this coupon on the product. The loading calls
                // require context to be a ProductDetailActivity, and the indicator is hidden in
                // onFinish whatever the outcome.
                CouponApis.receiveProductCoupons(productId, coupon.getId(), new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return context;
                    }

                    @Override
                    public void onSuccess(final Object o) {
                        CouponsResult result = (CouponsResult) o;
                        // On success the server message is shown even when no updated coupon data
                        // comes back. Only non-null data refreshes the list.
                        if ((result != null) && result.isSucceeded()) {
                            YmToastUtils.showToast(context, result.serverMsg);

                            ReceiveCoupon coupons = result.getReceiveCoupons();
                            if (coupons != null) {
                                // Replacing the dialog's data moves the received coupon into its
                                // new section once fillItems and notifyDataSetChanged redraw every
                                // row.
                                ReceiveCouponDialog.this.coupon = coupons;

                                fillItems(ReceiveCouponDialog.this.coupon);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailed(final Throwable throwable, final int statusCode) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        ((ProductDetailActivity)context).hideLoadingProgress();
                    }
                });
            }

            /**
             * 打开相关产品链接
             */
            private void openTargetUri(Coupon coupon) {

                // Coupons without a target URI do nothing when tapped.
                if (!TextUtils.isEmpty(coupon.getTargetUri()))
                UiNavigation.handlUri(context, coupon.getTargetUri());
            }

            /**
             * 领取商家优惠券
             */
            private void receiveStoreCoupon(final Coupon coupon, String storeId) {

                ((BaseActivity)context).showLoadingProgress();

                // Same flow as the product request, but keyed by store, with "shoppingCart" sent
                // as the extra argument. context must be a BaseActivity for the loading and toast
                // calls.
                CouponApis.receiveStoreCoupons(storeId, coupon.getId(), "shoppingCart", new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return context;
                    }

                    @Override
                    public void onSuccess(final Object o) {
                        CouponsResult result = (CouponsResult) o;

                        if ((result != null) && result.isSucceeded()) {

                            ReceiveCoupon coupons = result.getReceiveCoupons();
                            if (coupons != null) {
                                // Unlike the product path, the toast here appears only when
                                // updated coupon data is returned.
                                ReceiveCouponDialog.this.coupon = coupons;

                                fillItems(ReceiveCouponDialog.this.coupon);
                                adapter.notifyDataSetChanged();
                                ((BaseActivity)context).showToast(result.serverMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailed(final Throwable throwable, final int statusCode) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        ((BaseActivity)context).hideLoadingProgress();
                    }
                });
            }

            /**
             * Fills one coupon card with its source, amount, minimum spend, description and
             * validity. It also sets an action button chosen by which section of the current data
             * holds the coupon, and a status icon.
             */
            public void bind (final Coupon coupon) {

                // 优惠券来源
                if (coupon.fromType == Coupon.CouponFromType.COUPON_FROM_MERCHANT) {
                    typeText.setText(R.string.coupons_from_merchant);
                } else {
                    typeText.setText(R.string.coupons_from_plateform);
                }

                // 优惠券的价格
                RichTextUtils.setPriceTextSpannable(quotaText,
                        PriceUtils.formatPrice(coupon.getDenomination(), false),
                        R.style.Font34White, R.style.Font74White, R.style.Font74White);

                // 优惠券使用条件
                if (coupon.limitedSum == 0) {
                    // A zero minimum spend means there is no condition, so the line is hidden.
                    conditionsText.setVisibility(View.GONE);
                } else {
                    // The limit is shown as a whole number, with any fraction dropped by the int
                    // cast.
                    conditionsText.setText(context.getString(R.string.coupon_sum_limited, "" + (int) coupon.limitedSum));
                    conditionsText.setVisibility(View.VISIBLE);
                }
                // 优惠券描述
                descText.setText(coupon.getDesc());

                //有效期限
                if (!coupon.getUseCondition().isEmpty()) {
                    limitTimeText.setText(coupon.getUseCondition());
                } else {
                    // An empty condition clears text that a recycled row may still hold.
                    // getUseCondition must not return null.
                    limitTimeText.setText("");
                }

                // 领取券的操作
                if (ReceiveCouponDialog.this.coupon.getAvailableCoupons()!= null && ReceiveCouponDialog.this.coupon.getAvailableCoupons().contains(coupon)) {

                    // Sections are checked in the order available, unavailable, received, using
                    // contains on the dialog's current lists, so the coupon's equality decides the
                    // match.
                    actionButton.setText(R.string.coupons_immediately_receive);
                    actionButton.setTextColor(context.getResources().getColor(R.color.common_topic));
                    actionButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(final View v) {

                            // A logged-out user is sent to LogonActivity
                            // through a ProductDetailActivity cast, and the sheet closes. The
                            // coupon is not received in this case.
                            if (!LoginUserManager.getInstance().isLogin()) {
                                Intent intent = new Intent(context, LogonActivity.class);
                                ((ProductDetailActivity)context).startActivityForResult(intent, ProductDetailActivity.REQUEST_CODE_TO_LOGON_RECEIVE_COUPON);
                                ReceiveCouponDialog.this.dismiss();
                            } else {
                                // When both ids are non-empty, both the product and the store
                                // request are sent for the same coupon.
                                if (!productId.isEmpty()) {
                                    receiveProductCoupon(coupon, productId);
                                }
                                if (!storeId.isEmpty()) {
                                    receiveStoreCoupon(coupon, storeId);
                                }
                            }
                        }
                    });
                } else if ((ReceiveCouponDialog.this.coupon.getUnAvailableCoupons()!= null)
                        && ReceiveCouponDialog.this.coupon.getUnAvailableCoupons().contains(coupon)) {

                    // Unavailable coupons show the finished label and lose any click listener left
                    // from a recycled row.
                    actionButton.setText(R.string.coupons_have_finished);
                    actionButton.setTextColor(context.getResources().getColor(R.color.c_66));
                    actionButton.setOnClickListener(null);
                } else if ((ReceiveCouponDialog.this.coupon.getReceivedCoupons()!= null)
                        &&  ReceiveCouponDialog.this.coupon.getReceivedCoupons().contains(coupon)) {

                    actionButton.setTextColor(context.getResources().getColor(R.color.c_33));
                    // A received platform coupon with no product limit applies everywhere, so it
                    // gets no link. Any other received coupon opens its target URI.
                    if ((coupon.productLimitType == Coupon.CouponProductLimitType.COUPON_PRODUCT_UNLIMIT)
                        && (coupon.fromType == Coupon.CouponFromType.COUPON_FROM_PLATEFORM)) {
                        actionButton.setText(R.string.coupons_whole_field);
                        actionButton.setOnClickListener(null);
                    } else {
                        actionButton.setText(R.string.coupons_related_products);
                        actionButton.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(final View v) {
                                openTargetUri(coupon);
                            }
                        });
                    }
                }


                // A null status counts as available and hides the icon.
                if ((coupon.status == null) || (coupon.status == Coupon.CouponStatus.AVAILABLE)) {
                    statusIcon.setVisibility(View.GONE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);

                    if (coupon.status == Coupon.CouponStatus.UNAVAILABLE) {
                        statusIcon.setImageResource(R.drawable.my_coupon_status_unavailable);
                    } else if (coupon.status == Coupon.CouponStatus.USED) {
                        statusIcon.setImageResource(R.drawable.my_coupon_used);
                    }
                }
            }
        }
    }
}
