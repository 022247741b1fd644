/*
 * Stand-in for Baidu Frontia (not the vendor's code): the platforms that a share can go to.
 */
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO,
		QQFRIEND,
		WEIXIN,
		WEIXIN_FRIEND,
		WEIXIN_TIMELINE
	}
}
