/*
 * Part of the stand-in backend (stubs/server), not the real server: schools and what they hold
 * (/University/*, /UniversitySurrounding/*, /Tourist/*). Tables (seed/school.json): "universities"
 * (name, first_spell, desc HTML), "buildings" (university_id, name, latitude, longitude),
 * "departments" (university_id, name, desc), "professionals" (university_id, department_id, name,
 * desc), "communities" (university_id, name, desc), "surroundings" (university_id, class_id,
 * show_type, title, content, img, desc), "tourist_spots" (university_id, title, thumb_img,
 * ticket_price, intro).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class SchoolApi implements Backend.Api {

	private Db db;

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/University/GetUniversityList", this::getUniversityList);
		b.route("/University/GetUniverSityMode", this::getUniversityMode);
		b.route("/University/GetUniversityBuildinglist", this::getBuildingList);
		b.route("/University/GetDeparmentList", this::getDepartmentList);
		b.route("/University/GetDepartmentMode", this::getDepartmentMode);
		b.route("/University/GetProfessionalList", this::getProfessionalList);
		b.route("/University/GetProfessionalMode", this::getProfessionalMode);
		b.route("/University/GetCommunityList", this::getCommunityList);
		b.route("/University/GetCommunityMode", this::getCommunityMode);
		b.route("/UniversitySurrounding/SurroundingList", this::getSurroundingList);
		b.route("/UniversitySurrounding/Details", this::getSurroundingDetails);
		b.route("/Tourist/GetTouristList", this::getTouristList);
		b.route("/Tourist/GetTouristModel", this::getTouristModel);
	}

	private JSONObject getUniversityList(Backend.Req req) {
		List<Backend.Obj> rows = db.table("universities").stream().map(u -> Backend.obj()
				.put("university_id", u.optString("id"))
				.put("university_name", Backend.enc(u.optString("name")))
				.put("university_first_spell", u.optString("first_spell"))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("pagesize_str", 30));
	}

	/** The description is decoded twice by the app. */
	private JSONObject getUniversityMode(Backend.Req req) {
		JSONObject u = db.find("universities", "id", req.param("university_id_str"));
		if (u == null) {
			return Backend.code("101").put("result", Backend.obj());
		}
		return Backend.ok(Backend.obj()
				.put("university_id", u.optString("id"))
				.put("university_name", Backend.enc(u.optString("name")))
				.put("universuty_desc", Backend.enc(Backend.enc(u.optString("desc")))));
	}

	private JSONObject getBuildingList(Backend.Req req) {
		String school = req.param("university_id");
		String key = req.param("key_word");
		List<Backend.Obj> rows = db.where("buildings", r -> r.optString("university_id").equals(school)
				&& r.optString("name").contains(key)).stream().map(r -> Backend.obj()
				.put("university_building_id", r.optString("id"))
				.put("university_building_name", Backend.enc(r.optString("name")))
				.put("latitude", r.optString("latitude"))
				.put("longitude", r.optString("longitude"))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	/** The same departments for both type_str values (department information, or the way to the majors). */
	private JSONObject getDepartmentList(Backend.Req req) {
		String school = req.param("university_id_str");
		List<Backend.Obj> rows = db.where("departments", r -> r.optString("university_id").equals(school))
				.stream().map(r -> Backend.obj()
				.put("department_id", r.optString("id"))
				.put("department_name", Backend.enc(r.optString("name")))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("pagesize_str", 30));
	}

	private JSONObject getDepartmentMode(Backend.Req req) {
		return desc("departments", req.param("Department_id_str"), "department");
	}

	private JSONObject getProfessionalList(Backend.Req req) {
		String school = req.param("university_id_str");
		String department = req.param("department_id_str");
		String key = req.param("key_word");
		List<Backend.Obj> rows = db.where("professionals", r -> r.optString("university_id").equals(school)
				&& (department.isEmpty() || r.optString("department_id").equals(department))
				&& r.optString("name").contains(key)).stream().map(r -> Backend.obj()
				.put("professional_id", Backend.enc(r.optString("id")))
				.put("professional_name", Backend.enc(r.optString("name")))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("pagesize_str", 30));
	}

	private JSONObject getProfessionalMode(Backend.Req req) {
		return desc("professionals", req.param("professional_id_str"), "professional");
	}

	private JSONObject getCommunityList(Backend.Req req) {
		String school = req.param("university_id_str");
		String key = req.param("key_word");
		List<Backend.Obj> rows = db.where("communities", r -> r.optString("university_id").equals(school)
				&& r.optString("name").contains(key)).stream().map(r -> Backend.obj()
				.put("community_id", Backend.enc(r.optString("id")))
				.put("community_name", Backend.enc(r.optString("name")))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("pagesize_str", 30));
	}

	private JSONObject getCommunityMode(Backend.Req req) {
		return desc("communities", req.param("community_id_str"), "community");
	}

	/** {"result":{"<prefix>_id", "<prefix>_name", "<prefix>_desc"}} of one row. */
	private JSONObject desc(String table, String id, String prefix) {
		JSONObject r = db.find(table, "id", id);
		if (r == null) {
			return Backend.code("101").put("result", Backend.obj());
		}
		return Backend.ok(Backend.obj()
				.put(prefix + "_id", r.optString("id"))
				.put(prefix + "_name", Backend.enc(r.optString("name")))
				.put(prefix + "_desc", Backend.enc(r.optString("desc"))));
	}

	/** Rows under "Result" (capital R), as TrafficActivity reads them. */
	private JSONObject getSurroundingList(Backend.Req req) {
		String school = req.param("university_id");
		String classId = req.param("class_id");
		String showType = req.param("show_type");
		List<Backend.Obj> rows = db.where("surroundings", r -> r.optString("university_id").equals(school)
				&& r.optString("class_id").equals(classId) && r.optString("show_type").equals(showType))
				.stream().map(r -> Backend.obj()
				.put("id", r.optString("id"))
				.put("title", Backend.enc(r.optString("title")))
				.put("content", Backend.enc(r.optString("content")))
				.put("img", Backend.enc(r.optString("img")))
				.put("class_id", r.optString("class_id"))).toList();
		JSONArray page = Backend.page(rows, req.intParam("page_str", 1), req.intParam("page_size", 30));
		return Backend.code(page.length() == 0 ? "101" : "100").put("Result", page);
	}

	/** The description under "Result_model", decoded once by the app. */
	private JSONObject getSurroundingDetails(Backend.Req req) {
		JSONObject r = db.find("surroundings", "id", req.param("id_str"));
		if (r == null) {
			return Backend.code("101").put("Result_model", Backend.obj());
		}
		return Backend.code("100").put("Result_model", Backend.obj()
				.put("id", r.optString("id"))
				.put("title", Backend.enc(r.optString("title")))
				.put("desc", Backend.enc(r.optString("desc"))));
	}

	private JSONObject getTouristList(Backend.Req req) {
		String school = req.param("university_id");
		String key = req.param("key_word");
		List<Backend.Obj> rows = db.where("tourist_spots", r -> r.optString("university_id").equals(school)
				&& r.optString("title").contains(key)).stream().map(r -> Backend.obj()
				.put("tourist_id", r.optString("id"))
				.put("tourist_title", Backend.enc(r.optString("title")))
				.put("tourist_thumb_img", Backend.enc(r.optString("thumb_img")))
				.put("ticket_price", r.optString("ticket_price"))).toList();
		return Backend.pageReply(rows, req.intParam("page_str", 1), req.intParam("pagesize_str", 30));
	}

	/** The introduction is decoded twice by the app. */
	private JSONObject getTouristModel(Backend.Req req) {
		JSONObject r = db.find("tourist_spots", "id", req.param("tourist_id_str"));
		if (r == null) {
			return Backend.code("101").put("result", Backend.obj());
		}
		return Backend.ok(Backend.obj()
				.put("tourist_id", r.optString("id"))
				.put("tourist_title", Backend.enc(r.optString("title")))
				.put("tourist_intro", Backend.enc(Backend.enc(r.optString("intro")))));
	}
}
