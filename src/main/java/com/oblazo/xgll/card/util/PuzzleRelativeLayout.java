/*
 * Shows a card template preview. It builds a material folder path from the root, type, count and
 * name settings, then parses that folder's XML config on a background task. Back on the UI thread
 * it sizes this layout and fills it with three kinds of child views: photo views built from the
 * bitmaps given to setBitmap, sticker views and text views. mType chooses the source: 0 reads from
 * the app's assets, any other value reads from the file system under XGLLConfig.PATH. setBitmap
 * must run before drawBitmap or refreshBitmap, because the layout step indexes the photo and
 * gesture arrays.
 */
package com.oblazo.xgll.card.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.bitmap.BitmapHelper;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Frame;
import com.oblazo.xgll.card.model.entity.LayerItem;
import com.oblazo.xgll.card.model.entity.Template;
import com.oblazo.xgll.card.model.entity.TextItem;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PuzzleRelativeLayout extends RelativeLayout {
	private Context mContext;
	private float mScale;
	private float mWidth;
	private Bitmap[] mPhotoBitmap;
	private Bitmap[] mCompressDecorateBitmap;
	private String mFilePath;
	private String rootPath = "material";
	private String countPath;
	private String modelType = "VerticalTmp";
	private String modelName;
	private String configuration = "config.xml";
	private String GBconfiguration = "gb_config.xml";
	private Activity mActivity;
	private GestureView[] mGestureViews;
	private int mType;
	private boolean mIsFirst = true;
	private Template mTemplate;
	private Bitmap mBackgroundBitmap;

	public PuzzleRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public PuzzleRelativeLayout(Context context) {
		this(context, null);
	}

	public PuzzleRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public float getScale() {
		return mScale;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public int getType() {
		return mType;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public void setCountPath(String countPath) {
		this.countPath = countPath;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setBitmap(Bitmap[] photoBitmap) {
		mPhotoBitmap = photoBitmap;
		// Holds one gesture view per photo. showTemplate pairs the i-th user layer with the i-th
		// photo, so the template must not list more user layers than photos given here.
		mGestureViews = new GestureView[photoBitmap.length];
	}

	/**
	 * 第一次进入时用
	 * 
	 * @param activity
	 */
	public void drawBitmap(Activity activity) {
		mActivity = activity;
		// With the defaults "material" and "VerticalTmp", countPath "2" and modelName "a" give
		// "material/VerticalTmp/2/a/". For a file source the same path is prefixed with
		// XGLLConfig.PATH.
		if (mType == 0) {
			mFilePath = rootPath + "/" + modelType + "/" + countPath + "/"
					+ modelName + "/";
		} else {
			mFilePath = XGLLConfig.PATH + rootPath + "/" + modelType + "/"
					+ countPath + "/" + modelName + "/";
		}

		// The first load waits for a pre-draw pass, so the parent views have their sizes before
		// showTemplate reads the grandparent's height. mWidth is set only on this path, so
		// refreshBitmap depends on an earlier drawBitmap call.
		if (mIsFirst) {
			ViewTreeObserver viewObserver = getViewTreeObserver();
			viewObserver
					.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							// The listener stays registered and returns true, so drawing is never
							// cancelled. The flag makes sure the task starts only once.
							if (mIsFirst) {
								mIsFirst = false;
								mWidth = getResources().getDisplayMetrics().widthPixels;
								new PuzzleAsyncTask()
										.execute(new String[] { mFilePath });
							}
							return true;
						}
					});
		} else {
			new PuzzleAsyncTask().execute(new String[] { mFilePath });
		}
	}

	/**
	 * 刷新背景、配置、图片
	 */
	public void refreshBitmap() {
		if (mType == 0) {
			mFilePath = rootPath + "/" + modelType + "/" + countPath + "/"
					+ modelName + "/";
		} else {
			mFilePath = XGLLConfig.PATH + rootPath + "/" + modelType + "/"
					+ countPath + "/" + modelName + "/";
		}
		new PuzzleAsyncTask().execute(new String[] { mFilePath });
	}

	/**
	 * 预览配置文件
	 * 
	 * @param template
	 */
	private void showTemplate(Template template) {
		try {
			if (template != null) {
				LayoutParams params = (LayoutParams) getLayoutParams();
				// The height keeps the template's aspect ratio at full screen width. With mWidth
				// 1080 and a 600x900 template the height is 1620. If max is 1500, the second
				// branch gives mScale 1500/900 ≈ 1.67 and a size of 1000x1500. If max is 1800,
				// mScale is 1080/600 = 1.8.
				float height = mWidth * template.getHeight()
						/ template.getWidth();

				// The margin sum, already in pixels, is subtracted from the grandparent's height.
				float max = ((View) getParent().getParent()).getHeight()
						- (params.topMargin + params.bottomMargin);
				if (height <= max) {
					mScale = mWidth / template.getWidth();
					params.width = (int) mWidth;
					params.height = (int) height;
				} else {
					mScale = max / template.getHeight();
					params.width = (int) ((max * template.getWidth()) / template
							.getHeight());
					params.height = (int) max;
				}
				setLayoutParams(params);

				// 设置背景色
				if (template.getBackgroundColor() != null) {
					setBackgroundColor(Color.parseColor(template
							.getBackgroundColor()));
				}

				// 设置背景图片
				if (template.getBackgroundType() == 2) {
					if (mType == 0) {
						mBackgroundBitmap = ImageLoad
								.getBitmapByPath("assets://" + mFilePath
										+ template.getSrcPath());
					} else {
						mBackgroundBitmap = BitmapFactory.decodeFile(mFilePath
								+ template.getSrcPath());
					}
					setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
				}

				// 设置图片放置
				List<LayerItem> photoPuzzlePieces = template.getUserLayerList();
				// Frame points are in template units, so multiplying by mScale places them in view
				// pixels.
				for (int i = 0; i < photoPuzzlePieces.size(); i++) {
					LayerItem imagePuzzle = photoPuzzlePieces.get(i);
					List<Frame> frameList = imagePuzzle.getFrameList();
					float[][] coord = new float[frameList.size()][2];
					for (int j = 0; j < frameList.size(); j++) {
						Frame frame = frameList.get(j);
						coord[j][0] = frame.getAbscissa() * mScale;
						coord[j][1] = frame.getOrdinate() * mScale;
					}
					GestureView view = new GestureView(mActivity, coord,
							mPhotoBitmap[i], imagePuzzle.getShape());
					mGestureViews[i] = view;
					addView(view);
				}
				// 回收贴纸图片
				recycleBitmap(mCompressDecorateBitmap);
				// 设置贴纸
				List<LayerItem> imagePuzzlePieces = template.getLayerList();
				// For background type 3 the template image is inserted at index 0. It is added
				// before the other stickers, so it draws beneath them but above the photo views
				// added earlier.
				if ((imagePuzzlePieces != null || template.getBackgroundType() == 3)) {
					if (imagePuzzlePieces == null) {
						imagePuzzlePieces = new ArrayList<LayerItem>();
					}
					if (template.getBackgroundType() == 3) {
						LayerItem imagePuzzle = new LayerItem();
						imagePuzzle.setLeft(0);
						imagePuzzle.setTop(0);
						imagePuzzle.setSrcPath(template.getSrcPath());
						imagePuzzlePieces.add(0, imagePuzzle);
					}

					Bitmap[] mDecorateBitmap = new Bitmap[imagePuzzlePieces
							.size()];
					mCompressDecorateBitmap = new Bitmap[imagePuzzlePieces
							.size()];
					for (int i = 0; i < imagePuzzlePieces.size(); i++) {
						float left;
						float top;
						LayerItem imagePuzzle = imagePuzzlePieces.get(i);
						BitmapFactory.Options option = new BitmapFactory.Options();
						// This second, bounds-only decode gives the image's raw width. The width
						// of the full decode is compared against it below.
						option.inJustDecodeBounds = true;
						try {
							if (mType == 0) {
								InputStream in = mContext.getAssets().open(
										mFilePath + imagePuzzle.getSrcPath());
								try {
									mDecorateBitmap[i] = BitmapFactory
											.decodeStream(in);
								} finally {
									in.close();
								}
								in = mContext.getAssets().open(
										mFilePath + imagePuzzle.getSrcPath());
								try {
									BitmapFactory.decodeStream(in, null, option);
								} finally {
									in.close();
								}
							} else {
								mDecorateBitmap[i] = BitmapFactory
										.decodeFile(mFilePath
												+ imagePuzzle.getSrcPath());
								BitmapFactory.decodeFile(mFilePath
										+ imagePuzzle.getSrcPath(), option);
							}

						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							System.gc();
						}

						if (mDecorateBitmap[i] != null) {
							// This is the ratio of raw width to decoded width. When the two are
							// equal the factor is 1, so the sticker is scaled by mScale alone.
							float densityScale = option.outWidth
									/ mDecorateBitmap[i].getWidth();
							left = imagePuzzle.getLeft() * mScale;
							top = imagePuzzle.getTop() * mScale;

							mCompressDecorateBitmap[i] = BitmapHelper
									.scaleWithXY(mDecorateBitmap[i], mScale
											* densityScale);
							// scaleWithXY may hand back the same bitmap. The source is recycled
							// only when a separate scaled copy exists.
							if (mDecorateBitmap[i] != mCompressDecorateBitmap[i]) {
								mDecorateBitmap[i].recycle();
							}
							if (mCompressDecorateBitmap[i] != null) {
								PaperImageView view = new PaperImageView(
										mContext, left, top,
										mCompressDecorateBitmap[i]);
								addView(view);
							}
						}
					}
				}

				// 设置拍纸条的文字内容
				recycleAllPaperTextViewBitmap();
				List<TextItem> textList = template.getTextList();
				if (textList != null) {
					for (int i = 0; i < textList.size(); i++) {
						TextItem textItem = textList.get(i);
						// Only text items that carry a watermark list get a view. init runs after
						// addView, once the view is attached to this layout.
						if (textItem.getWatermarkList() != null) {
							PaperTextView view = new PaperTextView(mActivity,
									textItem);
							addView(view);
							view.init();
						}
					}
				}

				// 设置父布局的背景色
				((View) (getParent())).setBackgroundResource(R.color.send_postcard_unselected);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the config file off the UI thread. onPostExecute then rebuilds the children on the UI
	 * thread.
	 */
	private class PuzzleAsyncTask extends AsyncTask<String, Void, Template> {
		@Override
		protected Template doInBackground(String... params) {
			Template tempTemplate = null;
			InputStream in = null;
			try {
				// If the main config cannot be opened or read, it falls back to the gb config,
				// which uses the other parser.
				if (mType == 0) {
					tempTemplate = XmlReadAndWrite
							.xmlAssetsPullPaser(in = mContext.getAssets().open(
									params[0] + configuration));
				} else {
					tempTemplate = XmlReadAndWrite
							.xmlAssetsPullPaser(in = new FileInputStream(params[0]
									+ configuration));
				}
			} catch (IOException e) {
				try {
					if (mType == 0) {
						tempTemplate = XmlReadAndWrite
								.xmlTemplatePullPaser(in = mContext.getAssets().open(
										params[0] + GBconfiguration));
					} else {
						tempTemplate = XmlReadAndWrite
								.xmlTemplatePullPaser(in = new FileInputStream(
										params[0] + GBconfiguration));
					}
				} catch (IOException e1) {
					// 两种配置文件都不存在时返回 null
				}
			} finally {
				// Closes the last stream that was assigned to in, whichever branch opened it.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			// Returns null when neither config can be read. onPostExecute then clears the children
			// and showTemplate does nothing.
			return tempTemplate;
		}

		@Override
		protected void onPostExecute(Template result) {
			super.onPostExecute(result);
			// Text view bitmaps are recycled first, because they are found through the children
			// and cannot be reached once removeAllViews has run.
			recycleAllPaperTextViewBitmap();
			removeAllViews();
			// The template is stored before layout runs, so getTemplate returns null after a load
			// that found no config.
			setTemplate(result);
			showTemplate(result);
		}

	}

	/**
	 * 释放图片资源
	 */
	public void freeBitmap() {
		// The fields are left set after recycling. The arrays are recycled through the
		// null-tolerant helper, and recycling a bitmap a second time does nothing.
		recycleBitmap(mPhotoBitmap);
		recycleBitmap(mCompressDecorateBitmap);
		recycleAllPaperTextViewBitmap();
		if (mBackgroundBitmap != null) {
			mBackgroundBitmap.recycle();
		}

	}

	private void recycleBitmap(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 释放所有的拍纸条图片资源
	 */
	private void recycleAllPaperTextViewBitmap() {
		// Recycles the bitmaps only. The text views stay attached until removeAllViews runs.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof PaperTextView) {
				PaperTextView paperTextView = (PaperTextView) view;
				Bitmap bitmap = paperTextView.getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
	}

	/**
	 * 获取模版配置信息
	 * 
	 * @return 模版配置信息
	 */
	public Template getTemplate() {
		return mTemplate;
	}

	/**
	 * 设置模版配置信息
	 * 
	 * @param template
	 *            模版配置信息
	 */
	public void setTemplate(Template template) {
		// Also called by the load task with each parsed result, which may be null.
		this.mTemplate = template;
	}

}
