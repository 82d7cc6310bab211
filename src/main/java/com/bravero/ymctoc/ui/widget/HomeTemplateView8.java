/*
 * Lays out mDuplicateViewCount elements in a horizontal row, each with weight 1, and puts a 1px
 * divider after every element, the last one included. In each group of five items, the text at
 * position 2 is a large price span. The text at position 3 is a smaller price span drawn struck
 * through. Images are sized to an equal share of the screen width.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseImage;
import com.bravero.ymctoc.ui.util.SpanUtils;
import com.bravero.ymctoc.utility.ImageUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.widget.image.WebImageView;

public class HomeTemplateView8 extends HomeTemplateView {
    /**
     * Three pixel sizes read in initView. The first two form the main price span, and the last two
     * form the struck-through price span.
     */
    private int primaryTextSize;
    private int secondaryTextSize;
    private int tertiaryTextSize;

    public HomeTemplateView8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);

        primaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp30);
        secondaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);
        tertiaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp18);

        for (int i = 0; i < mDuplicateViewCount; i++) {
            // Inflated with no parent, so the weighted params passed to addView are the ones
            // applied.
            View templateElement = LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template8_element, null);
            addView(templateElement, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

            View view = new View(getContext());
            view.setBackgroundResource(R.color.c_f2);
            // A divider one px1 wide, stretched to the row's height.
            addView(view, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px1), LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected boolean isSubViewProcessText(int currentItemPosition, TextView textView, String text) {
        boolean isTextProcessed = true;
        int groupIndex = currentItemPosition / 5;
        // Position 12 gives group 2 and matches 10 + 2, so it gets the large span; position 13
        // matches 10 + 3 and is struck through.
        if (currentItemPosition == groupIndex * 5 + 2) {
            textView.setText(SpanUtils.getPriceSpan(text, primaryTextSize, secondaryTextSize));
        } else if (currentItemPosition == groupIndex * 5 + 3) {
            textView.setText(SpanUtils.getPriceSpan(text, secondaryTextSize, tertiaryTextSize));
            // ORs the strike flag into the view's existing paint flags so the other flags stay
            // set.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Positions outside the two price slots fall back to the base handling and return its
            // result.
            isTextProcessed = super.isSubViewProcessText(currentItemPosition, textView, text);
        }

        return isTextProcessed;
    }

    @Override
    protected void resizeImage(final WebImageView imageView, BaseImage imageInfo) {
        // Each image gets an equal share of the screen width; for example, 1080 pixels across 4
        // elements gives 270.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / mDuplicateViewCount);
    }
}
