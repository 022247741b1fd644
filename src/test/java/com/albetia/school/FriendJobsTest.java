/*
 * Robolectric tests of the school-friends list, friend details and roses, against a server started
 * per test with school 1 selected in setup. Helpers open the list through its module tile, search
 * it and open a friend's details, then send roses through the details dialog. Results are checked
 * on screen, in toasts and in the server's roses and users tables. The location system properties
 * that the distance test sets are cleared after every test, so the next test gets no fix from
 * them.
 */
package com.albetia.school;

import static com.albetia.school.SchoolJobsTest.module;
import static com.albetia.school.SchoolJobsTest.row;
import static com.albetia.school.SchoolJobsTest.tap;
import static com.albetia.school.TestSupport.login;
import static com.albetia.school.TestSupport.next;
import static com.albetia.school.TestSupport.texts;
import static com.albetia.school.TestSupport.waitFor;
import static com.albetia.school.TestSupport.waitForReply;
import static com.albetia.school.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Backend;

/** Issue 9: school friends, friend details and roses. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test; atSchool1 comes from TestSupport, shared with the forum tests.
		backend = Backend.start().useAsProxy();
		TestSupport.atSchool1();
	}

	@After
	public void tearDown() {
		backend.stop();
		// Set only by the distance test.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	private static SchoolFriendListActivity friends() {
		// module opens the list through its tile on the main screen.
		SchoolFriendListActivity list = module("xyjy", SchoolFriendListActivity.class);
		// A friend who is always listed marks the first page as loaded.
		waitFor(() -> texts(list).contains("赵磊"));
		return list;
	}

	/** Searches the friends list by key word until it shows one friend. */
	private static void search(SchoolFriendListActivity list, String key) {
		((EditText) list.findViewById(R.id.et_friend_list)).setText(key);
		list.findViewById(R.id.tv_friend_list_search).performClick();
		ListView view = list.findViewById(R.id.rlv_friend_list);
		// getCount also counts headers, so headers plus one is a single friend row with no footer.
		waitFor(() -> view.getCount() == view.getHeaderViewsCount() + 1);
	}

	/** A friend's details, opened from the friends list found by name. */
	private static SchoolFriendDetailsActivity details(String name) {
		SchoolFriendListActivity list = friends();
		search(list, name);
		// Row 1 is the one friend left after the search; tapping it opens the details.
		SchoolFriendDetailsActivity details = row(list, R.id.rlv_friend_list, 1, SchoolFriendDetailsActivity.class);
		waitFor(() -> texts(details).contains(name));
		return details;
	}

	private static boolean contactsShown(Activity details) {
		// The QQ field stands for all contact fields, which are shown or hidden together.
		return details.findViewById(R.id.tv_friend_details_qq).getVisibility() == View.VISIBLE;
	}

	/** Sends roses through the dialog: "+" taps on the amount 1, or the amount typed when typed is not null. */
	private static void sendRoses(Activity details, int plus, String typed) {
		// Cleared so that the toast awaited afterwards comes from this send.
		ShadowToast.reset();
		details.findViewById(R.id.tv_friend_details_look).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < plus; i++) {
			// Each tap adds one to the starting amount of 1, so plus 2 sends 3.
			dialog.findViewById(R.id.bn_select_alter_shang).performClick();
		}
		if (typed != null) {
			((EditText) dialog.findViewById(R.id.et_select_alter_price)).setText(typed);
		}
		dialog.findViewById(R.id.bn_select_alter_alter).performClick();
	}

	private List<JSONObject> roses(String from, String to) {
		// Matches user ids as strings, as the server stores them.
		return backend.db.where("roses", r -> r.optString("source_user_id").equals(from)
				&& r.optString("target_user_id").equals(to));
	}

	@Test
	public void friendsListShowsDistanceFromTheFixSearchesAndOpensDetails() {
		// The location fix is read from these properties.
		System.setProperty("baidu.location.latitude", "30.53050");
		System.setProperty("baidu.location.longitude", "114.36220");
		LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(start::isFinishing);
		// The stored latitude drops the trailing zero.
		assertEquals("30.5305", UserInfoUtils.getUserProperty(start, UserInfoUtils.LA));
		SchoolFriendListActivity list = friends();
		String shown = texts(list);
		// Closer friends come first; short distances are given in metres, longer ones in
		// kilometres.
		assertTrue(shown, shown.indexOf("刘芳") < shown.indexOf("赵磊") && shown.contains("63米") && shown.contains("2公里"));

		search(list, "陈");
		assertTrue(texts(list).contains("陈静") && texts(list).contains("560米"));
		tap(list, R.id.rlv_friend_list, 1);
		// The details screen gets the friend's id as a string extra.
		assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
	}

	/** Picks an entry of the sex filter (all, female, male) and waits for the list to show and hide a friend. */
	private static void sex(SchoolFriendListActivity list, int item, String shown, String hidden) {
		list.findViewById(R.id.ll_base_top_more).performClick();
		// The filter is a popup whose list items are all, female and male.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, item, 0);
		// With hidden null only the shown name is waited for.
		waitFor(() -> texts(list).contains(shown) && (hidden == null || !texts(list).contains(hidden)));
	}

	@Test
	public void theSexFilterListsOneSexOrAll() {
		SchoolFriendListActivity list = friends();
		sex(list, 1, "陈静", "赵磊");
		assertFalse(texts(list).contains("林晓明"));
		sex(list, 2, "赵磊", "陈静");
		assertFalse(texts(list).contains("刘芳"));
		sex(list, 0, "陈静", null);
		assertTrue(texts(list).contains("赵磊"));
	}

	@Test
	public void theFriendsListPagesThirtyAtATime() {
		// 32 more users in school 1, so the list needs more than one page of 30.
		for (int i = 1; i <= 32; i++) {
			backend.db.insert("users", Backend.obj().put("nick_name", "同学" + i).put("from_university_id", "1")
					.put("user_sex", "0").put("user_rosr_num", "0").put("head_photo", ""));
		}
		SchoolFriendListActivity list = module("xyjy", SchoolFriendListActivity.class);
		ListView view = list.findViewById(R.id.rlv_friend_list);
		waitFor(() -> view.getFooterViewsCount() == 1);
		// Minus the header and the footer, page 1 holds 30.
		assertEquals(30, view.getAdapter().getCount() - 2);
		assertFalse(texts(list).contains("同学25"));
		view.setSelection(view.getAdapter().getCount() - 1);
		waitFor(() -> view.getLastVisiblePosition() == view.getAdapter().getCount() - 1);
		// Called directly, so the activity checks for the end and asks for page 2.
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> view.getFooterViewsCount() == 0);
		// With the footer gone, every user of the school is listed after the header.
		assertEquals(38, view.getAdapter().getCount() - 1);
		assertTrue(texts(list).contains("同学32"));
	}

	@Test
	public void friendDetailsShowTheGalleryAndSendRosesBehindTheLoginGate() {
		SchoolFriendDetailsActivity details = details("刘芳");
		String shown = texts(details);
		assertTrue(shown, shown.contains("性别：女") && shown.contains("喜欢摄影和旅行"));
		// The grid shows 4 pictures.
		assertEquals(4, ((android.widget.GridView) details.findViewById(R.id.gv_friend_details_image)).getAdapter().getCount());
		assertFalse(contactsShown(details));
		tap(details, R.id.gv_friend_details_image, 3);
		Intent photo = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageBrowerActivity.class.getName(), photo.getComponent().getClassName());
		// The browser is given a list of 5.
		assertEquals(5, ((List<?>) photo.getSerializableExtra("list")).size());

		details.findViewById(R.id.tv_friend_details_look).performClick();
		LoginActivity gate = next(details, LoginActivity.class);
		// The gate knows it was opened from details.
		assertTrue(gate.getIntent().getBooleanExtra("detail", false));
		((EditText) gate.findViewById(R.id.et_login_phone)).setText("student@campus.example");
		((EditText) gate.findViewById(R.id.et_login_pwd)).setText("123456");
		gate.findViewById(R.id.bn_login_log).performClick();
		waitFor(gate::isFinishing);
		// 150 is the result code the details screen waits for after a login.
		assertEquals(150, shadowOf(gate).getResultCode());
		// Robolectric does not deliver the result itself, so it is handed back here.
		shadowOf(details).receiveResult(gate.getIntent(), 150, null);
		// user "1" and "5" gave each other roses: the contacts show
		waitFor(() -> contactsShown(details));

		sendRoses(details, 2, null);
		waitToast(R.string.send_success);
		// get(1): user 1 already had one row to user 5; the new one holds 3.
		assertEquals("3", roses("1", "5").get(1).optString("give_num"));
		// A balance of 20 less 3, both on the server and in the app's stored profile.
		assertEquals("17", backend.db.find("users", "id", "1").optString("user_rosr_num"));
		assertEquals("17", UserInfoUtils.getUserProperty(details, UserInfoUtils.ROSR));
	}

	@Test
	public void contactsShowOnlyWhenRosesWentBothWays() {
		login("student@campus.example", "123456");
		SchoolFriendDetailsActivity zhao = details("赵磊");
		// User 4 had given to user 1 already, but user 1 had not given back.
		assertFalse(contactsShown(zhao));
		sendRoses(zhao, 0, null);
		waitToast(R.string.send_success);
		// One rose back is enough for the contacts to show.
		assertTrue(contactsShown(zhao));

		SchoolFriendDetailsActivity chen = details("陈静");
		sendRoses(chen, 0, null);
		waitToast(R.string.send_success);
		// This friend never gave user 1 a rose.
		assertFalse(contactsShown(chen));
	}

	@Test
	public void aShortBalanceIsRefusedAndTheAmountClamped() throws Exception {
		login("sun@campus.example", "123456");
		SchoolFriendDetailsActivity chen = details("陈静");
		sendRoses(chen, 0, "9");
		waitToast(R.string.send_success);
		// 9 typed, but the row holds 3: the amount is cut to user 6's balance.
		assertEquals("3", roses("6", "3").get(0).optString("give_num"));
		sendRoses(chen, 0, null);
		// The balance is now spent, so even the default amount of 1 is refused.
		waitToast(R.string.nmymgh);
		sendRoses(chen, 0, "");
		// An empty amount is refused with its own message.
		waitToast(R.string.mytx);

		// the server's balance rules: user "1" has 20 in the app but 2 left on the server
		login("student@campus.example", "123456");
		// Only the server's balance changes; the app still has 20 stored.
		backend.db.find("users", "id", "1").put("user_rosr_num", "2");
		SchoolFriendDetailsActivity zhao = details("赵磊");
		// The amount is 4, more than the 2 left on the server, which refuses it.
		sendRoses(zhao, 3, null);
		waitToast(R.string.num_no);
		assertTrue(roses("1", "4").isEmpty());
		assertEquals("2", backend.db.find("users", "id", "1").optString("user_rosr_num"));
		// The earlier send is still the only one from user 6.
		assertEquals(1, roses("6", "3").size());
	}

	/** The shown tab's screen. Robolectric's TabHost keeps each tab's intent but starts no activity: start it as TabHost does. */
	private static MyRoseActivity tab(RoseTableActivity table) {
		// The content intent of the tab on show, as TabHost would start it.
		Intent intent = shadowOf(shadowOf(table.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(MyRoseActivity.class, intent).setup().get();
	}

	@Test
	public void rosesReceivedAndGivenListTheOtherUsersAndOpenThem() throws Exception {
		login("student@campus.example", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bn_personal).performClick();
		PersonalActivity personal = next(main, PersonalActivity.class);
		personal.findViewById(R.id.rl_pl_wdmg).performClick();
		RoseTableActivity table = next(personal, RoseTableActivity.class);
		MyRoseActivity received = tab(table);
		waitFor(() -> texts(received).contains("王小店"));
		String shown = texts(received);
		// Givers are in order, and one who gave user 1 nothing is absent.
		assertTrue(shown, shown.indexOf("刘芳") < shown.indexOf("赵磊") && !shown.contains("陈静"));
		// a refresh keeps the rows until the new ones come, and the list is told of each change (ListView throws if not)
		backend.db.insert("roses", Backend.obj().put("source_user_id", "3").put("target_user_id", "1").put("give_num", "1")
				.put("give_time", "2024-04-08 08:00:00"));
		ListView rows = received.findViewById(R.id.rlv_rose);
		int count = rows.getAdapter().getCount();
		// Called directly, as a pull would.
		received.onRefresh();
		// Right after the refresh starts, the old rows are still listed.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		waitForReply(received);
		// After the reply, the list and adapter still agree.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		waitFor(() -> texts(received).contains("陈静"));
		// One giver more than before.
		assertEquals(count + 1, rows.getAdapter().getCount());

		// The given tab lists the users whom user 1 gave roses to.
		table.findViewById(R.id.rb_rose_give).performClick();
		MyRoseActivity given = tab(table);
		waitFor(() -> texts(given).contains("陈静"));
		assertFalse(texts(given).contains("王小店"));
		tap(given, R.id.rlv_rose, 2);
		// Row 2 opens that user's details with id "3".
		assertEquals("3", shadowOf(given).getNextStartedActivity().getStringExtra("id"));
	}
}
