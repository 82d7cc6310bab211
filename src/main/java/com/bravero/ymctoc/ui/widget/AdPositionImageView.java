/*
 * Image view that shows an ad position's picture and, when tapped, fetches the linked banner and
 * opens it. setAdPosition either hides the view or sizes it, loads the image URL and installs a
 * click listener. A click goes through loadBanner, which requests the banner by activity id. On
 * success, openBanner logs an analytics event and starts the screen matching the banner type. The
 * hosting context is cast to BaseActivity for the loading indicator and for one launch path, so
 * the view must live inside one.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bravero.ymctoc.liequnet.api.BannerAPi;
import com.bravero.ymctoc.net.http.response.BannerDetailResult;
import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.ui.activity.BannerProductActivity;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.activity.WebViewActivity;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class AdPositionImageView extends WebImageView {

    /**
     * Prefix for the analytics label; while it is null or empty, no event is logged when a banner
     * opens.
     */
    private String eventLabel;
    /**
     * Read at click time, so turning it off after setAdPosition still blocks later taps.
     */
    private boolean adClickable = true;

    public AdPositionImageView(Context context) {
        super(context);
    }

    public AdPositionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdPositionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setAdClickable(boolean adClickable) {
        this.adClickable = adClickable;
    }

    private void openBanner(final Banner banner){
        if(!TextUtils.isEmpty(eventLabel) && !TextUtils.isEmpty(banner.getBannerName())){
            YmAnalysisUtils.customEventWithLable(getContext(), "83", eventLabel + "-" + banner.getBannerName());
        }

        // Type 1 opens the product list with request code 1111 and type 2 opens the web view; any
        // other type does nothing after the event is logged.
        if(banner.getBannerType() == 1){
            BannerProductActivity.startActivity((BaseActivity) getContext(), banner, 1111);
        }else if(banner.getBannerType() ==  2){
            WebViewActivity.startActivity(getContext(), banner, 2);
        }
    }

    private void loadBanner(String activityId){
        ((BaseActivity) getContext()).showLoadingProgress();
        BannerAPi.getBannerById(activityId, new ResponseCallbackImpl<BannerDetailResult>() {
            @Override
            public Object getContextOrFragment() {
                return AdPositionImageView.this.getContext();
            }

            @Override
            public void onSuccess(BannerDetailResult response) {
                // Only a succeeded response that carries a non-null banner opens anything.
                if(response!=null && response.isSucceeded()){
                    if(response.getBanner() != null){
                        openBanner(response.getBanner());
                    }
                }
            }

            @Override
            public void onFailed(Throwable error, int statusCode) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ((BaseActivity) AdPositionImageView.this.getContext()).hideLoadingProgress();
            }
        });
    }

    public void setAdPosition(final AdPosition position){
        // Uses the full screen width as the resize bound.
        setAdPosition(position, DeviceInfoUtils.getScreenWidth(getContext()));
    }


    public void setAdPosition(final AdPosition position, int maxWidth){
        // Needs a position, an image and a non-empty URL; otherwise the view is set GONE so it
        // takes no layout space.
        if(position != null && position.getImage() != null && !TextUtils.isEmpty(position.getImage().getUrl())){
            setVisibility(VISIBLE);
            ImageUtils.resizeImage(this, position.getImage(), maxWidth);
            setImageUrl(position.getImage().getUrl());
            // Each call replaces the previous listener, and the listener keeps this position, so
            // later taps use the activity id bound here.
            setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(adClickable && !TextUtils.isEmpty(position.getActivityId())){
                        loadBanner(position.getActivityId());
                    }
                }
            });
        }else {
            setVisibility(GONE);
        }
    }
}
