/*
 * Keeps a checked flag, adds state_checked to the layout's drawable state while the flag is set,
 * and pushes every setChecked call down the view tree. toggle and setChecked follow the same path:
 * refreshDrawableState, which calls onCreateDrawableState, and then setChildrenChecked.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout with a checked state. The state shows in its drawable state (state_checked
 * selectors on it, or on children with duplicateParentState) and is passed on to Checkable
 * children.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only on a real change, but children are set on every call,
        // so a child that has drifted out of step is corrected on the next call.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        setChildrenChecked(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so mergeDrawableStates has room for state_checked in the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    private static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The recursion stops at a Checkable child, which handles its own subtree; only
            // non-checkable groups are descended into.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }
}
