/*
 * Part of the stand-in backend (stubs/server), not the real server: news, learning classes,
 * sign-ups, tickets and comments (/NewsInfo/*). Tables (seed/news.json): "news" (title, intro,
 * content HTML, class_id, university_id, learning_class_id, thumb_img, publish_time, is_top,
 * is_ticket, ticket_num = tickets left), "learning_classes" (name), "news_regists" (news_id,
 * user_id, name, sex, contact, regist_time), "tickets" (news_id, user_id, add_time),
 * "news_comments" (news_id, user_id, university_id, content, publish_time).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NewsApi implements Backend.Api {

	private Db db;

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/NewsInfo/GetNewsInfoList", this::getNewsInfoList);
		b.route("/NewsInfo/GetList", this::getList);
		b.route("/NewsInfo/GetNewsInfo", this::getNewsInfo);
		b.route("/NewsInfo/AddNewsRegistInfo", this::addNewsRegistInfo);
		b.route("/NewsInfo/DeleteNewsRegistInfo", this::deleteNewsRegistInfo);
		b.route("/NewsInfo/GetNewsRegistList", this::getNewsRegistList);
		b.route("/NewsInfo/AddTicketInfo", this::addTicketInfo);
		b.route("/NewsInfo/GetMyTicketList", this::getMyTicketList);
		b.route("/NewsInfo/GetNewsCommentList", this::getNewsCommentList);
		b.route("/NewsInfo/AddNewsComment", this::addNewsComment);
	}

	/** News of one class for a school, newest first; page 1 of class 1 also carries the banner items. */
	private JSONObject getNewsInfoList(Backend.Req req) throws Exception {
		String classId = req.param("newsclass_id");
		String schoolId = req.param("university_id");
		String learning = req.param("learning_class_id");
		List<JSONObject> rows = newest(db.where("news", n -> n.optString("class_id").equals(classId)
				&& n.optString("university_id").equals(schoolId)
				&& (learning.isEmpty() || n.optString("learning_class_id").equals(learning))), "publish_time");
		List<JSONObject> out = new ArrayList<>();
		JSONArray top = new JSONArray();
		for (JSONObject n : rows) {
			JSONObject item = new JSONObject()
					.put("NewsID", n.optString("id"))
					.put("NewsTitle", Backend.enc(n.optString("title")))
					.put("NewsThumbImg", Backend.enc(n.optString("thumb_img")))
					.put("PublishTime", Backend.enc(n.optString("publish_time")))
					.put("NewsClassID", n.optString("class_id"))
					.put("UniversityID", n.optString("university_id"))
					.put("news_intro", Backend.enc(n.optString("intro")));
			out.add(item);
			if (n.optString("is_top").equals("1")) {
				top.put(item);
			}
		}
		int page = req.intParam("page_str", 1);
		JSONObject reply = Backend.pageReply(out, page, req.intParam("page_size", 30));
		if (classId.equals("1") && page == 1) {
			reply.put("topcode", top.length() == 0 ? "101" : "100").put("topnews", top);
		}
		return reply;
	}

	private JSONObject getList(Backend.Req req) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : db.table("learning_classes")) {
			out.put(new JSONObject().put("class_id", c.optString("id")).put("class_name", Backend.enc(c.optString("name"))));
		}
		return out.length() == 0 ? Backend.code("101").put("result", out) : Backend.ok(out);
	}

	/** One item with this user's flag: IsRegist is "1" when the user signed up for it or holds a ticket of it. */
	private JSONObject getNewsInfo(Backend.Req req) throws Exception {
		JSONObject n = db.find("news", "id", req.param("news_id"));
		if (n == null) {
			return Backend.code("101").put("result", new JSONObject());
		}
		String newsId = n.optString("id");
		String userId = req.param("user_id");
		boolean regist = !db.where("news_regists", r -> r.optString("news_id").equals(newsId)
				&& r.optString("user_id").equals(userId)).isEmpty()
				|| !db.where("tickets", t -> t.optString("news_id").equals(newsId)
						&& t.optString("user_id").equals(userId)).isEmpty();
		return Backend.ok(new JSONObject()
				.put("NewsID", newsId)
				.put("NewsTitle", Backend.enc(n.optString("title")))
				.put("NewsDesc", Backend.enc(n.optString("content")))
				.put("NewsIntro", Backend.enc(n.optString("intro")))
				.put("IsRegist", regist ? "1" : "0")
				.put("is_ticket", n.optString("is_ticket", "0"))
				.put("ticket_num", n.optString("ticket_num", "0")));
	}

	/** A second sign-up of the same user for the same item fails. */
	private JSONObject addNewsRegistInfo(Backend.Req req) throws Exception {
		String newsId = req.param("news_id");
		String userId = req.param("user_id");
		synchronized (db) {
			if (db.find("news", "id", newsId) == null || !db.where("news_regists", r -> r.optString("news_id").equals(newsId)
					&& r.optString("user_id").equals(userId)).isEmpty()) {
				return Backend.code("101");
			}
			db.insert("news_regists", new JSONObject()
					.put("news_id", newsId)
					.put("user_id", userId)
					.put("name", req.param("newsregist_name"))
					.put("sex", req.param("newsregist_sex"))
					.put("contact", req.param("newsregist_contactinfo"))
					.put("regist_time", now()));
		}
		return Backend.code("100");
	}

	private JSONObject deleteNewsRegistInfo(Backend.Req req) throws Exception {
		String newsId = req.param("news_id");
		String userId = req.param("user_id");
		int n = db.delete("news_regists", r -> r.optString("news_id").equals(newsId)
				&& r.optString("user_id").equals(userId));
		return Backend.code(n > 0 ? "100" : "101");
	}

	private JSONObject getNewsRegistList(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : newest(db.where("news_regists", r -> r.optString("user_id").equals(userId)), "regist_time")) {
			JSONObject n = db.find("news", "id", r.optString("news_id"));
			out.add(new JSONObject()
					.put("news_regist_id", r.optString("id"))
					.put("news_regist_time", Backend.enc(r.optString("regist_time")))
					.put("user_id", userId)
					.put("news_id", n.optString("id"))
					.put("news_title", Backend.enc(n.optString("title")))
					.put("news_intro", Backend.enc(n.optString("intro")))
					.put("news_class_id", n.optString("class_id"))
					.put("new_thumb_img", Backend.enc(n.optString("thumb_img"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	/** 103 when the user already holds a ticket, 105 when none are left, else takes one. */
	private JSONObject addTicketInfo(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		synchronized (db) {
			JSONObject n = db.find("news", "id", req.param("news_id"));
			if (n == null || !n.optString("is_ticket").equals("1")) {
				return Backend.code("101");
			}
			String newsId = n.optString("id");
			if (!db.where("tickets", t -> t.optString("news_id").equals(newsId)
					&& t.optString("user_id").equals(userId)).isEmpty()) {
				return Backend.code("103");
			}
			int left = Integer.parseInt(n.optString("ticket_num", "0"));
			if (left <= 0) {
				return Backend.code("105");
			}
			n.put("ticket_num", String.valueOf(left - 1));
			db.insert("tickets", new JSONObject().put("news_id", newsId).put("user_id", userId).put("add_time", now()));
		}
		return Backend.code("100");
	}

	private JSONObject getMyTicketList(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : newest(db.where("tickets", t -> t.optString("user_id").equals(userId)), "add_time")) {
			JSONObject n = db.find("news", "id", t.optString("news_id"));
			out.add(new JSONObject()
					.put("add_time", Backend.enc(t.optString("add_time")))
					.put("news_id", n.optString("id"))
					.put("news_title", Backend.enc(n.optString("title")))
					.put("news_class_id", n.optString("class_id"))
					.put("new_thumb_img", Backend.enc(n.optString("thumb_img"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	/** Comments of an item, newest first, with each author's current nick name. */
	private JSONObject getNewsCommentList(Backend.Req req) throws Exception {
		String newsId = req.param("news_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : newest(db.where("news_comments", c -> c.optString("news_id").equals(newsId)), "publish_time")) {
			JSONObject u = db.find("users", "id", c.optString("user_id"));
			out.add(new JSONObject()
					.put("CommentID", c.optString("id"))
					.put("CommentContent", Backend.enc(c.optString("content")))
					.put("PublishTime", Backend.enc(c.optString("publish_time")))
					.put("UserID", c.optString("user_id"))
					.put("NewsID", newsId)
					.put("UniversityID", c.optString("university_id"))
					.put("nike_name", Backend.enc(u == null ? "" : u.optString("nick_name"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	private JSONObject addNewsComment(Backend.Req req) throws Exception {
		if (db.find("news", "id", req.param("news_id")) == null) {
			return Backend.code("101");
		}
		db.insert("news_comments", new JSONObject()
				.put("news_id", req.param("news_id"))
				.put("user_id", req.param("user_id"))
				.put("university_id", req.param("university_id"))
				.put("content", req.param("comment_content"))
				.put("publish_time", now()));
		return Backend.code("100");
	}

	/** Rows sorted by the time field, newest first; the later id first on equal times. */
	private static List<JSONObject> newest(List<JSONObject> rows, String timeField) {
		rows.sort(Comparator.comparing((JSONObject r) -> r.optString(timeField))
				.thenComparingInt(r -> Integer.parseInt(r.optString("id"))).reversed());
		return rows;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
