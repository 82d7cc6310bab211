/*
 * Forwards straight to LogonActivity when created, passing 10020 and 2, unless it was started
 * without an intent.
 */
package com.bravero.ymctoc.ui.activity;

import android.os.Bundle;

public class PushLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() == null) {
			return;
		}
		LogonActivity.startActivityForResult(this, 10020, 2);
	}
}
