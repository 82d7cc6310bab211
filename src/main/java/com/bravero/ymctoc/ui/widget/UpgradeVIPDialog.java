/*
 * Builds a themed dialog with a title, a message and one action button. The Builder stores texts,
 * resolving resource ids right away through its context, along with the button listener and the
 * cancelable flag. onCreateDialog then inflates the layout and applies only the texts that were
 * set. Tapping the button runs the listener and closes the dialog.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;

public class UpgradeVIPDialog extends Dialog {
    public UpgradeVIPDialog(@NonNull Context context) {
        super(context);
    }

    public UpgradeVIPDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the settings until onCreateDialog reads them, and each call to onCreateDialog creates
     * a new dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String buttonText;
        private View.OnClickListener buttonListener;
        /**
         * Defaults to false, so the dialog cannot be cancelled with back or an outside touch
         * unless setCancelable(true) is called.
         */
        private boolean cancelable;
        
        public Builder(@NonNull Context context) {
            this.context = context;
        }
        
        /**
         * The dialog takes the cancelable setting, and its title, content and update button the
         * texts given (a null text keeps the layout's). setBtnStr must be called before the button
         * is tapped, because the listener is invoked without a null check. The listener runs
         * before the dismiss.
         */
        public UpgradeVIPDialog onCreateDialog() {
            final UpgradeVIPDialog dialog = new UpgradeVIPDialog(this.context, R.style.CheckVersionDialogTheme);

            // Inflated with a null root and then given to setContentView, which attaches it to the
            // dialog's window.
            View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_check_vip, null);
            dialog.setContentView(dialogView);
            dialog.setCancelable(cancelable);
            if (title != null) {
                ((TextView) dialogView.findViewById(R.id.tv_title)).setText(title);
            }
            if (content != null) {
                ((TextView) dialogView.findViewById(R.id.tv_content)).setText(content);
            }

            // 更新
            Button update = (Button) dialogView.findViewById(R.id.btn_update);
            if (buttonText != null) {
                update.setText(buttonText);
            }
            update.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    buttonListener.onClick(v);
                    dialog.dismiss();
                }
            });

            return dialog;
        }

        /**
         * The string is resolved at once with the builder's context; an unknown id throws
         * Resources.NotFoundException.
         */
        public Builder setBtnStr(@StringRes int buttonText, View.OnClickListener buttonListener) {
            this.buttonText = this.context.getString(buttonText);
            this.buttonListener = buttonListener;

            return this;
        }

        public Builder setBtnStr(String buttonText, View.OnClickListener buttonListener) {
            this.buttonText = buttonText;
            this.buttonListener = buttonListener;

            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot be chained and must be called
         * as a separate statement.
         */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Builder setContent(@StringRes int content) {
            this.content = this.context.getString(content);
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            this.title = this.context.getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
