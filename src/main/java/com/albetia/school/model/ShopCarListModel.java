/*
 * Holds one shopping-cart line as strings plus two flags. ShopBusinessTypeModel reads buy_num,
 * buy_price and isSelect to compute the group total, then writes that total back through
 * setTotle_price.
 */
package com.albetia.school.model;

import java.io.Serializable;

/**
 * 购物车商品列表实体类
 * 
 */
public class ShopCarListModel implements Serializable {

	private String cart_id = "";
	private String goods_id = "";
	private String goods_thumb_img = "";
	/**
	 * Parsed with Float.valueOf in the group total, so "12.5" works but the empty default throws
	 * NumberFormatException.
	 */
	private String buy_price = "";
	private String business_name = "";
	private String business_id = "";
	private String goods_name = "";
	/**
	 * Parsed with Integer.valueOf in the group total, so it must be a whole number such as "2",
	 * not "2.0" or "".
	 */
	private String buy_num = "";
	/**
	 * Overwritten with the whole group's total each time ShopBusinessTypeModel.getPrice runs.
	 */
	private String totle_price = "";
	private boolean exist = false;

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getGoods_thumb_img() {
		return goods_thumb_img;
	}

	public void setGoods_thumb_img(String goods_thumb_img) {
		this.goods_thumb_img = goods_thumb_img;
	}

	/**
	 * New items start selected, so they count toward group totals until setSelect(false) is
	 * called.
	 */
	private boolean isSelect = true;

	public String getCart_id() {
		return cart_id;
	}

	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getGoods_name() {
		return goods_name;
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

	public String getTotle_price() {
		return totle_price;
	}

	public void setTotle_price(String totle_price) {
		this.totle_price = totle_price;
	}

	/**
	 * The only constructor, so every instance needs all eight values, taken in order as cart id,
	 * goods id, price, business name, goods name, count, total price and image. business_id and
	 * exist are not among them and keep their defaults "" and false.
	 */
	public ShopCarListModel(String cid,String id, String price, String bname, String gname,
			String count, String tprice, String img) {
		this.cart_id=cid;
		this.goods_id = id;
		this.buy_price = price;
		this.business_name = bname;
		this.goods_name = gname;
		this.buy_num = count;
		this.totle_price = tprice;
		this.goods_thumb_img = img;
	}

}
