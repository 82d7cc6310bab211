/*
 * Builds the follow-up review screen for one bought item. The upper part shows the buyer's earlier
 * review: product thumbnail, a colored rating label with the product name, the review text, review
 * photos and any seller reply. The lower part collects the follow-up text and photos. The
 * constructor inflates the layout and wires the input box, and the host then calls setData with an
 * Evaluate to fill the read-only part. Photo picking is handed to an embedded ImageCommitLayout,
 * so the host activity must forward onActivityResult here, and on submit it reads getRateContent
 * and getUploadImages.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.DialogUtils;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

/**
 * 买家追评对应得评论详情界面
 */
public class RateCommitAgainView extends LinearLayout {

    /**
     * 商品图片
     */
    private WebImageView productImage;
    /**
     * 评论级别和商品名称
     */
    private TextView levelAndProductName;
    /**
     * 评论文字
     */
    private TextView rateContent;
    /**
     * 评论图片
     */
    private HorizontalScrollView rateImagesScroll;
    /**
     * 卖家回复布局
     */
    private LinearLayout sellerReplyLayout;
    /**
     * 卖家回复内容
     */
    private TextView sellerReplyText;
    /**
     * 购买后多久时间评论
     */
    private TextView afterBuyTime;
    /**
     * 追评内容
     */
    private EditText replyEdit;
    /**
     * 输入字数计数
     */
    private TextView leftNumText;
    /**
     * 展示图片布局
     */
    private LinearLayout imagesContainer;
    /**
     * 追评图片加号布局
     */
    private ImageCommitLayout imageCommitLayout;
    /**
     * 上下文
     */
    private BaseActivity activity;
    //图片个数限制
    private int maxImageCount;
    /**
     * 评论图片控件的ID
     */
    @IdRes
    private int[] imageIds = new int[]{R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5};

    public RateCommitAgainView(Context context, int maxImageCount) {
        super(context);
        // The cast throws ClassCastException unless the context is a BaseActivity; the activity is
        // later used for strings, toasts and the copy/paste dialog.
        this.activity = (BaseActivity) context;
        this.maxImageCount = maxImageCount;
        // Must run after maxImageCount is set, because initView passes that limit to the
        // ImageCommitLayout it creates.
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search this view's own children.
        LayoutInflater.from(activity).inflate(R.layout.view_second_commit_rate, this);
        //评论信息
        productImage = (WebImageView) findViewById(R.id.img_product_sku);
        levelAndProductName = (TextView) findViewById(R.id.tv_rate_level_and_product_name);
        rateContent = (TextView) findViewById(R.id.rate_content);

        //评论图片
        rateImagesScroll = (HorizontalScrollView) findViewById(R.id.hsv_rate_imgs);

        //卖家回复
        sellerReplyLayout = (LinearLayout) findViewById(R.id.ll_rate_seller_reply);
        sellerReplyText = (TextView) findViewById(R.id.tv_rate_seller_content);

        afterBuyTime = (TextView) findViewById(R.id.tv_rate_after_buy_time);

        //追评信息
        replyEdit = (EditText) findViewById(R.id.edt_reply_content);

        leftNumText = (TextView) findViewById(R.id.tv_left_num);
        //用于填充图片
        imagesContainer = (LinearLayout) findViewById(R.id.layout_container_show_images);
        // The photo picker is built in code with the same image limit and placed into the
        // container taken from the layout.
        imageCommitLayout = new ImageCommitLayout(activity, maxImageCount);

        imagesContainer.addView(imageCommitLayout);

        replyEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the input box, the parent is asked not to take over the
                // touch stream, so a drag scrolls the box's own text and not the surrounding
                // screen; the request is lifted on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the event itself, so focus,
                // cursor placement and long press keep working.
                return false;
            }
        });

        replyEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable mEdit) {
                selectionStart = replyEdit.getSelectionStart();
                selectionEnd = replyEdit.getSelectionEnd();
                lastText = mEdit.toString();
                // Enforces the 140-character limit after each change.
                if (mEdit.length() > 140) {
                    YmToastUtils.showToast(activity, "最多输入140字，您输入的已经超了");
                    // Cursor at 0 (as right after setText fills the box): keep only the first 140
                    // characters and put the cursor at the end.
                    if (selectionStart == 0 && selectionEnd == 0) {
                        replyEdit.setText(lastText.toString().substring(0, 140));
                        replyEdit.setSelection(replyEdit.length());
                    } else {
                        int tempSelection = selectionEnd;
                        replyEdit.setSelection(tempSelection);
                        // Otherwise removes the character just before the cursor. For example,
                        // typing a 141st character at position 141 deletes range 140..141.
                        // Changing the Editable here calls this watcher again, so the length check
                        // runs once more on the shorter text.
                        mEdit.delete(selectionStart - 1, selectionEnd);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters the box holds, capped at 140 so the counter never goes
                // past the limit.
                if (s.length() >= 140) {
                    leftNumText.setText(String.valueOf(140));
                } else {
                    leftNumText.setText(String.valueOf(s.length()));
                }
            }
        });

        replyEdit.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // An empty box shows no menu. Returning true in both cases consumes the long
                // press, so the system's own text selection does not start.
                if (!TextUtils.isEmpty(replyEdit.getText().toString())) {
                    String trimmedText = replyEdit.getText().toString().trim();
                    // Passes the text as trimmed at the moment of the long press; the copy entry
                    // copies this snapshot, not whatever the box holds later.
                    showCopyMenu(trimmedText, activity, replyEdit);
                }
                return true;
            }
        });

        replyEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    /**
     * Shows a list dialog whose entries are matched by position: 0 selects all, 1 copies, 2
     * pastes.
     */
    private void showCopyMenu(final String text, final Context context,
                              final EditText editText) {
        final String[] names = {"全选", "复制", "粘贴"};
        DialogUtils.showListDialog(activity, "", names, null, null,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        if (which == 1) {
                            CTOCUtils.copy(text, context);
                        } else if (which == 0) {
                            // Trims the box's text first, so select all never covers leading or
                            // trailing whitespace.
                            editText.setText(editText.getText().toString().trim());
                            editText.selectAll();
                        } else if (which == 2) {
                            ClipboardManager clipboard = (ClipboardManager) context
                                    .getSystemService(activity.CLIPBOARD_SERVICE);
                            CharSequence clipText = clipboard.getText();
                            // A clipboard with no text pastes nothing.
                            String copyStr = clipText == null ? "" : clipText.toString().trim();
                            // Paste always appends at the end, not at the cursor, and both parts
                            // are trimmed. For example, box "ab " plus clipboard " cd" gives
                            // "abcd".
                            String contents = String.format("%s%s", editText.getText().toString().trim(), copyStr);
                            editText.setText(contents);
                            // The cursor goes to the end of the new text; a result over 140
                            // characters is still cut back by the watcher, since setText triggers
                            // it.
                            editText.setSelection(editText.length());
                        }
                    }
                });
    }

    /**
     * 获取买家评论内容
     */
    public String getRateContent() {
        // Returns the text exactly as typed, untrimmed.
        return replyEdit.getText().toString();
    }

    /**
     * 获取上传的图片信息
     */
    public ArrayList<String> getUploadImages() {
        ArrayList<String> imgUrl = imageCommitLayout.getImageTokens();
        // Walks backward so removing an entry does not shift the indices still to be checked, e.g.
        // [a, null, b] becomes [a, b]; the list from getImageTokens is changed in place.
        for (int i = imgUrl.size() - 1; i >= 0; i--) {
            if (imgUrl.get(i) == null) {
                imgUrl.remove(i);
            }
        }
        return imgUrl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity has to call this for picker results to reach the embedded
        // ImageCommitLayout.
        imageCommitLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 评论数据
     *
     * @param evaluate 评论数据
     */
    public void setData(Evaluate evaluate) {
        // A null evaluate leaves every view unchanged; otherwise the shopping cart item, its
        // product and its main image must all be non-null.
        if (evaluate != null) {
            productImage.setImageUrl(evaluate.getShoppingCartItem().getProduct().getMainImage().getThumb_url());

            //评论级别和商品名称
            int rateLevelColorId = R.color.c_ff1a30;
            String rateLevel = "";
            // rateType 1, 2 and 3 give the good, normal and bad label, colored c_ff1a30, c_ff9402
            // and c_99. Any other value leaves the label empty in the default color c_ff1a30.
            switch (evaluate.getRateType()) {
                case 1:
                    rateLevel = activity.getString(R.string.rate_already,
                            activity.getString(R.string.rate_good));
                    break;
                case 2:
                    rateLevel = activity.getString(R.string.rate_already,
                            activity.getString(R.string.rate_normal));
                    rateLevelColorId = R.color.c_ff9402;
                    break;
                case 3:
                    rateLevel = activity.getString(R.string.rate_already,
                            activity.getString(R.string.rate_bad));
                    rateLevelColorId = R.color.c_99;
                    break;
            }
            // Label and product name share one TextView, separated by two spaces; the color span
            // covers only the label, from character 0 to the label's length.
            SpannableString levelNameContent = new SpannableString(rateLevel + "  " + evaluate.getShoppingCartItem().getProduct().getName());
            levelNameContent.setSpan(new ForegroundColorSpan(getResources().getColor(rateLevelColorId)),
                    0, rateLevel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            levelAndProductName.setText(levelNameContent);

            rateContent.setText(evaluate.getContent());

            //评论图片
            if (evaluate.getRateImages() == null || evaluate.getRateImages().isEmpty()) {
                rateImagesScroll.setVisibility(GONE);
            } else {
                rateImagesScroll.setVisibility(VISIBLE);
                // Review photo i goes into the view with ID imageIds[i], so photos fill img_1 to
                // img_5 in order.
                for (int i = 0; i < evaluate.getRateImages().size(); i++) {
                    WebImageView img = (WebImageView) findViewById(imageIds[i]);
                    img.setImageUrl(evaluate.getRateImages().get(i).getThumb_url());
                }
            }

            //卖家回复
            if (!TextUtils.isEmpty(evaluate.getReply())) {
                // The seller reply section is shown only when a reply exists, with the text placed
                // through the reply_by_seller string.
                sellerReplyLayout.setVisibility(View.VISIBLE);
                sellerReplyText.setText(activity.getString(R.string.reply_by_seller, evaluate.getReply()));
            } else {
                sellerReplyLayout.setVisibility(View.GONE);
            }
        }
    }
}
