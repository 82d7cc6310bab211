/*
 * Lets the user add a follow-up rating to each item of an already-rated order. onCreate binds the
 * views, attaches the listeners, and then reads the order from extras, which immediately starts
 * fetching the order's existing evaluations. A successful fetch fills evaluates and builds one
 * RateCommitAgainView per evaluation. A failed fetch shows NetErrorView, whose refresh repeats the
 * fetch. On submit, cart item i is paired with evaluates.get(i) and rateViews.get(i), so the
 * server must return the evaluations in the same order and number as the cart items. IndexEvent
 * updates currentIndex, which routes activity results to one view.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.IndexEvent;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.net.http.request.OrderRateRequest;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.EvaluatesResult;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.RateCommitAgainView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RateCommitAgainActivity extends BaseActivity {

    /**
     * These views are assigned by findViewById in bindViews, which must run before any listener or
     * fetch callback touches them.
     */
    private YmTitleBar titleBar;
    private NetErrorView networkErrorView;
    private ScrollView scrollView;
    private LinearLayout container;
    private Button commitButton;

    private Order order;
    /**
     * rateViews and evaluates stay null until the first successful fetch; both are set on the main
     * thread through the callback.
     */
    private ArrayList<RateCommitAgainView> rateViews;
    private ArrayList<Evaluate> evaluates;
    private int currentIndex;

    /**
     * Extras override the saved-state bundle, as in the first rating screen. The fetch starts
     * right after, so order must be non-null here.
     */
    private void loadOrderFromArgs(Bundle savedInstanceState) {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            savedInstanceState = bundle;
        }
        if (savedInstanceState != null) {
            order = (Order) savedInstanceState.getSerializable("order");
        }
        loadRateList();
    }

    /**
     * The progress is hidden on every outcome. Failure shows the error state; a non-success
     * response shows the server message and the error state; a null result only hides the progress
     * and leaves the layout unchanged.
     */
    private void loadRateList() {
        showLoadingProgress();
        OrderRateApis.getRateListByOrder(order.getId(), new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return RateCommitAgainActivity.this;
            }

            @Override
            public void onSuccess(Object result) {
                EvaluatesResult evaluatesResult = (EvaluatesResult) result;
                handleEvaluates(evaluatesResult);
            }

            @Override
            public void onFailed(Throwable throwable, int resultCode) {
                hideLoadingProgress();
                showErrorState();
            }

            private void handleEvaluates(EvaluatesResult result) {
                hideLoadingProgress();
                if (result != null) {
                    if (result.isSucceeded()) {
                        // Keeps the evaluations because submit later reads their ids by item
                        // index.
                        evaluates = result.getEvaluates();
                        showRateViews();
                    } else {
                        showToast(result.serverMsg);
                        showErrorState();
                    }
                }
            }
        });
    }

    private void bindViews() {
        titleBar = (YmTitleBar) findViewById(R.id.yt_title_bar);
        networkErrorView = (NetErrorView) findViewById(R.id.view_network_error);
        commitButton = (Button) findViewById(R.id.btn_commit);
        scrollView = (ScrollView) findViewById(R.id.rate_scrollView);
        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void setupListeners() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retrying reruns the same fetch, including its loading progress and error handling.
        networkErrorView.setOnNetWorkErrorRefreshListener(new NetErrorView.OnNetWorkErrorRefreshListener() {
            @Override
            public void onRefresh() {
                loadRateList();
            }
        });

        commitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each item must have text or at least one image. If any item has neither, a toast
                // appears and the method returns before anything is sent. For example, with three
                // items and the second one blank, no request is made at all.
                ArrayList<ShoppingCartItem> items = order.getShoppingCartItems();
                ArrayList<OrderRateRequest> requests = new ArrayList<>();
                for (int i = 0; i < items.size(); ++i) {
                    OrderRateRequest rateRequest = new OrderRateRequest();
                    rateRequest.setProductId(items.get(i).getId());
                    rateRequest.setSpecId(items.get(i).getSelectSpecId());
                    // Attaches the id of the existing evaluation so the server treats this as an
                    // addition to it; evaluates must be at least as long as items.
                    rateRequest.setEvaluateId(evaluates.get(i).getId());
                    if (rateViews.get(i).getUploadImages().isEmpty() && rateViews.get(i).getRateContent().isEmpty()) {
                        showToast("请至少填写追加评价或上传一张图片");
                        return;
                    }
                    rateRequest.setImages(rateViews.get(i).getUploadImages());
                    rateRequest.setContent(rateViews.get(i).getRateContent());
                    requests.add(rateRequest);
                }

                String json = GsonManager.getGson().toJson(requests);
                // Posts through the same rateSeller endpoint as a first rating; the evaluate ids
                // in the JSON are what set these requests apart.
                OrderRateApis.rateSeller(order.id, json, new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return RateCommitAgainActivity.this;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BaseResponse response = (BaseResponse) result;
                        handleResponse(response);
                    }

                    @Override
                    public void onFailed(Throwable throwable, int resultCode) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoadingProgress();
                    }

                    // Same outcome handling as a first rating: on success it shows the message,
                    // sets OrderDetailActivity.isResult and closes the screen; on failure it shows
                    // the message and keeps the form.
                    private void handleResponse(BaseResponse response) {
                        hideLoadingProgress();
                        if (response != null) {
                            if (response.isSucceeded()) {
                                showToast(response.serverMsg);
                                OrderDetailActivity.isResult = true;
                                finish();
                            } else {
                                showToast(response.serverMsg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches from the error layout to the content and builds a fresh rateViews list, one view
     * per fetched evaluation, each view taking its own index.
     */
    private void showRateViews() {
        scrollView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        commitButton.setVisibility(View.VISIBLE);

        rateViews = new ArrayList<>();

        for (int i = 0; i < evaluates.size(); ++i) {
            RateCommitAgainView rateView = new RateCommitAgainView(this, i);
            rateViews.add(rateView);
            container.addView(rateView);
            // Every view after the first gets an extra px20 added to its top margin. This works
            // because addView has already given it margin layout params.
            if (i != 0) {
                ((ViewGroup.MarginLayoutParams) rateView.getLayoutParams()).topMargin +=
                        getResources().getDimensionPixelSize(R.dimen.px20);
            }
            rateView.setData(evaluates.get(i));
        }
    }

    /**
     * Hides both the content and the submit button, so nothing can be submitted until a fetch
     * succeeds.
     */
    private void showErrorState() {
        scrollView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        commitButton.setVisibility(View.GONE);
    }

    public static void startActivity(Context context, Order order) {
        Intent intent = new Intent(context, RateCommitAgainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // rateViews is only filled after a successful fetch, so this lookup depends on the views
        // having been built.
        rateViews.get(currentIndex).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_again);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // bindViews must come before setupListeners, which needs the views. Loading comes last
        // because its callbacks change the views' visibility.
        bindViews();
        setupListeners();
        loadOrderFromArgs(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandle(IndexEvent event) {
        currentIndex = event.getIndex();
    }
}
