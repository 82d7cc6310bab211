package com.bravero.ymctoc.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bravero.ymctoc.YmApp;

public class PushLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a launch intent nothing is opened and this screen stays up.
		if (getIntent() == null) {
			return;
		}
		LogonActivity.startActivityForResult((Activity) YmApp.getInstance().getApplicationContext(),
				10020, 2);
	}
}
