/*
 * Shows the user's purchase orders as five tabs, each an OrderListFragment given its tab position
 * and an order-state filter. The filters are none for all orders, then waiting to pay, waiting to
 * send goods, waiting to receive goods and waiting to review. onCreate reads the requested tab
 * index from the launching Intent, sets up the title bar, builds the tabs and then selects that
 * tab.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.OrderListFragment;

public class OrderListActivity extends BaseTabhostActivity {
    /**
     * Overwritten in onCreate from the intent extra, which falls back to 0, the All tab, when the
     * extra is absent.
     */
    private int selectedIndex = 1;
    /**
     * The index must match a tab position added in initTabhost, 0 to 4.
     */
    public static void startActivity(Context context, int index){
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
    public void initTabhost() {
        // Clearing first lets this method run again without adding a second set of tabs.
        if (radioGroup.getChildCount() > 0 || tabItems.size() > 0) {
            radioGroup.removeAllViews();
            tabItems.clear();
        }

        setSeperateDrawable(null);

        Bundle bundleAll = new Bundle();
        bundleAll.putInt("index", 0);
        // A null order_state leaves the fragment unfiltered, which gives the All tab.
        bundleAll.putSerializable("order_state", null);
        addTabItem(getString(R.string.all), OrderListFragment.class, bundleAll);

        Bundle bundleReady = new Bundle();
        bundleReady.putInt("index", 1);
        bundleReady.putSerializable("order_state", Order.OrderState.READY_TO_PAY);
        addTabItem(getString(R.string.state_waiting_pay), OrderListFragment.class, bundleReady);

        Bundle bundleDelivered = new Bundle();
        bundleDelivered.putInt("index", 2);
        bundleDelivered.putSerializable("order_state",
                Order.OrderState.READY_TO_SEND_GOODS);
        addTabItem(getString(R.string.state_waiting_send_good), OrderListFragment.class, bundleDelivered);

        Bundle bundleWaitingReceived = new Bundle();
        bundleWaitingReceived.putInt("index", 3);
        bundleWaitingReceived.putSerializable("order_state",
                Order.OrderState.WAITING_TO_RECEIVE_GOODS);
        addTabItem(getString(R.string.state_waiting_receive_good), OrderListFragment.class, bundleWaitingReceived);

        Bundle bundleComment = new Bundle();
        bundleComment.putInt("index", 4);
        bundleComment.putSerializable("order_state",
                Order.OrderState.WAITING_TO_REVIEW_GOODS);
        addTabItem(getString(R.string.state_waiting_rate), OrderListFragment.class, bundleComment);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = getIntent().getIntExtra("index", 0);
        getTitleBar().setTitle(R.string.buy_orders);
        getTitleBar().setLeftDrawable(R.drawable.back_icon);
        getTitleBar().setTitleColor(R.color.black);
        getTitleBar().setBackgroundColor(Color.WHITE);
        getTitleBar().setRightDrawable(R.drawable.title_bar_more_black);
        getTitleBar().setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        showRightMore(getTitleBar());
        // The tabs must exist before setTabIndex selects one by position.
        initTabhost();
        setTabIndex(selectedIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogonActivity.from =  3;
    }
}
