// Stand-in for the MultiLineRadioGroup library (org.ccflying): a group of checkable items, one
// per text, that wraps onto as many lines as its width needs. Attributes (styleable
// MultiLineRadioGroup): child_layout (layout of one item; without it each item is a RadioButton,
// or a CheckBox when not single choice), child_values (string array) and child_count (items made
// at inflation), child_margin_horizontal / child_margin_vertical (gaps between items and lines),
// single_choice (default true), gravity (Gravity value placing each line: left, center or right).
// Tapping an item toggles it; in single choice checking one unchecks the others.
package org.ccflying;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravero.ymsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out checkable items in wrapped lines and keeps each item's checked state in a list indexed
 * by child position, parallel to the children; clicks, setItemChecked and append all go through
 * setState, which updates both the list and the view. onMeasure and onLayout both call splitLines,
 * which fills each line greedily: with maxWidth 100, a gap of 10 and widths 40, 40 and 30, the
 * second item fits (40 + 10 + 40 = 90), but the third would make 130, so it starts a new line. An
 * item wider than the line still gets a line of its own.
 */
public class MultiLineRadioGroup extends ViewGroup {

    public interface OnCheckedChangedListener {
        /**
         * @param checkedId the position of the item the user toggled
         * @param isChecked its new state
         */
        void onItemChecked(MultiLineRadioGroup group, int checkedId, boolean isChecked);
    }

    private int childMarginHorizontal;
    private int childMarginVertical;
    private int childLayout;
    private boolean singleChoice = true;
    private int gravity = Gravity.LEFT;
    private final List<String> tags = new ArrayList<String>();
    private final List<Boolean> checked = new ArrayList<Boolean>();
    private OnCheckedChangedListener listener;

    private final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (position < 0) {
                return;
            }
            boolean isChecked = !checked.get(position);
            if (isChecked && singleChoice) {
                clearChecked();
            }
            setState(position, isChecked);
            if (listener != null) {
                listener.onItemChecked(MultiLineRadioGroup.this, position, isChecked);
            }
        }
    };

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineRadioGroup);
        childMarginHorizontal = a.getDimensionPixelSize(
                R.styleable.MultiLineRadioGroup_child_margin_horizontal, 0);
        childMarginVertical = a.getDimensionPixelSize(
                R.styleable.MultiLineRadioGroup_child_margin_vertical, 0);
        childLayout = a.getResourceId(R.styleable.MultiLineRadioGroup_child_layout, 0);
        singleChoice = a.getBoolean(R.styleable.MultiLineRadioGroup_single_choice, true);
        gravity = a.getInt(R.styleable.MultiLineRadioGroup_gravity, Gravity.LEFT);
        CharSequence[] values = a.getTextArray(R.styleable.MultiLineRadioGroup_child_values);
        int count = a.getInt(R.styleable.MultiLineRadioGroup_child_count,
                values == null ? 0 : values.length);
        a.recycle();
        for (int i = 0; i < count; i++) {
            append(values != null && i < values.length ? values[i].toString() : "");
        }
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    /** The texts of the items, in order. */
    public List<String> getTags() {
        return tags;
    }

    public void addAll(List<String> texts) {
        for (String text : texts) {
            append(text);
        }
    }

    /** Adds one item showing text. */
    public void append(String text) {
        View item = childLayout != 0
                ? LayoutInflater.from(getContext()).inflate(childLayout, this, false)
                : singleChoice ? new RadioButton(getContext()) : new CheckBox(getContext());
        TextView label = findText(item);
        if (label != null) {
            label.setText(text);
        }
        item.setOnClickListener(itemClickListener);
        tags.add(text);
        checked.add(false);
        addView(item);
        setState(checked.size() - 1, false);
    }

    /** Checks an item without calling the listener; in single choice the others are unchecked. */
    public void setItemChecked(int position) {
        if (singleChoice) {
            clearChecked();
        }
        setState(position, true);
    }

    public boolean isItemChecked(int position) {
        return checked.get(position);
    }

    private void clearChecked() {
        for (int i = 0; i < checked.size(); i++) {
            setState(i, false);
        }
    }

    private void setState(int position, boolean isChecked) {
        checked.set(position, isChecked);
        View item = getChildAt(position);
        if (item instanceof Checkable) {
            ((Checkable) item).setChecked(isChecked);
        }
        item.setSelected(isChecked);
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** Splits the visible, measured children into lines no wider than maxWidth. */
    private List<List<View>> splitLines(int maxWidth) {
        List<List<View>> lines = new ArrayList<List<View>>();
        List<View> line = null;
        int lineWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            if (line != null && lineWidth + childMarginHorizontal + width <= maxWidth) {
                line.add(child);
                lineWidth += childMarginHorizontal + width;
            } else {
                line = new ArrayList<View>();
                line.add(child);
                lines.add(line);
                lineWidth = width;
            }
        }
        return lines;
    }

    private int lineWidth(List<View> line) {
        int width = childMarginHorizontal * (line.size() - 1);
        for (View child : line) {
            width += child.getMeasuredWidth();
        }
        return width;
    }

    private static int lineHeight(List<View> line) {
        int height = 0;
        for (View child : line) {
            height = Math.max(height, child.getMeasuredHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        List<List<View>> lines = splitLines(maxWidth);
        int width = 0;
        int height = 0;
        for (List<View> line : lines) {
            width = Math.max(width, lineWidth(line));
            height += lineHeight(line);
        }
        if (lines.size() > 1) {
            height += childMarginVertical * (lines.size() - 1);
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int top = getPaddingTop();
        for (List<View> line : splitLines(available)) {
            int left = getPaddingLeft();
            int spare = Math.max(0, available - lineWidth(line));
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += spare / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += spare;
            }
            for (View child : line) {
                child.layout(left, top, left + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + childMarginHorizontal;
            }
            top += lineHeight(line) + childMarginVertical;
        }
    }
}
