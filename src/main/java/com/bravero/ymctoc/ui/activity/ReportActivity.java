/*
 * Shows a report form for a product or user whose id and ReportType come from the launching
 * intent. On create it fetches the list of report reasons from the server and adds one selectable
 * row per reason; picking a row stores that reason and enables the submit button. Submitting
 * copies the contact text, the description and the picture tokens from UploadPicHelper into the
 * chosen reason object and sends it with the type and id. A successful reply shows a toast and
 * closes the screen, and a failed reason fetch also closes it. The description field is capped at
 * 200 characters by its text watcher, and its touch listener shifts touch handling between the
 * field and the scroll view.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.PolicyApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.http.response.ReportContentResult;
import com.bravero.ymctoc.net.model.ReportContent;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.ProductReportItem;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.UploadPicHelper;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.List;

/**
 * 举报Activity
 */
public class ReportActivity extends BaseActivity {

    @From(R.id.product_report_info)
    private LinearLayout productInfoLayout;
    @From(R.id.scrollView)
    private ScrollView scrollView;
    @From(R.id.tel_edittext)
    private EditText contactEditText;
    @From(R.id.left_input)
    private TextView inputCountText;
    @From(R.id.report_description)
    private EditText descriptionEditText;
    @From(R.id.reportBtn)
    private TextView reportButton;
    @From(R.id.report_title_bar)
    private YmTitleBar titleBar;

    /**
     * Created in onCreate after the submit listener is attached, which only reads it when clicked;
     * onActivityResult forwards picker results to it.
     */
    private UploadPicHelper picUploadHelper;
    /**
     * Row currently drawn as selected, kept so its highlight can be cleared when another reason is
     * picked.
     */
    private ProductReportItem selectedItem;
    /**
     * Reason chosen by the user, null until the first pick; the submit handler does nothing while
     * it is null, and each submit overwrites its contact, description and certificate fields.
     */
    private ReportContent selectedContent;
    /**
     * Both values come from the extras written by startActivity; a missing extra leaves them null.
     */
    private String uniqueId;
    private ReportType reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_report);
        Injector.inject(this);
        Intent data = getIntent();
        uniqueId = data.getStringExtra("common_unique_id");
        reportType = (ReportType) data.getSerializableExtra("report_type");
        // init adds the reason rows only when a non-null, succeeded reply arrives.
        loadReportContent();
        reportButton.setClickable(true);
        // The button stays disabled until a reason row is picked in init.
        reportButton.setEnabled(false);
        reportButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (selectedContent != null) {
                    final String contact = contactEditText.getText().toString();
                    selectedContent.contactInfo = contact;
                    selectedContent.reportDes = descriptionEditText.getText().toString();
                    // Attaches the tokens of the pictures added through the upload helper as the
                    // report's supporting images.
                    selectedContent.certificates = picUploadHelper.getPicTokens();
                    PolicyApis.report(reportType, uniqueId, selectedContent, new ResponseCallbackImpl() {
                        @Override
                        public void onSuccess(Object response) {
                            handleReportResponse((BaseResponse) response);
                        }

                        // A failed submit is not handled here, so the form stays open with no
                        // message.
                        @Override
                        public void onFailed(Throwable error, int statusCode) {

                        }

                        @Override
                        public Object getContextOrFragment() {
                            return ReportActivity.this;
                        }

                        public void handleReportResponse(BaseResponse response) {
                            // Only a non-null, succeeded reply closes the screen; any other reply
                            // leaves the form as it is.
                            if (response != null && response.isSucceeded()) {
                                YmToastUtils.showToast(ReportActivity.this, "举报成功");
                                finish();
                            }
                        }
                    });
                }
            }
        });
        titleBar.setBackgroundColor(Color.WHITE);
        // The right title button closes the screen without sending anything.
        titleBar.setRightBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        picUploadHelper = new UploadPicHelper();
        picUploadHelper.init(this, (ViewGroup) findViewById(R.id.layout_pic_content));
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateInputCount(editable);
            }
        });
        descriptionEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down or moving, the scroll view is told not to intercept, so
                // the field can scroll its own text. On release, interception is handed back to
                // the scroll view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    int[] location = new int[2];
                    reportButton.getLocationOnScreen(location);
                    // True when the space from the button's top to the screen bottom is at most
                    // the button's height. Example: on a 1920 px screen, a button at y=1850 with
                    // height 100 leaves 70 <= 100, so a scroll follows.
                    final boolean needScroll = (DeviceInfoUtils.getScreenHeight(getApplicationContext()) - location[1] <= reportButton.getHeight()) ? true : false;
                    // The check uses the position at release, but the 260 px scroll only runs 200
                    // ms later.
                    YmApp.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (needScroll) {
                                scrollView.smoothScrollBy(0, 260);
                            }
                        }
                    }, 200);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the EditText still process the touch itself.
                return false;
            }
        });
    }

    /**
     * Under 200 characters the counter shows the trimmed length, so "  ab " shows 2/200. At 200 or
     * more it shows 200/200, and anything past 200 is deleted with a toast. The delete re-enters
     * this watcher with a length of exactly 200, which shows 200/200 again without a second toast.
     */
    private void updateInputCount(Editable editable) {
        if (editable.length() >= 0 && editable.length() < 200) {
            inputCountText.setText(editable.toString().trim().length() + "/" + "200");
        } else if (!TextUtils.isEmpty(editable) && editable.length() >= 200) {
            inputCountText.setText(200 + "/" + "200");
            if (editable.length() > 200) {
                //删除多余输入的字（不会显示出来）
                editable.delete(200, editable.length());
                YmToastUtils.showToast(ReportActivity.this, "最多输入200字，您输入的已经超了");
            }
        }
    }

    private void loadReportContent() {

        // On success the reasons are built into rows by init; on failure the whole screen closes.
        PolicyApis.getReport(new ResponseCallbackImpl() {
            @Override
            public void onSuccess(Object response) {
                handleReportContent((ReportContentResult) response);
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
                finish();
            }

            @Override
            public Object getContextOrFragment() {
                return ReportActivity.this;
            }

            public void handleReportContent(ReportContentResult result) {
                if (result != null && result.isSucceeded()) {
                    init(result);
                }
            }
        });
    }

    /**
     * The extra keys here must match the ones read in onCreate. ReportType is an enum, so it
     * travels as a Serializable extra.
     */
    public static void startActivity(Context context, String uniqueId, ReportType reportType) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("common_unique_id", uniqueId);
        intent.putExtra("report_type", reportType);
        context.startActivity(intent);
    }

    /**
     * Adds one ProductReportItem per reason, each followed by a 1 px divider. Each divider but the
     * last is inset 12 dp from the left, so only the last one spans the full width. A null or
     * empty list adds nothing, and the submit button then stays disabled.
     */
    protected void init(ReportContentResult resultEntity) {
        if (resultEntity != null) {
            List<ReportContent> resultList = resultEntity.getReportContentList();
            if (resultList != null && resultList.size() > 0) {
                for (int i = 0; i < resultList.size(); i++) {
                    ProductReportItem item = new ProductReportItem(this, resultList.get(i), new ProductReportItem.OnReportItemClick() {
                        @Override
                        public void click(ReportContent content, ProductReportItem item) {
                            // The first pick marks the row and enables submit. A later pick of a
                            // different reason moves the highlight. Tapping the reason already
                            // chosen is ignored because equals matches, so a selection can be
                            // changed but never cleared.
                            if (selectedContent == null) {
                                item.setSelectedState(true);
                                selectedItem = item;
                                item.setSelectedState(true);
                                selectedContent = content;
                                reportButton.setEnabled(true);
                            } else {
                                if (!content.equals(selectedContent)) {
                                    item.setSelectedState(true);
                                    selectedItem.setSelectedState(false);
                                    selectedItem = item;
                                    selectedContent = content;
                                    reportButton.setEnabled(true);
                                }
                            }
                        }
                    });
                    productInfoLayout.addView(item);
                    View divider = new View(this);
                    divider.setBackgroundColor(getResources().getColor(R.color.c_ca));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    if (i < resultList.size()-1){
                        params.leftMargin = DeviceInfoUtils.dip2px(this,12);
                    }
                    divider.setLayoutParams(params);
                    productInfoLayout.addView(divider);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the upload helper receives the pictures picked in the screens it launched.
        picUploadHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sent with the id to PolicyApis.report to tell which kind of target is reported.
     */
    public enum ReportType {
        PRODUCT,
        USER;
    }
}
