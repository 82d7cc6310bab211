/*
 * Shows a paged list of the user's buy orders for one order state, fetching pages of 10 through
 * OrderApis and merging them into an OrderListAdapter. Pull-down, view creation, adapter requests,
 * OrderEvents without an order and a resume after the detail screen set its flag all reload the
 * first page; pull-up appends the next page. For the ready-to-pay state a pay bar is inflated into
 * the bottom container, shared with the adapter, and shown only while a successful load leaves the
 * list non-empty. Each successful response also pushes per-state counts to the host tab activity's
 * bubbles.
 */
package com.bravero.ymctoc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.OrderEvent;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.OrdersResult;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.BaseTabhostActivity;
import com.bravero.ymctoc.ui.activity.LogonActivity;
import com.bravero.ymctoc.ui.activity.MainActivity;
import com.bravero.ymctoc.ui.activity.OrderDetailActivity;
import com.bravero.ymctoc.ui.adapter.OrderListAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseListFragment implements OrderListAdapter.RequestListener {

    private int orderType;
    /**
     * Filter sent with every order query, read from the "order_state" argument; it stays null when
     * no arguments were given. It also decides whether the pay bar is built.
     */
    private Order.OrderState orderState;
    private OrderListAdapter adapter;
    /**
     * Only assigned when orderState is READY_TO_PAY, so every use is guarded by that same check to
     * avoid a null view.
     */
    private LinearLayout bottomView;
    /**
     * Set before a reload that must jump back to the top; cleared only after a response with
     * non-null data is handled.
     */
    private boolean scrollToTop = false;

    private void updateBubbles(OrdersResult result) {
        // Five slots: slot 0 is always 0, then the waiting-pay, waiting-send, waiting-receive and
        // waiting-evaluate counts. The host must be a BaseTabhostActivity or the cast throws.
        final int[] bubbleCounts = new int[]{0, result.getWaitingPayOrderNum(), result.getWaitingSendNum(),
                result.getWaitingReceiveOrderNum(), result.getWaitingEvaluateOrderNum()};
        ((BaseTabhostActivity)getActivity()).refreshBubbles(bubbleCounts);
    }

    private void loadOrders(boolean isFirstPage) {
        // The spinner appears only for a first-page load into an empty list; refreshing a filled
        // list relies on the pull indicator instead.
        if (isFirstPage && adapter.getCount() == 0 && getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingProgress();
        }

        // The offset is the count of orders already held, not an id: after two full pages of 10
        // the next request sends "20".
        String offsetId = "0";
        if (!isFirstPage) {
            offsetId = String.valueOf(adapter.getData().size());
        }

        // Copied into a final local so the anonymous callback can read it after loadOrders
        // returns.
        final boolean refresh = isFirstPage;
        ResponseCallbackImpl callback = new ResponseCallbackImpl() {

            public void onResult(OrdersResult data) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideLoadingProgress();
                }

                // Stops the pull indicator whatever the response contains.
                getListView().onRefreshComplete();
                if (data != null) {
                    if (data.isSucceeded()) {
                        // A first-page result replaces the list; later pages append to it.
                        if (refresh) {
                            adapter.getData().clear();
                        }

                        if (data.getOrders() != null) {
                            adapter.getData().addAll(data.getOrders());
                        }

                        // The empty view and pay bar follow the merged list size, not just the
                        // size of this page.
                        if (adapter.getData().size() == 0) {
                            getListView().setEmptyView(createEmptyView());
                            if (orderState == Order.OrderState.READY_TO_PAY){
                                bottomView.setVisibility(View.GONE);
                            }
                        } else {
                            if (orderState == Order.OrderState.READY_TO_PAY){
                                bottomView.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        updateBubbles(data);
                    } else {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showToast(data.serverMsg);
                        }

                        if (orderState == Order.OrderState.READY_TO_PAY){
                            bottomView.setVisibility(View.GONE);
                        }
                    }

                    // Runs only for non-null data, so a null response leaves scrollToTop set for
                    // the next load.
                    if (scrollToTop) {
                        getListView().getRefreshableView().setSelection(0);
                        scrollToTop = false;
                    }
                }
            }

            @Override
            public Object getContextOrFragment() {
                return OrderListFragment.this;
            }

            @Override
            public void onFailed(Throwable e, int statusCode) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideLoadingProgress();
                }
                getListView().onRefreshComplete();

                // A failed request hides the pay bar but keeps whatever orders are already listed.
                if (orderState == Order.OrderState.READY_TO_PAY){
                    bottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Delegates to onResult; a payload that is not an OrdersResult throws
                // ClassCastException.
                onResult((OrdersResult) data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-applies the empty view when the list is still empty, which covers the failure
                // path where onResult never ran.
                if (adapter.getData().size() == 0) {
                    getListView().setEmptyView(createEmptyView());
                }
            }
        };

        OrderApis.getBuyOrderList(orderState, offsetId, 10, callback);
    }

    private View createEmptyView() {
        // Returns null when the fragment is detached, and that null is then passed to
        // setEmptyView.
        View emptyView = null;
        if (getActivity() != null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_empty, null);
            TextView emptyTipText = (TextView) emptyView.findViewById(R.id.list_empty1);
            TextView goHomeButton = (TextView) emptyView.findViewById(R.id.list_empty_btn);
            emptyTipText.setText(R.string.tip_not_have_order);
            goHomeButton.setText(R.string.go_to_home);
            goHomeButton.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Resets the static LogonActivity.from to 0 before opening the main activity
                    // at index 0.
                    LogonActivity.from  = 0;
                    MainActivity.startActivity(OrderListFragment.this.getActivity(), 0);
                }
            });
        }
        return emptyView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of request code 10024 is handled; it carries "isChanged" and "position"
        // extras.
        if (resultCode == Activity.RESULT_OK && requestCode == 10024) {
            boolean isChanged = false;
            int position = -1;
            if (data != null & adapter != null) {
                isChanged = data.getBooleanExtra("isChanged", false);
                position = data.getIntExtra("position", -1);
                // The position is bounds-checked against the current list before that order's
                // remind-delivery state is set to UNABLE.
                if (isChanged && position != -1 && position < adapter.getData().size() && adapter.getData().get(position) != null) {
                    adapter.getData().get(position).setRemindDeliveryState(Order.RemindDeliveryState.UNABLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is also attempted in onViewCreated; the isRegistered check matters because
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderType = bundle.getInt("order_type");
            orderState = (Order.OrderState) bundle.getSerializable("order_state");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 未付款去支付 **/
        RelativeLayout view = (RelativeLayout)super.onCreateView(inflater, container, savedInstanceState);
        // The pay bar goes into the base layout's bottom_view and starts hidden until a load shows
        // it.
        if (orderState == Order.OrderState.READY_TO_PAY){
            bottomView = (LinearLayout)view.findViewById(R.id.bottom_view);

            RelativeLayout orderPayBottomView = (RelativeLayout)inflater.inflate(R.layout.merge_order_pay,view,false);

            bottomView.addView(orderPayBottomView);
            bottomView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so it cannot trigger a reload in a later instance.
        OrderDetailActivity.isResult = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view; onCreate does not run again when only the view is rebuilt,
        // so onViewCreated re-registers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
        loadOrders(true);
    }

    @Override
    public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
        loadOrders(false);
    }

    @Subscribe
    public void onMessageOrderEvent(OrderEvent event){
        // An event with an order updates that order in place through the adapter; a null event or
        // a null order reloads the first page.
        if (event != null && event.order != null){
            adapter.notifyDataSetChanged(event.order);
        }else{
            loadOrders(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag set elsewhere triggers a reload with scroll-to-top, then is set to false
        // so the next resume does not reload again.
        if (OrderDetailActivity.isResult != null && OrderDetailActivity.isResult == true){
            scrollToTop = true;
            loadOrders(true);
            OrderDetailActivity.isResult = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setVisibility(View.GONE);

        // The adapter must exist before any loadOrders call, since loading reads and changes its
        // data; this is why the first load comes last here.
        adapter = new OrderListAdapter(getActivity(), this);
        if (orderState == Order.OrderState.READY_TO_PAY){
            // bottomView was built in onCreateView, which runs before onViewCreated.
            adapter.setPayBottomView(bottomView);
        }
        getListView().setAdapter(adapter);
        getListView().getRefreshableView().setBackgroundColor(getResources().getColor(R.color.c_f5));
        setListDevideLine(R.color.common_divide_line, 0);

        adapter.setRequestListener(this);

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        loadOrders(true);
    }

    @Override
    public void setRequest() {
        scrollToTop = true;
        loadOrders(true);
    }
}
