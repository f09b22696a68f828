/*
 * Shows a user's friend reminders as list rows with date, time and content, plus edit and delete
 * buttons. addRemind replaces the whole backing list, and the BaseAdapter callbacks read from it.
 * getView binds each row through a cached ViewHolder and formats the stored millisecond timestamp
 * with getData and getTime. Edit opens FriendRemindDetailActivity in edit mode. Delete removes the
 * reminder through FriendRemindModel, takes it out of the local list and refreshes.
 */
package com.oblazo.xgll.connect.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.connect.model.entity.FriendRemind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FriendRemindAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Backing list owned by the adapter; addRemind copies elements into it, so later changes to
	 * the caller's list are not seen here.
	 */
	private List<FriendRemind> mList;

	public FriendRemindAdapter(Activity activity) {
		this.mActivity = activity;
		mList = new ArrayList<FriendRemind>();
	}

	public void addRemind(List<FriendRemind> list) {
		// Clearing first means each call replaces the rows rather than appending; an empty list
		// leaves the view empty.
		mList.clear();
		mList.addAll(list);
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
		// The position doubles as the id, so ids shift after a row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its children; recycled rows reuse the holder stored
		// in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_friend_remind, null);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_remind_it_date);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_remind_it_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_remind_it_content);
			holder.mEdit = (ImageView) convertView.findViewById(R.id.iv_remind_it_edit);
			holder.mDelete = (ImageView) convertView.findViewById(R.id.iv_remind_it_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示数据
		final FriendRemind friendRemind = mList.get(position);
		holder.mDate.setText(getData(friendRemind.getDate()));
		holder.mTime.setText(getTime(friendRemind.getDate()));
		holder.mContent.setText(friendRemind.getContent());
		// 添加事件
		holder.mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 makes the detail screen load this reminder by its id instead of creating
				// a new one.
				FriendRemindDetailActivity.actionView(mActivity, friendRemind.getRemindId(), friendRemind.getUserId(), 1);
			}
		});
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendRemindModel.Instance(mActivity).deleteFriendRemind(friendRemind);
				// Removal is by object, not by the position the row was bound at.
				mList.remove(friendRemind);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView mDate;
		TextView mTime;
		TextView mContent;
		ImageView mEdit;
		ImageView mDelete;
	}

	/**
	 * Formats as yyyy-MM-dd in the default time zone. Calendar months are zero-based, so month < 9
	 * means a one-digit display month: month 2 gives "03", and day 7 gives "07".
	 */
	private String getData(long millions) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millions);
		int Year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String tempMonth = new StringBuilder().append(month + 1).toString();
		if (month < 9) {
			tempMonth = "0" + (month + 1);
		}
		String tempDay = new StringBuilder().append(day).toString();
		if (day < 10) {
			tempDay = "0" + day;
		}
		return new StringBuilder().append(Year).append("-").append(tempMonth).append("-").append(tempDay).toString();
	}

	/**
	 * Formats 24-hour HH:mm in the default time zone, e.g. hour 9 and minute 5 give "09:05", and
	 * hour 21 gives "21:05".
	 */
	private String getTime(long millions) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millions);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String tempHour = new StringBuilder().append(hour).toString();
		if (hour < 10) {
			tempHour = "0" + hour;
		}
		String tempMinute = new StringBuilder().append(minute).toString();
		if (minute < 10) {
			tempMinute = "0" + minute;
		}
		return new StringBuilder().append(tempHour).append(":").append(tempMinute).toString();
	}
}
