/*
 * Shows the buyer's refund list by hosting BuyRefundListFragment. onCreate reuses the tab-host
 * layout with its tab bar hidden and sets up a white title bar with a back button and a "more"
 * button. It then places the fragment into content_layout.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.fragment.BuyRefundListFragment;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

public class RefundListActivity extends BaseActivity {
    private YmTitleBar titleBar;

    private void showRefundListFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever content_layout holds, so a recreated activity ends up with a
        // single, fresh list fragment.
        ft.replace(R.id.content_layout, BuyRefundListFragment.instantiate(this, BuyRefundListFragment.class.getName()));
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved. A change made then can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private View tabHostView;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RefundListActivity.class);
        context.startActivity(intent);
    }

    /*生命周期*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tabhost);
        tabHostView = findViewById(R.id.tabhost);
        tabHostView.setVisibility(View.GONE);
        titleBar = (YmTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.refund_list_title));
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitleColor(R.color.black);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setRightDrawable(R.drawable.title_bar_more_black);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        showRightMore(titleBar);
        showRefundListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume writes 3 into the static LogonActivity.from, overwriting whatever any other
        // screen stored there.
        LogonActivity.from = 3;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
