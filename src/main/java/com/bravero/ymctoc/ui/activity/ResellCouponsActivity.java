/*
 * Lists the coupons the user can resell, lets them tick any subset, shows the discounted total and
 * sends the ticked ids to the server. Views are injected in initView, listeners are attached in
 * setListener, and processLogic creates the adapter and starts the first load. The isChecked flag
 * on each Coupon is the single shared selection state: the row checkboxes, the select-all box, the
 * id list that is sent and the total price all read or write it. A successful load stores the
 * server discount, replaces the adapter data and recomputes the select-all state and the total.
 * Confirming a non-empty selection posts the ids; on success the screen closes and a web page
 * opens in the system browser.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.ReSellCouponsResult;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.ui.adapter.YMBaseAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;
import java.util.List;

public class ResellCouponsActivity extends BaseNewActivity {
    @From(R.id.title_bar)
    private YmTitleBar titleBar;
    @From(R.id.rl_content)
    private View contentLayout;
    @From(R.id.tv_coupon_discount)
    private TextView discountText;
    @From(R.id.pull_refresh_list)
    private PullToRefreshListView couponListView;
    @From(R.id.network_error_view)
    private NetErrorView networkErrorView;
    @From(R.id.cb_select_all)
    private CheckBox selectAllCheckBox;
    @From(R.id.ll_selected)
    private View selectedLayout;
    @From(R.id.tv_count_money)
    private TextView totalMoneyText;
    @From(R.id.tv_confirm_resell)
    private TextView confirmResellButton;

    /**
     * Created in processLogic; its list holds the Coupon objects whose isChecked flags form the
     * selection.
     */
    private CouponAdapter couponAdapter;
    /**
     * Discount from the last successful load, applied in calculateTotalPrice as tenths, so 8 means
     * 80%; a value of 0 or less leaves totals undiscounted.
     */
    private double discount;

    public static void startActivity(Context from) {
        from.startActivity(new Intent(from, ResellCouponsActivity.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_resell_coupons);
        // Runs after injection because titleBar is one of the injected views; Super VIPs get a
        // different "more" menu.
        Injector.inject(this);
        // Runs after injection because titleBar is one of the injected views. Super VIPs get a
        // different "more" menu.
        showRightMore(titleBar, resolveMoreType(), YmTitleBar.ShowDrawableType.black);
    }

    private void showDiscount(double discount) {
        discountText.setText(getString(R.string.coupon_resell_liequ_discount, PriceUtils.formatPrice
                (discount, false)));
    }

    @Override
    protected void processLogic() {
        couponAdapter = new CouponAdapter(this);
        couponListView.setAdapter(couponAdapter);

        // Draws the total once, before the first load returns.
        updateTotalPrice();
        loadCoupons();
    }

    /**
     * Shows a toast and then posts the ids. On success the screen finishes and then opens the
     * resell page in the system browser, using this activity as the context. A failed reply with a
     * body shows the server's message; a null reply only hides the progress indicator.
     */
    private void requestResell(List<String> couponIds) {
        YmToastUtils.showToast(ResellCouponsActivity.this, "正告知猎趣君为您发布商品");
        CouponApis.requestConfirmResell(couponIds, new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object response) {
                handleConfirmResponse((BaseResponse) response);
            }
            @Override
            public void onFailed(Throwable error, int statusCode) {
                hideLoadingProgress();
            }
            @Override
            public Object getContextOrFragment() {
                return ResellCouponsActivity.this;
            }

            public void handleConfirmResponse(BaseResponse response) {
                hideLoadingProgress();
                if (response != null && response.isSucceeded()) {
                    ResellCouponsActivity.this.finish();
                    UiNavigation.startSystemBrowerActivity(ResellCouponsActivity.this, "https://m.mall.example/resell");
                } else if (response != null) {
                    YmToastUtils.showToast(ResellCouponsActivity.this,response.getServerMsg());
                }
            }
        });
    }

    @NonNull
    private TitleBarMorePopupWindow.ShowMoreType resolveMoreType() {
        return LoginUserManager.getInstance().isSuperVip() ? TitleBarMorePopupWindow.ShowMoreType.distributeProductDetail : TitleBarMorePopupWindow.ShowMoreType.common;
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setOnClickPopWindowListener(new YmTitleBar.OnClickPopWindowListener() {
            @Override
            public void onClick(int btnIndex) {
                // Only popup button index 2 is handled, and it opens the shop screen; other
                // indexes do nothing here.
                if (btnIndex == 2)
                    MyShopActivity.startActivity(ResellCouponsActivity.this);
            }
        });
        networkErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoupons();
            }
        });
        // Pulling down reloads the whole list; pulling up does nothing, so there is no paging.
        couponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCoupons();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Tapping the select-all row clicks the checkbox, so the same click listener below runs as
        // for a direct tap.
        selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllCheckBox.performClick();
            }
        });
        confirmResellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> couponIds = getCheckedIds();
                if (couponIds.isEmpty()) {
                    YmToastUtils.showToast(ResellCouponsActivity.this, "您还没有选择要转售的优惠券哦～");
                } else {
                    requestResell(couponIds);
                }
            }
        });

        // performClick has already toggled the box when this runs, so isChecked is the new state,
        // and it is copied to every coupon.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAllChecked(selectAllCheckBox.isChecked());
            }
        });
    }

    /**
     * 设置全选或全取消
     */
    private void setAllChecked(boolean checked) {
        // Only the flags change here; rows show them when notifyDataSetChanged rebinds each
        // visible view, and bindCoupon clears the row listener before setChecked.
        List<Coupon> couponList = couponAdapter.getData();
        for (Coupon coupon : couponList) {
            coupon.isChecked = checked;
        }
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * The ids follow adapter order; an empty list means nothing is ticked, and the confirm button
     * then shows a toast instead of sending.
     */
    private List<String> getCheckedIds() {
        List<String> couponIds = new ArrayList<>();
        for (Coupon coupon : couponAdapter.getData()) {
            if (coupon.isChecked) {
                couponIds.add(coupon.getId());
            }
        }

        return couponIds;
    }

    /**
     * Sums the denominations of the ticked coupons, then scales the sum by discount/10 when the
     * discount is positive. Example: with 10 and 20 ticked and a discount of 8, 30 × 0.8 gives 24.
     */
    private String calculateTotalPrice() {
        double total = 0;

        for (Coupon coupon : couponAdapter.getData()) {
            if (coupon.isChecked) {
                total += coupon.getDenomination();
            }
        }

        if (discount > 0) {
            total = total * (discount / 10.0);
        }

        return PriceUtils.formatPrice(total);
    }

    /**
     * Serves the first load, pull-to-refresh and the error view's retry. onFinish hides the
     * progress indicator and ends the pull animation. A failure shows the error view only when the
     * adapter is empty, so a failed refresh keeps the coupons already listed.
     */
    private void loadCoupons() {
        showLoadingProgress();
        CouponApis.requestResellCoupons(new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object response) {
                handleCouponsResult((ReSellCouponsResult) response);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                if (couponAdapter.isEmpty()) {
                    showErrorView();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return ResellCouponsActivity.this;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
                couponListView.onRefreshComplete();
            }

            public void handleCouponsResult(ReSellCouponsResult result) {
                // A failed but non-null reply leaves the discount, the list and the views
                // unchanged. The content layout is made visible only on this path.
                if (result != null && result.isSucceeded()) {
                    discount = result.getDiscount();
                    showDiscount(discount);
                    couponAdapter.setData(result.getCoupons());
                    // Recomputing select-all after the data is replaced also redraws the total,
                    // because updateSelectAllState ends with updateTotalPrice.
                    updateSelectAllState();
                    showContent();
                }
            }
        });
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        contentLayout.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新全选按钮状态
     */
    private void updateSelectAllState() {
        // The box is ticked only when the ticked count equals the adapter's row count, so
        // unticking any single row also unticks select-all.
        if (getCheckedIds().size() == couponAdapter.getCount()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        updateTotalPrice();
    }

    private void updateTotalPrice() {
        RichTextUtils.setPriceTextSpannable(totalMoneyText,
                calculateTotalPrice(),
                R.style.Font24Red,
                R.style.Font36Red,
                R.style.Font24Red);
    }

    /**
     * Builds rows from item_resell_coupon and keeps a CouponViewHolder in each view's tag, so
     * reused views skip inflation and injection.
     */
    private class CouponAdapter extends YMBaseAdapter<Coupon> {

        public CouponAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder couponViewHolder;
            if (convertView == null) {
                convertView = ResellCouponsActivity.this.getLayoutInflater().inflate(R.layout.item_resell_coupon, parent, false);
                couponViewHolder = new CouponViewHolder(convertView);
                convertView.setTag(couponViewHolder);
            } else {
                couponViewHolder = (CouponViewHolder) convertView.getTag();
            }
            // The top divider shows only on the first row and the bottom one only on the last; a
            // list with a single row shows both.
            if (position == 0) {
                couponViewHolder.topDivider.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.topDivider.setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                couponViewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                couponViewHolder.bottomDivider.setVisibility(View.GONE);
            }
            couponViewHolder.bindCoupon(getItem(position));

            return convertView;
        }

        class CouponViewHolder {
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
            @From(R.id.cb_coupon)
            CheckBox couponCheckBox;
            @From(R.id.item_top)
            View topDivider;
            @From(R.id.item_bottom)
            View bottomDivider;

            View itemView;

            /**
             * Injects from the row view rather than the activity, so the ids resolve inside this
             * row.
             */
            CouponViewHolder(View itemView) {
                Injector.inject(this, itemView);
                this.itemView = itemView;
            }

            public void bindCoupon(final Coupon coupon) {

                // Any fromType other than merchant is labelled as a platform coupon.
                if (coupon.fromType == Coupon.CouponFromType.COUPON_FROM_MERCHANT) {
                    typeText.setText(R.string.coupons_from_merchant);
                } else {
                    typeText.setText(R.string.coupons_from_plateform);
                }

                RichTextUtils.setPriceTextSpannable(quotaText,
                        PriceUtils.formatPrice(coupon.getDenomination(), false),
                        R.style.Font34White, R.style.Font74White, R.style.Font74White);

                // A limitedSum of 0 hides the condition line. Other values are cut to an int
                // before formatting, so 99.5 shows as 99.
                if (coupon.limitedSum == 0) {
                    conditionsText.setVisibility(View.GONE);
                } else {
                    conditionsText.setText(ResellCouponsActivity.this.getString(R.string.coupon_sum_limited, (int) coupon.limitedSum + ""));
                    conditionsText.setVisibility(View.VISIBLE);
                }
                descText.setText(coupon.getDesc());
                // useCondition is read with isEmpty, so it must not be null.
                if (!coupon.useCondition.isEmpty()) {
                    limitTimeText.setText(coupon.useCondition);
                } else {
                    limitTimeText.setText("");
                }

                // The old listener is removed before setChecked so that binding a reused row does
                // not fire a change for the previous coupon and overwrite its flag or trigger a
                // recount.
                couponCheckBox.setOnCheckedChangeListener(null);
                couponCheckBox.setChecked(coupon.isChecked);

                // A tap anywhere on the row toggles the checkbox, which then runs the change
                // listener below.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        couponCheckBox.performClick();
                    }
                });

                // Writes the new state to the coupon and then refreshes select-all, which also
                // redraws the total.
                couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        coupon.isChecked = checked;

                        updateSelectAllState();
                    }
                });
            }
        }
    }
}
