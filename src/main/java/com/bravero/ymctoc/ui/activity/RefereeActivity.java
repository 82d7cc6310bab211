/*
 * Lets the user enter a referee code and send it to the server, then reports the outcome to the
 * activity that started it. The back button finishes with RESULT_CANCELED. A successful response
 * shows the server message and finishes with RESULT_OK. Empty input only shows a toast and makes
 * no request.
 */
package com.bravero.ymctoc.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.SettingApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

/**
 * 推荐人设置页面
 */
public class RefereeActivity extends BaseActivity {

    private EditText codeInput;
    private TextView submitButton;
    private YmTitleBar titleBar;

    /**
     * The caller receives RESULT_OK or RESULT_CANCELED in its own onActivityResult, matched by
     * requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RefereeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referee);
        codeInput = (EditText) findViewById(R.id.refree_code);
        submitButton = (TextView) findViewById(R.id.refree_submit);
        titleBar = (YmTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleColor(R.color.black);
        titleBar.setLeftVisiable(View.VISIBLE);
        titleBar.setBackgroundColor(Color.WHITE);
        // The title bar is restyled here with a white background and a back icon, which replace
        // whatever the layout set.
        titleBar.setLeftDrawable(R.drawable.back_icon);

        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The result is set before finish, so the caller sees the cancellation.
                RefereeActivity.this.setResult(RESULT_CANCELED);
                RefereeActivity.this.finish();
            }
        });

        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // TextUtils.isEmpty checks only for null or zero length, so input made only of
                // spaces still counts and is sent as entered.
                if(!TextUtils.isEmpty(codeInput.getText().toString())){

                    SettingApis.setRefereeNum(codeInput.getText().toString(), new ResponseCallbackImpl() {
                        @Override
                        public Object getContextOrFragment() {
                            return RefereeActivity.this;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            BaseResponse response = (BaseResponse) result;
                            // A null or non-success response does nothing: no message appears and
                            // the screen stays open with the code still entered.
                            if(response != null && response.isSucceeded()){
                                showToast(response.serverMsg);
                                RefereeActivity.this.setResult(RESULT_OK);
                                RefereeActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable, int resultCode) {

                        }
                    });
                }else{
                    showToast("推荐码不能为空");
                }
            }
        });
    }

}
