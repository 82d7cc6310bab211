/*
 * Collects one feedback entry and sends it. onCreate wires the back button and the submit button.
 * submit checks the text, builds a FeedBack from the checked radio button, the text and the
 * contact, and sends it. The server's answer decides whether the screen closes or stays open for
 * another try.
 */
package com.bravero.ymctoc.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.FeedBackApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.FeedBack;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

/**
 * 意见反馈: a category, the text and an optional contact, sent with FeedBackApis.addFeedBack.
 */
public class SuggestionFeedbackActivity extends BaseActivity {

    @From(R.id.title_bar)
    private YmTitleBar titleBar;

    @From(R.id.suggestion_select_layout)
    private RadioGroup typeGroup;

    @From(R.id.suggestion_content)
    private EditText contentEdit;

    @From(R.id.suggestion_contact)
    private EditText contactEdit;

    @From(R.id.suggest_submit)
    private View submitButton;

    /**
     * White title bar whose back button closes the screen without sending anything.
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
     * The layout checks the first category, so one is always chosen.
     */
    private FeedBack.FeedType getFeedType() {
        // Maps the checked button's id to a category. Any id not listed, including -1 when nothing
        // is checked, falls through to the default.
        switch (typeGroup.getCheckedRadioButtonId()) {
            case R.id.suggestion_service:
                return FeedBack.FeedType.service;
            case R.id.suggestion_report:
                return FeedBack.FeedType.report;
            case R.id.suggestion_complaint:
                return FeedBack.FeedType.complaint;
            case R.id.suggestion_other:
                return FeedBack.FeedType.Other;
            default:
                // This default serves both the app category and any unmatched id.
                return FeedBack.FeedType.app;
        }
    }

    private void submit() {
        // Trimmed first, so text made only of spaces counts as empty and sends nothing.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写反馈内容");
            return;
        }
        FeedBack feedBack = new FeedBack();
        feedBack.setFeedType(getFeedType());
        feedBack.setContent(content);
        // The contact is optional and sent trimmed, possibly as an empty string.
        feedBack.setContact(contactEdit.getText().toString().trim());
        // The progress opened here is closed in onFinish, whatever the outcome.
        showLoadingProgress();
        FeedBackApis.addFeedBack(feedBack, new ResponseCallbackImpl<BaseResponse>() {
            @Override
            public Object getContextOrFragment() {
                return SuggestionFeedbackActivity.this;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Only an accepted entry closes the screen. A refusal shows the server's message
                // and keeps the typed text for another submit.
                if (response.isSucceeded()) {
                    showToast("感谢您的反馈");
                    finish();
                } else {
                    showToast(response.getServerMsg());
                }
            }

            @Override
            public void onFailed(Throwable e, int errorType) {
                // A network failure only shows a toast; the entered text stays.
                showToast(R.string.network_error);
            }

            @Override
            public void onFinish() {
                hideLoadingProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        Injector.inject(this);
        initTitleBar();
        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
    }
}
