/*
 * Drives the app from the splash screen into the main screen under Robolectric, then checks that
 * the splash photo from the test backend is downloaded and saved, and that the next launch shows
 * it. The single test logs in and reads the splash background while nothing is stored. It then
 * advances the main looper past the splash delay and follows the started intent into MainActivity.
 * stored() asks the splash model for a saved photo record, and background() reads the drawable
 * behind the first child of the content view.
 */
package com.oblazo.xgll.main.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.oblazo.kernel.view.activity.BaseSplash;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.main.model.SplashModel;
import com.oblazo.xgll.main.model.entity.SpashPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * 启动页 → 主界面（首页显示后台的明信片）；启动页照片取来、下载、存下，下次启动显示它。
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends JobSupport {

	@Test
	public void launchOpensMainWithTabsAndStoresSplashPhoto() throws Exception {
		login();
		Splash splash = open(Splash.class, null);
		// 还没有存下的照片：两张自带图之一
		int bundled = shadowOf(background(splash)).getCreatedFromResId();
		// With no photo saved, the background is built from a resource, so the shadow can report
		// which of the two bundled drawables it came from.
		assertTrue(bundled == R.drawable.splash || bundled == R.drawable.splash_other);

		// Idling the main looper for exactly SPLASH_TIME lets the splash's delayed switch run;
		// without it the splash would neither finish nor start the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseSplash.SPLASH_TIME));
		assertTrue(splash.isFinishing());
		// nextStarted(splash) gives the intent the splash launched, so MainActivity is opened as
		// the app itself started it.
		MainActivity main = open(MainActivity.class, nextStarted(splash));
		await("首页显示后台替身里的明信片", () -> texts(main.mCurr.getView()).contains("小明"));

		// The photo is saved in the background after the main screen appears, so the test waits
		// for the record before reading it.
		await("启动页照片存下", () -> stored() != null);
		SpashPhoto photo = stored();
		// The saved local file must match, byte for byte, the file the backend serves from
		// stubs/data/files under the photo's name.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/" + photo.getPhtotos()).toPath()),
				Files.readAllBytes(new File(photo.getLocalPath()).toPath()));

		// 再次启动：显示存下的照片
		Drawable shown = background(open(Splash.class, null));
		// On the second launch the background must be a decoded bitmap rather than a bundled
		// resource, and its width must equal the served image's 360.
		assertEquals(360, ((BitmapDrawable) shown).getBitmap().getWidth());
	}

	private SpashPhoto stored() {
		// Only photo ids 1 and 2 are checked; the first record found is returned, and null means
		// nothing is saved yet.
		for (int id : new int[] { 1, 2 }) {
			SpashPhoto p = SplashModel.Instance(context).selectSpashPhotoFromPhotoId(id);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	private static Drawable background(Splash splash) {
		// The content frame holds the splash layout as its first child, and that child's
		// background is the picture on screen.
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getBackground();
	}
}
