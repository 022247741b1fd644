/*
 * Holds one order row for a list. Time, consignee, address and phone are URL-decoded on every
 * read; id, serial number, delivery status and total stay as stored text. Every field starts as an
 * empty string, so an unset field reads as "" rather than null.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

/**
 * 订单列表项。文字字段在读取时解码，编号、状态和金额原样返回。
 */
public class OrderListModel {

	private String order_id = "";
	private String order_sn = "";
	private String order_generate_time = "";
	private String consignee = "";
	private String address = "";
	private String consigee_tel = "";
	private String delivery_status = "";
	/**
	 * Kept as text, so any arithmetic on the total needs parsing by the caller.
	 */
	private String payable_total_fees = "";

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_generate_time() {
		// Decoded on each call, so a "+" in the stored text reads back as a space.
		return URLDecoder.decode(order_generate_time);
	}

	public void setOrder_generate_time(String order_generate_time) {
		this.order_generate_time = order_generate_time;
	}

	public String getConsignee() {
		return URLDecoder.decode(consignee);
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return URLDecoder.decode(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConsigee_tel() {
		return URLDecoder.decode(consigee_tel);
	}

	public void setConsigee_tel(String consigee_tel) {
		this.consigee_tel = consigee_tel;
	}

	public String getDelivery_status() {
		return delivery_status;
	}

	public void setDelivery_status(String delivery_status) {
		this.delivery_status = delivery_status;
	}

	public String getPayable_total_fees() {
		return payable_total_fees;
	}

	public void setPayable_total_fees(String payable_total_fees) {
		this.payable_total_fees = payable_total_fees;
	}
}
