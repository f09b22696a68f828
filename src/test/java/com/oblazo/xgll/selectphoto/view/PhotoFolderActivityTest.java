package com.oblazo.xgll.selectphoto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.xgll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = GBApplication.class)
public class PhotoFolderActivityTest {

	/** 媒体库：相机文件夹两张，截图文件夹一张 */
	public static class FakeMedia extends ContentProvider {
		static String[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
			for (String[] r : rows)
				c.addRow(r);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void foldersOpenPhotoPickerAndItsResultGoesBackToCaller() throws Exception {
		String a = File.createTempFile("pica", ".jpg").getPath();
		String b = File.createTempFile("picb", ".jpg").getPath();
		String c = File.createTempFile("picc", ".jpg").getPath();
		FakeMedia.rows = new String[][] { { "1", a, "Camera" }, { "2", b, "Screenshots" }, { "3", c, "Camera" } };
		Robolectric.setupContentProvider(FakeMedia.class, "media");

		Activity caller = Robolectric.setupActivity(Activity.class);
		PhotoFolderActivity.actionView(caller, 2, 234, 9);
		ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(234, open.requestCode);
		assertEquals(9, PhotoFolderActivity.MAX_SELECT_PHOTO_NUM);

		PhotoFolderActivity folder = Robolectric.buildActivity(PhotoFolderActivity.class, open.intent).setup().get();
		ListView lv = (ListView) folder.findViewById(R.id.lv_folder);
		assertEquals(2, lv.getAdapter().getCount());
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		assertEquals("Camera", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("(2)", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());

		shadowOf(lv).performItemClick(0);
		ShadowActivity.IntentForResult pick = shadowOf(folder).getNextStartedActivityForResult();
		assertEquals(PhotoActivity.class.getName(), pick.intent.getComponent().getClassName());

		// 在选图页按返回：留在相册列表
		shadowOf(folder).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(folder.isFinishing());

		// 选图页完成：结果原样交回调用者
		Intent done = new Intent().putStringArrayListExtra("resutPath", new ArrayList<String>(Arrays.asList(c, a)));
		shadowOf(folder).receiveResult(pick.intent, Activity.RESULT_OK, done);
		assertTrue(folder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
		assertEquals(Arrays.asList(c, a), shadowOf(folder).getResultIntent().getStringArrayListExtra("resutPath"));
	}
}
