/*
 * Loading dialog with an optional message and spinner. show() applies the stored message and
 * spinner flag to the views each time before showing, so setMessage takes effect on the next show,
 * while hideMessage, hideProgressBar and updateMessage show at once.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravero.lc.R;

public class LqProgressLoading extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;
    private String message;
    /**
     * Nothing here sets this back to true, so once the spinner is hidden it stays hidden for this
     * dialog.
     */
    private boolean showProgress = true;

    /**
     * Assigned before the constructor body runs, so requestFeature can be called before
     * setContentView, as Dialog requires.
     */
    private Window window = getWindow();

    public LqProgressLoading(Context context, int theme) {
        super(context, theme);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progressloading);
        messageView = (TextView) findViewById(R.id.progressloading_textView);
        progressBar = (ProgressBar) findViewById(R.id.progressloading_progressbar);
    }

    public void hideMessage() {
        this.message = "";
        this.show();
    }

    public void hideProgressBar() {
        this.showProgress = false;
        this.show();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void show() {
        // A null or empty message hides the text view.
        if (!TextUtils.isEmpty(this.message)) {
            messageView.setText(this.message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        super.show();
    }

    public void updateMessage(String message) {
        setMessage(message);
        show();
    }
}
