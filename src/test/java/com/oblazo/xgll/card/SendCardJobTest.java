package com.oblazo.xgll.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CooperativeEnterpriseActivity;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.card.view.PresentActivity;
import com.oblazo.xgll.card.view.PresentDetailActivity;
import com.oblazo.xgll.card.view.SelectPresentActivity;
import com.oblazo.xgll.card.view.SelectReceiverActivity;
import com.oblazo.xgll.card.view.SendPresentActivity;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.me.view.MeReceiveActivity;
import com.oblazo.xgll.me.view.RecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 寄出明信片、随明信片送礼和领礼、邮戳上的合作企业优惠券 */
@RunWith(RobolectricTestRunner.class)
public class SendCardJobTest extends CardJobs {

	/** 26. 从通讯录选收件人，寄出后转到分享；收件人打开未读的明信片，标为已读 */
	@Test
	public void sendCard() throws Exception {
		MadeCardActivity made = makeCard();
		pickPhotos(made, 1);
		((EditText) made.findViewById(R.id.et_phone)).setText("1390000");
		made.findViewById(R.id.bt_send).performClick();
		assertEquals("请输入正确的手机号", lastToast());

		SelectReceiverActivity pick = tap(made, made.findViewById(R.id.tv_seach), SelectReceiverActivity.class);
		ListView contacts = (ListView) pick.findViewById(R.id.phl_connect_listview);
		// Both seed contacts must be listed before filtering, so the later one-row results come
		// from the search.
		String all = awaitRows(contacts, 2).toString();
		assertTrue(all, all.contains("表妹") && all.contains("王叔叔"));
		((EditText) pick.findViewById(R.id.et_connect_search)).setText("Biao"); // 大写也找得到
		// The uppercase query still narrows the list to the one cousin row, and the content area
		// is shown once results exist.
		assertTrue(awaitRows(contacts, 1).toString().contains("表妹") && pick.findViewById(R.id.rl_content).isShown());
		((EditText) pick.findViewById(R.id.et_connect_search)).setText("biao"); // 按拼音找
		List<String> rows = awaitRows(contacts, 1);
		assertTrue(rows.toString(), !rows.toString().contains("王叔叔"));
		int cousin = indexOf(rows, "表妹");
		// The item is clicked at its position among the filtered rows, and choosing it writes the
		// contact name into the phone field.
		contacts.performItemClick(row(contacts, cousin), cousin, cousin);
		back();
		assertEquals("表妹", ((EditText) made.findViewById(R.id.et_phone)).getText().toString());

		made.findViewById(R.id.bt_send).performClick();
		// The confirmation dialog pairs the contact name with the number the name resolved to, and
		// the stored toId 601 matches the number's trailing digits.
		assertEquals("表妹(13900000601)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_receiver)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		await("寄出", made::isFinishing);
		assertEquals("发送成功", lastToast());
		Map<String, Object> card = last("postcards");
		assertEquals(601L, card.get("toId"));
		// num() is used because the store may hold the type as Integer or Long; it must be 1 right
		// after sending.
		assertEquals(1L, num(card.get("tupType")));
		assertEquals("标题", card.get("tupTiltle"));
		assertEquals(ShareActivity.class.getName(), nextStarted(made).getComponent().getClassName());
		back();

		PostCardActivity read = receivedCard("鼓浪屿的海风");
		// Opening the received card changes the seed card 501's tupType from its prior value to 3.
		await("标为已读", () -> num(BackendServer.get().store.first("postcards", "tupId", 501).get("tupType")) == 3);
		assertEquals("小明", ((TextView) read.findViewById(R.id.tv_Name)).getText().toString());
	}

	/** 27. 从订单和收到的礼品里各选一份随明信片寄给自己；收下小明随明信片送来的礼品 */
	@Test
	public void giftsWithCard() throws Exception {
		MadeCardActivity made = makeCard();
		pickPhotos(made, 1);
		made.findViewById(R.id.tv_present).performClick();
		// The first menu item picks from orders, matched by the order row's full text; the second
		// picks from received presents.
		choosePresent(made, R.id.tv_select, "厦门馅饼礼盒|规格：标准|￥58.0|x 1");
		choosePresent(made, R.id.tv_send, "鼓浪屿钢琴音乐盒");
		View gifts = made.findViewById(R.id.gv_present);
		// One gift from each source gives exactly two cells in the gift grid.
		assertEquals(2, adapter(gifts).getCount());
		PresentDetailActivity goods = tap(made, row(gifts, 0).findViewById(R.id.iv_present), PresentDetailActivity.class);
		assertTrue(awaitRows(goods.findViewById(R.id.lv_present), 1).get(0).contains("厦门馅饼礼盒"));
		back();

		made.findViewById(R.id.tv_model).performClick();
		PostCardActivity preview = tap(made, made.findViewById(R.id.bt_preview), PostCardActivity.class);
		SendPresentActivity sent = tap(preview, preview.findViewById(R.id.iv_gift), SendPresentActivity.class);
		String shown = awaitRows(sent.findViewById(R.id.lv_present), 2).toString();
		assertTrue(shown, shown.contains("厦门馅饼礼盒") && shown.contains("鼓浪屿钢琴音乐盒"));
		back();
		back();
		// Sending to self skips the receiver step, so no confirmation dialog is clicked here.
		made.findViewById(R.id.send_to_self).performClick();
		made.findViewById(R.id.bt_send).performClick();
		await("寄出", made::isFinishing);
		Object tupId = last("postcards").get("tupId");
		// The card stores the chosen order ids comma-joined, and each order is then linked back to
		// the new card's tupId.
		assertEquals("511,512", last("postcards").get("orderIds"));
		for (int order : new int[] { 511, 512 }) {
			assertEquals(tupId, BackendServer.get().store.first("orders", "orderId", order).get("tupId"));
		}
		back();

		PostCardActivity card = receivedCard("鼓浪屿的海风");
		PresentActivity present = tap(card, card.findViewById(R.id.iv_gift), PresentActivity.class);
		assertTrue(awaitRows(present.findViewById(R.id.lv_present), 2).toString().contains("鼓浪屿手绘明信片套装"));
		present.findViewById(R.id.bt_extract).performClick();
		await("领取", present::isFinishing);
		assertEquals("领取成功", lastToast());
		// Claiming moves order 501 to owner 1 and advances card 501's tupType to 4; a success also
		// opens the record detail screen.
		assertEquals(1L, num(BackendServer.get().store.first("orders", "orderId", 501).get("ownId")));
		assertEquals(4L, num(BackendServer.get().store.first("postcards", "tupId", 501).get("tupType")));
		assertEquals(RecordDetailActivity.class.getName(), nextStarted(present).getComponent().getClassName());
	}

	/** 28. 明信片上合作企业的邮戳 → 企业和它的优惠券，领一张；再领时显示服务器的提示 */
	@Test
	public void partnerCoupons() throws Exception {
		PostCardActivity card = receivedCard("鼓浪屿的海风");
		CooperativeEnterpriseActivity company = tap(card, card.findViewById(R.id.iv_postmark), CooperativeEnterpriseActivity.class);
		View coupons = company.findViewById(R.id.lv_model);
		// The coupon rows are compared in order; the second row is the coupon with tcfId 2 that is
		// claimed below.
		assertEquals(Arrays.asList("满100减20|有效期：2099年12月31日|领取", "全场9折|有效期：长期有效|领取"), awaitRows(coupons, 2));
		assertTrue(shows(company).containsAll(Arrays.asList("鼓浪屿文创小铺", "0592-2060000", "福建省厦门市思明区鼓浪屿龙头路88号")));

		row(coupons, 1).findViewById(R.id.ll_get).performClick();
		await("领取", () -> "领取优惠券成功".equals(lastToast()));
		// The coupon's surplus drops to 0 and exactly one claim is recorded, so the repeat tap
		// below must come back with the server's refusal message.
		assertEquals(0L, num(BackendServer.get().store.first("coupons", "tcfId", 2).get("surplus")));
		assertEquals(1, BackendServer.get().store.all("couponClaims").size());
		row(coupons, 1).findViewById(R.id.ll_get).performClick();
		await("再领", () -> "您已领取过这张优惠券".equals(lastToast()));
	}

	/** 礼品页的“+”，在弹出的菜单里点一项，在列表里勾上含这件商品的订单，完成 */
	private void choosePresent(MadeCardActivity made, int item, String goods) {
		made.findViewById(R.id.iv_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		SelectPresentActivity select = next(made, SelectPresentActivity.class);
		View list = select.findViewById(R.id.lv_present);
		int at = indexOf(awaitRows(list, 2), goods);
		// The checkbox is tapped on the row one before the index where the goods text was found.
		row(list, at - 1).findViewById(R.id.iv_selected).performClick();
		select.findViewById(R.id.tv_finish).performClick();
		back();
	}

	/** 主页 → 我的 → 我收到的 → 标题为 title 的明信片 */
	private PostCardActivity receivedCard(String title) {
		// Reuses the main screen if it is already on top; otherwise main() brings it up.
		Activity main = top() instanceof MainActivity ? top() : main();
		main.findViewById(R.id.rb_me).performClick();
		// The receive entry only exists after the "me" tab has loaded, so the test waits for it
		// before tapping.
		await("我的", () -> main.findViewById(R.id.rl_receive) != null);
		MeReceiveActivity received = tap(main, main.findViewById(R.id.rl_receive), MeReceiveActivity.class);
		View cards = received.findViewById(R.id.lv_receivecard);
		int at = indexOf(awaitRows(cards, 1), title);
		return tap(received, row(cards, at), PostCardActivity.class);
	}

	/**
	 * Widens any Number to long so store values compare the same whatever boxed type they were
	 * saved as.
	 */
	private static long num(Object value) {
		return ((Number) value).longValue();
	}

	/**
	 * Returns the first row whose text contains the given text as a substring, or -1 when no row
	 * matches.
	 */
	private static int indexOf(List<String> rows, String text) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}
}
