// Stand-in for the UnionPay SDK (com.unionpay): the payment screen. It has nothing to pay with,
// so it hands the answer UPPayAssistEx chose back to the caller as "pay_result" and closes.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    static final String EXTRA_PAY_RESULT = "up_pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", getIntent().getStringExtra(EXTRA_PAY_RESULT));
        setResult(RESULT_OK, data);
        finish();
    }
}
