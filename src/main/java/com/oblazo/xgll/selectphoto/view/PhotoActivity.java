/*
 * Grid screen for picking photos from one folder. actionView stores the used count, photo list and
 * title in static fields before starting the activity, and initView reads them, so actionView must
 * run first. The adapter tracks the selection and toggles the preview and finish controls.
 * Finishing returns the chosen absolute paths and image ids as the "resutPath" and "imageId"
 * extras. A result from the detail screen is forwarded the same way.
 */
package com.oblazo.xgll.selectphoto.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.selectphoto.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mTitle;
	private TextView mCancel;
	private TextView mPreview;
	private TextView mSelectedNum;
	private TextView mFinish;
	private LinearLayout mOK;
	private GridView mGridView;
	private PhotoAdapter mAdapter;
	/**
	 * Static, so the values outlive the call and are shared by every instance; only actionView
	 * sets them.
	 */
	private static String mName;
	private static List<PhotoInfo> mList;
	private static int mNum;
	
	/**
	 * Request code for PhotoDetailActivity, used both by the preview button here and by the
	 * adapter when a cell is tapped.
	 */
	public static final int SELECT_PPHOTO_DETAIL_REQUEST_CODE = 4674;
	
	public static void actionView(Activity context,int num,List<PhotoInfo> list,String name,int requestCode)
	{
		mNum = num;
		mList = list;
		mName = name ;
		Intent intent = new Intent(context, PhotoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.ac_photo);
	
		findViewById(R.id.ll_back).setOnClickListener(this);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(mName);
		
		mCancel = (TextView) findViewById(R.id.textview);
		mCancel.setText(R.string.cancel);
		mCancel.setOnClickListener(this);
		
		mPreview = (TextView) findViewById(R.id.tv_preview);
		mPreview.setOnClickListener(this);
		// Preview starts disabled; the adapter enables it when the first photo is picked.
		mPreview.setClickable(false);
		
		mFinish = (TextView) findViewById(R.id.tv_finish);

		mSelectedNum = (TextView) findViewById(R.id.tv_num);
		
		mOK = (LinearLayout) findViewById(R.id.ll_finish);
		mOK.setOnClickListener(this);
		
		mGridView = (GridView) findViewById(R.id.gv_photo);
		
		mAdapter = new PhotoAdapter(this,mList,mNum,mPreview,mFinish,mSelectedNum,mOK);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// State 0 is the idle state: image loading pauses while the grid scrolls and
				// resumes once it stops.
				if(scrollState ==0)
				{
					ImageLoad.resume();
				}else 
				{
					ImageLoad.pause();
				}
			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		
	}

	@Override
	protected void initAction()
	{
	}

	@Override
	protected void removeActions()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ll_back:
				onBackPressed();
				break;
				
			case R.id.textview:
				// Cancel closes with RESULT_OK but no intent, so the caller gets no path or id
				// extras.
				setResult(RESULT_OK);
				finish();
				break;
				
			case R.id.tv_preview:
				// Preview opens the detail screen at index 0 over the selected photos only,
				// passing that list as both the full and the selected list, with
				// MAX_SELECT_PHOTO_NUM minus mNum as the remaining room.
				PhotoDetailActivity.actionView(this, 0, PhotoFolderActivity.MAX_SELECT_PHOTO_NUM - mNum, mAdapter.getSelectedPhoto(), mAdapter.getSelectedPhoto(),SELECT_PPHOTO_DETAIL_REQUEST_CODE);
				break;
			case R.id.ll_finish:
				//将选中的图片资源返回
				ArrayList<String> pathList = new ArrayList<String>();
				ArrayList<Integer> idList = new ArrayList<Integer>();
				List<PhotoInfo> selectedPhoto = mAdapter.getSelectedPhoto();
				// Paths and ids are added in the same loop, so index i in both lists refers to the
				// same photo.
				for(int i = 0;i < selectedPhoto.size(); i++)
				{
					pathList.add(selectedPhoto.get(i).getPath_absolute());
					idList.add(selectedPhoto.get(i).getImage_id());
				}
				Intent it = new Intent();
				it.putStringArrayListExtra("resutPath",  pathList);
				it.putIntegerArrayListExtra("imageId",idList);
				setResult(RESULT_OK, it);
				finish();
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any non-cancelled detail result forwards its extras when present, then this screen
		// finishes either way, so the choice goes straight back to the caller.
		if(resultCode != RESULT_CANCELED)
		{
			switch(requestCode)
			{
				case SELECT_PPHOTO_DETAIL_REQUEST_CODE:
					if(data != null)
					{
						ArrayList<String> pathList = data.getStringArrayListExtra("resutPath");
						ArrayList<Integer> idList = data.getIntegerArrayListExtra("imageId");
						Intent it = new Intent();
						it.putStringArrayListExtra("resutPath",  pathList);
						it.putIntegerArrayListExtra("imageId",idList);
						setResult(RESULT_OK, it);
					}
					
					finish();
					break;
			}
		}else
		{
			// On a cancelled detail screen, the grid and bottom bar are rebuilt from the current
			// selection size, with the same enable and disable rules the adapter applies on each
			// tap.
			mAdapter.notifyDataSetChanged();
			//刷新界面
			int size = mAdapter.getSelectedPhoto().size();
			if(size == 0)
			{
				mOK.setClickable(false);
				mPreview.setClickable(false);
				mSelectedNum.setVisibility(View.GONE);
				mFinish.setTextColor(getResources().getColor(R.color.shallow_green));
				mPreview.setTextColor(getResources().getColor(R.color.text_shallow_color));
			}else
			{
				mOK.setClickable(true);
				mPreview.setClickable(true);
				mSelectedNum.setVisibility(View.VISIBLE);
				mSelectedNum.setText(size+"");
				mFinish.setTextColor(getResources().getColor(R.color.green));
				mPreview.setTextColor(getResources().getColor(R.color.text_color));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The selected PhotoInfo objects come from the list given to actionView, so their choose
		// flags are cleared after leaving; otherwise they would still read as chosen.
		List<PhotoInfo> selectedPhoto = mAdapter.getSelectedPhoto();
		for(PhotoInfo info : selectedPhoto)
		{
			info.setChoose(false);
		}
	}
}
