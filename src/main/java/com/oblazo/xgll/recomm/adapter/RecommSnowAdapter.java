/*
 * Feeds a list view with travel-post cards built from RecommSnowEntity items. Each card shows a
 * cover photo, the author's avatar and name, a title and a collection count. Data arrives through
 * one of two addData overloads: one replaces the list, the other pages into it, and both notify
 * the view. In mode 1, the default, getCount caps the list at four rows, while other modes show
 * every item. Tapping a card copies the entity's fields into a TimePai and opens
 * TravelDetailActivity with it.
 */
package com.oblazo.xgll.recomm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.TravelDetailActivity;
import com.oblazo.xgll.recomm.model.entity.RecommSnowEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐
 */
public class RecommSnowAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Value from DisplayUtil.getScreenWidth; the cover, avatar and heart sizes are fractions of
	 * it.
	 */
	private int w;
	private List<RecommSnowEntity> items;
    /**
     * Mode 1 caps the visible rows at four; any other value shows the full list.
     */
    private int type=1;

	public RecommSnowAdapter(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		w = DisplayUtil.getScreenWidth(mContext);
	}

	private  int h;

	public RecommSnowAdapter(Context context, Activity activity,int type) {
		this.type=type;
		mContext = context;
		mActivity = activity;
		w = DisplayUtil.getScreenWidth(mContext);
	}

	/**
	 * Replaces the whole list; a null argument keeps the current contents but still notifies the
	 * view.
	 */
	public void addData(List<RecommSnowEntity> newItems) {
		if (newItems != null) {
			if (items == null) {
				items = new ArrayList<RecommSnowEntity>();
			}
			items.clear();
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	/**
	 * Paged variant: firstPage clears the list before appending, otherwise the new page goes after
	 * earlier ones.
	 */
	public void addData(List<RecommSnowEntity> newItems,boolean firstPage) {
		if (newItems != null) {
			if (items == null) {
				items = new ArrayList<RecommSnowEntity>();
			}
			if(firstPage)items.clear();
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// In mode 1, 7 items give a count of 4 and 3 items give 3; if no list has been set yet,
		// the count is 0.
		return items != null ? (type==1 && items.size()>4?4:items.size()) : 0;
	}

	public class ViewHolder {
		ImageView img;
		RoundImageView head;
		TextView name;
		TextView title;
		TextView love;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_recomm_snow,null);
			holder = new ViewHolder();

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.love = (TextView) convertView.findViewById(R.id.love);
			holder.head = (RoundImageView) convertView.findViewById(R.id.head);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			// The cover gets height w*0.45 (486 on a 1080-wide screen) with 1 passed as its width.
			// The avatar is a square of 6% of w (64) and the heart a square of 5% (54).
			DisplayUtil.setViewSize(1, holder.img, 1,(int)(w * 0.45));
			DisplayUtil.setViewSize(1, holder.head, (int)(w * 0.06), (int)(w * 0.06));
			DisplayUtil.setViewSize(1, holder.love, (int)(w*0.05), (int)(w*0.05));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first comma-separated photo becomes the cover, while the avatar path is used
		// whole; both are prefixed with XGLLConfig.FILE_ROOT.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT+items.get(position).getPhotos().split(",")[0],holder.img,0);
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT+items.get(position).getUserphoto(),holder.head,0);
		holder.title.setText(items.get(position).getTtpTitle());
		// An empty or null collection count is shown as 0.
		if(TextUtils.isEmpty(items.get(position).getCollectionCount())){
			holder.love.setText("0");
		}else{
			holder.love.setText(items.get(position).getCollectionCount());
		}
		holder.name.setText(items.get(position).getUsername());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The TimePai is built when the card is tapped. Create time and travel id are
				// parsed from strings at that point, so a non-numeric value throws on the tap, not
				// when the card is drawn.
				TimePai pai=new TimePai();
				pai.setUserPhoto(items.get(position).getUserphoto());
				pai.setUserName(items.get(position).getUsername());
				pai.setCityName(items.get(position).getCitysName());
				pai.setCreateTime(Long.parseLong(items.get(position).getCreateTime()));
				pai.setTravelId(Integer.parseInt(items.get(position).getTravelId()));
				pai.setTtpTitle(items.get(position).getTtpTitle());
				pai.setContent(items.get(position).getContent());
				pai.setPhotos(items.get(position).getPhotos());
				TravelDetailActivity.actionView(mActivity,pai);
			}
		});
		return convertView;
	}

}
