/*
 * Holds one message row: type and system id come back as stored, and the title is URL-decoded on
 * each read.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 消息列表项。type: 0 系统消息, 1 订单, 2 玫瑰, 3 论坛。标题在读取时解码。
 */
public class MessageListModel {

	/**
	 * Stored as text, so callers compare it with strings, not numbers.
	 */
	private String type = "";
	private String system_id = "";
	private String title = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSystem_id() {
		return system_id;
	}

	public void setSystem_id(String system_id) {
		this.system_id = system_id;
	}

	public String getTitle() {
		return URLDecoder.decode(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
