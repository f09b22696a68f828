/*
 * Backs a list of collected entries, each either a goods item (type "1") or a travel post (type
 * "2"). Pages of entities arrive through addData, which either appends to the shared list or
 * replaces it for the first page, then refreshes the list view. getView binds one entity per row
 * through a cached ViewHolder. Row sizes are fixed fractions of the screen width read once in the
 * constructor. Clicking a row opens the goods detail screen or the travel detail screen, depending
 * on the entity type.
 */
package com.oblazo.xgll.me.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.TravelDetailActivity;
import com.oblazo.xgll.me.model.entity.MyCollectionEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "CutPasteId" })
public class MyCollectionAdapter extends BaseAdapter {
    private Context       mContext;
    private List<MyCollectionEntity> items;
    private Activity       mActivity;
    // Screen width and height in pixels, read once at construction; the row image sizes are
    // fractions of w.
    private int w, h;

    public MyCollectionAdapter(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        w = DisplayUtil.getScreenWidth(mContext);
        h = DisplayUtil.getScreenHeight(mContext);
    }

    // The list is created on the first call, so getCount reports 0 before then. isFirstPage=true
    // clears the old rows before appending, which lets a refresh replace the list; otherwise pages
    // accumulate, e.g. 10 rows plus a page of 10 gives 20.
    public void addData(List<MyCollectionEntity> data, boolean isFirstPage) {
        if (items == null)
            items = new ArrayList<MyCollectionEntity>();
        if (isFirstPage) {
            items.clear();
        }
        items.addAll(data);
        this.notifyDataSetChanged();
    }
    
    public List<MyCollectionEntity> getItems(){
    	return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index rather than the entity; code that needs the entity reads it
        // through getItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final MyCollectionEntity bean = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.it_mycollection, null);
            holder = new ViewHolder();

            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.head);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.line);
            holder.tv_name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.time);
            holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv_des = (TextView) convertView.findViewById(R.id.des);
            holder.tv_goodName = (TextView) convertView.findViewById(R.id.good_title);
            holder.tv_goodPrice = (TextView) convertView.findViewById(R.id.good_price);
            holder.tv_goodSale = (TextView) convertView.findViewById(R.id.good_sale);

            // Sizes scale with the screen width. On a 1080 px wide screen the avatar is
            // (int)(0.08*1080)=86 px square, and the picture and its row are 216 px. A row width
            // of -1 is the framework's match-parent value.
            DisplayUtil.setViewSize(1, holder.iv_head, (int)(0.08 * w), (int)(0.08 * w));
            DisplayUtil.setViewSize(1, holder.llLayout, -1, (int)(0.2 * w));
            DisplayUtil.setViewSize(1, holder.iv_img, (int)(0.2 * w), (int)(0.2 * w));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled view may come from another
        // position; only the first row hides this layout.
        if (position == 0) {
            holder.linearLayout.setVisibility(View.GONE);
        } else {
            holder.linearLayout.setVisibility(View.VISIBLE);
        }
        
        // Photo fields may hold several comma-separated paths; only the first is shown, prefixed
        // with the configured file root.
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + bean.getUserphoto().split(",")[0], holder.iv_head, 0);
        holder.tv_name.setText(bean.getUserName());
        // Create time must be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise.
        holder.tv_time.setText(Timer.number2Str(Long.parseLong(bean.getCreateTime())));
        // Type "1" shows the goods title, price and sales; type "2" shows the title as a
        // description. Each branch sets visibility on all four toggled views, so a recycled row
        // drops the other type's layout.
        if(bean.getType().equals("1")){
	        holder.tv_goodName.setText(bean.getTravelTitle());
	        holder.tv_goodPrice.setText("商品价格： " + bean.getRetailPrice() + " 元");
	        holder.tv_goodSale.setText("月销量：" +bean.getSaleNum());
	        holder.tv_goodName.setVisibility(View.VISIBLE);
	        holder.tv_goodPrice.setVisibility(View.VISIBLE);
	        holder.tv_goodSale.setVisibility(View.VISIBLE);
	        holder.tv_des.setVisibility(View.GONE);
	        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + bean.getTravePhotos().split(",")[0], holder.iv_img, 0);
        } else if(bean.getType().equals("2")){
	        holder.tv_des.setText(bean.getTravelTitle());
	        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + bean.getTravePhotos().split(",")[0], holder.iv_img, 0);
	        holder.tv_goodName.setVisibility(View.GONE);
	        holder.tv_goodPrice.setVisibility(View.GONE);
	        holder.tv_goodSale.setVisibility(View.GONE);
	        holder.tv_des.setVisibility(View.VISIBLE);
        }
        
        // A new listener is attached on each bind, so a recycled view always opens the entity it
        // now shows, captured through the final bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getType().equals("1")){
                	GoodIntroduceActivity.actionView(mActivity, Integer.parseInt(bean.getResourcesId()));
                }
                else if(bean.getType().equals("2")){
                	// The travel detail screen takes a TimePai, so one is built from the
                	// collection entry; city and content are left empty because the entry carries
                	// neither.
                	TimePai mTimePai = new TimePai();
                	mTimePai.setUserPhoto(bean.getUserphoto());
                	mTimePai.setUserName(bean.getUserName());
                	mTimePai.setCityName("");
                	mTimePai.setCreateTime(Long.parseLong(bean.getCreateTime()));
                	mTimePai.setTravelId(Integer.parseInt(bean.getResourcesId()));
                	mTimePai.setTtpTitle(bean.getTravelTitle());
                	mTimePai.setContent("");
                	mTimePai.setPhotos(bean.getTravePhotos());
                	TravelDetailActivity.actionView(mActivity, mTimePai);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        RoundImageView     iv_head;
        LinearLayout linearLayout;
        TextView    tv_name;
        TextView    tv_time;
        ImageView   iv_img;
        TextView    tv_des;
        TextView    tv_goodName;
        TextView    tv_goodPrice;
        TextView    tv_goodSale;
        LinearLayout llLayout;
    }
}
