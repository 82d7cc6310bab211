package com.bravero.ymctoc.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.util.MsgCounterHelper;
import com.bravero.ymctoc.ui.widget.MsgTextView;

public abstract class  BaseHomeMsgFragment extends Base2Fragment {

    private MsgTextView unReadCountView;

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UnReadMsgCount count = (UnReadMsgCount) intent.getSerializableExtra("msg_count");

            // Counts are stored only when logged in; a zero count hides the badge (登录并且有未读数才显示).
            if (LoginUserManager.getInstance().isLogin() && count != null) {
                YmApp.getInstance().setUnReadMsgCount(count);
                setUnReadCount();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches this fragment during
        // teardown.
        LocalBcManager.unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge view is looked up on resume, when mContentView exists; if the layout lacks it,
        // setUnReadCount does nothing.
        if (unReadCountView == null) {
            unReadCountView = (MsgTextView) this.getViewById(R.id.tv_unread_count);
        }
        setUnReadCount();
    }

    @Override
    public void onStart() {
        super.onStart();

        // 接收消息数广播
        LocalBcManager.registerReceiver(msgReceiver, new IntentFilter(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME));
    }

    /**
     * Safe to call before the badge view is found; it then has no effect.
     */
    public void setUnReadCount() {
        if (unReadCountView != null) {
            unReadCountView.setUnReadCount(MsgCounterHelper.getStrUnReadCount(YmApp.getInstance().getUnReadMsgCount()), MsgTextView.TipColorType.RED);
        }
    }
}
