/*
 * Builds the first-review form for one product: a thumbnail, a rating choice, a text box limited
 * to 140 characters with a live counter and copy/paste menu, and an embedded ImageCommitLayout for
 * photos. The constructor inflates the layout and wires the listeners. The host then calls setData
 * with the Product and forwards onActivityResult so picked photos reach the image layout. On
 * submit it reads getRateContent, getRateLevel and getUploadImgs. The rating is held in rateLevel,
 * which is updated whenever the radio group reports a check.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * 发布评论界面
 */
public class RateCommitView extends LinearLayout {
    /**
     * 被评论商品的图片
     */
    private WebImageView productImage;
    /**
     * 商品评价分数
     */
    private MyRadioGroup ratingGroup;
    /**
     * 评论内容
     */
    private EditText rateEdit;
    /**
     * 输入字数计数
     */
    private TextView rateNumText;
    /**
     * 展示图片布局
     */
    private LinearLayout imagesContainer;
    /**
     * 评论图片加号布局
     */
    private ImageCommitLayout imageCommitLayout;
    /**
     * 关联的Activity
     */
    private BaseActivity activity;
    /**
     * 评论级别 1: 好评｜2: 中评｜3: 差评
     */
    private int rateLevel = 1;
    /**设置图片数量上限
     */
    private int maxImageCount;

    public RateCommitView(Context context, int maxCount) {
        super(context);
        // Set before initView, which hands the limit to the ImageCommitLayout.
        this.maxImageCount = maxCount;
        // Throws ClassCastException if the context is not a BaseActivity.
        this.activity = (BaseActivity) context;
        initView();
    }

    private void initView() {
        // Attaches the inflated views to this layout so the findViewById calls below find them.
        LayoutInflater.from(activity).inflate(R.layout.view_commit_rate, this);
        productImage = (WebImageView) findViewById(R.id.img_avatar);
        ratingGroup = (MyRadioGroup) findViewById(R.id.layout_radio_group);

        rateEdit = (EditText) findViewById(R.id.edt_rate_content);
        rateNumText = (TextView) findViewById(R.id.tv_rate_num);

        //用于填充图片
        imagesContainer = (LinearLayout) findViewById(R.id.layout_container_show_images);
        imageCommitLayout = new ImageCommitLayout(activity, maxImageCount);
        imagesContainer.addView(imageCommitLayout);

        ratingGroup.setOnCheckItemListener(new MyRadioGroup.OnCheckItemListener() {
            @Override
            public void onCheck(int index, String checkedString) {
                // Maps the zero-based radio index to the level code, e.g. index 0 gives 1 (good)
                // and index 2 gives 3 (bad); until a check is reported, rateLevel stays 1.
                rateLevel = index + 1;
            }
        });

        rateEdit.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press on an empty box does nothing but is still consumed by returning
                // true, so system text selection does not start.
                if (!TextUtils.isEmpty(rateEdit.getText().toString())) {
                    String trimmedText = rateEdit.getText().toString().trim();
                    showCopyMenu(trimmedText, activity, rateEdit);
                }
                return true;
            }
        });

        rateEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps scrolling parents from taking the drag while pressed, so the text box
                // scrolls its own content; released on ACTION_UP, and returning false leaves
                // normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        rateEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable mEdit) {
                selectionStart = rateEdit.getSelectionStart();
                selectionEnd = rateEdit.getSelectionEnd();
                lastText = mEdit.toString();
                // Over 140 characters: warn the user, then cut the text back.
                if (mEdit.length() > 140) {
                    YmToastUtils.showToast(activity, "最多输入140字，您输入的已经超了");
                    // Cursor at 0 (as right after setText): keep only the first 140 characters.
                    if (selectionStart == 0 && selectionEnd == 0) {
                        rateEdit.setText(lastText.toString().substring(0, 140));
                        rateEdit.setSelection(lastText.toString().length() - 1);
                    } else {
                        int tempSelection = selectionEnd;
                        rateEdit.setSelection(tempSelection);
                        // Removes the character before the cursor. For example, a 141st character
                        // typed at the end is deleted as range 140..141. Editing the Editable runs
                        // this watcher again on the shorter text.
                        mEdit.delete(selectionStart - 1, selectionEnd);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the typed length, capped at 140.
                if (s.length() >= 140) {
                    rateNumText.setText(String.valueOf(140));
                } else {
                    rateNumText.setText(String.valueOf(s.length()));
                }
            }
        });
    }

    /**
     * Dialog entries are matched by position. Entry 0 trims the text and selects all, and entry 1
     * copies the text captured at long-press time. Entry 2 appends the trimmed clipboard text to
     * the trimmed box text and moves the cursor to the end.
     */
    private void showCopyMenu(final String text, final Context context, final EditText editText) {
        final String[] names = {"全选", "复制", "粘贴"};
        DialogUtils.showListDialog(activity, "", names, null, null, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (which == 1) {
                    CTOCUtils.copy(text, context);
                } else if (which == 0) {
                    editText.setText(editText.getText().toString().trim());
                    editText.selectAll();
                } else if (which == 2) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(activity.CLIPBOARD_SERVICE);
                    CharSequence clipText = clipboard.getText();
                    // Clipboard text that is null is treated as empty.
                    String copyStr = clipText == null ? "" : clipText.toString().trim();
                    String contents = String.format("%s%s", editText.getText().toString().trim(), copyStr);
                    editText.setText(contents);
                    editText.setSelection(editText.length());
                }
            }
        });
    }

    /**
     * 获取评论内容
     */
    public String getRateContent() {
        // Returns the text as typed, untrimmed.
        return rateEdit.getText().toString();
    }

    /**
     * 获取评论级别
     *
     * @return 1: 好评｜2: 中评｜3: 差评
     */
    public int getRateLevel() {
        return rateLevel;
    }

    /**
     * 获得待上传的图片信息
     */
    public ArrayList<String> getUploadImgs() {
        ArrayList<String> imgUrl = imageCommitLayout.getImageTokens();
        // Drops null tokens, iterating backward so a removal does not skip the next entry; the
        // list returned by getImageTokens is modified in place.
        for (int i = imgUrl.size() - 1; i >= 0; i--) {
            if (imgUrl.get(i) == null) {
                imgUrl.remove(i);
            }
        }
        return imgUrl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here for the ImageCommitLayout picker to
        // receive them.
        imageCommitLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 填充商品数据
     *
     * @param product 被评论的商品
     */
    public void setData(Product product) {
        // There is no null check here, so the product and its main image must be set.
        productImage.setImageUrl(product.getMainImage().getThumb_url());
    }
}
