/*
 * Builds a version-check dialog. The Builder collects title, content, button text, a button
 * listener and a cancelable flag. onCreateDialog then inflates the dialog_check_version layout
 * into a dialog with the custom theme and copies those values in. Values set after onCreateDialog
 * don't reach a dialog already built. The button runs the listener and then dismisses the dialog;
 * the close icon only dismisses it.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class CheckVersionDialog extends Dialog {

    public CheckVersionDialog(@NonNull Context context) {
        super(context);
    }

    public CheckVersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String content;
        private String buttonText;
        /**
         * Defaults to false, which hides the close icon; it doesn't change the Dialog's own
         * cancelable setting.
         */
        private boolean cancelable;
        private View.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public CheckVersionDialog onCreateDialog() {
            final CheckVersionDialog dialog = new CheckVersionDialog(context, R.style.CheckVersionDialogTheme);
            // Null root: the layout's own root becomes the content view.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_check_version, null);
            dialog.setContentView(layout);

            ImageView imgClose = (ImageView) layout.findViewById(R.id.img_close);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
            Button button = (Button) layout.findViewById(R.id.btn_update);

            imgClose.setVisibility(cancelable ? View.VISIBLE : View.GONE);
            tvTitle.setText(this.title);
            tvContent.setText(this.content);
            button.setText(buttonText);

            button.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Called with no null check, so setBtnStr must provide a listener before the
                    // button is clicked.
                    buttonListener.onClick(v);
                    dialog.dismiss();
                }
            });
            imgClose.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the text through the context at once.
         */
        public Builder setTitle(@StringRes int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(@StringRes int contentId) {
            this.content = context.getString(contentId);
            return this;
        }

        /**
         * Returns void, so it can't be chained like the other setters.
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Builder setBtnStr(String text, View.OnClickListener listener) {
            this.buttonText = text;
            this.buttonListener = listener;
            return this;
        }

        public Builder setBtnStr(@StringRes int textId, View.OnClickListener listener) {
            this.buttonText = context.getString(textId);
            this.buttonListener = listener;
            return this;
        }

    }

}
