/*
 * Lets the user enter a new delivery address or edit one passed in the launching intent under
 * "address". validateForm copies the form fields into a single YMCtoCAddress, checks their lengths
 * and toasts the first error; province, city and district come back from a picker activity through
 * onActivityResult. The send button creates or updates the address on the server depending on
 * whether one was passed in, and finish returns the resulting id to the caller when one is known.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.liequnet.api.AddressApis;
import com.bravero.ymctoc.net.http.response.BaseResponse;
import com.bravero.ymctoc.net.model.YMCtoCAddress;
import com.bravero.ymctoc.net.model.YMCtoCArea;
import com.bravero.ymctoc.ui.event.NoDoubleClickListener;
import com.bravero.ymsdk.net.callback.ResponseCallbackImpl;

public class AddressAddActivity extends BaseActivity {
    Button backButton;
    EditText nameInput;
    EditText phoneInput;
    TextView provinceView;
    EditText cityAreaView;
    EditText detailAddressInput;
    EditText postcodeInput;
    CheckBox defaultCheckBox;
    LinearLayout checkboxLayout;
    Button addressButton;
    TextView sendButton;
    /**
     * Read from the "result_flag" extra; when true a newly created address is also put whole into
     * the result intent.
     */
    boolean returnResult;
    private YMCtoCAddress address;
    /**
     * True when an existing address was supplied, which makes the send button update instead of
     * create.
     */
    boolean isUpdate = false;

    /**
     * Only the send button's id is acted on; any other view is ignored.
     */
    private void handleSendClick(View v) {
        switch (v.getId()) {
            case R.id.button_send:
                if (isUpdate) {
                    updateAddress();
                } else {
                    submitNewAddress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return true if the form is invalid
     */
    private boolean validateForm() {
        // Created lazily so that area fields already set by the picker, or the rest of an edited
        // address, survive while only the typed fields are overwritten.
        if (address == null) {
            address = new YMCtoCAddress();
        }

        address.name = nameInput.getText().toString().trim();
        address.phoneNumber = phoneInput.getText().toString().trim();
        // Unlike the other fields, the postcode is neither trimmed nor validated.
        address.postcode = postcodeInput.getText().toString();
        address.address = detailAddressInput.getText().toString().trim();
        // With the checkbox hidden, as when editing the current default address, the existing flag
        // is kept instead of reading the checkbox.
        address.isDefault = checkboxLayout.getVisibility() == View.VISIBLE ? defaultCheckBox.isChecked() : address.isDefault;

        // Checks run in order and stop at the first failure: name 2 to 20 characters, phone
        // exactly 11, detail address 5 to 60, then non-empty province text; a 1-character name
        // fails before the phone is looked at.
        if (TextUtils.isEmpty(address.name)) {
            showToast(R.string.address_receipt_name_hint);
        } else if (address.name.length() < 2 || address.name.length() > 20) {
            showToast(R.string.address_receipt_name_length_hint);
        } else if (TextUtils.isEmpty(address.phoneNumber)) {
            showToast(R.string.address_phone_hint);
        } else if (address.phoneNumber.length() != 11) {
            showToast(R.string.address_phone_hint);
        } else if (TextUtils.isEmpty(address.address)) {
            showToast(R.string.address_detail_addr_info_hint);
        } else if (address.address.length() < 5 || address.address.length() > 60) {
            showToast(R.string.address_detail_hint_prompt);
        } else if (TextUtils.isEmpty(provinceView.getText().toString().trim())) {
            showToast(R.string.address_province_hint);
        } else {
            return false;
        }
        return true;
    }

    private void submitNewAddress() {
        // Nothing is sent when validation fails, since validateForm has already shown the reason.
        if (!validateForm()) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
            // hideSoftInputFromWindow hides the keyboard if it is shown and does nothing otherwise.
            if (manager.isActive()) {
                // 如果开启
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            showLoadingProgress();
            AddressApis.addAddress(address, new ResponseCallbackImpl() {

                @Override
                public Object getContextOrFragment() {
                    return AddressAddActivity.this;
                }

                @Override
                public void onSuccess(Object obj) {
                    handleResponse((BaseResponse) obj);
                }

                @Override
                public void onFailed(Throwable throwable, int statusCode) {
                    hideLoadingProgress();
                    showToast(getString(R.string.network_error));
                }

                private void handleResponse(final BaseResponse baseResponse) {
                    hideLoadingProgress();
                    // An unsuccessful response hides the progress but shows nothing and keeps the
                    // screen open.
                    if (baseResponse.isSucceeded()) {
                        if (baseResponse != null) {
                            // Storing the server-assigned id lets finish report it back as
                            // "address_id".
                            address.id = baseResponse.id;
                            // Only with result_flag set is the full address put into the result,
                            // with a success toast; the screen closes either way.
                            if (returnResult) {
                                showToast(R.string.address_save_success);
                                Intent i = getIntent();
                                i.putExtra("address", address);
                                setResult(RESULT_OK, i);
                            }
                        }
                        finish();
                    }
                }
            });
        }
    }

    private void updateAddress() {
        if (!validateForm()) {
            showLoadingProgress();
            AddressApis.updateAddress(address, new ResponseCallbackImpl() {

                @Override
                public Object getContextOrFragment() {
                    return AddressAddActivity.this;
                }

                @Override
                public void onSuccess(Object obj) {
                    handleResponse((BaseResponse) obj);
                }

                @Override
                public void onFailed(Throwable throwable, int statusCode) {
                    hideLoadingProgress();
                    showToast(getString(R.string.network_error));
                }

                private void handleResponse(BaseResponse baseResponse) {
                    hideLoadingProgress();
                    // The edited address is not put into the result here; finish reports
                    // address.id when the edited address has one.
                    if (baseResponse.isSucceeded()) {
                        showToast(R.string.address_save_success);
                        finish();
                    }

                }
            });
        }
    }

    @Override
    public void finish() {
        // Runs on every exit, including the back button, so a caller gets RESULT_OK with
        // "address_id" whenever the address has an id.
        if (address != null && address.id != null) {
            // The launching intent itself is reused as the result, so extras put into it earlier
            // travel along.
            getIntent().putExtra("address_id", address.id);
            setResult(RESULT_OK, getIntent());
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picker results are ignored and leave the current area fields untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: // select province

                    if (address == null) {
                        address = new YMCtoCAddress();
                    }
                    // A missing extra sets that level to null.
                    address.province = ((YMCtoCArea) data.getSerializableExtra("province"));
                    address.city = ((YMCtoCArea) data.getSerializableExtra("city"));
                    address.district = ((YMCtoCArea) data.getSerializableExtra("district"));
                    provinceView.setText(address.getProvinceCityDistrict());
                    detailAddressInput.setFocusable(true);

                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresses_add);

        // A passed-in address puts the screen in edit mode; without one the field stays null until
        // validateForm or the picker creates it.
        address = (YMCtoCAddress) getIntent().getSerializableExtra("address");
        returnResult = getIntent().getBooleanExtra("result_flag", false);
        backButton = (Button) findViewById(R.id.back);
        nameInput = (EditText) findViewById(R.id.address_receipt_name);
        phoneInput = (EditText) findViewById(R.id.address_add_phone);
        provinceView = (TextView) findViewById(R.id.address_province);
        cityAreaView = (EditText) findViewById(R.id.address_city_area);
        detailAddressInput = (EditText) findViewById(R.id.address_detail_addr_info);
        postcodeInput = (EditText) findViewById(R.id.address_post_code);
        defaultCheckBox = (CheckBox) findViewById(R.id.address_default);
        checkboxLayout = (LinearLayout) findViewById(R.id.address_checkbox_layout);
        addressButton = (Button) findViewById(R.id.address_btn);
        sendButton = (TextView) findViewById(R.id.button_send);
        provinceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen area comes back in onActivityResult under request code 100.
                ProvinceActivity.startActivityForResult(AddressAddActivity.this, 3, 100);
            }
        });
        sendButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                handleSendClick(view);
            }
        });
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        // 更新
        if (address != null) {
            isUpdate = true;
            ((TextView) findViewById(R.id.titlebar_title_textView)).setText(R.string.address_update_address);
            nameInput.setText(address.name);
            phoneInput.setText(address.phoneNumber);
            provinceView.setText(address.getProvinceCityDistrict());
            detailAddressInput.setText(address.address);
            postcodeInput.setText(address.postcode);
            // Editing the current default address hides the checkbox so it cannot be unset here;
            // validateForm then keeps isDefault true.
            checkboxLayout.setVisibility(address.isDefault ? View.GONE : View.VISIBLE);
            sendButton.setText(R.string.save);
        } else {
            // 新建
            addressButton.setVisibility(View.GONE);
            sendButton.setText(R.string.save);
            // Vertical padding is cleared while the left padding is reused on both sides.
            int padding = sendButton.getPaddingLeft();
            sendButton.setPadding(padding, 0, padding, 0);
        }
    }

}
