/*
 * Detail record for one goods item, where no field has an initial value, so all start null.
 * isEmpty tests only goods_id through TextUtils.isEmpty, which treats null and "" alike, so a
 * model whose id was never set counts as empty. Spec, thumbnail, big image and description are
 * decoded on read; goods_source_img and the id are not.
 */
package com.albetia.school.model;

import android.text.TextUtils;

import java.net.URLDecoder;

public class GoodsDetailModel {
	private String goods_id;
	private String goods_spec;
	private String goods_thumb_img;
	private String goods_big_img;
	private String goods_source_img;
	private String goods_desc;
	
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_spec() {
		// Throws NullPointerException if the spec was never set.
		return URLDecoder.decode(goods_spec);
	}
	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}
	public String getGoods_thumb_img() {
		return URLDecoder.decode(goods_thumb_img);
	}
	public void setGoods_thumb_img(String goods_thumb_img) {
		this.goods_thumb_img = goods_thumb_img;
	}
	public String getGoods_big_img() {
		return URLDecoder.decode(goods_big_img);
	}
	public void setGoods_big_img(String goods_big_img) {
		this.goods_big_img = goods_big_img;
	}
	public String getGoods_source_img() {
		return goods_source_img;
	}
	public void setGoods_source_img(String goods_source_img) {
		this.goods_source_img = goods_source_img;
	}
	public String getGoods_desc() {
		return URLDecoder.decode(goods_desc);
	}
	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}
	public boolean isEmpty()
	{
		return TextUtils.isEmpty(goods_id);
	}
}
