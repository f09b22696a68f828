/*
 * Groups contacts into alphabetical sections for a sectioned list view with headers. setData
 * buckets each contact under the upper-case first letter of its display name, a remark if present,
 * else the contact name, else a placeholder. It then builds mRealSections, holding only the
 * letters that have contacts, in A–Z then "#" order. Section indexes from the list map through
 * mRealSections to buckets. The row whose registId equals mRegisterId shows a reminder marker.
 */
package com.oblazo.xgll.connect.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.common.widget.pinnerListView.SectionedBaseAdapter;
import com.oblazo.xgll.common.widget.pinnerListView.StringMatcher;
import com.oblazo.xgll.connect.model.entity.ConnectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectAdapter extends SectionedBaseAdapter {

	private Context mContext;
	/**
	 * The fixed index order; getSections exposes this full list, while section numbers used by the
	 * list refer to mRealSections.
	 */
	private String[] mSections = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Map<String, List<ConnectBean>> mGroupArray = new HashMap<String, List<ConnectBean>>();
	private String[] mRealSections;
	private boolean mIsSetData = false;
	private int mRegisterId = -1;

	public ConnectAdapter(Context context, List<ConnectBean> contact) {
		this.mContext = context;
		setData(contact);
	}

	/**
	 * Indexes the full mSections alphabet and counts one header plus the items for each non-empty
	 * letter before s; e.g. A with 2 and C with 3 gives s=3 (D) → (2+1)+(3+1)=7.
	 */
	public int getPositionOfSection(int s) {
		int position = 0;
		for (int i = 0; i < s; i++) {
			if (mGroupArray.get(mSections[i]) != null) {
				position += mGroupArray.get(mSections[i]).size() + 1;
			}
		}
		return position;
	}

	public void setData(List<ConnectBean> contact) {
		// Both structures are reset so a second call replaces the old grouping rather than merging
		// with it.
		mRealSections = null;
		mGroupArray.clear();
		if (contact != null && contact.size() > 0) {
			mIsSetData = true;
			for (ConnectBean bean : contact) {
				if (bean != null) {
					// The bucket key comes from StringMatcher.getFirstUpCase on the same display
					// name that getItemView shows.
					String s = StringMatcher.getFirstUpCase(checkName(bean.getContactName(), bean.getRemark()));
					checkAndPutContact(s, bean);
				}

			}
		}
		// Walking mSections instead of the map keeps sections in alphabetical order whatever order
		// the input list or HashMap has.
		mRealSections = new String[mGroupArray.size()];
		int i = 0;
		for (String str : mSections) {
			if (mGroupArray.containsKey(str)) {
				mRealSections[i] = str;
				i++;
			}
		}
	}

	private void checkAndPutContact(String key, ConnectBean bean) {
		if (mGroupArray.get(key) == null) {
			mGroupArray.put(key, new ArrayList<ConnectBean>());
		}
		mGroupArray.get(key).add(bean);
	}

	@Override
	public Object getItem(int section, int position) {
		// Returns null for an out-of-range position instead of throwing.
		return position >= 0 && position < mGroupArray.get(mRealSections[section]).size() ? mGroupArray
				.get(mRealSections[section]).get(position) : null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Flat item index that ignores headers; e.g. A with 2 and C with 3 gives section 1,
		// position 0 → 2.
		if (section == 0) {
			return position;
		} else {
			return getPositionForSection(section) + position;
		}

	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/**
	 * Unlike getPositionOfSection, this indexes mRealSections and counts items only, with no
	 * header rows.
	 */
	@Override
	public int getPositionForSection(int i) {
		int position = 0;
		for (int j = 0; j < i; j++) {
			if (mGroupArray.get(mRealSections[j]) != null)
				position += mGroupArray.get(mRealSections[j]).size();
		}
		return position;
	}

	@Override
	public int getSectionCount() {
		// Reports zero sections until a non-empty list has been given.
		return mIsSetData ? mRealSections.length : 0;
	}

	@Override
	public int getCountForSection(int i) {
		return mRealSections != null && mGroupArray.size() > 0 && mGroupArray.get(mRealSections[i]) != null ? mGroupArray
				.get(mRealSections[i]).size() : 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_connect, null);
			holder = new ViewHolder();
			holder.mHead = (RoundImageView) convertView.findViewById(R.id.iv_item_connect_head);
			holder.mName = (TextView) convertView.findViewById(R.id.iv_item_connect_name);
			holder.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Assumes section and position are in range.
		ConnectBean beanItem = (ConnectBean) mGroupArray.get(mRealSections[section]).get(position);
		// mRegisterId starts at -1, so no marker shows until setRegisterId is called with a
		// contact's registId.
		if (mRegisterId == beanItem.getRegistId()) {
			holder.tv_remind.setVisibility(View.VISIBLE);
		} else {
			holder.tv_remind.setVisibility(View.GONE);
		}
		holder.mName.setText(checkName(beanItem.getContactName(), beanItem.getRemark()));
		// The photo path is relative and is prefixed with XGLLConfig.FILE_ROOT; home_head is the
		// fallback image.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + beanItem.getPhoto(), holder.mHead, R.drawable.home_head);
		return convertView;
	}

	/**
	 * Priority is remark, then contact name, then a fixed placeholder, so the result is never
	 * empty.
	 */
	private String checkName(String contactName, String remarkName) {
		String name = remarkName;
		if (Strings.isEmpty(name)) {
			if (!Strings.isEmpty(contactName)) {
				name = contactName;
			} else {
				name = "未知";
			}
		}
		return name;
	}

	static class ViewHolder {
		RoundImageView mHead;
		TextView mName;
		TextView tv_remind;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		// A new header view is inflated on every call; convertView is not reused.
		View layout = View.inflate(mContext, R.layout.it_connect_head, null);
		TextView itemHead = (TextView) layout.findViewById(R.id.tv_connect_head);
		itemHead.setText(mRealSections[section]);
		return layout;
	}

	/**
	 * Only stores the id; the marker changes when rows are next drawn.
	 */
	public void setRegisterId(int registerId) {
		mRegisterId = registerId;
	}
}
