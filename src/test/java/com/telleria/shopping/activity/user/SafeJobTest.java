/*
 * Exercises the account security screens for the demo user. It changes the login password from the
 * settings, sets a pay password after a security answer and an SMS code, chooses three security
 * questions and moves the account to a new phone number. safeCenter logs in and walks Home's
 * personal tab, the account screen and the security centre. It returns once the pay-password entry
 * is clickable. Each test ends by checking the server store and, where the activity keeps its own
 * copy, the values the activity reports.
 */
package com.telleria.shopping.activity.user;

import static com.telleria.shopping.activity.user.Steps.back;
import static com.telleria.shopping.activity.user.Steps.click;
import static com.telleria.shopping.activity.user.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.PayPwdActivity;
import com.telleria.shopping.activity.sys.AboutActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The login password, the pay password, security questions, the phone number. */
public class SafeJobTest extends JobTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Home tab 3 → the account header → the security centre, once it knows the account's state. */
	private SafeCenterActivity safeCenter() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		HomeActivity home = homeWithTabs();
		click(home, R.id.tab_my);
		waitUntil(() -> home.findViewById(R.id.person_info_header_accountinfo).isClickable());
		click(home, R.id.person_info_header_accountinfo);
		AccountActivity account = follow(home, AccountActivity.class);
		click(account, R.id.account_safe);
		SafeCenterActivity safe = follow(account, SafeCenterActivity.class);
		waitUntil(() -> safe.findViewById(R.id.account_safe_update_paypwd).isClickable());
		return safe;
	}

	/**
	 * Returns the application's most recent popup, which may be an older one when none is open
	 * yet, so callers also check isShowing.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the six digits on the pay-password keypad (keys 0-8 are 1-9, key 10 is 0) and submits. */
	private static void payPwd(PayPwdActivity pay, String digits) {
		GridView keys = pay.findViewById(R.id.keyboard);
		for (char c : digits.toCharArray()) {
			// Maps each digit to a grid position: 1 goes to 0 and 9 to 8, while 0 goes to 10, so
			// 135790 taps positions 0, 2, 4, 6, 8 and 10.
			keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
		}
		click(pay, R.id.pwd_submit);
	}

	@Test
	public void theLoginPasswordChangesInTheSettingsWithinItsLengthRule() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		HomeActivity home = homeWithTabs();
		click(home, R.id.bar_right_set);
		AboutActivity about = follow(home, AboutActivity.class);
		click(about, R.id.pwd_update);
		UpdatePwdActivity update = follow(about, UpdatePwdActivity.class);
		type(update, R.id.pwd_now, DEMO_PWD);
		type(update, R.id.pwd_new, "12345");
		type(update, R.id.pwd_new_confirm, "12345");
		click(update, R.id.pwd_update_ok);
		// The five-digit password is refused on the form itself: the new-password field carries an
		// error.
		assertNotNull(((EditText) update.findViewById(R.id.pwd_new)).getError());
		settle(300);
		// After the settle the store still holds the old password, so no change reached the
		// server.
		assertEquals(DEMO_PWD, store().userByTel(DEMO_PHONE).pwd);

		type(update, R.id.pwd_new, "654321");
		type(update, R.id.pwd_new_confirm, "654321");
		click(update, R.id.pwd_update_ok);
		waitUntil(update::isFinishing);
		assertEquals("654321", store().userByTel(DEMO_PHONE).pwd);
		// The password the activity keeps for the login is updated along with the server's copy.
		assertEquals("654321", update.getLoginUserPwd());
	}

	@Test
	public void aPayPasswordSetThroughTheSecurityCentreIsWhatThePaymentCheckAccepts() throws Exception {
		// Seeds an answer for question 2 before the flow starts; the answer screen must ask that
		// question and accept the same text.
		store().userByTel(DEMO_PHONE).answers.put(2, "贵阳");
		SafeCenterActivity safe = safeCenter();
		click(safe, R.id.account_safe_update_paypwd);
		SafeAnswerActivity answer = follow(safe, SafeAnswerActivity.class);
		waitUntil(() -> "您的出生地是？".equals(text(answer, R.id.question_text)));
		type(answer, R.id.question_answer, "贵阳");
		click(answer, R.id.squestion_submit);
		waitUntil(answer::isFinishing);
		VcodeSafeActivity vcode = follow(answer, VcodeSafeActivity.class);
		click(vcode, R.id.binding_send_code);
		waitUntil(() -> text(vcode, R.id.binding_send_code).startsWith("(5")); // the resend countdown runs
		type(vcode, R.id.binding_edit_code, server.lastSmsCode(DEMO_PHONE));
		click(vcode, R.id.binding_ok);
		waitUntil(vcode::isFinishing);
		PayPwdActivity pay = follow(vcode, PayPwdActivity.class);
		payPwd(pay, "135790");
		// The same six digits are entered twice before the pay screen finishes; the store then
		// holds them as the pay password.
		payPwd(pay, "135790");
		waitUntil(pay::isFinishing);
		assertEquals("135790", store().userByTel(DEMO_PHONE).payPwd);
	}

	@Test
	public void threeSecurityQuestionsAreSetFromTheSecurityCentre() throws Exception {
		SafeCenterActivity safe = safeCenter();
		click(safe, R.id.account_safe_set_question);
		SafeQuestionActivity questions = follow(safe, SafeQuestionActivity.class);
		int[] selects = {R.id.question_select_1, R.id.question_select_2, R.id.question_select_3};
		int[] answers = {R.id.question_answer_1, R.id.question_answer_2, R.id.question_answer_3};
		for (int i = 0; i < 3; i++) {
			click(questions, selects[i]);
			// Each select opens a popup whose questions load asynchronously, so the test waits for
			// the popup and then for its rows.
			waitUntil(() -> popup() != null && popup().isShowing());
			ListView list = popup().getContentView().findViewById(R.id.list);
			waitUntil(() -> list.getAdapter().getCount() > 0);
			assertEquals(5 - i, list.getAdapter().getCount()); // a question already chosen is not offered again
			// Row 0 is picked each time, and the answer typed next goes with that slot.
			list.performItemClick(null, 0, 0);
			type(questions, answers[i], "答案" + i);
		}
		// The second slot shows the question the pay-password test used under key 2, so the answer
		// typed when i was 1 is stored under key 2.
		assertEquals("您的出生地是？", text(questions, R.id.question_text2));
		click(questions, R.id.squestion_submit);
		waitUntil(questions::isFinishing);
		// The test expects result code 121 from the finished questions screen; back passes it to
		// the security centre.
		assertEquals(121, shadowOf(questions).getResultCode());
		back(safe, questions);
		assertEquals("答案1", store().userByTel(DEMO_PHONE).answers.get(2));
	}

	@Test
	public void thePhoneNumberIsChangedAfterTheOldOneIsConfirmed() throws Exception {
		SafeCenterActivity safe = safeCenter();
		click(safe, R.id.account_safe_binding_phone);
		BindingPhoneActivity bind = follow(safe, BindingPhoneActivity.class);
		// The screen opens with the current phone filled in; once its code is confirmed, the field
		// is cleared for the new number.
		assertEquals(DEMO_PHONE, text(bind, R.id.binding_edit_mobile));
		click(bind, R.id.binding_send_code);
		waitUntil(() -> server.lastSmsCode(DEMO_PHONE) != null);
		type(bind, R.id.binding_edit_code, server.lastSmsCode(DEMO_PHONE));
		click(bind, R.id.binding_ok);
		waitUntil(() -> text(bind, R.id.binding_edit_mobile).isEmpty());

		type(bind, R.id.binding_edit_mobile, "13900000077");
		click(bind, R.id.binding_send_code);
		waitUntil(() -> server.lastSmsCode("13900000077") != null);
		type(bind, R.id.binding_edit_code, server.lastSmsCode("13900000077"));
		click(bind, R.id.binding_ok);
		waitUntil(bind::isFinishing);
		// After the change the store has no user under the old number and one under the new; the
		// activity's saved phone and login id follow the new record.
		assertNull(store().userByTel(DEMO_PHONE));
		assertNotNull(store().userByTel("13900000077"));
		assertEquals("13900000077", bind.getLoginUserPhone());
		assertTrue(bind.getLoginConfig() == store().userByTel("13900000077").id);
	}
}
