/*
 * Feeds a list view with goods rows in one of two modes picked at construction. Mode 1 shows
 * RecommGoodsEntity items set by the one-argument addData. Mode 2 shows Good items built up page
 * by page by the two-argument addData. getCount and getView branch on the same mode field, so data
 * must arrive through the overload that matches the mode, or the list stays empty. Each row is
 * inflated once, sized from the screen width, cached in a ViewHolder tag and rebound on reuse.
 * Tapping a row opens the goods detail screen, and in mode 1 the first row also shows a top
 * section whose link opens NearHotActivity.
 */
package com.oblazo.xgll.recomm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.recomm.model.entity.RecommGoodsEntity;
import com.oblazo.xgll.recomm.view.NearHotActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐
 */
public class RecommGoodsAdapter  extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	/**
	 * Value from DisplayUtil.getScreenWidth, read once per adapter; every row size in getView is a
	 * fraction of it.
	 */
	private int w;
    /**
     * Backing list for mode 2; it is created on the first non-null addData(list, isFirstPage) call
     * and then appended to across pages.
     */
    private List<Good> itemsGoods;
	/**
	 * Backing list for mode 1; addData(list) replaces its contents as a whole.
	 */
	private List<RecommGoodsEntity> items;

	public RecommGoodsAdapter(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		w = DisplayUtil.getScreenWidth(mContext);
	}
	
	private int h;
	/**
	 * Display mode: 1 reads items and 2 reads itemsGoods, while any other value makes getCount
	 * return 0. The two-argument constructor leaves it at 1.
	 */
	private int type=1;
	
	public RecommGoodsAdapter(Context context, Activity activity,int type) {
		mContext = context;
		mActivity = activity;
		this.type=type;
		w = DisplayUtil.getScreenWidth(mContext);
	}

	/**
	 * Replaces the mode-1 contents with the elements of newItems. A null argument keeps the
	 * current list but still notifies the view.
	 */
	public void addData(List<RecommGoodsEntity> newItems) {
		if (newItems != null) {
			if (items == null) {
				items = new ArrayList<RecommGoodsEntity>();
			}
			items.clear();
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of Good items, and isFirstPage true clears earlier pages first. For example,
	 * a page of 10 followed by another page of 10 gives 20 rows, while a new first page of 10
	 * resets the list to 10.
	 */
	public void addData(List<Good> newItems,boolean isFirstPage) {
		if (newItems != null) {
			if (itemsGoods == null) {
				itemsGoods = new ArrayList<Good>();
			}
			if(isFirstPage == true){
				itemsGoods.clear();
			}
			itemsGoods.addAll(newItems);
		}
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// The count follows the mode, so a mode-1 adapter ignores anything stored in itemsGoods,
		// and the reverse.
		if(type==1){
			return items != null ? items.size() : 0;
		}else if(type==2){
			return  itemsGoods != null ? itemsGoods.size() : 0;
		}
		return 0;
	}

	/**
	 * Holds the row's child views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class ViewHolder {
		TextView all;
		LinearLayout des_ll;
		TextView title;
		TextView price;
		TextView love;
		LinearLayout top;

		ImageView iv_love;
		TextView send;
		TextView line;
		ImageView img;
	}

	@Override
	public Object getItem(int position) {
		// Row data is read from the lists by position inside getView, so getItem and getItemId
		// return fixed values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and sized once; recycled rows keep both their holder and their
		// sizes.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_recomm_goods,
					null);
			holder = new ViewHolder();
            holder.top = (LinearLayout) convertView.findViewById(R.id.top);
			holder.all = (TextView) convertView.findViewById(R.id.goods_all);
			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.des_ll=(LinearLayout) convertView.findViewById(R.id.des_ll);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.iv_love = (ImageView) convertView.findViewById(R.id.iv_love);
			holder.love = (TextView) convertView.findViewById(R.id.love);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.send = (TextView) convertView.findViewById(R.id.send);
			holder.line = (TextView) convertView.findViewById(R.id.line);

			// On a 1080-wide screen the int casts give a 302 by 302 image, a 129-wide line, a
			// 43-square heart icon and a text block 302 high, which matches the image.
			DisplayUtil.setViewSize(1, holder.img, (int)(w * 0.28), (int)(w * 0.28));
			DisplayUtil.setViewSize(1, holder.line, (int)(w*0.12),0);
			DisplayUtil.setViewSize(1, holder.iv_love, (int)(w*0.04),(int)(w*0.04));
			DisplayUtil.setViewSize(1, holder.des_ll, ViewGroup.LayoutParams.MATCH_PARENT,(int)(w * 0.28));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is set on every bind, because a recycled row may come from position 0 with
		// the top section still showing.
		if(type==1){
			if(position==0){
				holder.top.setVisibility(View.VISIBLE);
			}else{
				holder.top.setVisibility(View.GONE);
			}
		}else if(type==2){
			holder.top.setVisibility(View.GONE);
		}
		if (type==1) {
			holder.title.setText(items.get(position).getGoodsName());
			// An empty or null collection count is shown as 0.
			if(TextUtils.isEmpty(items.get(position).getCollectionCount())){
				holder.love.setText("0");
			}else{
				holder.love.setText(items.get(position).getCollectionCount());
			}
			holder.price.setText(items.get(position).getDiscountPrice());

			holder.all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NearHotActivity.actionView(mActivity);
				}
			});

			// Only the first entry of the comma-separated picture list is loaded, prefixed with
			// XGLLConfig.FILE_ROOT.
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+items.get(position).getPictures().split(",")[0],holder.img,0);
			// The listener is replaced on every bind; the final position means a tap opens the
			// item this row last showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In mode 1 the goods id is a string and is parsed to int when the row is
					// tapped, not when it is bound.
					GoodIntroduceActivity.actionView(mActivity, Integer.parseInt(items.get(position).getGoodsId()));
				}
			});
		}else if(type==2){
			holder.title.setText(itemsGoods.get(position).getGoodsName());
			// Concatenating with an empty string turns the count and price into text for setText.
			holder.love.setText(itemsGoods.get(position).getCollNum()+"");
			holder.price.setText(itemsGoods.get(position).getDiscountPrice()+"");

			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+itemsGoods.get(position).getPictures().split(",")[0],holder.img,0);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodIntroduceActivity.actionView(mActivity,itemsGoods.get(position).getGoodsId());
				}
			});
		}
		return convertView;
	}


}
