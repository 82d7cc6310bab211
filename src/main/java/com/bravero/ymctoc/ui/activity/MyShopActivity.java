/*
 * Shows the current user's distribution shop. One request fetches the shop info, and its VIP info
 * is handed to five section views. initView, setListener and processLogic fill in BaseNewActivity
 * hooks; processLogic only shows the loading progress, and onResume issues the request, so the
 * data is fetched again each time the screen comes back to the foreground. A succeeded response
 * shows the content and fills the sections, while a failed request hides the content behind the
 * network error view, whose refresh repeats the request.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.liequnet.api.shop.ShopOrderManageApi;
import com.bravero.ymctoc.net.http.response.DistributionShopInfoResult;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.ShopAccountView;
import com.bravero.ymctoc.ui.widget.ShopBottomPartView;
import com.bravero.ymctoc.ui.widget.ShopEstimateIncomeView;
import com.bravero.ymctoc.ui.widget.ShopManagerPartView;
import com.bravero.ymctoc.ui.widget.ShopUserInfoView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 我的小店的controller
 */
public class MyShopActivity extends BaseNewActivity {

    private YmTitleBar titleBar;
    private NetErrorView errorView;
    private View contentView;
    private ShopUserInfoView userInfoView;
    private ShopEstimateIncomeView estimateIncomeView;
    private ShopAccountView accountView;
    private ShopManagerPartView managerPartView;
    private ShopBottomPartView bottomPartView;

    /**
     * All five section views get the same VIP info object, and the content replaces any error view
     * shown by an earlier failure.
     */
    private void showShopInfo(DistributionShopInfoResult result) {
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        userInfoView.setData(result.getDistributionVIPInfo());
        estimateIncomeView.setData(result.getDistributionVIPInfo());
        accountView.setData(result.getDistributionVIPInfo());
        managerPartView.setData(result.getDistributionVIPInfo());
        bottomPartView.setData(result.getDistributionVIPInfo());
    }

    private void loadShopInfo() {
        // The request is made for the user id that LoginUserManager reports as current.
        ShopOrderManageApi.getDistributionShopInfo(LoginUserManager.getInstance().getCurrentUserId(),
                new ResponseCallbackImpl<DistributionShopInfoResult>() {
                    @Override
                    public void onSuccess(DistributionShopInfoResult response) {
                        this.handleResult(response);
                    }

                    @Override
                    public void onFailed(Throwable error, int statusCode) {
                        // The section views keep any earlier data, but it is hidden behind the
                        // error view.
                        errorView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the progress after each load, including error-view retries and
                        // later resumes, which do not show it again.
                        hideLoadingProgress();
                    }

                    public void handleResult(DistributionShopInfoResult response) {
                        // A null or unsucceeded response changes no views, so whatever was visible
                        // stays.
                        if(response != null && response.isSucceeded()) {
                            showShopInfo(response);
                        }
                    }

                    @Override
                    public Object getContextOrFragment() {
                        return MyShopActivity.this;
                    }
                });
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyShopActivity.class));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_shop);

        // These lookups only work after setContentView above has installed the layout.
        errorView = getView(R.id.network_error_view);
        titleBar = getView(R.id.title_bar);
        contentView = getView(R.id.ll_content);
        userInfoView = getView(R.id.view_shop_user_info);
        estimateIncomeView = getView(R.id.view_shop_estimate_income);
        accountView = getView(R.id.view_shop_account);//将数据关联起来
        managerPartView = getView(R.id.view_shop_manager_part);
        bottomPartView = getView(R.id.view_shop_bottom_part);
    }

    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        errorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadShopInfo();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is reloaded on every resume, including the first one after creation.
        loadShopInfo();
    }

    @Override
    protected void processLogic() {
        // The progress is shown once here, while the hiding is left to each request's onFinish.
        showLoadingProgress();
    }
}
