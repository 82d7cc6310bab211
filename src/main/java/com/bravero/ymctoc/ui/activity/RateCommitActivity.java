/*
 * Lets the user rate every item of an order passed in through intent extras and posts all ratings
 * in one request. onCreate injects the views, registers for EventBus, reads the order, then builds
 * one RateCommitView per shopping-cart item. The lists items and rateViews share indices: view i
 * shows the product of item i, and on submit view i supplies the rate, text and images for item
 * i's request. currentIndex is updated from IndexEvent and chooses which view receives activity
 * results.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.IndexEvent;
import com.bravero.ymctoc.liequnet.api.OrderRateApis;
import com.bravero.ymctoc.net.http.request.OrderRateRequest;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.RateCommitView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.GsonManager;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RateCommitActivity extends BaseActivity {

    /**
     * The three view fields are filled by Injector.inject in onCreate from these layout ids, so
     * they are null before that call.
     */
    @From(R.id.ll_container)
    private LinearLayout container;
    @From(R.id.btn_commit)
    private Button commitButton;
    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    private Order order;
    /**
     * Replaced in setupRateViews by the order's own list; its indices must line up with rateViews.
     */
    private ArrayList<ShoppingCartItem> items = new ArrayList<>();
    private ArrayList<RateCommitView> rateViews = new ArrayList<>();
    /**
     * Index of the rate view named by the last IndexEvent; it starts at 0, so results go to the
     * first view until an event arrives.
     */
    private int currentIndex;



    /**
     * Intent extras take precedence: when the intent carries extras, the saved-state bundle is
     * ignored. With neither bundle present, order stays null.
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
    }

    private void setupRateViews() {
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setRightVisible(View.VISIBLE);
        showRightMore(titleBar);

        // Dereferences order, so loadOrderFromArgs must have found an "order" entry before this
        // runs.
        items = order.getShoppingCartItems();

        for (int i = 0; i < items.size(); i++) {

            // The view gets its position i, the same index it has in rateViews and the one
            // onActivityResult uses to look it up.
            RateCommitView rateView = new RateCommitView(this, i);
            rateViews.add(rateView);
            container.addView(rateView);
            // The first card keeps its layout margin, and each later card gets an extra px20 added
            // on top. The cast works because addView to the LinearLayout has already assigned
            // margin layout params.
            if (i != 0) {
                ((ViewGroup.MarginLayoutParams) rateView.getLayoutParams()).topMargin += getResources().getDimensionPixelSize(R.dimen.px20);
            }
            rateView.setData(items.get(i).getProduct());
        }
    }

    private void bindCommitButton() {
        commitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                YmAnalysisUtils.customEventWithLable(RateCommitActivity.this, "81", "交易评价");
                submitRates();
            }
        });
    }

    /**
     * Builds one request per item, reading rateViews by the same index, so both lists must have
     * equal length.
     */
    private void submitRates() {
        ArrayList<OrderRateRequest> requests = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            OrderRateRequest rateRequest = new OrderRateRequest();
            rateRequest.setProductId(items.get(i).getId());
            rateRequest.setSpecId(items.get(i).getSelectSpecId());
            rateRequest.setRate(rateViews.get(i).getRateLevel());
            rateRequest.setImages(rateViews.get(i).getUploadImgs());
            rateRequest.setContent(rateViews.get(i).getRateContent());
            requests.add(rateRequest);
        }

        // The whole list is serialised to a single JSON string and sent against the order id. The
        // progress shown here is hidden in onFinish.
        String json = GsonManager.getGson().toJson(requests);
        showLoadingProgress();
        OrderRateApis.rateSeller(order.getId(), json, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return RateCommitActivity.this;
            }

            @Override
            public void onSuccess(Object result) {
                BaseResponse baseResponse = (BaseResponse) result;
                handleSubmitResult(baseResponse);
            }

            @Override
            public void onFailed(Throwable throwable, int resultCode) {
                // Only the stack trace is printed; the user sees no message, and onFinish still
                // hides the progress.
                throwable.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }
        });
    }

    /**
     * A null result does nothing. On success the server message is shown,
     * OrderDetailActivity.isResult is set and the screen closes. Otherwise the message is shown
     * and the form stays open for another try.
     */
    protected void handleSubmitResult(BaseResponse result) {
        if (result != null) {
            if (result.isSucceeded()) {
                showToast(result.serverMsg);
                OrderDetailActivity.isResult = true;
                finish();
            } else {
                showToast(result.serverMsg);
            }
        }
    }

    /**
     * The order goes in under the key "order", the same key loadOrderFromArgs reads, so Order must
     * be Serializable.
     */
    public static void startActivity(Context context, Order order) {
        Intent intent = new Intent(context, RateCommitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the view whose index was last posted through IndexEvent.
        rateViews.get(currentIndex).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        Injector.inject(this);
        YmAnalysisUtils.customEventWithLable(this, "82", "交易评价");
        // The check prevents registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The order must be loaded before setupRateViews reads its items, and the views must exist
        // before the button can submit them.
        loadOrderFromArgs(savedInstanceState);
        setupRateViews();
        bindCommitButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes any popup the title bar's right menu opened, so it does not outlive the window.
        titleBar.dismissPopWindow();
    }

    /**
     * MAIN delivery means currentIndex is written on the UI thread, the same thread that reads it
     * in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandle(IndexEvent event) {
        currentIndex = event.getIndex();
    }
}
