/*
 * Shows the courier company, tracking code and tracking history for either an order or a refund.
 * onCreate picks the source from the fromPage extra: "orderDetail" queries the order endpoint, and
 * any other value queries the refund endpoint and takes the order and its logistic from the refund
 * detail. initViews then fills company and code from order.logistic. When the request answers, the
 * callback stores the history in logisticInformations and calls showLogisticInfo, which may
 * overwrite company and code and appends one row per history entry to logisticContainer.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.LogisticInformationResult;
import com.bravero.ymctoc.net.model.LogisticInformation;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.RefundDetail;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;

import java.util.ArrayList;

public class LogisticDetailActivity extends BaseActivity {

    private YmTitleBar titleBar;

    private TextView logisticCompanyView;
    private TextView logisticCodeView;

    private LinearLayout logisticContainer;
    /**
     * Tracking entries from the latest response. showLogisticInfo reads this field instead of
     * taking the list as an argument, so the callbacks assign it before calling that method.
     */
    private ArrayList<LogisticInformation> logisticInformations;

    /**
     * Package-private. For refunds onCreate replaces it with the refund's order, so
     * showOrderLogistic reads the refund's logistic.
     */
    Order order;
    private RefundDetail refundDetail;
    private String fromPage;


    /**
     * Loads tracking for the order by its id. Progress shown here is hidden on failure or on any
     * response, including a null one.
     */
    private void requestLogisticInfo() {
        showLoadingProgress();
        OrderApis.getLogisticInformation(order.getId(), new ResponseCallbackImpl() {
            public void onLogisticInfo(LogisticInformationResult result) {
                hideLoadingProgress();
                // A null result leaves the screen as initViews filled it, with no rows and no
                // toast.
                if (result == null) {
                    return;
                }
                logisticInformations = result.logisticInformation;
                // Without company and code the values from order.logistic stay shown.
                showLogisticInfo(result.companyName == null && result.courierId == null ? null : result);
            }

            @Override
            public Object getContextOrFragment() {
                return LogisticDetailActivity.this;
            }


            @Override
            public void onFailed(Throwable error, int statusCode) {
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object result) {
                onLogisticInfo((LogisticInformationResult) result);
            }
        });
    }
    /**
     * Same flow as requestLogisticInfo, but keyed by the refund detail id and sent to the refund
     * endpoint.
     */
    private void requestRefundLogisticInfo() {
        showLoadingProgress();
        OrderApis.getLogisticInformationRefund(refundDetail.getId(), new ResponseCallbackImpl() {
            public void onLogisticInfo(LogisticInformationResult result) {
                hideLoadingProgress();
                if (result == null) {
                    return;
                }
                logisticInformations = result.logisticInformation;
                // Company and code are replaced if the response carries at least one of them; if
                // only one is present, the other view gets null text.
                showLogisticInfo(result.companyName == null && result.courierId == null ? null : result);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                hideLoadingProgress();
            }

            @Override
            public Object getContextOrFragment() {
                return LogisticDetailActivity.this;
            }

            @Override
            public void onSuccess(Object result) {
                onLogisticInfo((LogisticInformationResult) result);
            }
        });
    }

    /**
     * Binds the title bar, whose left button closes the screen, and the company and code views. It
     * shows order.logistic before the container is bound, which works because showOrderLogistic
     * touches only the two text views.
     */
    private void initViews() {
        titleBar = (YmTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        logisticCompanyView = (TextView) findViewById(R.id.order_logistic_company);
        logisticCodeView = (TextView) findViewById(R.id.order_logistic_code);

        showOrderLogistic();
        logisticContainer = (LinearLayout) findViewById(R.id.order_logistic_container);
    }

    private void showOrderLogistic() {
        // Skipped when the order or its logistic is missing, leaving the layout's own text.
        if (order != null && order.logistic != null) {
            logisticCompanyView.setText(order.logistic.companyName);
            logisticCodeView.setText(order.logistic.id);
        }
    }

    /**
     * onCreate reads the order back with getSerializableExtra. Pass "orderDetail" as fromPage to
     * get order tracking.
     */
    public static void startActivity(Context context, Order order, String fromPage) {
        Intent intent = new Intent(context, LogisticDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("fromPage",fromPage);
        context.startActivity(intent);
    }

    /**
     * Any fromPage other than "orderDetail" sends onCreate down the refund path.
     */
    public static void startActivityFromRefund(Context context, RefundDetail refundDetail, String fromPage) {
        Intent intent = new Intent(context, LogisticDetailActivity.class);
        intent.putExtra("refundDetail", refundDetail);
        intent.putExtra("fromPage",fromPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic_detail);
        order = (Order) getIntent().getSerializableExtra("order");
        refundDetail = (RefundDetail) getIntent().getSerializableExtra("refundDetail");
        fromPage = getIntent().getStringExtra("fromPage");
        if (fromPage.equals("orderDetail")){
           requestLogisticInfo();
        }else{
           requestRefundLogisticInfo();
            // The refund's order is given the refund's logistic, so initViews below shows that
            // company and code.
            order = refundDetail.getOrder();
            order.logistic = refundDetail.getLogistic();
        }
        // Runs after the branch, so showOrderLogistic sees the order chosen above.
        initViews();
    }

    /**
     * 展示物流信息
     */
    protected void showLogisticInfo(LogisticInformationResult logisticInformationResult) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View logisticLayout;
        // Null means the response had neither company nor code, so the values set by
        // showOrderLogistic remain.
        if (logisticInformationResult != null) {
            logisticCompanyView.setText(logisticInformationResult.companyName);
            logisticCodeView.setText(logisticInformationResult.courierId);
        }
        // An empty or missing list shows the no-logistics toast instead of rows.
        if (null != logisticInformations && logisticInformations.size() > 0) {
            int size = logisticInformations.size();
            LogisticInformation logisticInformation;
            for (int i = 0; i < size; i++) {
                logisticInformation = logisticInformations.get(i);
                // Each entry gets a freshly inflated row, and rows are only appended, never
                // cleared.
                logisticLayout = layoutInflater.inflate(R.layout.item_logistic, null);
                TextView lastUpdateContentView = (TextView) logisticLayout.findViewById(android.R.id.text1);
                TextView lastUpdateTimeView = (TextView) logisticLayout.findViewById(android.R.id.text2);
                // Entries with null content are skipped, so the container can hold fewer rows than
                // the list. Index 0 alone gets the current icon, so if the first entry is skipped,
                // no row is highlighted.
                if (logisticInformation.lastUpdateContent != null) {
                    lastUpdateContentView.setText(logisticInformation.lastUpdateContent);
                    lastUpdateTimeView
                            .setText(DateTimeUtils.formatDateTime(logisticInformation.lastUpdateTime, false, 2));
                    if (i == 0) {
                        ((ImageView) logisticLayout.findViewById(R.id.logistic_icon))
                                .setImageResource(R.drawable.logistic_current_icon);
                    }
                    logisticContainer.addView(logisticLayout);
                }
            }
        } else {
            showToast(R.string.order_no_logistics_info);
        }
    }
}
