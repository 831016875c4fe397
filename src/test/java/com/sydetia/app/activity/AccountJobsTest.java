/*
 * Robolectric tests for logging in, third-party login, registering with an SMS code, the My tab
 * and its links, settings and logout, the update dialog and the web page screen. Screens are
 * started directly or followed through started intents with next(). Results are handed back with
 * receiveResult so that a caller screen reacts as it would on return. Login state is read from
 * MyApplication's static fields and from the userInfo preference. The register screen's countdown
 * Timer is kept in counting so that @After can cancel it.
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.app.MyApplication;
import com.sydetia.app.ShopTestBase;
import com.sydetia.app.utils.PreferenceUtils;

import nornelor.com.app.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

public class AccountJobsTest extends ShopTestBase {
	/**
	 * Set by registerWithCodeSent and by the no-reply test, which are the two places where a
	 * countdown may have started.
	 */
	private RegisterActivity counting;

	/** The register screen's countdown Timer outlives the screen: stop it so it posts into no later test. */
	@After
	public void stopCountdown() {
		// Reads the private field named time by reflection, so renaming that field in
		// RegisterActivity breaks this cleanup.
		if (counting != null) ((Timer) ReflectionHelpers.getField(counting, "time")).cancel();
	}

	private static String user() {
		// These tests expect null when nobody has logged in, "exit" after logout, and the member's
		// JSON after a login.
		return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getStringPreference("userInfo");
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Moves the focus into the field and out again, as a user tapping the next field does. */
	private static void leave(Activity a, int id) {
		// Focus goes to the given field and then on to identcode. With identcode itself as the id,
		// the focus would never leave it.
		a.findViewById(id).requestFocus();
		a.findViewById(R.id.identcode).requestFocus();
	}

	private static int icon(Activity a, int id) {
		ImageView v = (ImageView) a.findViewById(id);
		// Gives 0 for a hidden icon, otherwise the resource id the drawable was made from, so it
		// can be compared with R.drawable.vo or R.drawable.xo.
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets replies that may still come arrive (used where the screen must show nothing new). */
	private static void settle() throws Exception {
		// Sleeps 400 ms and then runs what was posted, so a reply that was going to come has had
		// time to show.
		Thread.sleep(400);
		idle();
	}

	@Test
	public void loginWithSeededMemberClosesWithResultAndKeepsMember() throws Exception {
		LandActivity land = start(LandActivity.class, null);
		type(land, R.id.UserNameText, "test");
		type(land, R.id.PasswordText, "123456");
		land.findViewById(R.id.landbutt).performClick();
		waitFor(land::isFinishing);
		// A successful login finishes the screen with result code 32.
		assertEquals(32, shadowOf(land).getResultCode());
		assertTrue(MyApplication.IS_LOGIN);
		assertTrue(MyApplication.USER_TOKEN.length() > 0);
		assertTrue(user().contains("\"member_name\":\"test\""));
	}

	@Test
	public void loginEmptyFieldDoesNothingWrongPasswordStaysRegisterOpensBackLeaves() throws Exception {
		LandActivity land = start(LandActivity.class, null);
		type(land, R.id.UserNameText, "test");
		// With only the user name typed, the click shows no toast even after settling.
		land.findViewById(R.id.landbutt).performClick();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		type(land, R.id.PasswordText, "654321");
		land.findViewById(R.id.landbutt).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(land.isFinishing());
		ShadowToast.reset();
		// With a failing server, some toast still appears and the screen stays open.
		replyAlways(500, "down"); // a failed login request logs nobody in
		land.findViewById(R.id.landbutt).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(land.isFinishing());

		land.findViewById(R.id.activity_land_zhuce).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(land).getNextStartedActivity().getComponent().getClassName());
		// Back alone finishes with result code 31 and leaves nobody logged in and no userInfo
		// kept.
		back(land);
		assertTrue(land.isFinishing());
		assertEquals(31, shadowOf(land).getResultCode());
		assertFalse(MyApplication.IS_LOGIN);
		assertNull(user());
	}

	@Test
	public void thirdPartyButtonsOnLoginScreenLogInThroughTheirPlatform() throws Exception {
		int[] buttons = { R.id.imgLoginByQQ, R.id.imgLoginByWeChat, R.id.imgLoginByWeibo };
		// Expected userInfo content for each button, in the same order as buttons.
		String[] names = { "qq_qq-user", "weixin_wechat-user", "sinaWb_weibo-user" };
		// Each round starts a fresh login screen; the login state carries over, so IS_LOGIN is
		// still true after the last round.
		for (int i = 0; i < 3; i++) {
			LandActivity land = start(LandActivity.class, null);
			land.findViewById(buttons[i]).performClick();
			waitFor(land::isFinishing);
			assertEquals(32, shadowOf(land).getResultCode());
			assertTrue(user(), user().contains(names[i]));
		}
		assertTrue(MyApplication.IS_LOGIN);
	}

	@Test
	public void myTabLoggedOutOpensLoginThenThirdPartyLoginShowsTheMember() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.nbOption5).performClick();
		// peek leaves the intent queued, so next(main) can still start LandActivity; the intent is
		// kept so the result can be matched to this request.
		Intent toLand = shadowOf(main).peekNextStartedActivityForResult().intent;
		LandActivity land = next(main);
		land.findViewById(R.id.imgLoginByQQ).performClick();
		waitFor(land::isFinishing);
		// Hands the login screen's result back to main, as if the user had returned from it.
		shadowOf(main).receiveResult(toLand, shadowOf(land).getResultCode(), shadowOf(land).getResultIntent());
		idle();
		assertEquals("qq_qq-user", ((TextView) main.findViewById(R.id.fragment_my_username)).getText().toString());

		// A member with no orders: no badge shows.
		settle();
		for (int id : new int[] { R.id.fragment_my_otishi1, R.id.fragment_my_otishi2, R.id.fragment_my_otishi3, R.id.fragment_my_otishi4 })
			assertEquals(View.GONE, main.findViewById(id).getVisibility());

		// Logged in, the tab's own WeChat button signs in with that platform.
		main.findViewById(R.id.btnLoginByWeChat).performClick();
		waitFor(() -> user().contains("weixin_wechat-user"));
		assertTrue(MyApplication.IS_LOGIN);
	}

	@Test
	public void myTabShowsMemberAndOrderCountsAndOpensItsPages() throws Exception {
		login();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.nbOption5).performClick();
		idle();
		assertEquals("test", ((TextView) main.findViewById(R.id.fragment_my_username)).getText().toString());
		// The badges appear only once the order counts arrive; the seeded member's counts are 1,
		// 2, 1 and 1.
		waitFor(() -> main.findViewById(R.id.fragment_my_otishi4).getVisibility() == View.VISIBLE);
		assertEquals("1|2|1|1|", texts(main.findViewById(R.id.fragment_my_otishi1)) + texts(main.findViewById(R.id.fragment_my_otishi2))
				+ texts(main.findViewById(R.id.fragment_my_otishi3)) + texts(main.findViewById(R.id.fragment_my_otishi4)));
		ViewGroup content = (ViewGroup) main.findViewById(R.id.fLayContent);
		int pages = content.getChildCount();
		main.findViewById(R.id.nbOption5).performClick(); // the tab again: its page is built anew, the old one let go
		idle();
		assertEquals(pages, content.getChildCount());

		int[] rows = { R.id.fragment_my_myorder, R.id.fragment_my_dfk, R.id.fragment_my_dfh, R.id.fragment_my_dsh, R.id.fragment_my_dpj };
		String[] states = { "", "state_new", "state_pay", "state_send", "state_noeval" };
		for (int i = 0; i < rows.length; i++) {
			// Each row opens MyOrderActivity with its 1-based position and its state keyword; the
			// third row, for example, sends "3" and state_pay.
			main.findViewById(rows[i]).performClick();
			Intent in = shadowOf(main).getNextStartedActivity();
			assertEquals(MyOrderActivity.class.getName(), in.getComponent().getClassName());
			assertEquals("" + (i + 1), in.getStringExtra("goodsClassifyID"));
			assertEquals(states[i], in.getStringExtra("goodsClassiKeyword"));
		}
		main.findViewById(R.id.frament_my_dzgl).performClick();
		assertTrue(next(main) instanceof ReceivingAddressListActivity);
		int[] webPages = { R.id.frament_my_bzzx, R.id.frament_my_yhxy, R.id.frament_my_wdsc };
		String[] titles = { "帮助中心", "用户协议", "意见反馈" };
		for (int i = 0; i < 3; i++) {
			main.findViewById(webPages[i]).performClick();
			Activity web = next(main);
			// Each link opens a web screen that shows its title and loads an index.php?act= page
			// from the server.
			assertTrue(texts(web.getWindow().getDecorView()).contains(titles[i]));
			assertTrue(shadowOf((WebView) web.findViewById(R.id.activity_webview)).getLastLoadedUrl().contains("index.php?act="));
		}
		main.findViewById(R.id.fragment_my_shezhi).performClick();
		assertTrue(next(main) instanceof MySetupActivity);
	}

	@Test
	public void settingsClearCacheAboutAndLogout() throws Exception {
		login();
		MySetupActivity set = start(MySetupActivity.class, null);
		set.findViewById(R.id.activity_my_setup_qchc).performClick();
		// The clear-cache click must have shown both the in-progress toast and the done toast.
		assertTrue(ShadowToast.showedToast("清除中，请稍后...") && ShadowToast.showedToast("清除成功！"));
		set.findViewById(R.id.activity_my_setup_gy).performClick();
		Activity about = next(set);
		assertTrue(texts(about.getWindow().getDecorView()).contains("关于优品购"));
		set.findViewById(R.id.activity_my_setup_exitbutt).performClick();
		assertTrue(set.isFinishing());
		// Logout writes "exit" into userInfo instead of removing it, and clears the static login
		// fields.
		assertEquals("exit", user());
		assertFalse(MyApplication.IS_LOGIN);
		assertEquals("", MyApplication.USER_TOKEN);
	}

	private static Dialog updateDialog() {
		// The update dialog is told apart from other shown dialogs by its message view.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.dialog_update_textmsg) != null)
				return d;
		return null;
	}

	@Test
	public void sameVersionShowsNoDialogAndBackOnceShowsExitHint() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// Lets the version check reply arrive; with the server's default versions no update dialog
		// shows.
		settle();
		assertNull(updateDialog());
		back(main);
		// A single back press only shows the exit hint and keeps the main screen open.
		assertEquals(main.getString(R.string.hint_exit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void newerVersionShowsUpdateDialogDownloadOpensAddressLaterCloses() throws Exception {
		// With these numbers the server reports 2.02 as the new version, which the dialog message
		// shows.
		server.setVersion(2.02, 2.0);
		MainActivity main = start(MainActivity.class, null);
		waitFor(() -> updateDialog() != null);
		Dialog d = updateDialog();
		assertEquals("新版本 2.02 已发布", ((TextView) d.findViewById(R.id.dialog_update_textmsg)).getText().toString());
		// The dialog cannot be cancelled. The download button opens the file's address in a view
		// intent and leaves the dialog up; the other button closes it.
		assertFalse(shadowOf(d).isCancelable());
		d.findViewById(R.id.dialog_update_bbutt).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.getUrl() + "files/shop.apk", view.getDataString());
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_update_abutt).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void webPageShowsTitleAndAddressBackGoesBackThenCloses() throws Exception {
		Intent in = new Intent().putExtra("url", server.getUrl() + "help.html").putExtra("title", "帮助中心");
		Webview_Activity web = start(Webview_Activity.class, in);
		assertEquals("帮助中心", ((TextView) web.findViewById(R.id.activity_title)).getText().toString());
		WebView page = (WebView) web.findViewById(R.id.activity_webview);
		assertEquals(server.getUrl() + "help.html", shadowOf(page).getLastLoadedUrl());
		boolean[] located = { true }; // a page asking for the location is refused
		// located starts as true, so the assertion below passes only if the prompt was answered,
		// and answered with false.
		shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.getUrl(), (origin, allow, retain) -> located[0] = allow);
		assertFalse(located[0]);
		// The user followed a link on the page: back goes back to the page, then closes.
		shadowOf(page).pushEntryToHistory(server.getUrl() + "help.html");
		shadowOf(page).pushEntryToHistory(server.getUrl() + "help2.html");
		web.findViewById(R.id.activity_webview_fanhui).performClick();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.activity_webview_fanhui).performClick();
		assertTrue(web.isFinishing());
	}

	private static RegisterActivity registerWithPhoneChecked(String mobile, int mark) throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.Mophone, mobile);
		leave(reg, R.id.Mophone);
		// Polls until the phone check's reply sets the PhoneYes icon to the expected mark.
		waitFor(() -> icon(reg, R.id.PhoneYes) == mark);
		return reg;
	}

	/** Register screen with a free phone checked, the passwords typed and confirmed, and a code asked for. */
	private RegisterActivity registerWithCodeSent(String mobile) throws Exception {
		// Assigned to counting as well, so @After cancels the countdown this method starts.
		RegisterActivity reg = counting = registerWithPhoneChecked(mobile, R.drawable.vo);
		type(reg, R.id.Password, "abc123");
		type(reg, R.id.Passwordcon, "abc123");
		leave(reg, R.id.Passwordcon);
		assertEquals(R.drawable.vo, icon(reg, R.id.conYes));
		TextView send = (TextView) reg.findViewById(R.id.Sendout);
		send.performClick();
		waitFor(() -> !send.isEnabled());
		// Right after the click the button reads a number of seconds from 110 to 119.
		assertTrue(send.getText().toString().matches("11\\d 秒后再次发送"));
		// Waits until the server has recorded a code for this phone, then settles so late replies
		// are in.
		waitFor(() -> server.lastSmsCode(mobile) != null);
		settle();
		return reg;
	}

	@Test
	public void registerWithSmsCodeLogsInAndClosesRegisterAndLogin() throws Exception {
		LandActivity land = start(LandActivity.class, null);
		land.findViewById(R.id.activity_land_zhuce).performClick();
		Intent toReg = shadowOf(land).peekNextStartedActivityForResult().intent;
		// Takes the register intent off the queue after peek has kept a copy for receiveResult.
		shadowOf(land).getNextStartedActivity();
		RegisterActivity reg = registerWithCodeSent("13912345678");
		type(reg, R.id.identcode, server.lastSmsCode("13912345678"));
		reg.findViewById(R.id.Complete).performClick();
		waitFor(reg::isFinishing);
		// The login screen, given the register result, finishes itself with code 32.
		shadowOf(land).receiveResult(toReg, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertTrue(land.isFinishing());
		assertEquals(32, shadowOf(land).getResultCode());
		assertTrue(MyApplication.IS_LOGIN);
		assertTrue(user().contains("\"member_mobile\":\"13912345678\""));
	}

	@Test
	public void registerRefusesTakenPhoneWrongConfirmationAndWrongCode() throws Exception {
		RegisterActivity reg = registerWithPhoneChecked("13800000000", R.drawable.xo);
		// A phone the server already knows gets the xo mark and this toast, and sending a code is
		// then refused with no request made.
		assertEquals("手机号码有误或已注册！", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.Sendout).performClick();
		assertEquals("请检查手机号码或密码是否正确输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.Password, "abc123");
		type(reg, R.id.Passwordcon, "abc124");
		leave(reg, R.id.Passwordcon);
		// Passwords that differ give the xo mark on the confirmation, and Complete is refused.
		assertEquals(R.drawable.xo, icon(reg, R.id.conYes));
		reg.findViewById(R.id.Complete).performClick();
		assertEquals("请检查以上输入是否有错误", ShadowToast.getTextOfLatestToast());

		RegisterActivity reg2 = registerWithCodeSent("13912345679");
		String code = server.lastSmsCode("13912345679");
		// Picks a code sure to differ from the one sent: 000001 if the sent code is 000000,
		// otherwise 000000.
		type(reg2, R.id.identcode, code.equals("000000") ? "000001" : "000000");
		reg2.findViewById(R.id.Complete).performClick();
		waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg2.isFinishing());
		assertFalse(MyApplication.IS_LOGIN);
	}

	@Test
	public void codeRequestThatGetsNoReplyLeavesRegisterOpen() throws Exception {
		RegisterActivity reg = registerWithPhoneChecked("13912345678", R.drawable.vo);
		// The server is stopped before the code is asked for, so no reply ever comes; counting is
		// set in case the countdown started anyway.
		server.stop();
		counting = reg;
		reg.findViewById(R.id.Sendout).performClick();
		settle();
		assertFalse(reg.isFinishing());
	}
}
