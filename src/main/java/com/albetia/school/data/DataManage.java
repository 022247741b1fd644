/*
 * Sends POST requests through GetPostUtils and turns the JSON text they return into strings and
 * model objects. getData and getDataDeclassified pass the URL and parameter map straight through,
 * and the parsing methods then take that response text. Every parser catches JSONException, prints
 * it and returns whatever it had built so far. Callers therefore get an empty string, a partly
 * filled list or a model with default fields, never an exception. Nested payloads are read as a
 * string member and parsed a second time.
 */
package com.albetia.school.data;

import android.util.Log;

import com.albetia.school.model.BBSDetailModel;
import com.albetia.school.model.ShopCarListModel;
import com.albetia.utils.tools.GetPostUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他是网络请求的类
 * 
 * @category data
 * 
 */
public class DataManage {

	/**
	 * 网络请求的类（带请求参数）
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	public static String getData(String url,
			HashMap<String, String> map) {
		// The response text is returned unchanged, so any parsing is left to the other methods
		// here.
		return GetPostUtils.getDataByPost(url,
				map);
	}

	/**
	 * 这是请求解密的类
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	public static String getDataDeclassified(String url,
			HashMap<String, String> map) {
		// Differs from getData only by the extra argument 1 passed to GetPostUtils.getDataByPost.
		return GetPostUtils.getDataByPost(url, map,
				1);

	}

	/**
	 * 获取code值
	 */
	public static String getCode(String data) {
		// Stays empty when data is not a JSON object or has no code key, because getString throws
		// and the catch leaves this value in place.
		String code = "";
		try {
			JSONObject j = new JSONObject(data);
			code = j.getString("code");
		} catch (JSONException e) {
			Log.i("9", "i.getsjf=" + e.getMessage());
			e.printStackTrace();
		}
		return code;

	}

	/**
	 * 解析参数
	 * 
	 * @param data
	 * @param name
	 * @return
	 */
	public static String getContent(String data, String name) {
		String content = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			// getString throws if name is absent, which leaves the empty string; a number value
			// comes back as its text form.
			content = jsonObject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String getResult(String data, String name) {
		String content = "";
		String result;
		try {
			JSONObject j = new JSONObject(data);
			result = j.getString("result");
			// The result member holds another JSON object as text, so it is parsed again before
			// name is looked up.
			JSONObject jObject = new JSONObject(result);
			// The one-argument decode uses the platform default charset and turns '+' into a
			// space.
			content = URLDecoder.decode(jObject.getString(name));
		} catch (JSONException e) {
			Log.i("9", "e==" + e.getMessage());
			e.printStackTrace();
		}
		return content;
	}
	
	
	/**购物车列表
	 * @return
	 */
	public static ArrayList<ShopCarListModel> shopCarList(String json) {
		ArrayList<ShopCarListModel> list = new ArrayList<ShopCarListModel>();
		
		try {
			JSONObject jObject = new JSONObject(json);
			// Uses the capitalised key "Result", unlike the "result" key read by getResult and
			// bbsDetail, and JSON keys are case-sensitive.
			JSONArray jArray = new JSONArray(jObject.getString("Result"));
			for (int i = 0; i < jArray.length(); i++) {
				// jObject is reused for each element, since the outer object is no longer needed
				// once jArray exists.
				jObject = jArray.getJSONObject(i);
				String cart_id = jObject.getString("cart_id");
				String goods_id = jObject.getString("goods_id");
				String buy_price = jObject.getString("buy_price");
				// Names, buy_num and the image are URL-decoded here, while cart_id, goods_id,
				// buy_price and totle_price are stored as received.
				String business_name = URLDecoder.decode(jObject.getString("business_name"));
				String goods_name = URLDecoder.decode(jObject.getString("goods_name"));
				String buy_num = URLDecoder.decode(jObject.getString("buy_num"));
				String totle_price = jObject.getString("totle_price");
				String goods_thumb_img = URLDecoder.decode(jObject.getString("goods_thumb_img"));
				
				ShopCarListModel model = new ShopCarListModel(cart_id, goods_id, buy_price, business_name, goods_name, buy_num, totle_price, goods_thumb_img);
				// Every parsed item starts out selected.
				model.setSelect(true);
				list.add(model);
			}
		} catch (JSONException e) {
			// A bad element ends the loop, so items parsed before it stay in the returned list and
			// later ones are dropped.
			e.printStackTrace();
		}
		return list;
	}
	
	/**帖子详情
	 * @param json
	 * @return
	 */
	public static BBSDetailModel bbsDetail(String json)
	{
		BBSDetailModel model = new BBSDetailModel();
		
		try {
			JSONObject jObject = new JSONObject(json);
			// The detail record is the "result" member, reparsed from its text form.
			jObject = new JSONObject(jObject.getString("result"));
			model.setForum_post_id(jObject.getString("forum_post_id"));
			model.setForum_post_title(jObject.getString("forum_post_title"));
			model.setPublish_time(jObject.getString("publish_time"));
			model.setUser_id(jObject.getString("user_id"));
			model.setThread_count(jObject.getString("thread_count"));
			model.setForum_post_content(jObject.getString("forum_post_content"));
			model.setSection_id(jObject.getString("section_id"));
			model.setUser_nick_name(jObject.getString("user_nick_name"));
		} catch (JSONException e) {
			// Fields set before the failing key keep their values, and later ones stay at the
			// model's empty-string defaults.
			e.printStackTrace();
		}
		return model;
	}
	
}
