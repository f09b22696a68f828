/*
 * Runs the me page features end to end: drafts, received and sent cards, gifts, collections,
 * one-key card sending, feedback, updating from settings and logging out. Each test starts at me()
 * from MeJobs, which logs in and walks from the splash to the me tab. It then taps through screens
 * with tap, next and back, so activities pause, resume and reload as they would on a device.
 * Results are checked both in the text on screen and in the backend store's records, looked up by
 * ids such as tupId and orderId.
 */
package com.oblazo.xgll.me;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.common.utils.SignUtils;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.home.view.PersonalActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.me.view.GiftFragmentActivity;
import com.oblazo.xgll.me.view.GiftRecordActivity;
import com.oblazo.xgll.me.view.MeAdviceActivity;
import com.oblazo.xgll.me.view.MeDraftActivity;
import com.oblazo.xgll.me.view.MeReceiveActivity;
import com.oblazo.xgll.me.view.MeSendActivity;
import com.oblazo.xgll.me.view.MyCollectionActivity;
import com.oblazo.xgll.me.view.MyOrderActivity;
import com.oblazo.xgll.me.view.OneKeyActivity;
import com.oblazo.xgll.me.view.RecordDetailActivity;
import com.oblazo.xgll.me.view.RefuseCardActivity;
import com.oblazo.xgll.me.view.RefuseReasonActivity;
import com.oblazo.xgll.me.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.BackendServer;

/**
 * 草稿、收发的明信片、礼物、收藏、一键送明信片、意见反馈、设置与“我的”，
 * 从“我的”走起；种子在 stubs/data/me.json 与 card.json。
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest extends MeJobs {

	@Test
	public void drafts() {
		MeDraftActivity drafts = tap(me(), R.id.rl_draft, MeDraftActivity.class);
		await("草稿", () -> shows(drafts).containsAll(asList("写给远方的你", "鼓浪屿的清晨")));
		assertShows(drafts, "2016-01-11 09:00:00");
		// Tapping 编辑 puts the list into edit mode, in which each row's tv_sendcard button shows 删除
		// and deletes that draft.
		find(drafts, "编辑").performClick();
		await("编辑", () -> shows(drafts).contains("删除"));
		row(drafts, "写给远方的你").findViewById(R.id.tv_sendcard).performClick();
		await("删除", () -> !shows(drafts).contains("写给远方的你"));
		// Only draft 801 may be gone from the backend store; draft 802 must remain.
		assertNull(record("drafts", "tupId", 801));
		assertNotNull(record("drafts", "tupId", 802));
		find(drafts, "完成").performClick();
		await("完成编辑", () -> shows(drafts).contains("启用"));
		// opens only clicks and reads the target of the next intent, without starting that screen.
		assertEquals(MadeCardActivity.class.getName(), opens(drafts, find(drafts, "启用")));

		// 余下的草稿在别处删了（同一账号的另一台手机），从制作明信片回来：行和“编辑”都不在，草稿箱是空的
		BackendServer.get().store.all("drafts").remove(record("drafts", "tupId", 802));
		tap(drafts, find(drafts, "启用"), MadeCardActivity.class);
		// back resumes the drafts screen and waits for its reload, so the empty state is already
		// on screen.
		back();
		assertShows(drafts, "草稿箱是空的");
		assertFalse(shows(drafts).contains("鼓浪屿的清晨"));
		// R.id.textview is the edit toggle, and it must be hidden once no drafts remain.
		assertFalse(drafts.findViewById(R.id.textview).isShown());
	}

	/** 拒收小明寄来的明信片并写下原因；寄出的被拒收的明信片可看对方的原因，还没处理的可撤回 */
	@Test
	public void receivedAndSentCards() {
		MainActivity main = me();
		MeReceiveActivity received = tap(main, R.id.rl_receive, MeReceiveActivity.class);
		await("收到的", () -> shows(received).containsAll(asList("鼓浪屿的海风", "琴岛的礼物")));
		PostCardActivity card = tap(received, row(received, "鼓浪屿的海风"), PostCardActivity.class);
		RefuseCardActivity refuse = tap(card, R.id.ll_refuse_cancel, RefuseCardActivity.class);
		((EditText) refuse.findViewById(R.id.et_refuse_reason)).setText("不认识寄件人");
		refuse.findViewById(R.id.btn_refuse).performClick();
		await("拒收", refuse::isFinishing);
		// Refusing sets postcard 501's tupType to 5 and stores the typed reason as its remark.
		assertEquals(5, num(record("postcards", "tupId", 501), "tupType"));
		assertEquals("不认识寄件人", record("postcards", "tupId", 501).get("remark"));
		// Two backs close the refuse screen and the card, and return to the received list, which
		// reloads to show the new status.
		back();
		back();
		await("已拒收", () -> texts(row(received, "鼓浪屿的海风")).contains("已拒收"));
		back();

		MeSendActivity sent = tap(main, R.id.rl_send, MeSendActivity.class);
		await("寄出的", () -> shows(sent).containsAll(asList("北京的冬天", "寄错的地址", "已拒收")));
		// tv_lookreason on a refused sent card opens the reason the recipient gave.
		RefuseReasonActivity reason = tap(sent, row(sent, "寄错的地址").findViewById(R.id.tv_lookreason),
				RefuseReasonActivity.class);
		assertShows(reason, "地址已经不住了");
		back();

		// 撤回还没处理的“北京的冬天”：后台记为已撤回，已拒收的那张不变；列表重新加载后显示“已撤回”
		row(sent, "北京的冬天").findViewById(R.id.tv_recall).performClick();
		// Confirms the recall in its dialog.
		dialog(R.id.tv_ok).performClick();
		await("撤回", () -> "撤回成功".equals(lastToast()) && texts(row(sent, "北京的冬天")).contains("已撤回"));
		// Only the recalled card 502 changes, to tupType 2; card 802, already refused, keeps
		// tupType 5.
		assertEquals(2, num(record("postcards", "tupId", 502), "tupType"));
		assertEquals(5, num(record("postcards", "tupId", 802), "tupType"));
	}

	/** “我的礼物”是选礼品的推荐页；“我的赠送”列出收下的礼品，点开看这张明信片带的礼品 */
	@Test
	public void gifts() {
		MainActivity main = me();
		GiftFragmentActivity shop = tap(main, R.id.rl_gift, GiftFragmentActivity.class);
		await("礼物", () -> shows(shop).containsAll(asList("鼓浪屿慢时光", "鼓浪屿", "文创礼品")));
		back();

		GiftRecordActivity records = tap(main, R.id.rl_record, GiftRecordActivity.class);
		await("送礼记录", () -> shows(records).contains("来自小明的礼品"));
		RecordDetailActivity detail = tap(records, row(records, "来自小明的礼品"), RecordDetailActivity.class);
		await("礼品", () -> shows(detail).containsAll(asList("鼓浪屿手绘帆布包", "厦门风景书签", "￥48.0", "￥32.0")));
		// The detail page must show 礼品2 and not 礼品3, and on failure the message lists every text
		// on screen.
		assertFalse(shows(detail).toString(), !shows(detail).contains("礼品2") || shows(detail).contains("礼品3"));
	}

	/** 收藏的时间有按毫秒存下的（收藏商品时记的），也显示成日期 */
	@Test
	public void collections() {
		MyCollectionActivity list = tap(me(), R.id.rl_collection, MyCollectionActivity.class);
		// The expected text is formatted from the millisecond value in the default time zone, as
		// the screen must show a collection time stored in milliseconds.
		String saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1452654000000L));
		await("收藏", () -> shows(list).containsAll(asList("厦门馅饼礼盒", "鼓浪屿之旅", "鼓浪屿钢琴音乐盒", saved)));
		assertEquals(GoodIntroduceActivity.class.getName(), opens(list, row(list, "鼓浪屿钢琴音乐盒")));
	}

	/** 已完成的礼品订单一键赠送：选第二张明信片，填小明的手机号，寄出 */
	@Test
	public void oneKeyCard() {
		MyOrderActivity orders = tap(me(), R.id.rl_order, MyOrderActivity.class);
		await("订单", () -> shows(orders).contains("￥48.0"));
		// above returns the order's header row, just above the row showing the price, and the give
		// button is on that header.
		OneKeyActivity oneKey = tap(orders, above(orders, "￥48.0").findViewById(R.id.btn_onkey_give),
				OneKeyActivity.class);
		await("明信片", () -> shows(oneKey).containsAll(asList("海上花园", "琴岛日落")));
		oneKey.findViewById(R.id.bt_send).performClick();
		// Sending before a recipient is filled in is refused with a toast.
		assertEquals("请填写收件人", lastToast());
		row(oneKey, "琴岛日落").findViewById(R.id.iv_photo).performClick();
		((EditText) oneKey.findViewById(R.id.et_phone)).setText("13900000501");
		// Typing the phone number makes the screen look up the recipient and show their name next
		// to it.
		await("收件人", () -> shows(oneKey).contains("13900000501(小明)"));
		oneKey.findViewById(R.id.bt_send).performClick();
		dialog(R.id.tv_send).performClick();
		await("寄出", () -> "发送成功".equals(lastToast()));
		// The sent card is found by its title; its toId must be user 501 and its orderIds order
		// 806, and order 806 must point back to the card through tupId.
		Map<String, Object> card = BackendServer.get().store.first("postcards", "tupTiltle", "琴岛日落");
		assertEquals(501, num(card, "toId"));
		assertEquals("806", card.get("orderIds"));
		assertEquals(card.get("tupId"), record("orders", "orderId", 806).get("tupId"));
	}

	@Test
	public void advice() {
		SettingActivity setting = tap(me(), R.id.rl_setting, SettingActivity.class);
		MeAdviceActivity advice = tap(setting, R.id.rl_advice, MeAdviceActivity.class);
		advice.findViewById(R.id.btn_subadvice).performClick();
		// Empty feedback is refused with a toast.
		assertEquals("请输入您的意见", lastToast());
		((EditText) advice.findViewById(R.id.et_advice)).setText("希望能寄到国外");
		advice.findViewById(R.id.btn_subadvice).performClick();
		await("提交", () -> "提交成功".equals(lastToast()) && advice.isFinishing());
		// The submitted text is stored under user 1.
		assertEquals("希望能寄到国外", BackendServer.get().store.first("advices", "userId", 1).get("content"));
	}

	/** 设置里检查更新：弹出新版本的更新内容，直接更新下载安装包（与已装的同一签名）后请系统安装 */
	@Test
	public void updateFromSettings() {
		// The served 1.1 package's signature is set as this app's signature, so the update passes
		// the signature check and reaches the install screen.
		String sign = SignUtils.getUnInstalledApkSignature(BackendServer.get().file("xgll-2.apk").getPath());
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature(sign) };
		MainActivity main = me();
		assertShows(main, NAME);
		SettingActivity setting = tap(main, R.id.rl_setting, SettingActivity.class);
		// 先关掉消息推送并确认：推送的对话框关上后，检查更新照样弹出更新对话框
		((CompoundButton) setting.findViewById(R.id.sb_push)).setChecked(false);
		// Turning push off opens a confirmation dialog; after it is confirmed, the update check
		// must still open its own dialog.
		dialog(R.id.tv_confirm_ok).performClick();
		setting.findViewById(R.id.rl_new).performClick();
		// Waits until the latest dialog is the update dialog, since the push confirmation may
		// still be the latest one.
		await("新版本", () -> ShadowDialog.getLatestDialog() != null && dialog(R.id.tv_directupdate) != null);
		assertEquals("1. 明信片可加短视频\n2. 修复若干问题", ((TextView) dialog(R.id.tv_updatecontent)).getText().toString());
		dialog(R.id.tv_directupdate).performClick();
		Intent[] install = new Intent[1];
		await("安装", () -> (install[0] = nextStarted(setting)) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file in the install intent must carry the same signature as the served 1.1 package,
		// which shows the downloaded package is the one being opened.
		assertEquals(sign, SignUtils.getUnInstalledApkSignature(install[0].getData().getPath()));
	}

	/** 在个人中心注销（应用在这里注销，设置里没有）；未登录时“我的”里的功能先请去登录 */
	@Test
	public void logOut() {
		MainActivity main = me();
		// Logging out happens in the personal screen, which opens from the head image.
		PersonalActivity personal = tap(main, R.id.img_me_user_head, PersonalActivity.class);
		tap(personal, R.id.bt_personal_logout, LoginActivity.class);
		assertFalse(Account.Instance(context).isLogin());
		// Two backs close the login and personal screens, so main resumes and must show the
		// logged-out state.
		back();
		back();
		assertShows(main, "未登录");
		// With no login, tapping orders leads to the login screen instead.
		assertEquals(LoginActivity.class.getName(), opens(main, main.findViewById(R.id.rl_order)));
	}
}
