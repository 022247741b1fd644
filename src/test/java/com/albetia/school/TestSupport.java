package com.albetia.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Shared by the tests and StartApp: waits on the main looper, follows started activities, reads screens. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, for at most 10 s of real time. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts, as the system would, the activity that the given one started last; it must be of the type given. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** As next, keeping the activity's controller. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Saves school "1" as ChoiceSchoolActivity does when it is picked. */
	public static void atSchool1() {
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "", "", "", "", "", "1", "", "", "", "1",
				"school", "", "", "", "", "", "", "", "", "", "");
	}

	/** Logs in through LoginActivity (seed user "1" is student@campus.example / 123456). */
	public static void login(String name, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(name);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.bn_login_log).performClick();
		waitFor(() -> login.isFinishing());
	}

	/** Runs the main looper until the latest toast shows the text. */
	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void waitToast(int res) {
		waitToast(RuntimeEnvironment.getApplication().getString(res));
	}

	/** Waits, without running the main looper, until the screen's worker has handed its reply to the screen's handler. */
	public static void waitForReply(Activity screen) {
		Handler handler = ReflectionHelpers.getField(screen, "handler");
		long end = System.currentTimeMillis() + 10000;
		while (!handler.hasMessages(0) && !handler.hasMessages(1) && !handler.hasMessages(2)) {
			assertTrue("no reply", System.currentTimeMillis() < end);
			LockSupport.parkNanos(5_000_000);
		}
	}

	/** The list's scrolling comes to rest at its last row. */
	public static void stopAtEnd(ListView view) {
		view.setSelection(view.getAdapter().getCount() - 1);
		waitFor(() -> view.getLastVisiblePosition() == view.getAdapter().getCount() - 1);
		scrollStops(view);
	}

	/** The list's scrolling comes to rest, as after a fling. */
	public static void scrollStops(ListView view) {
		ReflectionHelpers.callInstanceMethod(AbsListView.class, view, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, view, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	/** The visible texts of the screen, list rows included, joined by " | ". */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				sb.append(sb.length() > 0 ? " | " : "").append(text);
			}
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) view), sb);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
