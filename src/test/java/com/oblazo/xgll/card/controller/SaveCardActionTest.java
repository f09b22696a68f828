package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.CardEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * 保存草稿：本地照片上传、服务器照片照旧，草稿存进当前用户的草稿箱。
 */
@RunWith(RobolectricTestRunner.class)
public class SaveCardActionTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	private Activity activity;
	private final EventBus bus = new EventBus();
	private final CardBackend.Events<CardEvent> events = new CardBackend.Events<CardEvent>(CardEvent.class);

	public void onEventMainThread(CardEvent event) {
		events.add(event);
	}

	@Before
	public void setUp() throws Exception {
		BackendServer.reset();
		activity = Robolectric.buildActivity(Activity.class).create().get();
		CardBackend.loginAsTraveller(activity);
		bus.register(this);
	}

	private PostCard card() {
		PostCard card = new PostCard();
		card.setTupTiltle("鼓浪屿的傍晚");
		card.setTupContent("海边的日落");
		card.setTpmId(4);
		card.setTpmPhoto("postmark_4.png");
		card.setFormworkId(3);
		card.setFormworkName("上下双拼");
		card.setCityName("厦门市");
		return card;
	}

	@Test
	public void draftIsStoredWithItsUploadedPhoto() throws Exception {
		File local = File.createTempFile("card", ".png");
		Files.write(local.toPath(), new byte[] { 1, 2, 3 });
		List<String> pics = Arrays.asList("photo_2.png", local.getAbsolutePath());
		List<Integer> ids = Arrays.asList(-1, 7);

		new SaveCardAction(activity, bus).checkAndRun(card(), pics, ids);
		CardEvent event = events.await(e -> true);

		assertEquals(1, event.state);
		assertNull("保存不是寄送，不带分享内容", event.path);
		assertEquals(activity.getString(R.string.save_sucess), event.msg);
		List<Map<String, Object>> drafts = BackendServer.get().store.all("drafts");
		assertEquals(1, drafts.size());
		Map<String, Object> draft = drafts.get(0);
		assertEquals("鼓浪屿的傍晚", draft.get("tupTiltle"));
		assertEquals(1L, draft.get("userId"));
		assertEquals(3L, draft.get("formworkId"));
		assertEquals("postmark_4.png", draft.get("tpmPhoto"));
		String[] photos = ((String) draft.get("usePhotos")).split(",");
		assertEquals("photo_2.png", photos[0]);
		assertNotNull("本地照片应已上传", BackendServer.get().file(photos[1]));
	}

	@Test
	public void draftWithoutPhotosFailsWithTheServerMessage() throws Exception {
		new SaveCardAction(activity, bus).checkAndRun(card(), Arrays.<String>asList(), Arrays.<Integer>asList());
		CardEvent event = events.await(e -> true);

		assertEquals(4, event.state);
		assertEquals("请选择图片", event.msg);
		assertTrue(BackendServer.get().store.all("drafts").isEmpty());
	}
}
