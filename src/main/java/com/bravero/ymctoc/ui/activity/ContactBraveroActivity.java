/*
 * Shows a contact screen whose message entry opens a private chat with one fixed account. The
 * title bar gets a back button that finishes the screen, plus a visible right button with the
 * black "more" icon after the base class's showRightMore setup.
 */
package com.bravero.ymctoc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.User;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;

public class ContactBraveroActivity extends BaseActivity {
    private YmTitleBar titleBar;

    private void initTitleBar() {
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundResource(R.color.white);
        // The right button is configured by BaseActivity's showRightMore before it is made visible
        // with its icon.
        showRightMore(titleBar);
        titleBar.setLeftDrawable(R.drawable.back_icon);
        titleBar.setRightVisible(View.VISIBLE);
        titleBar.setRightDrawable(R.drawable.title_bar_more_black);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_bravero);
        initTitleBar();
        ((TextView)findViewById(R.id.contact_message)).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // This builds a minimal User with only a fixed id and a nickname from resources.
                // That is all PrivateMsgTalkingActivity is given to open the conversation.
                BaseUser baseUser = new User();
                baseUser.id = "4648502";
                baseUser.nickname = getResources().getString(R.string.contact_account_value);
                PrivateMsgTalkingActivity.startActivity(ContactBraveroActivity.this, baseUser);
            }
        });
    }
}
