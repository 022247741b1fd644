/*
 * Robolectric tests that drive the forum screens as a user would, against a server started fresh
 * before each test and stopped after it. Each test edits the server's tables or replaces one of
 * its routes, opens a screen, then checks the rows, toasts and server rows that result. The
 * helpers turn gestures into touch events and run the main looper so that delayed work happens.
 * They also read a list row as its title and reply count, and close a detail screen through its
 * full lifecycle. The nested content provider answers the media queries of the camera and album
 * flow with a single picture whose file path the test sets.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.albetia.school.common.CommonParam;
import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

/** Issue 6: the forum's sections, posts, replies and publishing, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
	/**
	 * The server of the running test; a new one per test, so rows inserted and routes replaced in
	 * one test never reach the next.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Backend.start().useAsProxy();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** MainActivity with the xysb module on it (as AppListActivity saves it); its tile opens the forum. */
	private BBSMainActivity openForum() {
		// The saved list holds this one module, so item 0 of the main grid is its tile.
		UserInfoUtils.saveAllUserInfo(RuntimeEnvironment.getApplication(), UserInfoUtils.ALL, "4,selector_bn_xysb,xysb,true|");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((GridView) main.findViewById(R.id.gv_main)).performItemClick(0);
		// next takes the activity the main screen started, built from the intent it recorded.
		BBSMainActivity forum = next(main, BBSMainActivity.class);
		// Sections and posts load in the background, so the first page's list shows up only after
		// both replies are handled.
		waitFor(() -> page(forum, 0) != null && page(forum, 0).getVisibility() == View.VISIBLE);
		return forum;
	}

	/** The post list of the forum's i-th section page, null until the pages are there. */
	private static ListView page(Activity forum, int i) {
		ViewPager pager = (ViewPager) forum.findViewById(R.id.bbs_viewpager);
		// Before the sections reply there is no adapter, and so no page to read.
		if (pager == null || pager.getAdapter() == null) {
			return null;
		}
		// A page whose fragment has not yet made its view has no list to return.
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		return v == null ? null : (ListView) v.findViewById(R.id.bbs_viewpager_item_listview);
	}

	/** A finger dragged over the view from fromY to toY and lifted. */
	private static void drag(View v, float fromY, float toY) {
		// All four events share one down time and are spaced over two seconds, so the list sees a
		// slow drag and not a fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		// One move halfway, e.g. 100 then 300 then 500 for drag(list, 100, 500); fromY below toY
		// pulls down to refresh, above it pushes up towards the end.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** A finger tapping the list's row at the position, and the time for the tap to take. */
	private static void tap(ListView list, int position) {
		// Children are counted from the first row on screen, so with row 0 at the top, position 1
		// is child 1.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		// The middle of the row, so the touch lands inside it whatever its height.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// The finger is up after 50 ms, short enough for a click rather than a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		// The list performs the click as delayed work, which runs only once the looper is moved
		// on.
		settle();
	}

	/** Runs the main looper one second on, for the delayed work of a gesture. */
	private static void settle() {
		// Moves the paused main looper's clock one second ahead and runs every task that comes due
		// by then.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Scrolls the list to its end and lets it come to rest there. */
	private static void scrollToEnd(ListView list) {
		// The last position is the load-more footer when there is one.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The upward drag at the end of the list is the gesture the tests use to ask for the next
		// page.
		drag(list, 300, 100);
	}

	/** The text of the list's row at the position, the rows as the user sees them (header row 0). */
	private static String row(ListView list, int position) {
		// A fresh view built by the adapter, so positions count the pull header as 0 and row 1 is
		// the first post; e.g. a title and its count give "title (3)".
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.tv_list_sight_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_list_sight_commen_num)).getText();
	}

	/** Taps the i-th title of a section strip (ScrollBBSClassView). */
	private static void tab(Activity a, int strip, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(strip)).getChildAt(0)).getChildAt(i).performClick();
	}

	/** Closes the detail with its back arrow, as the user does, and lets the system destroy it. */
	private static void back(ActivityController<BBSDetailActivity> detail) {
		// The back arrow only finishes the detail; the lifecycle steps after it are what the
		// system would do.
		detail.get().findViewById(R.id.iv_top_back).performClick();
		assertTrue(detail.get().isFinishing());
		// Robolectric does not destroy a finished activity by itself, so the detail's pause, stop
		// and destroy run here before the list is checked.
		detail.pause().stop().destroy();
		waitFor(() -> true);
	}

	/** The phone's media store, as far as the app and the camera use it: one picture and its file. */
	public static class Media extends ContentProvider {
		/**
		 * The only picture this provider knows, given back both from call and as the result data
		 * of the camera and album.
		 */
		static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static because Robolectric builds the provider instance itself; the test and call both
		 * write it and query reads it.
		 */
		static String file;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			file = arg; // the camera's output file, scanned in when the app asks for a shot
			Bundle out = new Bundle();
			// Whatever the method and argument, the reply carries PICTURE as its stream.
			out.putParcelable(Intent.EXTRA_STREAM, PICTURE);
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One column, the file path, and one row, for every URI and selection; a path whose
			// file does not exist is still returned.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file });
			return c;
		}

		@Override
		public boolean onCreate() {
			// True marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored: inserts give no URI, and deletes and updates touch no row.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private int posts() {
		// The number of posts on the server, counted before and after refused publishes to show
		// that none got through.
		return backend.db.table("forum_posts").size();
	}

	@Test
	public void browseSectionsPagesAndRefresh() {
		atSchool1();
		BBSMainActivity forum = openForum();
		ListView list = page(forum, 0);
		// The strip's five section titles, as texts joins them with " | ".
		assertTrue(texts(forum).contains("校园生活 | 学习交流 | 二手市场 | 失物招领 | 社团活动"));
		assertEquals(32, list.getCount()); // pull header, 30 posts, load-more footer
		// Height 0 means the pull header is collapsed while no pull is in progress.
		assertEquals(0, list.getChildAt(0).getHeight()); // the pull header takes no room at rest
		assertEquals("洗衣房的洗衣机坏了（35） (3)", row(list, 1));
		assertEquals("快递站排队好长（6） (0)", row(list, 30));
		scrollToEnd(list);
		// 36 is the header plus 35 posts; with fewer than 30 on page 2 the footer is removed.
		waitFor(() -> list.getCount() == 36); // the footer has gone: 35 was the last
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("食堂新菜品推荐（1） (0)", row(list, 35));

		// A new post in section 1, which the list can show only after a refresh.
		backend.db.insert("forum_posts", new JSONObject(java.util.Map.of("section_id", "1", "user_id", "2",
				"title", "新帖子", "content", "<p>新</p>", "photo", "", "publish_time", "2024-05-01 08:00:00")));
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// From the top of the list, a 400-pixel pull down.
		drag(list, 100, 500);
		settle();
		assertNull(shadowOf(forum).getNextStartedActivity()); // the pull's finger-up opens no post
		// A refresh starts again from page 1: header, 30 posts and footer, with the inserted post
		// first.
		waitFor(() -> list.getCount() == 32 && row(list, 1).equals("新帖子 (0)"));
		assertEquals(0, list.getChildAt(0).getHeight());

		// A title tap moves the pager to that section and makes its page load.
		tab(forum, R.id.scroll_bbsclass, 1);
		waitFor(() -> page(forum, 1).getVisibility() == View.VISIBLE && page(forum, 1).getAdapter() != null);
		assertEquals(1, ((ViewPager) forum.findViewById(R.id.bbs_viewpager)).getCurrentItem());
		// Row 1 and row 2 of the second section, which sets the order of its two posts.
		assertEquals("高数期末复习资料分享 (2)", row(page(forum, 1), 2));
		assertEquals("英语四级备考经验 (0)", row(page(forum, 1), 1));
	}

	@Test
	public void leavingTheForumWhileItsSectionsLoad() {
		atSchool1();
		CountDownLatch left = new CountDownLatch(1); // the sections come only after the user has left
		// The sections reply waits for the latch, for up to ten seconds, and then gives one
		// section.
		backend.route("/Forum/GetForumSectionList", req -> {
			left.await(10, TimeUnit.SECONDS);
			return Backend.ok(new org.json.JSONArray().put(Backend.obj().put("forum_section_id", "1")
					.put("forum_section_name", Backend.enc("校园生活"))));
		});
		// setup sends the sections request, which now waits on the latch.
		ActivityController<BBSMainActivity> gone = Robolectric.buildActivity(BBSMainActivity.class).setup();
		gone.get().findViewById(R.id.iv_top_back).performClick(); // backed out of
		gone.pause().stop().destroy();
		ActivityController<BBSMainActivity> away = Robolectric.buildActivity(BBSMainActivity.class).setup();
		away.pause().saveInstanceState(new Bundle()).stop(); // left with Home
		// Both waiting replies go out now: one to a destroyed screen, one to a stopped screen
		// whose state is saved.
		left.countDown();
		// The stopped screen still adds its fragment when the reply comes, and the test fails if
		// that throws.
		waitFor(() -> away.get().getSupportFragmentManager().findFragmentById(R.id.frame_bbs_main) != null);
		away.restart().resume(); // back again: the forum is there
		waitFor(() -> page(away.get(), 0) != null && page(away.get(), 0).getVisibility() == View.VISIBLE);
		// Header, 30 posts and footer.
		assertEquals(32, page(away.get(), 0).getCount());
	}

	@Test
	public void aFailedPageIsNeitherAddedNorSkipped() throws Exception {
		atSchool1();
		BBSMainActivity forum = openForum();
		ListView list = page(forum, 0);
		// From here every post-list request fails on the server.
		backend.route("/Forum/GetForumPostList", req -> {
			throw new Exception("down");
		});
		scrollToEnd(list);
		waitFor(() -> list.getCount() != 32);
		assertEquals(31, list.getCount()); // the pull header and page 1, not page 1 again
		// The network-failure toast tells the user that page 2 failed.
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

		// the older screen: a refresh that fails leaves no later page to load
		new backend.ForumApi().register(backend); // the server answers again
		ForumActivity older = Robolectric.buildActivity(ForumActivity.class).setup().get();
		ListView posts = (ListView) older.findViewById(R.id.rlv_infomation);
		// Header, 30 posts and footer on the older screen.
		waitFor(() -> posts.getCount() == 32);
		// Counted down once per request, so 1 left means exactly one request arrived.
		CountDownLatch again = new CountDownLatch(2);
		backend.route("/Forum/GetForumPostList", req -> {
			again.countDown();
			throw new Exception("down");
		});
		drag(posts, 100, 500); // a pull to refresh
		// After the failed refresh only the header and the footer remain.
		waitFor(() -> again.getCount() == 1 && posts.getCount() == 2); // the pull header and the footer
		View footer = posts.getChildAt(1);
		// A drag up from the middle of the footer by 100 pixels, the gesture that would ask for
		// page 2.
		drag(posts, footer.getTop() + footer.getHeight() / 2f, footer.getTop() - 100);
		settle();
		// await returns false when no second request arrives within a second.
		assertFalse(again.await(1, TimeUnit.SECONDS)); // page 2 is not asked for
	}

	@Test
	public void readAPostAndReply() {
		atSchool1();
		login("student@campus.example", "123456");
		BBSMainActivity forum = openForum();
		ListView list = page(forum, 0);
		// Position 1 is the first post, past the header at 0.
		shadowOf(list).performItemClick(1);
		// open gives the controller, so the test can later drive the detail's lifecycle.
		ActivityController<BBSDetailActivity> c = open(forum, BBSDetailActivity.class);
		BBSDetailActivity detail = c.get();
		ListView replies = (ListView) detail.findViewById(R.id.list_bbs_commen);
		waitFor(() -> replies.getAdapter() != null);
		assertEquals("洗衣房的洗衣机坏了（35）", text(detail, R.id.tv_news_title));
		assertEquals("(3)", text(detail, R.id.tv_news_commen_num));
		// The post's two pictures, one view each.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_news_image)).getChildCount());
		// The body goes to the WebView as HTML data, so it is checked in what was last loaded.
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_news_info))
				.getLastLoadDataWithBaseURL().data.contains("大家来聊聊洗衣房的洗衣机坏了"));
		assertTrue(texts(detail).contains("同意楼主！") && texts(detail).contains("周末一起去吃。"));

		// Spaces around the text, to check that the reply is sent trimmed.
		type(detail, R.id.edit_bottom_submit, "  洗衣机修好了  ");
		detail.findViewById(R.id.tv_bottom_submit).performClick();
		// Three replies plus the new one.
		waitFor(() -> replies.getAdapter().getCount() == 4);
		assertEquals("(4)", text(detail, R.id.tv_news_commen_num));
		assertEquals("", text(detail, R.id.edit_bottom_submit));
		assertTrue(texts(detail).contains("洗衣机修好了"));
		// Exactly one reply row on the server, from the logged-in user 1, on post 35, with the
		// trimmed text.
		assertEquals(1, backend.db.where("forum_threads", t -> t.optString("post_id").equals("35")
				&& t.optString("user_id").equals("1") && t.optString("content").equals("洗衣机修好了")).size());

		back(c);
		// Without a refresh, the forum row takes the new count when the detail closes.
		assertEquals("洗衣房的洗衣机坏了（35） (4)", row(list, 1));
	}

	@Test
	public void replyUnderAFullPageOfReplies() {
		// Post 35 already has 3 replies; 27 more make 30, a full page.
		for (int i = 0; i < 27; i++) {
			backend.db.insert("forum_threads", new JSONObject(java.util.Map.of("post_id", "35", "user_id", "2",
					"content", "顶" + i, "publish_time", "2024-05-01 08:00:00")));
		}
		atSchool1();
		login("student@campus.example", "123456");
		BBSDetailActivity detail = Robolectric.buildActivity(BBSDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class).putExtra("bbsid", 35)).setup().get();
		ListView replies = (ListView) detail.findViewById(R.id.list_bbs_commen);
		waitFor(() -> replies.getAdapter() != null);
		assertEquals(1, replies.getFooterViewsCount()); // 30 replies: more may follow
		// Kept to tell when the list gets a new adapter.
		android.widget.ListAdapter first = replies.getAdapter();
		type(detail, R.id.edit_bottom_submit, "我也来");
		detail.findViewById(R.id.tv_bottom_submit).performClick();
		waitFor(() -> replies.getAdapter() != first); // page 1 again, under the new count
		// 30 replies plus the new one.
		assertEquals("(31)", text(detail, R.id.tv_news_commen_num));
		// Page 1 is still full, so the footer for more stays.
		assertEquals(1, replies.getFooterViewsCount());
	}

	@Test
	public void replyRefusedWhenEmptyOrLoggedOut() {
		atSchool1();
		BBSMainActivity forum = openForum();
		// The second post, which has one reply.
		shadowOf(page(forum, 0)).performItemClick(2);
		BBSDetailActivity detail = next(forum, BBSDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_news_commen_num).equals("(1)"));
		type(detail, R.id.edit_bottom_submit, "有人吗");
		detail.findViewById(R.id.tv_bottom_submit).performClick();
		// Logged out, sending starts the login screen instead of a request.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		login("student@campus.example", "123456");
		// Counted before the blank reply, to show that nothing reached the server.
		int threads = backend.db.table("forum_threads").size();
		// Only spaces count as empty.
		type(detail, R.id.edit_bottom_submit, "   ");
		detail.findViewById(R.id.tv_bottom_submit).performClick();
		waitFor(() -> true);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(threads, backend.db.table("forum_threads").size());

		type(detail, R.id.edit_bottom_submit, "有人吗"); // sent after the gate, it has its author
		detail.findViewById(R.id.tv_bottom_submit).performClick();
		ListView replies = (ListView) detail.findViewById(R.id.list_bbs_commen);
		// The one earlier reply plus the new one.
		waitFor(() -> replies.getAdapter().getCount() == 2);
		// The new reply shows the nickname, time and text split by " | "; the whole screen text is
		// the failure message.
		assertTrue(texts(detail), texts(detail).matches(".*林晓明 \\| [-0-9: ]+ \\| 有人吗 .*"));
	}

	@Test
	public void publishAPostWithAPhoto() throws Exception {
		atSchool1();
		login("student@campus.example", "123456");
		CommonParam.createDir();
		BBSMainActivity forum = openForum();
		// The top-right button opens the publish form.
		forum.findViewById(R.id.iv_top_right).performClick();
		PublishBBSActivity publish = next(forum, PublishBBSActivity.class);
		type(publish, R.id.edit_submit_title, "周末去爬山");
		type(publish, R.id.edit_submit_content, "有没有一起去爬山的同学？");
		// The second section title, which the server stores as section "2".
		tab(publish, R.id.scroll_bbsclass, 1);

		// a phone with a camera app and a media store
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, "media");
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "Camera";
		// Without an activity for the capture intent the app would find no camera to start.
		shadowOf(publish.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		ViewGroup thumbs = (ViewGroup) publish.findViewById(R.id.layout_submit_pic);
		// a photo taken with the camera, then one picked from the album
		for (int id : new int[] { R.id.layout_select_bg_camara, R.id.layout_select_bg_photo }) {
			publish.findViewById(R.id.tv_submit_add_img).performClick();
			// The dialog item chooses the source: camera or album.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
			// The intent the app started for a result, handed back below as if the camera or album
			// had answered.
			Intent asked = shadowOf(publish).getNextStartedActivityForResult().intent;
			if (asked.getAction().equals(Intent.ACTION_GET_CONTENT)) {
				// For the album Media.file is set here; for the camera it is the path the app
				// passed to call.
				Media.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg").getPath();
			}
			// A real 64 by 48 JPEG, so the app finds a file it can read at that path.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(Media.file));
			shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Media.PICTURE));
			// One thumbnail more than before, reckoned before the wait.
			int n = thumbs.getChildCount() + 1;
			waitFor(() -> thumbs.getChildCount() == n);
		}
		// an album picture whose file has gone: the upload dialog closes with the error
		publish.findViewById(R.id.tv_submit_add_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layout_select_bg_photo).performClick();
		// A path where no file is ever written.
		Media.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath();
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Media.PICTURE));
		assertEquals("访问文件异常", ShadowToast.getTextOfLatestToast());
		// The upload progress dialog is closed, not left open over the form.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, thumbs.getChildCount());
		// Only the two readable pictures were uploaded.
		assertEquals(2, backend.db.where("uploads", u -> u.optString("mark").equals("5")).size());

		publish.findViewById(R.id.tv_base_top_more).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject post = backend.db.find("forum_posts", "title", "周末去爬山");
		assertEquals("2", post.optString("section_id"));
		assertEquals("1", post.optString("user_id"));
		// The photo field holds each upload's source path behind the same host prefix, in upload
		// order and split by a comma.
		assertEquals("http://admin.campus.example" + backend.db.table("uploads").get(0).optString("source_img_url") + ","
				+ "http://admin.campus.example" + backend.db.table("uploads").get(1).optString("source_img_url"), post.optString("photo"));

		// The forum screen is still there; its second section shows the new post first.
		tab(forum, R.id.scroll_bbsclass, 1);
		waitFor(() -> page(forum, 1).getAdapter() != null);
		assertEquals("周末去爬山 (0)", row(page(forum, 1), 1));
	}

	@Test
	public void publishWithTheSectionsItLoadsItself() {
		atSchool1();
		login("student@campus.example", "123456");
		// Opened directly, so the form loads its own sections rather than getting them from the
		// forum.
		PublishBBSActivity publish = Robolectric.buildActivity(PublishBBSActivity.class).setup().get();
		// The form is shown only once the sections have arrived.
		waitFor(() -> publish.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertTrue(texts(publish).contains("校园生活 | 学习交流 | 二手市场 | 失物招领 | 社团活动"));
		type(publish, R.id.edit_submit_title, "图书馆几点关门");
		type(publish, R.id.edit_submit_content, "周末也是十点吗？");
		publish.findViewById(R.id.tv_base_top_more).performClick(); // the first section, as shown
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Section 1, the first in the strip.
		assertEquals("1", backend.db.find("forum_posts", "title", "图书馆几点关门").optString("section_id"));
	}

	@Test
	public void publishFormsRefuse() {
		// logged out: publishing asks for a login
		atSchool1();
		BBSMainActivity forum = openForum();
		forum.findViewById(R.id.iv_top_right).performClick();
		PublishBBSActivity publish = next(forum, PublishBBSActivity.class);
		type(publish, R.id.edit_submit_title, "标题");
		type(publish, R.id.edit_submit_content, "内容");
		publish.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());

		login("student@campus.example", "123456");
		// Every refusal below must leave the server's post count as it is.
		int before = posts();
		forum.findViewById(R.id.iv_top_right).performClick();
		PublishBBSActivity form = next(forum, PublishBBSActivity.class);
		type(form, R.id.edit_submit_content, "内容");
		form.findViewById(R.id.tv_base_top_more).performClick();
		// An empty title is reported on the title field itself.
		assertEquals("请输入标题", ((EditText) form.findViewById(R.id.edit_submit_title)).getError().toString());
		type(form, R.id.edit_submit_title, "出一辆二手自行车");
		// A single space counts as empty content.
		type(form, R.id.edit_submit_content, " ");
		form.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals("请输入内容", ((EditText) form.findViewById(R.id.edit_submit_content)).getError().toString());
		// a title that its section already has
		tab(form, R.id.scroll_bbsclass, 2);
		type(form, R.id.edit_submit_content, "九成新");
		form.findViewById(R.id.tv_base_top_more).performClick();
		waitFor(() -> "帖子标题已存在".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays open so the title can be changed.
		assertFalse(form.isFinishing());

		// a school without sections: no section to choose
		UserInfoUtils.saveAllUserInfo(RuntimeEnvironment.getApplication(), UserInfoUtils.SCHOOL_ID, "3");
		BBSMainActivity empty = Robolectric.buildActivity(BBSMainActivity.class).setup().get();
		// The forum reports that there is no data.
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		empty.findViewById(R.id.iv_top_right).performClick();
		PublishBBSActivity none = next(empty, PublishBBSActivity.class);
		waitFor(() -> none.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		type(none, R.id.edit_submit_title, "标题");
		type(none, R.id.edit_submit_content, "内容");
		none.findViewById(R.id.tv_base_top_more).performClick();
		// With no section to select, publishing is refused with a toast.
		assertEquals("请选择发帖类型", ShadowToast.getTextOfLatestToast());

		// the older form: title and content may not be empty
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("id", "1").putExtra("title", "校园生活");
		PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		type(post, R.id.et_post_content, "内容");
		post.findViewById(R.id.bn_post_rele).performClick();
		assertEquals("不能为空", ((EditText) post.findViewById(R.id.et_post_title)).getError().toString());
		type(post, R.id.et_post_title, "标题");
		type(post, R.id.et_post_content, "");
		post.findViewById(R.id.bn_post_rele).performClick();
		assertEquals("不能为空", ((EditText) post.findViewById(R.id.et_post_content)).getError().toString());
		waitFor(() -> true);
		// Across all the refused forms no post was added.
		assertEquals(before, posts());
	}

	@Test
	public void pagingStopsPastTheLastPage() throws Exception {
		// With the section's 2 existing posts, these make 30, exactly one page.
		for (int i = 0; i < 28; i++) {
			backend.db.insert("forum_posts", new JSONObject(java.util.Map.of("section_id", "2", "user_id", "3",
					"title", "复习打卡第" + i + "天", "content", "<p>打卡</p>", "photo", "", "publish_time", "2024-05-01 08:00:00")));
		}
		atSchool1();
		BBSMainActivity forum = openForum();
		tab(forum, R.id.scroll_bbsclass, 1);
		waitFor(() -> page(forum, 1).getAdapter() != null);
		ListView list = page(forum, 1);
		// Header, 30 posts and footer.
		assertEquals(32, list.getCount());
		scrollToEnd(list);
		// Page 2 is empty, so the list says there is no more data.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// The footer is removed: header and 30 posts.
		assertEquals(31, list.getCount());
		// The section's first two posts come last, after the inserted ones.
		assertEquals("英语四级备考经验 (0)", row(list, 29));
		assertEquals("高数期末复习资料分享 (2)", row(list, 30));
	}

	@Test
	public void myPosts() throws Exception {
		atSchool1();
		login("student@campus.example", "123456");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		personal.findViewById(R.id.tv_pl_wdsb).performClick();
		MyPostListActivity mine = next(personal, MyPostListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.rlv_my_post);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The list starts out with only the pull header until the reply is handled.
		assertEquals(8, list.getCount()); // pull header and user 1's 7 posts
		assertEquals("高数期末复习资料分享 (2)", row(list, 1));
		assertEquals("食堂新菜品推荐（1） (0)", row(list, 7));

		// A post by user 1 with the oldest time, which the refreshed list shows last.
		backend.db.insert("forum_posts", new JSONObject(java.util.Map.of("id", "0", "section_id", "3", "user_id", "1",
				"title", "旧书转让", "content", "<p>旧书</p>", "photo", "", "publish_time", "2024-01-01 08:00:00")));
		drag(list, 100, 500); // a pull refreshes, and its finger-up opens no row
		Thread.sleep(1000); // the reply is in, but the rows change only when it is handled
		// Until the reply is handled the list and its adapter agree on the count; a ListView
		// throws if they differ when it lays out.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// Running the looper handles the reply.
		settle();
		waitFor(() -> list.getCount() == 9);
		assertEquals("旧书转让 (0)", row(list, 8));
		assertNull(shadowOf(mine).getNextStartedActivity());
		// The first of user 1's posts, opened with a real tap rather than an item click.
		tap(list, 1);
		ActivityController<BBSDetailActivity> c = open(mine, BBSDetailActivity.class);
		waitFor(() -> text(c.get(), R.id.tv_news_title).equals("高数期末复习资料分享"));
		type(c.get(), R.id.edit_bottom_submit, "补充一份习题");
		c.get().findViewById(R.id.tv_bottom_submit).performClick();
		// Two replies plus the new one.
		waitFor(() -> text(c.get(), R.id.tv_news_commen_num).equals("(3)"));
		back(c);
		// The count on my-posts is updated when the detail closes.
		assertEquals("高数期末复习资料分享 (3)", row(list, 1));
	}

	@Test
	public void olderForumScreen() throws Exception {
		atSchool1();
		login("student@campus.example", "123456");
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)).setup().get();
		ListView list = (ListView) forum.findViewById(R.id.rlv_infomation);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The older screen's own title.
		assertEquals("校园水吧", text(forum, R.id.tv_top_title));
		assertTrue(texts(forum).contains("校园生活 | 学习交流 | 二手市场 | 失物招领 | 社团活动"));
		assertTrue(texts(forum).contains("洗衣房的洗衣机坏了（35）"));

		tab(forum, R.id.sv_forum, 1);
		Thread.sleep(1000); // the reply is in, but the rows change only when it is handled
		// As on my-posts, the rows change only once the reply is handled.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitFor(() -> texts(forum).contains("英语四级备考经验"));
		// The list now holds only the second section's posts.
		assertFalse(texts(forum).contains("洗衣房的洗衣机坏了"));

		forum.findViewById(R.id.iv_top_right).performClick();
		PostActivity post = next(forum, PostActivity.class);
		// The form is titled with the section that was selected on the forum.
		assertEquals("学习交流", text(post, R.id.tv_base_top_title));
		type(post, R.id.et_post_title, "期中考试时间");
		type(post, R.id.et_post_content, "有人知道期中考试的时间吗？");
		post.findViewById(R.id.bn_post_rele).performClick();
		waitFor(() -> post.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject p = backend.db.find("forum_posts", "title", "期中考试时间");
		// The post goes to the section selected on the forum, "2".
		assertEquals("2", p.optString("section_id"));
		assertEquals("1", p.optString("user_id"));

		// The older list opens the older detail screen.
		shadowOf(list).performItemClick(1);
		PostDetialActivity detail = next(forum, PostDetialActivity.class);
		// The detail is titled with the section too.
		assertEquals("学习交流", text(detail, R.id.tv_base_top_title));
	}
}
