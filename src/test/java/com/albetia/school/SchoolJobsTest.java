/*
 * Drives the school-information screens end to end under Robolectric, against a local Backend that
 * each test starts and routes the app's HTTP through as a proxy. Tests open a screen the way a
 * user would, through a home-grid module or the NewReportActivity hub. They follow each started
 * activity with next and poll with waitFor until loaded data appears. Failures are forced by
 * pointing the proxy at a closed port and lifted by calling useAsProxy again, so the retry and
 * paging steps depend on that order. The map test's position comes from system properties, which
 * tearDown clears.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.next;
import static com.albetia.school.TestSupport.scrollStops;
import static com.albetia.school.TestSupport.stopAtEnd;
import static com.albetia.school.TestSupport.texts;
import static com.albetia.school.TestSupport.waitFor;
import static com.albetia.school.TestSupport.waitForReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.albetia.school.common.UserInfoUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

/** Issue 8: school information, campus map, surroundings and tourism. */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

	/**
	 * A new instance per test; tests insert and delete rows through its db before opening a
	 * screen, so that screen loads the changed data.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// useAsProxy runs before any screen is built, so every request a screen makes in the test
		// reaches this backend.
		backend = Backend.start().useAsProxy();
		TestSupport.atSchool1();
	}

	@After
	public void tearDown() {
		backend.stop();
		// Clears the position that the campus map test sets, so a later test in the same JVM does
		// not start with a fixed location.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** Opens a home module as a user does once it is added to the home screen (saved as AppListActivity saves it). */
	static <T extends Activity> T module(String name, Class<T> type) {
		// Replaces the whole saved module list with one entry, so the named module is the only
		// grid item and sits at position 0, which is why the click below uses 0.
		UserInfoUtils.saveAllUserInfo(RuntimeEnvironment.getApplication(), UserInfoUtils.ALL,
				"1,selector_bn_" + name + "," + name + ",true|");
		// setup() takes MainActivity through create, start and resume, so the grid is filled
		// before the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.gv_main);
		grid.performItemClick(null, 0, 0);
		return next(main, type);
	}

	/** Taps a list row (position counts header rows) once the list shows it. */
	static void tap(Activity from, int listId, int position) {
		AdapterView<?> list = from.findViewById(listId);
		// Waits until the adapter holds at least position + 1 rows, since clicking earlier would
		// hit a row the list does not have yet; for position 1 the count must reach 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, 0);
	}

	/** Taps a list row and follows the screen it opens. */
	static <T extends Activity> T row(Activity from, int listId, int position, Class<T> type) {
		tap(from, listId, position);
		return next(from, type);
	}

	/** The HTML page that a description screen loaded, once loaded. */
	private static String page(Activity a) {
		WebView web = a.findViewById(R.id.wv_infor);
		// Polls the shadow's last loadDataWithBaseURL call, so this returns only after the screen
		// has fetched its description and handed it to the WebView.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String title(Activity a) {
		// Reads the shared top bar, where the description screens put the name of the opened item.
		return ((TextView) a.findViewById(R.id.tv_base_top_title)).getText().toString();
	}

	private NewReportActivity hub() {
		// xsbd is the module that opens NewReportActivity.
		return module("xsbd", NewReportActivity.class);
	}

	@Test
	public void newStudentHubOpensItsFourScreens() {
		NewReportActivity hub = hub();
		assertEquals(hub.getString(R.string.xsbd), title(hub));
		hub.findViewById(R.id.tv_report_mlxy).performClick();
		// The started screens are never built; getNextStartedActivity pops each intent in order,
		// so each assertion sees only the intent from the click just before it.
		assertEquals("", shadowOf(hub).getNextStartedActivity().getStringExtra("name"));
		hub.findViewById(R.id.tv_report_xydt).performClick();
		assertEquals(SchoolMapActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.tv_report_zbjt).performClick();
		assertEquals("1", shadowOf(hub).getNextStartedActivity().getStringExtra("id"));
		hub.findViewById(R.id.tv_report_csly).performClick();
		assertEquals(TravelingActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void schoolIntroShowsTheSchoolsDescription() {
		NewReportActivity hub = hub();
		hub.findViewById(R.id.tv_report_mlxy).performClick();
		SchoolInfoActivity info = next(hub, SchoolInfoActivity.class);
		assertTrue(page(info).contains("滨江大学始建于1952年"));
		assertEquals("school", title(info));
	}

	@Test
	public void campusMapMarksBuildingsFiltersAndWalksToOne() {
		// Set before the hub opens, so the map screen finds them when it asks for its location;
		// tearDown removes them.
		System.setProperty("baidu.location.latitude", "30.5300");
		System.setProperty("baidu.location.longitude", "114.3610");
		NewReportActivity hub = hub();
		hub.findViewById(R.id.tv_report_xydt).performClick();
		SchoolMapActivity map = next(hub, SchoolMapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Six markers is the unfiltered set; waiting on the location data as well keeps the next
		// assertion from running before the position arrives.
		waitFor(() -> baidu.getMarkers().size() == 6 && baidu.getLocationData() != null);
		assertEquals(30.53, baidu.getLocationData().latitude, 1e-6);

		((EditText) map.findViewById(R.id.et_map)).setText("教学楼");
		// Typing alone filters nothing; the search icon's click applies the text and cuts the
		// markers from 6 to 2.
		map.findViewById(R.id.iv_map_search).performClick();
		waitFor(() -> baidu.getMarkers().size() == 2);
		Marker second = baidu.getMarkers().get(1);
		assertEquals("第二教学楼", second.getTitle());

		// A marker click opens an info window whose view is a TextView with the marker's title;
		// clicking that window closes it and starts the walking route.
		baidu.performMarkerClick(second);
		assertEquals("第二教学楼", ((TextView) baidu.getInfoWindow().getView()).getText().toString());
		baidu.getInfoWindow().performClick();
		assertNull(baidu.getInfoWindow());
		// the walking route to the tapped building is drawn: its end marker stands on the building
		waitFor(() -> baidu.getMarkers().size() > 2);
		// Route markers are added after the 2 building markers, so the last one is the route's end
		// and is compared with the tapped building's latitude.
		Marker end = baidu.getMarkers().get(baidu.getMarkers().size() - 1);
		assertEquals(second.getPosition().latitude, end.getPosition().latitude, 1e-9);
	}

	@Test
	public void surroundingsListTrafficAndDealsAndOpenTheirDetail() {
		// xyyh opens the same TrafficActivity as the hub's zbjt entry, but with its own title and
		// rows; the deals list must not contain the traffic row checked next.
		TrafficActivity deals = module("xyyh", TrafficActivity.class);
		assertEquals(deals.getString(R.string.xyyh), title(deals));
		waitFor(() -> texts(deals).contains("滨江影城学生票"));
		assertFalse(texts(deals).contains("公交线路"));

		NewReportActivity hub = hub();
		hub.findViewById(R.id.tv_report_zbjt).performClick();
		TrafficActivity traffic = next(hub, TrafficActivity.class);
		assertEquals(traffic.getString(R.string.zbjt), title(traffic));
		// Row 1 of the traffic list opens a SchoolInfoActivity titled with that row's name.
		SchoolInfoActivity detail = row(traffic, R.id.lv_app_list, 1, SchoolInfoActivity.class);
		assertTrue(page(detail).contains("地铁2号线滨江大学站B出口"));
		assertEquals("地铁站", title(detail));
	}

	@Test
	public void tourismListsSpotsWithPricesAndOpensTheirDescription() {
		// The inserted spot has only a university and a title, with no price; waiting for it shows
		// that the list reflects rows added after setUp.
		backend.db.insert("tourist_spots", Backend.obj().put("university_id", "1").put("title", "夜市"));
		NewReportActivity hub = hub();
		hub.findViewById(R.id.tv_report_csly).performClick();
		TravelingActivity travel = next(hub, TravelingActivity.class);
		waitFor(() -> texts(travel).contains("夜市"));
		String shown = texts(travel);
		// Passing shown as the message prints all visible text when one of the price labels is
		// missing.
		assertTrue(shown, shown.contains("门票：免费") && shown.contains("门票：30.0") && shown.contains("湖心岛"));
		SchoolInfoActivity spot = row(travel, R.id.lv_app_list, 1, SchoolInfoActivity.class);
		assertTrue(page(spot).contains("古城墙始建于明代"));
		assertEquals("古城墙", title(spot));
	}

	@Test
	public void campusLookupOpensDepartmentsMajorsAndCommunities() {
		SchoolInSearchActivity search = module("xncx", SchoolInSearchActivity.class);
		search.findViewById(R.id.tv_department).performClick();
		DepartmentListActivity departments = next(search, DepartmentListActivity.class);
		DepartmentDetailsActivity department = row(departments, R.id.listview_department, 1, DepartmentDetailsActivity.class);
		assertTrue(page(department).contains("会计学、市场营销"));

		search.findViewById(R.id.tv_professional).performClick();
		DepartmentListActivity schools = next(search, DepartmentListActivity.class);
		assertEquals(search.getString(R.string.select_yuan), title(schools));
		// Row 2 of the school list opens a majors list limited to that school: it shows 日语 but not
		// 会计学, which belongs to the department opened earlier.
		ProfessionalListActivity majors = row(schools, R.id.listview_department, 2, ProfessionalListActivity.class);
		waitFor(() -> texts(majors).contains("日语"));
		assertFalse(texts(majors).contains("会计学"));
		ProfessionalDetailsActivity major = row(majors, R.id.listview_department, 0, ProfessionalDetailsActivity.class);
		assertTrue(page(major).contains("跨文化交际"));

		search.findViewById(R.id.tv_community).performClick();
		CommunityListActivity clubs = next(search, CommunityListActivity.class);
		CommunityDetailsActivity club = row(clubs, R.id.listview_department, 3, CommunityDetailsActivity.class);
		assertEquals("吉他社", title(club));
		assertTrue(page(club).contains("草地音乐会"));
	}

	@Test
	public void emptyListsShowTheirNoDataState() {
		// Emptying both tables makes the deals list and the community list each come back with
		// zero rows, which must show as R.string.no_data rather than a blank list.
		backend.db.delete("surroundings", r -> true);
		backend.db.delete("communities", r -> true);
		TrafficActivity deals = module("xyyh", TrafficActivity.class);
		waitFor(() -> texts(deals).contains(deals.getString(R.string.no_data)));
		SchoolInSearchActivity search = module("xncx", SchoolInSearchActivity.class);
		search.findViewById(R.id.tv_community).performClick();
		CommunityListActivity clubs = next(search, CommunityListActivity.class);
		waitFor(() -> texts(clubs).contains(clubs.getString(R.string.no_data)));
	}

	/** Points the app's hosts at a port where nothing listens. */
	private static void unreachable() throws Exception {
		// Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
		// that port with no listener, so proxied requests are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** Opens a screen with the app's hosts unreachable, then, with the server back, taps the failure's retry. */
	private <T extends Activity> T retried(Runnable open, Activity from, Class<T> type) throws Exception {
		// The proxy is broken before open runs, so the new screen's first request fails;
		// useAsProxy is called only after the error tip shows, so the retry click sends the
		// request that succeeds. The screen may still be loading when returned, so callers wait
		// for its contents.
		unreachable();
		open.run();
		T screen = next(from, type);
		waitFor(() -> texts(screen).contains(screen.getString(R.string.loadding_error_tip)));
		backend.useAsProxy();
		screen.findViewById(R.id.ll_loadding_error).performClick();
		return screen;
	}

	@Test
	public void aFailedLoadsRetryReloadsTheSameScreen() throws Exception {
		NewReportActivity hub = hub();
		TravelingActivity travel = retried(() -> hub.findViewById(R.id.tv_report_csly).performClick(), hub,
				TravelingActivity.class);
		waitFor(() -> texts(travel).contains("湖心岛"));
		// Position 2 goes through retried, so the detail screen itself fails first and must reload
		// when its retry is tapped.
		SchoolInfoActivity spot = retried(() -> tap(travel, R.id.lv_app_list, 2), travel, SchoolInfoActivity.class);
		assertTrue(page(spot).contains("湖心岛四面环水"));

		SchoolInSearchActivity search = module("xncx", SchoolInSearchActivity.class);
		search.findViewById(R.id.tv_professional).performClick();
		DepartmentListActivity schools = next(search, DepartmentListActivity.class);
		waitFor(() -> texts(schools).contains("计算机学院"));
		ProfessionalListActivity majors = retried(() -> tap(schools, R.id.listview_department, 0), schools,
				ProfessionalListActivity.class);
		waitFor(() -> texts(majors).contains("软件工程"));
		ProfessionalDetailsActivity major = retried(() -> tap(majors, R.id.listview_department, 1), majors,
				ProfessionalDetailsActivity.class);
		assertTrue(page(major).contains("面向软件产业"));
		DepartmentListActivity departments = retried(() -> search.findViewById(R.id.tv_department).performClick(),
				search, DepartmentListActivity.class);
		waitFor(() -> texts(departments).contains("计算机学院"));
		DepartmentDetailsActivity department = retried(() -> tap(departments, R.id.listview_department, 0),
				departments, DepartmentDetailsActivity.class);
		assertTrue(page(department).contains("计算机学院现有教职工"));
		// The community list opens with the server up; only its detail goes through the failing
		// path.
		search.findViewById(R.id.tv_community).performClick();
		CommunityListActivity clubs = next(search, CommunityListActivity.class);
		waitFor(() -> texts(clubs).contains("青年志愿者协会"));
		CommunityDetailsActivity club = retried(() -> tap(clubs, R.id.listview_department, 0), clubs,
				CommunityDetailsActivity.class);
		assertTrue(page(club).contains("青年志愿者协会每周"));
	}

	/** A lookup list of more than 60 rows: its second page, once failed, comes alone at the next stop at the end. */
	private void pages(Activity screen) throws Exception {
		ListView view = screen.findViewById(R.id.listview_department);
		// One footer and 31 adapter rows mean the first page of 30 plus the load-more footer.
		waitFor(() -> view.getFooterViewsCount() == 1 && view.getAdapter().getCount() == 31);
		// With the port closed, the stop at the end asks for page two, the request fails and the
		// footer is removed.
		unreachable();
		stopAtEnd(view);
		waitFor(() -> view.getFooterViewsCount() == 0);
		backend.useAsProxy();
		// With the proxy back, a new stop at the end must ask again even though the footer is
		// gone.
		stopAtEnd(view);
		scrollStops(view); // a second stop while the page loads asks for nothing more
		// ListView throws at its next layout when its rows change before it is told
		waitForReply(screen);
		// ListView.getCount is the list's own count, updated only when the adapter notifies it, so
		// equality shows the list was told of the change.
		assertEquals(view.getAdapter().getCount(), view.getCount());
		// 60 adapter rows and no footer: 30 from each page.
		waitFor(() -> view.getAdapter().getCount() == 60);
		// no third page follows
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(60, view.getAdapter().getCount());
	}

	@Test
	public void departmentsAndCommunitiesPageThirtyAtATime() throws Exception {
		// Sixty rows per table on top of the rows already in the backend make each list longer
		// than two pages of 30.
		for (int i = 1; i <= 60; i++) {
			backend.db.insert("departments", Backend.obj().put("university_id", "1").put("name", "学院" + i));
			backend.db.insert("communities", Backend.obj().put("university_id", "1").put("name", "社团" + i));
		}
		SchoolInSearchActivity search = module("xncx", SchoolInSearchActivity.class);
		search.findViewById(R.id.tv_department).performClick();
		pages(next(search, DepartmentListActivity.class));
		search.findViewById(R.id.tv_community).performClick();
		pages(next(search, CommunityListActivity.class));
	}
}
