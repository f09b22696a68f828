/*
 * Checks the rules for downloaded templates. A template with no record, or without both its
 * thumbnail and config file, is not offered, and its record is dropped. Template directories are
 * removed once no records remain. The test builds one complete and one incomplete template
 * directory by copying files from built-in template 102, and adds a record for each. It opens the
 * template strip to see what is offered. Then it deletes the last record and remakes a card to
 * trigger the cleanup.
 */
package com.oblazo.xgll.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.ModelManager;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.common.XGLLConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** 下载的模板只有缩略图和配置文件都在时才能选用；记录里没有模板时，残留的模板目录被清掉 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest extends CardJobs {

	@Test
	public void onlyCompleteDownloadedTemplatesAreOffered() throws Exception {
		File complete = template(3, "thumbnail.png", "config.xml");
		// Template 4 gets only a thumbnail, so its missing config file must keep it off the strip.
		File broken = template(4, "thumbnail.png");
		for (int id : new int[] { 3, 4 }) {
			Model model = new Model();
			model.setFormworkId(id);
			ModelManager.Instance(context).addModel(model);
		}
		MadeCardActivity made = makeCard();
		pickPhotos(made, 2);
		made.findViewById(R.id.tv_model).performClick();
		ViewGroup row = (ViewGroup) ((ViewGroup) made.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		assertEquals(3, row.getChildCount()); // 内置的 102、下载的 3 和“+”，缺配置文件的 4 不在
		row.getChildAt(1).performClick();
		// Tapping the second child, the downloaded template 3, makes its id the card's formwork
		// name.
		assertEquals("3", made.getPostCard().getFormworkName());

		// Set to 2 to match the two photos picked and the /2/ directory that template() writes
		// into.
		MoreModelActivity.mPhotoCount = 2;
		// The incomplete template's record is already gone after the strip was built, leaving only
		// template 3.
		assertNull("缺文件的模板记录被删掉", ModelManager.Instance(context).selectModelFromFormworkId(4));
		assertEquals(1, ModelManager.Instance(context).getCount());
		ModelManager.Instance(context).deleteModel(3);
		back();
		// With the last record deleted, starting a new card must remove both leftover directories,
		// the complete one included.
		makeCardAgain();
		assertFalse("没有模板记录时清掉模板目录", complete.exists() || broken.exists());
	}

	/** 下载来的两张照片的模板目录 material/VerticalTmp/2/<id>/，放进内置模板 102 的这些文件 */
	private File template(int id, String... files) throws Exception {
		File dir = new File(XGLLConfig.PATH + "material/VerticalTmp/2/" + id);
		dir.mkdirs();
		for (String f : files) {
			// Both files come from the two-photo built-in template 102, so a copied thumbnail and
			// config are known to be valid.
			try (InputStream in = context.getAssets().open("material/VerticalTmp/2/102/" + f)) {
				Files.copy(in, new File(dir, f).toPath());
			}
		}
		return dir;
	}
}
