/*
 * Covers update checks and the RongIM chat connection, starting from app launch, against the
 * backend's 1.0 and 1.1 packages. installedSignedBy rewrites the package manager's record of this
 * app so the installed build points at the served 1.0 package and carries a chosen signature.
 * servedApkSignature reads that package's real certificate so the signature check can pass.
 * newDialog waits for the next update dialog and installPrompt for the system install screen,
 * while isVersion2 compares a downloaded file with the served 1.1 package.
 */
package com.oblazo.xgll.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.me.view.SettingActivity;
import com.oblazo.xgll.message.view.RongCloudListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;

/** 检查更新与融云连接、未读数，从应用启动走起 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndChatJobTest extends JobSupport {

	/** 本机装着的客户端（清单里 versionCode 1）：后台替身的 1.0 版安装包，签名为 signature */
	private void installedSignedBy(Signature signature) {
		// getInternalMutablePackageInfo returns the live PackageInfo, so changes made here are
		// what the app sees when it inspects its own install.
		PackageInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		// Pointing sourceDir at the served 1.0 package gives the app a real installed package file
		// for this test's build.
		installed.applicationInfo.sourceDir = served("xgll-1.apk").getPath();
		installed.signatures = new Signature[] { signature };
	}

	/** 后台替身的安装包是同一个签名 */
	private static Signature servedApkSignature() throws Exception {
		try (JarFile jar = new JarFile(served("xgll-1.apk"))) {
			// A JarEntry's certificates are only available after its stream has been read to the
			// end, which is why the bytes are read and thrown away first.
			JarEntry entry = jar.getJarEntry("classes.txt");
			jar.getInputStream(entry).readAllBytes();
			// Only the first certificate is used; its encoded form becomes the Signature that is
			// compared with the downloaded package.
			return new Signature(entry.getCertificates()[0].getEncoded());
		}
	}

	private static File served(String name) {
		return BackendServer.get().file(name);
	}

	private static Dialog newDialog(Dialog before) {
		// Passing the previous dialog tells a new prompt apart from one still reported as latest;
		// null accepts any dialog.
		await("升级提示框", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** 等系统安装界面被打开，回下载目录里那个安装包 */
	private static File installPrompt() {
		// A one-element array lets the lambda keep the intent it found so it can be checked after
		// the wait.
		Intent[] started = new Intent[1];
		await("安装界面", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		// The install intent must point at xgll.apk in XGLLConfig.PATH, with the package-archive
		// MIME type.
		File apk = new File(XGLLConfig.PATH, "xgll.apk");
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertEquals(Uri.fromFile(apk), started[0].getData());
		return apk;
	}

	private static boolean isVersion2(File apk) {
		try {
			// A missing file counts as not version 2 instead of an error, and I/O failures are
			// rethrown unchecked so the helper can be used inside await lambdas.
			return apk.exists() && Arrays.equals(Files.readAllBytes(served("xgll-2.apk").toPath()),
					Files.readAllBytes(apk.toPath()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void patchUpdateAtStart() throws Exception {
		installedSignedBy(servedApkSignature());
		// 上次整包更新留下的 1.0 安装包，差分包合在它上面
		Files.copy(served("xgll-1.apk").toPath(), new File(XGLLConfig.PATH, "xgll.apk").toPath());
		// The copied 1.0 package sits in the download directory as the base the patch is merged
		// onto.
		startApp();
		Dialog dialog = newDialog(null);
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("1. 明信片可加短视频\n2. 修复若干问题"));
		// tv_increament is the patch-update button; the file handed to the installer must equal
		// the served 1.1 package.
		dialog.findViewById(R.id.tv_increament).performClick();
		assertTrue("合成的是 1.1 版安装包", isVersion2(installPrompt()));

		// 差分包下载时旧安装包没了：提示直接更新
		startApp();
		newDialog(dialog).findViewById(R.id.tv_increament).performClick();
		// Deleting the base package right after the click, while the patch is downloading, leaves
		// nothing to merge into, so the app must fall back to the toast.
		new File(XGLLConfig.PATH, "xgll.apk").delete();
		await("没有安装包的提示", () -> "没有发现安装包，请选择直接更新".equals(lastToast()));
	}

	@Test
	public void fullUpdateFromSettings() throws Exception {
		installedSignedBy(servedApkSignature());
		MainActivity main = startApp().get();
		Dialog atStart = newDialog(null);
		// Cancelling the launch prompt means the check from settings has to open a new dialog,
		// which newDialog(atStart) tells apart from this one.
		atStart.findViewById(R.id.tv_cancel).performClick();
		main.findViewById(R.id.rb_me).performClick();
		// Idling applies the switch to the me tab before its settings row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_setting).performClick();
		SettingActivity setting = open(SettingActivity.class, nextStarted(main));
		setting.findViewById(R.id.rl_new).performClick();
		Dialog dialog = newDialog(atStart);
		assertEquals("本地没有旧安装包，不给省流量更新", View.GONE, dialog.findViewById(R.id.tv_increament).getVisibility());
		dialog.findViewById(R.id.tv_directupdate).performClick();
		assertTrue("下载的是 1.1 版安装包", isVersion2(installPrompt()));
	}

	@Test
	public void updateRules() throws Exception {
		// 最新版本就是装着的 1.0：设置里检查更新只提示已是最新
		BackendServer.get().store.all("versions").removeIf(v -> "xgll-2.apk".equals(v.get("apk")));
		// With the 1.1 entry removed from the backend's versions, the installed 1.0 is the newest,
		// so no dialog may appear.
		SettingActivity setting = open(SettingActivity.class, new Intent(context, SettingActivity.class));
		setting.findViewById(R.id.rl_new).performClick();
		await("已是最新的提示", () -> "当前已经是最新版本".equals(lastToast()));
		assertNull(ShadowDialog.getLatestDialog());

		// 下载的新包签名和装着的客户端不同：不打开安装界面
		BackendServer.reset();
		// The backend reset above brings back the 1.1 version; the installed signature is then set
		// to one that differs from the served package's.
		installedSignedBy(new Signature("0badc0de"));
		setting.findViewById(R.id.rl_new).performClick();
		newDialog(null).findViewById(R.id.tv_directupdate).performClick();
		await("整包下载", () -> isVersion2(new File(XGLLConfig.PATH, "xgll.apk")));
		// The sleep and idle give the app time to check the downloaded package's signature and
		// post any result before the test asserts that no activity was started.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void chatConnectsAtStart() {
		startApp();
		await("融云连接", () -> RongCloudListener.getInstance(context).isConnect());
		// The device connected with a guest token from the backend; the stored value is "guest-"
		// followed by the first token record's tokenId.
		String token = "guest-" + BackendServer.get().store.all("tokens").get(0).get("tokenId");
		assertEquals(token, XGLLConfig.sharedPreferences.getString("token", null));
		// 下次启动直接用记下的 token 连接，不再要新的
		RongIMClient.getInstance().disconnect();
		// After the disconnect, a second launch must reconnect, and the token count below proves
		// the saved token was reused.
		startApp();
		await("再次连接", () -> RongCloudListener.getInstance(context).isConnect());
		assertEquals(1, BackendServer.get().store.all("tokens").size());
	}

	@Test
	public void chatAndCountersForUser() throws Exception {
		login();
		ActivityController<MainActivity> main = startApp();
		await("融云连接", () -> RongCloudListener.getInstance(context).isConnect());
		// A logged-in user connects with their own token, so no device token record is created.
		assertTrue("用自己的 token 连接，不要设备的", BackendServer.get().store.all("tokens").isEmpty());
		TextView count = (TextView) main.get().findViewById(R.id.tv_home_msg_count);
		// 融云报来 3 条未读，回到首页时显示
		RongCloudListener.getInstance(context).onMessageIncreased(3);
		// The counter is redrawn on resume, so pausing and resuming makes the count of 3 appear.
		main.pause().resume();
		assertEquals("消息(3)", count.getText().toString());

		// 连接断了：未读清零，点消息提示网络不给力
		RongIMClient.getInstance().disconnect();
		// After the disconnect, resuming shows the label with no count.
		main.pause().resume();
		assertEquals("消息", count.getText().toString());
		main.get().findViewById(R.id.ll_home_msg_count).performClick();
		assertEquals("网络不给力，请检查网络", lastToast());

		// 进程被系统结束后重建的主页照样连上
		processKilled(MainActivity.class, "mIndex", "mContext");
		Robolectric.buildActivity(MainActivity.class).setup();
		await("重建后连接", () -> RongCloudListener.getInstance(context).isConnect());
	}
}
