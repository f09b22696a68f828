/*
 * Drives two user journeys with Robolectric against the in-process backend store: choosing a story
 * place while writing a travel note, and switching a travel between collected and uncollected on
 * its detail screen. Each test logs in and starts the first screen from a bare host Activity. The
 * Intent that screen starts is then used to open the next one, so each step depends on the
 * previous screen having issued its start. Results are carried back by hand with receiveResult,
 * and backend effects are checked by querying store tables directly.
 */
package com.oblazo.xgll.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.global.view.StoryPlaceActivity;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.CreateTravel2Activity;
import com.oblazo.xgll.home.view.TravelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** 写游记时选故事地点；在游记详情里收藏、取消收藏 */
@RunWith(RobolectricTestRunner.class)
public class StoryPlaceJobTest extends JobSupport {

	@Test
	public void picksAStoryPlaceForTheTravel() {
		login();
		// A plain Activity serves only as the caller for actionView; the Intent it starts next is
		// the one that opens the travel editor.
		Activity from = Robolectric.setupActivity(Activity.class);
		CreateTravel2Activity.actionView(from, null);
		CreateTravel2Activity travel = open(CreateTravel2Activity.class, nextStarted(from));
		travel.findViewById(R.id.position_ll).performClick();
		// This Intent is kept because the result handed back at the end has to be matched to this
		// exact request.
		Intent opened = nextStarted(travel);
		StoryPlaceActivity place = open(StoryPlaceActivity.class, opened);
		PullToRefreshListView pull = (PullToRefreshListView) place.findViewById(R.id.lv);
		ListView list = pull.getRefreshableView();
		// The expected list has four rows and repeats a city name; equals checks both the order
		// and the duplicates.
		List<String> spots = Arrays.asList("厦门市", "厦门市思明区鼓浪屿", "厦门市", "厦门市思明区思明南路515号");
		await("厦门的故事地点", () -> texts(list).equals(spots));
		// 滑到底：只有一页
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		// The scroll call reports every item as visible, and the idle state change that follows is
		// what triggers end-of-list handling, so the toast can be read right away.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已到尾页！", lastToast());

		EditText input = (EditText) place.findViewById(R.id.input_position);
		// An empty field with no row picked must be refused with a prompt before any result is
		// set.
		input.setText("");
		place.findViewById(R.id.textview).performClick();
		assertEquals("请选择或者填写故事地点", lastToast());

		// getChildAt counts header views too, so the header count is added to reach a data row;
		// that row's address is written into the input field.
		list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
		assertEquals("厦门市思明区思明南路515号", input.getText().toString());
		place.findViewById(R.id.textview).performClick();
		// The place screen's result is not delivered to the travel screen here unless it is passed
		// on, together with the original request Intent.
		shadowOf(travel).receiveResult(opened, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("厦门市思明区思明南路515号", ((TextView) travel.findViewById(R.id.tv_position)).getText().toString());
	}

	@Test
	public void collectsAndUncollectsATravel() {
		login();
		Activity from = Robolectric.setupActivity(Activity.class);
		Gson gson = new Gson();
		// A JSON round trip builds a TimePai from the stored post with ttpId 702, instead of
		// handing the stored map itself to the detail screen.
		TravelDetailActivity.actionView(from, gson.fromJson(gson.toJson(BackendServer.get().store.first("posts", "ttpId", 702)), TimePai.class));
		TravelDetailActivity detail = open(TravelDetailActivity.class, nextStarted(from));
		ImageView love = (ImageView) detail.findViewById(R.id.love);
		// The seed data starts this travel as collected, so the heart must first show the red
		// drawable.
		await("已收藏的游记", () -> shadowOf(love.getDrawable()).getCreatedFromResId() == R.drawable.red_love);

		love.performClick();
		await("取消收藏", () -> "已取消收藏".equals(lastToast()));
		assertEquals(R.drawable.gry_love, shadowOf(love.getDrawable()).getCreatedFromResId());
		// Uncollecting removes the seeded collection row with c_id 802 from the store.
		assertNull(BackendServer.get().store.first("collections", "c_id", 802));

		love.performClick();
		await("收藏", () -> "收藏成功".equals(lastToast()));
		assertEquals(R.drawable.red_love, shadowOf(love.getDrawable()).getCreatedFromResId());
		// Exactly one row may exist for user 1, type 2 and resource 501, so collecting again does
		// not add a duplicate.
		List<Map<String, Object>> mine = BackendServer.get().store.find("collections",
				c -> Store.same(c.get("userId"), 1) && Store.same(c.get("type"), 2) && Store.same(c.get("resourcesId"), 501));
		assertEquals(1, mine.size());

		// 收藏后马上取消：用的是刚收藏得到的编号
		love.performClick();
		// The check reads the store instead of a toast, which confirms the delete reached the
		// backend row the collect just created.
		await("再取消", () -> BackendServer.get().store.find("collections", c -> Store.same(c.get("resourcesId"), 501)).isEmpty());
	}
}
