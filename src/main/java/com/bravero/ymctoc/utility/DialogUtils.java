/*
 * Static helpers that build, configure and show dialogs, mostly through YmDialog.Builder and also
 * through the CheckVersionDialog and UpgradeVIPDialog builders, returning the shown Dialog so
 * callers can adjust its views afterwards. Many shorter overloads fill in defaults (0, -1 or null)
 * and delegate to a fuller overload. In the int-based overloads a resource id is applied only when
 * it is above zero. Several methods first check whether the Context is a finishing Activity and
 * return null without showing anything, so their callers must null-check the result. The prompt
 * helpers near the end build on showDialog and then look up the ymdialog_content TextView to
 * change its gravity.
 */
package com.bravero.ymctoc.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.ui.activity.WriteLogisticActivity;
import com.bravero.ymctoc.ui.widget.CheckVersionDialog;
import com.bravero.ymctoc.ui.widget.UpgradeVIPDialog;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmAnalysisUtils;
import com.bravero.ymsdk.widget.YmDialog;

public class DialogUtils {

    /**
     * Builds a CheckVersionDialog from the given title, content and single button, passes
     * cancelable to the builder unchanged, shows it and returns it.
     */
    public static Dialog showCheckVersionDialog(Context context, String title,
                                                String content, boolean cancelable, String btnStr, View.OnClickListener onButtonClickListener) {

        // Showing a dialog on an Activity that is finishing can fail because its window is being
        // torn down, so this returns null instead and callers must handle that.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        CheckVersionDialog.Builder builder = new CheckVersionDialog.Builder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setCancelable(cancelable);
        builder.setBtnStr(btnStr, onButtonClickListener);
        // The builder creates the dialog here and show() runs before returning, so the caller
        // receives a dialog that is already on screen.
        Dialog dialog = builder.onCreateDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Shows a centred list dialog whose title and items come from resources, with clicks reported
     * to viewInterface; there is no finishing-Activity check here.
     */
    public static Dialog showCustomListDialog(Context context, int titleRId, int itemsRId, YmDialog.YmListDialogInterface viewInterface) {

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(titleRId);
        builder.setItems(itemsRId, viewInterface);
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.CENTER);
        Dialog dialog = builder.createYmDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Same as the resource-title overload except that the title is a plain string.
     */
    public static Dialog showCustomListDialog(Context context, String title, int itemsRId, YmDialog.YmListDialogInterface viewInterface) {
        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(itemsRId, viewInterface);
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.CENTER);
        Dialog dialog = builder.createYmDialog();
        dialog.show();
        return dialog;
    }

    /**
     * One-button form: it passes 0 for the second button id, which the > 0 test in the full
     * overload skips, so only the left button is added.
     */
    public static Dialog showDialog(Context context, int titleRid, int contentRid, int button1resId,
                                    DialogInterface.OnClickListener button1Listener) {
        return showDialog(context, titleRid, contentRid, button1resId, button1Listener, 0, null);
    }

    public static Dialog showDialog(Context context, int titleRid, int contentRid, int button1resId,
                                    DialogInterface.OnClickListener button1Listener,
                                    int button2resId, DialogInterface.OnClickListener button2Listener) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        YmDialog.Builder builder = new YmDialog.Builder(context);
        // Each part is optional: a resource id of 0 or less leaves it out, e.g. titleRid 0 gives a
        // dialog with no title set, only content and buttons.
        if (titleRid > 0)
            builder.setTitle(titleRid);
        if (contentRid > 0)
            builder.setContent(contentRid);
        if (button1resId > 0)
            builder.setLeftBtn(button1resId, button1Listener);
        if (button2resId > 0)
            builder.setRightBtn(button2resId, button2Listener);
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.CENTER);
        Dialog dialog = builder.createYmDialog();
        // Tapping outside cancels this dialog; the string-based showDialog does not set this.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * One-button string form; null text and a null listener go into the right-button slot of the
     * full overload.
     */
    public static Dialog showDialog(Context context, String title,
                                    String content, String button1Text, DialogInterface.OnClickListener button1Listener) {
        return showDialog(context, title, content, button1Text, button1Listener, null, null);
    }

    /**
     * String-based dialog: every text is passed to the builder as given, with no filtering like
     * the > 0 tests of the int overload, and content is centred.
     */
    public static Dialog showDialog(Context context, String title,
                                    String content, String button1Text, DialogInterface.OnClickListener button1Listener,
                                    String button2Text, DialogInterface.OnClickListener button2Listener) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setLeftBtn(button1Text, button1Listener);
        builder.setRightBtn(button2Text, button2Listener);
        builder.setContentGravity(Gravity.CENTER);
        builder.setItemTextSizeEnabled(false);
        Dialog dialog = builder.createYmDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Same as the string-based showDialog except that content gravity is Gravity.LEFT instead of
     * CENTER.
     */
    public static Dialog showDialogGravity(Context context,
                                           String title, String content, String button1Text,
                                           DialogInterface.OnClickListener button1Listener, String button2Text,
                                           DialogInterface.OnClickListener button2Listener) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setLeftBtn(button1Text, button1Listener);
        builder.setRightBtn(button2Text, button2Listener);
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.LEFT);
        Dialog dialog = builder.createYmDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Same as the string-based showDialog except that content is passed to setHtmlContent rather
     * than setContent.
     */
    public static Dialog showDialogWithHtml(Context context, String title,
                                            String content, String button1Text, DialogInterface.OnClickListener button1Listener,
                                            String button2Text, DialogInterface.OnClickListener button2Listener) {

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setHtmlContent(content);
        builder.setLeftBtn(button1Text, button1Listener);
        builder.setRightBtn(button2Text, button2Listener);
        builder.setContentGravity(Gravity.CENTER);
        builder.setItemTextSizeEnabled(false);
        Dialog dialog = builder.createYmDialog();
        dialog.show();
        return dialog;
    }

    /**
     * Resource-based list dialog with no buttons: it passes 0 ids and null listeners to the full
     * overload, where the > 0 tests drop both buttons.
     */
    public static Dialog showListDialog(Context context, int titleRId,
                                        int itemsRId, int itemCheckedType, int itemState, int itemStyle,
                                        AdapterView.OnItemClickListener itemClickListener) {
        return showListDialog(context, titleRId, itemsRId, itemCheckedType, itemState, itemStyle,
                itemClickListener, 0, null, 0, null);
    }

    /**
     * Full resource-based list dialog. itemCheckedType, itemState and itemStyle reach the builder
     * only together with the items, so they are ignored when itemsRId is 0 or less and setItems is
     * skipped.
     */
    public static Dialog showListDialog(Context context, int titleRId,
                                        int itemsRId, int itemCheckedType, int itemState, int itemStyle,
                                        AdapterView.OnItemClickListener itemClickListener,
                                        int btnLeftStrId,
                                        DialogInterface.OnClickListener leftOnClickListener,
                                        int btnRightStrId,
                                        DialogInterface.OnClickListener rightOnClickListener) {

        YmDialog.Builder builder = new YmDialog.Builder(context);
        if (titleRId > 0) {
            builder.setTitle(titleRId);
        }
        if (itemsRId > 0) {
            builder.setItems(itemsRId, itemCheckedType, itemState, itemStyle,
                    itemClickListener);
        }
        if (btnLeftStrId > 0) {
            builder.setLeftBtn(btnLeftStrId, leftOnClickListener);
        }
        if (btnRightStrId > 0) {
            builder.setRightBtn(btnRightStrId, rightOnClickListener);
        }
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.CENTER);
        Dialog dialog = builder.createYmDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Passes -1 for itemStyle and both button ids; -1 fails the > 0 tests, so this list dialog has
     * no buttons, while -1 still reaches setItems as the style.
     */
    public static Dialog showListDialog(Context context, int titleRId,
                                        int itemsRId, int itemCheckedType, int itemState,
                                        AdapterView.OnItemClickListener itemClickListener) {

        return showListDialog(context, titleRId, itemsRId, itemCheckedType, itemState, -1,
                itemClickListener, -1, null, -1, null);
    }

    /**
     * String-array list dialog without buttons: all four button arguments are null.
     */
    public static Dialog showListDialog(Context context, String title,
                                        String[] items, int[] itemsRId, String[] itemsColor, int itemStyle,
                                        AdapterView.OnItemClickListener itemClickListener) {

        return showListDialog(context, title, items, itemsRId, itemsColor, itemStyle, itemClickListener, null, null, null, null);
    }

    /**
     * Full string-array list dialog. items, itemsRId and itemsColor go to setItems together, and
     * both buttons are set with whatever text is given, including null.
     */
    public static Dialog showListDialog(Context context, String title,
                                        String[] items, int[] itemsRId, String[] itemsColor, int itemStyle,
                                        AdapterView.OnItemClickListener itemClickListener,
                                        String btnLeftStr,
                                        DialogInterface.OnClickListener leftOnClickListener,
                                        String btnRightStr,
                                        DialogInterface.OnClickListener rightOnClickListener) {

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, itemsRId, itemsColor, itemStyle,
                itemClickListener);
        builder.setLeftBtn(btnLeftStr, leftOnClickListener);
        builder.setRightBtn(btnRightStr, rightOnClickListener);
        builder.setContentGravity(Gravity.CENTER);
        builder.setItemTextSizeEnabled(false);
        Dialog dialog = builder.createYmDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Delegates with itemStyle -1 and no buttons.
     */
    public static Dialog showListDialog(Context context, String title,
                                        String[] items, int[] itemsRId, String[] itemsColor,
                                        AdapterView.OnItemClickListener itemClickListener) {

        return showListDialog(context, title, items, itemsRId, itemsColor, -1, itemClickListener, null, null, null, null);
    }

    /**
     * Shows the same kind of list as the string-array showListDialog but as a bottom sheet: the
     * window is pinned to the bottom edge and stretched to the full screen width.
     */
    public static Dialog showListDialogBottom(Context context, String title,
                                              String[] items, int[] itemsRId, String[] itemsColor, int itemStyle,
                                              AdapterView.OnItemClickListener itemClickListener,
                                              String btnLeftStr,
                                              DialogInterface.OnClickListener leftOnClickListener,
                                              String btnRightStr,
                                              DialogInterface.OnClickListener rightOnClickListener) {

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, itemsRId, itemsColor, itemStyle,
                itemClickListener);
        builder.setLeftBtn(btnLeftStr, leftOnClickListener);
        builder.setRightBtn(btnRightStr, rightOnClickListener);
        Dialog dialog = builder.createYmDialog();
        builder.setItemTextSizeEnabled(false);
        builder.setContentGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // Window settings are applied to the created dialog before show(), so it first appears
        // already at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Width is the device screen width, e.g. 1080 on a 1080-pixel-wide screen, and height
        // wraps the content; setAttributes applies the changed params to the window.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DeviceInfoUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        return dialog;
    }

    /**
     * Bottom list with itemStyle -1 and no buttons.
     */
    public static Dialog showListDialogBottom(Context context, String title,
                                              String[] items, int[] itemsRId, String[] itemsColor,
                                              AdapterView.OnItemClickListener itemClickListener) {
        return showListDialogBottom(context, title, items, itemsRId, itemsColor, -1, itemClickListener, null, null, null, null);
    }

    /**
     * Same layout as showListDialogBottom, except that setItemTextSizeEnabled is passed true instead of
     * false.
     */
    public static Dialog showListDialogBottomToSize(Context context, String title,
                                                    String[] items, int[] itemsRId, String[] itemsColor, int itemStyle,
                                                    AdapterView.OnItemClickListener itemClickListener,
                                                    String btnLeftStr,
                                                    DialogInterface.OnClickListener leftOnClickListener,
                                                    String btnRightStr,
                                                    DialogInterface.OnClickListener rightOnClickListener) {

        YmDialog.Builder builder = new YmDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, itemsRId, itemsColor, itemStyle,
                itemClickListener);
        builder.setLeftBtn(btnLeftStr, leftOnClickListener);
        builder.setRightBtn(btnRightStr, rightOnClickListener);
        Dialog dialog = builder.createYmDialog();
        builder.setItemTextSizeEnabled(true);
        builder.setContentGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DeviceInfoUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();

        return dialog;
    }

    /**
     * Delegates with itemStyle -1 and no buttons.
     */
    public static Dialog showListDialogBottomToSize(Context context, String title,
                                                    String[] items, int[] itemsRId, String[] itemsColor,
                                                    AdapterView.OnItemClickListener itemClickListener) {

        return showListDialogBottomToSize(context, title, items, itemsRId, itemsColor, -1, itemClickListener, null, null, null, null);
    }

    /**
     * Delegates to showListDialogBottomToSize with the same arguments, so it behaves exactly like
     * the six-argument showListDialogBottomToSize.
     */
    public static Dialog showListDialogBottomToStyle(Context context, String title,
                                                     String[] items, int[] itemsRId, String[] itemsColor,
                                                     AdapterView.OnItemClickListener itemClickListener) {

        return showListDialogBottomToSize(context, title, items, itemsRId, itemsColor, -1, itemClickListener, null, null, null, null);
    }


    /**
     * Offers ways to ship an order as a bottom list. The first item opens WriteLogisticActivity
     * straight away, and the second asks for confirmation first. The third item matches neither
     * branch, so tapping it starts nothing.
     */
    public static void showSendGoodsDialog(final Context context, final Order order) {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so that the inner OK listener can pass the same value, 1, on
                // to WriteLogisticActivity.
                if (1 == position) {
                    // Cancel is the left button with no listener and OK is the right one, so only
                    // OK records the event and continues.
                    Dialog dialog = DialogUtils.showDialog(context,
                            R.string.scenes_order_title,
                            R.string.scenes_order_content,
                            R.string.cancel, null, R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logs a custom analytics event with this id and label before
                                    // starting the activity.
                                    YmAnalysisUtils.customEventWithLable(context, "49", "当面交易");
                                    WriteLogisticActivity.startActivity(context, order, position);
                                }
                            });
                    // 交易内容左对齐
                    if (dialog == null) {
                        // showDialog returns null when the Activity is finishing, and there is
                        // then no content view to adjust.
                        return;
                    }
                    TextView content = (TextView) dialog.findViewById(R.id.ymdialog_content);
                    content.setGravity(Gravity.LEFT);
                } else if (0 == position) {
                    // The first item skips confirmation and passes position 0 to
                    // WriteLogisticActivity.
                    WriteLogisticActivity.startActivity(context, order, position);
                }
            }
        };

        // Empty title and no icons or colours; the ToSize variant is used, so item text sizing is
        // enabled for this list.
        DialogUtils.showListDialogBottomToSize(context,
                "",
                new String[]{"发送快递 (填写物流单号)", "当面交易 (无需物流)", "取消"},
                null, null, itemClickListener);
    }

    /**
     * Confirmation prompt with no title, OK as the left button and Cancel as the right, whose
     * content is realigned after it is shown.
     */
    public static void showPayInofChangePrompt(final Activity activity,
                                               String message,
                                               DialogInterface.OnClickListener okClickListener,
                                               DialogInterface.OnClickListener cancelListener) {
        Dialog dialog = showDialog(activity, null, message, activity.getString(R.string.ok), okClickListener, activity.getString(R.string.cancel), cancelListener);
        // Null means the Activity was finishing and nothing was shown.
        if (dialog == null) {
            return;
        }
        // 交易内容左对齐
        TextView content = (TextView) dialog.findViewById(R.id.ymdialog_content);
        content.setGravity(Gravity.LEFT);
    }

    /**
     * Single-button notice whose message falls back to the order_confirm_has_remove_product_prompt
     * string when it is null or empty.
     */
    public static void showRemoveProductPrompt(final Context context, String message) {

        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.order_confirm_has_remove_product_prompt);
        }
        // Empty title and a single OK button with no listener.
        Dialog dialog = showDialog(context, "", message, context.getString(R.string.ok), null);
        if (dialog == null) {
            return;
        }
        // 交易内容左对齐
        TextView content = (TextView) dialog.findViewById(R.id.ymdialog_content);
        content.setGravity(Gravity.LEFT);
    }

    /**
     * 显示当面交易提示对话框
     */
    public static void showScenesTradeWaringDialog(Context context) {
        // Uses the resource-based one-button showDialog, so this dialog also cancels on an outside
        // touch, and then left-aligns its content.
        int alertTitleResId = R.string.sence_trade_confriming_alert_title;
        int alertContentResId = R.string.sence_trade_confriming_alert_content;
        Dialog dialog = DialogUtils.showDialog(context, alertTitleResId, alertContentResId, R.string.ok, null);
        if (dialog == null) {
            return;
        }
        TextView content = (TextView) dialog.findViewById(R.id.ymdialog_content);
        content.setGravity(Gravity.LEFT);
    }

    /**
     * 升级VIP的Dialog
     */
    public static Dialog showUpgradeVIPDialog(Context context, boolean cancelable, View.OnClickListener onButtonClickListener) {
        // Same finishing-Activity guard as the other dialogs, returning null in that case.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }

        UpgradeVIPDialog.Builder builder = new UpgradeVIPDialog.Builder(context);
        builder.setCancelable(cancelable);
        // Button text is left null and only the click listener is supplied.
        builder.setBtnStr(null, onButtonClickListener);
        Dialog dialog = builder.onCreateDialog();
        dialog.show();
        return dialog;
    }
}
