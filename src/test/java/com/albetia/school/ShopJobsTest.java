/*
 * Checks the goods, cart, order, address and shop-application screens end to end under
 * Robolectric. Each test starts a local Backend, routes the app through it and seeds the home
 * screen with the xyms and sscs modules. Tests reach screens by clicking through MainActivity,
 * GoodsListActivity or PersonalActivity, follow started activities with next, and poll with
 * waitFor and waitToast until server replies show up. Results are checked on screen and in
 * backend.db, so each test also proves which request the app sent. Helpers build row views
 * straight from adapters, pick from the latest popup and confirm the latest dialog.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Backend;

/** Issue 7: goods, cart, orders, addresses and shop applications, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	/**
	 * A new instance per test; its seeded data, such as three addresses and three cart rows, is
	 * what the counts in the assertions rely on.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// useAsProxy comes first, so every screen's request in the test reaches this backend.
		backend = Backend.start().useAsProxy();
		atSchool1();
		// the home screen with xyms and sscs added, as AppListActivity leaves it
		UserInfoUtils.saveAllUserInfo(RuntimeEnvironment.getApplication(), UserInfoUtils.ALL,
				"9,selector_bn_xyms,xyms,true|5,selector_bn_sscs,sscs,true|");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	// ---- helpers: the home screen's modules, the personal centre, lists, popups, dialogs ----

	/** Opens a home module: xyms or sscs. */
	private GoodsListActivity module(String name) {
		// Each call builds a new MainActivity, so the grid reflects the module list saved in
		// setUp.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_main);
		// setUp saved xyms first and sscs second, so they sit at grid positions 0 and 1; any other
		// name also maps to 1.
		int at = name.equals("xyms") ? 0 : 1;
		// Passing a real row view rather than null gives the click handler the view it may read.
		grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
		GoodsListActivity list = next(main, GoodsListActivity.class);
		// Returns only after the first page has arrived.
		waitFor(() -> rows(list, R.id.lv_list) > 0);
		return list;
	}

	/** Logs in and opens the personal centre from the home screen, once it has the user's profile. */
	private PersonalActivity personal(String name) {
		login(name, "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bn_personal).performClick();
		PersonalActivity p = next(main, PersonalActivity.class);
		// The centre fetches the profile after it opens; a non-empty ADDRESS_ID in the saved user
		// info shows that the profile is stored, which checkout and the address tests rely on.
		waitFor(() -> !UserInfoUtils.getUserProperty(p, UserInfoUtils.ADDRESS_ID).isEmpty());
		return p;
	}

	/** The list's rows as its adapter counts them, 0 before it has one. */
	private static int rows(Activity a, int listId) {
		ListView lv = a.findViewById(listId);
		// The count includes footer rows, so 30 goods with a load-more footer count as 31.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** A list row as the list shows it, with its listeners. */
	private static View row(Activity a, int listId, int position) {
		ListView lv = a.findViewById(listId);
		// A fresh view from getView carries the listeners the adapter sets, so clicking its
		// children reaches the same handlers as the row on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Runs the step, waits for the reply it asks for, and with the reply still queued lays the list out
	 * as when a view above it grows: ListView throws if its rows changed unnotified.
	 */
	private static void layoutBeforeReply(Activity a, int listId, Runnable step) {
		step.run();
		// waitForReply returns once the request is answered, with its reply still queued for the
		// screen.
		waitForReply(a);
		ListView lv = a.findViewById(listId);
		// Shrinking the height by one pixel forces a layout pass; if the adapter's rows changed
		// without a notification, ListView throws here.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
	}

	private static void pickInPopup(int position) {
		// Takes the most recent popup, so it must follow the click that opens it, before any other
		// popup shows.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = w.getContentView().findViewById(R.id.window_list);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void confirmDialog() {
		// Only the latest dialog, so call this right after the action that shows the confirmation.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private List<JSONObject> cart(String user) {
		// Reads the backend's table, so it shows what the app sent, not what the screen displays.
		return backend.db.where("shop_carts", c -> c.optString("user_id").equals(user));
	}

	// ---- one test a job ----

	/** Job 1: xyms lists food 30 a page with load-more, filters by class and sorts by R.array.order_list. */
	@Test
	public void goodsListPagesFiltersAndSorts() throws Exception {
		GoodsListActivity list = module("xyms");
		ListView lv = list.findViewById(R.id.lv_list);
		assertEquals(list.getString(R.string.xyms), text(list, R.id.tv_base_top_title));
		assertEquals(31, rows(list, R.id.lv_list)); // 30 and the load-more footer
		layoutBeforeReply(list, R.id.lv_list, () -> {
			// First 1 plus visible 30 reaches the total of 31, the end of the list; the idle state
			// that follows is what asks for page two.
			list.onScroll(lv, 1, 30, 31);
			list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		});
		// The second page brings the adapter count to 34.
		waitFor(() -> rows(list, R.id.lv_list) == 34);

		list.findViewById(R.id.ll_class).performClick();
		// The class popup is filled when its reply arrives, so the test waits for it before
		// picking.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		layoutBeforeReply(list, R.id.lv_list, () -> pickInPopup(2)); // after "all" and 盖饭: 面食
		// Filtering to 面食 replaces the list with 8 rows.
		waitFor(() -> rows(list, R.id.lv_list) == 8);
		assertEquals("面食", text(list, R.id.tv_good_class));

		list.findViewById(R.id.ll_order).performClick();
		pickInPopup(2); // 价格最低
		// texts joins visible text with " | ", so this checks the two cheapest in order: 凉面 at
		// 7.50 before 热干面 at 8.50.
		waitFor(() -> texts(list).contains("凉面 | ￥7.50 | 热干面 | ￥8.50"));
		list.findViewById(R.id.ll_order).performClick();
		pickInPopup(1); // 人气最高
		waitFor(() -> texts(list).contains("牛肉拉面 | ￥13.00 | 热干面 | ￥8.50"));
	}

	/** Job 2: a goods detail shows its spec and description; add to cart, then open the cart. */
	@Test
	public void goodsDetailAddsToCart() {
		// Logging in before the list opens makes the buy button add to the cart instead of leading
		// to LoginActivity.
		login("student@campus.example", "123456");
		GoodsListActivity list = module("xyms");
		ListView lv = list.findViewById(R.id.lv_list);
		lv.performItemClick(row(list, R.id.lv_list, 0), 0, 0);
		GoodsDetailActivity detail = next(list, GoodsDetailActivity.class);
		// Waits for the spec, which arrives with the detail reply; the title and description are
		// checked after it.
		waitFor(() -> text(detail, R.id.tv_goods_spec).equals("每份一人份，现做现卖"));
		assertEquals("宫保鸡丁盖饭", text(detail, R.id.tv_base_top_title));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_goods_disc))
				.getLastLoadDataWithBaseURL().data.contains("g1_desc.jpg"));
		// The quantity starts at 1, so two presses of plus make 3; the backend adds these to the 2
		// already in cart row 1, giving 5.
		detail.findViewById(R.id.img_shop_car_jia).performClick();
		detail.findViewById(R.id.img_shop_car_jia).performClick();
		detail.findViewById(R.id.tv_buy).performClick();
		waitToast(R.string.join_succe);
		assertEquals("5", backend.db.find("shop_carts", "id", "1").optString("buy_num")); // 2 in the cart and 3
		detail.findViewById(R.id.tv_gwc).performClick();
		ShopCarActivity car = next(detail, ShopCarActivity.class);
		waitFor(() -> texts(car).contains("宫保鸡丁盖饭 | - | 5"));
	}

	/** Job 3: the cart groups rows by seller, with select-all, quantities, the total and delete. */
	@Test
	public void cartListsSelectsAndDeletes() {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_wdgwc).performClick();
		ShopCarActivity car = next(p, ShopCarActivity.class);
		// Three rows, one per cart item; row 1 is 鱼香肉丝盖饭 and row 2 is 薯片, as the later steps use.
		waitFor(() -> rows(car, R.id.el_shop_car_list) == 3);
		assertTrue(texts(car), texts(car).contains("东门生活广场 | 宫保鸡丁盖饭 | - | 2 | + | 鱼香肉丝盖饭 | - | 1 | + | 小计"));
		// 50.5 = 2 × 15 for 宫保鸡丁 + 14 for 鱼香肉丝 + 6.5 for 薯片, all selected on opening.
		assertEquals("50.5", text(car, R.id.text_jiesuan_price));
		// Plus on row 1 raises 鱼香肉丝 to 2, adding 14: 50.5 becomes 64.5.
		row(car, R.id.el_shop_car_list, 1).findViewById(R.id.btn_list_shop_mall_jia).performClick();
		assertEquals("64.5", text(car, R.id.text_jiesuan_price));
		// Select-all off clears every row, giving 0.0; turning it on again restores all rows and
		// the same 64.5.
		car.findViewById(R.id.cb_total_check).performClick();
		assertEquals("0.0", text(car, R.id.text_jiesuan_price));
		car.findViewById(R.id.cb_total_check).performClick();
		assertEquals("64.5", text(car, R.id.text_jiesuan_price));

		// A long press on the row content asks for confirmation; only the positive button deletes.
		row(car, R.id.el_shop_car_list, 2).findViewById(R.id.rl_list_shop_car_content).performLongClick();
		confirmDialog();
		waitToast(R.string.delete_success);
		assertEquals(2, rows(car, R.id.el_shop_car_list));
		assertFalse(texts(car).contains("薯片"));
		// Two rows are left for user 1 on the server too, so the delete was sent.
		assertEquals(2, cart("1").size());
	}

	/** Job 4: checkout shows the rows and default address, another address is picked, the order is placed. */
	@Test
	public void orderIsPlacedFromTheCart() {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_wdgwc).performClick();
		ShopCarActivity car = next(p, ShopCarActivity.class);
		waitFor(() -> rows(car, R.id.el_shop_car_list) == 3);
		car.findViewById(R.id.tv_add_order).performClick();
		FirmOrderActivity firm = next(car, FirmOrderActivity.class);
		waitFor(() -> text(firm, R.id.text_firm_address).contains("学生公寓3号楼502室"));
		assertTrue(texts(firm).contains("宫保鸡丁盖饭"));
		// Checkout shows the same 50.5 as the cart, with every row selected.
		assertEquals("50.5", text(firm, R.id.text_firm_price));

		firm.findViewById(R.id.rela_firm).performClick();
		// open keeps the controller, though this test only reads the activity from it.
		ActivityController<AddressActivity> pick = open(firm, AddressActivity.class);
		AddressActivity addr = pick.get();
		waitFor(() -> rows(addr, R.id.list_address) == 2);
		ListView lv = addr.findViewById(R.id.list_address);
		lv.performItemClick(row(addr, R.id.list_address, 1), 1, 1);
		// Robolectric does not pass a result between activities by itself, so the address screen's
		// result code and intent are delivered to checkout by hand.
		shadowOf(firm).receiveResult(addr.getIntent(), shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals(firm.getString(R.string.addre) + "第二教学楼门口", text(firm, R.id.text_firm_address));
		// Picking an address also makes it the user's default on the server: user 1's address_id
		// becomes 2.
		waitFor(() -> backend.db.find("users", "id", "1").optString("address_id").equals("2"));

		firm.findViewById(R.id.tv_firm).performClick();
		waitToast(R.string.tjcg);
		assertTrue(firm.isFinishing());
		// Placing the order empties user 1's cart on the server; orders are split by seller, so
		// the three cart rows give the two orders counted below.
		assertTrue(cart("1").isEmpty());
		List<JSONObject> orders = backend.db.where("orders", o -> o.optString("user_id").equals("1")
				&& o.optString("address").equals("第二教学楼门口"));
		assertEquals(2, orders.size()); // one per seller
	}

	/** Job 5: the address book lists, adds, edits and deletes addresses. */
	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_shdz).performClick();
		// The controller is kept so the book can later be paused and resumed to reload its list.
		ActivityController<AddressActivity> book = open(p, AddressActivity.class);
		AddressActivity addr = book.get();
		waitFor(() -> rows(addr, R.id.list_address) == 2);
		addr.findViewById(R.id.tv_top_zc).performClick();
		AddAddressActivity add = next(addr, AddAddressActivity.class);
		type(add, R.id.edit_add_name, "王五");
		type(add, R.id.edit_add_phone, "13900000009");
		type(add, R.id.edit_add_xiangxi, "东区3+1号楼");
		add.findViewById(R.id.btn_add_address).performClick();
		waitToast(R.string.tjcg);
		// Returning to the book is simulated by pause and resume, which reloads the list; the
		// layout check confirms the reload notifies the list.
		layoutBeforeReply(addr, R.id.list_address, () -> book.pause().resume());
		waitFor(() -> rows(addr, R.id.list_address) == 3);
		assertTrue(texts(addr).contains("地址：东区3+1号楼 | 联系人：王五"));

		// The new address is row 2; its edit button opens the same form filled with its fields.
		row(addr, R.id.list_address, 2).findViewById(R.id.tv_address_alter).performClick();
		AddAddressActivity edit = next(addr, AddAddressActivity.class);
		assertEquals("东区3+1号楼", text(edit, R.id.edit_add_xiangxi));
		type(edit, R.id.edit_add_xiangxi, "图书馆4楼");
		edit.findViewById(R.id.btn_add_address).performClick();
		waitToast(R.string.alter_success);
		// The added address got id 4, after the three seeded ones, so the edit went to that row.
		assertEquals("图书馆4楼", backend.db.find("addresses", "id", "4").optString("address_name"));

		// Deleting row 0 removes seeded address 1 with no confirmation dialog.
		row(addr, R.id.list_address, 0).findViewById(R.id.tv_address_delete).performClick();
		waitToast(R.string.delete_success);
		assertEquals(2, rows(addr, R.id.list_address));
		assertNull(backend.db.find("addresses", "id", "1"));
	}

	/** Job 6: the buyer's orders, an order's goods and its delete; the seller's orders and shipping. */
	@Test
	public void ordersAreListedShippedAndDeleted() throws Exception {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_wddd).performClick();
		ActivityController<OrderListActivity> mine = open(p, OrderListActivity.class);
		OrderListActivity orders = mine.get();
		waitFor(() -> texts(orders).contains("未发货") && texts(orders).contains("已发货"));
		ListView lv = orders.findViewById(R.id.rlv_order);
		lv.performItemClick(null, 1, 1); // the newest, order 1, under the pull header
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		// Order 1 has two goods; this checks one of them and the order total of 36.0.
		waitFor(() -> rows(info, R.id.lv_order_info_list) == 2);
		assertTrue(texts(info).contains("炸酱面 | 2 | 11.00 | 合计： | 36.0"));
		// For the buyer, this button deletes the order after confirmation.
		info.findViewById(R.id.tv_order_info_state).performClick();
		confirmDialog();
		waitToast(R.string.delete_success);
		assertNull(backend.db.find("orders", "id", "1"));
		// Pause and resume reload the list without the deleted unshipped order, while the shipped
		// one stays.
		layoutBeforeReply(orders, R.id.rlv_order, () -> mine.pause().resume());
		waitFor(() -> !texts(orders).contains("未发货"));
		assertTrue(texts(orders).contains("已发货"));

		// A second login as the seller replaces the buyer's session; ll_pl_dd opens the seller's
		// orders in the same OrderListActivity.
		PersonalActivity seller = personal("shop@campus.example");
		seller.findViewById(R.id.ll_pl_dd).performClick();
		OrderListActivity sold = next(seller, OrderListActivity.class);
		waitFor(() -> texts(sold).contains("李四"));
		((ListView) sold.findViewById(R.id.rlv_order)).performItemClick(null, 1, 1);
		OrderInfoActivity order = next(sold, OrderInfoActivity.class);
		waitFor(() -> texts(order).contains("地址：学生公寓1号楼101+102室"));
		// For the seller, the same state button reads fahuo and ships the order instead of
		// deleting it.
		assertEquals(order.getString(R.string.fahuo), text(order, R.id.tv_order_info_state));
		order.findViewById(R.id.tv_order_info_state).performClick();
		waitToast(R.string.alter_success);
		assertEquals(order.getString(R.string.yfh), text(order, R.id.tv_order_info_state));
		// Shipping sets order 3's delivery_status to "1" on the server and relabels the button
		// yfh.
		assertEquals("1", backend.db.find("orders", "id", "3").optString("delivery_status"));
	}

	/** Job 7: a user applies to open a shop with a licence photo; a second application is under review. */
	@Test
	public void shopApplicationIsSentWithItsLicence() {
		CommonParam.createDir(); // as LoadingActivity does at start
		login("student@campus.example", "123456");
		GoodsListActivity list = module("sscs");
		list.findViewById(R.id.ll_base_top_more).performClick();
		ApplyShopActivity apply = next(list, ApplyShopActivity.class);
		apply.findViewById(R.id.rl_shop_top).performClick();
		// The photo entry in the dialog starts an activity for result, answered here with a 16 ×
		// 11 bitmap in the "data" extra.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_select_bg_photo).performClick();
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 11, Bitmap.Config.ARGB_8888)));
		// The picture shows only after the result is handled, so the test waits before filling the
		// form.
		waitFor(() -> ((ImageView) apply.findViewById(R.id.iv_shop_head)).getDrawable() != null);
		type(apply, R.id.et_shop_name, "晓明小卖部");
		type(apply, R.id.et_shop_phone, "13800000001");
		type(apply, R.id.et_shop_addr, "3号楼");
		type(apply, R.id.et_shop_brief, "零食饮料");
		apply.findViewById(R.id.bn_shop_submit).performClick();
		waitToast(R.string.sqytj);
		JSONObject b = backend.db.find("businesses", "user_id", "1");
		// The licence picture is uploaded first; the application stores that upload's
		// source_img_url as its licence, and the upload is marked "6".
		assertEquals(backend.db.table("uploads").get(0).optString("source_img_url"), b.optString("license"));
		assertEquals("6", backend.db.table("uploads").get(0).optString("mark"));
		// A second submit by the same user is refused with the zzsh toast.
		apply.findViewById(R.id.bn_shop_submit).performClick();
		waitToast(R.string.zzsh);
	}

	// ---- the rules the jobs rest on ----

	/** The total on opening the cart is in cents, with no float noise, and checkout gets the same figure. */
	@Test
	public void cartTotalOnOpenIsRoundedToCents() {
		// A cart row for user 4, goods 44 × 2, put in before login so that the cart loads it.
		backend.db.insert("shop_carts", new JSONObject(java.util.Map.of("user_id", "4", "goods_id", "44", "buy_num", "2")));
		PersonalActivity p = personal("zhao@campus.example");
		p.findViewById(R.id.tv_pl_wdgwc).performClick();
		ShopCarActivity car = next(p, ShopCarActivity.class);
		waitFor(() -> rows(car, R.id.el_shop_car_list) == 1);
		assertEquals("17.6", text(car, R.id.text_jiesuan_price)); // 苹果 8.80 x 2
		car.findViewById(R.id.tv_add_order).performClick();
		// Checkout must show the same 17.6 as the cart.
		assertEquals("17.6", text(next(car, FirmOrderActivity.class), R.id.text_firm_price));
	}

	/** The cart total counts only the selected rows, and after a delete leaves the deleted row out. */
	@Test
	public void cartTotalFollowsSelectionAndDeletes() {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_wdgwc).performClick();
		ShopCarActivity car = next(p, ShopCarActivity.class);
		waitFor(() -> rows(car, R.id.el_shop_car_list) == 3);
		// Unchecking 鱼香肉丝 takes off 14: 50.5 − 14 = 36.5, and select-all turns off because one row
		// is unchecked.
		row(car, R.id.el_shop_car_list, 1).findViewById(R.id.chk_list_mall_good).performClick(); // 鱼香肉丝 off
		assertEquals("36.5", text(car, R.id.text_jiesuan_price));
		assertFalse(((CheckBox) car.findViewById(R.id.cb_total_check)).isChecked());
		row(car, R.id.el_shop_car_list, 0).findViewById(R.id.rl_list_shop_car_content).performLongClick();
		confirmDialog();
		waitToast(R.string.delete_success);
		assertEquals("6.5", text(car, R.id.text_jiesuan_price)); // 宫保鸡丁 2 x 15 is gone
		// Deleting the new first row, the unchecked 鱼香肉丝, leaves only 薯片: the total stays 6.5 and
		// select-all turns back on, since every remaining row is checked.
		row(car, R.id.el_shop_car_list, 0).findViewById(R.id.rl_list_shop_car_content).performLongClick();
		confirmDialog();
		waitFor(() -> rows(car, R.id.el_shop_car_list) == 1);
		assertEquals("6.5", text(car, R.id.text_jiesuan_price));
		assertTrue(((CheckBox) car.findViewById(R.id.cb_total_check)).isChecked());
	}

	/** The address form refuses an empty name, an empty or wrong phone and an empty address, sending nothing. */
	@Test
	public void addressFormRefusesMissingFields() {
		PersonalActivity p = personal("student@campus.example");
		p.findViewById(R.id.tv_pl_shdz).performClick();
		AddressActivity addr = next(p, AddressActivity.class);
		addr.findViewById(R.id.tv_top_zc).performClick();
		AddAddressActivity add = next(addr, AddAddressActivity.class);
		// Each click reports only the first failing field, in the order name, phone, address.
		View ok = add.findViewById(R.id.btn_add_address);
		ok.performClick();
		assertEquals(add.getString(R.string.bnwk), ((EditText) add.findViewById(R.id.edit_add_name)).getError());
		type(add, R.id.edit_add_name, "王五");
		ok.performClick();
		assertEquals(add.getString(R.string.bnwk), ((EditText) add.findViewById(R.id.edit_add_phone)).getError());
		// Ten digits starting with 2 is refused as a phone with phone_error rather than the
		// empty-field error.
		type(add, R.id.edit_add_phone, "2390000000");
		ok.performClick();
		assertEquals(add.getString(R.string.phone_error), ((EditText) add.findViewById(R.id.edit_add_phone)).getError());
		type(add, R.id.edit_add_phone, "13900000009");
		ok.performClick();
		assertEquals(add.getString(R.string.bnwk), ((EditText) add.findViewById(R.id.edit_add_xiangxi)).getError());
		// Nothing was sent: the form stays open and the table keeps its 3 seeded addresses.
		assertFalse(add.isFinishing());
		assertEquals(3, backend.db.table("addresses").size());
	}

	/** Logged out, the supermarket's shop entry and the detail's buy and cart buttons lead to LoginActivity. */
	@Test
	public void shopEntriesAreBehindTheLoginGate() {
		// No login in this test, so the user is logged out.
		GoodsListActivity list = module("sscs");
		assertEquals(list.getString(R.string.sscs), text(list, R.id.tv_base_top_title));
		assertTrue(texts(list).contains("薯片 | ￥6.50"));
		list.findViewById(R.id.ll_base_top_more).performClick();
		next(list, LoginActivity.class);
		ListView lv = list.findViewById(R.id.lv_list);
		lv.performItemClick(row(list, R.id.lv_list, 0), 0, 0);
		GoodsDetailActivity detail = next(list, GoodsDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_goods_spec).length() > 0);
		detail.findViewById(R.id.tv_buy).performClick();
		// The buy button passes "bu" as the class extra to LoginActivity.
		assertEquals("bu", next(detail, LoginActivity.class).getIntent().getStringExtra("class"));
		detail.findViewById(R.id.tv_gwc).performClick();
		next(detail, LoginActivity.class);
		// The cart table keeps its 3 seeded rows, so nothing was added while logged out.
		assertEquals(3, backend.db.table("shop_carts").size());
	}

	/** The shop form checks its fields in order; an applicant refused before gets 103 and its toast. */
	@Test
	public void shopApplicationChecksItsForm() throws Exception {
		CommonParam.createDir(); // as LoadingActivity does at start
		login("liu@campus.example", "123456"); // user 5, whose application was not approved
		GoodsListActivity list = module("xyms");
		list.findViewById(R.id.ll_base_top_more).performClick();
		ApplyShopActivity apply = next(list, ApplyShopActivity.class);
		View submit = apply.findViewById(R.id.bn_shop_submit);
		// Checks run in the order name, phone, address, brief, then picture, and each click stops
		// at the first failure.
		submit.performClick();
		assertEquals(apply.getString(R.string.bnwk), ((EditText) apply.findViewById(R.id.et_shop_name)).getError());
		type(apply, R.id.et_shop_name, "二手书店");
		type(apply, R.id.et_shop_phone, "1380000");
		submit.performClick();
		assertEquals(apply.getString(R.string.srzqsjh), ((EditText) apply.findViewById(R.id.et_shop_phone)).getError());
		type(apply, R.id.et_shop_phone, "13800000005");
		submit.performClick();
		assertEquals(apply.getString(R.string.bnwk), ((EditText) apply.findViewById(R.id.et_shop_addr)).getError());
		type(apply, R.id.et_shop_addr, "图书馆旁");
		submit.performClick();
		assertEquals(apply.getString(R.string.bnwk), ((EditText) apply.findViewById(R.id.et_shop_brief)).getError());
		// Field errors are set on the EditTexts rather than shown as toasts, so no toast exists
		// yet.
		assertNull(ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_shop_brief, "旧书");
		submit.performClick();
		// With every field filled, the missing picture is reported by the qsctp toast.
		assertEquals(apply.getString(R.string.qsctp), ShadowToast.getTextOfLatestToast());
		// a gallery that skips the crop returns only the picture's content Uri
		apply.findViewById(R.id.rl_shop_top).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_select_bg_photo).performClick();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(16, 11, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG bytes registered for the content Uri let the screen decode the picture through
		// its ContentResolver, since the result carries only that Uri.
		shadowOf(apply.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
		waitFor(() -> ((ImageView) apply.findViewById(R.id.iv_shop_head)).getDrawable() != null);
		submit.performClick();
		// User 5 was refused before, so the server answers with hyxxwtg and stores no new
		// business, leaving the table at 4 rows.
		waitToast(R.string.hyxxwtg);
		assertEquals(4, backend.db.table("businesses").size());
	}
}
