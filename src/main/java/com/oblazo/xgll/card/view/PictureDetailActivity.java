/*
 * Shows a pager over a list of Picture records that actionView hands in through static fields,
 * with the current index, total and name. The type picks the extra controls: type 1 can delete,
 * types other than 2 wire the top-right text view as a use button, and type 2 only browses. Using
 * a picture returns one segment of its comma-separated photo string as "resutPath". For type 0, a
 * picture with no stored record is first downloaded through the "picture_download" action; the
 * PictureDownloadEvent that comes back on the EventBus stores the picture and then uses it.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.PictureOnlineDownloadAction;
import com.oblazo.xgll.card.model.PictureModel;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.selectphoto.util.ExtendedViewPager;

import java.util.List;

/**
 * 图片详情页
 */
@SuppressLint("NewApi")
public class PictureDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so actionView must run before the activity starts; the list is the caller's own
	 * object, and deletions here remove from it.
	 */
	private static List<Picture> mPhotoList;
	
	private static int mPosition;
	
	private static int mType;
	
	private ExtendedViewPager mPager;
	private PictureDetailAdapter mAdapter;
	
	protected EventBus mBus = EventBus.getDefault();
	private TextView mIndexTextView;
	/**
	 * 当前页码
	 */
	private int mCurrentPage;
	
	private ImageView mRight;
	private ImageView mLeft;
	private ImageView mDelete;
	private TextView mTitle;
	private TextView mUse;
	
	private TextView mPictureCount;
	
	private Picture mDownloadPicture;
	/**
	 * 查看大图
	 * @param activity
	 * @param photoList
	 * @param position
	 * @param type
	 * @param requestCode
	 */
	public static void actionView(Activity activity, List<Picture> photoList, int position, int type, int requestCode) {
		mPhotoList = photoList;
		mPosition = position;
		mType = type;
		LogUtils.e("type=="+type);
		
		Intent intent = new Intent(activity, PictureDetailActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void initView() {
		mBus.register(this);
		setContentView(R.layout.ac_picture_detail);
		findViewById(R.id.ll_back).setOnClickListener(this);
		
		mTitle = (TextView)findViewById(R.id.tv_title);
		if(mType != 2){
			//大图右上角提交
			mUse = (TextView)findViewById(R.id.textview);
			mUse.setText(R.string.use);
			mUse.setOnClickListener(this);
		}
		
		mLeft = (ImageView)findViewById(R.id.iv_left);
		mLeft.setOnClickListener(this);
		mRight = (ImageView)findViewById(R.id.iv_right);
		mRight.setOnClickListener(this);
		mDelete = (ImageView)findViewById(R.id.iv_delete);
		if(mType == 1){
			mDelete.setVisibility(View.VISIBLE);
			mDelete.setOnClickListener(this);
		}else{
			mDelete.setVisibility(View.GONE);
		}
		
		mIndexTextView = (TextView) findViewById(R.id.tv_index);
		mPictureCount = (TextView)findViewById(R.id.tv_count);
		if (0 == mType) {
			TextView textView = (TextView) findViewById(R.id.textview);
			textView.setOnClickListener(this);
			textView.setText("应用");
			textView.setVisibility(View.VISIBLE);
		}
		
		// Runs before the pager exists, only to set mCurrentPage and the labels; the pager is
		// moved to that page at the end of initView. E.g. with 5 pictures, position 2 shows "3"
		// and "5".
		updatePhoto(mPosition);
		
		mPager = (ExtendedViewPager) findViewById(R.id.vp_main);
		mAdapter = new PictureDetailAdapter(this, mPhotoList, mType);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePhoto(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		mPager.setCurrentItem(mCurrentPage);
	}
	
	private void updatePhoto(int position){
		if(position != mPhotoList.size()){
			mCurrentPage = position;
			mIndexTextView.setText(mCurrentPage + 1 + "");
			
			mTitle.setText(mPhotoList.get(mCurrentPage).getTpsName());
			mPictureCount.setText(mPhotoList.size()+"");
		}
	}

	@Override
	protected void initAction() {
		addAction("picture_download", new PictureOnlineDownloadAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("picture_download");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
	
	/**
	 * 使用图片
	 * @param path
	 */
	private void usePicture(String path){
		String picturePath = getPicturePath(path);
		Intent it = new Intent();
		// Same extra key that PhotoFragment reads for a more-photo result.
		it.putExtra("resutPath", picturePath);
		setResult(RESULT_OK, it);
		finish();
	}
	
	/**
	 * 获取图片路径
	 * @param path
	 * @return
	 */
	private String getPicturePath(String path){
		LogUtils.e("path=="+path);
		// split drops trailing empty strings, so "a,b," gives two parts and returns "b", "a,b,c"
		// returns "c", and "a" returns "a".
		String[] photos = path.split(",");
		LogUtils.e("photos.length=="+photos.length);
		String s;
		if(photos.length > 2){
			s = photos[2];
		}else if(photos.length > 1){
			s = photos[1];
		}else{
			s = photos[0];
		}
		LogUtils.e("path=="+s);
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			PictureDetailActivity.this.onBackPressed();
			break;
		case R.id.textview:
			String pathh = mPhotoList.get(mCurrentPage).getPhtotos();
			// 在线图片未下载过时先下载(存入我的图片)，下载完成后在 PictureDownloadEvent 中使用
			if (mType == 0 && PictureModel.Instance(this).selectPictureFromPhtotos(pathh) == null) {
				// Remembers which picture is downloading, so the result applies to it even if the
				// page changes meanwhile.
				mDownloadPicture = mPhotoList.get(mCurrentPage);
				doAction("picture_download", getPicturePath(pathh));
				break;
			}
			usePicture(pathh);
			
			break;
			
		case R.id.iv_left:
			if(mCurrentPage == 0){
				Toast.makeText(this, R.string.is_first_picture, Toast.LENGTH_SHORT).show(); 
				return;
			}
			mCurrentPage --;
			// setCurrentItem triggers onPageSelected, which refreshes the labels through
			// updatePhoto.
			mPager.setCurrentItem(mCurrentPage);
			break;
		case R.id.iv_right:
			if(mCurrentPage == mPhotoList.size() - 1){
				Toast.makeText(this, R.string.is_last_picture, Toast.LENGTH_SHORT).show(); 
				return;
			}
			mCurrentPage ++;
			mPager.setCurrentItem(mCurrentPage);
			break;

		case R.id.iv_delete:
			PictureModel.Instance(this).deletePicture(mPhotoList.get(mCurrentPage));
			// Removing from the static list also removes the picture from the caller's list.
			mPhotoList.remove(mCurrentPage);
			if(mPhotoList.size() == 0){
				finish();
			}else{
				mAdapter.destroyItem(mPager, mCurrentPage, null);
				// Deleting the last of 3 pictures leaves index 2 with size 2, so updatePhoto skips
				// it and the labels keep their old values.
				updatePhoto(mCurrentPage);
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 图片下载事件
	 * @param event
	 */
	public void onEventMainThread(PictureDownloadEvent event) {
		switch (event.state) {
		case PictureDownloadEvent.DownloadOk:	
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// Falls back to the current page when no download target was remembered.
			Picture picture = mDownloadPicture != null ? mDownloadPicture : mPhotoList.get(mCurrentPage);
			// Stores the downloaded path on the picture, records it in the model, then returns it
			// like a normal use.
			picture.setPhtotoPath(event.path);
			PictureModel.Instance(this).addPicture(picture);
			usePicture(picture.getPhtotos());
			break;

		case PictureDownloadEvent.DownloadError:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
