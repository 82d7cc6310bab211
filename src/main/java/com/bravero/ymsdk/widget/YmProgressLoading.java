/*
 * Shows a loading dialog with a progress bar and an optional message. The constructors inflate the
 * layout and look up both views once. setMessage only stores the text, and the overridden show
 * applies it, hiding the message view when the text is null or empty, so a new message appears
 * only on the next show call. The static show helpers build the dialog with the YmToastTheme
 * style, set whether it can be cancelled and its cancel listener, and then display it.
 */
package com.bravero.ymsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravero.ymsdk.R;

/**
 * 带可选提示文字的加载对话框
 */
public class YmProgressLoading extends Dialog {
  private CharSequence message;
  private Window window;
  /**
   * 默认显示进度框
   **/
  private boolean progressVisible = true;
  private TextView messageView;
  private ProgressBar progressBar;

  /**
   * Constructor
   * 
   * @param context
   */
  public YmProgressLoading(Context context) {
    super(context);
    initViews();
  }

  /**
   * Constructor
   * 
   * @param context
   * @param theme
   */
  public YmProgressLoading(Context context, int theme) {
    super(context, theme);
    initViews();
  }

  /**
   * init views
   */
  private void initViews() {
    window = getWindow();
    // Must come before setContentView, because Android rejects window features once content has
    // been added.
    window.requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.ymsdk_widget_progressloading);

    messageView = (TextView) findViewById(R.id.xg_progressloading_textView);
    progressBar = (ProgressBar) findViewById(R.id.xg_progressloading_progressbar);
  }

  /**
   * Display an ProgressDialog
   * 
   * @param context
   * @param message
   * @return
   */
  public static YmProgressLoading show(Context context, CharSequence message) {
    // Not cancelable by default, so back presses and outside touches leave it open; the caller
    // must dismiss it.
    return show(context, message, false);
  }

  /**
   * Display an ProgressDialog
   * 
   * @param context
   * @param message
   * @param cancelable
   * @return
   */
  public static YmProgressLoading show(Context context, CharSequence message, boolean cancelable) {
    return show(context, message, cancelable, null);
  }

  /**
   * Display an ProgressDialog
   * 
   * @param context
   * @param message
   * @param cancelable
   * @param cancelListener
   * @return
   */
  public static YmProgressLoading show(Context context, CharSequence message, boolean cancelable,
      DialogInterface.OnCancelListener cancelListener) {
    YmProgressLoading dialog = new YmProgressLoading(context, R.style.YmToastTheme);
    dialog.setMessage(message);
    dialog.setCancelable(cancelable);
    dialog.setOnCancelListener(cancelListener);
    dialog.show();
    return dialog;
  }

  /**
   * Set message
   * 
   * @param message
   */
  public void setMessage(CharSequence message) {
    // Only stores the text; the view is updated in show, so call show again to show a changed
    // message.
    this.message = message;
  }

  /**
   * Show ProgressDialog
   */
  @Override
  public void show() {
    if (TextUtils.isEmpty(message)) {
      messageView.setVisibility(View.GONE);
    } else {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(message);
    }
    if (progressVisible) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
    // Visibility is set before super.show so the first frame already has the right layout.
    super.show();
  }


}
