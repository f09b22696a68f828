/*
 * Holds the draft cards shown by MeDraftActivity and binds each one to a row with its combined
 * picture, creation time and title. One edit flag, set through setItemState, decides what the row
 * button does. In edit mode it deletes the draft through the "delete_draft" action; otherwise it
 * opens MadeCardActivity with that draft. delete drops a row once deletion is reported and closes
 * the screen when no drafts remain.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 功能描述：我的草稿列表
 */
public class MeDraftAdapter extends BaseAdapter {
    private Activity mContext;
    private List<PostCard> mList;
    /**
     * 编辑状态
     */
    private boolean mEdit;

    public MeDraftAdapter(Activity context) {
        this.mContext = context;
        mList = new ArrayList<PostCard>();
    }
    
    /**
     * isFirst true clears the list so the page replaces all rows, and false appends.
     * MeDraftActivity passes an empty list with true to empty it.
     */
    public void addData(List<PostCard> list,boolean isFirst){
        if (isFirst) {
            mList.clear();
        }
        mList.addAll(list);
        this.notifyDataSetChanged();
    }
    /**
     * 功能描述：删除数据
     * @param position
     */
    public void delete(int position) {
        // position is the row index captured when the delete button was bound. When it was the
        // last draft, the activity is finished instead of redrawing an empty list.
        mList.remove(position);
        if (mList.size() == 0) {
            mContext.finish();
        } else {
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * 功能描述：设置编辑状态
     * @param b
     */
    public void setItemState(boolean b) {
        this.mEdit = b;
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

        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.it_me_draft, null);
            vh = new ViewHolder();

            vh.ivCardPic = (ImageView) convertView.findViewById(R.id.iv_home_list_card_pic);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tv_home_list_card_date);
            vh.tvTitle = (EmojiconTextView) convertView.findViewById(R.id.tv_home_list_card_title);
            vh.reSend = (TextView) convertView.findViewById(R.id.tv_sendcard);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Set on each bind because recycled rows keep their old color. Even positions get
        // home_postcard_item_bg_one and odd ones get home_postcard_item_bg.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_postcard_item_bg_one));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_postcard_item_bg));
        }

        final PostCard dbDraftCard = mList.get(position);

        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + dbDraftCard.getCombinPhoto(), vh.ivCardPic, 0);
        vh.tvDate.setText(Timer.number2Str(dbDraftCard.getCreateTime()));
        vh.tvTitle.setText(dbDraftCard.getTupTiltle());

        // Both branches set color, text, background and listener, so a recycled row never keeps
        // the other mode's look or action.
        if (mEdit) {// 编辑状态
            vh.reSend.setTextColor(Color.parseColor("#ff4a4a"));
            vh.reSend.setText(R.string.delete);
            vh.reSend.setBackgroundResource(R.drawable.red_frame_bg);
            vh.reSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // Sends the card's id and this row's position; the DeleteOk handler in
                    // MeDraftActivity later calls delete with the event's position.
                    GBApplication.Instance().doAction("delete_draft", dbDraftCard.getTupId(), position);

                }

            });
        } else {
            vh.reSend.setTextColor(mContext.getResources().getColor(R.color.green));
            vh.reSend.setText(R.string.start_using);
            vh.reSend.setBackgroundResource(R.drawable.green_frame_small);
            vh.reSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MadeCardActivity.actionView(mContext,dbDraftCard,true);

                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views on its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView ivCardPic;
        TextView tvDate;
        EmojiconTextView tvTitle;
        TextView reSend;
    }
}
