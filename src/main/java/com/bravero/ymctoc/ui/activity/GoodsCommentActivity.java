/*
 * Shows a product's comments in a pull-to-refresh list and lets the user send, reply to and delete
 * them. The product comes in the "product" intent extra; onCreate binds views, reads it, attaches
 * listeners and loads the first page of 20. Paging shares the loading and hasMore flags between
 * pull-down, pull-up, scroll preload and the load callback. Tapping a row requires a login, then
 * builds an action menu whose choice goes through a CommentActionType constant to confirmDelete or
 * showReplyDialog. A successful send or delete reloads from offset 0, and a send also sets
 * RESULT_OK with the product id.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.GoodsCommentApis;
import com.bravero.ymctoc.liequnet.api.ProductApis;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.DetailProductResult;
import com.bravero.ymctoc.net.http.response.GoodsCommentResult;
import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.DailyQuestion;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.net.model.YMComment;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.DetailSendCommentDialog;
import com.bravero.ymctoc.ui.widget.EventWebView;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DateTimeUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;
import com.bravero.ymsdk.widget.image.WebImageView;
import com.bravero.ymsdk.widget.image.processer.ImageProcesserFactory;
import com.bravero.ymsdk.widget.richtext.YmRichText;

import java.util.ArrayList;

/**
 * It listens to clicks for the send button and to list scrolling for preload; the other listeners
 * are anonymous classes.
 */
public class GoodsCommentActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener {

    @From(R.id.goods_comment_list)
    private PullToRefreshListView commentListView;

    @From(R.id.send_button)
    private TextView sendButton;

    @From(R.id.talking_edit)
    private TextView talkingEdit;

    @From(R.id.goods_comment_titlebar)
    private YmTitleBar titleBar;


    /**
     * Set from the intent in initViews; every request here reads its id, and the seller check
     * reads its seller.
     */
    public BaseProduct mProduct;

    /**
     * The activity's own list of loaded comments, in server order; a page at offset 0 replaces it
     * and later pages append. The adapter shows a copy of it, filled by updateList.
     */
    private ArrayList<YMComment> comments = new ArrayList<YMComment>();

    private CommentAdapter adapter;

    /**
     * Set by buildActionItems each time the menu is built, so its constant matches the item array
     * the dialog shows.
     */
    private OnCommentActionItemClickListener actionItemClickListener;

    /**
     * Remembered from the last row tap so the action dialog can be reopened after a login with
     * request code 14.
     */
    private YMComment selectedComment;

    private YMComment replyComment;

    /**
     * The raw list position, one ahead of the index into comments; showReplyDialog scrolls back to
     * it.
     */
    private int selectedPosition;

    private DetailSendCommentDialog sendCommentDialog;

    /**
     * Preload starts when between 1 and this many rows remain below the last visible row.
     */
    private int preloadThreshold = 5;

    /**
     * Compared with each new first visible row in onScroll to tell downward scrolling from upward.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * Cleared when a page comes back shorter than 20; set again by refresh loads and after a send.
     */
    private boolean hasMore = true;

    /**
     * Set by pull-up and preload after they start a load and cleared in onFinish; while it is true
     * loadComments returns without a request.
     */
    private boolean loading = false;

    /**
     * Requests a page from offset for the current product. The callback hides the progress, ends
     * the pull indicator, replaces the list when offset is 0 or appends otherwise, and hands the
     * result to the adapter. Every caller in this class passes a limit of 20, which matches the
     * page size the callback tests.
     */
    private void loadComments(final int offset, int limit, boolean refresh) {
        if (loading) {
            return;
        }

        // A refresh re-enables paging and shows the blocking progress. Appending pages skip both,
        // and the reload after sending re-enables paging itself and skips the progress.
        if (refresh) {
            hasMore = true;
            showLoadingProgress();
        }

        GoodsCommentApis.getGoodsCommentList(mProduct.id, offset, limit, new ResponseCallbackImpl() {
            public void handleCommentsResult(GoodsCommentResult result) {
                hideLoadingProgress();
                commentListView.onRefreshComplete();
                // For an unsuccessful result the list is left as it was, but updateList and the
                // short-page check below still run.
                if (result.isSucceeded()) {
                    if (result != null) {
                        // Offset 0 marks a first-page reload (refresh, delete or send), so old
                        // rows are dropped before the fresh page is added.
                        if (offset == 0) {
                            comments.clear();
                        }
                        comments.addAll(result.ymComments);
                        // Pull-down and pull-up both stay enabled whatever the page size; the end
                        // of data is tracked by hasMore instead.
                        if (result.ymComments.size() < 20) {
                            commentListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            commentListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
                updateList(offset);
                // A page shorter than the limit of 20 means the server has nothing more. hasMore
                // then blocks further pull-up and preload loads until a refresh or a send sets it back.
                if (result.ymComments == null || result.ymComments.size() < 20) {
                    hasMore = false;
                    commentListView.getFooterLayout().showNoMoreLabel();
                }
            }

            @Override
            public Object getContextOrFragment() {
                return GoodsCommentActivity.this;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure and is the only place the loading flag is cleared.
                loading = false;
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
                // A failed request leaves the list and hasMore untouched, so the user can pull
                // again.
                hideLoadingProgress();
                commentListView.onRefreshComplete();
                YmToastUtils.showToast(getApplicationContext(), getString(R.string.get_comment_fail));
            }

            @Override
            public void onSuccess(Object result) {
                handleCommentsResult((GoodsCommentResult) result);
            }
        });
    }

    /**
     * Deletes on the server, then fetches the product again, and only when that fetch succeeds
     * reloads the first page and shows the success toast. An unsuccessful delete response shows an
     * error toast; a network failure of either request shows nothing.
     */
    private void deleteComment(YMComment ymComment) {

        GoodsCommentApis.deleteComment(ymComment.id, new ResponseCallbackImpl() {

            public void handleDeleteResult(BaseResponse result) {
                if (result == null || !result.isSucceeded()) {
                    YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.del_comment_fail));
                } else {
                    // The product is requested with its tracing and tracking values; only the
                    // success of the response is read, not its body.
                    ProductApis.getProductById(mProduct.id, mProduct.tracing, mProduct.tracking, new ResponseCallbackImpl() {
                        public void handleProductResult(DetailProductResult result) {
                            if (result != null && result.isSucceeded()) {
                                loadComments(0, 20, true);
                                YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.del_comment_success));
                            }
                        }

                        @Override
                        public Object getContextOrFragment() {
                            return GoodsCommentActivity.this;
                        }

                        @Override
                        public void onFailed(Throwable error, int errorNo) {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleProductResult((DetailProductResult) result);
                        }
                    });
                }
            }

            @Override
            public Object getContextOrFragment() {
                return GoodsCommentActivity.this;
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
            }

            @Override
            public void onSuccess(Object result) {
                handleDeleteResult((BaseResponse) result);
            }
        });
    }

    /**
     * Row taps lead to buildActionItems, which reads mProduct, so this runs only after initViews
     * has set it.
     */
    private void setListeners() {
        sendButton.setOnClickListener(this);

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // List positions are one ahead of comment indexes, so tapping position 1 selects
                // comments.get(0).
                selectedComment = comments.get(position - 1);
                selectedPosition = position;

                // Without a login the menu is deferred: logon(14) returns through
                // onActivityResult, which reopens it for selectedComment.
                if (!LoginUserManager.getInstance().isLogin()) {
                    logon(14);
                } else {
                    showActionDialog(selectedComment);
                }

            }
        });

    }

    /**
     * The adapter copies the whole comments list each time, so the screen changes only here, not
     * when comments itself is cleared or filled.
     */
    private void updateList(int offset) {
        adapter.setItems(comments, offset);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the index of the chosen menu item, so each implementation must agree with the item
     * order buildActionItems produces.
     */
    public interface OnCommentActionItemClickListener {
        public void onCommentActionItemClick(GoodsCommentActivity activity, int which, YMComment ymComment);
    }

    /**
     * buildActionItems runs while the arguments are evaluated, before the dialog appears, so
     * actionItemClickListener is set by the time an item is clicked.
     */
    private void showActionDialog(final YMComment data) {
        DialogUtils.showListDialog(this,
                getString(R.string.comment_action),
                buildActionItems(data),
                null,
                null, -1,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        actionItemClickListener.onCommentActionItemClick(GoodsCommentActivity.this, position, data);
                    }
                })
                .setCancelable(true);
    }

    /**
     * Attaches the adapter, reads the product and wires the pull, title bar and scroll listeners.
     * When the extra is missing it finishes the activity and returns early, and onCreate then
     * skips the rest.
     */
    private void initViews() {
        adapter = new CommentAdapter(getApplicationContext());
        commentListView.setAdapter(adapter);
        // The extra is cast to Product, so a caller must pass a Product instance, not just any
        // BaseProduct.
        mProduct = (Product) getIntent().getSerializableExtra("product");

        if (mProduct == null) {
            finish();
            return;
        }

        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onListPullDown(refreshView);
            }

            // When no more pages exist, no load starts; the indicator is ended by a posted
            // runnable, which runs after this listener returns.
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (hasMore) {
                    onListPullUp(refreshView);
                } else {
                    refreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        commentListView.setOnScrollListener(this);
    }

    /**
     * Chooses the menu by role, checked in this order: the comment's author gets Delete and
     * Cancel; any other user who is not the seller gets Reply and Cancel; the seller gets Reply,
     * Delete and Cancel. For the seller, index 1 is Delete, which DEL_AND_REPLY maps to
     * confirmDelete. A user who is both author and seller gets the author menu.
     */
    private String[] buildActionItems(YMComment comment) {
        String[] items;
        if (isCommentOwner(comment)) {
            actionItemClickListener = CommentActionType.ONLY_DEL;
            items = new String[]{
                    getResources().getString(R.string.delete),
                    getResources().getString(R.string.cancel)};
        } else if (!isCurrentUserSeller()) {
            actionItemClickListener = CommentActionType.ONLY_REPLY;
            items = new String[]{
                    getResources().getString(R.string.comment_reply),
                    getResources().getString(R.string.cancel)};
        } else {
            actionItemClickListener = CommentActionType.DEL_AND_REPLY;
            items = new String[]{
                    getResources().getString(R.string.comment_reply),
                    getResources().getString(R.string.delete),
                    getResources().getString(R.string.cancel)};
        }
        return items;
    }

    /**
     * False when logged out or when the product or its seller is absent; otherwise compares the
     * seller id with the current user.
     */
    private boolean isCurrentUserSeller() {
        if (!LoginUserManager.getInstance().isLogin()
                || mProduct == null || mProduct.seller == null) {
            return false;
        }
        return LoginUserManager.getInstance().isCurrentUserId(mProduct.seller.id);
    }

    /**
     * Same rule as isCurrentUserSeller, applied to the comment's author.
     */
    private boolean isCommentOwner(YMComment comment) {
        if (!LoginUserManager.getInstance().isLogin()
                || comment == null || comment.user == null) {
            return false;
        }
        return LoginUserManager.getInstance().isCurrentUserId(comment.user.id);
    }

    /**
     * The Cancel button has no listener; only Confirm calls deleteComment.
     */
    private void confirmDelete(final YMComment comment) {
        DialogUtils.showDialog(this, R.string.comment_deleted_title,
                R.string.confirm_comment_deleted, R.string.cancel, null,
                R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment);
                    }
                }).setCancelable(true);
    }

    /**
     * Scrolls back to the tapped row, then opens a reply dialog for that comment on this product.
     * The send callback rejects empty text, asks for a login with request code 14, or sends
     * through sendGoodsComment, which dismisses the dialog on success. After such a login
     * onActivityResult reopens the action menu, not this dialog.
     */
    private void showReplyDialog(YMComment comment) {
        scrollSelection(selectedPosition);
        DetailSendCommentDialog.SendCommentParam commentParam = new DetailSendCommentDialog.SendCommentParam();
        commentParam.comment = comment;
        commentParam.productId = mProduct.id;
        sendCommentDialog = new DetailSendCommentDialog(GoodsCommentActivity.this, R.style.Detail_Dialog,
                commentParam, new DetailSendCommentDialog.CommendSendCallback() {

            @Override
            public void OnSendComment(TextView sendButton, String toUserId,
                                      String content, String replyId, String productId) {
                if (TextUtils.isEmpty(content)) {
                    YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.comment_no_empty));
                } else {
                    if (!LoginUserManager.getInstance().isLogin()) {
                        logon(14);
                    } else {
                        sendGoodsComment(toUserId, content, replyId, productId);
                    }
                }
            }

            @Override
            public void cancel() {
            }

        }, -2);
    }

    /**
     * Both starters put the product in the "product" extra that initViews reads; this one lets the
     * caller receive RESULT_OK and the "productId" extra after a successful send.
     */
    public static void startActivityForResult(Activity activity, BaseProduct product, int requestCode) {
        Intent intent = new Intent(activity, GoodsCommentActivity.class);
        intent.putExtra("product", product);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startGoodsCommentActivity(Context context, BaseProduct product) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("product", product);
        context.startActivity(intent);
    }


    /**
     * Request code 12 marks a login started by the send button and 14 one started from a row or
     * the reply dialog; onActivityResult branches on them.
     */
    public void logon(int requestCode) {
        Intent intent = new Intent(this, LogonActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Ignores any result but RESULT_OK. After code 12 it repeats the send-button path with the
     * edit text, if that is still non-empty; after code 14 it reopens the action menu for the last
     * tapped row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12) {
                if (!TextUtils.isEmpty(talkingEdit.getText().toString().trim())) {
                    // When replyComment is set the text goes as a reply to that comment's author
                    // and id; otherwise both are null and it is a plain comment.
                    sendGoodsComment(replyComment != null ? replyComment.user.id : null,
                            talkingEdit.getText().toString().trim(),
                            replyComment != null ? replyComment.id : null, mProduct.id);
                }
            } else if (requestCode == 14) {
                if (selectedComment != null) {
                    showActionDialog(selectedComment);
                }
            }
        }
    }

    /**
     * Only the send button is handled. Text is trimmed first, so whitespace-only input counts as
     * empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                String commentText = talkingEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(commentText)) {
                    if (!LoginUserManager.getInstance().isLogin()) {
                        logon(12);
                    } else {
                        sendGoodsComment(replyComment != null ? replyComment.user.id : null,
                                talkingEdit.getText().toString().trim(),
                                replyComment != null ? replyComment.id : null, mProduct.id);
                    }
                } else {
                    YmToastUtils.showToast(getApplicationContext(), getString(R.string.comment_no_empty));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);

        // Must precede initViews, which uses the injected list and title bar.
        Injector.inject(this);

        initViews();
        if (mProduct == null) {
            return;
        }

        setListeners();

        loadComments(0, 20, true);

        talkingEdit.setHint("说点什么吧… 140个字以内");
    }


    /**
     * Clears the data list at once unless a load is pending; the screen keeps showing the
     * adapter's copy until the reload returns.
     */
    public void onListPullDown(PullToRefreshBase<ListView> refreshView) {
        // When a load is already running the pull is ended with a posted completion and no second
        // request starts.
        if (loading) {
            commentListView.post(new Runnable() {
                @Override
                public void run() {
                    commentListView.onRefreshComplete();
                }
            });
            return;
        }
        comments.clear();
        loadComments(0, 20, true);
    }

    /**
     * Reached only while hasMore is true; asks for the next page at the current count, so 40
     * loaded comments give offset 40.
     */
    public void onListPullUp(PullToRefreshBase<ListView> refreshView) {
        loadComments(comments.size(), 20, false);
        loading = true;
    }

    public void onPreLoad() {
        if (hasMore) {
            loadComments(comments.size(), 20, false);
            // Set only after the call, because loadComments returns at once while loading is true.
            // onFinish clears it again. Pull-up sets the flag the same way; refresh loads do not
            // set it.
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    /**
     * Only downward scrolling can preload. Example: first visible 30, 8 visible and 42 in total
     * give last 38 and 4 rows left, which is within 5, so onPreLoad runs; with 0 rows left it does
     * nothing and pull-up takes over.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.lastFirstVisibleItem < firstVisibleItem) {
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            int nSurplusItems = totalItemCount - lastVisibleItem;
            if (nSurplusItems > 0 && nSurplusItems <= preloadThreshold) {
                this.onPreLoad();
            }
        }

        this.lastFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Runs after 600 ms on a Handler bound to the calling thread, here the main thread, and
     * selects the row one before position in the inner ListView.
     */
    protected void scrollSelection(final int position) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentListView.getRefreshableView()
                        .setSelection(position - 1);
            }
        }, 600);
    }

    /**
     * Shows the progress until the server answers. On success it updates this screen and the
     * activity result; a failure or an unsuccessful response toasts a retry message and keeps the
     * typed text.
     */
    protected void sendGoodsComment(String toUserId, String content, String replyId, final String mProductId) {
        showLoadingProgress();
        GoodsCommentApis.sendGoodsComment(toUserId, content, replyId, mProductId, new ResponseCallbackImpl() {
        public void handleSendResult(BaseResponse result) {
            hideLoadingProgress();
            if (result == null || !result.isSucceeded()) {
                YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.send_comment_fail_retry));
            } else {
                // Reloads from the first page without the refresh flag. No progress is shown, and
                // hasMore is re-enabled, then set by the page size.
                hasMore = true;
                loadComments(0, 20, false);
                talkingEdit.setText("");
                talkingEdit.setHint("说点什么吧… 140个字以内");
                hideKeyboard(talkingEdit.getWindowToken());
                Intent i = new Intent();
                i.putExtra("productId", mProductId);
                setResult(GoodsCommentActivity.RESULT_OK, i);
                YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.send_comment_success));
                // Set only once a reply dialog has been opened; a send from the bottom bar before
                // that finds it null.
                if (sendCommentDialog != null) {
                    sendCommentDialog.dismiss();
                }
            }
        }

            @Override
            public Object getContextOrFragment() {
                return GoodsCommentActivity.this;
            }

            @Override
            public void onFailed(Throwable error, int errorNo) {
                hideLoadingProgress();
                YmToastUtils.showToast(GoodsCommentActivity.this, getString(R.string.send_comment_fail_retry));
            }

            @Override
            public void onSuccess(Object result) {
                handleSendResult((BaseResponse) result);
            }
        });
    }

    /**
     * Stateless dispatch from a menu index to an action; the constant is chosen by
     * buildActionItems to match the menu it built. Indexes with no branch, such as the trailing
     * Cancel, do nothing.
     */
    static enum CommentActionType implements OnCommentActionItemClickListener {
        ONLY_DEL {
            @Override
            public void onCommentActionItemClick(GoodsCommentActivity activity, int which, final YMComment ymComment) {
                if (which == 0) {
                    activity.confirmDelete(ymComment);
                }
            }
        },
        ONLY_REPLY {
            @Override
            public void onCommentActionItemClick(GoodsCommentActivity activity, int which, YMComment ymComment) {
                if (which == 0) {
                    activity.showReplyDialog(ymComment);
                }
            }
        },
        DEL_AND_REPLY {
            @Override
            public void onCommentActionItemClick(GoodsCommentActivity activity, int which, YMComment ymComment) {
                if (which == 0) {
                    activity.showReplyDialog(ymComment);
                } else if (which == 1) {
                    activity.confirmDelete(ymComment);
                }
            }
        }
    }

    /**
     * Keeps its own list of row objects, refreshed only by setItems, so the list view never reads
     * the activity's comments directly. A row is either a YMComment or a DailyQuestion, each with
     * its own layout and holder.
     */
    private class CommentAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Object> items = new ArrayList<Object>();

        public CommentAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole content with a copy of the given comments, so a later change to that
         * list shows only after the next call.
         */
        public void setItems(ArrayList<YMComment> comments, int offset) {

            items.clear();
            items.addAll(comments);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The two type values must stay between 0 and getViewTypeCount() minus 1, as ListView
         * requires.
         */
        public static final int TYPE_COMMENT = 1;
        public static final int TYPE_DAILY_QUESTION = 0;

        /**
         * Any other class falls back to the base value, which is 0.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item instanceof YMComment) {
                return TYPE_COMMENT;
            } else if (item instanceof DailyQuestion) {
                return TYPE_DAILY_QUESTION;
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The ListView hands back only a recycled view of the same type, so the holder in its tag
         * matches the cast below. Each call rebinds every field and replaces the click listeners,
         * so recycled rows show the current item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (convertView == null) {
                convertView = createItemView(type, parent);
            }

            switch (type) {
                case TYPE_COMMENT: {
                    CommentHolder holder = (CommentHolder) convertView.getTag();

                    final YMComment comment = (YMComment) items.get(position);

                    holder.userLogo.setImageUrl(comment.user.avatar.getImageUrl(), R.drawable.default_avatar, ImageProcesserFactory.ProcessType.CIRCLE);
                    holder.userName.setText(comment.user.nickname);

                    holder.commentTime.setText(DateTimeUtils.periodBetween(comment.commentTime));

                    StringBuilder content = new StringBuilder();

                    // A reply is shown with a fixed prefix and the replied user's nickname before
                    // the text.
                    if (comment.replyComment != null) {
                        String replayName = "回复了" + comment.replyComment.user.nickname + ":";
                        content.append(replayName);
                    }

                    content.append(comment.content);

                    holder.content.setText(content);

                    // A new listener on each bind captures this row's comment, so a recycled
                    // avatar opens the right profile.
                    holder.userLogo.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            UserProfileActivity.startActivity(GoodsCommentActivity.this, comment.user.id);
                        }
                    });
                }
                break;
                case TYPE_DAILY_QUESTION: {
                    DailyQuestionHolder holder = (DailyQuestionHolder) convertView.getTag();
                    final DailyQuestion dailyQuestion = (DailyQuestion) items.get(position);
                    holder.titleView.setText(dailyQuestion.title);
                    // Tapping the title opens WebViewActivity with the question's url and title.
                    holder.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final EventWebView webView = new EventWebView(context);
                            webView.setLayoutParams(new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            webView.loadUrl(dailyQuestion.url);

                            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                            intent.putExtra("url", dailyQuestion.url);
                            intent.putExtra("title", dailyQuestion.title);
                            startActivity(intent);
                        }
                    });
                }
                default:
                    break;
            }

            return convertView;
        }


        /**
         * Inflates without a parent, hence the suppressed lint warning, and stores a holder in the
         * tag so getView looks views up only once per inflated row. An unknown type returns null.
         */
        @SuppressLint("InflateParams")
        private View createItemView(int type, ViewGroup parent) {
            View view = null;

            switch (type) {
                case TYPE_COMMENT: {
                    view = LayoutInflater.from(context).inflate(R.layout.goods_comment_adapter_item, null);

                    CommentHolder holder = new CommentHolder();
                    holder.userLogo = (WebImageView) view.findViewById(R.id.comment_user_logo);
                    holder.userName = (TextView) view.findViewById(R.id.comment_user_name);
                    holder.commentTime = (TextView) view.findViewById(R.id.comment_time);
                    holder.content = (YmRichText) view.findViewById(R.id.comment_content);

                    view.setTag(holder);
                }
                break;
                case TYPE_DAILY_QUESTION: {
                    view = LayoutInflater.from(context).inflate(R.layout.goods_comment_dailyquestion_adapter_item, null);

                    DailyQuestionHolder holder = new DailyQuestionHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.dailyquestion_title);

                    view.setTag(holder);
                }
                break;
            }
            return view;
        }

        /**
         * Caches the comment row's child views found in createItemView.
         */
        private class CommentHolder {
            WebImageView userLogo;
            TextView userName;
            TextView commentTime;
            YmRichText content;
        }

        private class DailyQuestionHolder {
            TextView titleView;
        }


    }
}
