/*
 * A selectable chip that shows a Tag's content, sized and spaced by the caller. It switches
 * between a red selected look and a grey frame. The two full constructors store the size, margin,
 * tag and flags. initView then inflates the chip, sets this view's layout params and applies the
 * initial checked state. When clickable, a tap marks the chip checked and reports it, with its
 * tag, to the OnCheckChangedListener. A tap never unchecks the chip; only an outside call to
 * setChecked(false) restores the unselected look.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Tag;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class SingleSelectionItemView extends LinearLayout {

    private int width;
    private int height;
    private Context context;

    private Tag tag;
    private TextView selectedFlagView;
    private TextView nameView;
    private OnCheckChangedListener checkListener;
    private int margin;
    private boolean clickable;
    private boolean checked;

    /**
     * This XML constructor sets no fields and skips initView, so the child views stay unset.
     */
    public SingleSelectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts unchecked and clickable.
     */
    public SingleSelectionItemView(Context context, Tag tag, int width, int height, int margin) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        this.margin = margin;
        this.tag = tag;
        this.clickable = true;
        initView();
    }

    public SingleSelectionItemView(Context context, Tag tag, int width, int height, boolean isSelect,
                                   boolean isClickable, int margin) {
        super(context);
        this.width = width;
        this.height = height;
        this.context = context;
        this.checked = isSelect;
        this.clickable = isClickable;
        this.tag = tag;
        this.margin = margin;
        initView();
    }

    private void initView() {
        // The chip is inflated without a parent, so its XML root params are replaced by the
        // match-parent params set next.
        RelativeLayout vg_layout = (RelativeLayout) inflate(context, R.layout.single_selection_item, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vg_layout.setLayoutParams(layoutParams);
        selectedFlagView = (TextView) vg_layout.findViewById(R.id.selected_flag);
        selectedFlagView.setVisibility(View.GONE);
        nameView = (TextView) vg_layout.findViewById(R.id.tag_name);
        nameView.setText(tag.getContent());
        addView(vg_layout);
        // The width, height and margin go on this view's own LinearLayout params. The margin is
        // applied to the left and top only.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, height);
        linearLayoutParams.leftMargin = margin;
        linearLayoutParams.topMargin = margin;

        setLayoutParams(linearLayoutParams);
        // Runs even when clickable is false, so in that case only the tap listener is left out.
        setClickable(true);
        setChecked(checked);
        if (clickable) {
            setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // A tap can set checked but never clears it. The listener is called on every
                    // tap, including taps on a chip that is already checked.
                    if (!checked) {
                        checked = true;
                    }
                    setChecked(checked);
                    checkListener.onCheckChanged(SingleSelectionItemView.this, checked, tag);
                }
            });
        }

    }

    public boolean isSameTag(SingleSelectionItemView otherView) {
        // Compares tags with Tag.equals, so the result depends on how Tag defines equality.
        return this.tag.equals(otherView.tag);
    }

    /**
     * Changes only the look of the chip. It does not update the checked field that the tap
     * handling reads.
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

    public static interface OnCheckChangedListener {

        void onCheckChanged(SingleSelectionItemView view, boolean isChecked, Tag tag);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener checkListener) {
        this.checkListener = checkListener;
    }
}
