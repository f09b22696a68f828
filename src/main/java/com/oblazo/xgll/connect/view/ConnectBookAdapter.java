/*
 * Groups contacts into sections by the upper-case initial from StringMatcher.getFirstUpCase,
 * ordering the sections by the fixed A–Z then # list, and keeps a checked flag for each contact.
 * setData rebuilds mGroupArray, the array of sections that have contacts (mRealSections) and the
 * flattened list connect in section order. Check flags are keyed by index into connect; getItemId
 * computes that index from section and position, and getChkList maps the flags back to beans.
 * Every checkbox change reports the new checked count to the OnChkCountListener.
 */
package com.oblazo.xgll.connect.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.common.widget.pinnerListView.SectionedBaseAdapter;
import com.oblazo.xgll.common.widget.pinnerListView.StringMatcher;
import com.oblazo.xgll.connect.model.entity.ConnectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectBookAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private ArrayList<ConnectBean> connect;

    private HashMap<Long, Boolean> mCheckMap = new HashMap<Long, Boolean>();

    /**
     * getSections returns this fixed array and getPositionOfSection indexes it. The other section
     * methods index mRealSections, which holds only the letters that have contacts.
     */
    private String[] mSections = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#" };
    private String[] mRealSections;
    private Map<String, List<ConnectBean>> mGroupArray = new HashMap<String, List<ConnectBean>>();
    /**
     * Becomes true after the first non-empty setData and is never reset; until then
     * getSectionCount reports 0.
     */
    private boolean mIsSetData = false;
    private OnChkCountListener mCountListener;

    public ConnectBookAdapter(Context context, ArrayList<ConnectBean> connect) {
        mContext = context;
        // The adapter keeps its own list, so the clear in setData never empties the caller's list.
        this.connect = new ArrayList<ConnectBean>();
        setData(connect);
    }

    interface OnChkCountListener {
        void getChkCount(int list);
    }

    public OnChkCountListener getmCountListener() {
        return mCountListener;
    }

    public void setmCountListener(OnChkCountListener mCountListener) {
        this.mCountListener = mCountListener;
    }

    /**
     * Gives keys 0 to size-1 a false flag, one for each entry in connect.
     */
    private void initMap() {
        mCheckMap.clear();
        for (int i = 0; i < connect.size(); i++) {
            mCheckMap.put((long) i, false);
        }
    }

    /**
     * @param contact 必须是按字母排好序的
     */
    public void setData(List<ConnectBean> contact) {
        // Null beans are skipped. Within a group, beans keep their input order, so the caller
        // supplies an already sorted list.
        mRealSections = null;
        mGroupArray.clear();
        if (contact == null || contact.size() <= 0) {
        } else {
            mIsSetData = true;
            for (ConnectBean bean : contact) {
                if (bean == null) {
                    continue;
                }
                String s = StringMatcher.getFirstUpCase(bean.getContactName());
                checkAndPutContact(s, bean);
            }
        }
        // Example: with "Bob", "Amy" and "Ann", the groups are A[Amy, Ann] and B[Bob],
        // mRealSections becomes [A, B] and connect becomes [Amy, Ann, Bob].
        mRealSections = new String[mGroupArray.size()];
        int i = 0;
        connect.clear();
        for (String s : mSections) {
            if (mGroupArray.containsKey(s)) {
                mRealSections[i] = s;
                i++;
                connect.addAll(mGroupArray.get(s));
            }
        }
        // Every setData clears all selections, including the call made on each filter change.
        initMap();
    }

    private void checkAndPutContact(String key, ConnectBean bean) {
        if (mGroupArray.get(key) == null) {
            mGroupArray.put(key, new ArrayList<ConnectBean>());
        }
        mGroupArray.get(key).add(bean);
    }

    @Override
    public Object getItem(int section, int position) {
        if (position < 0
                || position >= mGroupArray.get(mRealSections[section]).size()) {
            return null;
        }
        return mGroupArray.get(mRealSections[section]).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // 返回position
        if (section == 0) {
            return position;
        }
        return getPositionForSection(section) + position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * Unlike getPositionForSection, this counts one header row for each present group before s,
     * giving a row in the pinned list rather than an index into connect.
     */
    public int getPositionOfSection(int s) {
        int count = 0;
        for (int i = 0; i < s; i++) {
            if (mGroupArray.get(mSections[i]) != null) {
                count += mGroupArray.get(mSections[i]).size() + 1;
            }
        }
        return count;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int count = 0;
        for (int i = 0; i < sectionIndex; i++) {
            if (mGroupArray.get(mRealSections[i]) != null) {
                count += mGroupArray.get(mRealSections[i]).size();
            }
        }
        return count;
    }

    @Override
    public int getSectionCount() {
        return mIsSetData ? mRealSections.length : 0;
    }

    @Override
    public int getCountForSection(int section) {

        // not every section has data
        if (mRealSections == null || mGroupArray.size() <= 0
                || mGroupArray.get(mRealSections[section]) == null) {
            return 0;
        }
        return mGroupArray.get(mRealSections[section]).size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView,
                            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.it_connect_book,
                    null);
            holder = new ViewHolder();
            holder.mHead = (RoundImageView) convertView
                    .findViewById(R.id.iv_item_connect_head);
            holder.mName = (TextView) convertView
                    .findViewById(R.id.iv_item_connect_name);
            holder.cb = (CheckBox) convertView
                    .findViewById(R.id.rb_connect_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is attached again on every bind because views are recycled, so it must
        // capture this bind's section and position. It is set before setChecked, so any state
        // change from setChecked writes back the same stored value.
        holder.cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        mCheckMap.put(
                                getItemId(section, position), isChecked);
                        // mCountListener must already be set when a box changes.
                        mCountListener.getChkCount(getChkList().size());
                    }
                });
        ConnectBean beanItem = mGroupArray.get(mRealSections[section])
                .get(position);
        holder.mName.setText(beanItem.getContactName());
        holder.cb.setChecked(mCheckMap.get(getItemId(section, position)));
        if (beanItem.getBp() != null) {
            holder.mHead.setImageBitmap(beanItem.getBp());
        } else {
            holder.mHead.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.home_head));
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.it_connect_head, null);
        TextView itemHead = (TextView) view.findViewById(R.id.tv_connect_head);
        itemHead.setText(mRealSections[section]);
        return view;
    }

    static class ViewHolder {
        /** 联系人头像 */
        RoundImageView mHead;
        /** 联系人名字 */
        TextView mName;
        /** 是否选中添加好友 */
        CheckBox cb;
    }

    /**
     * Walks the HashMap keys, so the result is not guaranteed to follow list order.
     */
    public ArrayList<ConnectBean> getChkList() {
        ArrayList<ConnectBean> list = new ArrayList<ConnectBean>();
        for (Long key : mCheckMap.keySet()) {
            if (mCheckMap.get(key)) {
                list.add(connect.get(key.intValue()));
            }
        }
        return list;
    }
}
