/*
 * One row of a goods listing, covering product, category, price, vist_value, top_value and seller.
 * Only goods_thumb_img has an initial value, the empty string, and the other fields stay null
 * until set. Name, category name, business name and thumbnail are URL-decoded on read. Ids, price,
 * vist_value and top_value are returned as stored strings.
 */
package com.albetia.school.model;

import java.net.URLDecoder;

public class GoodsListModel {
	/**
	 * The empty default lets getGoods_thumb_img return "" even when no image was set.
	 */
	private String goods_thumb_img = "";
	private String goods_id;
	private String goods_name;
	private String goods_class_id;
	private String goods_class_name;
	private String vist_value;
	private String goods_price;
	private String top_value;
	private String business_id;
	private String business_name;
	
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
		// goods_name has no default, so this throws NullPointerException until setGoods_name is
		// called, as do the class and business name getters.
		return URLDecoder.decode(goods_name);
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_class_id() {
		return goods_class_id;
	}
	public void setGoods_class_id(String goods_class_id) {
		this.goods_class_id = goods_class_id;
	}
	public String getGoods_class_name() {
		return URLDecoder.decode(goods_class_name);
	}
	public void setGoods_class_name(String goods_class_name) {
		this.goods_class_name = goods_class_name;
	}
	public String getVist_value() {
		return vist_value;
	}
	public void setVist_value(String vist_value) {
		this.vist_value = vist_value;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getTop_value() {
		return top_value;
	}
	public void setTop_value(String top_value) {
		this.top_value = top_value;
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
