/*
 * Turns a tap on one row of the share popup into a Frontia social share. The constructor sets up
 * one share client per popup. onClick dismisses the popup, copies the ShareModel's title, text,
 * link and image into share content, then picks the media type from the tapped view's id. Results
 * go to an OnShareListener.
 */
package com.albetia.school.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.albetia.school.R;
import com.albetia.school.model.ShareModel;

public class OnMenuClickListener implements View.OnClickListener {
	private ShareModel model;
	private PopupWindow window;
	private Context context;
	private FrontiaSocialShare share;
	private OnShareListener listener;

	// 每次都需要传进去
	public OnMenuClickListener(PopupWindow window, ShareModel model) {
		this.model = model;
		this.window = window;
		// The context is read from the popup's content view, so the window must already have its
		// content view set before this listener is built; ShareUtils does that before calling
		// findView.
		context = window.getContentView().getContext();
		share = Frontia.getSocialShare();
		share.setContext(context);
		// 设置sina的appId
		share.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				"YOUR_SINA_APP_ID");
		// 设置qq的appId
		share.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				"YOUR_QQ_APP_ID");
		share.setClientName(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				context.getString(R.string.app_name));

		// Only a WEIXIN client id is set, yet the tv_share_weixin and tv_share_friend rows both
		// share through it, as WEIXIN_FRIEND and WEIXIN_TIMELINE.
		share.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"YOUR_WEIXIN_APP_ID");

		listener = new OnShareListener(context);

	}

	@Override
	public void onClick(View v) {
		// The popup closes on every tap, before any share starts.
		window.dismiss();
		FrontiaSocialShareContent content = new FrontiaSocialShareContent();
		content.setTitle(model.getTitle());
		content.setContent(model.getContent());
		content.setLinkUrl(model.getLinkUrl());
		content.setImageData(model.getImage());
		switch (v.getId()) {
		case R.id.tv_share_sina:
			// 开始分享
			share.share(content,
					FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
					listener);
			break;
		case R.id.tv_share_qq:

			share.share(content,
					FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					listener);

			break;
		case R.id.tv_share_weixin:
			share.share(content,
					FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
					listener);
			break;
		case R.id.tv_share_friend:
			share.share(content,
					FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
					listener);
			break;

		// The cancel row is wired to this listener too; its id matches no case, so a tap on it
		// only closes the popup.
		default:
			break;
		}
	}

}
