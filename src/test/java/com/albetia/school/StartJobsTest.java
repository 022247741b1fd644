/*
 * Robolectric tests that drive the app from launch through school choice, the home grid and the
 * module centre, each against its own backend started in setUp and stopped in tearDown. The
 * helpers chain: launch runs the splash until it has started its next screen and returns that
 * intent, schools builds the school list from it and waits until it has loaded, firstHome picks a
 * school and builds the home screen, and appCentre toggles modules and brings the home screen
 * back. Assertions read the user properties that the screens save through UserInfoUtils, and the
 * visible texts through TestSupport.texts. Those saved properties carry state from one screen to
 * the next within a test.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.next;
import static com.albetia.school.TestSupport.texts;
import static com.albetia.school.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

/** Issue 2: launch, choose a school, the home screen and the module centre. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * One backend per test; the app's requests go to it because useAsProxy points the app's hosts
	 * at it.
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

	/**
	 * Saved user properties come back as strings, so numeric values are compared as text, such as
	 * "1".
	 */
	private static String pref(String key) {
		return UserInfoUtils.getUserProperty(RuntimeEnvironment.getApplication(), key);
	}

	/** Launches the app and waits for the splash to open its next screen. */
	private static Intent launch() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Both conditions are needed: the splash has started a screen and is finishing, so its
		// choice is final before the intent is taken. peek leaves the intent queued, and
		// getNextStartedActivity then removes it.
		waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null && loading.isFinishing());
		return shadowOf(loading).getNextStartedActivity();
	}

	/** The school list once loaded. */
	private static ChoiceSchoolActivity schools(Intent intent) {
		ChoiceSchoolActivity choice = Robolectric.buildActivity(ChoiceSchoolActivity.class, intent).setup().get();
		ListView list = choice.findViewById(R.id.hhilv_choice_school);
		// The adapter is set only once the schools have loaded; waitFor keeps running the main
		// looper for up to 10 s until then.
		waitFor(() -> list.getAdapter() != null);
		return choice;
	}

	private static void tap(android.widget.AbsListView list, int position) {
		// The row id passed is the position itself, and the row view is built fresh from the
		// adapter.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** First launch, pick 滨江大学 (row 1): the home screen's controller. */
	private static ActivityController<MainActivity> firstHome() {
		ChoiceSchoolActivity choice = schools(launch());
		tap(choice.findViewById(R.id.hhilv_choice_school), 1);
		Intent intent = shadowOf(choice).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Opens the module centre from the home screen's add tile, flips the given rows and goes back. */
	private static void appCentre(ActivityController<MainActivity> home, int... rows) {
		GridView grid = home.get().findViewById(R.id.gv_main);
		// The add tile is always the grid's last item, so on an empty home (count 1) this taps
		// position 0.
		tap(grid, grid.getAdapter().getCount() - 1);
		AppListActivity centre = next(home.get(), AppListActivity.class);
		// Stopping home here, and restarting it below, mirrors leaving the screen and returning to
		// it, so home reloads its modules.
		home.pause().stop();
		ListView list = centre.findViewById(R.id.lv_app_list);
		for (int row : rows) {
			View v = list.getAdapter().getView(row, null, list);
			View install = v.findViewById(R.id.tv_list_app_center);
			(install.getVisibility() == View.VISIBLE ? install : v.findViewById(R.id.tv_list_app_center_xiezai)).performClick();
		}
		// Back must finish the centre; otherwise home would not be shown again.
		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(centre.isFinishing());
		home.restart().resume();
	}

	@Test
	public void firstLaunchListsTheSchoolsAtoZ() {
		Intent intent = launch();
		assertEquals(ChoiceSchoolActivity.class.getName(), intent.getComponent().getClassName());
		// The ALL property holds "|"-separated entries with comma-separated fields. On first
		// launch, before anything is installed, the first two entries end in false.
		assertTrue(pref(UserInfoUtils.ALL).startsWith("1,selector_bn_xsbd,xsbd,false|2,selector_bn_hdzx,hdzx,false|"));
		String shown = texts(schools(intent));
		// Schools are grouped under letter headers in A-to-Z order.
		assertTrue(shown, shown.contains("选择学校 | A | 安澜师范学院 | B | 滨江大学 | 白鹭学院 | C | 长湖理工大学 | D | 东岳医科大学"
				+ " | H | 华城财经学院 | N | 南山艺术学院 | X | 西溪农业大学 | Z | 中原交通大学"));
	}

	@Test
	public void laterLaunchOpensHomeAndSavesTheUser() {
		// A saved login and school make the splash go straight to home instead of the school list.
		TestSupport.login("student@campus.example", "123456");
		TestSupport.atSchool1();
		Intent intent = launch();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The school name is saved only after a reply, so the test polls for it.
		waitFor(() -> pref(UserInfoUtils.SCHOOL_NAME).equals("滨江大学"));
		assertEquals("林晓明", pref(UserInfoUtils.NICK_NAME));
	}

	@Test
	public void choosingASchoolSavesItAndOpensAnEmptyHome() {
		ActivityController<MainActivity> home = firstHome();
		assertEquals("1", pref(UserInfoUtils.COUNT));
		assertEquals("1", pref(UserInfoUtils.SCHOOL_ID));
		assertEquals("滨江大学", pref(UserInfoUtils.SCHOOL_NAME));
		// A new home screen shows only the add tile.
		assertEquals(1, ((GridView) home.get().findViewById(R.id.gv_main)).getAdapter().getCount());
	}

	@Test
	public void choosingFromSettingsOnlyCloses() {
		// The "set" extra marks the settings path: a pick saves the school and closes the screen
		// without starting another.
		ChoiceSchoolActivity choice = schools(new Intent().putExtra("set", true));
		tap(choice.findViewById(R.id.hhilv_choice_school), 2);
		assertEquals("8", pref(UserInfoUtils.SCHOOL_ID));
		assertEquals("白鹭学院", pref(UserInfoUtils.SCHOOL_NAME));
		assertTrue(choice.isFinishing());
		assertNull(shadowOf(choice).getNextStartedActivity());
	}

	@Test
	public void moduleCentreInstallsAndUninstalls() {
		ActivityController<MainActivity> home = firstHome();
		appCentre(home, 0, 1, 3);
		String shown = texts(home.get());
		assertTrue(shown, shown.contains("新生报到 | 活动资讯 | 校园水吧"));
		appCentre(home, 1);
		shown = texts(home.get());
		assertTrue(shown, shown.contains("新生报到 | 校园水吧"));
		assertFalse(shown, shown.contains("活动资讯"));
		// After the removal, two modules remain, plus the add tile, giving 3.
		assertEquals(3, ((GridView) home.get().findViewById(R.id.gv_main)).getAdapter().getCount());
	}

	@Test
	public void aModuleTapOpensItsScreen() {
		ActivityController<MainActivity> home = firstHome();
		appCentre(home, 0, 1);
		GridView grid = home.get().findViewById(R.id.gv_main);
		tap(grid, 0);
		next(home.get(), NewReportActivity.class);
		tap(grid, 1);
		// peek checks the extra without consuming the intent, which next() then takes.
		Intent intent = shadowOf(home.get()).peekNextStartedActivity();
		assertEquals("2", intent.getStringExtra("type"));
		InformationActivity news = next(home.get(), InformationActivity.class);
		assertEquals("活动资讯", ((TextView) news.findViewById(R.id.tv_top_title)).getText().toString());
	}

	@Test
	public void aLongPressMarksModulesAndATapRemovesOne() {
		ActivityController<MainActivity> home = firstHome();
		appCentre(home, 0, 1);
		GridView grid = home.get().findViewById(R.id.gv_main);
		View first = grid.getAdapter().getView(0, null, grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_list_app).getVisibility());
		// Position 2 is the add tile (two modules plus the tile), and it gets no mark.
		assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_list_app).getVisibility());
		tap(grid, 0);
		// While marking, a tap removes the module instead of opening it.
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		assertTrue(pref(UserInfoUtils.ALL).startsWith("1,selector_bn_xsbd,xsbd,false|2,selector_bn_hdzx,hdzx,true|"));
		// Pausing and resuming reloads the grid: one module plus the add tile gives 2.
		home.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(texts(home.get()).contains("新生报到"));
	}
}
