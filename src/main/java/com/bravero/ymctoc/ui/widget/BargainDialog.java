/*
 * Bottom-anchored dialog for a price offer with a reason, shown as soon as it is constructed. The
 * full constructor inflates the form, restricts the price field through an input filter and sizes
 * the window to screen width and a sixth of screen height. It wires the confirm text to check the
 * offer against the item price before passing both strings to BargainListener. Cancelling the
 * dialog calls the listener's cancle instead.
 */
package com.bravero.ymctoc.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymsdk.utility.DeviceInfoUtils;
import com.bravero.ymsdk.utility.YmToastUtils;

public class BargainDialog extends Dialog {


    private EditText offerEdit;
    private TextView offerText;
    private EditText causeEdit;


    public BargainDialog(Context context, int theme) {
        super(context, theme);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = DeviceInfoUtils.getScreenWidth(context);
        // Height is a fixed 270 pixels here, unlike the screen-relative height in the full
        // constructor.
        lp.height = 270;
        this.getWindow().setAttributes(lp);
        // Shown immediately; the two simpler constructors at the end neither show nor size
        // anything.
        show();
    }

    public BargainDialog(final Context context, final double price, int theme, boolean isCEO, final BargainListener listener) {
        super(context, theme);
        View view = RelativeLayout.inflate(context, R.layout.bargain_talk_dialog, null);
        offerEdit = (EditText) view.findViewById(R.id.bargain_dialog_offer_edit);
        offerText = (TextView) view.findViewById(R.id.bargain_offer);
        causeEdit = (EditText) view.findViewById(R.id.bargain_dialog_cause_edit);

        offerText.setText(context.getString(R.string.bargain_dialog_price));

        // isCEO only switches the reason hint between the seller and buyer wording.
        if(isCEO){
            causeEdit.setHint(R.string.bargain_dialog_cause_hint_seller);
        }else {
            causeEdit.setHint(R.string.bargain_dialog_cause_hint_buyer);
        }

        offerEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The candidate text is the existing text with the new input appended, regardless
                // of the cursor position.
                String newNumber = dest + "" + source;
                boolean isDigit = CTOCUtils.isDecimal(newNumber);
                if (!isDigit) {
                    // Returning the text already in the replaced range keeps the field unchanged,
                    // which rejects the input; returning null accepts it as typed.
                    return dest.subSequence(dstart, dend);
                } else {
                    return null;
                }
            }
        }});

        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = DeviceInfoUtils.getScreenWidth(context);
        // E.g. a screen 1920 pixels tall gives a dialog 320 pixels tall.
        lp.height = DeviceInfoUtils.getScreenHeight(context)/6;
        this.getWindow().setAttributes(lp);
        view.requestFocus();
        offerEdit.requestFocus();
        offerEdit.setFocusable(true);
        offerText.setClickable(true);
        offerText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // At least one of price or reason is required.
                if(TextUtils.isEmpty(offerEdit.getText().toString())&&TextUtils.isEmpty(causeEdit.getText().toString())){
                   YmToastUtils.showToast(context, "请输入价格或者理由");
                }else {
                    String offerPrice="";
                    if (!TextUtils.isEmpty(offerEdit.getText().toString())){
                        double offer = Double.parseDouble(offerEdit.getText().toString());
                        // The offer must be above 0 and at most the item price, e.g. with a price
                        // of 100 both 0 and 120 are refused while 100 passes.
                        if(offer<=0||offer>price){
                            YmToastUtils.showToast(context, "亲，金额需大于0且小于等于商品售价");
                            return;
                        }else {
                            // The typed text is passed on, not the parsed number.
                            offerPrice = offerEdit.getText().toString();
                        }
                    }
                    String cause =causeEdit.getText().toString();
                    // An empty offerPrice means only a reason was given; the dialog is not
                    // dismissed here, so the listener decides when to close it.
                    listener.bargain(offerPrice, cause);
                }
            }
        });
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Fires on a back press or an outside touch, both enabled above, but not on
                // dismiss().
                listener.cancle();
            }
        });
        show();
    }

    public void setOfferText(String offerPrice) {
        offerEdit.setText(offerPrice);
    }

    protected BargainDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BargainDialog(Context context) {
        super(context);
    }

    public interface BargainListener {
        void bargain(String offerPrice, String reason);

        void cancle();
    }

}
