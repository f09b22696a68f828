/*
 * Backs the gift record list with PostCard rows that GiftRecordActivity fills through addData.
 * Each row shows the sender's photo, the creation time and a from-sender line. A click on a row
 * opens RecordDetailActivity for that card's id. Rows alternate two background colors and reuse
 * recycled views through a ViewHolder.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能描述：我收到的卡片列表
 */
public class GiftRecordAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * Created empty in the constructor and afterwards only cleared or appended to by addData.
     */
    private List<PostCard> mList;
    private ImageLoader imgLoader;

    public GiftRecordAdapter(Activity context) {

        this.mContext = context;
        mList = new ArrayList<PostCard>();
        imgLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    
    /**
     * With isFirst true the list is cleared first, so a first page replaces every row; with false
     * the new cards go after the existing ones. Either way the list view is told to redraw.
     */
    public void addData(List<PostCard> list, boolean isFirst) {
        if (isFirst) {
            mList.clear();
        }
        
            mList.addAll(list);
       
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.it_giftrecord, null);
            vh = new ViewHolder();
            vh.ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
            vh.ivCardPic = (RoundImageView) convertView.findViewById(R.id.iv_person_photo);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_home_list_card_date);
            vh.tvFrom = (TextView) convertView.findViewById(R.id.tv_home_list_card_from);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflate, because a recycled row keeps its last color. For
        // example, position 0 gets home_postcard_item_bg and position 1 gets white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_postcard_item_bg));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
       
        // Final so the click listener below captures this row's card.
        final PostCard card = mList.get(position);
        // The stored photo path is prefixed with XGLLConfig.FILE_ROOT to form the address handed
        // to ImageLoad.
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + card.getFromPhoto(), vh.ivCardPic, R.drawable.home_head);
        vh.tvDate.setText(Timer.number2Str(card.getCreateTime()));
        // Text is the gift_from string, then the sender name, then gift_record_s.
        vh.tvFrom.setText(mContext.getResources().getString(R.string.gift_from) + card.getFromName()
                + mContext.getResources().getString(R.string.gift_record_s));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                RecordDetailActivity.actionView(mContext, card.getTupId());

            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views on its tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        ImageView     ivCircle;
        RoundImageView ivCardPic;
        TextView      tvDate;
        TextView      tvFrom;

    }
}
