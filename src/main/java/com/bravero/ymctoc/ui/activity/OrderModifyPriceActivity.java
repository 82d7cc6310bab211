/*
 * Lets the user change the unit price of each item in an order and the order's freight, shows the
 * resulting discount and total, and submits the changed order after a confirmation dialog. The
 * order arrives as a serializable intent extra. initItems builds one editable row per cart item
 * and writes each accepted price straight into that item's product, while the freight text field
 * feeds the freight field of this class. updateSums reads both to refresh the totals, and
 * submitModify copies freight into the order before sending it. Every exit through finish reports
 * RESULT_OK and sets OrderDetailActivity.isResult.
 */
package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.YmApp;
import com.bravero.ymctoc.liequnet.api.OrderApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymctoc.ui.widget.ProductItemViewHolder;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.bravero.ymctoc.utility.CTOCUtils;
import com.bravero.ymctoc.utility.InputMethodUtils;
import com.bravero.ymctoc.utility.RichTextUtils;
import com.bravero.ymctoc.utility.ViewHolderUtils;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;
import com.bravero.ymsdk.net.utils.PriceUtils;
import com.bravero.ymsdk.utility.YmToastUtils;
import com.bravero.ymsdk.widget.YmDialog;

public class OrderModifyPriceActivity extends BaseActivity {
    private YmTitleBar titleBar;
    private LinearLayout container;
    private TextView discountAmountSum;
    private TextView orderModifiedSum;
    private TextView priceSum;
    private Button confirmButton;
    private View hideLayout;
    /**
     * Deserialized from the intent. The row watchers edit its items' product prices in place, and
     * the whole object is sent on submit.
     */
    private Order order;
    private EditText freightEdit;
    private CheckBox freightCheckBox;

    private void initViews() {
        titleBar = (YmTitleBar) getView(R.id.modify_pricedetail_titlebar);
        container = (LinearLayout) getView(R.id.ll_container);
        discountAmountSum = (TextView) getView(R.id.discount_amount_sum);
        orderModifiedSum = (TextView) getView(R.id.order_modified_sum);
        priceSum = (TextView) getView(R.id.tv_price_sum);
        confirmButton = (Button) getView(R.id.btn_order_confirm);
        hideLayout = getView(R.id.hide_layout);
        freightEdit = (EditText) getView(R.id.freight_edit);
        freightCheckBox = (CheckBox) getView(R.id.checkbox);
        order = (Order) getIntent().getSerializableExtra("order_payment_obj");

        // The checked state follows freight being 0 or less. It is set before initListeners
        // attaches the checkbox listener, so this call does not overwrite the freight text.
        freightCheckBox.setChecked(order.getFreight() <= 0);
    }

    private void initListeners(){
        titleBar.setLeftBtnListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Before confirming, any item whose count times price is 0, including a count of
                // 0, gets a unit price of 0.01; for example, count 2 at price 0 becomes 2 × 0.01.
                int count = order.shoppingCartItems.size();
                for (int i = 0; i < count; ++i) {
                    ShoppingCartItem item = order.shoppingCartItems.get(i);
                    Double itemPrice = item.count * item.product.getPrice();
                    if (Double.valueOf(itemPrice) == 0) {
                        item.product.setPrice(0.01);
                    }
                }
                showConfirmDialog();
            }
        });

        hideLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // hideLayout appears when a price field is tapped; tapping it dismisses the
                // keyboard and then hides itself.
                hideKeyboard(v.getWindowToken());
                hideLayout.setVisibility(View.GONE);
            }
        });

        freightEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(freightEdit.getWindowToken());
                    updateSums();
                }
                // Returning true consumes every editor action, not only Done.
                return true;
            }
        });
        freightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text that does not parse, such as a cleared field, throws here, shows an
                    // error toast and leaves freight at its previous value.
                    freight = Double.parseDouble(s.toString());
                    // Keeps the checkbox in step with the typed value; for example, typing 5
                    // unchecks it. Checking the box writes 0 back into this field, which comes
                    // back here with 0; setChecked(true) then changes nothing, so the cycle stops.
                    if (freight <= 0) {
                        freightCheckBox.setChecked(true);
                    } else {
                        freightCheckBox.setChecked(false);
                    }
                    updateSums();
                } catch (Exception e) {
                    YmToastUtils.showToast(OrderModifyPriceActivity.this,
                            R.string.input_freight_error);
                }
            }
        });

        freightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box forces zero freight; unchecking leaves the text as it is.
                if (isChecked) {
                    freightEdit.setText("0");
                }
            }
        });

    }

    private void initItems() {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());

        final int count = order.shoppingCartItems.size();
        // freight starts from the order and is set directly, because the freight text watcher is
        // attached only later, in initListeners.
        freight = order.getFreight();
        for (int i = 0; i < count; ++i) {
            View item = inflater.inflate(R.layout.item_order_item_modify_price, null);
            final ShoppingCartItem cartItem = order.shoppingCartItems.get(i);
            container.addView(item);

            LinearLayout productContainer = (LinearLayout) item.findViewById(R.id.product_container);
            final ProductItemViewHolder holder = new ProductItemViewHolder(this, productContainer, i);
            holder.setData(cartItem, order);
            // Price when the row is created, restored when the field is cleared. It differs from
            // product.getOriPrice(), which caps the input further down.
            final double oriPrice = cartItem.product.getPrice();//初始商品价格
            final EditText priceEdit = (EditText) ViewHolderUtils.get(item, R.id.favorable_price_edit);
            final TextView favorablePriceText = (TextView) ViewHolderUtils.get(item, R.id.favorable_price_text);
            //优惠券存在，不能修改
            if(order.getCoupon() != null){
                // The edit field is hidden but keeps its listeners; tapping the read-only price
                // text only shows a toast.
                priceEdit.setVisibility(View.GONE);
                favorablePriceText.setVisibility(View.VISIBLE);
                favorablePriceText.setText(PriceUtils.formatPrice(cartItem.product.getPrice()));
                favorablePriceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YmToastUtils.showToast(OrderModifyPriceActivity.this,R.string.order_modify_product_price_disable);
                    }
                });
            }else {
                priceEdit.setVisibility(View.VISIBLE);
                favorablePriceText.setVisibility(View.GONE);
            }
            priceEdit.setHint(cartItem.product.getFormatPrice());
            priceEdit.setTag(cartItem);
            priceEdit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    hideLayout.setVisibility(View.VISIBLE);
                }
            });

            // Filled before the text watcher is added further down, so the initial value does not
            // pass through the clamping logic.
            priceEdit.setText(PriceUtils.formatPrice(cartItem.product.getPrice()));
            priceEdit.setSelection(priceEdit.getText().length());

            // Only the first row requests the soft keyboard, after a 500 ms delay posted on the
            // app handler.
            if (i == 0) {
                YmApp.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodUtils.showSoftInputMethod(OrderModifyPriceActivity.this, priceEdit);
                    }
                }, 500);
            }

            priceEdit.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Checks the existing text with the new characters appended using
                    // CTOCUtils.isDecimal. Returning null accepts the input, while returning the
                    // replaced part of dest keeps the field unchanged.
                    return (CTOCUtils.isDecimal(dest + "" + source)) ? null : dest.subSequence(dstart, dend);
                }
            }});

            priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideKeyboard(priceEdit.getWindowToken());
                        String priceText = priceEdit.getText().toString();
                        // An empty or "0" field becomes 0.01 when the user presses Done; the focus
                        // listener below applies the same rule when focus leaves the field.
                        if (TextUtils.isEmpty(priceText) || "0".equals(priceText)) {
                            priceEdit.setText("0.01");
                        }
                    }
                    return true;
                }
            });
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        String priceText = priceEdit.getText().toString();
                        if (TextUtils.isEmpty(priceText) || "0".equals(priceText)) {
                            priceEdit.setText("0.01");
                        }
                    }
                }
            });
            final int position = i;
            priceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String price = s.toString();
                    if(!TextUtils.isEmpty(price) && price.startsWith(".")){
                        // A leading dot clears the field, and the resulting empty text re-enters
                        // this watcher and restores oriPrice.
                        priceEdit.setText("");
                        return;
                    }
                    // Empty text counts as 0 here, but the branch just below replaces it with
                    // oriPrice.
                    double input = com.bravero.ymsdk.net.utils.TextUtils.isEmpty(price) ? 0 : Double.valueOf(s.toString().trim());
                    if (TextUtils.isEmpty(s) || s.toString().startsWith(".")) {
                        input = oriPrice;
                        cartItem.product.setPrice(oriPrice);
                    } else {
                        // Caps the price plus the order's stored freight below 10,000,000. That
                        // freight is updated from the freight field only in submitModify. For
                        // example, freight 10 and input 10,000,000 give 9999989.99.
                        if (input+order.getFreight() > 10000000) {
                            input = 9999999.99-order.getFreight();
                            priceEdit.setText(String.valueOf(input));
                            YmToastUtils.showToast(getApplicationContext(), R.string.modify_product_price_range_right);
                        } else  if(CTOCUtils.isDecimalTwo(s.toString()) && input == 0 && count != 0){
                            input = 0.01;
                            priceEdit.setText(String.valueOf(input));
                            YmToastUtils.showToast(getApplicationContext(), R.string.modify_product_price_range_left);
                        }else if(input > cartItem.product.getOriPrice()){
                            input = cartItem.product.getOriPrice();
                            priceEdit.setText(String.valueOf(input));
                        }
                        // Each setText above re-enters this watcher with the clamped value, which
                        // passes these checks and is stored. This outer call then stores the same
                        // value again.
                        cartItem.product.setPrice(input);
                    }
                    // Keeps the cursor at the end after any rewrite of the text.
                    priceEdit.setSelection(priceEdit.length());
                    order.shoppingCartItems.set(position, cartItem);
                    // The row's discount is the new unit price minus getOriPrice(), so a price cut
                    // shows as a negative number.
                    holder.setDiscountAmount(input - cartItem.product.getOriPrice());
                    updateSums();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Set before initListeners registers the freight watcher, so this text does not pass
        // through it.
        freightEdit.setText(PriceUtils.formatPrice(order.getFreight()));
        updateSums();
    }

    /**
     * Current freight taken from the freight field. updateSums reads it, and submitModify copies
     * it into the order.
     */
    private double freight;

    /**
     * Recomputes the totals from the current item prices and the freight field. For example, an
     * original sum of 200, items totalling 150 and freight 10 give a discount of 40, shown negated
     * in brackets, and a new total of 160. The discount line is hidden when the discount rounds
     * to 0 at cent precision.
     */
    private void updateSums() {
        int count = order.shoppingCartItems.size();
        Double new_sum = 0.0;
        for (int i = 0; i < count; ++i) {
            ShoppingCartItem item = order.shoppingCartItems.get(i);
            Double itemPrice = item.count * item.product.getPrice();
            new_sum += itemPrice;
        }

        double ori_sum = order.getOrderSumOri();
        double discount_amount_sum = ori_sum - new_sum - freight;
        String text_discount_sum = "(" + PriceUtils.formatPrice(-discount_amount_sum) + ")";
        discountAmountSum.setText(text_discount_sum);
        if (Math.abs(discount_amount_sum) < 0.005d) {
            discountAmountSum.setVisibility(View.GONE);
        } else {
            discountAmountSum.setVisibility(View.VISIBLE);
        }
        RichTextUtils.setSumTextSpannable(orderModifiedSum, new_sum.doubleValue() + freight);
        priceSum.setText(getString(R.string.order_confirm_sum, PriceUtils.formatPrice(ori_sum)));
    }

	private void submitModify() {
        showLoadingProgress();
        // This is the only place the order's freight is updated, just before the request is sent.
        order.setFreight(freight);
		OrderApis.modifyOrderPrice(order, new ResponseCallbackImpl() {
			@Override
			public void onSuccess(Object response) {
				onModifySaved((BaseResponse)response);
			}

            @Override
            public Object getContextOrFragment() {
                return OrderModifyPriceActivity.this;
            }

            @Override
			public void onFailed(Throwable ex, int errCode) {
                hideLoadingProgress();
				YmToastUtils.showToast(getApplicationContext(), ex.getMessage());
			}

            public void onModifySaved(BaseResponse response) {
                hideLoadingProgress();
                // An unsuccessful response only hides the progress; the screen stays open and
                // shows no message.
                if(response.isSucceeded()){
                    YmToastUtils.showToast(getBaseContext(), R.string.operate_success);
                    OrderDetailActivity.isResult = true;
                    finish();
                }
            }
		});
	}

    private void showConfirmDialog() {
        YmDialog.Builder builder = new YmDialog.Builder(this);
        builder.setTitle(R.string.change_price_title);
        // Only the right button submits; the left button is given no listener.
        builder.setRightBtn(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitModify();
            }
        });
        builder.setLeftBtn(R.string.cancel, null);
        builder.createYmDialog().show();
    }

    public static void startActivityForResult(Activity activity, Order order, int requestCode) {
        Intent intent = new Intent(activity, OrderModifyPriceActivity.class);
        // The key must match the one read in initViews.
        intent.putExtra("order_payment_obj", order);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // Runs on every exit, including the back arrow and the paths that leave without
        // submitting, so callers always receive RESULT_OK.
        OrderDetailActivity.isResult = Boolean.TRUE;
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_modify_price);
        // initViews loads the order that initItems needs. initItems runs before initListeners, so
        // its setText calls on the freight field skip the freight watcher.
        initViews();
        initItems();
        initListeners();
        titleBar.setBackgroundColor(Color.WHITE);
    }
}
