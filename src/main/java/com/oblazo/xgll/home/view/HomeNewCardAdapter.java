/*
 * Builds the cards for the home-page gallery. createReflectedImages draws each image resource into
 * a card-sized bitmap, adds a flipped, fading copy of its lower half beneath it, and stores the
 * finished ImageView. getView then only hands back those prebuilt views. createReflectedImages
 * must run before the adapter is used, or getView returns null entries.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 新首页画廊的卡片适配器：每张卡片是一张图片加上它的倒影
 */
@SuppressWarnings("deprecation")
public class HomeNewCardAdapter extends BaseAdapter {

	/** 卡片宽高（dp） */
	private static final int CARD_WIDTH = 180;
	private static final int CARD_HEIGHT = 240;
	/** 图片与倒影之间的间隙（px） */
	private static final int REFLECTION_GAP = 4;

	private Context mContext;
	private Integer[] mImageIds;
	/** 做好倒影的卡片，与mImageIds一一对应 */
	private ImageView[] mImages;

	public HomeNewCardAdapter(Context context, Integer[] imageIds) {
		this.mContext = context;
		this.mImageIds = imageIds;
		// A null imageIds throws here; the views array starts all null until createReflectedImages
		// fills it.
		this.mImages = new ImageView[imageIds.length];
	}

	/**
	 * 为每张图片生成带倒影的卡片：下方接上图片下半部分的镜像，并由半透明渐变到透明
	 */
	public boolean createReflectedImages() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// At density 2 a card is 360×480 px, so the reflection is 240 px and the finished bitmap
		// is 720 px tall.
		int width = (int) (CARD_WIDTH * density);
		int height = (int) (CARD_HEIGHT * density);
		for (int i = 0; i < mImageIds.length; i++) {
			// 先把图片（位图或形状都可）画成卡片大小的位图
			Bitmap original = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Drawable drawable = mContext.getResources().getDrawable(mImageIds[i]);
			drawable.setBounds(0, 0, width, height);
			// Drawing through the Drawable scales any source, bitmap or shape, to exactly the card
			// size.
			drawable.draw(new Canvas(original));

			Matrix matrix = new Matrix();
			// Flipping Y mirrors the lower half, so the row nearest the image's bottom edge sits
			// right under it.
			matrix.preScale(1, -1);
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
			Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			// A default Paint is opaque black, so this strip is a dark gap between the image and
			// its reflection.
			canvas.drawRect(0, height, width, height + REFLECTION_GAP, new Paint());
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
			// 倒影由半透明渐变为全透明
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight() + REFLECTION_GAP,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			// DST_IN keeps the pixels already drawn and multiplies their alpha by the gradient, so
			// the reflection fades from alpha 0x70 to fully clear without being repainted.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight() + REFLECTION_GAP, paint);
			// Both intermediate bitmaps are already copied into withReflection, so their memory is
			// freed at once.
			original.recycle();
			reflection.recycle();

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(withReflection);
			imageView.setLayoutParams(new Gallery.LayoutParams(width, height + height / 2));
			mImages[i] = imageView;
		}
		// Always returns true; a missing resource fails earlier with an exception instead.
		return true;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the resource ID, not the built view.
		return mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each position has its own prebuilt view with its own
		// bitmap.
		return mImages[position];
	}
}
