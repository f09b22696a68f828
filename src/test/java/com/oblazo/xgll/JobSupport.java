package com.oblazo.xgll;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * 各项功能测试共用：起后台替身并回到种子数据，清掉上一个测试留下的单例（Robolectric 每个测试换一个数据目录），
 * 以种子用户登录，让主线程跑到条件成立，读屏幕上的字。
 */
@Config(shadows = ShadowAssetList.class)
public abstract class JobSupport {
	/** 种子用户 1：13800000000 / 旅行者 / 123456 */
	protected static final String PHONE = "13800000000", NAME = "旅行者", PASSWORD = "123456";

	/**
	 * Set in startBackend to the current test's application; it is stale until that runs, because
	 * Robolectric gives each test a new application.
	 */
	protected Context context;

	static {
		// 像 Android 那样：Gallery/Spinner 选中已选的位置不再回调 onItemSelected（Robolectric 默认每次都同步回调）
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@Before
	public void startBackend() throws Exception {
		// 上一个测试还没回来的请求作废，免得它们的回答落进这个测试
		if (queue() != null) {
			// A predicate that is always true cancels every pending request, so late responses
			// from the previous test are never delivered into this one.
			queue().cancelAll(request -> true);
		}
		BackendServer.start();
		// reset() must follow start() so each test sees only the seed data, whatever earlier tests
		// wrote.
		BackendServer.reset();
		// Each entry is "class#field" naming a static field; set(null, null) requires the field to
		// be static, and a missing class or field throws, which fails the test before it starts.
		for (String singleton : new String[] { "com.oblazo.xgll.account.model.Account#me",
				"com.oblazo.xgll.connect.model.ConnectModel#mConnectModel",
				"com.oblazo.xgll.connect.model.FriendRemindModel#mFriendRemindModel",
				"com.oblazo.xgll.card.model.ModelManager#mModelManager",
				"com.oblazo.xgll.card.model.PictureModel#mPictureModel",
				"com.oblazo.xgll.card.model.VideoModel#mVideoModel",
				"com.oblazo.xgll.main.model.SplashModel#mSplashModel",
				// 只看了“启用”要打开哪个界面、没真打开 MadeCardActivity 时，草稿留在它的静态字段里，下次制作会沿用
				"com.oblazo.xgll.card.view.MadeCardActivity#mPostCard",
				"com.oblazo.xgll.message.view.RongCloudListener#mInstance",
				"com.oblazo.kernel.view.event.EventBus#defaultInstance",
				"com.oblazo.xgll.common.XGLLConfig#sharedPreferences", "com.oblazo.xgll.common.XGLLConfig#editor" }) {
			String[] cf = singleton.split("#");
			Field f = Class.forName(cf[0]).getDeclaredField(cf[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		// The DAO map is emptied in place rather than nulled, so DAOs bound to the previous test's
		// database are not reused.
		Field daos = Class.forName("com.oblazo.kernel.db.DbUtils").getDeclaredField("DAO_MAP");
		daos.setAccessible(true);
		((Map<?, ?>) daos.get(null)).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		context = RuntimeEnvironment.getApplication();
		// Built only after its static sharedPreferences and editor were nulled above, so it starts
		// from the new context.
		new XGLLConfig(context);
	}

	/** 以种子用户登录（如同 LoginActivity 收到 LoginEvent.OK 后保存的那样） */
	protected UserBean login() {
		// The JSON yields userId 1 and token "1:seed"; the password is stored as md5(PASSWORD),
		// the same form the login screen saves, which the stale-password test relies on.
		UserBean user = new Gson().fromJson("{\"userId\":1,\"userName\":\"" + NAME + "\",\"phone\":\"" + PHONE
				+ "\",\"token\":\"1:seed\"}", UserBean.class);
		user.setPass(CipherUtils.md5(PASSWORD));
		Account.Instance(context).saveUserData(user);
		return user;
	}

	/** 应用在后台时进程被系统结束：screen 的这些静态值（都没有初值）随之没了；系统随后不经 actionView 重建界面 */
	protected static void processKilled(Class<?> screen, String... fields) throws ReflectiveOperationException {
		for (String name : fields) {
			Field f = screen.getDeclaredField(name);
			f.setAccessible(true);
			// For a primitive type, a one-element array of that type holds the default value,
			// which Array.get boxes and Field.set unboxes: int becomes 0, boolean false. Reference
			// fields become null.
			f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
		}
	}

	/** 让主线程处理网络回调，直到条件成立（最多 15 秒） */
	protected static void await(String what, BooleanSupplier done) {
		// The deadline is 15000 ms from now. The condition is tested before each idle, so one that
		// already holds returns at once; the 20 ms sleep lets background network threads make
		// progress between drains.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("等不到：" + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等已发出的网络请求都回来、回答都交给了界面（界面回来时重新加载的列表，加载中再点的操作会被它的 action 丢掉） */
	protected static void awaitAnswers() {
		await("网络请求都回来", () -> {
			// A one-element array acts as a counter the lambda can change.
			int[] open = new int[1];
			if (queue() != null) {
				// cancelAll 逐个问过还没结束的请求；一个也不取消，只数一数（上个测试作废的不算）
				queue().cancelAll(request -> {
					if (!request.isCanceled()) {
						open[0]++;
					}
					return false;
				});
			}
			return open[0] == 0;
		});
		// A final drain delivers any answers posted to the main looper after the last request
		// finished.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 应用的 Volley 请求队列（还没发过请求时为 null） */
	private static RequestQueue queue() {
		try {
			// The static field is read anew on each call, because it stays null until the app
			// sends its first request.
			Field queue = Class.forName("com.oblazo.kernel.network.NetRequest").getDeclaredField("sQueue");
			queue.setAccessible(true);
			return (RequestQueue) queue.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** 像用户那样启动应用：启动页（Splash）停留后打开主页 MainActivity */
	protected static ActivityController<MainActivity> startApp() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Advancing the main looper clock by SPLASH_TIME lets the splash screen's delayed launch
		// run; MainActivity is then built from the Intent the splash started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Splash.SPLASH_TIME));
		return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
	}

	/** 像应用那样打开一个界面 */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 某个界面接着打开的下一个界面的 Intent */
	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** 最近一条 Toast 的字 */
	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 一个视图树里所有可见文字，便于查看屏幕上显示了什么 */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	/**
	 * Depth-first and in child order, so the list follows the layout order. An INVISIBLE or GONE
	 * view hides its whole subtree, and empty TextViews add nothing.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so typed input shows up in the result too.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
