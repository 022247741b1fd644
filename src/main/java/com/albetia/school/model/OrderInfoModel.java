/*
 * One goods line of an order, with product id, name and thumbnail, buy_num, goods_price, memo and
 * seller. All fields start empty, so every getter works before any setter is called. Name,
 * thumbnail, memo and business name are URL-decoded on read. buy_num and goods_price stay raw
 * strings for the caller to parse.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class OrderInfoModel {
	private String goods_id = "";
	private String goods_name = "";
	private String buy_num = "";
	private String goods_price = "";
	private String memo = "";
	private String business_id = "";
	private String business_name = "";
	private String goods_thumb_img = "";

	public String getGoods_thumb_img() {
		return URLDecoder.decode(goods_thumb_img);
	}

	public void setGoods_thumb_img(String goods_thumb_img) {
		this.goods_thumb_img = goods_thumb_img;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return URLDecoder.decode(goods_name);
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getMemo() {
		// The memo is decoded like the names, so a memo stored with a stray '%' makes this throw
		// IllegalArgumentException.
		return URLDecoder.decode(memo);
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return URLDecoder.decode(business_name);
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

}
