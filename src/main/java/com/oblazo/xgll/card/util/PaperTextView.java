/*
 * Shows the image of one watermark style of a TextItem, positioned and scaled for its parent
 * PuzzleRelativeLayout. A tap opens a dialog listing all of the item's watermark texts, and
 * picking one reloads and redraws the image. init must be called after the view is attached to a
 * PuzzleRelativeLayout, because it reads that parent's type, file path and scale. generateTextView
 * uses those values to load the bitmap and to correct its size against the file's real dimensions.
 */
package com.oblazo.xgll.card.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.bitmap.BitmapHelper;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.TextItem;
import com.oblazo.xgll.card.model.entity.Watermark;

import java.io.InputStream;
import java.util.List;

public class PaperTextView extends View {
	private Context mContext;
	private PuzzleRelativeLayout mPuzzleRelativeLayout;
	private Bitmap mBitmap;
	private TextItem mTextItem;
	private List<Watermark> mWatermarkList;
	private float mLeft;
	private float mTop;
	private int mType;
	private String mFilePath;
	private Dialog mWatermarkDialog;
	private float mDownX;
	private float mDownY;
	/**
	 * Stays at 1 until init copies the parent's scale.
	 */
	private float mScale = 1f;

	public PaperTextView(Context context, TextItem textItem) {
		super(context);
		mContext = context;
		mTextItem = textItem;
		mWatermarkList = mTextItem.getWatermarkList();
	}

	public void init() {
		// The cast requires the parent to be a PuzzleRelativeLayout; before the view is attached,
		// getParent returns null and the next line fails.
		mPuzzleRelativeLayout = (PuzzleRelativeLayout) getParent();
		mType = mPuzzleRelativeLayout.getType();
		mFilePath = mPuzzleRelativeLayout.getFilePath();
		mScale = mPuzzleRelativeLayout.getScale();
		// The first watermark is shown by default; an empty list makes get(0) throw.
		generateTextView(0);
		invalidate();
	}

	private void generateTextView(int position) {
		if (mWatermarkList != null) {
			Watermark watermark = mWatermarkList.get(position);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the decodes below fill only outWidth and outHeight and
			// return no pixels.
			option.inJustDecodeBounds = true;
			Bitmap tempBitmap = null;
			try {
				// type 0 loads from assets, otherwise from the file system
				if (mType == 0) {
					tempBitmap = ImageLoad.getBitmapByPath("assets://"
							+ mFilePath + watermark.getSrcPath());
					// The asset is opened a second time only to read its original dimensions, and
					// the finally block closes the stream even if that decode fails.
					InputStream assetStream = mContext.getAssets().open(mFilePath + watermark.getSrcPath());
					try {
						BitmapFactory.decodeStream(assetStream, null, option);
					} finally {
						assetStream.close();
					}
				} else {
					tempBitmap = ImageLoad.getBitmapByPath("file://"+mFilePath + watermark.getSrcPath());
					BitmapFactory.decodeFile(mFilePath+ watermark.getSrcPath(), option);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				error.printStackTrace();
				System.gc();
			}
			if (tempBitmap != null) {
				// Ratio of the file's real width to the loaded width, which corrects for any size
				// change during loading. For example, 800 real and 400 loaded give 2.0; with
				// mScale 0.5 the final factor is 1.0, so the bitmap stays 400 wide.
				float photoScale = (float) option.outWidth / tempBitmap.getWidth() ;
				mLeft = mTextItem.getLeft() * mScale;
				mTop = mTextItem.getTop() * mScale;
				// The old bitmap is recycled only once a replacement has loaded.
				if(mBitmap != null){
                    mBitmap.recycle();
				}
                mBitmap = BitmapHelper.scaleWithXY(tempBitmap, mScale * photoScale);
				// The temporary bitmap is recycled only when the helper returned a different
				// object, so the bitmap now being shown is never recycled.
				if(tempBitmap != mBitmap){
                    tempBitmap.recycle();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// Sizes the view to the bitmap at the scaled TextItem position on every draw.
			layout((int) mLeft, (int) mTop, (int) mLeft + mBitmap.getWidth(),
					(int) mTop + mBitmap.getHeight());
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action is not masked, so multi-finger pointer events match neither case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float deltalX = event.getX() - mDownX;
			float deltalY = event.getY() - mDownY;
			// A tap is movement of at most 2 px on both axes; moving by (1.5, -2) counts as a tap,
			// but moving by (3, 0) does not.
			if (Math.abs(deltalX) <= 2 && Math.abs(deltalY) <= 2) {
				showWatermarkDialog();
			}
			break;
		}
		return true;
	}

	/**
	 * 显示选择水印样式的Dialog
	 */
	private void showWatermarkDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.di_set_remind_state, null);
		ListView mStateListView = (ListView) view.findViewById(R.id.lv_state);
		WatermarkAdapter adapter = new WatermarkAdapter(mContext,
				mTextItem.getWatermarkList());
		mStateListView.setAdapter(adapter);
		// A new dialog is built on each tap, and the field keeps the latest one so a row click can
		// cancel it.
		mWatermarkDialog = new Dialog(mContext, R.style.dialog);
		mWatermarkDialog.setContentView(view);
		mWatermarkDialog.show();
	}
	
	/**
	 * 选择样式的Dialog，显示的item的样式
	 *
	 */
	private class WatermarkAdapter extends BaseAdapter {

		private Context mContext;
		private List<Watermark> mList;
		
		public WatermarkAdapter(Context context, List<Watermark> list){
			mContext = context;
			mList = list;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Watermark watermark = mList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.it_set_text_watermark, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
			textView.setText(watermark.getText());
			// The listener is rebound every time getView is called, so a reused row captures its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chosen position indexes the watermark list, reloads the image, redraws
					// it and closes the dialog.
					generateTextView(position);
					invalidate();
					mWatermarkDialog.cancel();
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Replaces the bitmap without recycling the old one and without changing the drawing position.
	 */
	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
}
