/*
 * Shows a grid of packages for a good, with the good's name as title. actionView must be used to
 * open it: it puts the name and package list into static fields and starts the activity for a
 * result, and initView reads those fields to fill the title and the PackageAdapter grid. Only the
 * back control is handled, by finishing.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.GoodPackage;

import java.util.List;

public class ChoosePackageActivity extends BaseActivity implements
		View.OnClickListener {

	private GridView mGridView;

	/**
	 * Set by actionView before the activity starts; shared by every instance because it is static.
	 */
	private static List<GoodPackage> mPackage;

	private static String mGoodName;

	private PackageAdapter mAdapter;

	/**
	 * Stores the arguments first, because the new activity reads them from the static fields
	 * rather than from the intent.
	 */
	public static void actionView(Activity context, String goodName,
			List<GoodPackage> list, int requestCode) {

		mGoodName = goodName;

		mPackage = list;

		Intent intent = new Intent(context, ChoosePackageActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_choosepackage);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(mGoodName);
		mGridView = (GridView) findViewById(R.id.gv_choosepackage);
		mAdapter = new PackageAdapter(this, mPackage);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

}
