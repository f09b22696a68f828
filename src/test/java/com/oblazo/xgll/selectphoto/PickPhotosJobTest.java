/*
 * Runs the photo picker end to end under Robolectric. A fake media provider supplies the rows,
 * PhotoFolderActivity lists the folders, PhotoActivity shows one folder's grid and
 * PhotoDetailActivity pages through large images. Each screen is opened from the intent its parent
 * started. When a screen closes, back() hands its result to that parent, in reverse order of
 * opening. The final result must hold the chosen paths and ids within the limit given at launch.
 */
package com.oblazo.xgll.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.R;
import com.oblazo.xgll.selectphoto.view.PhotoActivity;
import com.oblazo.xgll.selectphoto.view.PhotoDetailActivity;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** 选图：相册列表 → 一个相册的图 → 大图，选中的图交回打开相册的界面 */
@RunWith(RobolectricTestRunner.class)
public class PickPhotosJobTest extends JobSupport {

	/** 手机的媒体库：相机相册三张，截图相册一张 */
	public static class Media extends ContentProvider {
		/**
		 * This is static because Robolectric builds the provider from its class, so the test
		 * cannot hand rows to an instance; it must be set before any screen queries. query ignores
		 * the projection, selection and sort, and returns every row in array order.
		 */
		static String[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
			for (String[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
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

	private String photo(String name) throws Exception {
		// Writes a real 40×30 PNG so the file exists on disk. Its absolute path becomes the _data
		// column of a row.
		File f = new File(context.getExternalFilesDir(null), name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}

	/** 下一个界面关闭后，把它的结果交回打开它的界面 */
	private static void back(Activity from, IntentForResult opened, Activity next) {
		// The next screen must already be finishing. Its result code and intent are then delivered
		// to the opener, together with the intent that started it.
		assertTrue(next.isFinishing());
		shadowOf(from).receiveResult(opened.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
	}

	private static void tick(AbsListView grid, int cell) {
		grid.getChildAt(cell).findViewById(R.id.iv_select).performClick();
	}

	@Test
	public void picksPhotosFromAFolder() throws Exception {
		String a = photo("a"), b = photo("b"), c = photo("c"), shot = photo("shot");
		// Five rows: Camera holds a, b, c and a path with no file, and Screenshots holds shot. The
		// missing file must be left out, giving Camera (3) and Screenshots (1).
		Media.rows = new String[][] { { "1", a, "Camera" }, { "2", shot, "Screenshots" }, { "3", b, "Camera" },
				{ "4", c, "Camera" }, { "5", "/sdcard/gone.png", "Camera" } };
		// "media" is the MediaStore authority, so the screens' MediaStore queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");

		// 已选一张，最多三张：还可选两张
		Activity caller = Robolectric.setupActivity(Activity.class);
		PhotoFolderActivity.actionView(caller, 1, 234, 3);
		IntentForResult openFolders = shadowOf(caller).getNextStartedActivityForResult();
		PhotoFolderActivity folders = open(PhotoFolderActivity.class, openFolders.intent);
		AbsListView list = (AbsListView) folders.findViewById(R.id.lv_folder);
		assertEquals(Arrays.asList("Camera", "(3)", "Screenshots", "(1)"), texts(list)); // 已删的图不列

		// 点开截图相册又返回：仍在相册列表
		shadowOf(list).performItemClick(1);
		IntentForResult openShots = shadowOf(folders).getNextStartedActivityForResult();
		PhotoActivity shots = open(PhotoActivity.class, openShots.intent);
		shots.findViewById(R.id.ll_back).performClick();
		back(folders, openShots, shots);
		assertFalse(folders.isFinishing());

		shadowOf(list).performItemClick(0);
		IntentForResult openCamera = shadowOf(folders).getNextStartedActivityForResult();
		PhotoActivity camera = open(PhotoActivity.class, openCamera.intent);
		AbsListView grid = (AbsListView) camera.findViewById(R.id.gv_photo);
		assertEquals(3, grid.getChildCount());
		tick(grid, 0);
		tick(grid, 1);
		assertEquals("2", ((TextView) camera.findViewById(R.id.tv_num)).getText().toString());
		// One photo was chosen before launch and the limit is three. After two ticks, the third is
		// refused with the at-most-three toast.
		tick(grid, 2);
		assertEquals("最多只能选择3张图片", lastToast());

		// 看第三张大图：换掉第一张，选上它
		grid.getChildAt(2).performClick();
		IntentForResult openDetail = shadowOf(camera).getNextStartedActivityForResult();
		PhotoDetailActivity detail = open(PhotoDetailActivity.class, openDetail.intent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_main);
		assertEquals(2, pager.getCurrentItem());
		// Unticking a on page 0 and ticking c on page 2 leaves the count at 2, with b and c
		// chosen.
		pager.setCurrentItem(0);
		detail.findViewById(R.id.iv_check).performClick();
		pager.setCurrentItem(2);
		detail.findViewById(R.id.iv_check).performClick();
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
		detail.findViewById(R.id.ll_finish).performClick();

		// Results travel back in reverse order of opening: detail to grid, grid to folder list,
		// folder list to caller.
		back(camera, openDetail, detail);
		back(folders, openCamera, camera);
		back(caller, openFolders, folders);
		assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
		// Paths and ids keep grid order: b and c are the rows with ids 3 and 4 in Media.rows.
		assertEquals(Arrays.asList(b, c), shadowOf(folders).getResultIntent().getStringArrayListExtra("resutPath"));
		assertEquals(Arrays.asList(3, 4), shadowOf(folders).getResultIntent().getIntegerArrayListExtra("imageId"));
	}
}
