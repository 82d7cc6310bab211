/*
 * Chat input bar that switches between a voice record button and a text field. While typed text is
 * present it shows a send button in place of the picture button. It swallows all touches while
 * setErrorCode has set the blocking code. Only the two-argument constructor inflates the layout
 * and binds listeners; with the other two, every child field and the getters stay null. Other code
 * reaches the children through the getters.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.InputMethodUtils;
import com.bravero.ymctoc.utility.ViewHolderUtils;
import com.bravero.ymctoc.utility.media.AudioRecordButton;
import com.bravero.ymsdk.utility.YmToastUtils;

public class TalkingInput extends FrameLayout {
    private EditText talkingEdit;
    private AudioRecordButton audioRecordButton;
    private TextView sendButton;
    private ImageView talkingPic;
    private ImageView voiceSwitch;
    protected InputMethodManager imm;
    /**
     * Starts at 0; only 6000 makes isErrorBlocked true.
     */
    private int errorCode;

    public TalkingInput(Context context) {
        super(context);
    }

    public TalkingInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TalkingInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        View view = LinearLayout.inflate(getContext(), R.layout.custom_talking_input, this);
        voiceSwitch = ViewHolderUtils.get(view, R.id.talking_voice_icon);
        audioRecordButton = ViewHolderUtils.get(view, R.id.talking_voice_bt);
        talkingEdit = ViewHolderUtils.get(view, R.id.talking_edit);
        talkingPic = ViewHolderUtils.get(view, R.id.talking_pic);
        sendButton = ViewHolderUtils.get(view, R.id.send_button);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        bindListeners(getContext());
    }

    private void bindListeners(final Context context) {
        // The first icon follows the visibility the layout gives the record button: the keyboard
        // icon in voice mode, the voice icon in text mode.
        if (audioRecordButton.getVisibility() == View.VISIBLE) {
            voiceSwitch.setBackgroundResource(R.drawable.talk_keybord_bg);
        } else {
            voiceSwitch.setBackgroundResource(R.drawable.talk_voice_bg);
        }
        voiceSwitch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 语音文字切换按钮
                if (audioRecordButton.getVisibility() == View.VISIBLE) {
                    audioRecordButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    talkingPic.setVisibility(View.VISIBLE);
                    talkingEdit.setVisibility(View.VISIBLE);
                    talkingEdit.requestFocus();
                    talkingEdit.setFocusable(true);
                    InputMethodUtils.showSoftInputMethod(context, talkingEdit);
                    voiceSwitch.setBackgroundResource(R.drawable.talk_voice_bg);

                } else {
                    // Going to voice mode, the keyboard is closed through this view's window
                    // token; typed text stays in the hidden field.
                    audioRecordButton.setVisibility(View.VISIBLE);
                    talkingPic.setVisibility(View.VISIBLE);
                    talkingEdit.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    hideKeyboard(getWindowToken());
                    voiceSwitch.setBackgroundResource(R.drawable.talk_keybord_bg);
                }
            }
        });
        talkingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count > 0 means characters were inserted. A deletion that leaves non-blank text,
                // or typing only spaces, matches neither branch, so both buttons keep their
                // current visibility.
                if (!TextUtils.isEmpty(talkingEdit.getText().toString().trim()) && count > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    talkingPic.setVisibility(View.GONE);
                } else if (TextUtils.isEmpty(talkingEdit.getText().toString().trim()) && count == 0) {
                    sendButton.setVisibility(View.GONE);
                    talkingPic.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    private boolean isErrorBlocked() {
        return errorCode == 6000;
    }

    public AudioRecordButton getmAudioRecordButton() {
        return audioRecordButton;
    }

    public TextView getmSendButton() {
        return sendButton;
    }

    public ImageView getmTalkingPic() {
        return talkingPic;
    }

    public EditText getmTalkingTxt() {
        return talkingEdit;
    }

    public ImageView getmVoiceSwitchTxt() {
        return voiceSwitch;
    }

    protected void hideKeyboard(IBinder token) {
        imm.hideSoftInputFromWindow(token, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming ACTION_DOWN takes the whole gesture from the children, so no child sees the
        // press, and the toast shows once per press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isErrorBlocked()) {
            YmToastUtils.showToast(getContext(), R.string.common_user_block_error_tip);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Read on each touch down, so a new value applies from the next press.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
