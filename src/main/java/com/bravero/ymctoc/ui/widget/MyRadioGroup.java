package com.bravero.ymctoc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Radio group whose buttons may sit at any depth (for example inside FilterRow rows). At most one
 * button is checked. Tapping the checked button again clears the choice unless mustSelected is
 * set.
 */
public class MyRadioGroup extends LinearLayout {

    private final ArrayList<CompoundButton> buttons = new ArrayList<CompoundButton>();
    private CompoundButton checkedButton;
    /**
     * The button whose state the last change turned on; the click that follows it is then not a
     * second tap.
     */
    private CompoundButton justChecked;
    private boolean mustSelected;
    private OnCheckItemListener onCheckItemListener;

    /**
     * index is the button's 0-based position among all buttons of the group, and checkedString
     * its tag (its text when it has no tag). A cleared choice reports -1 and "".
     */
    public interface OnCheckItemListener {
        void onCheck(int index, String checkedString);
    }

    public MyRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMustSelected(boolean mustSelected) {
        this.mustSelected = mustSelected;
    }

    public void setOnCheckItemListener(OnCheckItemListener onCheckItemListener) {
        this.onCheckItemListener = onCheckItemListener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collectButtons(child);
    }

    private void collectButtons(View view) {
        if (view instanceof CompoundButton) {
            register((CompoundButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i));
            }
        }
    }

    private void register(final CompoundButton button) {
        if (buttons.contains(button)) {
            return;
        }
        buttons.add(button);
        if (button.isChecked()) {
            check(button);
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    justChecked = buttonView;
                    check(buttonView);
                } else if (buttonView == checkedButton) {
                    checkedButton = null;
                    notifyCheck(null);
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A radio button stays checked when tapped again; that second tap clears it here.
                if (justChecked != button && button == checkedButton && button.isChecked() && !mustSelected) {
                    button.setChecked(false);
                } else if (mustSelected && !button.isChecked()) {
                    button.setChecked(true);
                }
                justChecked = null;
            }
        });
    }

    private void check(CompoundButton button) {
        checkedButton = button;
        for (CompoundButton other : buttons) {
            if (other != button && other.isChecked()) {
                other.setChecked(false);
            }
        }
        notifyCheck(button);
    }

    private void notifyCheck(CompoundButton button) {
        if (onCheckItemListener == null) {
            return;
        }
        if (button == null) {
            onCheckItemListener.onCheck(-1, "");
        } else {
            Object tag = button.getTag();
            String data = tag != null ? tag.toString() : String.valueOf(button.getText());
            onCheckItemListener.onCheck(buttons.indexOf(button), data);
        }
    }
}
