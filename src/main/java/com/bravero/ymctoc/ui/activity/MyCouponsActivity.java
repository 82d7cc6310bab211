/*
 * Shows the user's coupons in a pull-to-refresh list, with a box for redeeming an exchange code
 * and a link to the resell screen. Pages are fetched by loadCoupons: refresh replaces the adapter
 * data, while load more asks for the next page using the current item count as the offset and
 * appends. Every onResume reloads from the first page, and a successful exchange reloads as well.
 * Each result puts the screen into one of three states, list, empty text or network error.
 * CouponAdapter draws each coupon with styling by status and a divider above the first
 * non-available coupon.
 */
package com.bravero.ymctoc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.CouponApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.CouponsResult;
import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.ui.adapter.YMBaseAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.InputMethodUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.UiNavigation;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

public class MyCouponsActivity extends BaseListActivity {

    /**
     * These views are bound by Injector.inject in initView and are null before it runs.
     */
    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.edt_exchange_code)
    private EditText exchangeCodeEdit;

    @From(R.id.btn_exchange)
    private Button exchangeButton;

    @From(R.id.pull_refresh_list)
    private PullToRefreshListView listView;

    @From(R.id.network_error_view)
    private NetErrorView netErrorView;

    @From(R.id.empty_coupon_tv)
    private TextView emptyText;

    @From(R.id.btn_coupon_resell)
    private Button resellButton;

    private CouponAdapter couponAdapter;

    /**
     * Shows progress and redeems the code; onFinish hides the progress whichever way the request
     * ends.
     */
    private void exchangeCoupon(String code) {
        showLoadingProgress();
        CouponApis.exchangeCoupons(code, new ResponseCallbackImpl() {
            // A null response does nothing; success hides the keyboard, reloads the list from the
            // first page and shows the server message, while any other response shows that
            // message.
            public void onExchangeResult(BaseResponse response) {
                if (response != null) {
                    if (response.isSucceeded()) {
                        InputMethodUtils.hideSoftInputMethod(MyCouponsActivity.this,
                                exchangeCodeEdit.getWindowToken());
                        requestRefresh();
                        showToast(response.serverMsg);
                    } else {
                        showToast(response.serverMsg);
                    }
                }
            }

            // A network failure shows no message; only onFinish runs, hiding the progress.
            public void onFailed(Throwable throwable, int clientCode) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object response) {
                onExchangeResult((BaseResponse) response);
            }

            @Override
            public Object getContextOrFragment() {
                return MyCouponsActivity.this;
            }
        });
    }

    /**
     * Each of the three show methods makes exactly one of list, error view and empty text visible.
     */
    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * mLastId holds an offset, not an id: with 20 coupons loaded, load more sends "20", while
     * refresh always sends "0".
     */
    private void loadCoupons(final boolean refresh) {
        if (refresh) {
            mLastId = 0;
        } else {
            mLastId = couponAdapter.getCount();
        }

        CouponApis.requestCoupons(String.valueOf(mLastId), new ResponseCallbackImpl() {
            public void onCouponsResult(CouponsResult couponsResult) {

                // A reply that is null or not successful leaves the list and its visibility
                // unchanged.
                if (couponsResult != null && couponsResult.isSucceeded()) {
                    if (refresh) {
                        couponAdapter.setData(couponsResult.getCoupons());

                    } else {
                        couponAdapter.addData(couponsResult.getCoupons());
                    }

                    if (couponAdapter.isEmpty()) {
                        showEmpty();

                    } else {
                        showListView();
                    }

                }

            }

            public void onFailed(Throwable throwable, int clientCode) {
                // The error view replaces the list only when nothing has been loaded yet;
                // otherwise the coupons already shown are kept.
                if (couponAdapter.getData().isEmpty()) {
                    showNetError();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
                // Ends the pull indicator for both refresh and load more, after success or
                // failure.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object response) {
                onCouponsResult((CouponsResult) response);
            }

            @Override
            public Object getContextOrFragment() {
                return MyCouponsActivity.this;
            }
        });
    }

    private void showNetError() {
        listView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // The layout must be set before injection so that the annotated views can be found.
        setContentView(R.layout.my_coupons);
        Injector.inject(this);
        couponAdapter = new CouponAdapter(this);
        listView.setAdapter(couponAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so coupons redeemed or resold elsewhere appear
        // without a manual refresh.
        requestRefresh();
    }

    @Override
    protected void processLogic() {
        // Only shows the progress; it is hidden by the onFinish of the load that onResume starts.
        showLoadingProgress();
    }

    @Override
    protected void requestLoadMore() {
        loadCoupons(false);
    }

    @Override
    public void requestRefresh() {
        loadCoupons(true);
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setRightBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens a fixed web page in the in-app web view.
                UiNavigation.startWebviewActivity(MyCouponsActivity.this,"https://coupons.example/H5/do/name/coupondescribe");
            }
        });

        netErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLoadMore();
            }
        });

        exchangeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String code = exchangeCodeEdit.getText().toString();
                // Only an empty code is rejected; the text is not trimmed, so a code of spaces is
                // sent to the server.
                if (code.isEmpty()) {
                    showToast(R.string.please_enter_exchange_code);
                } else {
                    exchangeCoupon(code);
                }
            }
        });

        resellButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ResellCouponsActivity.startActivity(MyCouponsActivity.this);
            }
        });
        

    }

    private class CouponAdapter extends YMBaseAdapter<Coupon> {

        public CouponAdapter(BaseActivity activity) {
            super(activity);
        }

        @Override
        public View getMyView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the row's tag, so every field set in bindCoupon must be
            // set on each path to avoid showing a recycled row's values.
            CouponViewHolder couponViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_coupon, parent, false);
                couponViewHolder = new CouponViewHolder(convertView);
                convertView.setTag(couponViewHolder);
            } else {
                couponViewHolder = (CouponViewHolder) convertView.getTag();
            }

            // Divider above the first non-available coupon: statuses AVAILABLE, AVAILABLE, USED,
            // USED show it only at index 2, and a list with no available coupon shows it at index
            // 0.
            if (getItem(position).status != Coupon.CouponStatus.AVAILABLE
                    && (position == 0 || getItem(position - 1).status == Coupon.CouponStatus.AVAILABLE)) {
                couponViewHolder.setAvailableLineVisible(true);
            } else {
                couponViewHolder.setAvailableLineVisible(false);
            }

            couponViewHolder.bindCoupon(getItem(position));

            return convertView;
        }

        class CouponViewHolder {
            @From(R.id.ll_left_bg)
            LinearLayout leftBg;
            @From(R.id.coupon_available_line)
            View availableLine;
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
            @From(R.id.tv_resell)
            TextView resellText;
            @From(R.id.btn_action)
            Button actionButton;
            @From(R.id.iv_coupon_status)
            ImageView statusIcon;

            /**
             * Binds the annotated views from the inflated item view into this holder.
             */
            CouponViewHolder(View view) {
                Injector.inject(this, view);
            }



            /**
             * A coupon without a target URI makes the button do nothing.
             */
            private void openTargetUri(Coupon coupon) {
                if (!TextUtils.isEmpty(coupon.getTargetUri())) {
                    UiNavigation.handlUri(MyCouponsActivity.this, coupon.getTargetUri());
                }
            }

            public void bindCoupon(final Coupon coupon) {

                // Any source other than merchant is labeled as platform.
                if (coupon.fromType == Coupon.CouponFromType.COUPON_FROM_MERCHANT) {
                    typeText.setText(R.string.coupons_from_merchant);
                } else {
                    typeText.setText(R.string.coupons_from_plateform);
                }
                RichTextUtils.setPriceTextSpannable(quotaText, PriceUtils.formatPrice(coupon.getDenomination(), false),
                        R.style.Font34White, R.style.Font74White, R.style.Font74White);
                // A limit of 0 hides the condition text; otherwise the limit is truncated to whole
                // units, so 99.9 shows as 99.
                if (coupon.limitedSum == 0) {
                    conditionsText.setVisibility(View.GONE);
                } else {
                    conditionsText.setText(getString(R.string.coupon_sum_limited, "" + (int) coupon.limitedSum));
                    conditionsText.setVisibility(View.VISIBLE);
                }
                descText.setText(coupon.getDesc());

                // useCondition must not be null, as isEmpty is called on it directly.
                if (!coupon.useCondition.isEmpty()) {
                    limitTimeText.setText(coupon.useCondition);
                } else {
                    limitTimeText.setText("");
                }

                // Platform coupons without product limits get a static "whole field" label; every
                // other coupon gets a related-products button that opens its target URI.
                if (coupon.productLimitType == Coupon.CouponProductLimitType.COUPON_PRODUCT_UNLIMIT
                        && coupon.fromType == Coupon.CouponFromType.COUPON_FROM_PLATEFORM) {// 全场通用
                    actionButton.setText(R.string.coupons_whole_field);
                    if (coupon.status == Coupon.CouponStatus.AVAILABLE) {// 颜色全场通用根据可用与否显示不同
                        actionButton.setTextColor(getResources().getColor(R.color.c_33));
                    } else {
                        actionButton.setTextColor(getResources().getColor(R.color.c_66));
                    }

                    // Clears any listener left on a recycled row, so this label stays inert.
                    actionButton.setOnClickListener(null);
                } else {// 显示关联商品按钮
                    actionButton.setText(R.string.coupons_related_products);
                    if (coupon.status != Coupon.CouponStatus.AVAILABLE) {// 颜色
                        actionButton.setTextColor(getResources().getColor(R.color.c_33));
                    } else {
                        actionButton.setTextColor(getResources().getColor(R.color.common_topic));
                    }
                    actionButton.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                            openTargetUri(coupon);
                        }
                    });
                }

                // Non-available coupons get a status icon, a gray background and no resell link; a
                // status other than unavailable or used keeps whatever icon image the reused row
                // had.
                if (coupon.status != Coupon.CouponStatus.AVAILABLE) {// 显示头部icon图标
                    statusIcon.setVisibility(View.VISIBLE);
                    if (coupon.status == Coupon.CouponStatus.UNAVAILABLE) {
                        statusIcon.setImageResource(R.drawable.my_coupon_status_unavailable);
                    } else if (coupon.status == Coupon.CouponStatus.USED) {
                        statusIcon.setImageResource(R.drawable.my_coupon_used);
                    }
                    leftBg.setBackgroundResource(R.drawable.bg_my_coupon_left_gray);
                    resellText.setVisibility(View.GONE);
                } else {
                    statusIcon.setVisibility(View.GONE);
                    leftBg.setBackgroundResource(R.drawable.bg_my_coupon_left);
                    // Only available coupons marked resellable show the resell link, which opens
                    // the same resell screen as the top button.
                    if(coupon.isResell()) {// 可转卖的优惠券
                        resellText.setVisibility(View.VISIBLE);
                        resellText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ResellCouponsActivity.startActivity(MyCouponsActivity.this);
                            }
                        });
                    }else {
                        resellText.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Called for each row before bindCoupon with the divider rule from getMyView.
             */
            void setAvailableLineVisible(boolean visible) {

                availableLine.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

        }
    }

}
