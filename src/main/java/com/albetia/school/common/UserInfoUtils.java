/*
 * Keeps the user's profile, module list and last location as strings in one private
 * SharedPreferences file named "user_info". isLogin treats a non-empty user id as logged in. The
 * 21-argument saveUserInfo matches its arguments to KEYS by position and skips empty ones, while
 * the map version writes every entry as given. resetUserInfo wipes the file but puts six entries
 * back. Every write uses commit, which saves synchronously before returning.
 */
package com.albetia.school.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息保存（SharedPreferences）
 */
public class UserInfoUtils {

	public static final String USER_ID = "user_id";
	public static final String USER_IMAGE = "head_photo";
	public static final String COUNT = "count";
	public static final String NICK_NAME = "nick_name";
	public static final String SCHOOL_ID = "university_id";
	public static final String SCHOOL_NAME = "university_name";
	public static final String ROSR = "user_rosr_num";
	public static final String BUSI = "is_business";
	public static final String ADDRESS_ID = "address_id";
	public static final String STRUE = "signatrue";
	public static final String LA = "la";
	public static final String LO = "lo";
	public static final String MESS_ID = "message_id";
	public static final String ALL = "all";

	private static final String NAME = "user_info";

	// saveUserInfo 的 21 个参数依次对应的键
	private static final String[] KEYS = { USER_ID, "info_2", "user_login_pwd", USER_IMAGE, "info_5",
			COUNT, NICK_NAME, "user_sex", "info_9", SCHOOL_ID, SCHOOL_NAME, "info_12", ROSR, "info_14",
			BUSI, "info_16", "info_17", "user_tel", ADDRESS_ID, STRUE, "info_21" };

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getUserProperty(Context context, String key) {
		// A missing key reads as an empty string.
		return getPreferences(context).getString(key, "");
	}

	public static void saveAllUserInfo(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 空字符串的项保持原值不变
	 */
	public static void saveUserInfo(Context context, String userId, String info2, String pwd,
			String headPhoto, String info5, String count, String nickName, String sex, String info9,
			String schoolId, String schoolName, String info12, String rosr, String info14, String busi,
			String info16, String info17, String tel, String addressId, String signatrue, String info21) {
		// This array must keep the same order as KEYS; for example the fourth argument, headPhoto,
		// is saved under "head_photo" because both sit at index 3.
		String[] values = { userId, info2, pwd, headPhoto, info5, count, nickName, sex, info9, schoolId,
				schoolName, info12, rosr, info14, busi, info16, info17, tel, addressId, signatrue, info21 };
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (int i = 0; i < KEYS.length; i++) {
			// An empty or null value keeps what was stored before, so a partial update only fills
			// the fields it changes.
			if (!TextUtils.isEmpty(values[i])) {
				editor.putString(KEYS[i], values[i]);
			}
		}
		editor.commit();
	}

	/**
	 * Writes every entry, empty values included, so unlike the positional version it can blank a
	 * field.
	 */
	public static void saveUserInfo(Context context, HashMap<String, String> map) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public static boolean isLogin(Context context) {
		// Login state is only the presence of a non-empty stored user id.
		return !TextUtils.isEmpty(getUserProperty(context, USER_ID));
	}

	/**
	 * 退出登录：清除用户信息，保留模块列表、学校和位置
	 */
	public static void resetUserInfo(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// The kept values must be read before clearing, since clear removes every key.
		String all = preferences.getString(ALL, "");
		String count = preferences.getString(COUNT, "");
		String sid = preferences.getString(SCHOOL_ID, "");
		String sname = preferences.getString(SCHOOL_NAME, "");
		String la = preferences.getString(LA, "");
		String lo = preferences.getString(LO, "");
		// The editor applies clear before the puts whatever the call order, so the module list,
		// COUNT, school id and name and both coordinates come back in one commit.
		preferences.edit().clear().putString(ALL, all).putString(COUNT, count)
				.putString(SCHOOL_ID, sid).putString(SCHOOL_NAME, sname)
				.putString(LA, la).putString(LO, lo).commit();
	}
}
