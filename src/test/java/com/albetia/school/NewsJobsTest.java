/*
 * Runs the news jobs end to end under Robolectric, opening screens the way a user would and
 * checking views, toasts and the backend's tables. Before each test a backend is started, school 1
 * is set and a module list with four home tiles is saved. The helpers chain: module taps a home
 * tile and returns the started screen, detail goes on through openRow to the row with a given
 * title and waits for the detail's comment bar. A failure is staged by routing an endpoint to
 * throw and then registering NewsApi again so the next request succeeds. Some steps run while
 * holding the backend db's lock, so replies that need it wait until the step is done.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.wxapi.WXEntryActivity;
import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.Backend;
import backend.NewsApi;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start().useAsProxy();
		// The list saved below has four '|'-ended entries of four comma-separated fields, and
		// their third fields (hdzx, xxzy, hdtp, tzgg) are the keys that module() matches against
		// each tile's name.
		atSchool1();
		// every module on the home screen
		UserInfoUtils.saveAllUserInfo(RuntimeEnvironment.getApplication(), UserInfoUtils.ALL,
				"2,selector_bn_hdzx,hdzx,true|3,selector_bn_xxzy,xxzy,true|10,selector_bn_hdtp,hdtp,true|"
						+ "11,selector_bn_tztg,tzgg,true|");
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	// ---- one test a job ----

	@Test
	public void noticesListPagesRefreshesAndItsBannerOpensTheItem() {
		// Taken before the screen opens, so the later check counts only banner threads this screen
		// started.
		long bannerThreads = bannerThreads();
		InformationActivity list = module("tzgg", InformationActivity.class);
		ListView lv = list.findViewById(R.id.rlv_infomation);
		// The first page is 30 rows with the newest items first, so issue 33 is shown and issue 1
		// is not yet.
		waitFor(() -> rows(lv) == 30);
		assertTrue(texts(list).contains("职业分享第33期"));
		assertFalse(texts(list).contains("职业分享第1期"));
		// load more: the user scrolls to the end; the network fails once, and the next scroll asks
		// for the same page again, which reaches the rows shown only in the screen's handler
		backend.route("/NewsInfo/GetNewsInfoList", req -> {
			// Every list request now fails until NewsApi is registered again.
			throw new IOException("network down");
		});
		// Reaching the end asks for the next page, which fails and shows the network-error toast.
		stopAtEnd(lv);
		waitToast("网络连接失败，请检查网络");
		// Restores the normal list replies, so the repeated request for the same page succeeds.
		new NewsApi().register(backend);
		stopAtEnd(lv);
		// The reply has come, yet the list still holds 30 rows; the last 3 are added only when the
		// screen's handler runs, giving 33.
		waitForReply(list);
		assertEquals(30, rows(lv));
		waitFor(() -> rows(lv) == 33);
		assertTrue(texts(list).contains("职业分享第1期"));
		// pull to refresh reads the records again
		backend.db.insert("news", Backend.obj().put("class_id", "1").put("university_id", "1").put("title", "期末考试安排")
				.put("publish_time", "2024-06-01 08:00:00"));
		// Back at the top with pending main-looper work done, so the pull starts from the first
		// row.
		lv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(lv);
		waitFor(() -> texts(list).contains("期末考试安排"));
		// A refresh replaces the rows with the first page again instead of adding to them, so the
		// count is 30, not 34.
		assertEquals(30, rows(lv));
		// the banner holds the 3 top items; a tap opens its item as type 1 (comments only, title shown)
		ViewPager pager = list.findViewById(R.id.vp_main);
		// The banner's indicator row has one child for each of the three top items.
		assertEquals(3, ((ViewGroup) list.findViewById(R.id.linear_main_doc)).getChildCount());
		// one thread turns the banner, however often the list is refreshed
		assertEquals(bannerThreads + 1, bannerThreads());
		// a tap on the banner's row beside its pictures opens nothing
		lv.performItemClick(null, 1, 1);
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		// The banner may be showing any of its pages, so the opened item is any one of ids 31, 32
		// and 33.
		InformationDetailActivity detail = next(list, InformationDetailActivity.class);
		assertTrue(java.util.Arrays.asList("31", "32", "33").contains(detail.getIntent().getStringExtra("id")));
		// Opened as type 1: the comment bar and the title show, while the sign-up and ticket
		// buttons stay hidden.
		waitFor(() -> shown(detail, R.id.rl_infor_remark));
		assertTrue(shown(detail, R.id.tv_infor_detail_remark));
		assertFalse(shown(detail, R.id.tv_infor_detail_join) || shown(detail, R.id.tv_infor_detail_qiang));
		assertTrue(shown(detail, R.id.tv_base_top_title));
	}

	@Test
	public void detailShowsTheItemWithTheTicketBar() {
		InformationDetailActivity detail = detail("hdzx", "话剧《雷雨》演出门票");
		// The item body is loaded as HTML data, so the test reads the last string handed to the
		// WebView.
		String html = shadowOf((WebView) detail.findViewById(R.id.wv_infor)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("话剧《雷雨》演出门票") && html.contains("艺术楼小剧场"));
		// A hdzx item with tickets shows the grab button and the remaining count, and neither the
		// sign-up button nor the title.
		assertTrue(shown(detail, R.id.tv_infor_detail_qiang));
		assertEquals("剩余2张", text(detail, R.id.tv_infor_detail_piao));
		assertFalse(shown(detail, R.id.tv_infor_detail_join) || shown(detail, R.id.tv_base_top_title));
	}

	@Test
	public void loggedOutUserLogsInSignsUpAndCancels() {
		InformationDetailActivity detail = detail("xxzy", "英语演讲比赛报名");
		assertEquals("我要报名", text(detail, R.id.tv_infor_detail_join));
		detail.findViewById(R.id.tv_infor_detail_join).performClick();
		// Only peeked, so the started intent stays queued for next() below.
		Intent toLogin = shadowOf(detail).peekNextStartedActivity();
		// The login is opened with class bu, which the login tests show finishes without starting
		// another screen.
		assertEquals("bu", toLogin.getStringExtra("class"));
		logInOn(next(detail, LoginActivity.class));

		// Logged in now, so the same button opens the sign-up form instead of login.
		detail.findViewById(R.id.tv_infor_detail_join).performClick();
		RegistTableActivity form = next(detail, RegistTableActivity.class);
		((EditText) form.findViewById(R.id.et_table_name)).setText("林晓明");
		((EditText) form.findViewById(R.id.et_table_phone)).setText("13912345678");
		((ViewGroup) form.findViewById(R.id.rg_table_sex)).getChildAt(1).performClick();
		form.findViewById(R.id.bn_table_wybm).performClick();
		waitFor(form::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The stored row ties item 40 to user 1; the sex field is 1 because the second radio
		// button was tapped.
		JSONObject row = backend.db.where("news_regists", r -> r.optString("news_id").equals("40")).get(0);
		assertEquals("1|林晓明|1|13912345678", row.optString("user_id") + "|" + row.optString("name") + "|"
				+ row.optString("sex") + "|" + row.optString("contact"));

		// Hands the form's result to the detail screen, which then switches its button to the
		// cancel label.
		shadowOf(detail).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
		assertEquals("取消报名", text(detail, R.id.tv_infor_detail_join));
		detail.findViewById(R.id.tv_infor_detail_join).performClick();
		// Cancelling deletes the sign-up row, after which the button shows the sign-up label
		// again.
		waitFor(() -> "我要报名".equals(text(detail, R.id.tv_infor_detail_join)));
		assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.db.where("news_regists", r -> r.optString("news_id").equals("40")).isEmpty());
	}

	@Test
	public void loggedOutUserLogsInAndGrabsOneOfTheRemainingTickets() {
		InformationDetailActivity detail = detail("hdzx", "话剧《雷雨》演出门票");
		detail.findViewById(R.id.tv_infor_detail_qiang).performClick();
		// The first tap while logged out leads to login; only the second tap, after it, grabs a
		// ticket.
		logInOn(next(detail, LoginActivity.class));
		detail.findViewById(R.id.tv_infor_detail_qiang).performClick();
		waitToast("抢票成功");
		// The grab lowers the count from 2 to 1 on screen and in record 36, and adds one ticket
		// row for item 36 and user 1.
		assertEquals("剩余1张", text(detail, R.id.tv_infor_detail_piao));
		assertEquals(1, backend.db.where("tickets", t -> t.optString("news_id").equals("36")
				&& t.optString("user_id").equals("1")).size());
		assertEquals("1", backend.db.find("news", "id", "36").optString("ticket_num"));
	}

	@Test
	public void commentsListAndANewCommentShowsInIt() {
		login("student@campus.example", "123456");
		InformationDetailActivity detail = detail("tzgg", "职业分享第33期");
		detail.findViewById(R.id.tv_infor_detail_remark).performClick();
		Intent toRemarks = shadowOf(detail).getNextStartedActivity();
		// Built through a controller from the started intent, so the test can pause and resume
		// this screen below.
		ActivityController<RemarkActivity> remarks = Robolectric.buildActivity(RemarkActivity.class, toRemarks).setup();
		waitFor(() -> texts(remarks.get()).contains("希望多办几期这样的分享。"));
		assertTrue(texts(remarks.get()).contains("陈静"));

		// Paused as leaving for the add screen would do, so the resume below reloads the comments.
		remarks.pause();
		remarks.get().findViewById(R.id.iv_top_right).performClick();
		AddRemarkActivity add = next(remarks.get(), AddRemarkActivity.class);
		add.findViewById(R.id.bn_add_remark).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_add_remark)).setText("讲得真好，学到了");
		add.findViewById(R.id.bn_add_remark).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Holding the lock during resume keeps the reload's reply back until the screen is running
		// again.
		synchronized (backend.db) { // the server is slow to answer while the screen comes back
			remarks.resume();
		}
		// the new page reaches the rows shown only in the screen's handler
		waitForReply(remarks.get());
		// Just after the reply the new comment is not shown yet; it appears once the screen's
		// handler runs.
		assertFalse(texts(remarks.get()).contains("讲得真好，学到了"));
		waitFor(() -> texts(remarks.get()).contains("讲得真好，学到了"));
		assertTrue(texts(remarks.get()).contains("林晓明"));
	}

	@Test
	public void mySignUpsAndMyTicketsListTheUsersRecordsAndOpenThem() {
		login("student@campus.example", "123456");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.bn_personal).performClick();
		PersonalActivity personal = next(home, PersonalActivity.class);

		personal.findViewById(R.id.tv_pl_wdbm).performClick();
		RegistListActivity signUps;
		// With the lock held the first page cannot arrive, so the fling lands on an empty list;
		// reportScrollStateChange is reached through reflection because AbsListView does not
		// expose it.
		synchronized (backend.db) { // a fling before the first page has come does nothing
			signUps = next(personal, RegistListActivity.class);
			ReflectionHelpers.callInstanceMethod(AbsListView.class, signUps.findViewById(R.id.rlv_infomation),
					"reportScrollStateChange", ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		}
		ListView signUpList = signUps.findViewById(R.id.rlv_infomation);
		waitFor(() -> rows(signUpList) == 1);
		// The count is read while the lock holds the refreshed page back, showing that a pull
		// keeps the old row.
		synchronized (backend.db) { // a pull keeps the rows shown until the new page comes
			pull(signUpList);
			assertEquals(1, rows(signUpList));
		}
		InformationDetailActivity detail = openRow(signUps, signUps.findViewById(R.id.rlv_infomation), "英语角周末活动");
		assertEquals("取消报名", text(detail, R.id.tv_infor_detail_join));

		personal.findViewById(R.id.tv_pl_wdmp).performClick();
		MyTicketListActivity tickets = next(personal, MyTicketListActivity.class);
		waitFor(() -> rows(tickets.findViewById(R.id.lv_ticket)) == 1);
		detail = openRow(tickets, tickets.findViewById(R.id.lv_ticket), "校园歌手大赛决赛门票");
		// A row of the ticket list opens its item as type 2, with the count read from the item.
		assertEquals("2", detail.getIntent().getStringExtra("type"));
		assertEquals("剩余50张", text(detail, R.id.tv_infor_detail_piao));
	}

	@Test
	public void myTicketsPageOnAndAFailedPageIsAskedForAgain() {
		login("student@campus.example", "123456");
		// Thirty extra tickets plus the one user 1 already holds make 31, one row more than a page
		// of 30.
		for (int i = 0; i < 30; i++) {
			backend.db.insert("tickets", Backend.obj().put("news_id", "36").put("user_id", "1").put("add_time", "2023-01-01 08:00:00"));
		}
		MyTicketListActivity tickets = Robolectric.buildActivity(MyTicketListActivity.class).setup().get();
		ListView lv = tickets.findViewById(R.id.lv_ticket);
		waitFor(() -> rows(lv) == 30);
		backend.route("/NewsInfo/GetMyTicketList", req -> {
			throw new IOException("network down");
		});
		// The page after the first 30 is requested while the route throws, so it fails with the
		// network toast.
		stopAtEnd(lv);
		waitToast("网络连接失败，请检查网络");
		new NewsApi().register(backend);
		// After the failure, a scroll that stops asks for the same page again.
		scrollStops(lv);
		// the page reaches the rows shown only in the screen's handler
		waitForReply(tickets);
		// Still 30 just after the reply; the 31st row arrives only through the screen's handler.
		assertEquals(30, rows(lv));
		waitFor(() -> rows(lv) == 31);
	}

	@Test
	public void shareMenuHandsTheContentToEachPlatformAndTheLinksAreServed() throws Exception {
		InformationDetailActivity detail = detail("hdzx", "话剧《雷雨》演出门票");
		FrontiaSocialShare share = Frontia.getSocialShare();
		ShadowLog.clear();
		// Buttons and platform names are paired by index; each round reopens the menu, which must
		// close after a choice.
		int[] buttons = { R.id.tv_share_sina, R.id.tv_share_qq, R.id.tv_share_weixin, R.id.tv_share_friend };
		String[] platforms = { "SINAWEIBO", "QQFRIEND", "WEIXIN_FRIEND", "WEIXIN_TIMELINE" };
		for (int i = 0; i < buttons.length; i++) {
			detail.findViewById(R.id.ll_base_top_more).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			menu.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(menu.isShowing());
			assertEquals(platforms[i], share.getLastMediaType());
		}
		// Each of the four shares logs the success message under the tag chen.
		assertEquals(4, ShadowLog.getLogsForTag("chen").stream().filter(l -> l.msg.equals("分享成功")).count());
		assertEquals("话剧《雷雨》演出门票|学生话剧社年度大戏，名额有限。", share.getLastContent().getTitle() + "|"
				+ share.getLastContent().getContent());
		// The shared link is fetched like a browser would, and its page carries text from the
		// item's body.
		assertTrue(page(share.getLastContent().getLinkUrl()).contains("艺术楼小剧场"));

		login("student@campus.example", "123456");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		personal.findViewById(R.id.tv_pl_share).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cancel closes the menu without sharing, so the last content is still the item's.
		menu.getContentView().findViewById(R.id.tv_share_cancel).performClick();
		assertFalse(menu.isShowing());
		assertEquals("话剧《雷雨》演出门票", share.getLastContent().getTitle());
		personal.findViewById(R.id.tv_pl_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_share_qq).performClick();
		// The personal centre shares a link whose page offers the Android client download.
		assertTrue(page(share.getLastContent().getLinkUrl()).contains("下载安卓客户端"));

		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		// The wxapi entry screen finishes at once when started with an empty intent.
		assertTrue(wx.isFinishing());
	}

	@Test
	public void voteOpensWithItsTitleAndLayout() {
		VoteActivity vote = module("hdtp", VoteActivity.class);
		// The vote module shows only its title and a placeholder text.
		assertEquals("活动投票", text(vote, R.id.tv_base_top_title));
		assertEquals("敬请期待", text(vote, R.id.tv_vote));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void signUpFormRefusesEmptyOrBadFieldsAndASecondSignUp() {
		login("student@campus.example", "123456");
		InformationDetailActivity detail = detail("xxzy", "英语演讲比赛报名");
		detail.findViewById(R.id.tv_infor_detail_join).performClick();
		RegistTableActivity form = next(detail, RegistTableActivity.class);
		EditText name = form.findViewById(R.id.et_table_name);
		EditText phone = form.findViewById(R.id.et_table_phone);
		View send = form.findViewById(R.id.bn_table_wybm);
		send.performClick();
		// Fields are checked in order, name first and then phone, and each refusal sets an error
		// on the first bad field.
		assertEquals("不能为空", String.valueOf(name.getError()));
		name.setText("林晓明");
		send.performClick();
		assertEquals("不能为空", String.valueOf(phone.getError()));
		phone.setText("1391234");
		send.performClick();
		// A phone number of 7 digits is refused as malformed before anything is sent.
		assertEquals("请输入正确的手机号", String.valueOf(phone.getError()));
		// Still the 2 rows there were before, so the refused sends stored nothing.
		assertEquals(2, backend.db.table("news_regists").size());
		// signed up meanwhile on another device: the server refuses a second one
		backend.db.insert("news_regists", Backend.obj().put("news_id", "40").put("user_id", "1"));
		phone.setText("13912345678");
		send.performClick();
		waitToast("报名失败");
		assertFalse(form.isFinishing());
		// The form stays open and the table holds 3 rows: the directly inserted one is the only
		// addition.
		assertEquals(3, backend.db.table("news_regists").size());
	}

	@Test
	public void ticketsAreRefusedWhenTakenOrSoldOut() throws Exception {
		login("student@campus.example", "123456");
		// user 1 already holds a ticket of the singer contest
		InformationDetailActivity taken = detail("hdzx", "校园歌手大赛决赛门票");
		taken.findViewById(R.id.tv_infor_detail_qiang).performClick();
		// User 1 already holds a ticket for this item, so the server refuses a second.
		waitToast("只能抢一张");
		// the last tickets go while the screen still shows 2 left
		InformationDetailActivity play = detail("hdzx", "话剧《雷雨》演出门票");
		// Sold out in the db while the screen still shows 2; the refusal also brings the count on
		// screen to 0.
		backend.db.find("news", "id", "36").put("ticket_num", "0");
		play.findViewById(R.id.tv_infor_detail_qiang).performClick();
		waitToast("门票已领完");
		assertEquals("剩余0张", text(play, R.id.tv_infor_detail_piao));
		// an item without ticketing has no grab button
		assertFalse(shown(detail("hdzx", "电影展映周"), R.id.tv_infor_detail_qiang));
		// Neither refused grab added a ticket row.
		assertEquals(2, backend.db.table("tickets").size());
	}

	@Test
	public void learningClassFilterNarrowsTheList() {
		InformationActivity list = module("xxzy", InformationActivity.class);
		ListView lv = list.findViewById(R.id.rlv_infomation);
		// The xxzy list has 8 rows; one class narrows it to 2, and the all entry brings back 8.
		waitFor(() -> rows(lv) == 8);
		TextView classes = list.findViewById(R.id.tv_top_zc);
		assertEquals("分类", classes.getText().toString());
		pick(list, classes, "C++编程");
		waitFor(() -> rows(lv) == 2);
		assertTrue(texts(list).contains("程序设计竞赛报名") && texts(list).contains("网页设计培训班"));
		pick(list, classes, "全部");
		waitFor(() -> rows(lv) == 8);
	}

	// ---- helpers ----

	/** Opens a module of the home screen, as its tile does. */
	private <T extends Activity> T module(String key, Class<T> type) {
		// Builds a new home screen on every call and clicks each tile whose name equals key, then
		// takes the screen that was started.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = home.findViewById(R.id.gv_main);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (key.equals(((com.albetia.school.model.AppInfoListModel) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		return next(home, type);
	}

	/** Opens a home module's list and the row with the title; waits for the detail's bottom bar. */
	private InformationDetailActivity detail(String key, String title) {
		InformationActivity list = module(key, InformationActivity.class);
		ListView lv = list.findViewById(R.id.rlv_infomation);
		// Only the first page is awaited, so the title must be among its rows.
		waitFor(() -> rows(lv) > 0);
		return openRow(list, lv, title);
	}

	private InformationDetailActivity openRow(Activity from, ListView lv, String title) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are built from the adapter rather than read from the list's children, so rows
			// off screen are searched too; if none matches, nothing is clicked.
			View row = lv.getAdapter().getView(i, null, lv);
			if (row instanceof ViewGroup && contains(row, title)) {
				lv.performItemClick(row, i, i);
				break;
			}
		}
		InformationDetailActivity detail = next(from, InformationDetailActivity.class);
		// The comment bar showing marks that the detail has loaded, as the type checks in the
		// tests rely on it.
		waitFor(() -> shown(detail, R.id.rl_infor_remark));
		return detail;
	}

	/**
	 * Depth first: a TextView matches on a substring, a ViewGroup when any descendant matches, and
	 * any other view never matches.
	 */
	private static boolean contains(View v, String text) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().contains(text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Logs user 1 in on the login screen that a gate opened, which then closes. */
	private static void logInOn(LoginActivity screen) {
		((EditText) screen.findViewById(R.id.et_login_phone)).setText("student@campus.example");
		((EditText) screen.findViewById(R.id.et_login_pwd)).setText("123456");
		screen.findViewById(R.id.bn_login_log).performClick();
		// Success finishes the screen, so the caller's gate screen is back with user 1 logged in.
		waitFor(screen::isFinishing);
	}

	/** Data rows of a list (headers and footers left out). */
	private static int rows(ListView lv) {
		// Gives -1 while no adapter is set, so a wait for a row count is not met early; an adapter
		// with 32 items, one header and one footer gives 30.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Taps the class button and picks an entry of its popup. */
	private void pick(Activity list, View button, String name) {
		button.performClick();
		waitFor(() -> {
			PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The popup may not be showing at once, so the wait asks for the latest popup to exist
			// and be visible.
			return w != null && w.isShowing();
		});
		ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			// The first entry whose views contain name is clicked; if none does, an AssertionError
			// is thrown.
			if (contains(entries.getAdapter().getView(i, null, entries), name)) {
				entries.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no class " + name);
	}

	/** A finger pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// Down at y 10, moved to y 600 after 100 ms and released after 200 ms: a 590-pixel
		// downward drag, all at x 10.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Live threads asleep in a list screen's banner loop. */
	private static long bannerThreads() {
		// Counts every live thread of the JVM whose stack has a method whose name starts with
		// sleep and a frame in an inner class of InformationActivity, so callers compare counts
		// taken before and after.
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> java.util.Arrays.stream(s).anyMatch(f -> f.getMethodName().startsWith("sleep"))
						&& java.util.Arrays.stream(s).anyMatch(f -> f.getClassName().startsWith(InformationActivity.class.getName() + "$")))
				.count();
	}

	private static boolean shown(Activity a, int id) {
		// Only View.VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A page fetched through the proxy setting, as a browser opening the link would. */
	private static String page(String url) throws Exception {
		// Reads the whole reply as UTF-8 text; try-with-resources closes the stream even when
		// reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
