/*
 * Checks that a template download whose package the server lacks ends in a DownloadFail event
 * carrying the list position it was started for. No zip file is left behind. The test registers
 * itself on its own EventBus, so onEventMainThread collects each ModelEvent the action posts. It
 * waits until the latest event is no longer DownloadStart.
 */
package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.ModelEvent;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.common.XGLLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * 服务器上没有的模板包：下载失败报告给列表里那一行，不留下压缩包（成功的下载见 MakeCardJobTest.templates）。
 */
@RunWith(RobolectricTestRunner.class)
public class ModelDownLoadActionTest extends JobSupport {

	/**
	 * Every ModelEvent posted on the test's bus is collected here in arrival order, and the last
	 * one is taken as the outcome.
	 */
	private final List<ModelEvent> events = new ArrayList<ModelEvent>();

	public void onEventMainThread(ModelEvent event) {
		events.add(event);
	}

	@Test
	public void missingPackageReportsFailureForThatRow() throws Exception {
		EventBus bus = new EventBus();
		bus.register(this);
		XGLLConfig.FILE_ROOT = BackendServer.start() + "files/"; // 模板列表的回答带来 fileRoot，下载前已设好
		// With the photo count at 2, the zip would be written under the /2/ template directory
		// checked below.
		MoreModelActivity.mPhotoCount = 2;
		Model model = new Model();
		model.setFormworkId(9);
		model.setFormworkInfo("formwork_9.zip");

		// Position 1 is an arbitrary row index that the failure event must echo back unchanged.
		new ModelDownLoadAction(context, bus).checkAndRun(model, 1);
		// Waits past any DownloadStart event, so the first event of a different state is taken as
		// the result.
		await("下载结果", () -> !events.isEmpty() && events.get(events.size() - 1).state != ModelEvent.DownloadStart);

		ModelEvent done = events.get(events.size() - 1);
		assertEquals(ModelEvent.DownloadFail, done.state);
		assertEquals(1, done.position);
		assertFalse(new File(XGLLConfig.PATH + "material/VerticalTmp/2/9.zip").exists());
	}
}
