/*
 * Builds and immediately shows a bottom-anchored comment input dialog that either replies to an
 * existing comment or posts a new one. The constructor sets up the window, keyboard, hint, a
 * 140-character cap and the send button, then calls show(), so creating the object is what
 * displays it. Sending and cancelling are both reported through CommendSendCallback, which
 * receives the typed text and the reply target taken from SendCommentParam. The dialog itself
 * sends nothing.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.YMComment;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

/**
 * 添加评论对话框
 */
public class DetailSendCommentDialog extends Dialog {
    private EditText inputEdit;
    private TextView sendButton;
    private Context context;
    private final CommendSendCallback callback;
    private SendCommentParam param;

    /**
     * callback must be non-null because both the send click and cancel call it without a check.
     * param may be null, in which case the send reports empty reply ids and a null product id.
     * height becomes the window height in pixels, while the width is the full screen width.
     */
    public DetailSendCommentDialog(Context context, int theme,
                                   SendCommentParam param,
                                   final CommendSendCallback callback, int height) {
        super(context, theme);
        this.context = context;
        View view = RelativeLayout.inflate(context, R.layout.talking_input,
                null);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DeviceInfoUtils.getScreenWidth(context);
        lp.height = height;
        getWindow().setAttributes(lp);
        // Asks for the keyboard to be shown and for the window to resize above it, so the bottom
        // input row stays visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputEdit = (EditText) view.findViewById(R.id.talking_edit);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEdit, 0);
        // The reply hint needs the whole chain of param, comment and user; if any link is null,
        // the generic hint with the 140-character limit is shown.
        if (param != null && param.comment != null && param.comment.user != null) {
            inputEdit.setHint("回复" + param.comment.user.nickname);
        } else {
            inputEdit.setHint("说点什么吧…" + " " + 140 + "个字以内");
        }

        sendButton = (TextView) view.findViewById(R.id.send_button);
        sendButton.setText(context.getString(R.string.send_comment));
        sendButton.setClickable(true);
        this.param = param;
        this.callback = callback;
        //添加监听
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = inputEdit.getText().toString();
                // Truncates to 140 characters and puts the cursor at the end. The setText call
                // re-enters this watcher, but the text is then exactly 140 long, so the branch
                // does not run again. For example, pasting 150 characters leaves the first 140.
                if (!TextUtils.isEmpty(content) && content.length() > 140) {
                    inputEdit.setText(content.substring(0, 140));
                    inputEdit.setSelection(140);
                }
                // Any edit enables the send button, including one that empties the field.
                sendButton.setEnabled(true);
            }
        });

        sendButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty strings, not null, are passed when there is no reply target or no user.
                // commentId is taken as-is from the comment, and productId is null when there is
                // no param.
                String toUserId = "";
                String commentId = "";
                YMComment comment = param != null ? param.comment : null;
                if (comment != null) {
                    toUserId = comment.user != null ? comment.user.id : "";
                    commentId = comment.id;
                }
                String commentContent = inputEdit.getText().toString();
                callback.OnSendComment(sendButton, toUserId, commentContent, commentId,
                        param != null ? param.productId : null);
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.cancel();
            }
        });

        show();
    }


    /**
     * Reply target for the dialog: a set comment means a reply to that comment's user, and
     * productId is passed through to the send callback.
     */
    public static class SendCommentParam {
        public String productId;
        public YMComment comment;
    }

    /**
     * OnSendComment receives the send button itself along with the text and ids. cancel fires only
     * when the dialog is cancelled, such as by touching outside or pressing back, not when it is
     * dismissed.
     */
    public interface CommendSendCallback {
        void OnSendComment(TextView sendButton, String toUserId, String commentContent, String commentId,String productId);

        void cancel();
    }
}
