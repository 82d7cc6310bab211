/*
 * Shows one kind of reminder (comments, notifications, trade reminders or bargain reminders) as a
 * paged pull-to-refresh list, chosen by the MyMessageType carried in the intent. After initView
 * binds the views, processLogic resolves the type to a RemindCategory, which supplies the adapter,
 * the unread-count getter and the API call. Each page request goes requestPage, then
 * category.requestList, then a ResponseCallbackImpl, then OnGetResponseCallback, and ends in
 * applyResult or showError. The inherited mLastId offset is shared by refresh and load-more and
 * advances by the fixed page size of 20. processLogic must run after initView because it uses
 * titleBar, emptyView and messageListView.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.TransactionRemindApis;
import com.bravero.ymctoc.liequnet.api.YMNotificationApis;
import com.bravero.ymctoc.net.http.response.NotificationsResult;
import com.bravero.ymctoc.net.http.response.TransactionRemindsResult;
import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymctoc.ui.adapter.CommentAdapter;
import com.bravero.ymctoc.ui.adapter.MessageAdapter;
import com.bravero.ymctoc.ui.adapter.NotifyMsgAdapter;
import com.bravero.ymctoc.ui.adapter.TradeMsgAdapter;
import com.bravero.ymctoc.ui.adapter.YMBaseAdapter;
import com.bravero.ymctoc.ui.widget.NetErrorView;
import com.bravero.ymctoc.ui.widget.TitleBarMorePopupWindow;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息提醒列表
 */
public class MessageRemindActivity extends BaseListActivity implements AdapterView.OnItemClickListener, NetErrorView.OnNetWorkErrorRefreshListener {
    /**
     * Intent extra key; its value is read back as a serializable MessageAdapter.MyMessageType in
     * bindViews and onNewIntent.
     */
    public static final String REMIND_TYPE = "remindType";

    private YmTitleBar titleBar;
    private PullToRefreshListView refreshListView;
    private ListView messageListView;
    private YMBaseAdapter remindAdapter;
    private NetErrorView netErrorView;
    private TextView emptyView;

    /**
     * Stays null until processLogic runs, so onMessageArrived ignores pushes that arrive before
     * then.
     */
    private RemindCategory category;
    private MessageAdapter.MyMessageType remindType;

    /**
     * On a refresh (reset) the old rows are cleared first, and an empty first page shows the empty
     * view and returns without advancing mLastId, so it stays 0. Otherwise the page is appended
     * and the offset moves by one page. For example, after a first page of 20 items mLastId
     * becomes 20, and the next load-more asks from 20. The offset also advances when a load-more
     * page is shorter than 20 or empty.
     */
    private void applyResult(boolean reset, List data) {
        if (reset) {
            remindAdapter.clearData();

            if (data.isEmpty()) {
                showEmpty();
                return;
            }
        }

        showList();

        remindAdapter.addData(data);
        mLastId += 20;
    }

    /**
     * Must run after setContentView, since getView looks the views up in the inflated layout.
     */
    private void bindViews() {
        titleBar = getView(R.id.title_bar);
        showRightMore(titleBar, TitleBarMorePopupWindow.ShowMoreType.privateTalk, YmTitleBar.ShowDrawableType.black);

        titleBar.setOnClickPopWindowListener(new YmTitleBar.OnClickPopWindowListener() {
            @Override
            public void onClick(int position) {
                // Popup item 0 records an analytics event and opens MainActivity with argument 1.
                // Item 1 sets LogonActivity.from to 3 before opening MainActivity with argument 4.
                if (position == 0) {
                    YmAnalysisUtils.customEventWithLable(MessageRemindActivity.this, "107", "首页");
                    MainActivity.startActivity(MessageRemindActivity.this, 1);
                } else if (position == 1) {
                    LogonActivity.from = 3;
                    MainActivity.startActivity(MessageRemindActivity.this, 4);
                    YmAnalysisUtils.customEventWithLable(MessageRemindActivity.this, "107", "我的奥莱");
                }
            }
        });

        // Only reads the type here; it is applied later in processLogic, which falls back to
        // MY_COMMENT when the extra is absent.
        Intent intent = getIntent();
        remindType = (MessageAdapter.MyMessageType) intent.getSerializableExtra(REMIND_TYPE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message_comment);
        // bindViews needs the content view set above, and it must finish before processLogic uses
        // titleBar.
        bindViews();

        refreshListView = getView(R.id.lv_message);
        messageListView = refreshListView.getRefreshableView();
        netErrorView = getView(R.id.network_error_view);
        emptyView = getView(R.id.tv_empty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onMessageArrived(UnReadMsgCount unread) {
        // A null category means processLogic has not yet chosen a list, so there is nothing to
        // refresh.
        if (unread == null || category == null) {
            return;
        }

        //当前类型的未读数大于0，刷新页面
        if (category.unreadCountOf(unread) > 0) {
            // requestRefresh shows the loading progress synchronously, and hiding it straight away
            // lets this push-triggered refresh reload the list without the progress indicator.
            requestRefresh();
            hideLoadingProgress();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        MessageAdapter.MyMessageType newType = (MessageAdapter.MyMessageType) intent.getSerializableExtra(REMIND_TYPE);
        // The same type as the current one keeps the list as it is. Any other value, including a
        // missing extra (null), rebuilds the screen through processLogic, which maps null to
        // MY_COMMENT.
        if (newType == remindType) {
            return;
        }

        remindType = newType;
        processLogic();
    }

    /**
     * A refresh resets the offset to 0 and shows progress. A load-more keeps the current mLastId
     * and shows no progress. The page size of 20 here must match the increment in applyResult and
     * the short-page check below.
     */
    private void requestPage(final boolean isRefresh) {
        if (isRefresh) {
            mLastId = 0;
            showLoadingProgress();
        }

        category.requestList(this, mLastId, 20, new OnGetResponseCallback() {

            @Override
            public void onSuccess(List data) {
                // Ends the pull indicator in both the success and failure paths, so the list never
                // stays in its refreshing state.
                refreshListView.onRefreshComplete();

                // A page shorter than 20 is taken as the last one, so pull-up load-more is turned
                // off. For example, 13 items give PULL_FROM_START, while exactly 20 keep BOTH and
                // allow another request.
                if (data.size() < 20) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                applyResult(isRefresh, data);
            }

            @Override
            public void onFailed() {
                refreshListView.onRefreshComplete();
                // Any failure, including one during load-more, hides the list and shows the
                // network error view.
                showError();
            }

            @Override
            public void onFinish() {
                hideLoadingProgress();
            }
        });
    }


    @Override
    protected void processLogic() {
        // Defaults to the comment list when no type was passed.
        if (remindType == null) {
            remindType = MessageAdapter.MyMessageType.MY_COMMENT;
        }

        titleBar.setTitle(remindType.getDisplayContent());
        emptyView.setText(getText(remindType.getEmptyContent()));

        // A new adapter is created on every call. When onNewIntent switches the type, the old rows
        // are dropped along with the old adapter. The adapter must be set before requestRefresh
        // because applyResult writes into remindAdapter.
        category = RemindCategory.forType(remindType);
        remindAdapter = category.createAdapter(this);
        // Called when the adapter removes rows. It shows a deletion toast and switches to the
        // empty view once no rows remain.
        remindAdapter.setOnClearDataListener(new YMBaseAdapter.OnClearDataListener() {
            @Override
            public void onRemove(boolean hasNoData) {
                YmToastUtils.showToast(MessageRemindActivity.this, "删除成功");
                if (hasNoData) {
                    showEmpty();
                }
            }
        });

        messageListView.setAdapter(remindAdapter);

        requestRefresh();
    }


    /**
     * 网络连接失败 点击重试
     */
    @Override
    public void onRefresh() {
        // Retry from the network error view always reloads from the first page.
        requestRefresh();
    }

    /**
     * showList, showEmpty and showError each leave exactly one of the list, the error view and the
     * empty text visible.
     */
    private void showList() {
        refreshListView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        refreshListView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        refreshListView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    protected void setListener() {
        titleBar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        netErrorView.setOnNetWorkErrorRefreshListener(this);
        // Pull-down restarts from offset 0. Pull-up continues from mLastId and is only possible
        // while the mode is BOTH.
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

        messageListView.setOnItemClickListener(this);
    }


    @Override
    protected void requestLoadMore() {
        requestPage(false);
    }

    @Override
    public void requestRefresh() {
        requestPage(true);
    }

    /**
     * 页面跳转
     *
     * @param context
     * @param remindType
     */
    public static void startActivity(Context context, MessageAdapter.MyMessageType remindType) {
        Intent intent = new Intent(context, MessageRemindActivity.class);
        intent.putExtra(REMIND_TYPE, remindType);
        context.startActivity(intent);
    }

    /**
     * 从推送跳转，以新任务启动
     */
    public static void startActivityFromPush(Context context, MessageAdapter.MyMessageType remindType) {
        Intent intent = new Intent(context, MessageRemindActivity.class);
        intent.putExtra(REMIND_TYPE, remindType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Bridge from a RemindCategory request back to the activity. onFinish follows either outcome.
     * A null or unsuccessful result is reported through onFailed.
     */
    public interface OnGetResponseCallback {
        void onSuccess(List data);

        void onFailed();

        void onFinish();
    }

    /**
     * Each constant binds one MyMessageType to its unread counter, its row adapter, its response
     * parsing and its list API. notification reuses comment's callback because both endpoints
     * return NotificationsResult. bargainRemind reuses tradeRemind's callback and TradeMsgAdapter
     * because both return TransactionRemindsResult.
     */
    private enum RemindCategory {
        comment(MessageAdapter.MyMessageType.MY_COMMENT) {
            @Override
            public int unreadCountOf(UnReadMsgCount unread) {
                return unread.getCommentSession();
            }

            @Override
            public YMBaseAdapter createAdapter(BaseActivity activity) {
                return new CommentAdapter(activity);
            }

            @Override
            public ResponseCallbackImpl createCallback(final BaseActivity activity, final OnGetResponseCallback callback) {
                // Adapts the network callback to OnGetResponseCallback and keeps the activity as
                // the context returned by getContextOrFragment.
                return new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return activity;
                    }

                    public void applyResponse(NotificationsResult result) {
                        // A null or unsuccessful result is routed to onFailed, so the activity
                        // only receives a list from a succeeded response.
                        if (result == null || !result.isSucceeded()) {
                            callback.onFailed();
                            return;
                        }
                        callback.onSuccess(result.getMessages());
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onFailed(Throwable t, int i) {
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast assumes the comment and notification endpoints deliver a
                        // NotificationsResult.
                        applyResponse((NotificationsResult) o);
                    }
                };
            }

            @Override
            public void requestList(BaseActivity activity, int lastId, int requestCount, OnGetResponseCallback callback) {
                // lastId is the paging offset and requestCount is the page size, always 20 from
                // requestPage.
                YMNotificationApis.getCommentList(lastId, requestCount, createCallback(activity, callback));
            }
        },
        notification(MessageAdapter.MyMessageType.MY_NOTIFICATION) {
            @Override
            public int unreadCountOf(UnReadMsgCount unread) {
                return unread.getNotiWithoutComment();
            }

            @Override
            public YMBaseAdapter createAdapter(BaseActivity activity) {
                return new NotifyMsgAdapter(activity);
            }

            @Override
            public ResponseCallbackImpl createCallback(BaseActivity activity, OnGetResponseCallback callback) {
                return comment.createCallback(activity, callback);
            }

            @Override
            public void requestList(BaseActivity activity, int lastId, int requestCount, OnGetResponseCallback callback) {
                YMNotificationApis.getNotificationList(lastId, requestCount, createCallback(activity, callback));
            }
        },
        tradeRemind(MessageAdapter.MyMessageType.MY_TRANSACTION_REMIND) {
            @Override
            public int unreadCountOf(UnReadMsgCount unread) {
                return unread.getTradeWithoutBargain();
            }

            @Override
            public YMBaseAdapter createAdapter(BaseActivity activity) {
                return new TradeMsgAdapter(activity);
            }

            @Override
            public ResponseCallbackImpl createCallback(final BaseActivity activity, final OnGetResponseCallback callback) {
                return new ResponseCallbackImpl() {
                    @Override
                    public Object getContextOrFragment() {
                        return activity;
                    }

                    public void applyResponse(TransactionRemindsResult result) {
                        if (result == null || !result.isSucceeded()) {
                            callback.onFailed();
                            return;
                        }
                        callback.onSuccess(result.getTransactionReminds());
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onFailed(Throwable t, int i) {
                        callback.onFailed();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The cast assumes both transaction endpoints deliver a
                        // TransactionRemindsResult.
                        applyResponse((TransactionRemindsResult) o);
                    }
                };
            }

            @Override
            public void requestList(BaseActivity activity, int lastId, int requestCount, OnGetResponseCallback callback) {
                TransactionRemindApis.getTransactionRemindList(lastId, requestCount, createCallback(activity, callback));
            }
        },
        bargainRemind(MessageAdapter.MyMessageType.MY_TRADE_BARGAIN) {
            @Override
            public int unreadCountOf(UnReadMsgCount unread) {
                return unread.getBargain();
            }

            @Override
            public YMBaseAdapter createAdapter(BaseActivity activity) {
                return new TradeMsgAdapter(activity);
            }

            @Override
            public ResponseCallbackImpl createCallback(BaseActivity activity, OnGetResponseCallback callback) {
                return tradeRemind.createCallback(activity, callback);
            }

            @Override
            public void requestList(BaseActivity activity, int lastId, int requestCount, OnGetResponseCallback callback) {
                TransactionRemindApis.getBarginRemindList(lastId, requestCount, createCallback(activity, callback));
            }
        }
        ;
        /**
         * Filled by the static block below. Enum constants are constructed before other static
         * initializers, so every messageType is already set when the loop runs.
         */
        private static final Map<MessageAdapter.MyMessageType, RemindCategory> byType = new HashMap<>();

        /**
         * A null type maps to comment. A type that no constant declares returns null from the map.
         */
        public static RemindCategory forType(MessageAdapter.MyMessageType type) {
            return type == null ? comment : byType.get(type);
        }

        static {
            for (RemindCategory category : values()) {
                byType.put(category.messageType, category);
            }
        }

        public abstract int unreadCountOf(UnReadMsgCount unread);

        public abstract YMBaseAdapter createAdapter(BaseActivity activity);

        public abstract ResponseCallbackImpl createCallback(BaseActivity activity, OnGetResponseCallback callback);

        public abstract void requestList(BaseActivity activity, int lastId, int requestCount, OnGetResponseCallback callback);

        private final MessageAdapter.MyMessageType messageType;

        /**
         * Each constant passes its own type, which becomes its key in byType.
         */
        private RemindCategory(MessageAdapter.MyMessageType type) {
            messageType = type;
        }
    }
}
