package com.oblazo.xgll.selectphoto.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.selectphoto.entity.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按文件夹列出手机里的图片，点开一个文件夹进入 PhotoActivity 选图。
 * PhotoActivity 的结果("resutPath"、"imageId")原样交回给调用者。
 */
public class PhotoFolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/** 本次最多可选图片数量，由 actionView 设定 */
	public static int MAX_SELECT_PHOTO_NUM = 9;

	private static final String NUM_KEY = "selected_num";
	private static final int SELECT_PHOTO_REQUEST_CODE = 4673;

	/** 调用者那里已选的图片数量 */
	private int mNum;
	private List<String> mFolderNames = new ArrayList<String>();
	private List<List<PhotoInfo>> mFolders = new ArrayList<List<PhotoInfo>>();

	/**
	 * @param num 已选图片数量
	 * @param maxNum 最多可选图片数量
	 */
	public static void actionView(Activity context, int num, int requestCode, int maxNum)
	{
		MAX_SELECT_PHOTO_NUM = maxNum;
		context.startActivityForResult(newIntent(context, num), requestCode);
	}

	/** 从 Fragment 打开，结果回到该 Fragment 的 onActivityResult */
	public static void actionView(Fragment fragment, int num, int requestCode, int maxNum)
	{
		MAX_SELECT_PHOTO_NUM = maxNum;
		fragment.startActivityForResult(newIntent(fragment.getActivity(), num), requestCode);
	}

	private static Intent newIntent(Context context, int num)
	{
		Intent intent = new Intent(context, PhotoFolderActivity.class);
		intent.putExtra(NUM_KEY, num);
		return intent;
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.ac_photofolder);
		mNum = getIntent().getIntExtra(NUM_KEY, 0);

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("相册");
		TextView cancel = (TextView) findViewById(R.id.textview);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(this);

		loadFolders();
		ListView listView = (ListView) findViewById(R.id.lv_folder);
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(this);
	}

	/** 从媒体库读出全部图片，按所在文件夹分组，最新的在前 */
	private void loadFolders()
	{
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null)
			return;
		Map<String, List<PhotoInfo>> folders = new LinkedHashMap<String, List<PhotoInfo>>();
		try
		{
			while (cursor.moveToNext())
			{
				int id = cursor.getInt(0);
				String path = cursor.getString(1);
				if (path == null || !new File(path).exists())
					continue;
				String name = cursor.getString(2);
				if (name == null)
					name = new File(path).getParentFile().getName();
				List<PhotoInfo> list = folders.get(name);
				if (list == null)
				{
					list = new ArrayList<PhotoInfo>();
					folders.put(name, list);
				}
				list.add(new PhotoInfo(id, path));
			}
		} finally
		{
			cursor.close();
		}
		for (Map.Entry<String, List<PhotoInfo>> entry : folders.entrySet())
		{
			mFolderNames.add(entry.getKey());
			mFolders.add(entry.getValue());
		}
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
		switch (v.getId())
		{
			case R.id.ll_back:
			case R.id.textview:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		PhotoActivity.actionView(this, mNum, mFolders.get(position), mFolderNames.get(position),
				SELECT_PHOTO_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 选图页返回取消时留在相册列表，否则把它的结果交回调用者
		if (requestCode == SELECT_PHOTO_REQUEST_CODE && resultCode != RESULT_CANCELED)
		{
			setResult(resultCode, data);
			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class FolderAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mFolders.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mFolders.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(PhotoFolderActivity.this).inflate(R.layout.it_photofolder, parent, false);
			List<PhotoInfo> list = mFolders.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(mFolderNames.get(position));
			((TextView) convertView.findViewById(R.id.tv_count)).setText("(" + list.size() + ")");
			ImageLoad.disPlay("file://" + list.get(0).getPath_absolute(),
					(ImageView) convertView.findViewById(R.id.iv_cover), R.drawable.ic_empty_photo,
					R.drawable.ic_empty_photo);
			return convertView;
		}
	}
}
