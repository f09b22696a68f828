/*
 * Backs a grid of goods categories. Each Kind is shown as a rounded icon, loaded from
 * XGLLConfig.FILE_ROOT plus its photo path, and its name. A tap records a "recommend_kind"
 * analytics event with the category id and name, then opens KindDetailActivity for that category.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.recomm.model.entity.Kind;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KindAdapter extends BaseAdapter {
	private Activity mActivity;
	
	private List<Kind> mList;

	public KindAdapter(Activity activity) {
		this.mActivity = activity;
		mList = new ArrayList<Kind>();
	}
	/**
	 * Replaces the whole list rather than appending to it, and keeps the caller's list by
	 * reference; a null list is ignored, so the current rows stay.
	 */
	public void addData(List<Kind> list) {
		if (list != null) {
			mList = list;
			notifyDataSetChanged();
		}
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
		// The position is used as the id, so ids do not follow a Kind across addData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when there is none to recycle; otherwise the holder in the tag
		// saves the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_kind, null);
			holder.mKindIcon = (RoundImageView) convertView.findViewById(R.id.iv_kind);
			holder.mKindName = (TextView) convertView.findViewById(R.id.tv_kindname);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Kind kind = mList.get(position);
		if (kind != null) {
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+kind.getPhtoto(), holder.mKindIcon, R.drawable.ic_kind);
			holder.mKindName.setText(""+kind.getGoodssortName());
			// A new listener is set on each bind with a non-null Kind, so a recycled row opens the
			// Kind now bound to it.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String> modelMap = new HashMap<String, String>();
					modelMap.put("goodssortId",
							kind.getGoodssortId()+"");
					modelMap.put("goodssortName",
							kind.getGoodssortName()+"");
					MobclickAgent.onEvent(mActivity, "recommend_kind", modelMap);
					KindDetailActivity.actionView(mActivity,kind.getGoodssortName(),kind.getGoodssortId());
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView mKindIcon; 
		TextView mKindName;
	}
}
