/*
 * Part of the stand-in backend (stubs/server), not the real server: users, login, profile, gallery,
 * classmates, roses, feedback (/User/*) and the system paths (/System/*). Tables (seed/account.json):
 * "users" (user_login_name, user_login_pwd, nick_name, from_university_id, head_photo, user_sex,
 * birthday, user_tel, qq, weixin, signature, user_fees, user_point, user_rosr_num, is_business,
 * address_id, longitude, latitude), "gallery" (user_id, thumb_img, big_img, source_img), "roses"
 * (source_user_id, target_user_id, give_num, give_time), "feedback" (user_id, content, add_time),
 * "mails" (to, content), "messages" (type, user_id "0" = everyone, system_id, title), "system_info"
 * (title, content), "version" (category, version, edition_num, address).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AccountApi implements Backend.Api {

	private Db db;

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/User/UserLogin", this::userLogin);
		b.route("/User/GetUserInfo", this::getUserInfo);
		b.route("/User/UserRegistation", this::userRegistation);
		b.route("/User/EditUser_login_pwd", this::editLoginPwd);
		b.route("/user/GetPwd", this::getPwd);
		b.route("/User/UpdateLoandLa", this::updateLoandLa);
		b.route("/User/EditUserInfo", this::editUserInfo);
		b.route("/User/EditHeadPhoto", this::editHeadPhoto);
		b.route("/User/AddUserGallery", this::addUserGallery);
		b.route("/User/DeleteUserGallery", this::deleteUserGallery);
		b.route("/User/GetUserList", this::getUserList);
		b.route("/User/AddUserGivenRecord", this::addUserGivenRecord);
		b.route("/User/GetGiveandReceiveRoseRecord", this::getRoseRecord);
		b.route("/User/AddUserFeedBack", this::addUserFeedBack);
		b.route("/System/GetVersion", this::getVersion);
		b.route("/System/GetNoReadMassage", this::getNoReadMassage);
		b.route("/System/GetSystemInfoModel", this::getSystemInfoModel);
	}

	private JSONObject userLogin(Backend.Req req) {
		JSONObject u = db.find("users", "user_login_name", req.param("user_login_name"));
		if (u == null) {
			return Backend.code("101");
		}
		if (!u.optString("user_login_pwd").equals(req.param("user_login_pwd"))) {
			return Backend.code("102");
		}
		return Backend.ok(userInfo(u));
	}

	/** The fields of model/UserInfoModel. */
	private Backend.Obj userInfo(JSONObject u) {
		return Backend.obj()
				.put("user_id", u.optString("id"))
				.put("from_university_id", u.optString("from_university_id"))
				.put("user_login_name", Backend.enc(u.optString("user_login_name")))
				.put("user_fees", u.optString("user_fees"))
				.put("user_point", u.optString("user_point"))
				.put("user_rosr_num", u.optString("user_rosr_num"))
				.put("is_business", u.optString("is_business"))
				.put("head_photo", Backend.enc(u.optString("head_photo")))
				.put("nick_name", Backend.enc(u.optString("nick_name")))
				.put("birthday", u.optString("birthday"))
				.put("user_sex", u.optString("user_sex"))
				.put("user_tel", u.optString("user_tel"));
	}

	/** A user as UserModel and SchoolFriendDetailsModel read it, seen by the viewer. */
	private JSONObject getUserInfo(Backend.Req req) {
		JSONObject u = db.find("users", "id", req.param("source_user_id"));
		if (u == null) {
			return Backend.code("101").put("result", Backend.obj());
		}
		String id = u.optString("id");
		String viewer = req.param("user_id");
		JSONArray photos = new JSONArray();
		for (JSONObject g : db.where("gallery", g -> g.optString("user_id").equals(id))) {
			photos.put(photo(g));
		}
		return Backend.ok(userInfo(u)
				.put("from_university_name", Backend.enc(schoolName(u.optString("from_university_id"))))
				.put("qq", u.optString("qq"))
				.put("weixin", u.optString("weixin"))
				.put("user_phone", u.optString("user_tel"))
				.put("address_id", u.optString("address_id"))
				.put("signatrue", Backend.enc(u.optString("signature")))
				.put("has_give_record", gave(viewer, id) ? "1" : "0")
				.put("has_receive_record", gave(id, viewer) ? "1" : "0")
				.put("user_photos", photos));
	}

	private static Backend.Obj photo(JSONObject g) {
		return Backend.obj()
				.put("gallery_id", g.optString("id"))
				.put("user_id", g.optString("user_id"))
				.put("gallery_thumb_img", Backend.enc(g.optString("thumb_img")))
				.put("gallery_big_img", Backend.enc(g.optString("big_img")))
				.put("gallery_source_img", Backend.enc(g.optString("source_img")));
	}

	private boolean gave(String source, String target) {
		return !db.where("roses", r -> r.optString("source_user_id").equals(source)
				&& r.optString("target_user_id").equals(target)).isEmpty();
	}

	private String schoolName(String schoolId) {
		JSONObject s = db.find("universities", "id", schoolId);
		return s == null ? "" : s.optString("name");
	}

	private JSONObject userRegistation(Backend.Req req) {
		if (db.find("users", "user_login_name", req.param("user_login_name")) != null) {
			return Backend.code("103");
		}
		JSONObject u = db.insert("users", Backend.obj()
				.put("user_login_name", req.param("user_login_name"))
				.put("user_login_pwd", req.param("user_login_pwd"))
				.put("nick_name", req.param("nick_name"))
				.put("from_university_id", req.param("university_id_str"))
				.put("head_photo", "").put("user_sex", "0").put("birthday", "").put("user_tel", "")
				.put("qq", "").put("weixin", "").put("signature", "")
				.put("user_fees", "0").put("user_point", "0").put("user_rosr_num", "10")
				.put("is_business", "0").put("address_id", "0").put("longitude", "0").put("latitude", "0"));
		return Backend.ok(Backend.obj().put("user_id", u.optString("id")));
	}

	private JSONObject editLoginPwd(Backend.Req req) throws JSONException {
		JSONObject u = db.find("users", "id", req.param("userid_str"));
		if (u == null || !u.optString("user_login_pwd").equals(req.param("old_login_pwd"))) {
			return Backend.code("101");
		}
		u.put("user_login_pwd", req.param("user_login_pwd"));
		return Backend.code("100");
	}

	/** Sends the password back: it goes to the "mails" table, this stand-in's outbox. */
	private JSONObject getPwd(Backend.Req req) {
		JSONObject u = db.find("users", "user_login_name", req.param("Loginname"));
		if (u == null) {
			return Backend.code("101");
		}
		db.insert("mails", Backend.obj().put("to", u.optString("user_login_name"))
				.put("content", u.optString("user_login_pwd")).put("add_time", now()));
		return Backend.code("100");
	}

	private JSONObject updateLoandLa(Backend.Req req) throws JSONException {
		JSONObject u = db.find("users", "id", req.param("user_id"));
		if (u == null) {
			return Backend.code("101");
		}
		u.put("longitude", req.param("lo_str")).put("latitude", req.param("la_str"));
		return Backend.code("100");
	}

	private JSONObject editUserInfo(Backend.Req req) throws JSONException {
		JSONObject u = db.find("users", "id", req.param("user_id_str"));
		if (u == null) {
			return Backend.code("101");
		}
		String birthday = dec(req.param("birthday_str"));
		if (!birthday.isEmpty()) {
			u.put("birthday", birthday);
		}
		u.put("nick_name", dec(req.param("nick_name")))
				.put("signature", dec(req.param("signature")))
				.put("user_sex", req.param("user_sex_str"))
				.put("user_tel", req.param("user_tel"))
				.put("qq", req.param("qq"))
				.put("weixin", req.param("wei_xin"));
		if (coord(req.param("logitude_str")) != 0 && coord(req.param("latitude_str")) != 0) {
			u.put("longitude", req.param("logitude_str")).put("latitude", req.param("latitude_str"));
		}
		return Backend.code("100");
	}

	private JSONObject editHeadPhoto(Backend.Req req) throws JSONException {
		JSONObject u = db.find("users", "id", req.param("userid_str"));
		if (u == null) {
			return Backend.code("101");
		}
		u.put("head_photo", req.param("head_photo"));
		return Backend.code("100");
	}

	private JSONObject addUserGallery(Backend.Req req) {
		if (db.find("users", "id", req.param("user_id_str")) == null) {
			return Backend.code("101");
		}
		JSONObject g = db.insert("gallery", Backend.obj()
				.put("user_id", req.param("user_id_str"))
				.put("thumb_img", dec(req.param("thumb_img_str")))
				.put("big_img", dec(req.param("big_img_str")))
				.put("source_img", dec(req.param("source_img_str"))));
		return Backend.ok(Backend.obj().put("gallery_id", g.optString("id")));
	}

	private JSONObject deleteUserGallery(Backend.Req req) {
		String id = req.param("user_gallery_id");
		return Backend.code(db.delete("gallery", g -> g.optString("id").equals(id)) > 0 ? "100" : "101");
	}

	/** Classmates of a school but the viewer, by sex and nick name, nearest first when the viewer's place is known. */
	private JSONObject getUserList(Backend.Req req) {
		String school = req.param("from_university_id");
		String sex = req.param("user_sex");
		String viewer = req.param("user_id");
		String key = dec(req.param("key_word"));
		double lo = coord(req.param("lo_str"));
		double la = coord(req.param("la_str"));
		List<JSONObject> users = db.where("users", u -> u.optString("from_university_id").equals(school)
				&& !u.optString("id").equals(viewer)
				&& (sex.equals("2") || u.optString("user_sex").equals(sex))
				&& u.optString("nick_name").contains(key));
		if (lo != 0 && la != 0) {
			users.sort(Comparator.comparingLong(u -> {
				String d = distance(u, lo, la);
				return d.isEmpty() ? Long.MAX_VALUE : Long.parseLong(d);
			}));
		}
		List<Backend.Obj> rows = users.stream().map(u -> {
			String id = u.optString("id");
			return Backend.obj()
					.put("user_id", id)
					.put("nick_name", Backend.enc(u.optString("nick_name")))
					.put("distance", distance(u, lo, la))
					.put("age", Backend.enc(age(u.optString("birthday"))))
					.put("user_rose_num", Backend.enc(u.optString("user_rosr_num")))
					.put("user_cp", Backend.enc(String.valueOf(db.where("gallery", g -> g.optString("user_id").equals(id)).size())))
					.put("university_name", Backend.enc(schoolName(u.optString("from_university_id"))))
					.put("head_photo", Backend.enc(u.optString("head_photo")));
		}).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	/** Metres between the user's stored place and (lo, la); "" when either is unknown. */
	private static String distance(JSONObject u, double lo, double la) {
		double ulo = coord(u.optString("longitude"));
		double ula = coord(u.optString("latitude"));
		if (lo == 0 || la == 0 || ulo == 0 || ula == 0) {
			return "";
		}
		double dLa = Math.toRadians(ula - la);
		double dLo = Math.toRadians(ulo - lo);
		double a = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(ula)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
	}

	private static double coord(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String age(String birthday) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
		} catch (Exception e) {
			return "";
		}
	}

	/** Gives roses from the source's balance to the target; tells whether the target has given the source any. */
	private JSONObject addUserGivenRecord(Backend.Req req) throws JSONException {
		String source = req.param("source_user_id_str");
		String target = req.param("target_user_id_str");
		int num = req.intParam("given_num_str", 0);
		JSONObject from = db.find("users", "id", source);
		JSONObject to = db.find("users", "id", target);
		if (from == null || to == null || num <= 0) {
			return Backend.code("101");
		}
		int balance = Integer.parseInt(from.optString("user_rosr_num", "0"));
		if (balance < num) {
			return Backend.code("103");
		}
		from.put("user_rosr_num", String.valueOf(balance - num));
		to.put("user_rosr_num", String.valueOf(Integer.parseInt(to.optString("user_rosr_num", "0")) + num));
		db.insert("roses", Backend.obj().put("source_user_id", source).put("target_user_id", target)
				.put("give_num", String.valueOf(num)).put("give_time", now()));
		db.insert("messages", Backend.obj().put("type", "2").put("user_id", target).put("system_id", "0")
				.put("title", from.optString("nick_name") + "送给你" + num + "朵玫瑰"));
		return Backend.code("100").put("resulet", Backend.obj().put("has_record", gave(target, source) ? "1" : "0"));
	}

	/** Type "1": roses the user received; "2": roses the user gave. Each row names the other party. */
	private JSONObject getRoseRecord(Backend.Req req) {
		String user = req.param("user_id");
		boolean received = req.param("type_str").equals("1");
		List<JSONObject> records = db.where("roses", r -> r.optString(received ? "target_user_id" : "source_user_id").equals(user));
		records.sort(Comparator.comparing((JSONObject r) -> r.optString("give_time"))
				.thenComparingInt(r -> Integer.parseInt(r.optString("id"))).reversed());
		List<Backend.Obj> rows = records.stream().map(r -> {
			String other = r.optString(received ? "source_user_id" : "target_user_id");
			JSONObject u = db.find("users", "id", other);
			return Backend.obj()
					.put("user_id", other)
					.put("user_nick_name", Backend.enc(u == null ? "" : u.optString("nick_name")))
					.put("user_head_photo", Backend.enc(u == null ? "" : u.optString("head_photo")))
					.put("give_num", r.optString("give_num"))
					.put("give_time", Backend.enc(r.optString("give_time")));
		}).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	private JSONObject addUserFeedBack(Backend.Req req) {
		db.insert("feedback", Backend.obj().put("user_id", req.param("user_id"))
				.put("content", req.param("content")).put("add_time", now()));
		return Backend.code("100");
	}

	/** The newest version row of the asked category. */
	private JSONObject getVersion(Backend.Req req) {
		List<JSONObject> rows = db.where("version", v -> v.optString("category").equals(req.param("category_str")));
		if (rows.isEmpty()) {
			return Backend.code("101");
		}
		JSONObject v = rows.get(rows.size() - 1);
		return Backend.ok(Backend.obj()
				.put("edit_name", Backend.enc(v.optString("version")))
				.put("edition_num", v.optString("edition_num"))
				.put("address", Backend.enc(Backend.enc(v.optString("address")))));
	}

	/** Messages to everyone and to the user, newer than message_id, newest first. */
	private JSONObject getNoReadMassage(Backend.Req req) {
		String user = req.param("user_id");
		int last = req.intParam("message_id", 0);
		List<JSONObject> messages = db.where("messages", m -> (m.optString("user_id").equals("0") || m.optString("user_id").equals(user))
				&& Integer.parseInt(m.optString("id")) > last);
		messages.sort(Comparator.comparingInt((JSONObject m) -> Integer.parseInt(m.optString("id"))).reversed());
		JSONArray rows = new JSONArray();
		for (JSONObject m : messages) {
			rows.put(Backend.obj()
					.put("message_id", m.optString("id"))
					.put("type", m.optString("type"))
					.put("system_id", m.optString("system_id"))
					.put("title", Backend.enc(m.optString("title"))));
		}
		return (rows.length() == 0 ? Backend.code("101") : Backend.code("100")).put("result", rows);
	}

	private JSONObject getSystemInfoModel(Backend.Req req) {
		JSONObject s = db.find("system_info", "id", req.param("system_id"));
		if (s == null) {
			return Backend.code("101").put("result", Backend.obj());
		}
		return Backend.ok(Backend.obj()
				.put("system_id", s.optString("id"))
				.put("title", Backend.enc(s.optString("title")))
				.put("content", Backend.enc(s.optString("content"))));
	}

	/** A parameter the app URL-encodes itself. */
	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
