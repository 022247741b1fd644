/*
 * Drives the login screen under Robolectric against a backend that is started before each test and
 * stopped after it. Each test builds the screen and fills its two fields through submit, which
 * clears the last toast and then waits until the screen finishes or a toast appears. The test then
 * checks the stored user properties, the result or the next screen started, and the toast text.
 * The login state is read from the application's user-info store, so it reflects whatever the last
 * successful submit saved, whichever screen saved it.
 */
package com.albetia.school;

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
import org.robolectric.shadows.ShadowToast;

import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

/** Issue 3: log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A new backend per test, stopped in tearDown, so no test sees records or routes changed
		// by another.
		backend = Backend.start().useAsProxy();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Only a successful submit stores a user, so the refusal tests use this to show that nothing
	 * was saved.
	 */
	private static boolean loggedIn() {
		return UserInfoUtils.isLogin(RuntimeEnvironment.getApplication());
	}

	/** Fills in the form and taps the login button; waits for the reply's toast or the close. */
	private static void submit(Activity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_login_phone)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		// Cleared first so that the wait below cannot be met by a toast left over from an earlier
		// submit in the same test.
		ShadowToast.reset();
		login.findViewById(R.id.bn_login_log).performClick();
		// A success finishes the screen and a refusal shows a toast, so either one ends the wait.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void theRightPasswordLogsInAndReturns() {
		// With the class extra set to bu, a successful login finishes the screen without starting
		// another one, as the null check below shows.
		Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("class", "bu")).setup().get();
		submit(login, "student@campus.example", "123456");
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("1", UserInfoUtils.getUserProperty(login, UserInfoUtils.USER_ID));
		assertEquals("林晓明", UserInfoUtils.getUserProperty(login, UserInfoUtils.NICK_NAME));
		// A screen opened with the detail flag instead sets result code 150 for its caller, and
		// logging in as the second user replaces the stored id 1 with 2.
		Activity fromDetail = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("detail", true)).setup().get();
		submit(fromDetail, "shop@campus.example", "123456");
		assertEquals(150, shadowOf(fromDetail).getResultCode());
		// Read through the first screen's context: the stored properties are not tied to the
		// screen that saved them.
		assertEquals("2", UserInfoUtils.getUserProperty(login, UserInfoUtils.USER_ID));
	}

	@Test
	public void fromTheHomeScreenLoginOpensThePersonalCentre() {
		TestSupport.atSchool1();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// While logged out, the personal button leads to the login screen, not the personal
		// centre.
		main.findViewById(R.id.bn_personal).performClick();
		Activity login = TestSupport.next(main, LoginActivity.class);
		submit(login, "student@campus.example", "123456");
		// After a login begun from the home screen, the login screen itself starts the personal
		// centre.
		assertEquals(PersonalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Once logged in, the same button opens the personal centre directly.
		main.findViewById(R.id.bn_personal).performClick();
		assertEquals(PersonalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordOrNameIsRefused() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A known user with a wrong password and an unknown user get two different toasts, and
		// neither case finishes the screen or stores a login.
		submit(login, "student@campus.example", "654321");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		submit(login, "nobody@campus.example", "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(loggedIn());
	}

	@Test
	public void emptyFieldsAreRefused() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// A password of one space is refused as empty, so the check treats blank input as missing.
		submit(login, "student@campus.example", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(loggedIn());
	}
}
