/*
 * Shows a follow-up review: its time, text, pictures and the seller's reply, each hidden when its
 * value is empty. The picture views come from the inflated layout, where they are found by content
 * description, and bindData fills everything from an Evaluate. Tapping a picture opens a
 * full-screen pager over all the follow-up images and passes on-screen bounds for the opening
 * animation. If the tapped view is clipped at the top or bottom bound, an AnimEvent is posted
 * first. The context must be a BaseActivity, because both the bounds setup and the pager start
 * cast it.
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
 * 追评view
 */
public class RateAgainView extends LinearLayout
{
	private Context context;
	private TextView createTimeView;
	private TextView contentView;
	private LinearLayout moreImagesLayout;
	private LinearLayout replyLayout;
	private TextView replyContentView;
	private ArrayList<View> imageViews;
	/**
	 * These are screen y-limits. topBound is the status bar height plus px88, and bottomBound is
	 * the screen height minus px96. A tapped picture whose visible edge crosses either limit
	 * counts as clipped.
	 */
	private int topBound;
	private int bottomBound;
	
	public RateAgainView(Context context)
	{
		this(context, null);
	}
	
	public RateAgainView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RateAgainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
        topBound = Utils.getStatusBarHeight((BaseActivity) getContext()) + getResources().getDimensionPixelSize(R.dimen.px88);
        bottomBound = Utils.getScreenHeight((BaseActivity) getContext()) - getResources().getDimensionPixelSize(R.dimen.px96);
		this.context = context;
		initView();
	}
	
	private void initView()
	{
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_rate_again, this);
		createTimeView = (TextView) layout.findViewById(R.id.tv_rate_again_time);
		contentView = (TextView) layout.findViewById(R.id.tv_rate_content);
		moreImagesLayout = (LinearLayout) layout.findViewById(R.id.layout_rate_more_images);
		replyLayout = (LinearLayout) layout.findViewById(R.id.ll_rate_seller_reply);
		replyContentView = (TextView) layout.findViewById(R.id.tv_rate_seller_content);
		imageViews = new ArrayList<View>();
		// This collects, in layout order, every descendant of the image row whose content
		// description matches the string. The size of this list is the number of picture slots
		// there are.
		moreImagesLayout.findViewsWithText(imageViews, context.getString(R.string.rate_imgs_content_description), FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
	}
	
	private void showImages(final ArrayList<BaseImage> images)
	{
		if(images == null || images.isEmpty())
		{
			moreImagesLayout.setVisibility(GONE);
		}
		else
		{
			moreImagesLayout.setVisibility(VISIBLE);
			// Views past the image count are hidden, so a view reused for a review with fewer
			// pictures shows no stale ones.
			for(int j = 0; j < imageViews.size(); j++)
			{
				if(j < images.size())
				{
					((WebImageView)imageViews.get(j)).setImageUrl(images.get(j).getImageUrl());
					imageViews.get(j).setVisibility(VISIBLE);
				}
				else
				{
					imageViews.get(j).setVisibility(GONE);
				}
			}

			for(int i = 0; i < images.size(); i++)
			{
                // The index is copied into a final local so each listener opens the pager at its
                // own picture.
                final int position = i;
				imageViews.get(i).setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v)
					{
						// getGlobalVisibleRect returns only the visible part of the view. A
						// clipped edge is rebuilt from the other edge and the full height.
						// Example: with height 200, a visible top of 150, a bottom of 300 and
						// topBound 150, the top becomes 100.
						Rect rect = new Rect();
						v.getGlobalVisibleRect(rect);
						if (rect.top <= topBound) {
							rect.top = rect.bottom -v.getHeight();
                            EventBus.getDefault().post(new AnimEvent(false, true));
						} else if (rect.bottom >= bottomBound) {
							rect.bottom = rect.top + v.getHeight();
                            EventBus.getDefault().post(new AnimEvent(true, false));
						}
						// Every ImageInfo gets the tapped view's rect. Each BaseImage is given its
						// own view's width and height, and this writes into the objects held in
						// the Evaluate's list.
						ArrayList<ImageInfo> imageInfoArray = new ArrayList<ImageInfo>();
                        for (int j = 0; j  < images.size(); j++) {
                            BaseImage baseImage = images.get(j);
                            baseImage.setWidth(imageViews.get(j).getWidth());
                            baseImage.setHeight(imageViews.get(j).getHeight());
                            imageInfoArray.add(new ImageInfo(baseImage, rect, ImageView.ScaleType.CENTER_CROP));
                        }
						// position chooses which page the pager shows first.
						PicViewPagerActivity.start((BaseActivity) context, imageInfoArray, position, 30006);
					}
				});
			}
		}
	}
	
	public void bindData(Evaluate evaluate)
	{
		// Each part is shown or hidden on every bind, so a reused view never keeps a previous
		// review's time, text or reply.
		if(!TextUtils.isEmpty(evaluate.getMoreContentTime()))
		{
			createTimeView.setText(evaluate.getMoreContentTime());
			createTimeView.setVisibility(VISIBLE);
		}
		else
		{
			createTimeView.setVisibility(GONE);
		}
		if(!TextUtils.isEmpty(evaluate.getMoreContent()))
		{
			contentView.setText(evaluate.getMoreContent());
			contentView.setVisibility(VISIBLE);
		}
		else
		{
			contentView.setVisibility(GONE);
		}
		
		showImages(evaluate.getMoreImages());
		
		if(!TextUtils.isEmpty(evaluate.getMoreReply()))
		{
			// The reply is placed into the reply_by_seller format string rather than shown raw.
			replyContentView.setText(context.getString(R.string.reply_by_seller, evaluate.getMoreReply()));
			replyLayout.setVisibility(VISIBLE);
		}
		else
		{
			replyLayout.setVisibility(GONE);
		}
	}
}
