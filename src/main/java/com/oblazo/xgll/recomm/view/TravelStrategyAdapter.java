/*
 * Feeds a list of travel posts. Each row shows a half-height cover image, the title, the spot name
 * from ScenicSpotDetailActivity, tag-stripped text, tags and the share, praise and comment counts.
 * Pages arrive through addData, which replaces the items on the first page and appends them
 * otherwise. getView reuses rows through ViewHolder and rebinds every click listener to the
 * current item: praise runs the app-wide travel_praise action with the row position, share calls
 * the owner's OnShListener, and comment and row taps open other screens. When the owner learns
 * that an action succeeded, it calls updatePraise or updateShare with that position to raise the
 * count and redraw.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.recomm.model.entity.TravelTag;
import com.oblazo.xgll.recomm.model.entity.Travels;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景点详情--游记列表适配器
 */
public class TravelStrategyAdapter extends BaseAdapter {

    private Activity mActivity;   // 上下文
    private List<Travels> mList; // 列表信息
    private OnShListener mListener; // 回调接口
    /**
     * Screen width in pixels, read once when the adapter is built; cover images use it as their
     * width and half of it as their height.
     */
    private int width = XGLLConfig.DM.widthPixels; // 分辨率宽

    public TravelStrategyAdapter(Activity activity, OnShListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        mList = new ArrayList<Travels>();
    }

    /**
     * 更新列表
     * @param list 列表信息
     * @param isFirstPage 是否是第一页
     */
    public void addData(List<Travels> list, boolean isFirstPage) {
        // A first page replaces the current items, and later pages are appended in their order of
        // arrival.
        if (isFirstPage) {
            mList.clear();
        }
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
        // The row position doubles as the item id, so ids change when a first page reloads the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the ViewHolder
        // stored in its tag gives the child views without searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_travel_strategy, null);
            // 图片
            holder.mTravelPic = (ImageView) convertView.findViewById(R.id.iv_travel_pic);
            // 版本标识
            holder.mTravelTag = (ImageView) convertView.findViewById(R.id.iv_travel_tag);
            // 标题
            holder.mTravelName = (TextView) convertView.findViewById(R.id.tv_travel_name);
            // 景点名称
            holder.mTravelSeco = (TextView) convertView.findViewById(R.id.tv_travel_seco);
            // 内容
            holder.mTravelContent = (TextView) convertView.findViewById(R.id.tv_travel_content);
            // 标签
            holder.mTravelLabel = (TextView) convertView.findViewById(R.id.tv_travel_label);
            // 分享
            holder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
            // 分享次数
            holder.mShareNum = (TextView) convertView.findViewById(R.id.tv_share_num);
            // 点赞
            holder.llAddGood = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            // 点赞次数
            holder.mGoodNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
            // 评论
            holder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            // 评论次数
            holder.mCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
            holder.iv_account = (RoundImageView) convertView.findViewById(R.id.iv_account);
            holder.rl_account = convertView.findViewById(R.id.rl_account);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Photos is a comma-separated list and only its first entry is used as the cover, e.g.
        // "a.jpg,b.jpg" loads FILE_ROOT + "a.jpg".
        final Travels travel = mList.get(position);
        
        // 设置尺寸
        ViewGroup.LayoutParams params = holder.mTravelPic.getLayoutParams();
        // E.g. a screen 1080 px wide gives a 1080 by 540 image.
        params.width = width;
        params.height = width /2;
        holder.mTravelPic.setLayoutParams(params);
        
        // 是否是社区
        if (travel.getSource() == 0) {
            // Rows from source 0 hide the author avatar block; other sources show it and load the
            // user's photo into it.
            holder.rl_account.setVisibility(View.GONE);
        } else {
            holder.rl_account.setVisibility(View.VISIBLE);
            ImageLoad.disPlay(XGLLConfig.FILE_ROOT + travel.getUserPhoto(), holder.iv_account, R.drawable.home_head);
        }
        
        // 加载图片
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + travel.getPhotos().split(",")[0],
                holder.mTravelPic, 0);
        
        // 设置标题
        holder.mTravelName.setText(""
                + travel.getTravelTitle());
        // 景点名称
        holder.mTravelSeco.setText("[   "
                + ScenicSpotDetailActivity.mSpotName + "   ]");
        // 设置内容
        holder.mTravelContent.setText(removeHtmlTag(travel.getContent()));
        
        // 标签
        String tagStr = "";
        List<TravelTag> mTagList = new ArrayList<TravelTag>();
        mTagList = travel.getTagsList();
        // Tag names are joined with two spaces, e.g. Sea and Food give "Sea  Food"; an empty list
        // leaves "".
        if (mTagList.size() > 0) {
            for(int i = 0; i < mTagList.size(); i++) {
                if (i == 0) {
                    tagStr = mTagList.get(i).getTagName();
                } else {
                    tagStr += "  " + mTagList.get(i).getTagName();
                }
            }
        }
        holder.mTravelLabel.setText(tagStr);
        
        // 分享
        holder.mShareNum.setText(""
                + travel.getShareNum());
        // 点赞
        holder.mGoodNum.setText(""
                + travel.getPariseNum());
        // 评论
        holder.mCommentNum.setText(""
                + travel.getReviewNum());
        // map
        final Map<String, String> modelMap = new HashMap<String, String>();
        // Attributes sent with each of the three analytics click events below.
        modelMap.put("travelId", "" + travel.getTravelId());
        modelMap.put("travelName", travel.getTravelName());
        
        // 加油
        holder.llAddGood.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "travel_onpraise", modelMap);
                // Listeners are set again on every getView because rows are recycled, so each tap
                // acts on the item shown at that moment. Logged-in users trigger travel_praise
                // with the post id and the row position, the index that updatePraise expects.
                if (Account.Instance(mActivity).isLogin()) {
                    GBApplication.Instance().doAction("travel_praise", travel.getTravelId(),
                            position);
                } else {
                    LoginActivity.actionView(mActivity);
                }
            }
        });
        
        // 评论
        holder.llComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "travel_oncomment", modelMap);
                TravelCommentActivity.actionView(mActivity, travel);
            }
        });
        
        // 分享
        final ViewHolder holder1 = holder;
        // Anonymous classes can capture only final locals, hence the final copy of holder. The
        // share callback receives the row's displayed, tag-stripped content.
        holder.llShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "travel_onshare", modelMap);
                if (Account.Instance(mActivity).isLogin()) {
                    mListener.onShareClick(travel, holder1.mTravelContent.getText().toString(), position);
                } else {
                    LoginActivity.actionView(mActivity);
                }
            }
        });

        // 跳转至游记详情页
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 游记详情响应事件
                TravelDetailActivity.actionView(mActivity, travel);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView mTravelPic, mTravelTag;
        TextView mTravelName, mTravelSeco, mTravelContent, mTravelLabel, mShareNum, mGoodNum,
                mCommentNum;
        LinearLayout llShare, llAddGood, llComment;
        RoundImageView iv_account;
        View rl_account;
    }

    /**
     * 设置点赞
     * 
     * @param postion 列表项下标
     */
    public void updatePraise(int postion) {
        // Adds one to the item's praise count and redraws; postion must be a valid index, or get
        // throws IndexOutOfBoundsException.
        int pariseNum = mList.get(postion).getPariseNum();
        mList.get(postion).setPariseNum(pariseNum +1);
        notifyDataSetChanged();
    }

    /**
     * 设置分享
     * 
     * @param postion 列表项下标
     */
    public void updateShare(int postion) {
        // Same pattern as updatePraise, applied to the share count.
        int shareNum = mList.get(postion).getShareNum();
        mList.get(postion).setShareNum(shareNum + 1);
        notifyDataSetChanged();
    }

    /**
     * 去除HTML标签
     * @param content html文本
     * @return 去除标签后的文本
     */
    private String removeHtmlTag(String content) {
        // Entities of up to nine letters go first, e.g. "&nbsp;" or "&amp;", while numeric ones
        // such as "&#39;" stay. Then every tag is removed, so "<p>A&amp;B</p>" becomes "AB".
        content = content.replaceAll("\\&[a-zA-Z]{0,9};", "");
        content = content.replaceAll("<[^>]*>", "");
        return content;
    }

    /**
     * 点击分享按钮的回调接口
     */
    public interface OnShListener {
        /**
         * 点击分享按钮
         */
        void onShareClick(Travels travel, String content, int position);
    }
}
