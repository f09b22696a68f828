/*
 * Startup screen built on BaseSplash: the background is the SplashModel photo if one is stored,
 * otherwise one of two bundled drawables at roughly even odds. redirectTo opens MainActivity with
 * tab index 0 and finishes, so back does not return here. The init hooks do nothing.
 */
package com.oblazo.xgll.main.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.oblazo.kernel.view.activity.BaseSplash;
import com.oblazo.xgll.R;
import com.oblazo.xgll.main.model.SplashModel;

public class Splash extends BaseSplash {

	@Override
	protected void initView() {}

	@Override
	protected void initAction() {}

	@Override
	protected void removeActions() {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setRootBackground(ImageView rootview) {
		Bitmap bitmap =SplashModel.Instance(this).selectNearSpashPhoto();
		if (bitmap == null) {
			// Math.random gives a value in [0, 1); above 0.5 picks splash, otherwise splash_other.
			double random = Math.random();
			if (random>0.5) {
				rootview.setBackgroundResource(R.drawable.splash);
			} else {
				rootview.setBackgroundResource(R.drawable.splash_other);
			}
		} else {
			rootview.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	
	@Override
	protected void redirectTo() {
		MainActivity.actionView(this, 0);
		finish();
	}
	
	@Override
	protected boolean firstsInstall() {
		return true;
	}
	
	@Override
	public boolean isUseTopBarColor() {
		return false;
	}
	
	@Override
	public boolean isSetTopPaddding() {
		return false;
	}
}
