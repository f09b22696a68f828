package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblazo.kernel.util.ZipParse;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.ModelEvent;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.common.XGLLConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/**
 * 模板包下载到 ModelManager 查找的目录 material/VerticalTmp/<照片张数>/，解压后即是 <formworkId> 目录。
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDownLoadActionTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	private Activity activity;
	private final EventBus bus = new EventBus();
	private final CardBackend.Events<ModelEvent> events = new CardBackend.Events<ModelEvent>(ModelEvent.class);

	public void onEventMainThread(ModelEvent event) {
		events.add(event);
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		bus.register(this);
		MoreModelActivity.mPhotoCount = 2;
	}

	private static Model model(int id, String pack) {
		Model model = new Model();
		model.setFormworkId(id);
		model.setFormworkInfo(pack);
		return model;
	}

	@Test
	public void templateLandsWhereModelManagerLooks() throws Exception {
		new ModelDownLoadAction(activity, bus).checkAndRun(model(3, "formwork_3.zip"), 4);
		ModelEvent done = events.await(e -> e.state == ModelEvent.DownloadOk || e.state == ModelEvent.DownloadFail);

		assertEquals(ModelEvent.DownloadOk, done.state);
		assertEquals(4, done.position);
		assertEquals(ModelEvent.DownloadStart, events.got.get(0).state);
		File zip = new File(XGLLConfig.PATH + "material/VerticalTmp/2/3.zip");
		assertEquals(zip.getAbsolutePath(), done.msg);
		File dir = new File(new ZipParse(zip).unZip());
		assertEquals(new File(XGLLConfig.PATH + "material/VerticalTmp/2/3").getCanonicalPath(), dir.getCanonicalPath());
		assertTrue(new File(dir, "thumbnail.png").isFile());
		assertTrue(new File(dir, "config.xml").isFile());
	}

	@Test
	public void missingPackageReportsFailureForThatRow() throws Exception {
		new ModelDownLoadAction(activity, bus).checkAndRun(model(9, "formwork_9.zip"), 1);
		ModelEvent done = events.await(e -> e.state == ModelEvent.DownloadOk || e.state == ModelEvent.DownloadFail);

		assertEquals(ModelEvent.DownloadFail, done.state);
		assertEquals(1, done.position);
		assertTrue(!new File(XGLLConfig.PATH + "material/VerticalTmp/2/9.zip").exists());
	}
}
