/*
 * Part of the stand-in backend (stubs/server), not the real server: the forum (/Forum/*).
 * Tables (seed/forum.json): "forum_sections" (university_id, name, is_can_to_mall, moderator),
 * "forum_posts" (section_id, user_id, title, content HTML, photo = comma-joined absolute URLs,
 * publish_time), "forum_threads" (post_id, user_id, content, publish_time). A post's reply count
 * is the number of its threads.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ForumApi implements Backend.Api {

	private Db db;

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/Forum/GetForumSectionList", this::getForumSectionList);
		b.route("/Forum/GetForumPostList", this::getForumPostList);
		b.route("/Forum/GetForumPostInfo", this::getForumPostInfo);
		b.route("/Forum/GetForumThreadList", this::getForumThreadList);
		b.route("/Forum/AddForumThread", this::addForumThread);
		b.route("/Forum/AddForumPost", this::addForumPost);
	}

	private JSONObject getForumSectionList(Backend.Req req) throws Exception {
		String schoolId = req.param("university_id");
		JSONArray out = new JSONArray();
		for (JSONObject s : db.where("forum_sections", s -> s.optString("university_id").equals(schoolId))) {
			out.put(new JSONObject()
					.put("forum_section_id", s.optString("id"))
					.put("forum_section_name", Backend.enc(s.optString("name")))
					.put("is_can_to_mall", s.optString("is_can_to_mall", "0"))
					.put("moderator", s.optString("moderator")));
		}
		return out.length() == 0 ? Backend.code("101").put("result", out) : Backend.ok(out);
	}

	/** Posts of a section ("0" = every section), of one author when user_id is given; newest first. */
	private JSONObject getForumPostList(Backend.Req req) throws Exception {
		String sectionId = req.param("section_id");
		String userId = req.param("user_id");
		List<JSONObject> rows = db.where("forum_posts", p -> (sectionId.equals("0") || p.optString("section_id").equals(sectionId))
				&& (userId.isEmpty() || p.optString("user_id").equals(userId)));
		rows.sort(Comparator.comparingInt((JSONObject p) -> Integer.parseInt(p.optString("id"))).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : rows) {
			out.add(new JSONObject()
					.put("forum_post_id", p.optString("id"))
					.put("forum_post_title", Backend.enc(p.optString("title")))
					.put("photo", Backend.enc(p.optString("photo")))
					.put("thread_count", threadCount(p))
					.put("publish_time", Backend.enc(p.optString("publish_time")))
					.put("forum_section_id", p.optString("section_id"))
					.put("user_id", p.optString("user_id")));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	/** The post, keys in the order DataManage.bbsDetail reads them. */
	private JSONObject getForumPostInfo(Backend.Req req) throws Exception {
		JSONObject p = db.find("forum_posts", "id", req.param("forum_post_id"));
		if (p == null) {
			return Backend.code("101").put("result", new JSONObject());
		}
		JSONObject u = db.find("users", "id", p.optString("user_id"));
		return Backend.ok(new JSONObject()
				.put("forum_post_id", p.optString("id"))
				.put("forum_post_title", Backend.enc(p.optString("title")))
				.put("publish_time", Backend.enc(p.optString("publish_time")))
				.put("user_id", p.optString("user_id"))
				.put("thread_count", threadCount(p))
				.put("forum_post_content", Backend.enc(p.optString("content")))
				.put("section_id", p.optString("section_id"))
				.put("user_nick_name", Backend.enc(u == null ? "" : u.optString("nick_name"))));
	}

	/** Replies of a post, oldest first, with each author's current nick name and head photo. */
	private JSONObject getForumThreadList(Backend.Req req) throws Exception {
		String postId = req.param("forum_post_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : db.where("forum_threads", t -> t.optString("post_id").equals(postId))) {
			JSONObject u = db.find("users", "id", t.optString("user_id"));
			out.add(new JSONObject()
					.put("forum_thread_id", t.optString("id"))
					.put("forum_thread_content", Backend.enc(t.optString("content")))
					.put("publish_time", Backend.enc(t.optString("publish_time")))
					.put("user_id", t.optString("user_id"))
					.put("forum_post_id", postId)
					.put("nick_name", Backend.enc(u == null ? "" : u.optString("nick_name")))
					.put("head_photo", Backend.enc(u == null ? "" : u.optString("head_photo"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	private JSONObject addForumThread(Backend.Req req) throws Exception {
		if (db.find("forum_posts", "id", req.param("forum_post_id")) == null) {
			return Backend.code("101");
		}
		db.insert("forum_threads", new JSONObject()
				.put("post_id", req.param("forum_post_id"))
				.put("user_id", req.param("user_id"))
				.put("content", req.param("forum_thread_content"))
				.put("publish_time", now()));
		return Backend.code("100");
	}

	/** 103 when the section already has a post of that title; 101 for an unknown section. */
	private JSONObject addForumPost(Backend.Req req) throws Exception {
		String sectionId = req.param("section_id");
		String title = req.param("forum_post_title");
		synchronized (db) {
			if (db.find("forum_sections", "id", sectionId) == null) {
				return Backend.code("101");
			}
			if (!db.where("forum_posts", p -> p.optString("section_id").equals(sectionId)
					&& p.optString("title").equals(title)).isEmpty()) {
				return Backend.code("103");
			}
			db.insert("forum_posts", new JSONObject()
					.put("section_id", sectionId)
					.put("user_id", req.param("user_id"))
					.put("title", title)
					.put("content", req.param("forum_post_content"))
					.put("photo", req.param("photo"))
					.put("publish_time", now()));
		}
		return Backend.code("100");
	}

	private String threadCount(JSONObject post) {
		return String.valueOf(db.where("forum_threads", t -> t.optString("post_id").equals(post.optString("id"))).size());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
