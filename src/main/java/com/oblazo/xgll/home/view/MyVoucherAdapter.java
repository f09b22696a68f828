/*
 * Shows a user's vouchers in one list with up to three row kinds: common-voucher rows,
 * activity-voucher rows, and section titles. addData turns each page of VoucherBean items into
 * rows by copying the voucher kind (tucType 1 or 2) into the row type and inserting title rows
 * where a section starts. It then appends the rows to mList and refreshes the list.
 * getItemViewType hands the row type to the ListView, so recycled views only come back to getView
 * for the same kind of row. getView then binds the matching layout, using the view holder stored
 * in each row's tag.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.view.LayoutInflater;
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
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.ShopActivity;
import com.oblazo.xgll.home.model.entity.VoucherBean;
import com.oblazo.xgll.me.view.OrderDetailActivity;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherAdapter extends BaseAdapter {

    /**
     * Every row shown, title rows included, in display order; it only grows, through addData.
     */
    private List<VoucherBean> mList;
    private Activity mContext;

    public MyVoucherAdapter(Activity context){
        this.mContext = context;
        mList = new ArrayList<VoucherBean>();
    }
    /**
     * True until the activity-section title has been inserted; after that, no later addData call
     * adds a second one, whatever the page.
     */
    private boolean mIsFirst=true;
    /**
     * 追加数据，并插入普通券和活动券的标题项
     */
    public void addData(List<VoucherBean> list,boolean isFirstPage) {
        for(int i=0;i<list.size();i++){
            VoucherBean bean=list.get(i);
            // Only tucType 1 and 2 are copied into the row type; any other tucType leaves the
            // bean's item type as it was.
            int type=bean.getTucType();
            if(type==1){
                bean.setItemType(1);
            }else if(type==2){
                bean.setItemType(2);
            }
        }
        // This if has no braces, so it guards only the common-section title below; the mIsFirst
        // block after it runs on every call.
        if(isFirstPage && !list.isEmpty())
        if(list.get(0).getTucType()==1){
            VoucherBean bean=new VoucherBean();
            // Item type 0 marks a title row; tucType 1 tells getView to show the common-voucher
            // heading.
            bean.setItemType(0);
            bean.setTucType(1);
            list.add(0,bean);
        }
            if(mIsFirst){
                // The scan stops at the first type-2 voucher. The title inserted at index 0 has
                // tucType 1, so it never matches here.
                for(int i=0;i<list.size();i++) {
                        if(list.get(i).getTucType()==2){
                            VoucherBean  bean=new VoucherBean();
                            bean.setTucType(2);
                            bean.setItemType(0);
                            // Inserting at i puts the title right before the first activity
                            // voucher; the break ends the loop before the shifted index is visited
                            // again.
                            list.add(i,bean);
                            mIsFirst=false;
                            break;
                        }
                }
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
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every item type getItemViewType can return: 0 (title), 1 (common) and 2
        // (activity).
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The bean is final because the click listeners created below capture it.
        final VoucherBean voucher = mList.get(position);
        int type = getItemViewType(position);
        TitleHolder title;
        switch (type) {
            case 1:
                CommonHolder holder;
                // A null convertView means a new row must be built; otherwise the holder cached in
                // its tag is reused. The view-type contract guarantees that holder is a
                // CommonHolder.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.it_new_voucher, null);
                    holder = new CommonHolder();
                    holder.tvState = (TextView) convertView.findViewById(R.id.tv_voucher_state);
                    holder.tvDeadline = (TextView) convertView.findViewById(R.id.tv_voucher_deadline);
                    holder.ivState = (ImageView) convertView.findViewById(R.id.iv_voucher_state);
                    holder.tvValue = (TextView) convertView.findViewById(R.id.tv_voucher_value);
                    holder.tv_source= (TextView) convertView.findViewById(R.id.tv_voucher_source);
                    holder.ll_right= (LinearLayout) convertView.findViewById(R.id.ll_right);
                    convertView.setTag(holder);
                } else {
                    holder = (CommonHolder) convertView.getTag();
                }

                // tucState 0 gets the usable background and no stamp. Any other state gets the
                // other background and a stamp: the timeout image for 3, the used image for
                // anything else (for example 1 or 2).
                if (voucher.getTucState() == 0) {
                    holder.ll_right.setBackgroundResource(R.drawable.my_voucher_item_right_can_use_bg);
                    holder.ivState.setVisibility(View.GONE);
                } else {
                    holder.ll_right.setBackgroundResource(R.drawable.my_voucher_item_right_not_used_bg);
                    holder.ivState.setVisibility(View.VISIBLE);
                    if (voucher.getTucState() == 3) {
                        holder.ivState.setImageResource(R.drawable.voucher_item_already_timeout);
                    } else {
                        holder.ivState.setImageResource(R.drawable.voucher_item_already_use);
                    }
                }
                // The price is turned into a string and formatted with 2 as the digit argument.
                holder.tvValue.setText(PushUtils.formatNum(voucher.getPrice() + "",2));
                holder.tvState.setText(getVoucherState(voucher.getTucState()));
                int source = voucher.getSource();
                holder.tv_source.setText(getVoucherSource(source));
                // Only sources 0 to 3 link to an order detail page. Other sources, such as 6, get
                // no listener.
                if (source == 0 || source == 1 || source == 2 || source == 3) {
                    holder.tv_source.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailActivity.actionView(mContext, voucher.getOrderId());
                        }
                    });
                } else {
                    // Clearing the listener matters because a recycled row may still hold one
                    // pointing at an earlier voucher's order.
                    holder.tv_source.setOnClickListener(null);
                }
                // Common vouchers always show the long-validity text; their begin and end times
                // are not used.
                holder.tvDeadline.setText(mContext.getString(R.string.voucher_end_line) + mContext.getString(R.string.long_validity));

                break;
            case 2:
                ActivityHolder holder1;
                if(convertView ==null){
                    convertView=(LayoutInflater.from(mContext)).inflate(R.layout.it_voucher,null);
                    holder1=new ActivityHolder();
                    holder1.iv_shop=(ImageView)convertView.findViewById(R.id.iv_shop);
                    holder1.tv_shopname=(TextView)convertView.findViewById(R.id.tv_shopname);
                    holder1.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
                    holder1.ivState=(ImageView)convertView.findViewById(R.id.iv_voucher_state);
                    holder1.tv_describe=(TextView)convertView.findViewById(R.id.tv_describe);
                    holder1.tv_data=(TextView)convertView.findViewById(R.id.tv_data);
                    convertView.setTag(holder1);
                }else{
                    holder1=(ActivityHolder) convertView.getTag();
                }
                // An activity voucher in state 0 still gets the timeout stamp when its end time,
                // converted by Timer.format2Time14, is below the current time parsed from
                // Timer.nowTime as a long.
                if (voucher.getTucState() == 0) {
                    if(Timer.format2Time14(voucher.getEndTime())<Long.parseLong(Timer.nowTime())){
                        holder1.ivState.setVisibility(View.VISIBLE);
                        holder1.ivState.setImageResource(R.drawable.voucher_item_already_timeout);
                    }else{
                        holder1.ivState.setVisibility(View.GONE);
                    }
                } else {
                    holder1.ivState.setVisibility(View.VISIBLE);
                    if (voucher.getTucState() == 3) {
                        holder1.ivState.setImageResource(R.drawable.voucher_item_already_timeout);
                    } else {
                        holder1.ivState.setImageResource(R.drawable.voucher_item_already_use);
                    }
                }
                // The logo path from the bean is appended to XGLLConfig.FILE_ROOT before loading
                // into the shop image.
                ImageLoad.disPlay(XGLLConfig.FILE_ROOT+voucher.getLogo(),holder1.iv_shop,0);
                holder1.tv_shopname.setText(voucher.getTtName());
                holder1.tv_money.setText(PushUtils.formatNum(voucher.getPrice()+"",2));
                // Voucher type 0 names the business, any other type names the goods. The expense
                // threshold is cast to int, so 99.9 is shown as 99.
                holder1.tv_describe.setText(String.format(mContext.getString(R.string.apply_to_buy_full_use), voucher.getType() == 0 ? voucher.getBusiName() : voucher.getGoodsName(), (int)voucher.getExpenseMoney()));
                // If the end time's decimal text starts with "3", the long-validity wording is
                // shown. Otherwise the begin and end times are converted with format2Time8 and
                // number2Text and joined with a dash.
                if((voucher.getEndTime()+"").startsWith("3")){
                    holder1.tv_data.setText("* " + mContext.getString(R.string.period_of_validity) + mContext.getString(R.string.long_validity));
                }else{
                    holder1.tv_data.setText("* " + mContext.getString(R.string.period_of_validity) + Timer.number2Text(Timer.format2Time8(voucher.getBeginTime()))+"—"+ Timer.number2Text(Timer.format2Time8(voucher.getEndTime())));
                }
                holder1.iv_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same type switch as the description decides the click target: type 0
                        // opens the shop by business id and name, any other type opens the goods
                        // page by goods id.
                        if(voucher.getType() == 0){
                            ShopActivity.actionView(mContext,voucher.getBusiId(),voucher.getBusiName());
                        }else{
                            GoodIntroduceActivity.actionView(mContext,voucher.getGoodsId());
                        }
                    }
                });
                break;
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.it_voucher_title, null);
                    title = new TitleHolder();
                    title.ll_divide = (LinearLayout) convertView.findViewById(R.id.ll_divide);
                    title.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(title);
                } else {
                    title = (TitleHolder) convertView.getTag();
                }
                // A title row's tucType chooses its heading; both title kinds are created by
                // addData.
                int titleType = voucher.getTucType();
                if (titleType == 1) {
                    // The common title can only sit at the top of the list, so it never needs a
                    // divider above it.
                    title.ll_divide.setVisibility(View.GONE);
                    title.tv_title.setText(R.string.common_voucher);
                } else if (titleType == 2) {
                    // The divider above the activity title is shown only when the list starts with
                    // a tucType-1 row, meaning a common section sits above it.
                    if(mList.get(0).getTucType()==1){
                        title.ll_divide.setVisibility(View.VISIBLE);
                    }
                    title.tv_title.setText(R.string.activity_voucher);
                }

                break;
        }
        return convertView;
    }
    /**
     * Maps tucState to a label: 0 and 1 have their own strings, and 2 and 3 share the deadline
     * string. Any other value gives an empty string.
     */
    private String getVoucherState(int tucState) {
        String state = "";
        switch (tucState) {
            case 0:
                state = mContext.getString(R.string.voucher_not_use);
                break;
            case 1:
                state = mContext.getString(R.string.voucher_already_use);
                break;
            case 2:
            case 3:
                state = mContext.getString(R.string.voucher_deadline);
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Maps source to a label: 1 and 2 share one string, 0, 3 and 6 each have their own, and any
     * other value gives an empty string.
     */
    private String getVoucherSource(int source) {
        String voucherSource = "";
        switch (source) {
            case 0:
                voucherSource = mContext.getString(R.string.order_cancel);
                break;
            case 1:
            case 2:
                voucherSource = mContext.getString(R.string.user_exchange);
                break;
            case 3:
                voucherSource = mContext.getString(R.string.user_return_sales);
                break;
            case 6:
                voucherSource = mContext.getString(R.string.system_send);
                break;
            default:
                break;
        }
        return voucherSource;
    }

    /**
     * Views cached in a title row's tag so recycling skips findViewById.
     */
    class TitleHolder{
        TextView tv_title;
        LinearLayout ll_divide;

    }

    /**
     * Views cached in a common-voucher row, built from it_new_voucher.
     */
    class CommonHolder {
        TextView tvState;
        TextView tvDeadline;
        ImageView ivState;
        TextView tvValue;
        TextView tv_source;
        LinearLayout ll_right;
    }
    /**
     * Views cached in an activity-voucher row, built from it_voucher.
     */
    class ActivityHolder{
        ImageView iv_shop;
        TextView tv_shopname;
        TextView tv_money;
        ImageView ivState;
        TextView tv_describe;
        TextView tv_data;
    }


}
