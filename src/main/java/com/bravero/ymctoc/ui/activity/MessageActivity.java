package com.bravero.ymctoc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.PrivateMessageApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.PrivateMessagesResult;
import com.bravero.ymctoc.net.model.PrivateMessage;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.receiver.LocalBcManager;
import com.bravero.ymctoc.ui.adapter.MessageAdapter;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

import java.util.ArrayList;

/**
 * Inbox of private messages with the notification messages kept at the head of the list. Pages are
 * fetched 20 at a time, with mLastId as the offset. An unread-count broadcast or any later resume
 * triggers a reload.
 */
public class MessageActivity extends BaseListActivity implements NetErrorView.OnNetWorkErrorRefreshListener {


    private ImageView backButton;//返回按钮

    private TextView unreadHintView;//未读消息提示打开，是否有未读消息
    private PullToRefreshListView refreshListView;
    private ListView messageListView;
    private NetErrorView netErrorView;
    private MessageAdapter messageAdapter;
    /**
     * Holds the notification messages now at the head of the adapter, so a silent reload can
     * remove exactly these before inserting the new set.
     */
    private ArrayList<PrivateMessage> notiMessages;
    /**
     * Makes the first onResume skip its reload, because processLogic has just requested the list.
     */
    private boolean firstLoad = true;

    /**
     * Silent-reload path. Only the notification block at the head and the unread count are
     * replaced; loaded private messages and mLastId stay as they are.
     */
    private void applySilentReloadResult(PrivateMessagesResult result) {
        refreshListView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);

        messageAdapter.setUnReadCount(result.unReadMsgCount);

        // The old block is removed before the new one goes in, otherwise notifications would pile
        // up at the head on every reload. Removal matches by PrivateMessage equality.
        if (notiMessages != null && !notiMessages.isEmpty()) {
            messageAdapter.getData().removeAll(notiMessages);
        }

        notiMessages = result.getNotiMessages();
        messageAdapter.addData(0, notiMessages);
        updateUnReadHint(result.unReadMsgCount);
    }

    private void updateUnReadHint(UnReadMsgCount unReadCount) {
        // The hint stays hidden for a null count or a total of zero.
        unreadHintView.setVisibility(View.INVISIBLE);
        if (unReadCount != null && unReadCount.totalCount() > 0) {
            unreadHintView.setVisibility(View.VISIBLE);
        }
    }

    private void applyPageResult(boolean reset, PrivateMessagesResult result) {
        refreshListView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);

        // A refresh rebuilds the list as notifications followed by the first page of private
        // messages. A load-more appends private messages only.
        if (reset) {
            messageAdapter.clearData();
            messageAdapter.setUnReadCount(result.unReadMsgCount);
            ArrayList<PrivateMessage> list = new ArrayList<PrivateMessage>();
            notiMessages = result.getNotiMessages();

            if (notiMessages != null && !notiMessages.isEmpty()) {
                list.addAll(notiMessages);
            }

            if (result.getPrivateMessages() != null) {
                list.addAll(result.getPrivateMessages());
            }

            messageAdapter.setData(list);
        } else {
            messageAdapter.addData(result.getPrivateMessages());
        }
        // The offset advances by a full page whatever the response size. After the first page
        // mLastId is 20, so the next load-more asks from 20.
        mLastId += 20;
        updateUnReadHint(result.unReadMsgCount);
    }

    private void loadMessages(final boolean reset, final boolean silent) {
        // Only a visible refresh restarts at offset 0 with a progress indicator. A silent reload
        // keeps mLastId and shows no progress.
        if (reset && !silent) {
            mLastId = 0;
            showLoadingProgress();
        }

        PrivateMessageApis.getMessageList(mLastId, 20, new ResponseCallbackImpl() {
            @Override
            public Object getContextOrFragment() {
                return MessageActivity.this;
            }

            public void applyResponse(PrivateMessagesResult result) {

                // The pull indicator is ended before the success check, so it stops even on a null
                // or unsuccessful result.
                refreshListView.onRefreshComplete();
                if (result == null || !result.isSucceeded()) {
                    return;
                }

                // Fewer than 20 private messages means there is no further page, so pull-up is
                // turned off. A full page turns it back on.
                if (result.privateMessages.size() < 20) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Chooses the silent path only for reloadSilently. Its private messages still
                // decide the pull mode above but are not added to the list.
                if (reset && silent) {
                    applySilentReloadResult(result);
                } else {
                    applyPageResult(reset, result);
                }
            }

            @Override
            public void onFailed(Throwable t, int i) {
                refreshListView.onRefreshComplete();
                // On failure the retry view replaces the list, also for a load-more or a silent
                // reload.
                refreshListView.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, so progress from a visible refresh is
                // always hidden.
                hideLoadingProgress();
            }

            @Override
            public void onSuccess(Object o) {
                applyResponse((PrivateMessagesResult) o);
            }
        });
    }


    /**
     * 初始化view
     */
    private void bindViews() {
        backButton = getView(R.id.iv_back);
        unreadHintView = getView(R.id.tv_have_been_read);
        refreshListView = getView(R.id.lv_message);
        messageListView = refreshListView.getRefreshableView();
        netErrorView = getView(R.id.network_error_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in processLogic.
        LocalBcManager.unregisterReceiver(unReadReceiver);
    }

    /**
     * 网络连接失败 点击重试
     */
    @Override
    public void onRefresh() {
        requestRefresh();
    }

    private void requestPage(final boolean isRefresh) {
        loadMessages(isRefresh, false);
    }

    /**
     * 设置未读消息状态 已读
     */
    private void markAllRead() {
        showLoadingProgress();
        PrivateMessageApis.requestHaveBeanRead(new ResponseCallbackImpl() {

            @Override
            public Object getContextOrFragment() {
                return MessageActivity.this;
            }

            public void applyResponse(final BaseResponse response) {
                // A failed or unsuccessful request leaves all unread state as it was.
                if (response == null || !response.isSucceeded()) {
                    return;
                }

                unreadHintView.setVisibility(View.INVISIBLE);
                messageAdapter.setUnReadCount(null);

                // The cast relies on the adapter data holding only PrivateMessage items.
                for (Object item : messageAdapter.getData()) {
                    PrivateMessage privateMessage = (PrivateMessage) item;
                    privateMessage.setUnRead(false);
                }

                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingProgress();
            }

            @Override
            public void onFailed(Throwable t, int i) {

            }

            @Override
            public void onSuccess(Object o) {
                applyResponse((BaseResponse) o);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_messages);
        bindViews();
    }

    @Override
    protected void setListener() {
        NoDoubleClickListener userClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_back:
                        MessageActivity.this.finish();
                        break;
                    case R.id.tv_have_been_read://设置未读消息状态 已读
                        markAllRead();
                        break;
                }
            }
        };

        backButton.setOnClickListener(userClickListener);
        unreadHintView.setOnClickListener(userClickListener);
        netErrorView.setOnNetWorkErrorRefreshListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLoadMore();
            }
        });
    }


    private BroadcastReceiver unReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens while the adapter has no unread count, for example before the first
            // response or after markAllRead cleared it.
            if (!LoginUserManager.getInstance().isLogin()) {
                return;
            }

            String action = intent.getAction();

            if (!SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME.equals(action)) {
                return;
            }

            UnReadMsgCount unread = (UnReadMsgCount) intent.getSerializableExtra("msg_count");
            UnReadMsgCount previousRemind = messageAdapter.getUnReadCount();

            // A changed private message count triggers a full refresh with its progress hidden at
            // once. A changed remind count triggers only a silent reload.
            if (previousRemind != null && previousRemind.getMsg() != unread.getMsg()) {
                requestRefresh();
                hideLoadingProgress();
            } else if (previousRemind != null && previousRemind.getRemindCount() != unread.getRemindCount()) {
                reloadSilently();
            }
        }
    };

    /**
     * 加载默认的数据
     */
    @Override
    protected void processLogic() {
        messageAdapter = new MessageAdapter(this);
        messageListView.setAdapter(messageAdapter);

        //创建
        notiMessages = new ArrayList<>();

        //注册
        IntentFilter filter = new IntentFilter(SysConstant.INTENT_FILTER_FOR_MESSAGECOUNT_NAME);
        // Unregistered in onDestroy.
        LocalBcManager.registerReceiver(unReadReceiver, filter);

        requestRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first one reloads silently.
        if (!firstLoad) {
            reloadSilently();
        }
        firstLoad = false;
    }

    private void reloadSilently() {
        // reset together with silent selects the silent path in loadMessages.
        loadMessages(true, true);
    }

    /**
     * 页面跳转 跳转到消息列表页面
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void requestLoadMore() {
        requestPage(false);
    }

    @Override
    public void requestRefresh() {
        requestPage(true);
    }
}
