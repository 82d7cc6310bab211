/*
 * Shows one row per platform (QQ, Sina Weibo, WeChat). onCreate draws the rows from the current
 * user. A tap on an unbound row starts ThirdpartyLoginActivity for a result. When that result is
 * RESULT_OK, onActivityResult redraws every row from the user stored at that point, so a newly
 * bound row turns bound and stops taking taps.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.LoginApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

/**
 * Shows for QQ, Sina Weibo and WeChat whether the current account is bound to it. Tapping an
 * unbound platform signs in there and binds it (ThirdpartyLoginActivity with BIND).
 */
public class ThirdAccountBindActivity extends BaseActivity {

    /**
     * Request code for the bind screen, checked again in onActivityResult so that other results
     * are ignored.
     */
    private static final int REQUEST_BIND = 1;

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.bind_qq_layout)
    private View qqLayout;
    @From(R.id.bind_qq_state)
    private TextView qqStateText;

    @From(R.id.bind_sina_layout)
    private View sinaLayout;
    @From(R.id.bind_sina_state)
    private TextView sinaStateText;

    @From(R.id.bind_weixin_layout)
    private View weixinLayout;
    @From(R.id.bind_weixin_state)
    private TextView weixinStateText;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ThirdAccountBindActivity.class);
        context.startActivity(intent);
    }

    /**
     * White title bar whose back button closes the screen.
     */
    private void initTitleBar() {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    /**
     * A bound row says so and takes no taps; an unbound row offers binding.
     */
    private void showBindState(View layout, TextView stateText, boolean isBound, final int type) {
        stateText.setText(isBound ? "已绑定" : "未绑定");
        if (isBound) {
            // Clearing the listener alone leaves the view clickable, and setOnClickListener made
            // it so, which is why setClickable(false) follows.
            layout.setOnClickListener(null);
            layout.setClickable(false);
        } else {
            layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // type is captured from the call, so each row opens the platform it was drawn
                    // for.
                    ThirdpartyLoginActivity.startActivityForResult(ThirdAccountBindActivity.this, type,
                            LoginApis.LoginOperation.BIND, REQUEST_BIND);
                }
            });
        }
    }

    /**
     * Reads the states from the user LoginUserManager holds; a bind stores the user it returns
     * there.
     */
    private void showBindStates() {
        User user = LoginUserManager.getInstance().getCurrentUser();
        // With no current user, every row is drawn as unbound and stays tappable.
        showBindState(qqLayout, qqStateText, user != null && user.isBindQq(), ThirdpartyLoginActivity.TYPE_QQ);
        showBindState(sinaLayout, sinaStateText, user != null && user.isBindSina(), ThirdpartyLoginActivity.TYPE_SINA);
        showBindState(weixinLayout, weixinStateText, user != null && user.isBindWeixin(),
                ThirdpartyLoginActivity.TYPE_WEIXIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or refused bind changes nothing, so the rows are left as they are.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            showBindStates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_account_bind);
        Injector.inject(this);
        initTitleBar();
        showBindStates();
    }
}
