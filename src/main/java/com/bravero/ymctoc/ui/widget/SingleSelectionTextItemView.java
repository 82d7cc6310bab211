/*
 * A text chip identified by its position. It has the same selected and unselected looks as the tag
 * chip, but a fixed size of 80 by 32 dp. Both full constructors store their arguments and call
 * initView, which inflates the chip, applies the initial checked state and wires the tap handler.
 * When the chip is built checked, the listener is told at once, from inside the constructor, that
 * this position is selected. Each tap then marks the chip checked and reports the position again.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.utility.DeviceInfoUtils;

public class SingleSelectionTextItemView extends LinearLayout {

    private String text;
    private int width;
    private int height;
    private Context context;

    private TextView selectedFlagView;
    private TextView nameView;
    private OnTextCheckChangedListener checkListener;
    private boolean checked;
    /**
     * The index reported to the listener. It is -1 only when the XML constructor was used.
     */
    private int position = -1;

    /**
     * Skips initView, so no children and no tap handler are created.
     */
    public SingleSelectionTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts unchecked and leaves checkListener null.
     */
    public SingleSelectionTextItemView(Context context, String text, int width, int height, int margin, int position) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        this.text = text;
        this.position = position;
        initView();
    }

    /**
     * The listener is stored before initView, because initView calls it when checked is true.
     */
    public SingleSelectionTextItemView(Context context, String text, int position, boolean checked, OnTextCheckChangedListener checkListener) {
        super(context);
        this.context = context;
        this.checked = checked;
        this.text = text;
        this.position = position;
        this.checkListener = checkListener;
        initView();
    }

    private void initView() {
        // The size is 80 by 32 dp converted to pixels. The left margin of 20 is in raw pixels and
        // is not scaled by density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceInfoUtils.dip2px(context, 80), DeviceInfoUtils.dip2px(context, 32));
        layoutParams.leftMargin = 20;
        setLayoutParams(layoutParams);
        RelativeLayout vg_layout = (RelativeLayout) inflate(context, R.layout.single_selection_item, null);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vg_layout.setLayoutParams(contentParams);
        selectedFlagView = (TextView) vg_layout.findViewById(R.id.selected_flag);
        selectedFlagView.setVisibility(View.GONE);
        nameView = (TextView) vg_layout.findViewById(R.id.tag_name);
        nameView.setText(text);
        addView(vg_layout);
        setClickable(true);
        setChecked(checked);
        // Notifies the listener during construction, so the listener must handle a call before
        // this view has been added to any parent.
        if (checked) {
            checkListener.onCheckChanged(position, true);
        }
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // As with the tag chip, a tap never unchecks, and the listener hears every tap
                // with checked set to true.
                if (!checked) {
                    checked = true;
                }
                setChecked(checked);
                checkListener.onCheckChanged(position, checked);
            }
        });
    }

    /**
     * Updates only the visuals. The checked field keeps its value.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            selectedFlagView.setVisibility(View.VISIBLE);
            setBackgroundResource(R.drawable.viewgroup_gray_frame_bg_red);
            nameView.setTextColor(getResources().getColor(R.color.white));
        } else {
            selectedFlagView.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.view_group_gray_frame);
            nameView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public static interface OnTextCheckChangedListener {
        void onCheckChanged(int position, boolean isChecked);
    }
}
