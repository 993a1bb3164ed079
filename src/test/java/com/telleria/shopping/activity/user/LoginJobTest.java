/*
 * Drives registration, password and SMS logins, password reset and logout end to end under
 * Robolectric, against the test server and store that JobTestBase provides. Each test starts on
 * Home's personal tab through myTab and reaches LoginActivity or RegisterActivity with follow. It
 * then types and clicks through the Steps helpers and waits with waitUntil for the asynchronous
 * replies. It asserts both what the screens show and what the store now holds. SMS codes are read
 * back with server.lastSmsCode only after the screen has asked for one, so typing a code must come
 * after that wait.
 */
package com.telleria.shopping.activity.user;

import static com.telleria.shopping.activity.user.Steps.answer;
import static com.telleria.shopping.activity.user.Steps.back;
import static com.telleria.shopping.activity.user.Steps.click;
import static com.telleria.shopping.activity.user.Steps.resume;
import static com.telleria.shopping.activity.user.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.AboutActivity;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in with a password or an SMS code, reset the password, log out. */
public class LoginJobTest extends JobTestBase {

	/**
	 * Builds Home with its tabs and switches to the personal tab; the 200 ms settle gives the
	 * tab's views time to appear before callers look up login, regist or user_name.
	 */
	private HomeActivity myTab() throws Exception {
		HomeActivity home = homeWithTabs();
		click(home, R.id.tab_my);
		settle(200);
		return home;
	}

	/** Home tab 3 "log in" → LoginActivity, as the tab starts it (for result 11). */
	private LoginActivity loginGate(HomeActivity home) throws Exception {
		click(home, R.id.login);
		return follow(home, LoginActivity.class);
	}

	/**
	 * Reads the nickname label on the personal tab; tests poll it to learn that Home has picked up
	 * a new login.
	 */
	private String nickName(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.user_name)).getText().toString();
	}

	@Test
	public void registerWithTheSmsCodeThenLogOutAndLogInWithThatPassword() throws Exception {
		HomeActivity home = myTab();
		click(home, R.id.regist);
		RegisterActivity reg = follow(home, RegisterActivity.class);
		((ToggleButton) reg.findViewById(R.id.register_toggle)).setChecked(true);
		type(reg, R.id.register_fragment_phone, "13900000009");
		click(reg, R.id.register);
		// The registration screen swaps its form in place: the phone field vanishing marks the
		// second step, where login_user takes the SMS code rather than a user name.
		waitUntil(() -> reg.findViewById(R.id.register_fragment_phone) == null);
		type(reg, R.id.login_user, server.lastSmsCode("13900000009"));
		click(reg, R.id.register);
		// A third step appears with register_finish; login_user and login_pass then get the same
		// value, the new password and its repeat.
		waitUntil(() -> reg.findViewById(R.id.register_finish) != null);
		type(reg, R.id.login_user, "abc123");
		type(reg, R.id.login_pass, "abc123");
		click(reg, R.id.register_finish);
		waitUntil(reg::isFinishing);
		// Registration is checked on the server side: the stored password for the new phone is the
		// one typed.
		assertEquals("abc123", store().userByTel("13900000009").pwd);
		// Home is resumed so it rereads the login; for a fresh account the expected nickname is
		// its phone number.
		resume(home);
		waitUntil(() -> "13900000009".equals(nickName(home)));

		// log out in the settings (AboutActivity)
		click(home, R.id.bar_right_set);
		AboutActivity about = follow(home, AboutActivity.class);
		click(about, R.id.account_exit);
		// answer presses the dialog button with that text; the settings screen then finishes and
		// its login config is 0, the logged-out value these tests check.
		answer("确定");
		assertTrue(about.isFinishing());
		assertEquals(0, about.getLoginConfig());
		resume(home);
		waitUntil(() -> home.findViewById(R.id.login_view).getVisibility() == View.VISIBLE);

		// and in again with the new password
		LoginActivity login = loginGate(home);
		type(login, R.id.login_user, "13900000009");
		type(login, R.id.login_pass, "abc123");
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		// back hands the finished login screen's result to Home, which reloads the header; the
		// login config then holds the user's store id.
		back(home, login);
		waitUntil(() -> "13900000009".equals(nickName(home)));
		assertEquals(store().userByTel("13900000009").id, home.getLoginConfig());
	}

	@Test
	public void aWrongPasswordShowsTheServerMessageAndTheGuestCartPassesToTheUser() throws Exception {
		// Leaves exactly one cart shop row, saved before login without setting a user id, so after
		// a successful login that single row must carry the user's id.
		SQLiteDataBaseHelper db = SQLiteDataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAll(ShopModel.class);
		ShopModel guestShop = new ShopModel();
		guestShop.setShopId(1);
		db.save(guestShop);
		LoginActivity login = loginGate(myTab());
		type(login, R.id.login_user, DEMO_PHONE);
		type(login, R.id.login_pass, "654321");
		click(login, R.id.login);
		// With the wrong password the screen stays open and the login config stays 0; the toast
		// must show the expected text for this case.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(0, login.getLoginConfig());

		// Only the password is retyped on the same open screen, showing the form is still usable
		// after a rejection.
		type(login, R.id.login_pass, DEMO_PWD);
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		String uid = String.valueOf(store().userByTel(DEMO_PHONE).id);
		// getUserId is compared as a string, so the numeric id is converted first; get(0) is the
		// seeded row because deleteAll cleared the others.
		assertEquals(uid, ((ShopModel) db.findAll(ShopModel.class).get(0)).getUserId());
	}

	@Test
	public void aLoginThatGetsNoReplyLeavesTheFormUsable() throws Exception {
		LoginActivity login = loginGate(myTab());
		// The server is stopped after the login screen is already open, so it is the login request
		// that fails, not the screen's loading.
		server.stop();
		type(login, R.id.login_user, DEMO_PHONE);
		type(login, R.id.login_pass, DEMO_PWD);
		click(login, R.id.login);
		waitUntil(() -> login.getString(R.string.rquest_data_exception).equals(ShadowToast.getTextOfLatestToast()));
		// Once the error toast is up, the latest dialog is no longer showing, so the form is left
		// reachable.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quickLoginWithAnSmsCodeReportsTheLoginToTheTab() throws Exception {
		HomeActivity home = myTab();
		LoginActivity login = loginGate(home);
		// Switches the same screen to SMS mode; after the settle, login_pass takes the code
		// instead of a password.
		click(login, R.id.login_pass_quick);
		settle(100);
		type(login, R.id.login_user, DEMO_PHONE);
		click(login, R.id.quick_phone_code);
		// quick_phone_code sends its request asynchronously, so the test waits until the server
		// has issued a code before reading it.
		waitUntil(() -> server.lastSmsCode(DEMO_PHONE) != null);
		type(login, R.id.login_pass, server.lastSmsCode(DEMO_PHONE));
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		assertEquals(11, shadowOf(login).getResultCode()); // what the login gates wait for
		back(home, login);
		waitUntil(() -> "小明".equals(nickName(home)));
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		LoginActivity login = loginGate(myTab());
		// The find-password mode reuses the quick-login fields (phone in login_user, code in
		// login_pass) and then shows a new-password step with register_finish on the same screen.
		click(login, R.id.login_pass_find);
		settle(100);
		type(login, R.id.login_user, DEMO_PHONE);
		click(login, R.id.quick_phone_code);
		waitUntil(() -> server.lastSmsCode(DEMO_PHONE) != null);
		type(login, R.id.login_pass, server.lastSmsCode(DEMO_PHONE));
		click(login, R.id.login);
		waitUntil(() -> login.findViewById(R.id.register_finish) != null);
		type(login, R.id.login_user, "newpass1");
		type(login, R.id.login_pass, "newpass1");
		click(login, R.id.register_finish);
		waitUntil(login::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", store().userByTel(DEMO_PHONE).pwd);
	}
}
