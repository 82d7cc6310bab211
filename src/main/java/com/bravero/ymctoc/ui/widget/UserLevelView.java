/*
 * Draws a user's level as a horizontal row of identical icons, one per level in showLevel. Tapping
 * any icon or the row calls UserDialogUtils.showLevelDialog with the level and the entry string.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.UserLevel;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.widget.image.WebImageView;

public class UserLevelView extends LinearLayout {

    /**
     * These sizes are static, so every instance shares them and each new instance overwrites them
     * with values from its own resources.
     */
    private static int itemWidth = 0;
    private static int itemHeight = 0;
    private static int itemMargin = 0;

    public UserLevelView(Context context) {
        super(context);
        initView();
    }

    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemMargin = getResources().getDimensionPixelSize(R.dimen.px10);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.px30);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.px22);
    }

    /**
     * Clears old icons first, so repeated calls rebuild the row instead of adding to it.
     */
    public void setUserLevel(final UserLevel userLevel, final String enter) {
        removeAllViews();
        if (userLevel != null) {
            if (userLevel.showLevel != null) {
                // Throws NumberFormatException when showLevel is not an integer. A count of 0 or
                // less adds no icons but still makes the view visible.
                int count = Integer.parseInt(userLevel.showLevel);
                NoDoubleClickListener clickListener = new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        UserDialogUtils.showLevelDialog(UserLevelView.this.getContext(), userLevel, enter);
                    }
                };
                // one level icon per shown level
                for (int i = 0; i < count; i++) {
                    WebImageView imgView = new WebImageView(getContext());
                    imgView.setImageUrl(userLevel.getImage().getImageUrl());
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    LayoutParams imageParams = new LayoutParams(itemWidth, itemHeight);
                    // Only the last icon has no right margin. With a count of 3, the first two get
                    // itemMargin and the third gets 0.
                    if (i == count - 1)
                        imageParams.setMargins(0, 0, 0, 0);
                    else
                        imageParams.setMargins(0, 0, itemMargin, 0);
                    imgView.setLayoutParams(imageParams);
                    imgView.setOnClickListener(clickListener);
                    addView(imgView);
                    // The container takes the same listener, so taps between icons also open the
                    // dialog.
                    setOnClickListener(clickListener);
                }
                setVisibility(View.VISIBLE);

            }
        } else {
            // A null level hides the view. A level with a null showLevel leaves the cleared view
            // at its previous visibility.
            setVisibility(View.GONE);
        }
    }
}
