/*
 * Feeds BaseProduct items into TodayRecommendView rows, creating a view only when none is
 * recycled, and flags the item at the final position as the last product before handing it to the
 * view.
 */
package com.bravero.ymctoc.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.ui.activity.BaseActivity;
import com.bravero.ymctoc.ui.widget.TodayRecommendView;

public class TodayRecommendAdapter extends YMBaseAdapter<BaseProduct> {

    public TodayRecommendAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new TodayRecommendView(mContext);
        }
        // The flag is rewritten on every bind. With 5 items, position 4 gets true and positions 0
        // to 3 get false, so a list that grows later corrects older flags.
        getItem(position).isLastProduct = position == getCount() - 1;
        ((TodayRecommendView) convertView).setData(getItem(position));
        return convertView;
    }
}
