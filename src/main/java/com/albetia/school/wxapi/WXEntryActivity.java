/*
 * Activity for the WeChat share entry point that passes intent handling unchanged to the Frontia
 * share base class.
 */
package com.albetia.school.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

/**
 * @Description: 到微信分享界面
 */
public class WXEntryActivity extends FrontiaWeixinShareActivity {

	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}
}
