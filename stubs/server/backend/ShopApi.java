/*
 * Part of the stand-in backend (stubs/server), not the real server: goods, cart, delivery
 * addresses, orders and shop applications (/Goods/*, /ShopCart/*, /UserReceiveAddress/*,
 * /Order/*, /Business/*). Tables (seed/shop.json): "goods_classes" (type_id, name), "goods"
 * (type_id, class_id, university_id, business_id = the seller's user id, name, price, vist_value,
 * top_value, thumb_img, big_img, source_img, spec, desc HTML), "businesses" (user_id,
 * business_name, tel, license, desc, address, status "0" under review / "1" approved / "2" not
 * approved), "shop_carts", "addresses", "orders", "order_goods". A user's default address is
 * address_id of its row in "users".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApi implements Backend.Api {

	private Db db;

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/Goods/GetGoodsInfoList", this::getGoodsInfoList);
		b.route("/Goods/GetGoodsClassList", this::getGoodsClassList);
		b.route("/Goods/GetGoodsModel", this::getGoodsModel);
		b.route("/ShopCart/AddShopCart", this::addShopCart);
		b.route("/ShopCart/GetList", this::getCartList);
		b.route("/ShopCart/DeleteShopCart", this::deleteShopCart);
		b.route("/UserReceiveAddress/GetAddressList", this::getAddressList);
		b.route("/UserReceiveAddress/AddAddress", this::addAddress);
		b.route("/UserReceiveAddress/EditAddress", this::editAddress);
		b.route("/UserReceiveAddress/DeleteUserAddress", this::deleteUserAddress);
		b.route("/UserReceiveAddress/GetAddressModel", this::getAddressModel);
		b.route("/UserReceiveAddress/SetAddress", this::setAddress);
		b.route("/Order/AddOrder", this::addOrder);
		b.route("/Order/GetOrderList", this::getOrderList);
		b.route("/Order/GetOrderGoodsList", this::getOrderGoodsList);
		b.route("/Order/UpdateOrderState", this::updateOrderState);
		b.route("/Order/Delete", this::deleteOrder);
		b.route("/Business/AddBusiness", this::addBusiness);
	}

	// ---- goods ----

	/** order_str, the index in R.array.order_list: "0" recommended (top_value), "1" most visited, "2" price low to high, "3" price high to low. */
	private JSONObject getGoodsInfoList(Backend.Req req) throws Exception {
		String typeId = req.param("goods_type_id");
		String classId = req.param("goods_class_id");
		String schoolId = req.param("university_id");
		List<JSONObject> rows = db.where("goods", g -> g.optString("type_id").equals(typeId)
				&& g.optString("university_id").equals(schoolId)
				&& (classId.isEmpty() || classId.equals("0") || g.optString("class_id").equals(classId)));
		Comparator<JSONObject> byId = Comparator.comparingInt(g -> Integer.parseInt(g.optString("id")));
		Comparator<JSONObject> byPrice = Comparator.comparing(g -> new BigDecimal(g.optString("price")));
		switch (req.param("order_str")) {
		case "2":
			rows.sort(byPrice.thenComparing(byId));
			break;
		case "3":
			rows.sort(byPrice.reversed().thenComparing(byId));
			break;
		case "1":
			rows.sort(Comparator.comparingInt((JSONObject g) -> Integer.parseInt(g.optString("vist_value", "0"))).reversed()
					.thenComparing(byId));
			break;
		default:
			rows.sort(Comparator.comparingInt((JSONObject g) -> Integer.parseInt(g.optString("top_value", "0"))).reversed()
					.thenComparing(byId));
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : rows) {
			JSONObject c = db.find("goods_classes", "id", g.optString("class_id"));
			out.add(new JSONObject()
					.put("goods_id", g.optString("id"))
					.put("goods_name", Backend.enc(g.optString("name")))
					.put("goods_class_id", g.optString("class_id"))
					.put("goods_class_name", Backend.enc(c == null ? "" : c.optString("name")))
					.put("goods_type_id", g.optString("type_id"))
					.put("goods_price", g.optString("price"))
					.put("vist_value", g.optString("vist_value", "0"))
					.put("top_value", g.optString("top_value", "0"))
					.put("business_id", g.optString("business_id"))
					.put("business_name", Backend.enc(businessName(g.optString("business_id"))))
					.put("goods_thumb_img", Backend.enc(g.optString("thumb_img"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	private JSONObject getGoodsClassList(Backend.Req req) throws Exception {
		String typeId = req.param("goods_type_id_str");
		JSONArray out = new JSONArray();
		for (JSONObject c : db.where("goods_classes", c -> c.optString("type_id").equals(typeId))) {
			out.put(new JSONObject()
					.put("goods_class_id", c.optString("id"))
					.put("goods_class_name", Backend.enc(c.optString("name")))
					.put("goods_type_id", typeId));
		}
		return out.length() == 0 ? Backend.code("101").put("result", out) : Backend.ok(out);
	}

	/** The detail; each view counts as a visit. Spec and description are encoded twice, as the app decodes them twice. */
	private JSONObject getGoodsModel(Backend.Req req) throws Exception {
		JSONObject g = db.find("goods", "id", req.param("goods_id_str"));
		if (g == null) {
			return Backend.code("101").put("result", new JSONObject());
		}
		synchronized (db) {
			g.put("vist_value", String.valueOf(Integer.parseInt(g.optString("vist_value", "0")) + 1));
		}
		return Backend.ok(new JSONObject()
				.put("goods_id", g.optString("id"))
				.put("goods_spec", Backend.enc(Backend.enc(g.optString("spec"))))
				.put("goods_thumb_img", Backend.enc(g.optString("thumb_img")))
				.put("goods_big_img", Backend.enc(g.optString("big_img")))
				.put("goods_source_img", g.optString("source_img"))
				.put("goods_desc", Backend.enc(Backend.enc(g.optString("desc")))));
	}

	// ---- cart ----

	/** A second add of the same goods raises the quantity of the row already in the cart. */
	private JSONObject addShopCart(Backend.Req req) throws Exception {
		String goodsId = req.param("goods_id");
		String userId = req.param("user_id");
		int num = req.intParam("buy_num", 0);
		if (db.find("goods", "id", goodsId) == null || num < 1) {
			return Backend.code("101");
		}
		synchronized (db) {
			List<JSONObject> rows = db.where("shop_carts", c -> c.optString("user_id").equals(userId)
					&& c.optString("goods_id").equals(goodsId));
			if (rows.isEmpty()) {
				db.insert("shop_carts", new JSONObject().put("user_id", userId).put("goods_id", goodsId)
						.put("buy_num", String.valueOf(num)));
			} else {
				JSONObject c = rows.get(0);
				c.put("buy_num", String.valueOf(Integer.parseInt(c.optString("buy_num")) + num));
			}
		}
		return Backend.code("100");
	}

	/** The user's cart under "Result", rows of one seller next to each other. */
	private JSONObject getCartList(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		Map<String, List<JSONObject>> bySeller = new LinkedHashMap<>();
		for (JSONObject c : db.where("shop_carts", c -> c.optString("user_id").equals(userId))) {
			JSONObject g = db.find("goods", "id", c.optString("goods_id"));
			BigDecimal price = new BigDecimal(g.optString("price"));
			bySeller.computeIfAbsent(g.optString("business_id"), k -> new ArrayList<>()).add(new JSONObject()
					.put("cart_id", c.optString("id"))
					.put("goods_id", g.optString("id"))
					.put("buy_price", money(price))
					.put("business_id", g.optString("business_id"))
					.put("business_name", Backend.enc(businessName(g.optString("business_id"))))
					.put("goods_name", Backend.enc(g.optString("name")))
					.put("buy_num", Backend.enc(c.optString("buy_num")))
					.put("totle_price", money(price.multiply(new BigDecimal(c.optString("buy_num")))))
					.put("goods_thumb_img", Backend.enc(g.optString("thumb_img"))));
		}
		JSONArray out = new JSONArray();
		bySeller.values().forEach(rows -> rows.forEach(out::put));
		return Backend.code(out.length() == 0 ? "101" : "100").put("Result", out);
	}

	private JSONObject deleteShopCart(Backend.Req req) throws Exception {
		String cartId = req.param("cart_id");
		return Backend.code(db.delete("shop_carts", c -> c.optString("id").equals(cartId)) > 0 ? "100" : "101");
	}

	// ---- addresses ----

	private JSONObject getAddressList(Backend.Req req) throws Exception {
		String userId = req.param("user_id_str");
		JSONArray out = new JSONArray();
		for (JSONObject a : db.where("addresses", a -> a.optString("user_id").equals(userId))) {
			out.put(new JSONObject()
					.put("address_id", a.optString("id"))
					.put("address_name", Backend.enc(a.optString("address_name")))
					.put("consigee", Backend.enc(a.optString("consigee")))
					.put("tel", Backend.enc(a.optString("tel"))));
		}
		return out.length() == 0 ? Backend.code("101").put("result", out) : Backend.ok(out);
	}

	/** A user's first address becomes the default one. */
	private JSONObject addAddress(Backend.Req req) throws Exception {
		String userId = req.param("user_id_str");
		JSONObject a = db.insert("addresses", new JSONObject()
				.put("user_id", userId)
				.put("address_name", req.param("address"))
				.put("consigee", req.param("consigee"))
				.put("tel", req.param("tel")));
		JSONObject u = db.find("users", "id", userId);
		if (u != null && db.find("addresses", "id", u.optString("address_id")) == null) {
			u.put("address_id", a.optString("id"));
		}
		return Backend.code("100");
	}

	private JSONObject editAddress(Backend.Req req) throws Exception {
		JSONObject a = db.find("addresses", "id", req.param("address_id_str"));
		if (a == null || !a.optString("user_id").equals(req.param("user_id_str"))) {
			return Backend.code("101");
		}
		a.put("address_name", req.param("address")).put("consigee", req.param("consigee")).put("tel", req.param("tel"));
		return Backend.code("100");
	}

	/** Deleting the default address leaves the user with none ("0"). */
	private JSONObject deleteUserAddress(Backend.Req req) throws Exception {
		String id = req.param("address_id_str");
		if (db.delete("addresses", a -> a.optString("id").equals(id)) == 0) {
			return Backend.code("101");
		}
		for (JSONObject u : db.where("users", u -> u.optString("address_id").equals(id))) {
			u.put("address_id", "0");
		}
		return Backend.code("100");
	}

	private JSONObject getAddressModel(Backend.Req req) throws Exception {
		JSONObject a = db.find("addresses", "id", req.param("address_id_str"));
		if (a == null) {
			return Backend.code("101");
		}
		return Backend.ok(new JSONObject()
				.put("address_id", a.optString("id"))
				.put("address_name", Backend.enc(a.optString("address_name")))
				.put("consigee", Backend.enc(a.optString("consigee")))
				.put("tel", Backend.enc(a.optString("tel"))));
	}

	private JSONObject setAddress(Backend.Req req) throws Exception {
		JSONObject u = db.find("users", "id", req.param("user_id_str"));
		JSONObject a = db.find("addresses", "id", req.param("address_id"));
		if (u == null || a == null || !a.optString("user_id").equals(u.optString("id"))) {
			return Backend.code("101");
		}
		u.put("address_id", a.optString("id"));
		return Backend.code("100");
	}

	// ---- orders ----

	/** One order per seller from the goods and quantities sent; those goods leave the user's cart. */
	private JSONObject addOrder(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		JSONObject a = db.find("addresses", "id", req.param("address_id"));
		String[] ids = req.param("goods_ids").split(",");
		String[] nums = req.param("buy_nums").split(",");
		if (a == null || ids[0].isEmpty() || ids.length != nums.length) {
			return Backend.code("101");
		}
		Map<String, List<JSONObject>> bySeller = new LinkedHashMap<>();
		for (int i = 0; i < ids.length; i++) {
			JSONObject g = db.find("goods", "id", ids[i]);
			if (g == null) {
				return Backend.code("101");
			}
			bySeller.computeIfAbsent(g.optString("business_id"), k -> new ArrayList<>()).add(new JSONObject()
					.put("goods_id", g.optString("id"))
					.put("goods_name", g.optString("name"))
					.put("buy_num", String.valueOf(Integer.parseInt(nums[i].trim())))
					.put("goods_price", g.optString("price"))
					.put("memo", g.optString("spec"))
					.put("business_id", g.optString("business_id"))
					.put("goods_thumb_img", g.optString("thumb_img")));
		}
		String time = now();
		synchronized (db) {
			for (Map.Entry<String, List<JSONObject>> e : bySeller.entrySet()) {
				BigDecimal total = BigDecimal.ZERO;
				for (JSONObject og : e.getValue()) {
					total = total.add(new BigDecimal(og.optString("goods_price")).multiply(new BigDecimal(og.optString("buy_num"))));
				}
				JSONObject o = db.insert("orders", new JSONObject()
						.put("user_id", userId)
						.put("business_id", e.getKey())
						.put("order_generate_time", time)
						.put("consignee", a.optString("consigee"))
						.put("consigee_tel", a.optString("tel"))
						.put("address", a.optString("address_name"))
						.put("address_id", a.optString("id"))
						.put("delivery_status", "0")
						.put("payable_total_fees", money(total))
						.put("shipping_id", req.param("shipping_id"))
						.put("payment_id", req.param("payment_id"))
						.put("payment_fees", req.param("payment_fees")));
				o.put("order_sn", time.replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(o.optString("id"))));
				for (JSONObject og : e.getValue()) {
					db.insert("order_goods", og.put("order_id", o.optString("id")));
				}
			}
			List<String> ordered = List.of(ids);
			db.delete("shop_carts", c -> c.optString("user_id").equals(userId) && ordered.contains(c.optString("goods_id")));
		}
		return Backend.code("100");
	}

	/** The buyer's orders (user_id) or the seller's (business_id), newest first. */
	private JSONObject getOrderList(Backend.Req req) throws Exception {
		String userId = req.param("user_id");
		String businessId = req.param("business_id");
		List<JSONObject> rows = db.where("orders", o -> !businessId.isEmpty() ? o.optString("business_id").equals(businessId)
				: !userId.isEmpty() && o.optString("user_id").equals(userId));
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString("order_generate_time"))
				.thenComparingInt(o -> Integer.parseInt(o.optString("id"))).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows) {
			out.add(new JSONObject()
					.put("order_id", o.optString("id"))
					.put("order_sn", o.optString("order_sn"))
					.put("user_id", o.optString("user_id"))
					.put("business_id", o.optString("business_id"))
					.put("order_generate_time", Backend.enc(o.optString("order_generate_time")))
					.put("consignee", Backend.enc(o.optString("consignee")))
					.put("consigee_tel", Backend.enc(o.optString("consigee_tel")))
					.put("address", Backend.enc(o.optString("address")))
					.put("delivery_status", o.optString("delivery_status"))
					.put("payable_total_fees", o.optString("payable_total_fees")));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 30));
	}

	private JSONObject getOrderGoodsList(Backend.Req req) throws Exception {
		String orderId = req.param("order_id");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject og : db.where("order_goods", og -> og.optString("order_id").equals(orderId))) {
			out.add(new JSONObject()
					.put("order_id", orderId)
					.put("goods_id", og.optString("goods_id"))
					.put("goods_name", Backend.enc(og.optString("goods_name")))
					.put("buy_num", og.optString("buy_num"))
					.put("goods_price", og.optString("goods_price"))
					.put("memo", Backend.enc(og.optString("memo")))
					.put("business_id", og.optString("business_id"))
					.put("business_name", Backend.enc(businessName(og.optString("business_id"))))
					.put("goods_thumb_img", Backend.enc(og.optString("goods_thumb_img"))));
		}
		return Backend.pageReply(out, req.intParam("page_str", 1), req.intParam("page_size", 1000));
	}

	private JSONObject updateOrderState(Backend.Req req) throws Exception {
		JSONObject o = db.find("orders", "id", req.param("order_id"));
		if (o == null) {
			return Backend.code("101");
		}
		o.put("delivery_status", req.param("delivery_status"));
		return Backend.code("100");
	}

	private JSONObject deleteOrder(Backend.Req req) throws Exception {
		String orderId = req.param("order_id");
		if (db.delete("orders", o -> o.optString("id").equals(orderId)) == 0) {
			return Backend.code("101");
		}
		db.delete("order_goods", og -> og.optString("order_id").equals(orderId));
		return Backend.code("100");
	}

	// ---- shop applications ----

	/** 105 while the user's application is under review, 103 when it was not approved, 101 for a seller already. */
	private JSONObject addBusiness(Backend.Req req) throws Exception {
		String userId = req.param("user_id_str");
		synchronized (db) {
			JSONObject b = db.find("businesses", "user_id", userId);
			if (b != null) {
				switch (b.optString("status")) {
				case "0":
					return Backend.code("105");
				case "2":
					return Backend.code("103");
				default:
					return Backend.code("101");
				}
			}
			db.insert("businesses", new JSONObject()
					.put("user_id", userId)
					.put("business_name", req.param("business_name"))
					.put("tel", req.param("business_tel"))
					.put("license", req.param("business_license"))
					.put("desc", req.param("business_desc"))
					.put("address", req.param("business_address"))
					.put("status", "0")
					.put("apply_time", now()));
		}
		return Backend.code("100");
	}

	/** A seller's shop name, from its application. */
	private String businessName(String userId) {
		JSONObject b = db.find("businesses", "user_id", userId);
		return b == null ? "" : b.optString("business_name");
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
