/*
 * Walks the contacts features from the main screen's contacts tab against the in-process backend
 * and checks both the screens and the stored rows. tab() opens MainActivity the way the splash
 * screen does and selects the tab; contactsTab() logs in first and waits for the list. Screens
 * opened by a click are built from the intent each one started, through openNext. PhoneBook stands
 * in for the device address book once a test registers it under the contacts authority. Tests
 * reload a list by pausing and resuming the controller kept in main.
 */
package com.oblazo.xgll.connect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.xgll.JobSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * 联系人从主界面的“联系人”页走起。种子：旅行者的联系人 阿珍（已注册 601，备注 表妹）、王叔叔（未注册）；
 * 老李（602）已注册，不是联系人。
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest extends JobSupport {

	/** 手机通讯录：小周（有头像）、大刘、阿珍（已是联系人）、10086（不是手机号） */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Rows are positional, and MatrixCursor rejects a row whose length differs from the
		 * projection, so they match only a four-column projection in the order the app requests.
		 * The first number contains a dash and a space, and the import is expected to store it as
		 * eleven digits. The last entry is a short service number that the book screen leaves out.
		 */
		private static final Object[][] PEOPLE = { { "小周", "136-0000 2222", 1L, 11L }, { "大刘", "13600003333", 0L, 12L },
				{ "阿珍", "13900000601", 0L, 13L }, { "客服", "10086", 0L, 14L } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			// A query whose first column is the photo column gets a single 4x4 PNG, whatever
			// contact it asks about; every other query gets all four people.
			if (projection[0].equals(ContactsContract.Contacts.Photo.PHOTO)) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				c.addRow(new Object[] { png.toByteArray() });
				return c;
			}
			for (Object[] p : PEOPLE) {
				c.addRow(p);
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Kept so a test can pause and resume MainActivity, which makes the contacts list load again.
	 */
	private ActivityController<MainActivity> main;

	/** 像 Splash 那样打开主界面，点“联系人” */
	private MainActivity tab() {
		Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
		// The 0 passed here is what the tab() caller gets before it switches to the contacts tab
		// by clicking it.
		MainActivity.actionView(splash, 0);
		main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
		main.get().findViewById(R.id.rb_connect).performClick();
		// Runs the work the tab switch posted, so the tab's views are ready when this returns.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.get();
	}

	/** 登录后的联系人页，等列表到来 */
	private MainActivity contactsTab() {
		login();
		MainActivity m = tab();
		// Waiting for a name that only the server list contains shows that the list has come back
		// from the backend.
		await("联系人列表", () -> texts(m.findViewById(R.id.phl_connect_listview)).contains("王叔叔"));
		return m;
	}

	/** 打开 from 刚启动的界面 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T openNext(Activity from) throws Exception {
		Intent next = nextStarted(from);
		// The class comes from the started intent's component; if it is not the caller's T, the
		// cast fails where the result is assigned.
		return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** 列表里显示着 text 的那一行 */
	private static View row(ViewGroup list, String text) {
		// Only looks at attached child views, so the row must currently be on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("列表里没有 " + text + "：" + texts(list));
	}

	/** 在联系人列表上点某人，打开其详情 */
	private ConnectDetailActivity openContact(MainActivity m, String name) throws Exception {
		ListView list = m.findViewById(R.id.phl_connect_listview);
		View r = row(list, name);
		// Clicks with the adapter position of the row found, not its child index.
		list.performItemClick(r, list.getPositionForView(r), 0);
		return openNext(m);
	}

	private static Map<String, Object> contact(String phone) {
		// Returns null when no contact has that phone, which the delete check relies on.
		return BackendServer.get().store.first("contacts", "phone", phone);
	}

	/** 29：联系人页列出我的联系人（有备注的显示备注），在详情里删除一位 */
	@Test
	public void contactsAreListedAndOneIsDeleted() throws Exception {
		MainActivity m = contactsTab();
		List<String> shown = texts(m.findViewById(R.id.phl_connect_listview));
		// A contact with a remark is listed by the remark instead of the name.
		assertTrue(shown.toString(), shown.contains("表妹") && !shown.contains("阿珍"));

		ConnectDetailActivity uncle = openContact(m, "王叔叔");
		uncle.findViewById(R.id.textview).performClick();
		await("删除", uncle::isFinishing);
		assertNull(contact("13912345678"));
		// The list reloads only when the tab resumes, so the deletion appears after pause and
		// resume.
		main.pause().resume();
		await("刷新后的列表", () -> !texts(m.findViewById(R.id.phl_connect_listview)).contains("王叔叔"));
		assertTrue(texts(m.findViewById(R.id.phl_connect_listview)).contains("表妹"));
	}

	/** 30：从“+”进通讯录，勾选几位导入；已是联系人的算失败；没勾选就导入有提示 */
	@Test
	public void thePhoneBookIsImported() throws Exception {
		// Registers PhoneBook under the contacts authority, so the book screen's queries reach it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		MainActivity m = contactsTab();
		m.findViewById(R.id.iv_connect_top_plus).performClick();
		shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_connect_phone).performClick();
		ConnectBookActivity book = openNext(m);
		ViewGroup list = book.findViewById(R.id.phl_connect_book_listview);
		assertFalse(texts(list).contains("客服"));

		book.findViewById(R.id.textview).performClick();
		// Pressing import with nothing selected only shows a hint; the screen stays open.
		assertEquals("请选择要导入的联系人", lastToast());

		for (String name : new String[] { "小周", "大刘", "阿珍" }) {
			row(list, name).findViewById(R.id.rb_connect_book).performClick();
		}
		assertEquals("导入(3)", ((TextView) book.findViewById(R.id.textview)).getText().toString());
		book.findViewById(R.id.textview).performClick();
		await("导入完", book::isFinishing);
		// Three people are selected, and the one who is already a contact fails, leaving 2
		// imported and 1 failed.
		assertEquals("已导入2位，失败1位", lastToast());
		assertEquals("小周", contact("13600002222").get("contactName"));
		// The photo field holds the name of a file uploaded to the backend, not the image bytes.
		assertNotNull("头像应存为上传的文件", BackendServer.get().file(String.valueOf(contact("13600002222").get("photo"))));
		assertEquals("大刘", contact("13600003333").get("contactName"));
	}

	/** 31：按手机号找人并添加，添加后到其详情；号码不对时提示 */
	@Test
	public void aContactIsFoundByPhoneAndAdded() throws Exception {
		MainActivity m = contactsTab();
		m.findViewById(R.id.iv_connect_top_plus).performClick();
		shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_connect_diy).performClick();
		DiyConnectActivity diy = openNext(m);
		EditText phone = diy.findViewById(R.id.et_diy_connect_search);

		phone.setText("1390000");
		// A partial number shows the error view instead of searching.
		assertEquals(View.VISIBLE, diy.findViewById(R.id.tv_diy_connect_error).getVisibility());

		phone.setText("13900000602");
		// The full number starts a search; the result panel becomes visible when the reply
		// arrives.
		await("查到老李", () -> diy.findViewById(R.id.ll_diy_connect_content).getVisibility() == View.VISIBLE);
		assertTrue(texts(diy.findViewById(R.id.ll_diy_connect_content)).contains("老李"));
		diy.findViewById(R.id.bt_diy_connect_add).performClick();
		await("添加", diy::isFinishing);
		assertEquals("添加成功", lastToast());
		// The new contact row is linked to the registered account 602.
		assertEquals(602, ((Number) contact("13900000602").get("registId")).intValue());
		ConnectDetailActivity detail = openNext(diy);
		assertEquals("老李", ((TextView) detail.findViewById(R.id.tv_connect_detail_username)).getText().toString());
	}

	/** 32：联系人详情：资料、改备注（空的有提示）、邀请未注册的人（短信）、从名片按用户 id 打开 */
	@Test
	public void aContactsPageShowsEditsAndInvites() throws Exception {
		MainActivity m = contactsTab();
		ConnectDetailActivity uncle = openContact(m, "王叔叔");
		// The detail page masks the middle digits of the phone number.
		assertTrue(texts(uncle.getWindow().getDecorView()).contains("139******78"));

		uncle.findViewById(R.id.ll_connect_detail_tag).performClick();
		Dialog tag = ShadowDialog.getLatestDialog();
		tag.findViewById(R.id.bt_di_connect_detail_ok).performClick();
		// With the remark field empty, OK only shows a hint and the dialog stays open.
		assertEquals("请填写备注", lastToast());
		((EditText) tag.findViewById(R.id.et_di_connect_detail_content)).setText("隔壁王叔");
		tag.findViewById(R.id.bt_di_connect_detail_ok).performClick();
		await("备注", () -> "隔壁王叔".equals(contact("13912345678").get("remark")));
		await("备注显示", () -> "隔壁王叔".equals(((TextView) uncle.findViewById(R.id.tv_connect_detail_tag)).getText().toString()));

		uncle.findViewById(R.id.ll_connect_detail_recommand).performClick();
		// The invite starts its SMS asynchronously, so the test waits for it before taking it off
		// the queue.
		await("邀请短信", () -> shadowOf(uncle).peekNextStartedActivity() != null);
		Intent sms = nextStarted(uncle);
		assertEquals("smsto:13912345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("王叔叔，我是旅行者，"));

		// Opens a detail by user id, with the "from_made_postcard" origin, rather than from a list
		// row.
		ConnectDetailActivity.actionView(m, "from_made_postcard", "601");
		ConnectDetailActivity cousin = openNext(m);
		await("按 id 取详情", () -> texts(cousin.getWindow().getDecorView()).contains("表妹"));
		assertTrue(texts(cousin.getWindow().getDecorView()).contains("福建省漳州市芗城区"));
	}

	/** 33：给阿珍加每年的提醒（内容空的有提示），到时候服务发通知，联系人页标出她 */
	@Test
	public void aBirthdayReminderIsSetAndFires() throws Exception {
		MainActivity m = contactsTab();
		ConnectDetailActivity cousin = openContact(m, "表妹");
		cousin.findViewById(R.id.ll_connect_detail_remind).performClick();
		ActivityController<FriendRemindActivity> reminds = Robolectric.buildActivity(FriendRemindActivity.class, nextStarted(cousin)).setup();
		reminds.get().findViewById(R.id.textview).performClick();
		// 新提醒定在打开编辑页的这一分钟，服务按分钟比对：离整分不到 5 秒时等过整分，免得查之前这一分钟已过去
		long toNextMinute = 60000 - System.currentTimeMillis() % 60000;
		if (toNextMinute < 5000) {
			Thread.sleep(toNextMinute);
		}
		ActivityController<FriendRemindDetailActivity> editing = Robolectric.buildActivity(FriendRemindDetailActivity.class,
				nextStarted(reminds.get())).setup();
		FriendRemindDetailActivity edit = editing.get();
		assertTrue(((TextView) edit.findViewById(R.id.tv_remind_lunar)).getText().toString().startsWith("农历"));

		edit.findViewById(R.id.textview).performClick();
		assertEquals("提醒内容不能为空", lastToast());
		((EditText) edit.findViewById(R.id.et_remind_content)).setText("表妹生日");
		edit.findViewById(R.id.ll_state).performClick();
		ListView states = ShadowDialog.getLatestDialog().findViewById(R.id.lv_state);
		// Builds and clicks the view for row 4 of the state dialog, which sets the yearly repeat.
		states.getAdapter().getView(4, null, states).performClick();
		assertEquals("每年", ((TextView) edit.findViewById(R.id.tv_remind_state)).getText().toString());
		edit.findViewById(R.id.textview).performClick();
		assertTrue(edit.isFinishing());
		// Takes the finished editor through its remaining lifecycle before the list screen
		// resumes.
		editing.pause().stop().destroy();

		// Resuming the reminder list reloads it with the new reminder.
		reminds.pause().resume();
		await("提醒列表", () -> texts(reminds.get().findViewById(R.id.lv_remind)).contains("表妹生日"));

		// 主界面定的闹钟启动查提醒的服务
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The service intent is recovered from the PendingIntent of the alarm that MainActivity
		// scheduled.
		Intent query = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		// Background data is switched on before the service runs.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		// Calls onHandleIntent directly, so the check runs on the test thread instead of a worker
		// thread.
		Robolectric.buildIntentService(QueryFriendRemindService.class, query).create().get().onHandleIntent(query);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the service runs, preferences hold 601, the registered id of the contact the
		// reminder is for.
		assertEquals(601, PreferenceManager.getDefaultSharedPreferences(context).getInt("registerId", -1));
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("表妹生日", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// Opens the notification's content intent, as a tap would, and expects the edit page for
		// that reminder.
		FriendRemindDetailActivity tapped = open(FriendRemindDetailActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
		assertTrue(texts(tapped.getWindow().getDecorView()).containsAll(Arrays.asList("编辑提醒", "表妹生日", "每年")));

		main.pause().resume();
		// After a reload, the reminded contact's row carries a reminder mark.
		await("标出的联系人", () -> texts(row(m.findViewById(R.id.phl_connect_listview), "表妹")).contains("提醒"));

		// The pull-to-refresh view wraps the real ListView, whose children hold the rows.
		ListView remindList = ((PullToRefreshListView) reminds.get().findViewById(R.id.lv_remind)).getRefreshableView();
		row(remindList, "表妹生日").findViewById(R.id.iv_remind_it_delete).performClick();
		// Deleting the only reminder for 601 leaves a count of 0 in the local reminder model.
		assertEquals(0, FriendRemindModel.Instance(context).getRemindCount(601));
	}

	/** 规则：没登录时联系人页请人登录，“+”里的添加也先去登录 */
	@Test
	public void withoutLoginTheContactsTabLeadsToLogin() throws Exception {
		MainActivity m = tab();
		// With no login, the tab shows the login prompt view.
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_connect_no_login).getVisibility());
		m.findViewById(R.id.iv_connect_top_plus).performClick();
		shadowOf(m.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_connect_diy).performClick();
		// Choosing add from the "+" menu starts LoginActivity instead of the add screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
	}
}
