/*
 * Stand-in for Baidu Frontia (not the vendor's code): the activity that WeChat answers a share to.
 * There is no WeChat: onCreate hands the intent to handleIntent() and finishes.
 */
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	protected boolean handleIntent() {
		return getIntent() != null;
	}
}
