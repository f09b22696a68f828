package com.oblazo.xgll.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.ModelManager;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.util.MovieRecorderView;
import com.oblazo.xgll.card.util.ScrollLayout;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.ModelDetailActivity;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.card.view.MorePictureActivity;
import com.oblazo.xgll.card.view.MyShortVideoActivity;
import com.oblazo.xgll.card.view.PictureDetailActivity;
import com.oblazo.xgll.card.view.PictureOnlineDetailActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.card.view.PostMarkActivity;
import com.oblazo.xgll.card.view.SeePhotosActivity;
import com.oblazo.xgll.card.view.TranscribeVideoActivity;
import com.oblazo.xgll.card.view.VideoDetailActivity;
import com.oblazo.xgll.me.view.MeDraftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** 制作明信片：照片、模板、在线图片、短视频、邮戳，预览后存为草稿 */
@RunWith(RobolectricTestRunner.class)
public class MakeCardJobTest extends CardJobs {

	/** 21. 选两张照片，用内置模板，写标题和内容，预览，存为草稿 */
	@Test
	public void makePostcard() throws Exception {
		MadeCardActivity made = makeCard();
		// Saving with no photos is refused locally before any request.
		made.findViewById(R.id.bt_save).performClick();
		assertEquals("请选择图片", lastToast());

		pickPhotos(made, 2);
		made.findViewById(R.id.tv_model).performClick();
		assertEquals(2, templates(made).getChildCount()); // 内置的两张照片模板 102 和“+”
		// Picking two photos selects the built-in template "102" without any tap on it.
		assertEquals("102", made.getPostCard().getFormworkName());
		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("鼓浪屿的傍晚");
		((EditText) made.findViewById(R.id.et_say)).setText("海边的日落很美");

		made.findViewById(R.id.bt_preview).performClick();
		PostCardActivity preview = next(made, PostCardActivity.class);
		assertEquals(NAME, ((TextView) preview.findViewById(R.id.tv_Name)).getText().toString());
		assertEquals("海边的日落很美", ((TextView) preview.findViewById(R.id.lt_letter)).getText().toString());
		// Leaving the preview resumes the card maker with the same card.
		back();

		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		assertEquals("保存成功", lastToast());
		Map<String, Object> draft = last("drafts");
		assertEquals("鼓浪屿的傍晚", draft.get("tupTiltle"));
		assertEquals("海边的日落很美", draft.get("tupContent"));
		// The store keeps the template id as a Long, hence 102L.
		assertEquals(102L, draft.get("formworkId"));
		// usePhotos is a comma-separated list of uploaded names, one per picked photo, and each
		// must resolve to a stored file.
		String[] photos = ((String) draft.get("usePhotos")).split(",");
		assertEquals(2, photos.length);
		for (String photo : photos) {
			assertNotNull("照片已上传", BackendServer.get().file(photo));
		}
		assertNotNull("合成图已上传", BackendServer.get().file((String) draft.get("combinPhoto")));
	}

	/** 22. 模板页的“+” → 更多模板：在列表里下载一个，在详情里下载另一个，回来选用 */
	@Test
	public void templates() throws Exception {
		MadeCardActivity made = makeCard();
		pickPhotos(made, 2);
		made.findViewById(R.id.tv_model).performClick();
		ViewGroup row = templates(made);
		// The last thumbnail is the "+" that opens the template list.
		MoreModelActivity more = tap(made, row.getChildAt(row.getChildCount() - 1), MoreModelActivity.class);
		View list = more.findViewById(R.id.lv_model);
		assertEquals(Arrays.asList("上下双拼|两张照片上下排列", "双拼留白|两张照片，四周留白"), awaitRows(list, 2));

		// Downloading row 0 is expected to add formwork id 3 locally, and the detail of row 1 adds
		// id 4.
		row(list, 0).findViewById(R.id.iv_down).performClick();
		await("列表里下载的模板", () -> ModelManager.Instance(more).selectModelFromFormworkId(3) != null);
		ModelDetailActivity detail = tap(more, row(list, 1), ModelDetailActivity.class);
		assertEquals("双拼留白", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		detail.findViewById(R.id.iv_down).performClick();
		await("详情里下载的模板", () -> ModelManager.Instance(more).selectModelFromFormworkId(4) != null);
		// The first back() leaves the detail, the second the template list, which brings the card
		// maker back with a longer thumbnail row.
		back();
		back();

		assertEquals(4, row.getChildCount()); // 102、3、4 和“+”
		// Child 1 is the first downloaded template, id 3, whose name "上下双拼" is then stored in the
		// draft.
		row.getChildAt(1).performClick();
		assertEquals("3", made.getPostCard().getFormworkName());
		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("双拼");
		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		assertEquals("上下双拼", last("drafts").get("formworkName"));
	}

	/** 23. 照片页“+” → 更多图片：在线图库的分类、分类里的图片、大图“应用”（先下载进我的图片）；我的图片；查看已选照片 */
	@Test
	public void pictures() throws Exception {
		MadeCardActivity made = makeCard();
		// The "send" item of the "+" menu opens the picture screen instead of the gallery.
		addPhoto(made, R.id.tv_send);
		MorePictureActivity more = next(made, MorePictureActivity.class);
		View sorts = more.findViewById(R.id.lv_order);
		assertEquals(Arrays.asList("风景|山川湖海，四季风光", "节日|春节、中秋等节日图片", "美食|各地特色美食"), awaitRows(sorts, 3));
		PictureOnlineDetailActivity sort = tap(more, row(sorts, 0), PictureOnlineDetailActivity.class);
		View grid = sort.findViewById(R.id.gv_photo);
		assertEquals(3, awaitRows(grid, 3).size());
		// Row 2 is the last of the three pictures, so the right arrow can only raise the
		// last-picture toast.
		PictureDetailActivity big = tap(sort, row(grid, 2), PictureDetailActivity.class);
		assertTrue(shows(big).containsAll(Arrays.asList("风景", "3", "应用")));
		big.findViewById(R.id.iv_right).performClick();
		assertEquals("已经是最后一张了", lastToast());
		// This view's click downloads the picture and closes the detail screen when done.
		big.findViewById(R.id.textview).performClick();
		await("图片下载", big::isFinishing);
		assertEquals("图片下载成功", lastToast());
		// back() keeps popping screens that finish on the forwarded result, so the downloaded
		// picture reaches the card maker's list.
		back();
		assertEquals(Arrays.asList("photo_3.png"), made.getPicList());

		// 我的图片还没读完就返回：读完时界面已不在，不再去显示
		List<Runnable> held = new ArrayList<Runnable>();
		// Tasks are held instead of run while the screen opens, the executor is restored, and the
		// screen is left first. Only then do the held tasks run and the looper drain, so their
		// results land after the screen is gone.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		addPhoto(made, R.id.tv_send);
		next(made, MorePictureActivity.class);
		ShadowPausedAsyncTask.reset();
		back();
		held.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		addPhoto(made, R.id.tv_send);
		more = next(made, MorePictureActivity.class);
		// The grid that rl_finish shows is expected to hold only the picture downloaded above.
		more.findViewById(R.id.rl_finish).performClick();
		View mine = more.findViewById(R.id.gv_photo);
		assertEquals(1, awaitRows(mine, 1).size());
		assertTrue(shows(more).contains("1张图片"));
		// 选中一张后“完成”，再“选择”：那张不再是选中的，点它就选上
		View operate = more.findViewById(R.id.tv_operate);
		operate.performClick();
		row(mine, 0).performClick();
		operate.performClick();
		operate.performClick();
		row(mine, 0).performClick();
		assertTrue(shows(more).contains("已选1张图片"));
		operate.performClick();
		// Outside selection mode a tap opens the detail screen, and applying there adds the same
		// picture a second time.
		tap(more, row(mine, 0), PictureDetailActivity.class).findViewById(R.id.textview).performClick();
		back();
		assertEquals(Arrays.asList("photo_3.png", "photo_3.png"), made.getPicList());

		GridView chosen = (GridView) made.findViewById(R.id.gv_photo);
		// The chosen photo's view is built fresh so its click reaches the listener; the counter
		// "1/2" reflects the two entries.
		SeePhotosActivity see = tap(made, chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.iv_photo),
				SeePhotosActivity.class);
		assertTrue(shows(see).contains("1/2"));
		// After this tap and back, one entry remains in the card's list.
		see.findViewById(R.id.iv_connect_top_plus).performClick();
		back();
		assertEquals(Arrays.asList("photo_3.png"), made.getPicList());
		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("风景");
		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		assertEquals("photo_3.png", last("drafts").get("usePhotos"));
	}

	/** 24. 视频页“录制视频”：录够 5 秒存下，存草稿时先上传；“我的短视频”里选用它，再存草稿不再上传 */
	@Test
	public void shortVideo() throws Exception {
		// Any source is reported as 6000 ms, so the recording screen and the video lists can play
		// back the file.
		ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(6000, 0)); // 每段录像都能播放，6 秒
		MadeCardActivity made = makeCard();
		pickPhotos(made, 1);
		made.findViewById(R.id.tv_vedio).performClick();
		TranscribeVideoActivity rec = tap(made, made.findViewById(R.id.tv_transcribe), TranscribeVideoActivity.class);
		MovieRecorderView recorder = (MovieRecorderView) rec.findViewById(R.id.movieRecorderView);
		SurfaceView preview = (SurfaceView) recorder.getChildAt(0);
		// The fake holder does not call its callbacks itself, so each one is called here as the
		// system would when the surface is ready.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder()); // 系统建好预览的画面，摄像头打开
		}
		View shoot = rec.findViewById(R.id.iv_shoot);
		// A condition that already holds releases at once, which is too short and brings the
		// toast.
		shoot(shoot, () -> true);
		assertEquals("录制时间太短", lastToast());
		Thread.sleep(4050); // 两次按下至少隔 4 秒
		// Holding until the recorder's time count reaches 5 gives the minimum length the screen
		// accepts.
		shoot(shoot, () -> recorder.getTimeCount() >= 5);
		await("录完", () -> rec.findViewById(R.id.ll_save).getVisibility() == View.VISIBLE);
		record(recorder.getVecordFile()); // 摄像头录下的画面（Robolectric 的 MediaRecorder 不写文件）
		rec.findViewById(R.id.tv_keep).performClick();
		back();
		assertEquals(recorder.getVecordFile().getAbsolutePath(), made.getPostCard().getTupVideo());
		// The count is shown as minutes and seconds, so 5 becomes "00:05"; the same text is later
		// looked for in the video list.
		String length = String.format("00:%02d", recorder.getTimeCount());
		assertEquals(length, ((TextView) made.findViewById(R.id.tv_time)).getText().toString());

		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("会动的明信片");
		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		String uploaded = (String) last("drafts").get("tupVideo");
		assertNotNull("视频已上传", BackendServer.get().file(uploaded));
		// Counted before the video is reused, so the later save can be shown to add no upload.
		int uploads = BackendServer.get().store.all("userFiles").size();
		back();

		made = makeCardAgain();
		pickPhotos(made, 1);
		made.findViewById(R.id.tv_vedio).performClick();
		MyShortVideoActivity mine = tap(made, made.findViewById(R.id.tv_select), MyShortVideoActivity.class);
		View videos = mine.findViewById(R.id.lv_video);
		List<String> rows = awaitRows(videos, 1);
		// The row is expected to start with the uploader's name and show the same length text.
		assertTrue(rows.toString(), rows.get(0).startsWith(NAME) && rows.get(0).contains(length));
		VideoDetailActivity detail = tap(mine, row(videos, 0), VideoDetailActivity.class);
		detail.findViewById(R.id.textview).performClick();
		back();
		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("再寄一次");
		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		// The reused video keeps the already uploaded name instead of a new upload.
		assertEquals(uploaded, last("drafts").get("tupVideo"));
		assertEquals("不再上传", uploads, BackendServer.get().store.all("userFiles").size());
		back();

		// 在“我的短视频”里删掉这段视频，再从草稿箱打开草稿：视频从服务器下载回来
		made = makeCardAgain();
		mine = tap(made, made.findViewById(R.id.tv_select), MyShortVideoActivity.class);
		awaitRows(mine.findViewById(R.id.lv_video), 1);
		// The first click is expected to switch the list to editing, so tv_operate on row 0
		// deletes the local video.
		mine.findViewById(R.id.textview).performClick();
		row(mine.findViewById(R.id.lv_video), 0).findViewById(R.id.tv_operate).performClick();
		back();
		// ll_back leaves the card maker, and back() pops it so the main screen is on top again.
		made.findViewById(R.id.ll_back).performClick();
		back();
		Activity main = top();
		main.findViewById(R.id.rb_me).performClick();
		// The "me" tab builds its views after the switch, so the draft entry is awaited.
		await("我的", () -> main.findViewById(R.id.rl_draft) != null);
		View drafts = tap(main, main.findViewById(R.id.rl_draft), MeDraftActivity.class).findViewById(R.id.lv_sendcard);
		// Drafts are expected newest first, so row 0 is the "再寄一次" draft.
		assertTrue(awaitRows(drafts, 4).get(0).startsWith("再寄一次"));
		made = tap(top(), row(drafts, 0).findViewById(R.id.tv_sendcard), MadeCardActivity.class);
		// With the local video deleted, opening the draft must download it again, which shows up
		// as a new VideoModel record for the uploaded name.
		await("视频下载", () -> VideoModel.Instance(context).selectVideoFromVideoPath(uploaded) != null);
		assertTrue(new File(made.getPostCard().getTupVideo()).canRead());
	}

	/** 按住录制键，到 until 成立时松开 */
	private static void shoot(View shoot, BooleanSupplier until) {
		// Down and up use time 0 at (0, 0); only the action matters to the record button.
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		await("录制", until);
		shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 写下一段 6 秒、64×48 的录像：文件内容和 MediaMetadataRetriever 读到的画面 */
	private static void record(File video) throws Exception {
		// Writes a few header bytes so the file exists and is not empty.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		String path = video.getAbsolutePath();
		// The retriever is told the file is 64x48 and 6000 ms long, and gets one frame at
		// 3,000,000 microseconds, which is 3 s, the middle of the clip.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		ShadowMediaMetadataRetriever.addFrame(path, 3000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
	}

	/** 25. 文字页“选择邮戳” → 精品邮戳和附近的邮戳，选中的邮戳随草稿保存 */
	@Test
	public void stamps() throws Exception {
		MadeCardActivity made = makeCard();
		pickPhotos(made, 1);
		made.findViewById(R.id.tv_word).performClick();
		((EditText) made.findViewById(R.id.et_title)).setText("从鼓浪屿寄出的一张明信片附上邮戳");
		// A longer title is cut to 15 characters and raises the resource's toast.
		assertEquals("标题最多 15 个字", 15, made.getPostCard().getTupTiltle().length());
		assertEquals(made.getString(R.string.card_title_morer), lastToast());

		// 没有网络时打开只显示重试；网络回来后点重试，精品邮戳照样列出
		ConnectivityManager net = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the postmark screen opens showing only retry. The network is
		// restored before retry is pressed, so the same screen then loads both lists.
		shadowOf(net).setActiveNetworkInfo(null);
		PostMarkActivity offline = tap(made, made.findViewById(R.id.tv_search), PostMarkActivity.class);
		shadowOf(net).setActiveNetworkInfo(online);
		offline.findViewById(R.id.btn_retry).performClick();
		ScrollLayout featured = (ScrollLayout) offline.findViewById(R.id.sl_boutique);
		await("重试后的精品邮戳", () -> featured.getChildCount() > 0);
		// Each ScrollLayout page is a list; page 0 holds the first three featured stamps.
		assertEquals(Arrays.asList("鼓浪屿", "故宫", "长城"), awaitRows(featured.getChildAt(0), 3));
		// 附近的邮戳按定位到的位置排
		ScrollLayout nearAfterRetry = (ScrollLayout) offline.findViewById(R.id.sl_common);
		await("重试后的附近邮戳", () -> nearAfterRetry.getChildCount() > 0);
		assertEquals(Arrays.asList("天安门", "北海公园", "颐和园", "南普陀寺", "厦门大学"), awaitRows(nearAfterRetry.getChildAt(0), 5));
		back();

		// A second visit with the network up must list the same stamps without a retry.
		PostMarkActivity marks = tap(made, made.findViewById(R.id.tv_search), PostMarkActivity.class);
		ScrollLayout boutique = (ScrollLayout) marks.findViewById(R.id.sl_boutique);
		ScrollLayout near = (ScrollLayout) marks.findViewById(R.id.sl_common);
		await("邮戳", () -> boutique.getChildCount() > 0 && near.getChildCount() > 0);
		assertEquals(Arrays.asList("鼓浪屿", "故宫", "长城"), awaitRows(boutique.getChildAt(0), 3));
		assertEquals(Arrays.asList("天安门", "北海公园", "颐和园", "南普陀寺", "厦门大学"), awaitRows(near.getChildAt(0), 5));
		// Picking the first featured stamp is expected to close the screen and pass the stamp to
		// the card maker, which stores its id, name and photo.
		row(boutique.getChildAt(0), 0).performClick();
		back();

		made.findViewById(R.id.bt_save).performClick();
		await("保存草稿", made::isFinishing);
		Map<String, Object> draft = last("drafts");
		assertEquals(1L, draft.get("tpmId"));
		assertEquals("鼓浪屿", draft.get("postmarkName"));
		assertEquals("postmark_1.png", draft.get("tpmPhoto"));
	}

	/** 模板页下方一排模板缩略图 */
	private static ViewGroup templates(MadeCardActivity made) {
		// The horizontal scroll view holds a single child, whose children are the thumbnails with
		// "+" last.
		return (ViewGroup) ((ViewGroup) made.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
	}
}
