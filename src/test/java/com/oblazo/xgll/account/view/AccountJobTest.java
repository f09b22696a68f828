package com.oblazo.xgll.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.message.view.RongCloudListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.BackendServer;

/** 账号：登录、注册、找回密码，从应用打开它们的地方走起 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends JobSupport {

	/**
	 * Set by openLogin; backToLogin uses it, so openLogin must run first in any test that returns
	 * to the login page.
	 */
	private ActivityController<LoginActivity> login;

	/** 启动页 → 主页（未登录），点“制作”进登录页 */
	private LoginActivity openLogin() {
		// Nobody is logged in after startBackend, so tapping make is expected to lead to the login
		// page, which the assertion checks.
		MainActivity main = startApp().get();
		main.findViewById(R.id.iv_make).performClick();
		Intent intent = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		return login.get();
	}

	/** 登录页是 singleTask：再次打开它时，系统把 Intent 交给压在下面的那个登录页（onNewIntent），它回到前台 */
	private LoginActivity backToLogin(Activity from) throws Exception {
		// Waits until from starts LoginActivity, checks the manifest launch mode, then replays
		// what the system does for singleTask on the existing controller: pause, stop, new Intent,
		// restart, resume.
		Intent intent = started(from, LoginActivity.class);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				context.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode);
		return login.pause().stop().newIntent(intent).restart().resume().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** 等应用打开下一个界面，回它的 Intent */
	private static Intent started(Activity from, Class<? extends Activity> screen) {
		// The array lets the lambda keep the Intent it found; the loop runs until from has started
		// something, then the target class is checked.
		Intent[] started = new Intent[1];
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** 像应用那样打开下一个界面 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	private static String codeSentTo(String phone, String type) {
		// Reads the first stored code for the phone; the type tells the purpose, with "1" used for
		// registration and "2" for recovery in these tests.
		Map<String, Object> code = BackendServer.get().store.first("codes", "phone", phone);
		assertNotNull("没有发往 " + phone + " 的验证码", code);
		assertEquals(type, String.valueOf(code.get("type")));
		return String.valueOf(code.get("code"));
	}

	@Test
	public void logIn() {
		// An empty form is refused before any request. With the seed credentials the page
		// finishes, the stored password is the MD5 form, and RongCloudListener must end up
		// connected.
		LoginActivity screen = openLogin();
		click(screen, R.id.bt_login_action_login);
		assertEquals("请输入手机号", lastToast());

		type(screen, R.id.et_login_username, PHONE);
		type(screen, R.id.et_login_password, PASSWORD);
		click(screen, R.id.bt_login_action_login);
		await("登录", screen::isFinishing);
		assertEquals("登录成功", lastToast());
		UserBean me = Account.Instance(context).getmUserBean();
		assertEquals(NAME, me.getUserName());
		assertEquals(CipherUtils.md5(PASSWORD), me.getPass());
		assertTrue(Account.Instance(context).isLogin());
		await("融云连接", () -> RongCloudListener.getInstance(context).isConnect());
	}

	@Test
	public void serverRefusals() {
		LoginActivity screen = openLogin();
		type(screen, R.id.et_login_username, PHONE);
		type(screen, R.id.et_login_password, "1234567");
		click(screen, R.id.bt_login_action_login);
		await("密码错误的提示", () -> "用户名或密码错误".equals(lastToast()));
		assertFalse(screen.isFinishing() || Account.Instance(context).isLogin());

		// Registration and recovery are both opened from the login page itself, which stays
		// underneath them.
		click(screen, R.id.textview);
		RegisterActivity register = next(screen, RegisterActivity.class);
		type(register, R.id.et_register_num, PHONE);
		click(register, R.id.textview);
		await("已注册的提示", () -> "该手机号已注册".equals(lastToast()));
		assertNull(nextStarted(register));

		click(screen, R.id.tv_login_forget_password);
		RegetPwdActivity reget = next(screen, RegetPwdActivity.class);
		type(reget, R.id.et_reget_pwd_biding_phone_num, "13911112222");
		click(reget, R.id.bt_reget_pwd_get_icode);
		await("未注册的提示", () -> "该手机号尚未注册".equals(lastToast()));
		assertTrue(BackendServer.get().store.all("codes").isEmpty());
	}

	/** 记着的用户在别处改了密码：启动时重新登录失败，退出登录并打开登录页 */
	@Test
	public void keptUserWithStalePasswordIsLoggedOut() {
		login();
		BackendServer.get().store.first("users", "phone", PHONE).put("password", CipherUtils.md5("999999"));
		started(startApp().get(), LoginActivity.class);
		assertFalse(Account.Instance(context).isLogin());
	}

	@Test
	public void register() throws Exception {
		String phone = "13912345678";
		LoginActivity screen = openLogin();
		click(screen, R.id.textview);
		RegisterActivity first = next(screen, RegisterActivity.class);
		type(first, R.id.et_register_num, "1391234");
		click(first, R.id.textview);
		assertEquals("请输入正确的手机号", lastToast());
		type(first, R.id.et_register_num, phone);
		click(first, R.id.textview);
		RegisterMessageActivity second = next(first, RegisterMessageActivity.class);
		// The second screen is expected to show the phone number carried over from the first.
		assertTrue(texts(second.getWindow().getDecorView()).contains(phone));

		click(second, R.id.bt_register_go_next);
		assertEquals("请输入验证码", lastToast());
		type(second, R.id.et_register_icode_value, codeSentTo(phone, "1"));
		type(second, R.id.et_login_username, "海风");
		type(second, R.id.et_register_password, "abc12");
		click(second, R.id.bt_register_go_next);
		assertEquals("密码长度必须大于6小于16", lastToast());
		type(second, R.id.et_register_password, "abc123");
		type(second, R.id.et_register_confirm_pwd, "abc124");
		click(second, R.id.bt_register_go_next);
		assertEquals("两次输入的密码不一致", lastToast());
		type(second, R.id.et_register_confirm_pwd, "abc123");
		click(second, R.id.bt_register_go_next);
		ExtraMessageActivity third = next(second, ExtraMessageActivity.class);

		type(third, R.id.et_extra_message_weibo, "haifeng_blog");
		type(third, R.id.et_extra_message_qq, "123456789");
		click(third, R.id.bt_extra_message_next);
		// Returning to the singleTask login page after registering is expected to finish it,
		// leaving the new user logged in.
		assertTrue("注册后登录页关上", backToLogin(third).isFinishing());
		assertEquals("注册成功", lastToast());
		Map<String, Object> user = BackendServer.get().store.first("users", "phone", phone);
		assertEquals("海风", user.get("userName"));
		assertEquals(CipherUtils.md5("abc123"), user.get("password"));
		assertEquals("123456789", user.get("qq"));
		assertEquals("haifeng_blog", user.get("sinablog"));
		assertEquals("海风", Account.Instance(context).getmUserBean().getUserName());
	}

	@Test
	public void recoverPassword() throws Exception {
		LoginActivity screen = openLogin();
		click(screen, R.id.tv_login_forget_password);
		RegetPwdActivity reget = next(screen, RegetPwdActivity.class);
		type(reget, R.id.et_reget_pwd_biding_phone_num, PHONE);
		click(reget, R.id.bt_reget_pwd_get_icode);
		// The button text switching to a countdown shows the code request succeeded, so the code
		// can be read from the store afterwards.
		await("验证码倒计时", () -> ((TextView) reget.findViewById(R.id.bt_reget_pwd_get_icode))
				.getText().toString().endsWith("秒后重新获取"));
		String code = codeSentTo(PHONE, "2");

		// Always picks a code that differs from the real one: "000001" when the real code is
		// "000000", otherwise "000000".
		type(reget, R.id.et_reget_pwd_i_code, code.equals("000000") ? "000001" : "000000");
		click(reget, R.id.bt_reget_pwd_next);
		await("验证码错误的提示", () -> "验证码错误".equals(lastToast()));
		type(reget, R.id.et_reget_pwd_i_code, code);
		click(reget, R.id.bt_reget_pwd_next);
		ResetPwdActivity reset = next(reget, ResetPwdActivity.class);

		type(reset, R.id.et_reset_pwd_new_pwd, "654321");
		type(reset, R.id.et_reset_pwd_new_pwd_confirm, "654320");
		click(reset, R.id.bt_reset_pwd_next);
		assertEquals("两次输入的密码不一致", lastToast());
		type(reset, R.id.et_reset_pwd_new_pwd_confirm, "654321");
		click(reset, R.id.bt_reset_pwd_next);
		LoginActivity relogin = backToLogin(reset);
		// The backend must hold md5("654321") before the automatic login, whose stored pass is
		// checked against the same hash.
		assertEquals(CipherUtils.md5("654321"), BackendServer.get().store.first("users", "phone", PHONE).get("password"));
		await("用新密码自动登录", relogin::isFinishing);
		assertEquals("登录成功", lastToast());
		assertEquals(CipherUtils.md5("654321"), Account.Instance(context).getmUserBean().getPass());
	}

}
