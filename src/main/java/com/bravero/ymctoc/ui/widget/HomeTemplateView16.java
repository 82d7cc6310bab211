/*
 * Lays out mDuplicateViewCount elements in a horizontal row, each with weight 1, and puts a 1px
 * white divider after every element, the last one included. In each group of four items, the text
 * at positions 2 and 3 is shown as a price span. Both price slots use the same pair of sizes.
 * Images are sized to an equal share of the screen width.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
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

public class HomeTemplateView16 extends HomeTemplateView {

    /**
     * Pixel sizes for the two parts of each price span, read in initView.
     */
    private int primaryTextSize;
    private int secondaryTextSize;

    public HomeTemplateView16(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);

        primaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp26);
        secondaryTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.sp24);

        for (int i = 0; i < mDuplicateViewCount; i++) {
            // Inflated with no parent, so the weighted params passed to addView are the ones
            // applied.
            View templateElement = LayoutInflater.from(getContext()).inflate(R.layout.view_floor_template16_element, null);
            addView(templateElement, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

            View view = new View(getContext());
            view.setBackgroundResource(R.color.white);
            // A white divider one px1 wide, stretched to the row's height.
            addView(view, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.px1), LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected boolean isSubViewProcessText(int currentItemPosition, TextView textView, String text) {
        boolean isTextProcessed = true;
        int groupIndex = currentItemPosition / 4;
        int groupSize = 4;
        int firstPriceSlot = 2;
        // Position 6 gives group 1 and matches 4 + 2, so it is the first price; position 7 is the
        // second price; every other position goes to the base handling.
        if (currentItemPosition == groupIndex * groupSize + firstPriceSlot) {
            textView.setText(SpanUtils.getPriceSpan(text, primaryTextSize, secondaryTextSize));
        } else if (currentItemPosition == groupIndex * groupSize + firstPriceSlot + 1) {
            textView.setText(SpanUtils.getPriceSpan(text, primaryTextSize, secondaryTextSize));
        } else {
            isTextProcessed = super.isSubViewProcessText(currentItemPosition, textView, text);
        }

        return isTextProcessed;
    }

    @Override
    protected void resizeImage(WebImageView imageView, BaseImage imageInfo) {
        // Each image gets an equal share of the screen width; for example, 1080 pixels across 2
        // elements gives 540.
        ImageUtils.resizeImage(imageView, imageInfo, DeviceInfoUtils.getScreenWidth(getContext()) / mDuplicateViewCount);
    }
}
