/*
 * Lays out refund voucher images as a grid of three square cells per row, each cell a third of the
 * given width. onMeasure sizes the group and every child from the width alone. onLayout places
 * children left to right, wrapping after every third one. Each image loads from its URL and
 * reports its list position when tapped.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.widget.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class RefundVoucherViewGroup extends ViewGroup {

    private List<BaseImage> images;
    private int rowCount;
    private Context context;


    public RefundVoucherViewGroup(Context context, ArrayList<BaseImage> list, OnFindMoreItemClicListener listener) {
        super(context);

        this.context = context;
        setImages(list, listener);
    }


    /**
     * A null or empty list adds no children, so the group measures zero rows and zero height.
     */
    private void setImages(ArrayList<BaseImage> list, final OnFindMoreItemClicListener listener) {

        // Kept with the group. onMeasure counts rows from the children, and one
        // child is added per entry.
        images = list;

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final int index = i;
                BaseImage image = list.get(i);

                WebImageView imageView = new WebImageView(context);

                LinearLayout.LayoutParams wrapLp = new
                        android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // FIT_XY stretches each image to fill its square cell.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageUrl(image.getImageUrl());
                imageView.setLayoutParams(wrapLp);

                imageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The listener gets the position captured for this image. It must be
                        // non-null by the time an image is tapped.
                        listener.click(index);
                    }
                });
                // The 20 pixel right padding sits inside each cell, leaving a gap before the next
                // column.
                imageView.setPadding(0, 0, 20, 0);
                addView(imageView);
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are measured from the group's top-left and use each child's measured size.
        int childCount = this.getChildCount();
        int row = 1;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = this.getChildAt(i);
                int width = childView.getMeasuredWidth();
                int height = childView.getMeasuredHeight();

                // The column is i % 3, and the row advances after every third child. With 300
                // pixel cells, the fifth child (i = 4) goes to column 1, row 2, at left 300 and
                // top 300.
                childView.layout(i % 3 * width,
                        (row - 1) * height,
                        (i % 3 * width + width),
                        height * row);

                if ((i + 1) % 3 == 0) {
                    row++;
                }
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int viewGroupWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewChildCount = this.getChildCount();
        // Rows round up: 5 children give 5/3 + 1 = 2 rows, and 6 children give exactly 2.
        if (viewChildCount % 3 == 0) {
            rowCount = viewChildCount / 3;
        } else {
            rowCount = viewChildCount / 3 + 1;
        }

        // The height is the row count times a third of the width, so a width of 900 with 2 rows
        // gives 600. The height spec is ignored.
        this.setMeasuredDimension(viewGroupWidth, (viewGroupWidth / 3 * rowCount));
        // EXACTLY specs make every child a square of width/3, whatever its wrap-content layout
        // params say.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(viewGroupWidth / 3, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(viewGroupWidth / 3, MeasureSpec.EXACTLY);

        for (int i = 0; i < viewChildCount; i++) {
            View childView = this.getChildAt(i);
            childView.measure(childWidthSpec, childHeightSpec);
        }
    }

    public interface OnFindMoreItemClicListener {

        void click(int postion);
    }

}
