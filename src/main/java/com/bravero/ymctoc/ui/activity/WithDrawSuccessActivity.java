/*
 * Ends the withdrawal flow on a confirmation page whose two exits both go through finish().
 * initView inflates the layout, builds the title bar and finds the next button. setListener uses
 * both of those fields, so initView has to run first or they are still null, and its back listener
 * takes the place of the one added in initTitleBar.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

public class WithDrawSuccessActivity extends BaseNewActivity {
    private static final String TAG = WithDrawSuccessActivity.class.getSimpleName();

    private TextView nextButton;

    private YmTitleBar titleBar;

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }

    /**
     * Uses plain startActivity with no request code, so a result set by this page never reaches
     * the caller.
     */
    public static void startActivity(final Context context) {
        Intent intent = new Intent(context, WithDrawSuccessActivity.class);
        context.startActivity(intent);
    }

    /**
     * Guards against double taps, then routes the click to processClick by view id.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            processClick(v);
        }
    };

    /**
     * Opens MyShopActivity and closes this page. The title-bar back button and the next button
     * both reach this.
     */
    @Override
    public void finish() {
        MyShopActivity.startActivity(this);
        super.finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_success);
        initTitleBar();

        nextButton = (TextView) getView(R.id.tv_next);
    }

    @Override
    protected void setListener() {
        nextButton.setOnClickListener(clickListener);

        // Registered after initTitleBar, with a double-click-guarded listener that only calls finish(). The
        // RESULT_CANCELED set in the initTitleBar listener is not part of this path.
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Only tv_next is handled; any other view id falls through the switch and does nothing.
     */
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                finish();
                break;
        }
    }
}
