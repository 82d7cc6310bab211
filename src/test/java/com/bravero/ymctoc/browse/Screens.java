package com.bravero.ymctoc.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravero.ymctoc.AppTestCase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backendstub.Backend;

/**
 * Taps and readings for the browse tests: a shown text is tapped where a user would tap it (the
 * nearest clickable view around it, or its row in a list).
 */
final class Screens {

    private Screens() {
    }

    /** Taps the first shown view whose text is exactly text; fails when none shows. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the first shown view inside root whose text is exactly text. */
    static void tap(View root, String text) {
        View view = AppTestCase.withText(root, text);
        View child = view;
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            if (child.isClickable()) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        throw new AssertionError("\"" + text + "\" cannot be tapped");
    }

    /** The names of the catalog's products among texts, in the order they show. */
    static List<String> productNames(List<String> texts) {
        Set<String> names = new HashSet<String>();
        for (Map<String, Object> product : Backend.get().state().table("products")) {
            names.add(String.valueOf(product.get("name")));
        }
        List<String> shown = new ArrayList<String>();
        for (String text : texts) {
            if (names.contains(text)) {
                shown.add(text);
            }
        }
        return shown;
    }
}
