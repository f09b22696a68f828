/*
 * Lists recorded short videos with thumbnail, name, length and recording time, plus one action
 * button whose role follows the edit flag set through setItemState. In edit mode the button
 * removes the list entry, deletes the file and deletes the record through VideoModel, and it
 * finishes the activity when none remain. Otherwise the button returns the video's path and length
 * to the caller with RESULT_OK. Tapping a row opens the video detail screen.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.Video;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShortVideoAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Video> mList;
	/**
	 * False by default, so rows start with the give-as-present action.
	 */
	private boolean mEdit;

	public ShortVideoAdapter(Activity activity, List<Video> list) {
		mActivity = activity;
		mList = list;
	}

	/**
	 * Redraws every row, so all buttons switch between delete and give-as-present together.
	 */
	public void setItemState(boolean edit) {
		mEdit = edit;
		notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Video video = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_short_video, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_photo.setBackgroundDrawable(video.getBitmap());
		holder.tv_name.setText(video.getName());
		int time = video.getLength();
		// The length is padded to two digits after a fixed "00:" prefix: 7 shows "00:07" and 25
		// shows "00:25". A negative value sets no text.
		if (time < 10 && time >= 0) {
			holder.tv_length.setText("00:0" + time);
		} else if (time >= 10) {
			holder.tv_length.setText("00:" + time);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// getTime is used as epoch milliseconds and formatted in the device's default time zone.
		Date date = new Date(video.getTime());
		holder.tv_time.setText(formatter.format(date));
		if (mEdit) {
			holder.tv_operate.setTextColor(mActivity.getResources().getColor(R.color.red));
			holder.tv_operate.setText(R.string.delete);
			holder.tv_operate.setBackgroundResource(R.drawable.red_frame_bg);
			holder.tv_operate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order of steps: the list entry goes first, then the file on disk, then the
					// stored record.
					mList.remove(position);
					File file = new File(video.getPath());
					file.delete();
					VideoModel.Instance(mActivity).deleteVideo(video);
					// When the list empties, the screen closes instead of redrawing an empty list.
					if (mList.size() == 0) {
						mActivity.finish();
					} else {
						notifyDataSetChanged();
					}
				}
			});
		} else {
			holder.tv_operate.setTextColor(mActivity.getResources().getColor(R.color.green));
			holder.tv_operate.setText(R.string.give_as_a_present);
			holder.tv_operate.setBackgroundResource(R.drawable.green_frame_small);
			holder.tv_operate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result carries the extras "path" and "length" for the calling activity
					// to read.
					Intent intent = new Intent();
					intent.putExtra("path", video.getPath());
					intent.putExtra("length", video.getLength());
					mActivity.setResult(Activity.RESULT_OK, intent);
					mActivity.finish();
				}
			});
		}
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDetailActivity.actionView(mActivity, video, 3507);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name, tv_time, tv_length, tv_operate;
	}
}
