/*
 * Binds TimeTicket rows for TimeTicketActivity's list and keeps its own list, which addData
 * replaces or extends and updateTicketCount edits. getView reuses row views through ViewHolder and
 * compares each coupon's start time with now. A coupon that has not started gets a disabled grab
 * button and a running TimeDownView countdown. A started coupon gets an enabled button whose tap
 * requests "grab_time_ticket" with the row's id and position. Tapping the logo opens the shop or
 * the goods page, depending on the coupon type.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.countdown.TimeDownView;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.ShopActivity;
import com.oblazo.xgll.message.view.PushUtils;
import com.oblazo.xgll.recomm.model.entity.TimeTicket;

import java.util.ArrayList;
import java.util.List;

public class TimeTicketAdapter extends BaseAdapter {

    private List<TimeTicket> mList;
    private Activity mActivity;
    private static final int Visible=0x000000;
    int days;
    int hous;
    int minute;
    int second;
    String[] day;
    String[] hour;
    String[] min;
    String[] sec;

    public TimeTicketAdapter(Activity activity) {
        mActivity = activity;
        mList = new ArrayList<TimeTicket>();
    }

    // 添加数据
    public void addData(List<TimeTicket> data, boolean isFirstPage) {
        // On the first page the old rows are dropped, so a fresh load replaces the list rather
        // than duplicating it; a null data list makes addAll throw NullPointerException.
        if (isFirstPage) {
            mList.clear();
        }
        mList.addAll(data);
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
        final TimeTicket ticket = mList.get(position);
        final ViewHolder holder;
        // New rows inflate it_time_ticket and cache their child views in a ViewHolder tag;
        // recycled rows reuse that holder, so every branch below must reset all the state it sets.
        if (convertView==null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_time_ticket, null);
            holder = new ViewHolder();
            holder.timedownview = (TimeDownView) convertView.findViewById(R.id.timedownview);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_grab = (TextView) convertView.findViewById(R.id.tv_grab);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 加载图片
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + ticket.getLogo(), holder.iv_shop, 0);
        holder.tv_shopname.setText(ticket.getTtName());
        holder.tv_money.setText(PushUtils.formatNum(ticket.getMoney() + "", 2));
        holder.tv_surplus.setText(String.format(mActivity.getString(R.string.surplus_ticket), ticket.getSurplus()));
        // Type 0 names the business and any other type names the goods; the minimum spend is cast
        // to int, which drops any fractional part.
        holder.tv_describe.setText(String.format(mActivity.getString(R.string.apply_to_buy_full_use), ticket.getType() == 0 ? ticket.getBusiName() : ticket.getGoodsName(), (int)ticket.getExpenseMoney()));
        // An end time whose decimal text starts with 3, such as 30001231, shows the long_validity
        // text instead of a begin–end date range.
        if ((ticket.getEndTime()+"").startsWith("3")) {
            holder.tv_data.setText("* " + mActivity.getString(R.string.period_of_validity)+mActivity.getString(R.string.long_validity));
        } else {
            holder.tv_data.setText("* " + mActivity.getString(R.string.period_of_validity) + Timer.number2Text(Timer.format2Time8(ticket.getBeginTime())) + "—" + Timer.number2Text(Timer.format2Time8(ticket.getEndTime())));
        }
        // Both sides are compared as plain numbers, so format2Time14 and nowTime must yield the
        // same digit layout; a start that is still in the future takes the countdown branch.
        if (Timer.format2Time14(ticket.getStartTime()) > Long.parseLong(Timer.nowTime())) {
            holder.tv_grab.setBackgroundResource(R.drawable.it_time_ticket_ungrab_bg);
            // Disabling the button also stops a click listener left over from a recycled,
            // already-started row from firing.
            holder.tv_grab.setEnabled(false);
            holder.tv_time.setVisibility(View.GONE);//未到开始时间，显示为gone(隐藏)
            holder.tv_time.setText(mActivity.getString(R.string.to_start_has) + Timer.getMinusTimesIncludeUnit(Timer.nowTime(), Timer.format2Time14(ticket.getStartTime())+""));
            
            //获取距离开始抢券的时间（秒），拆成天、时、分、秒
            long left = Timer.getMinusTimes(Timer.nowTime(), Timer.format2Time14(ticket.getStartTime())+"");
            // left is the seconds until the start, split into days, hours, minutes and seconds.
            // For example, 90061 gives 90061/86400 = 1 day, 3661/3600 = 1 hour, 61/60 = 1 minute
            // and 1 second.
            int[] time = {(int) (left / 86400), (int) (left % 86400 / 3600), (int) (left % 3600 / 60), (int) (left % 60)};
            holder.timedownview.setVisibility(View.VISIBLE);
            holder.timedownview.setTimes(time);
            // run is started only when isRun reports false, so rebinding the same reused row does
            // not start the countdown twice.
            if (!holder.timedownview.isRun()){
            	holder.timedownview.run();
            }
        } else {
            holder.tv_grab.setBackgroundResource(R.drawable.it_time_ticket_grab_bg);
            holder.tv_grab.setEnabled(true);
            holder.timedownview.setVisibility(View.GONE);//隐藏TimeDownView
            holder.tv_time.setVisibility(View.VISIBLE);//抢券中，显示tv_time，并将tv_time设为“抢券中”点击抢券方可以抢券
            holder.tv_time.setText(R.string.hot_grabbing);
            // 抢券
            holder.tv_grab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The surplus is read at tap time from the captured ticket, so a decrement
                    // made by updateTicketCount is seen here.
                    if (ticket.getSurplus() == 0) {
                        Toast.makeText(mActivity, R.string.coupon_has_getted_finished, Toast.LENGTH_SHORT).show();
                    } else {
                        // 抢券
                        GBApplication.Instance().doAction("grab_time_ticket", ticket.getTtgId(), position);
                    }
                }
            });
        }
        // 进商店
        holder.iv_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follows the same type rule as the description: 0 opens the shop by business id
                // and name, and any other type opens the goods page by goods id.
                if(ticket.getType()==0){
                    ShopActivity.actionView(mActivity, ticket.getBusiId(), ticket.getBusiName());
                }else{
                    GoodIntroduceActivity.actionView(mActivity, ticket.getGoodsId());
                }
                
            }
        });
        return convertView;
    }

    // 抢到一张券后剩余数量减一
    public void updateTicketCount(int position) {
        // For example, a surplus of 3 becomes 2, and notifyDataSetChanged redraws the row's
        // remaining-count text.
        TimeTicket timeTicket = mList.get(position);
        timeTicket.setSurplus(timeTicket.getSurplus() - 1);
        notifyDataSetChanged();
    }
    
    /**
     * Holds the child views of one it_time_ticket row and is stored as that row's tag.
     */
    class ViewHolder {

        TextView tv_surplus;
        TextView tv_shopname;
        TextView tv_money;
        TextView tv_describe;
        TextView tv_data;
        TextView tv_time;
        TextView tv_grab;
        ImageView iv_shop;
        TimeDownView timedownview;
    }
}
