package com.bravero.ymsdk.utility.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @From fields of an object (its own and its superclasses') with views found by id.
 */
public class Injector {

    /**
     * The views come from an Activity's content or from a View itself.
     */
    public static void inject(Object target) {
        if (target instanceof Activity) {
            inject(target, ((Activity) target).getWindow().getDecorView());
        } else if (target instanceof View) {
            inject(target, (View) target);
        } else {
            throw new IllegalArgumentException("No view to inject from: " + target);
        }
    }

    /**
     * Looks each id up under root; an id root lacks leaves its field null. Framework classes
     * (android.*) are not searched.
     */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android.")
                && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(from.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
