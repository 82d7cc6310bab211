/*
 * Builds a title bar in code inside a RelativeLayout. A left button container is pinned left, and
 * a right container pinned right holds a second text/icon button and then the right button. A
 * single-line title is centred between 60dp side margins. The constructor first builds every view
 * with defaults, then applyAttributes overwrites them from the XML attributes; the setters change
 * text, icons, colours, visibility and listeners afterwards. showMoreInRight turns the right
 * button into a menu button whose tap builds a popup on the hosting Activity and forwards row
 * clicks to the listener from setOnClickPopWindowListener.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

/**
 * The screens' title bar: a left button, a centred title and on the right a second button and the
 * right button (text and/or icon). Its views are built in code; the YmTitleBar attributes set their
 * first text, icons, colours, sizes and margins. The left and right buttons show only when their
 * text or drawable is given in XML, or after setLeftVisiable / setRightVisible.
 */
public class YmTitleBar extends RelativeLayout {

    /**
     * Icon pair for the "more" button: plain, and with unread messages.
     */
    public enum ShowDrawableType {
        /**
         * The only pair: one icon for no unread messages, and one for when the unread count is
         * above zero.
         */
        black(R.drawable.title_bar_more_black, R.drawable.titlebar_more_notify_black);

        private final int normalRes;
        private final int notifyRes;

        ShowDrawableType(int normalRes, int notifyRes) {
            this.normalRes = normalRes;
            this.notifyRes = notifyRes;
        }
    }

    /**
     * Click on a row of the "more" popup, by row index.
     */
    public interface OnClickPopWindowListener {
        void onClick(int index);
    }

    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView leftText;

    private TextView titleText;

    /**
     * Holds rightSecondText, rightSecondImage and rightLayout in that order, so the second button
     * sits to the left of the right button.
     */
    private LinearLayout rightContainer;
    private TextView rightSecondText;
    private ImageView rightSecondImage;
    private LinearLayout rightLayout;
    private TextView rightText;
    private ImageView rightImage;

    /**
     * The popup built by the latest tap on the more button. It is null until the first tap and is
     * replaced on every tap.
     */
    private TitleBarMorePopupWindow morePopup;
    /**
     * Receives popup row clicks. While it is null, row clicks are dropped.
     */
    private OnClickPopWindowListener onClickPopWindowListener;

    public YmTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order matters: applyAttributes writes into views that must already exist, and it
        // falls back to the padding and margins that buildViews set.
        buildViews();
        applyAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content title bar keeps its own height instead of growing to its parent's.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With an AT_MOST or UNSPECIFIED height, the bar is measured at exactly its minimum
            // height of 48dp from buildViews. An exact height from the parent is used as given.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void buildViews() {
        Context context = getContext();
        setMinimumHeight(DeviceInfoUtils.dip2px(context, 48));
        int sidePadding = DeviceInfoUtils.dip2px(context, 12);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // This padding is only a default; applyAttributes replaces it when leftPadding is set in
        // XML.
        leftLayout.setPadding(sidePadding, 0, sidePadding, 0);
        leftImage = new ImageView(context);
        // Both left children start GONE. applyAttributes or setLeftDrawable make them visible.
        leftImage.setVisibility(GONE);
        leftLayout.addView(leftImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftText = new TextView(context);
        leftText.setSingleLine(true);
        leftText.setVisibility(GONE);
        leftLayout.addView(leftText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);

        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightSecondText = new TextView(context);
        rightSecondText.setSingleLine(true);
        rightSecondText.setGravity(Gravity.CENTER);
        rightSecondText.setPadding(sidePadding, 0, sidePadding, 0);
        rightSecondText.setVisibility(GONE);
        rightContainer.addView(rightSecondText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightSecondImage = new ImageView(context);
        rightSecondImage.setScaleType(ImageView.ScaleType.CENTER);
        rightSecondImage.setPadding(sidePadding, 0, sidePadding, 0);
        rightSecondImage.setVisibility(GONE);
        rightContainer.addView(rightSecondImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(sidePadding, 0, sidePadding, 0);
        // The right button starts hidden. It shows when XML gives it text or an icon, when
        // setRightVisible is called, or when showMoreInRight runs.
        rightLayout.setVisibility(GONE);
        rightText = new TextView(context);
        rightText.setSingleLine(true);
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        rightLayout.addView(rightImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightContainer.addView(rightLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightContainer, rightParams);

        // The title is added last, so it is drawn above both side containers where they overlap.
        // Its 60dp side margins keep space free on both sides.
        titleText = new TextView(context);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        int titleMargin = DeviceInfoUtils.dip2px(context, 60);
        titleParams.leftMargin = titleMargin;
        titleParams.rightMargin = titleMargin;
        addView(titleText, titleParams);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.YmTitleBar);
        try {
            // Both side buttons default to 15sp text; the title defaults to 18sp further down.
            int defaultTextSize = DeviceInfoUtils.sp2px(getContext(), 15);

            Drawable leftDrawable = a.getDrawable(R.styleable.YmTitleBar_leftBgDrawable);
            String left = a.getString(R.styleable.YmTitleBar_leftText);
            // An icon and a text can both be given; each is shown on its own, with the icon to the
            // left of the text.
            if (leftDrawable != null) {
                leftImage.setImageDrawable(leftDrawable);
                leftImage.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(left)) {
                leftText.setText(left);
                leftText.setVisibility(VISIBLE);
            }
            leftText.setTextColor(a.getColor(R.styleable.YmTitleBar_leftTextColor, Color.BLACK));
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.YmTitleBar_leftTextSize, defaultTextSize));
            // A missing leftPadding falls back to the 12dp set in buildViews. The value is applied
            // to both the left and right padding of the button.
            int leftPadding = a.getDimensionPixelSize(R.styleable.YmTitleBar_leftPadding, leftLayout.getPaddingLeft());
            leftLayout.setPadding(leftPadding, 0, leftPadding, 0);
            // The container is visible only when an icon or a text was given, so an empty left
            // button takes no space and cannot be tapped.
            leftLayout.setVisibility(leftDrawable != null || !TextUtils.isEmpty(left) ? VISIBLE : GONE);

            Drawable rightDrawable = a.getDrawable(R.styleable.YmTitleBar_rightBgDrawable);
            String right = a.getString(R.styleable.YmTitleBar_rightText);
            if (rightDrawable != null) {
                rightImage.setImageDrawable(rightDrawable);
                rightImage.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(right)) {
                rightText.setText(right);
                rightText.setVisibility(VISIBLE);
            }
            rightText.setTextColor(a.getColor(R.styleable.YmTitleBar_rightTextColor, Color.BLACK));
            float rightTextSize = a.getDimensionPixelSize(R.styleable.YmTitleBar_rightTextSize, defaultTextSize);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            // The second text copies the right text's colour list and size, so both right-side
            // texts match. The second icon has no attribute of its own.
            rightSecondText.setTextColor(rightText.getTextColors());
            rightSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            int rightPadding = a.getDimensionPixelSize(R.styleable.YmTitleBar_rightPadding, rightLayout.getPaddingRight());
            rightLayout.setPadding(rightPadding, 0, rightPadding, 0);
            rightLayout.setVisibility(rightDrawable != null || !TextUtils.isEmpty(right) ? VISIBLE : GONE);

            Drawable titleBackground = a.getDrawable(R.styleable.YmTitleBar_titleBgDrawable);
            if (titleBackground != null) {
                titleText.setBackgroundDrawable(titleBackground);
            }
            titleText.setText(a.getString(R.styleable.YmTitleBar_titleText));
            titleText.setTextColor(a.getColor(R.styleable.YmTitleBar_titleTextColor, Color.BLACK));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimensionPixelSize(R.styleable.YmTitleBar_titleTextSize, DeviceInfoUtils.sp2px(getContext(), 18)));
            // The margins are changed on the existing params from buildViews, so an unset
            // attribute keeps 60dp and the CENTER_IN_PARENT rule stays. setLayoutParams then
            // applies the change.
            LayoutParams titleParams = (LayoutParams) titleText.getLayoutParams();
            titleParams.leftMargin = a.getDimensionPixelSize(R.styleable.YmTitleBar_titleLeftMargin, titleParams.leftMargin);
            titleParams.rightMargin = a.getDimensionPixelSize(R.styleable.YmTitleBar_titleRightMargin, titleParams.rightMargin);
            titleText.setLayoutParams(titleParams);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    /**
     * The left button: the view that takes the left listener.
     */
    public View getLeftButton() {
        return leftLayout;
    }

    public View getRightButton() {
        return rightLayout;
    }

    public TextView getTitleTv() {
        return titleText;
    }

    public void setLeftBtnListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * This shows or hides the whole left container at once. An icon or text inside it that is GONE
     * stays hidden even when the container is VISIBLE.
     */
    public void setLeftVisiable(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * 0 removes the icon.
     */
    public void setLeftDrawable(int resId) {
        // A resource id of 0 means no icon: the icon is cleared and collapsed, but the container's
        // own visibility is left as it is.
        if (resId == 0) {
            leftImage.setImageDrawable(null);
            leftImage.setVisibility(GONE);
        } else {
            leftImage.setImageResource(resId);
            leftImage.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * Takes a colour resource id, e.g. R.color.black.
     */
    public void setTitleColor(int colorResId) {
        titleText.setTextColor(getResources().getColor(colorResId));
    }

    public void setRightVisible(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    /**
     * A null listener leaves the right button without a click action.
     */
    public void setRightBtnListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    /**
     * 0 removes the icon.
     */
    public void setRightDrawable(int resId) {
        if (resId == 0) {
            rightImage.setImageDrawable(null);
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setImageResource(resId);
            rightImage.setVisibility(VISIBLE);
        }
    }

    public void setRightText(int resId) {
        // Resolves the string and goes through setRightText(String), so an empty string resource
        // also hides the text.
        setRightText(getResources().getString(resId));
    }

    /**
     * Empty text hides the text part of the right button.
     */
    public void setRightText(String text) {
        rightText.setText(text);
        // Only the text view's visibility changes. The right container is untouched, so hiding the
        // text leaves an icon beside it showing.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Takes a colour resource id, e.g. R.color.black.
     */
    public void setRightTextColor(int colorResId) {
        rightText.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * The text button left of the right button; 0 hides it.
     */
    public void setRightSecondText(int resId) {
        if (resId == 0) {
            // The old label is cleared as well as hidden.
            rightSecondText.setText("");
            rightSecondText.setVisibility(GONE);
        } else {
            rightSecondText.setText(resId);
            rightSecondText.setVisibility(VISIBLE);
        }
    }

    /**
     * The icon button left of the right button; 0 hides it.
     */
    public void setRightSecondImage(int resId) {
        if (resId == 0) {
            rightSecondImage.setImageDrawable(null);
            rightSecondImage.setVisibility(GONE);
        } else {
            rightSecondImage.setImageResource(resId);
            rightSecondImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Both the second text and the second icon take this listener.
     */
    public void setRightSecondBtnListener(View.OnClickListener listener) {
        // Setting the listener on both views means a tap on whichever of the two is visible
        // reaches it.
        rightSecondText.setOnClickListener(listener);
        rightSecondImage.setOnClickListener(listener);
    }

    /**
     * Turns the right button into the "more" button: its icon shows whether there are unread
     * messages, and a tap opens the popup of moreType's rows. Called again, it redraws the icon
     * from the current unread count.
     */
    public void showMoreInRight(final TitleBarMorePopupWindow.ShowMoreType moreType, ShowDrawableType drawableType) {
        // getUnReadMsgCount may return null. A null result and a total of 0 both count as no
        // unread messages and pick normalRes.
        boolean hasUnread = YmApp.getInstance().getUnReadMsgCount() != null
                && YmApp.getInstance().getUnReadMsgCount().totalCount() > 0;
        // Clearing the text leaves only the icon in the right button.
        setRightText("");
        setRightDrawable(hasUnread ? drawableType.notifyRes : drawableType.normalRes);
        // Forced visible because the button may have been hidden by the XML defaults or by
        // setRightVisible.
        rightLayout.setVisibility(VISIBLE);
        // An open popup from an earlier tap is told to refresh. A closed one is left alone,
        // because the next tap builds a new one.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.refreshData();
        }
        // This replaces any listener set with setRightBtnListener. A repeated call also replaces
        // the previous more-button listener with one holding the new moreType.
        rightLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A popup needs an Activity, and the view's context may be a wrapper around one.
                // If findActivity finds none, the tap does nothing.
                Activity activity = findActivity();
                if (activity == null) {
                    return;
                }
                // A new popup is built on every tap and stored in morePopup, so dismissPopWindow
                // and showMoreInRight act on the latest one.
                morePopup = new TitleBarMorePopupWindow.Builder(activity).setShowMoreType(moreType).build();
                morePopup.setOnClickMoreItemListener(new TitleBarMorePopupWindow.OnClickMoreItemListener() {
                    @Override
                    public void onClick(int position) {
                        // The listener field is read at click time, so a listener set after
                        // showMoreInRight still receives the clicks.
                        if (onClickPopWindowListener != null) {
                            onClickPopWindowListener.onClick(position);
                        }
                    }
                });
                morePopup.showAtLocation(YmTitleBar.this);
            }
        });
    }

    public void setOnClickPopWindowListener(OnClickPopWindowListener listener) {
        this.onClickPopWindowListener = listener;
    }

    public void dismissPopWindow() {
        // Does nothing if no popup has been built yet or if it is already closed.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        // Follows base contexts until it meets an Activity. A ContextThemeWrapper around an
        // Activity yields that Activity. An Application context is a wrapper but not an Activity;
        // its base is not a wrapper, so the loop ends and null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
