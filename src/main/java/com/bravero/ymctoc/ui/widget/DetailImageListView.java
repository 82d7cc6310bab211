/*
 * ListView that shows detail images, each sized to the screen width, and serves as the scrollable
 * container of a ScrollableHelper. setData stores the images, creates a fresh helper, attaches the
 * inline adapter and sets the list height through ListUtils. isTop delegates to the helper, so
 * setData must run first. addFindMoreView adds the caller's footer plus an inflated header.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.scrollablelayout.ScrollableHelper;
import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.util.ListUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;

public class DetailImageListView extends ListView implements ScrollableHelper.ScrollableContainer {

    private ScrollableHelper scrollableHelper;
    private View findMoreView;
    private ArrayList<BaseImage> images;
    /**
     * Reads the images field directly, so a new list takes effect on the next layout pass;
     * getCount is 0 while images is null.
     */
    BaseAdapter adapter = new BaseAdapter() {

        public BaseImage getBaseImage(int position) {
            return images == null ? null : images.get(position);
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return getBaseImage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.detail_image_item, null);
                holder.imageView = (WebImageView) convertView.findViewById(R.id.iv_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BaseImage image = getBaseImage(position);
            final ViewHolder finalHolder = holder;
            // The URL is set after a delay that grows with position, e.g. 300 ms for position 0
            // and 1300 ms for position 10. resizeImage below runs at once, so sizing happens
            // before the image is requested.
            YmApp.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalHolder.imageView.setImageUrl(image.getImageUrl());
                }
            }, position * (100) + 300);
            ImageUtils.resizeImage(holder.imageView, image, DeviceInfoUtils.getScreenWidth(getContext()));
            return convertView;
        }

    };

    public DetailImageListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class ViewHolder {
        public WebImageView imageView;
    }

    public void addFindMoreView(View footerView) {
        addFooterView(footerView);
        // Each call inflates and adds one more header and footer.
        this.findMoreView = LinearLayout.inflate(getContext(), R.layout.detail_refresh, null);
        addHeaderView(this.findMoreView);
    }

    @Override
    public View getScrollableView() {
        return this;
    }

    public boolean isTop() {
        // scrollableHelper is created only in setData, so this needs setData to have run first.
        return scrollableHelper.isTop();
    }

    public void setData(ArrayList<BaseImage> images) {
        this.images = images;
        scrollableHelper = new ScrollableHelper();
        setAdapter(adapter);
        scrollableHelper.setCurrentScrollableContainer(this);
        ListUtils.setDynamicHeight(DetailImageListView.this);

    }
}
