package com.oblazo.xgll.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 发表时光（选两张照片上传、写字、发布）；由首页的明信片写游记、看游记详情 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PostAndTravelJobTest extends HomeJobSupport {

	@Test
	public void publishesAPostWithTwoPhotos() throws Exception {
		TimePaiActivity feed = openFeed();
		click(feed, R.id.textview);
		click(dialog(), R.id.tv_take);
		// The intent is kept because it is needed later to deliver the post screen's result back
		// to the feed.
		Intent started = nextStarted(feed);
		PostActivity post = open(PostActivity.class, started);

		click(post, R.id.textview);
		awaitToast(post.getString(R.string.please_write_post_content));

		pickPhotos(post, "a.png", "b.png");

		type(post, R.id.et_content, "厦门的晚霞");
		click(post, R.id.textview);
		awaitToast(post.getString(R.string.send_sucess));
		assertTrue(post.isFinishing());
		Map<String, Object> sent = record("posts", "content", "厦门的晚霞");
		List<Map<String, Object>> uploads = BackendServer.get().store.all("userUploads");
		// The post's photos field joins the two upload paths with a semicolon, in upload order.
		assertEquals(uploads.get(0).get("filePath") + ";" + uploads.get(1).get("filePath"), sent.get("photos"));

		// The post screen's result code is passed to the feed by hand. After that, the new row's
		// photo grid must hold two photos.
		shadowOf(feed).receiveResult(started, shadowOf(post).getResultCode(), null);
		assertEquals(2, ((GridView) row(page(feed, 0), "厦门的晚霞").findViewById(R.id.cgv_photo)).getAdapter().getCount());
	}

	@Test
	public void writesATravelFromTheHomeCardThenShowsIt() {
		MainActivity main = openHome();
		PostCard card = (PostCard) ((Gallery) main.findViewById(R.id.fancyCoverFlow)).getSelectedItem();
		click(main, R.id.iv_create_travel);
		CreateTravel2Activity write = next(main, CreateTravel2Activity.class);
		// The writing screen opens with the selected card's title already filled in.
		assertEquals(card.getTupTiltle(), ((EditText) write.findViewById(R.id.et_title)).getText().toString());

		type(write, R.id.et_title, "");
		click(write, R.id.textview);
		awaitToast(write.getString(R.string.please_write_title));

		type(write, R.id.et_title, "再游鼓浪屿");
		type(write, R.id.et_story, "沿着海边走了一圈。");
		click(write, R.id.textview);
		awaitToast(write.getString(R.string.commit_sucess));
		assertTrue(write.isFinishing());
		Map<String, Object> travel = record("posts", "ttpTitle", "再游鼓浪屿");
		// A travel written from a card is stored with type 0, with the card's tupId as travelId,
		// and with the card's photos.
		assertEquals("0 " + card.getTupId() + " " + card.getUsePhotos() + " 沿着海边走了一圈。",
				travel.get("type") + " " + travel.get("travelId") + " " + travel.get("photos") + " " + travel.get("content"));

		click(main, R.id.rl_dynamic);
		TimePaiActivity feed = next(main, TimePaiActivity.class);
		click(row(page(feed, 0), "再游鼓浪屿"), R.id.ll_travel);
		TravelDetailActivity detail = next(feed, TravelDetailActivity.class);
		await("游记详情", () -> texts(detail.findViewById(R.id.sv)).containsAll(List.of("再游鼓浪屿", "沿着海边走了一圈。", "作者：旅行者")));
	}

	/** 游记详情：照片轮播、随明信片寄来的礼品，点礼品看商品介绍；视频播着时离开应用再回来，从离开处接着播 */
	@Test
	public void travelDetailShowsPhotosAndGifts() throws Exception {
		// Every media source reports a 60-second length and no preparation delay, leaving playback
		// room to pass five seconds.
		ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Giving seeded travel 702 a video path gives the detail screen a video to play.
		record("posts", "ttpId", 702).put("videoPath", "travel_702.mp4");
		TimePaiActivity feed = openFeed();
		click(row(page(feed, 0), "鼓浪屿之旅"), R.id.ll_travel);
		Intent started = nextStarted(feed);
		assertEquals(TravelDetailActivity.class.getName(), started.getComponent().getClassName());
		// The activity is built through a controller, so the test can drive pause, stop, restart
		// and resume itself later.
		ActivityController<TravelDetailActivity> shown = Robolectric.buildActivity(TravelDetailActivity.class, started).setup();
		TravelDetailActivity detail = shown.get();
		await("游记详情", () -> texts(detail.findViewById(R.id.sv)).containsAll(List.of("鼓浪屿之旅", "鼓浪屿手绘明信片套装")));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.theme_pager)).getAdapter().getCount());

		// The player is read from the private mediaPlayer field by reflection.
		Field field = TravelDetailActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(detail);
		await("视频播放", player::isPlaying);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SurfaceView video = (SurfaceView) detail.findViewById(R.id.surfaceView);
		shown.pause().stop();
		// The holder's callbacks are called by hand so the surface goes away after stop and comes
		// back after restart, matching the lifecycle calls.
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(video.getHolder());
		}
		shown.restart().start().resume();
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.getHolder());
		}
		// Five seconds played before leaving, so picking up where it stopped means a position of
		// at least 5000 ms.
		await("回来后接着播", () -> player.isPlaying() && player.getCurrentPosition() >= 5000);

		GridView gifts = (GridView) detail.findViewById(R.id.good_lv);
		// Clicking the first gift cell must open the goods introduction screen.
		gifts.getChildAt(0).performClick();
		next(detail, GoodIntroduceActivity.class);
	}

	/** 时光拍里“时光晒”新写两篇游记：不选图片发不出，选了图片上传后发出；两篇各自打开自己的详情 */
	@Test
	public void writesNewTravelsFromTheFeed() throws Exception {
		TimePaiActivity feed = openFeed();
		String[][] travels = { { "漳州一日", "古城、老街和四果汤。" }, { "泉州一日", "开元寺和西街。" } };
		// Each round first submits without a photo and expects the please_select_photo toast, then
		// attaches one photo named after the title and submits again.
		for (String[] travel : travels) {
			click(feed, R.id.textview);
			click(dialog(), R.id.tv_select);
			CreateTravel2Activity write = next(feed, CreateTravel2Activity.class);
			type(write, R.id.et_title, travel[0]);
			type(write, R.id.et_story, travel[1]);
			click(write, R.id.textview);
			awaitToast(write.getString(R.string.please_select_photo));

			pickPhotos(write, travel[0] + ".png");
			click(write, R.id.textview);
			awaitToast(write.getString(R.string.commit_sucess));
		}
		Map<String, Object> travel = record("posts", "ttpTitle", "漳州一日");
		// The first upload belongs to the first travel, so its path alone makes up that travel's
		// photos.
		assertEquals("0 " + BackendServer.get().store.all("userUploads").get(0).get("filePath"),
				travel.get("type") + " " + travel.get("photos"));

		// A new feed screen is opened so its list is loaded again with both new travels.
		TimePaiActivity again = openFeed();
		for (String[] written : travels) {
			click(row(page(again, 0), written[0]), R.id.ll_travel);
			TravelDetailActivity detail = next(again, TravelDetailActivity.class);
			await("游记详情", () -> texts(detail.findViewById(R.id.sv)).containsAll(List.of(written[0], written[1])));
		}
	}

	/** 点加图的格子，从相册选这几张（相册界面交回它们的路径），等它们都传到后台 */
	private void pickPhotos(Activity screen, String... names) throws Exception {
		GridView photos = (GridView) screen.findViewById(R.id.gv_photo);
		// A screen with no photos yet shows only the add cell, which is why exactly one child is
		// expected.
		await("加图的格子", () -> photos.getChildCount() == 1);
		click(photos.getChildAt(0), R.id.iv_photo);
		click(dialog(), R.id.tv_select);
		Intent pick = nextStarted(screen);
		assertEquals(PhotoFolderActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			File f = new File(context.getCacheDir(), name);
			// Each picked file is a copy of the same image from the stubs folder, saved under the
			// given name in the app's cache directory.
			Files.copy(new File("stubs/data/files/avatar_1.png").toPath(), f.toPath());
			paths.add(f.getPath());
		}
		// The photo-folder screen's result is RESULT_OK with the paths in the string-list extra
		// resutPath.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("resutPath", paths));
		// Each uploaded photo adds one cell beside the add cell, so n photos give n + 1 cells.
		await("照片传好", () -> photos.getAdapter().getCount() == names.length + 1);
	}
}
