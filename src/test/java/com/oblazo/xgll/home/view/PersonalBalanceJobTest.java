package com.oblazo.xgll.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.xgll.R;
import com.oblazo.xgll.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 个人资料、改密码、换绑手机；余额、提现、充值（支付宝未支付）、账户明细；代金券 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PersonalBalanceJobTest extends HomeJobSupport {

	/** 首页点头像进个人中心，显示后台的余额和可用代金券总额 */
	private PersonalActivity openPersonal() {
		MainActivity main = openHome();
		click(main, R.id.img_home_user_head);
		PersonalActivity personal = next(main, PersonalActivity.class);
		// The balance is awaited because it comes from the backend, and the voucher text is read
		// straight after without waiting.
		await("余额", () -> "￥200.00".equals(text(personal, R.id.tv_personal_balance)));
		assertEquals("￥30.00", text(personal, R.id.tv_personal_voucher));
		return personal;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void editsPersonalDetails() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.ll_personal_msg);
		PersonalDetailActivity detail = next(personal, PersonalDetailActivity.class);
		assertEquals(NAME, text(detail, R.id.et_personal_detail_username));
		click(detail, R.id.textview); // 编辑
		click(detail, R.id.textview); // 完成：什么也没改
		awaitToast(detail.getString(R.string.reset_user_detail_no_change));

		click(detail, R.id.textview);
		click(detail, R.id.rb_personal_detail_female);
		type(detail, R.id.et_personal_detail_address, "福建省漳州市");
		type(detail, R.id.et_personal_detail_qq, "20002");
		click(detail, R.id.textview);
		awaitToast(detail.getString(R.string.reset_user_detail_success));
		// The female radio button is stored as sex 2, and the screen shows it again as 女.
		assertEquals("2 福建省漳州市 20002", me().get("sex") + " " + me().get("address") + " " + me().get("qq"));
		assertEquals("女", text(detail, R.id.tv_personal_detail_sex));
	}

	@Test
	public void changesPasswordAndPhone() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.ll_personal_msg);
		PersonalDetailActivity detail = next(personal, PersonalDetailActivity.class);
		click(detail, R.id.ll_personal_detail_password);
		PersonalResetPwdActivity pwd = next(detail, PersonalResetPwdActivity.class);
		type(pwd, R.id.et_personal_reset_pwd_old, "1234567");
		type(pwd, R.id.et_personal_reset_pwd_new, "654321");
		type(pwd, R.id.et_personal_reset_pwd_confirm, "654321");
		click(pwd, R.id.textview);
		// lastToast is read right after the click and its idle, so this message must already be
		// shown by then.
		assertEquals("原密码错误", lastToast());
		type(pwd, R.id.et_personal_reset_pwd_old, PASSWORD);
		type(pwd, R.id.et_personal_reset_pwd_confirm, "654320");
		click(pwd, R.id.textview);
		assertEquals("两次输入的新密码不一致", lastToast());
		type(pwd, R.id.et_personal_reset_pwd_confirm, "654321");
		click(pwd, R.id.textview);
		awaitToast(pwd.getString(R.string.reset_pwd_success));
		// The backend stores the MD5 of the new password, which CipherUtils.md5 reproduces for the
		// comparison.
		assertEquals(CipherUtils.md5("654321"), me().get("password"));

		click(detail, R.id.ll_personal_detail_badding_phone_num);
		BaddingTelActivity bound = next(detail, BaddingTelActivity.class);
		assertEquals(PHONE, text(bound, R.id.tv_badding_tel_value));
		click(bound, R.id.ll_badding_tel_action);
		ExchangeTelActivity change = next(bound, ExchangeTelActivity.class);
		type(change, R.id.et_exchange_badding_tel_num, "13700000007");
		// Requesting a code shows the success toast and leaves the code in the codes records,
		// where the test reads it. Prefixing x makes the first attempt a wrong code.
		click(change, R.id.bt_exchange_badding_tel_get_icode);
		awaitToast(change.getString(R.string.change_badding_phone_success));
		Map<String, Object> code = record("codes", "phone", "13700000007");
		type(change, R.id.et_exchange_badding_tel_icode, "x" + code.get("code"));
		click(change, R.id.bt_exchange_badding_tel_action);
		awaitToast("验证码错误");
		type(change, R.id.et_exchange_badding_tel_icode, (String) code.get("code"));
		click(change, R.id.bt_exchange_badding_tel_action);
		// A successful change returns to PersonalDetailActivity, and the stored phone is updated.
		next(change, PersonalDetailActivity.class);
		assertEquals("13700000007", me().get("phone"));
	}

	@Test
	public void cashesOutAndShowsTheRecords() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.ll_personal_balance);
		BalanceActivity balance = next(personal, BalanceActivity.class);
		await("余额", () -> "￥200.00".equals(text(balance, R.id.tv_balance_cash)));
		click(balance, R.id.ll_balance_cash);
		CashActivity cash = next(balance, CashActivity.class);
		// 金额按整数读：输入法打不进小数点
		EditText amount = (EditText) cash.findViewById(R.id.et_cash_content);
		// Text committed through the input connection passes the field's input handling, so 12.5
		// arrives as 125 with the dot dropped.
		amount.onCreateInputConnection(new EditorInfo()).commitText("12.5", 1);
		assertEquals("125", amount.getText().toString());
		type(cash, R.id.et_cash_content, "5");
		click(cash, R.id.bt_cash_action);
		// An amount of 5 is outside the allowed cash range. An amount of 50 with password, account
		// and name then goes through.
		awaitToast(cash.getString(R.string.cash_request_range));
		type(cash, R.id.et_cash_content, "50");
		type(cash, R.id.et_cash_pwd, PASSWORD);
		type(cash, R.id.et_cash_account, "lvxingzhe@example.com");
		type(cash, R.id.et_cash_name, "旅行者");
		click(cash, R.id.bt_cash_action);
		awaitToast(cash.getString(R.string.cash_request_success));
		assertTrue(cash.isFinishing());
		// 200 minus the 50 requested leaves 150 in the stored money.
		assertEquals(150.0, (Double) me().get("money"), 0);
		assertEquals("旅行者", record("cashApplies", "account", "lvxingzhe@example.com").get("cardName"));

		click(cash, R.id.textview); // 提现记录
		AccountTraceActivity cashes = next(cash, AccountTraceActivity.class);
		// Exactly two texts equal to 50.00 must appear in the cash records list.
		await("两条提现记录", () -> texts(cashes.findViewById(R.id.ptr_account_trace_content)).stream()
				.filter("50.00"::equals).count() == 2);

		// The personal screen is still open beneath the cash screens, so its account row can be
		// clicked directly.
		click(personal, R.id.ll_personal_account);
		AccountTraceActivity trades = next(personal, AccountTraceActivity.class);
		await("账户明细", () -> texts(trades.findViewById(R.id.ptr_account_trace_content))
				.containsAll(List.of("用户充值", "订单支付", "用户提现", "-50.00")));
	}

	/** 充值走支付宝：替身不付款，界面显示支付失败，余额不变 */
	@Test
	public void chargeByAlipayShowsUnpaid() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.ll_personal_balance);
		BalanceActivity balance = next(personal, BalanceActivity.class);
		click(balance, R.id.ll_balance_charge);
		ChargeActivity charge = next(balance, ChargeActivity.class);
		type(charge, R.id.et_charge_value, "100");
		click(charge, R.id.bt_charge_send);
		// Sending before choosing a payment type shows the hint at once.
		assertEquals(charge.getString(R.string.charge_type_hint), lastToast());
		click(charge, R.id.ll_charge_type_alipay);
		click(charge, R.id.bt_charge_send);
		awaitToast("支付失败");
		// Parsing String.valueOf accepts the stored money whether it is kept as a number or as
		// text, and the amount must still be 200.
		assertEquals(200.0, Double.parseDouble(String.valueOf(me().get("money"))), 0);
	}

	@Test
	public void listsMyVouchers() {
		PersonalActivity personal = openPersonal();
		click(personal, R.id.ll_personal_voucher);
		MyVoucherActivity vouchers = next(personal, MyVoucherActivity.class);
		await("代金券", () -> texts(vouchers.findViewById(R.id.ptr_voucher_list_content))
				.containsAll(List.of("10.00", "5.00", "鼓浪屿文创小铺", "20.00")));
	}
}
