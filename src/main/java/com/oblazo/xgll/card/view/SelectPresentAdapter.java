/*
 * Backs a list of orders in which each order shows as one header row followed by one row per goods
 * item, and lets the user tick orders for selection. getCount, getItemViewType and getItem all map
 * a flat list position onto that layout through isHeader, which also leaves the order index and
 * item index in two fields that getItem reads straight after. Ticking a header adds or removes
 * that order in a selection list owned by the caller, and updates the text, colour and
 * clickability of the caller's finish label. addData appends orders and marks the ones already
 * present in that selection as checked.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.me.view.OrderDetailActivity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class SelectPresentAdapter extends BaseAdapter
{
    /**
     * Index into mList of the order that the last isHeader call landed on; every isHeader call
     * overwrites it.
     */
    private int mCategoryIndex;
    /**
     * Index into that order's goods list, set by isHeader only when the position is an item row,
     * so it is stale after a header lookup.
     */
    private int mItemIndex;
    private Activity mActivity;
    /**
     * Orders in display order; a position counts one header plus one row per goods item for each
     * entry.
     */
    private List<Order> mList;
    /**
     * Chooses the click behaviour: 1 makes the header name open the order detail, 2 makes item
     * rows open the goods page, and any other value makes item rows open the order detail.
     */
    private int mFlag;
    private TextView mFinish;
    /**
     * The caller's list, kept and mutated in place, so the caller sees every tick and untick
     * without a callback.
     */
    private List<Order> mSelectedList;
    
    public SelectPresentAdapter(Activity activity, int flag, TextView finish, List<Order> selectedOrder)
    {
        mActivity = activity;
        mFlag = flag;
        mFinish = finish;
        mList = new ArrayList<Order>();
        mSelectedList = selectedOrder;
    }
    
    /**
     * For each incoming order whose id matches a selected one, marks it checked and swaps the old
     * selected instance for the new one, so later toggles on these rows add and remove the same
     * objects the rows show.
     */
    public void addData(List<Order> data)
    {
        List<Order> deleteOrder = new ArrayList<Order>();
        List<Order> addOrder = new ArrayList<Order>();
        
        for (Order order : data)
        {
            int orderId = order.getOrderId();
            
            for (Order selectOrder : mSelectedList)
            {
                if (orderId == selectOrder.getOrderId())
                {
                    order.setChecked(true);
                    deleteOrder.add(selectOrder);
                    addOrder.add(order);
                    break;
                }
            }
        }
        
        // Removal must come before the additions; with the other order, the instances just added
        // would be removed again by equality.
        mSelectedList.removeAll(deleteOrder);
        mSelectedList.addAll(addOrder);
        
        mList.addAll(data);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // With two orders holding 2 and 1 goods items, the count is (2+1)+(1+1)=5 rows.
        int count = 0;
        
        for (int i = 0; i < mList.size(); i++)
        {
            count += mList.get(i).getGoodsList().size() + 1;
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position)
    {
        // isHeader runs first in the condition, so mCategoryIndex and mItemIndex already match
        // this position when the list lookups read them.
        return isHeader(position) ? mList.get(mCategoryIndex) : mList.get(mCategoryIndex).getGoodsList().get(mItemIndex);
    }
    
    @Override
    public int getViewTypeCount()
    { // 此处返回2，共有两种type,包括header和item
        return 2;
    }
    
    @Override
    public int getItemViewType(int position)
    { // 根据position来判断该位置的数据是区分组的标识还是真正的数据
        // The values 0 and 1 must stay below getViewTypeCount, and they let a recycled convertView
        // always carry the holder type cast below.
        return isHeader(position) ? 0 : 1;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        int type = getItemViewType(position);
        
        switch (type)
        {
            case 0: // section head
                TitleHolder titleHolder;
                // A null convertView means no recycled row is available; the new row caches its
                // child views in a holder tag for reuse.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good_title, null);
                    titleHolder = new TitleHolder();
                    
                    titleHolder.iv_selected = (ImageView)convertView.findViewById(R.id.iv_selected);
                    titleHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                    titleHolder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
                    
                    convertView.setTag(titleHolder);
                }
                else
                {
                    titleHolder = (TitleHolder)convertView.getTag();
                }
                
                final Order order = (Order)getItem(position);
                // Header rows in this adapter never offer delete and always show the tick box;
                // both are reset because the row may be recycled.
                titleHolder.tv_delete.setVisibility(View.GONE);
                titleHolder.iv_selected.setVisibility(View.VISIBLE);
                
                if (order.isChecked())
                {
                    titleHolder.iv_selected.setBackgroundResource(R.drawable.personal_detail_checked);
                }
                else
                {
                    titleHolder.iv_selected.setBackgroundResource(R.drawable.personal_detail_unchecked);
                }
                
                titleHolder.tv_name.setText(order.getBusiName());
                
                // The anonymous listener needs a final reference to this row's holder.
                final TitleHolder holder = titleHolder;
                titleHolder.iv_selected.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        addAnimation(holder.iv_selected);
                        
                        if (order.isChecked())
                        {
                            order.setChecked(false);
                            holder.iv_selected.setBackgroundResource(R.drawable.personal_detail_unchecked);
                            
                            mSelectedList.remove(order);
                            
                            // Unticking the last order turns the finish label gray with no count
                            // and makes it unclickable.
                            if (mSelectedList.size() == 0)
                            {
                                mFinish.setTextColor(mActivity.getResources()
                                        .getColor(android.R.color.darker_gray));
                                mFinish.setText(R.string.finish);
                                mFinish.setClickable(false);
                            }
                            else
                            {
                                mFinish.setText(mActivity.getResources().getString(R.string.finish) + "("
                                        + mSelectedList.size() + ")");
                            }
                        }
                        else
                        {
                            order.setChecked(true);
                            
                            // Size is checked before the add, so only the first tick re-enables
                            // the finish label.
                            if (mSelectedList.size() == 0)
                            {
                                mFinish.setTextColor(mActivity.getResources().getColor(R.color.white));
                                mFinish.setClickable(true);
                            }
                            
                            holder.iv_selected.setBackgroundResource(R.drawable.personal_detail_checked);
                            mSelectedList.add(order);
                            mFinish.setText(mActivity.getResources().getString(R.string.finish) + "("
                                    + mSelectedList.size() + ")");
                        }
                    }
                });
                
                // The listener is attached only for flag 1; other flag values leave the name
                // without this handler.
                if (mFlag == 1)
                {
                    titleHolder.tv_name.setOnClickListener(new View.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            OrderDetailActivity.actionView(mActivity, order);
                        }
                    });
                }
                
                break;
            
            case 1:
                ItemHolder itemHolder;
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good, null);
                    itemHolder = new ItemHolder();
                    
                    itemHolder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
                    itemHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                    itemHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
                    itemHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
                    itemHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
                    
                    convertView.setTag(itemHolder);
                }
                else
                {
                    itemHolder = (ItemHolder)convertView.getTag();
                }
                
                final OrderGood orderGood = (OrderGood)getItem(position);
                // Pictures is a comma-separated list; only the first entry is loaded, with a
                // default drawable as placeholder.
                String[] pics = orderGood.getPictures().split(",");
                ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pics[0], itemHolder.iv_photo, R.drawable.ic_gooddefault);
                itemHolder.tv_name.setText(orderGood.getGoodsName());
                itemHolder.tv_num.setText("x " + orderGood.getGoodsNum());
                itemHolder.tv_price.setText("\uffe5" + orderGood.getPrice());
                itemHolder.tv_type.setText(mActivity.getResources().getString(R.string.type) + orderGood.getStandard());
                
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        if (mFlag == 2)
                        {
                            GoodIntroduceActivity.actionView(mActivity, orderGood.getGoodsId());
                        }
                        else if (!isHeader(position))
                        {
                            // The isHeader call in the condition reruns the position lookup at
                            // click time, so mCategoryIndex names this row's order rather than
                            // whatever getView last looked up.
                            OrderDetailActivity.actionView(mActivity, mList.get(mCategoryIndex));
                        }
                    }
                });
                break;
        }
        return convertView;
    }
    
    /**
     * Walks the orders and subtracts each block size (goods + 1) from position until it falls
     * inside a block. For blocks of sizes 3 and 2, position 4 becomes 1 in the second block,
     * giving item index 0; position 3 becomes 0 there, giving a header of order 1. With an empty
     * mList it returns false and leaves both index fields untouched.
     */
    private boolean isHeader(int position)
    {
        boolean isHeader = false;
        
        for (int i = 0; i < mList.size(); i++)
        {
            mCategoryIndex = i;
            
            // A position reduced to zero at the start of a block is that order's header row.
            if (position == 0)
            {
                isHeader = true;
                break;
            }
            
            Order order = mList.get(i);
            int size = order.getGoodsList().size() + 1;
            
            if (position < size)
            {
                mItemIndex = position - 1;
                break;
            }
            else
            {
                // The position becomes relative to the next order's block.
                position -= size;
            }
        }
        
        return isHeader;
    }
    
    class TitleHolder
    {
        ImageView iv_selected;
        TextView tv_name;
        TextView tv_delete;
    }
    
    class ItemHolder
    {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_type;
        TextView tv_price;
        TextView tv_num;
    }
    
    private void addAnimation(View view)
    {
        // Pops the view from half size up to 1.3 and settles back to normal scale, on both axes at
        // once, over 150 ms.
        float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f,
                1.0f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }
}
