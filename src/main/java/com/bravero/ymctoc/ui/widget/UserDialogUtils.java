/*
 * Static entry points for user-related dialogs; both bodies are empty, so calling them has no
 * visible effect.
 */
package com.bravero.ymctoc.ui.widget;

import android.content.Context;

import com.bravero.ymctoc.net.model.UserLevel;

public class UserDialogUtils {

    public static void showAuthUserDialog(Context context, String enter)
    {
    }

    public static void showLevelDialog(Context context, UserLevel level,String enter)
    {
    }
}
