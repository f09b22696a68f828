package com.oblazo.xgll.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 首页的明信片（收发列表、消息动态数、定位、删除、分享、召回） */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsJobTest extends HomeJobSupport {

	@Test
	public void homeShowsCardsThenDeletesAndSharesTheSelectedOne() {
		System.setProperty("xgll.city", ""); // 定位不出城市：按手机号向后台查所在省
		// The finally block clears the property even when an assertion fails, so later tests in
		// the same JVM do not inherit the empty city.
		try {
			MainActivity main = openHome();
			View home = main.findViewById(R.id.fl_content);
			await("按手机号查到的省", () -> texts(home).contains("北京"));
			assertTrue(texts(home).containsAll(List.of("旅行者", "送给：", "来自：", "小明")));
			assertEquals("1", ((TextView) home.findViewById(R.id.tv_dynamic_num)).getText().toString());

			Gallery gallery = (Gallery) home.findViewById(R.id.fancyCoverFlow);
			PostCard card = (PostCard) gallery.getSelectedItem();
			// Calling the listener directly reports a long press at position 0. The confirm button
			// in the dialog it opens performs the delete.
			gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), 0, 0);
			click(dialog(), R.id.tv_ok);
			Map<String, Object> deleted = record("postcards", "tupId", card.getTupId());
			// Which flag the backend sets depends on whether user 1, the signed-in user, sent the
			// card: fromDelete for the sender, toDelete otherwise.
			await("后台记下删除", () -> "1".equals(String.valueOf(deleted.get(card.getFromId() == 1 ? "fromDelete" : "toDelete"))));
			await("首页去掉这张", () -> ((PostCard) gallery.getSelectedItem()).getTupId() != card.getTupId());
			PostCard shown = (PostCard) gallery.getSelectedItem();

			click(home, R.id.iv_share);
			next(main, ShareActivity.class);
			// The share must produce exactly one cardShares record whose tupId matches the card
			// still shown after the deletion.
			assertEquals(1, BackendServer.get().store.find("cardShares", s -> String.valueOf(s.get("tupId")).equals(shown.getTupId() + "")).size());

			// 长按的不是选中的那张：删的是长按的那张
			int side = gallery.getSelectedItemPosition() + 1;
			PostCard other = (PostCard) gallery.getItemAtPosition(side);
			assertTrue(other.getTupId() != shown.getTupId());
			// The selected view is passed while the position is its neighbour's, so the deletion
			// must follow the position argument and not the view.
			gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), side, side);
			click(dialog(), R.id.tv_ok);
			await("首页去掉长按的那张", () -> tupIds(gallery).indexOf(other.getTupId()) < 0);
			assertTrue(tupIds(gallery).contains(shown.getTupId()));
		} finally {
			System.clearProperty("xgll.city");
		}
	}

	/** 召回自己寄出的一张：从首页点开它，按“召回”；对方这时已收下礼物则不能召回 */
	@Test
	public void recallsASentCardUnlessTheReceiverHasTakenIt() throws Exception {
		MainActivity main = openHome();
		Gallery gallery = (Gallery) main.findViewById(R.id.fancyCoverFlow);
		List<PostCard> cards = ((HomeCardAdapter) gallery.getAdapter()).getData();
		int position = 0;
		// Finds the first card sent by user 1 whose tupType is below 4. If no such card exists,
		// get throws IndexOutOfBoundsException.
		while (cards.get(position).getFromId() != 1 || cards.get(position).getTupType() >= 4) {
			position++;
		}
		gallery.performItemClick(null, position, position);
		PostCardActivity card = next(main, PostCardActivity.class);
		// 卡片页是 singleTop，一次点击只留一页；首页过一会也不再打开它
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, card.getPackageManager().getActivityInfo(card.getComponentName(), 0).launchMode);
		// Two seconds of looper time with no further started screen confirm that the single click
		// launched the card screen only once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(nextStarted(main));
		Map<String, Object> sent = record("postcards", "tupId", cards.get(position).getTupId());

		// Editing the stored record in place changes what the backend reports. With type 4 the
		// recall is refused with a toast; with type 3 it goes through and the backend sets the
		// type to 2.
		sent.put("tupType", 4);
		click(card, R.id.ll_refuse_cancel);
		awaitToast("对方已处理这张明信片，不能召回");

		sent.put("tupType", 3);
		click(card, R.id.ll_refuse_cancel);
		await("后台记下召回", () -> "2".equals(String.valueOf(sent.get("tupType"))));
		await("显示已召回", () -> texts(card.findViewById(R.id.ll_refuse_cancel)).contains(card.getString(R.string.recalled)));
	}

	/**
	 * Collects the tupIds in adapter order, so a test can check which cards remain after a delete.
	 */
	private static List<Integer> tupIds(Gallery gallery) {
		List<Integer> ids = new ArrayList<>();
		for (PostCard card : ((HomeCardAdapter) gallery.getAdapter()).getData()) {
			ids.add(card.getTupId());
		}
		return ids;
	}
}
