package com.bravero.ymctoc.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymsdk.utility.inject.From;
import com.bravero.ymsdk.utility.inject.Injector;

import java.util.ArrayList;

/**
 * Tab host screen. Subclasses add tabs with addTabItem and then pick one with setTabIndex; each
 * tab's fragment is shown in R.id.content_layout.
 */
public abstract class BaseTabhostActivity extends BaseActivity {

    @From(R.id.titlebar)
    private YmTitleBar titleBar;
    @From(R.id.tabhost)
    private View tabHost;
    private FrameLayout bubbleViews;
    protected RadioGroup radioGroup;

    protected ArrayList<TabItem> tabItems = new ArrayList<>();
    private int currentIndex = -1;
    private Drawable seperateDrawable;

    /**
     * index must be a valid position in tabItems. Fragments are tagged "tab" plus their index, so
     * an instance the fragment manager already holds is reused instead of being created again.
     */
    private void showFragment(int index) {
        TabItem tabItem = tabItems.get(index);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = "tab" + index;
        Fragment fragment = fm.findFragmentByTag(tag);

        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; if reflection fails, fragment stays null
                // and no transaction is committed.
                fragment = tabItem.fragmentClass.newInstance();
                fragment.setArguments(tabItem.arguments);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (fragment != null) {
            ft.replace(R.id.content_layout, fragment, tag);
            // Allows the switch even after the activity state has been saved, in which case the
            // change may be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    public void addTabItem(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        final TabItem tabItem = new TabItem(title, fragmentClass, arguments);
        tabItems.add(tabItem);
        // A separator goes before every tab except the first, so radio group children run cell,
        // separator, cell, and so on.
        if (tabItems.size() > 1 && seperateDrawable != null) {
            View v = new View(this);
            v.setLayoutParams(new ViewGroup.LayoutParams(seperateDrawable.getMinimumWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setBackgroundDrawable(seperateDrawable);
            radioGroup.addView(v);

        }

        int width;
        if (seperateDrawable == null) {
            // Cells are sized for five tabs. With a separator, four separator widths are taken off
            // first, e.g. (1080 - 4 × 2) / 5 = 214 px.
            width = getResources().getDisplayMetrics().widthPixels / 5;
        } else {
            width = (getResources().getDisplayMetrics().widthPixels - seperateDrawable.getMinimumWidth() * 4) / 5;
        }
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
        radioGroup.addView(layout);
        // Both the cell and the button switch tabs, so a tap anywhere in the cell works. The
        // position is looked up with indexOf at click time.
        layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setTabIndex(tabItems.indexOf(tabItem));
            }
        });

        RadioButton button = new RadioButton(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        button.setLayoutParams(layoutParams);
        layout.addView(button, layoutParams);
        button.setGravity(Gravity.CENTER);
        // A transparent drawable hides the radio circle so only the title shows.
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        button.setText(title);
        button.setTextSize(15);
        button.setTextColor(getResources().getColorStateList(R.color.black_red_color));
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setTabIndex(tabItems.indexOf(tabItem));
            }
        });
        tabItem.button = button;

        TextPaint textPaint = new TextPaint();
        // Same 15 sp as the button text, converted to pixels, so the 5 px bar under the title is
        // as wide as the title.
        textPaint.setTextSize(15.0f * getResources().getDisplayMetrics().scaledDensity);
        int rectWidth = (int) textPaint.measureText(title);
        View indicator = new View(this);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(rectWidth, 5);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layout.addView(indicator);
        indicator.setBackgroundColor(getResources().getColor(R.color.common_topic));
        indicator.setLayoutParams(rlParams);
        // Stays hidden until setTabIndex selects this tab.
        indicator.setVisibility(View.GONE);
        tabItem.indicator = indicator;
    }


    /**
     * Must run after layout, because it reads the button's size and window position, which are
     * zero before that. One bubble is added per tab in tab order, so refreshBubbles can address
     * them by index.
     */
    public void buildBubble() {
        int count = tabItems.size();
        int[] viewLocation = new int[2];
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp30));
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(this);

            ((RelativeLayout) radioGroup.getChildAt(i)).getChildAt(0).getLocationInWindow(viewLocation);
            RadioButton button = (RadioButton) ((RelativeLayout) radioGroup.getChildAt(i)).getChildAt(0);
            float needWidth = textPaint.measureText(button.getText().toString());

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float height = metrics.descent - metrics.ascent;

            int width = getResources().getDimensionPixelOffset(R.dimen.sp30);
            // Centres the bubble on the right edge of the centred title: a 200 px button with 60
            // px of text and a 30 px bubble gives 200 - 70 - 15 = 115 px from the button's left.
            viewLocation[0] = (int) (button.getWidth() - (button.getWidth() - needWidth) / 2 - width / 2 + viewLocation[0]);

            int layoutHeight = button.getHeight();
            float fontHeight = getFontHeight(textPaint);

            // The top margin (button height - text height) / 2 puts the bubble level with the top
            // of the text line.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            layoutParams.leftMargin = viewLocation[0];
            //计算距离顶部的位置
            layoutParams.topMargin = (int) ((layoutHeight - height) / 2);

            textView.setGravity(Gravity.CENTER);
            bubbleViews.addView(textView, layoutParams);
            textView.setTextSize(10);
            textView.setBackgroundResource(R.drawable.view_button_tab_bg);
            textView.setTextColor(getResources().getColorStateList(R.color.white));
            textView.setVisibility(View.GONE);
        }
        bubbleViews.setVisibility(View.VISIBLE);
    }

    public int getFontHeight(TextPaint tp) {
        Paint.FontMetrics fm = tp.getFontMetrics();
        // Measures from the top line rather than the ascent, rounds up and adds 2 px: top -14.3
        // and descent 3.8 give 19 + 2 = 21.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    public YmTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tabhost);
        // Must follow setContentView so the @From fields can find their views.
        Injector.inject(this);
        radioGroup = (RadioGroup) tabHost.findViewById(R.id.tab_radiogroup);
        // Set here, so setSeperateDrawable only affects tabs added after onCreate.
        seperateDrawable = getResources().getDrawable(R.drawable.seprate_vertical_order);
        bubbleViews = (FrameLayout) findViewById(R.id.bubble_views);
        getTitleBar().setBackgroundColor(Color.WHITE);
    }

    public void refreshBubbles(int[] counts) {
        // counts must hold exactly one entry per tab; anything else is ignored.
        if (counts == null || counts.length != tabItems.size()) {
            return;
        }
        int count = tabItems.size();
        // Bubbles are built the first time counts arrive, by which point layout is done.
        if (bubbleViews.getChildCount() != count) {
            buildBubble();
        }
        for (int i = 0; i < count; i++) {
            TextView bubble = (TextView) bubbleViews.getChildAt(i);
            if (counts[i] == 0) {
                bubble.setVisibility(View.GONE);
            } else {
                // Values over 99 show as "99+" in a wider bubble, and the caller's array is
                // clamped to 99 in place.
                if (counts[i] > 99) {
                    counts[i] = 99;
                    bubble.setText("99+");
                    bubble.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.sp48);
                } else {
                    bubble.setText("" + counts[i]);
                    //调整一个成圆形
                    bubble.getLayoutParams().width = bubble.getLayoutParams().height;
                }
                bubble.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSeperateDrawable(Drawable seperateDrawable) {
        this.seperateDrawable = seperateDrawable;
    }

    public void setTabIndex(int index) {
        // Selecting the current tab again does nothing, so its fragment is not replaced.
        if (currentIndex != index) {
            currentIndex = index;
            if (index >= 0 && index < tabItems.size()) {
                int c = tabItems.size();
                for (int i = 0; i < c; i++) {
                    tabItems.get(i).button.setChecked(index == i);
                    tabItems.get(i).indicator.setVisibility(index == i ? View.VISIBLE : View.GONE);
                }
            }
            showFragment(index);
        }
    }

    /**
     * The title is not kept; button and indicator are filled in by addTabItem.
     */
    private class TabItem {
        Bundle arguments;
        Class<? extends Fragment> fragmentClass;
        RadioButton button;
        View indicator;

        TabItem(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }
}
