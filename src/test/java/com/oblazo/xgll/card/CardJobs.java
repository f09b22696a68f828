/*
 * Shared base for the postcard tests. It keeps its own stack of activity controllers that mimics
 * the task back stack: start pauses the current top and pushes the new screen, and back pops
 * screens, forwards each result to the one below and keeps popping screens that finish in reply,
 * then resumes the survivor. Other helpers reach the card maker through Splash and the main
 * screen, fake the gallery result with real PNG files, and read adapter-built rows from lists.
 */
package com.oblazo.xgll.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 明信片各项功能的测试共用：从启动页走到“制作明信片”，打开下一个界面、带结果返回，读列表，读后台替身的记录 */
public abstract class CardJobs extends JobSupport {

	/** 打开着的界面，最上面的在前 */
	private final Deque<ActivityController<?>> screens = new ArrayDeque<ActivityController<?>>();

	/** 用户离开还开着的界面（像应用那样清掉 MadeCardActivity 等留在静态字段里的明信片） */
	@After
	public void leave() {
		// Pops from the top so screens are destroyed newest first, running their teardown as
		// leaving the app would.
		while (!screens.isEmpty()) {
			screens.pop().pause().stop().destroy();
		}
	}

	/** 启动页 → 主页，以种子用户登录 */
	protected MainActivity main() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		// Unlike startApp, the main screen is pushed on the stack, so back() can return to it;
		// login happens only after it has been set up.
		MainActivity main = start(MainActivity.class, nextStarted(splash));
		login();
		return main;
	}

	/** 主页的“制作”按钮 → 制作明信片 */
	protected MadeCardActivity makeCard() {
		main();
		return makeCardAgain();
	}

	/** 最上面的界面（还没打开界面时为 null） */
	protected Activity top() {
		return screens.isEmpty() ? null : screens.peek().get();
	}

	/** 回到主页后再点“制作” */
	protected MadeCardActivity makeCardAgain() {
		// The top screen must be the main screen, since the make button is looked up on it;
		// otherwise findViewById returns null and the click fails.
		Activity main = top();
		return tap(main, main.findViewById(R.id.iv_make), MadeCardActivity.class);
	}

	/** 照片页的“+” → “选择照片”，相册交回 n 张照片 */
	protected void pickPhotos(MadeCardActivity made, int n) throws Exception {
		// Opens the photo tab and picks "select photo" from the "+" menu before the gallery answer
		// is faked.
		made.findViewById(R.id.tv_photo).performClick();
		addPhoto(made, R.id.tv_select);
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 1; i <= n; i++) {
			// Writes n real PNGs to the app's external files directory, with width 40*i and height
			// 30: n = 2 gives 40x30 and 80x30. Their ids run from 11 to 10+n.
			File f = new File(context.getExternalFilesDir(null), "相册" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40 * i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(f.getAbsolutePath());
			ids.add(10 + i);
		}
		Intent picked = new Intent().putStringArrayListExtra("resutPath", paths).putIntegerArrayListExtra("imageId", ids);
		// The faked answer goes to the request that the menu click started, which must target
		// PhotoFolderActivity.
		answer(made, PhotoFolderActivity.class, picked);
	}

	/** 照片页的“+”，在弹出的菜单里点一项 */
	protected static void addPhoto(MadeCardActivity made, int item) {
		// The last grid cell is taken as "+". Its view is built fresh by the adapter so its click
		// listener can be triggered, and the chosen item is then clicked in the newest dialog.
		GridView photos = (GridView) made.findViewById(R.id.gv_photo);
		photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.iv_photo)
				.performClick();
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/** 像系统那样打开一个界面：下面的界面先暂停 */
	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Pausing the current top before building the new screen keeps the lifecycle order the
		// system uses.
		if (!screens.isEmpty()) {
			screens.peek().pause();
		}
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.push(c);
		return c.get();
	}

	/**
	 * 离开最上面的界面（返回键或它自己 finish），它设下的结果交给下面那个；下面那个因此也 finish 的，
	 * 同样离开（像 Android 那样不再 onResume），直到回到一个留下的界面
	 */
	protected void back() {
		Activity under;
		// Only the first screen popped was resumed; screens below were paused by start, so for
		// them pause is skipped and only stop and destroy run.
		boolean resumed = true;
		do {
			ActivityController<?> top = screens.pop();
			Activity left = top.get();
			// A screen that finished itself is not sent back again; otherwise onBackPressed lets
			// it finish as the back key would.
			if (!left.isFinishing()) {
				left.onBackPressed();
			}
			(resumed ? top.pause() : top).stop().destroy();
			resumed = false;
			under = screens.peek().get();
			// A result is forwarded only when the leaving screen set data or a code other than
			// RESULT_CANCELED. The loop continues while the screen below finishes in reply, so at
			// least one screen must remain, or peek() returns null.
			if (shadowOf(left).getResultIntent() != null || shadowOf(left).getResultCode() != Activity.RESULT_CANCELED) {
				shadowOf(under).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
			}
		} while (under.isFinishing());
		// Only the surviving screen is resumed, and draining the looper lets its onResume work
		// run.
		screens.peek().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等应用从这个界面打开下一个界面，像应用那样打开它 */
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		// Same wait as in the account tests, but the new screen is pushed on the stack so back()
		// can later leave it.
		Intent[] started = new Intent[1];
		await(screen.getSimpleName(), () -> (started[0] = nextStarted(from)) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return start(screen, started[0]);
	}

	/** 点一下，打开应用接着打开的界面 */
	protected <T extends Activity> T tap(Activity from, View v, Class<T> screen) {
		v.performClick();
		return next(from, screen);
	}

	/** 别的应用（系统相册、相机）替用户做完，交回这个结果 */
	protected static void answer(Activity from, Class<? extends Activity> screen, Intent data) {
		// The result is delivered against the Intent the screen actually started, so the request
		// code matches what the app asked for.
		Intent asked = nextStarted(from);
		assertEquals(screen.getName(), asked.getComponent().getClassName());
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表（不含表头）的适配器 */
	protected static Adapter adapter(View list) {
		// Pull-to-refresh wrappers and header adapters are unwrapped, so index 0 is the first data
		// row, not a header.
		if (list instanceof PullToRefreshAdapterViewBase) {
			list = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		}
		Adapter a = ((AdapterView<?>) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表第 i 项的视图，如同列表显示它时那样由适配器生成 */
	protected static View row(View list, int i) {
		// Builds a fresh view for row i without convertView, so clicks on it reach the listeners
		// the adapter sets, even when the row is off screen.
		View l = list instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView() : list;
		return adapter(list).getView(i, null, (AbsListView) l);
	}

	/** 等列表有 n 项，回各项显示的字（一项一串，以“|”相连） */
	protected static List<String> awaitRows(View list, int n) {
		// Waits for at least n items but reads every item present. Each row's visible texts are
		// joined with "|", so a title and its description give "上下双拼|两张照片上下排列".
		await("列表有 " + n + " 项", () -> adapter(list) != null && adapter(list).getCount() >= n);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(String.join("|", texts(row(list, i))));
		}
		return out;
	}

	protected static List<String> shows(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** 后台替身里某类记录的最后一条 */
	protected static Map<String, Object> last(String kind) {
		// The store lists records in insertion order, so the last one is the newest; a kind with
		// no records makes get(-1) throw.
		List<Map<String, Object>> all = BackendServer.get().store.all(kind);
		return all.get(all.size() - 1);
	}
}
