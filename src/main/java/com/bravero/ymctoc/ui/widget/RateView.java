/*
 * Displays one posted review: its text, photos in as many slots as the layout tags, and the
 * seller's reply, hiding each part that is empty. bindData fills everything from an Evaluate.
 * Tapping a photo opens PicViewPagerActivity with all photos and the on-screen rectangle of the
 * tapped one. If the tapped photo is cut off at the top or bottom band, the rectangle is rebuilt
 * to full height first, and an AnimEvent is posted on the default EventBus.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.eventbus.AnimEvent;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.net.model.Evaluate;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.PicViewPagerActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.model.ImageInfo;
import com.bravero.ymsdk.net.utils.TextUtils;
import com.bravero.ymsdk.utility.Utils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论view，评论内容、图片、卖家回复
 */
public class RateView extends LinearLayout {
    /**
     * 内容
     */
    private TextView contentText;
    /**
     * 图片
     */
    private LinearLayout imagesLayout;
    /**
     * 评论图片
     */
    private ArrayList<View> imageViews;
    /**
     * 卖家回复
     */
    private LinearLayout sellerReplyLayout;
    /**
     * 卖家回复
     */
    private TextView sellerReplyText;
    private Context context;

    public RateView(Context context) {
        this(context, null);
    }

    public RateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView, which inflates the layout with it.
        this.context = context;
        initView();
    }

    private void initView() {
        // inflate with this as root returns the root itself, so rootView is this RateView.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_rate, this);
        contentText = (TextView) rootView.findViewById(R.id.tv_rate_content);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.layout_rate_images);
        sellerReplyLayout = (LinearLayout) rootView.findViewById(R.id.ll_rate_seller_reply);
        sellerReplyText = (TextView) rootView.findViewById(R.id.tv_rate_seller_content);

        imageViews = new ArrayList<>();
        // Photo slots are collected by matching their content description to
        // rate_imgs_content_description; the order of this list is the order in which photos are
        // assigned to slots.
        imagesLayout.findViewsWithText(imageViews, context.getString(R.string.rate_imgs_content_description), FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    }

    /**
     * Field initializers run after the superclass constructor and before initView, and cast the
     * context to BaseActivity. A photo whose visible top is at or above status bar height plus
     * px88 counts as cut off at the top.
     */
    private int topBound = Utils.getStatusBarHeight((BaseActivity) getContext()) + getResources().getDimensionPixelSize(R.dimen.px88);
    /**
     * Screen height minus px96: a photo whose visible bottom reaches this line counts as cut off
     * at the bottom.
     */
    private int bottomBound = Utils.getScreenHeight((BaseActivity) getContext()) - getResources().getDimensionPixelSize(R.dimen.px96);

    private void bindImages(final ArrayList<BaseImage> rateImages) {
        if (rateImages == null || rateImages.isEmpty()) {
            //没有图片，隐藏图片view
            imagesLayout.setVisibility(View.GONE);
        } else {
            //显示图片view
            imagesLayout.setVisibility(View.VISIBLE);
            //加载图片
            for (int i = 0; i < imageViews.size(); i++) {
                // Slot i shows photo i when one exists and the remaining slots are hidden, e.g. 2
                // photos and 5 slots show slots 0 and 1 and hide 2 to 4.
                if (i < rateImages.size()) {
                    ((WebImageView) imageViews.get(i)).setImageUrl(rateImages.get(i).getImageUrl());
                    imageViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    imageViews.get(i).setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < rateImages.size(); i++) {
                final int position = i;
                imageViews.get(i).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        // getGlobalVisibleRect gives only the visible part. When the top is
                        // clipped, it is rebuilt from the bottom and the full view height, e.g.
                        // bottom 300 and height 200 give top 100.
                        if (rect.top <= topBound) {
                            rect.top = rect.bottom - v.getHeight();
                            EventBus.getDefault().post(new AnimEvent(false, true));
                        } else if (rect.bottom >= bottomBound) {
                            // Same rebuild for a clipped bottom, measured from the visible top.
                            rect.bottom = rect.top + v.getHeight();
                            EventBus.getDefault().post(new AnimEvent(true, false));
                        }
                        final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                        // Every ImageInfo gets the tapped photo's rectangle, while width and
                        // height come from each photo's own slot; the BaseImage objects in
                        // rateImages are updated in place.
                        for (int j = 0; j < rateImages.size(); j++) {
                            BaseImage image = rateImages.get(j);
                            image.setWidth(imageViews.get(j).getWidth());
                            image.setHeight(imageViews.get(j).getHeight());
                            imageInfos.add(new ImageInfo(image, rect, ImageView.ScaleType.CENTER_CROP));
                        }
                        // position is the index of the tapped photo in the list passed along.
                        PicViewPagerActivity.start((BaseActivity) context, imageInfos, position, 30006);
                    }
                });
            }

        }

    }

    /**
     * evaluate must be non-null. Each part sets visibility in both branches, so binding a new
     * Evaluate into a reused view does not keep the previous one's state.
     */
    public void bindData(Evaluate evaluate) {
        //评论内容
        if (!TextUtils.isEmpty(evaluate.getContent())) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(evaluate.getContent());
        } else {
            contentText.setVisibility(View.GONE);
        }
        //评论图片
        bindImages(evaluate.getRateImages());

        //卖家回复
        if (!TextUtils.isEmpty(evaluate.getReply())) {
            sellerReplyLayout.setVisibility(View.VISIBLE);
            sellerReplyText.setText(context.getString(R.string.reply_by_seller, evaluate.getReply()));
        } else {
            sellerReplyLayout.setVisibility(View.GONE);
        }
    }
}
