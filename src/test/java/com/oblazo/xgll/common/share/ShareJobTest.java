/*
 * Drives the theme-detail share flow under Robolectric and checks the share counter both on screen
 * and in the backend store. share() clicks share on ThemeDetailActivity and builds ShareActivity
 * from the intent that was started for a result. It then clicks one platform and feeds every
 * intent that step started back into the app. Last, it hands ShareActivity's result to the detail
 * screen by request code. started() empties both Robolectric start queues first, so each share()
 * call sees only the intents from its own click.
 */
package com.oblazo.xgll.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.model.entity.Theme;
import com.oblazo.xgll.recomm.view.ThemeDetailActivity;
import com.oblazo.xgll.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** 分享到微信（好友并朋友圈）、朋友圈、微博、QQ，微信的回调（WXEntryActivity） */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest extends JobSupport {

	/** 到此为止打开过的所有界面（如分享界面之后微信、微博回到应用的 Intent），取出后不再记着 */
	private static List<Intent> started(Activity from) {
		List<Intent> all = new ArrayList<Intent>();
		for (Intent i; (i = nextStarted(from)) != null;) {
			// Inserting at index 0 reverses the order in which nextStarted hands intents out; the
			// loop stops at the first null.
			all.add(0, i);
		}
		// Also empties the for-result queue, which share() polls with await; a stale request left
		// there would be mistaken for the next click's share screen.
		while (shadowOf(from).getNextStartedActivityForResult() != null) {
		}
		return all;
	}

	/** 在专题详情里点分享，打开分享界面，点 platform，等分享界面关闭并把结果交回专题详情 */
	private static int share(ThemeDetailActivity detail, int platform) {
		// Called only to drain leftovers; the returned list is dropped.
		started(detail);
		detail.findViewById(R.id.ll_share).performClick();
		// A one-element array lets the await lambda store the request it found while the variable
		// stays effectively final.
		IntentForResult[] opened = new IntentForResult[1];
		await("分享界面", () -> (opened[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);
		nextStarted(detail);
		ActivityController<ShareActivity> shown = Robolectric.buildActivity(ShareActivity.class, opened[0].intent).setup();
		ShareActivity share = shown.get();
		share.findViewById(platform).performClick();
		// Runs whatever the click posted to the main looper, so the platform intents exist before
		// started(share) collects them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Intent> back = started(share);
		// Intents aimed at WXEntryActivity open a new activity; any other intent goes to the live
		// share screen through newIntent.
		for (Intent i : back) {
			if (i.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
				open(WXEntryActivity.class, i); // 微信回到应用
			} else {
				shown.newIntent(i); // 微博回到分享界面
			}
		}
		await("分享完成", share::isFinishing);
		// 像系统那样把结果交回（微博回到分享界面时 Robolectric 记下的请求码被盖掉，故按请求码交回）
		shadowOf(detail).callOnActivityResult(opened[0].requestCode, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		// The count of intents the platform click produced: 2 for WeChat friends plus moments and
		// 1 for moments, as the test asserts.
		return back.size();
	}

	@Test
	public void sharesAThemeToEachPlatform() {
		login();
		Activity from = Robolectric.setupActivity(Activity.class);
		Gson gson = new Gson();
		// The store row is a map, so it is turned into JSON and back into the Theme entity that
		// actionView takes.
		ThemeDetailActivity.actionView(from, gson.fromJson(gson.toJson(BackendServer.get().store.first("themes", "tbsId", 801)), Theme.class));
		ThemeDetailActivity detail = open(ThemeDetailActivity.class, nextStarted(from));
		await("专题的商品", () -> texts(detail.findViewById(R.id.lv_themedetail)).toString().contains("鼓浪屿手绘明信片套装"));
		TextView count = (TextView) detail.findViewById(R.id.tv_share_num);
		assertEquals("12", count.getText().toString());

		assertEquals("微信好友并朋友圈", 2, share(detail, R.id.ll_wechat));
		await("分享成功", () -> "分享成功".equals(lastToast()) && "13".equals(count.getText().toString()));
		assertEquals(1, share(detail, R.id.ll_wecircle));
		share(detail, R.id.ll_sina);
		share(detail, R.id.ll_qq);
		// The count starts at 12 and rises by one for each of the four share() calls, giving 16,
		// so the two-intent WeChat share still counts once.
		await("分享数", () -> "16".equals(count.getText().toString()));
		assertEquals(16, Store.num(BackendServer.get().store.first("themes", "tbsId", 801).get("shareNum")));
	}

	/** 没有缩略图的分享（如一键寄卡后告诉对方）：只有微信文字和短信；微信里取消了则提示，分享界面不关 */
	@Test
	public void textOnlyShareOffersWeChatAndSms() {
		Activity from = Robolectric.setupActivity(Activity.class);
		ShareEntity text = new ShareEntity();
		text.setTitle("13900000000");
		text.setContent("送你一张明信片");
		ShareActivity.actionView(from, text);
		ShareActivity share = open(ShareActivity.class, nextStarted(from));
		for (int gone : new int[] { R.id.ll_sina, R.id.ll_qq, R.id.ll_wecircle }) {
			assertEquals(View.GONE, share.findViewById(gone).getVisibility());
		}
		share.findViewById(R.id.ll_msg).performClick();
		Intent sms = nextStarted(share);
		// The title is used as the SMS number, and the content becomes sms_body.
		assertEquals("smsto:13900000000", sms.getDataString());
		assertEquals("送你一张明信片", sms.getStringExtra("sms_body"));

		share.findViewById(R.id.ll_wechat).performClick();
		List<Intent> wechat = started(share);
		assertEquals(1, wechat.size());
		// 用户在微信里取消
		open(WXEntryActivity.class, wechat.get(0).putExtra("_wxapi_baseresp_errcode", -2));
		assertEquals("分享已取消", lastToast());
		assertFalse(share.isFinishing());
		// putExtra on the same Intent overwrites the -2 code with 0, so this reply counts as
		// success and the share screen finishes.
		open(WXEntryActivity.class, wechat.get(0).putExtra("_wxapi_baseresp_errcode", 0));
		assertTrue(share.isFinishing());
	}
}
