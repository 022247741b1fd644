/*
 * Holds one system message body, URL-decoded each time getContent is called.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 系统消息详情。内容（HTML）在读取时解码。
 */
public class MessageInfoModel {

	private String content = "";

	public String getContent() {
		return URLDecoder.decode(content);
	}

	public void setContent(String content) {
		this.content = content;
	}
}
