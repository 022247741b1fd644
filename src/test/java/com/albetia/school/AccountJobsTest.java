/*
 * Robolectric tests drive the account, profile, settings and message screens by clicks and typing
 * against a Backend started fresh for each test, then check both the screens and the rows in
 * backend.db. Screens are followed with next, and asynchronous answers are awaited with waitFor
 * and waitToast. A few tests replace one backend route to capture a request or force a failure
 * code. Most tests start from home(), which runs the splash and picks school 1 before MainActivity
 * opens, and log in through TestSupport.login.
 */
package com.albetia.school;

import static com.albetia.school.TestSupport.next;
import static com.albetia.school.TestSupport.texts;
import static com.albetia.school.TestSupport.type;
import static com.albetia.school.TestSupport.waitFor;
import static com.albetia.school.TestSupport.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.albetia.school.common.UserInfoUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Per-test server holding the seed data; tests read and insert rows through its db and can
	 * replace single routes with route.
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

	/** The home screen as the app reaches it: the splash writes the module list, school 1 is picked. */
	private MainActivity home() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		TestSupport.atSchool1();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Null when the field shows no error, so a passing validation reads as null rather than
	 * throwing.
	 */
	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/**
	 * Only the latest toast is returned, which suits checks made right after a synchronous click;
	 * answers from the server are awaited with waitToast.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerFromHomeOpensPersonalCentreAndTheNewUserLogsIn() {
		MainActivity main = home();
		// With nobody logged in, the personal button leads to the login screen rather than the
		// personal centre.
		main.findViewById(R.id.bn_personal).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// The top-right entry of the login screen opens registration.
		login.findViewById(R.id.ll_base_top_more).performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.et_rt_moble, "new@campus.example");
		type(regist, R.id.et_rt_nick, "新同学");
		type(regist, R.id.et_rt_pwd, "secret1");
		type(regist, R.id.et_rt_pwd_again, "secret1");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		// Submission goes to the server, so the test polls until the screen closes before reading
		// the toast.
		waitFor(regist::isFinishing);
		assertEquals("注册成功", toast());
		JSONObject user = backend.db.find("users", "user_login_name", "new@campus.example");
		assertEquals("新同学", user.optString("nick_name"));
		// The new user belongs to school 1 because home() picked it.
		assertEquals("1", user.optString("from_university_id"));
		// Registration goes on to the personal centre, whose nick name appears once the profile
		// has loaded.
		PersonalActivity personal = next(regist, PersonalActivity.class);
		waitFor(() -> texts(personal).contains("新同学"));

		personal.findViewById(R.id.bn_personal_exit).performClick();
		// Logging out and back in with the typed password must yield the stored id, which shows
		// the password was saved as entered.
		TestSupport.login("new@campus.example", "secret1");
		assertEquals(user.optString("id"), UserInfoUtils.getUserProperty(personal, UserInfoUtils.USER_ID));
	}

	@Test
	public void registrationRefusesBadFieldsAndAnExistingName() {
		TestSupport.atSchool1();
		// Opened directly after picking a school; the user count is taken so the test can show
		// that no local refusal sent anything.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		int users = backend.db.table("users").size();
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		assertEquals("请输入正确的邮箱", error(regist, R.id.et_rt_moble));
		// A phone number is refused too: the first field must be an email address.
		type(regist, R.id.et_rt_moble, "13800000009");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		assertEquals("请输入正确的邮箱", error(regist, R.id.et_rt_moble));
		type(regist, R.id.et_rt_moble, "student@campus.example");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		// Once the address passes, the next click flags the empty nick name, so the fields are
		// fixed one at a time in this order.
		assertEquals("昵称不能为空", error(regist, R.id.et_rt_nick));
		type(regist, R.id.et_rt_nick, "重名");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		assertEquals("密码不能为空", error(regist, R.id.et_rt_pwd));
		type(regist, R.id.et_rt_pwd, "abc");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		assertEquals("请再次输入密码", error(regist, R.id.et_rt_pwd_again));
		type(regist, R.id.et_rt_pwd_again, "abd");
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		assertEquals("两次输入的密码不一致", error(regist, R.id.et_rt_pwd_again));
		// None of the refusals so far created a user.
		assertEquals(users, backend.db.table("users").size());
		type(regist, R.id.et_rt_pwd_again, "abc");
		// The address belongs to a seed user, so the server refuses; the screen stays open and
		// user 1's password is not replaced by abc.
		regist.findViewById(R.id.bn_rt_sumbit).performClick();
		waitToast("用户已存在");
		assertFalse(regist.isFinishing());
		assertEquals(users, backend.db.table("users").size());
		assertEquals("123456", backend.db.find("users", "id", "1").optString("user_login_pwd"));
	}

	@Test
	public void forgottenPasswordIsMailedForAKnownNameOnly() {
		MainActivity main = home();
		main.findViewById(R.id.bn_personal).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.bn_login_forget).performClick();
		ForgetActivity forget = next(login, ForgetActivity.class);
		type(forget, R.id.et_forget_mobile, "nobody@campus.example");
		// An unknown address gets a failure toast and leaves the screen open.
		forget.findViewById(R.id.bn_forget_pwd).performClick();
		waitToast("发送失败");
		assertFalse(forget.isFinishing());
		type(forget, R.id.et_forget_mobile, "student@campus.example");
		forget.findViewById(R.id.bn_forget_pwd).performClick();
		waitFor(forget::isFinishing);
		assertEquals("新密码已发送到您的邮箱", toast());
		// Exactly one mail row shows the failed attempt mailed nothing, and the mail carries the
		// seed password 123456.
		assertEquals(1, backend.db.table("mails").size());
		JSONObject mail = backend.db.table("mails").get(0);
		assertEquals("student@campus.example", mail.optString("to"));
		assertEquals("123456", mail.optString("content"));
	}

	/** The personal centre of a seed user, reached from the home screen after logging in. */
	private PersonalActivity personalOf(MainActivity main, String name) {
		// Every seed user passed here has the password 123456.
		TestSupport.login(name, "123456");
		main.findViewById(R.id.bn_personal).performClick();
		return next(main, PersonalActivity.class);
	}

	private static int width(ImageView view) {
		Drawable d = view.getDrawable();
		// -1 when there is no drawable or it is not a bitmap, so a wait on a width passes only
		// after the expected image has loaded; the generated images each have their own width.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** A real PNG of the given size, as a photo on the phone would be. */
	private static byte[] png(int w, int h, File file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank RGB image encoded in memory; the same bytes go to the file and to the caller, so
		// what the server stores can be compared byte for byte.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		// The folder is created first, since the crop output may point into one that does not
		// exist yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), out.toByteArray());
		return out.toByteArray();
	}

	/** The bytes the server serves at a path (any host: the proxy setting points them all at it). */
	private static byte[] fetch(String url) throws Exception {
		// try-with-resources closes the stream after readAllBytes has read it to the end.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Picks a photo in BaseImageActivity's chooser: the album entry, then the album answers with the file. */
	private static void pickFromAlbum(Activity a, File photo) {
		// The chooser is a popup window, found as the application's latest one.
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		window.findViewById(R.id.tv_window_album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick as an album app would, with the file's Uri as data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void personalCentreShowsTheUserAndSendsTheLocationAndLogOutKeepsTheModules() {
		// Coordinates the app is expected to send; they are set before the screens open and
		// cleared in finally so other tests do not see them.
		System.setProperty("baidu.location.latitude", "30.5");
		System.setProperty("baidu.location.longitude", "114.3");
		try {
			MainActivity main = home();
			PersonalActivity personal = personalOf(main, "student@campus.example");
			ImageView head = personal.findViewById(R.id.iv_pl_head);
			// Waits for both the profile line and the head image, whose served seed picture is 60
			// pixels wide.
			waitFor(() -> texts(personal).contains("林晓明 | 热爱篮球和编程，欢迎交流！") && width(head) == 60);
			assertEquals("20", ((TextView) personal.findViewById(R.id.tv_pl_mgsl)).getText().toString());
			// The orders row is hidden for this user and shown for the shop user below.
			assertEquals(View.GONE, personal.findViewById(R.id.ll_pl_dd).getVisibility());
			// The location reaches the server asynchronously, so the test awaits the longitude and
			// then checks the latitude directly.
			waitFor(() -> "114.3".equals(backend.db.find("users", "id", "1").optString("longitude")));
			assertEquals("30.5", backend.db.find("users", "id", "1").optString("latitude"));

			int[] rows = { R.id.rl_pl_head, R.id.rl_pl_wdmg, R.id.tv_pl_wdgwc, R.id.tv_pl_wdsb, R.id.tv_pl_wdbm,
					R.id.tv_pl_wdmp, R.id.tv_pl_wddd, R.id.tv_pl_xgmm, R.id.tv_pl_shdz, R.id.tv_pl_yjfk };
			Class<?>[] screens = { PersonalDataEditActivity.class, RoseTableActivity.class, ShopCarActivity.class,
					MyPostListActivity.class, RegistListActivity.class, MyTicketListActivity.class,
					OrderListActivity.class, AlterPasswordActivity.class, AddressActivity.class, OpinionActivity.class };
			// rows and screens pair by index; getNextStartedActivity removes the intent it
			// returns, so each iteration sees only its own click.
			for (int i = 0; i < rows.length; i++) {
				personal.findViewById(rows[i]).performClick();
				assertEquals(screens[i].getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
			}

			// The stored module list is read before logout and must be the same after it.
			String modules = UserInfoUtils.getUserProperty(personal, UserInfoUtils.ALL);
			personal.findViewById(R.id.bn_personal_exit).performClick();
			assertTrue(personal.isFinishing());
			assertFalse(UserInfoUtils.isLogin(personal));
			assertEquals(modules, UserInfoUtils.getUserProperty(personal, UserInfoUtils.ALL));
			main.findViewById(R.id.bn_personal).performClick();
			// After logout the personal button leads to login, flagged with the main extra.
			assertTrue(next(main, LoginActivity.class).getIntent().getBooleanExtra("main", false));

			PersonalActivity seller = personalOf(main, "shop@campus.example");
			// A shop user's name carries the seller suffix, and its orders row starts a screen
			// with the shop extra set to true.
			waitFor(() -> texts(seller).contains("王小店（商家）"));
			assertEquals(View.VISIBLE, seller.findViewById(R.id.ll_pl_dd).getVisibility());
			seller.findViewById(R.id.ll_pl_dd).performClick();
			assertTrue(shadowOf(seller).getNextStartedActivity().getBooleanExtra("shop", false));
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
	}

	@Test
	public void editProfileUploadsHeadAndGalleryPhotosAndSavesTheFields() throws Exception {
		MainActivity main = home();
		PersonalActivity personal = personalOf(main, "student@campus.example");
		personal.findViewById(R.id.rl_pl_head).performClick();
		PersonalDataEditActivity edit = next(personal, PersonalDataEditActivity.class);
		waitFor(() -> texts(edit).contains("林晓明"));
		GridView grid = edit.findViewById(R.id.gv_my_edit_image);
		// The grid starts with two items for this user.
		assertEquals(2, grid.getAdapter().getCount());

		// head photo: album, then the crop writes its picture where the app asks
		edit.findViewById(R.id.iv_my_edit_photo_click).performClick();
		pickFromAlbum(edit, new File(edit.getCacheDir(), "album.png"));
		// After the album pick the app starts a crop for result; its EXTRA_OUTPUT Uri is where the
		// app expects the picture.
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 30x20 PNG at that path, as the crop app would, and answers with no
		// data, so the app must read the output file.
		byte[] head = png(30, 20, new File(out.getPath()));
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		waitToast("上传成功");
		String headPath = backend.db.find("users", "id", "1").optString("head_photo");
		// The upload is recorded with mark 1 for the head photo, and the server serves exactly the
		// bytes written.
		assertEquals("1", backend.db.find("uploads", "source_img_url", headPath).optString("mark"));
		assertArrayEquals(head, fetch("http://admin.campus.example" + headPath));
		// The head view shows the new picture once its width is 30.
		waitFor(() -> width(edit.findViewById(R.id.iv_my_edit_photo)) == 30);

		// gallery photo: uploaded with mark 4, added, shown in the grid
		File photoFile = new File(edit.getCacheDir(), "photo.png");
		byte[] photo = png(40, 25, photoFile);
		edit.findViewById(R.id.tv_my_edit_add_image).performClick();
		pickFromAlbum(edit, photoFile);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The newest gallery row is the one just added.
		JSONObject added = backend.db.table("gallery").get(backend.db.table("gallery").size() - 1);
		assertEquals("1", added.optString("user_id"));
		assertEquals("4", backend.db.find("uploads", "source_img_url", added.optString("source_img")).optString("mark"));
		// The thumbnail path serves the very bytes that were uploaded.
		assertArrayEquals(photo, fetch("http://admin.campus.example" + added.optString("thumb_img")));
		// getView builds a fresh cell for the third item, and the wait watches that cell's image.
		View cell = grid.getAdapter().getView(2, null, grid);
		waitFor(() -> width(cell.findViewById(R.id.iv_sale_order_photo)) == 40);

		// opened in the browser, shown full size and deleted there
		grid.performItemClick(cell, 2, 2);
		ImageBrowerActivity brower = next(edit, ImageBrowerActivity.class);
		assertEquals("3/3", ((TextView) brower.findViewById(R.id.tv_base_top_title)).getText().toString());
		ViewGroup pager = brower.findViewById(R.id.viewpager);
		// The pager holds its pages as ImageView children; any one showing the 40-wide picture
		// will do.
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (width((ImageView) pager.getChildAt(i)) == 40) {
					return true;
				}
			}
			return false;
		});
		brower.findViewById(R.id.tv_base_top_more).performClick();
		// Confirming the delete dialog removes the row, and the title drops to 2/2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("删除成功");
		assertNull(backend.db.find("gallery", "id", added.optString("id")));
		assertEquals("2/2", ((TextView) brower.findViewById(R.id.tv_base_top_title)).getText().toString());

		// the fields
		type(edit, R.id.et_my_edit_name, "林小明");
		// Choosing woman stores user_sex 1.
		edit.findViewById(R.id.rb_woman).performClick();
		type(edit, R.id.et_my_edit_phone, "13900000009");
		type(edit, R.id.et_my_edit_qq, "7777");
		type(edit, R.id.et_my_edit_wechat, "lxm");
		type(edit, R.id.et_my_edit_qian, "你好 & 再见");
		edit.findViewById(R.id.tv_my_edit_birthday).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in updateDate, so 0 means January and the text reads 2000-01-02.
		picker.updateDate(2000, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(edit).contains("2000-01-02"));
		edit.findViewById(R.id.tv_my_edit_save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		JSONObject user = backend.db.find("users", "id", "1");
		// The signature's ampersand must arrive intact along with the other fields.
		assertEquals("林小明|1|13900000009|7777|lxm|你好 & 再见|2000-01-02", user.optString("nick_name") + "|"
				+ user.optString("user_sex") + "|" + user.optString("user_tel") + "|" + user.optString("qq") + "|"
				+ user.optString("weixin") + "|" + user.optString("signature") + "|" + user.optString("birthday"));

		// Reopening the personal centre shows the new name, the new signature and the 30-wide
		// head.
		main.findViewById(R.id.bn_personal).performClick();
		PersonalActivity again = next(main, PersonalActivity.class);
		waitFor(() -> texts(again).contains("林小明 | 你好 & 再见") && width(again.findViewById(R.id.iv_pl_head)) == 30);
	}

	@Test
	public void profileEditRefusesAnEmptyNameAndAMalformedPhone() {
		home();
		TestSupport.login("student@campus.example", "123456");
		PersonalDataEditActivity edit = Robolectric.buildActivity(PersonalDataEditActivity.class).setup().get();
		waitFor(() -> texts(edit).contains("林晓明"));
		// An empty name is refused with a toast, a five-digit phone is refused next, and the
		// server copy stays unchanged.
		type(edit, R.id.et_my_edit_name, "");
		edit.findViewById(R.id.tv_my_edit_save).performClick();
		assertEquals("请输入昵称", toast());
		type(edit, R.id.et_my_edit_name, "林");
		type(edit, R.id.et_my_edit_phone, "12345");
		edit.findViewById(R.id.tv_my_edit_save).performClick();
		assertEquals("手机号格式不正确", toast());
		assertFalse(edit.isFinishing());
		assertEquals("林晓明", backend.db.find("users", "id", "1").optString("nick_name"));
	}

	@Test
	public void profileSavedWithoutOpeningThePickerSendsTheStoredBirthday() {
		// One-element array so the route lambda can hand back the captured parameter.
		String[] sent = new String[1];
		// Replaces the edit endpoint to capture birthday_str and answer code 100, which the screen
		// takes as success since it closes.
		backend.route("/User/EditUserInfo", req -> {
			sent[0] = req.param("birthday_str");
			return Backend.code("100");
		});
		home();
		TestSupport.login("student@campus.example", "123456");
		PersonalDataEditActivity edit = Robolectric.buildActivity(PersonalDataEditActivity.class).setup().get();
		waitFor(() -> texts(edit).contains("林晓明"));
		edit.findViewById(R.id.tv_my_edit_save).performClick();
		waitFor(edit::isFinishing);
		// Without opening the picker, the saved birthday is the one loaded for the user.
		assertEquals("2003-05-12", sent[0]);
	}

	@Test
	public void aRefusedPhotoUploadClosesTheDialogAndSaysSo() throws Exception {
		// Every upload is answered with code 101, so the upload fails.
		backend.route("/ashx/img_upload.ashx", req -> Backend.code("101"));
		home();
		TestSupport.login("student@campus.example", "123456");
		PersonalDataEditActivity edit = Robolectric.buildActivity(PersonalDataEditActivity.class).setup().get();
		waitFor(() -> texts(edit).contains("林晓明"));
		File photo = new File(edit.getCacheDir(), "photo.png");
		png(40, 25, photo);
		edit.findViewById(R.id.tv_my_edit_add_image).performClick();
		pickFromAlbum(edit, photo);
		waitToast("上传失败");
		// The latest dialog must no longer be showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		MainActivity main = home();
		PersonalActivity personal = personalOf(main, "student@campus.example");
		personal.findViewById(R.id.tv_pl_xgmm).performClick();
		AlterPasswordActivity alter = next(personal, AlterPasswordActivity.class);
		type(alter, R.id.et_alter_old, "123456");
		type(alter, R.id.et_alter_new, "654321");
		type(alter, R.id.et_alter_sure_pwd, "654321");
		alter.findViewById(R.id.bn_alter_sure).performClick();
		waitFor(alter::isFinishing);
		assertEquals("修改成功", toast());
		// The server now holds the new password.
		assertEquals("654321", backend.db.find("users", "id", "1").optString("user_login_pwd"));

		personal.findViewById(R.id.bn_personal_exit).performClick();
		// A fresh login screen with the old password must fail and leave nobody logged in.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "student@campus.example");
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.bn_login_log).performClick();
		waitToast("登录失败");
		assertFalse(UserInfoUtils.isLogin(login));
		TestSupport.login("student@campus.example", "654321");
		assertEquals("1", UserInfoUtils.getUserProperty(login, UserInfoUtils.USER_ID));
	}

	@Test
	public void passwordChangeRefusesEmptyOrDifferingFieldsAndAWrongOldPassword() {
		home();
		TestSupport.login("student@campus.example", "123456");
		AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class).setup().get();
		alter.findViewById(R.id.bn_alter_sure).performClick();
		// An empty form flags the old-password field first.
		assertEquals("密码不能为空", error(alter, R.id.et_alter_old));
		type(alter, R.id.et_alter_old, "123456");
		type(alter, R.id.et_alter_new, "123456");
		type(alter, R.id.et_alter_sure_pwd, "123456");
		alter.findViewById(R.id.bn_alter_sure).performClick();
		// Each later rule flags its own field: a new password equal to the old one, then a
		// confirmation that differs.
		assertEquals("新密码不能与原密码相同", error(alter, R.id.et_alter_new));
		type(alter, R.id.et_alter_new, "abcdef");
		alter.findViewById(R.id.bn_alter_sure).performClick();
		assertEquals("两次输入的密码不一致", error(alter, R.id.et_alter_sure_pwd));
		// The new field still holds abcdef and only the old and confirmation fields change, so the
		// request reaches the server and is refused there.
		type(alter, R.id.et_alter_old, "wrong1");
		type(alter, R.id.et_alter_sure_pwd, "abcdef");
		alter.findViewById(R.id.bn_alter_sure).performClick();
		waitToast("修改失败");
		assertFalse(alter.isFinishing());
		// The refused change leaves the password as it was.
		assertEquals("123456", backend.db.find("users", "id", "1").optString("user_login_pwd"));
	}

	@Test
	public void settingsOpenMessagesAndChangeTheSchool() {
		MainActivity main = home();
		main.findViewById(R.id.bn_set).performClick();
		SetActivity set = next(main, SetActivity.class);
		set.findViewById(R.id.tv_set_tsxx).performClick();
		// getNextStartedActivity removes the intent, so the next check starts clean.
		assertEquals(MessageActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.tv_set_xzxx).performClick();
		ChoiceSchoolActivity choice = next(set, ChoiceSchoolActivity.class);
		// Opened from settings, the chooser gets set=true; picking then closes it without starting
		// another screen and stores the school.
		assertTrue(choice.getIntent().getBooleanExtra("set", false));
		ListView schools = choice.findViewById(R.id.hhilv_choice_school);
		waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() > 0);
		// The first listed school is school 2.
		schools.performItemClick(null, 0, 0);
		assertTrue(choice.isFinishing());
		assertNull(shadowOf(choice).getNextStartedActivity());
		assertEquals("2", UserInfoUtils.getUserProperty(choice, UserInfoUtils.SCHOOL_ID));
		assertEquals("安澜师范学院", UserInfoUtils.getUserProperty(choice, UserInfoUtils.SCHOOL_NAME));
	}

	@Test
	public void updateCheckSaysNewestOrDownloadsTheNewEditionAndOffersToInstallIt() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.bn_set).performClick();
		SetActivity set = next(main, SetActivity.class);
		set.findViewById(R.id.tv_set_jcgx).performClick();
		// With the served version data, the app already counts as newest.
		waitToast("已是最新版本");

		String address = "http://api.campus.example/download/School-1.1.apk";
		// A version row with a higher edition number makes the next check offer version 1.1.
		backend.db.insert("version", Backend.obj().put("category", "0").put("version", "1.1")
				.put("edition_num", "2").put("address", address));
		set.findViewById(R.id.tv_set_jcgx).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：1.1，是否更新？", shadowOf(found).getMessage().toString());
		found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second dialog must be a different one from found; String.valueOf keeps a missing
		// message from throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != found && "新版本已下载完成，是否安装？".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes what it returns, so the intent is kept in the array
		// inside the wait rather than fetched again.
		waitFor(() -> (started[0] = shadowOf(set).getNextStartedActivity()) != null);
		Intent install = started[0];
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must equal what the server serves at the address.
		assertArrayEquals(fetch(address), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aboutLoadsTheServedPage() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.bn_set).performClick();
		SetActivity set = next(main, SetActivity.class);
		set.findViewById(R.id.tv_set_gywm).performClick();
		AboutActivity about = next(set, AboutActivity.class);
		assertTrue(texts(about).contains("关于我们"));
		// The about page is loaded from the API host, and its served text is read as UTF-8.
		String url = shadowOf((WebView) about.findViewById(R.id.wv_infor)).getLastLoadedUrl();
		assertEquals("http://api.campus.example/Share/aboutus.html", url);
		assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("客服邮箱"));
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndStoredWhenSent() {
		MainActivity main = home();
		PersonalActivity personal = personalOf(main, "student@campus.example");
		personal.findViewById(R.id.tv_pl_yjfk).performClick();
		OpinionActivity opinion = next(personal, OpinionActivity.class);
		// Whitespace-only text is refused, and the text sent next is stored trimmed under user 1.
		type(opinion, R.id.et_opinion, "   ");
		opinion.findViewById(R.id.bn_submit_opinion).performClick();
		assertEquals("意见不能为空", toast());
		type(opinion, R.id.et_opinion, " 食堂能晚点关门吗？ ");
		opinion.findViewById(R.id.bn_submit_opinion).performClick();
		waitFor(opinion::isFinishing);
		assertEquals("提交成功", toast());
		JSONObject row = backend.db.table("feedback").get(0);
		assertEquals("1|食堂能晚点关门吗？", row.optString("user_id") + "|" + row.optString("content"));
	}

	@Test
	public void messagesListTheUsersMessagesAndOpenTheirScreens() {
		MainActivity main = home();
		TestSupport.login("student@campus.example", "123456");
		main.findViewById(R.id.bn_set).performClick();
		SetActivity set = next(main, SetActivity.class);
		set.findViewById(R.id.tv_set_tsxx).performClick();
		MessageActivity messages = next(set, MessageActivity.class);
		ListView list = messages.findViewById(R.id.lv_msg);
		waitFor(() -> list.getAdapter() != null);
		// The four messages of user 1 appear in this order at the end of the screen's text.
		assertTrue(texts(messages).endsWith("你的帖子有了新回复 | 刘芳送给你4朵玫瑰 | 五一假期安排通知 | 欢迎使用本应用"));

		// The first two items open their related screens directly; the third opens
		// MessageInfoActivity, which loads the body through loadDataWithBaseURL.
		list.performItemClick(null, 0, 0);
		assertEquals(MyPostListActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(RoseTableActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		MessageInfoActivity info = next(messages, MessageInfoActivity.class);
		assertTrue(texts(info).contains("五一假期安排通知"));
		WebView web = info.findViewById(R.id.wv_about);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五一劳动节放假时间为5月1日至5月5日"));
	}

	@Test
	public void messagesReloadedShowTheNewList() {
		TestSupport.login("student@campus.example", "123456");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		waitFor(() -> ((ListView) messages.findViewById(R.id.lv_msg)).getAdapter() != null);
		// A message added after the first load; calling onLoad must bring it into the list.
		backend.db.insert("messages", Backend.obj().put("type", "2").put("user_id", "1").put("system_id", "0").put("title", "王磊送给你1朵玫瑰"));
		messages.onLoad();
		waitFor(() -> texts(messages).contains("王磊送给你1朵玫瑰"));
	}
}
