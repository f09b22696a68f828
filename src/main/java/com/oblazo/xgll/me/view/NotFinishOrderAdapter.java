/*
 * Shows unfinished orders as one flat list in which each order contributes a header row followed
 * by one row per good. The fragment fills two parallel lists that share an index: display orders
 * in mList and their source NotFinishOrder records in mNotFinishOrderList. Both lists must
 * therefore be loaded in the same order and with the same length. isHeader turns a flat position
 * into that shared index (mCategoryIndex) and a good index (mItemIndex), and getItem, getView and
 * the click handlers read those fields right after calling it. Header buttons fire the
 * "delete_order" and "cancel_order" actions or open payment, while good rows open order details.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.PayOrderActivity;
import com.oblazo.xgll.me.model.entity.NotFinishOrder;

import java.util.ArrayList;
import java.util.List;

public class NotFinishOrderAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<Order> mList;
    /**
     * The open cancel dialog, or null; while it is set no second dialog is shown, and its cancel
     * listener clears it again.
     */
    private BottomDialog mDialog;
    /**
     * These two fields hold the results of the most recent isHeader call. Any position being
     * mapped overwrites them, so read them only directly after mapping the position you need.
     */
    private int mItemIndex;
    private int mCategoryIndex;

    public NotFinishOrderAdapter(Activity context) {
        mActivity = context;
        mList = new ArrayList<>();
        mNotFinishOrderList = new ArrayList<>();
    }

    /**
     * On the first page the orders are replaced; on later pages they are appended. The list is
     * then redrawn, so the matching records should already have been added with
     * addNotFinishOrderData, which does not redraw by itself.
     */
    public void addData(List<Order> list, boolean isFirstPage) {
        if (isFirstPage) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Holds the source records behind mList at the same index, used for the payment amount, the
     * expiry flag and the detail screen.
     */
    private List<NotFinishOrder> mNotFinishOrderList;

    public void addNotFinishOrderData(List<NotFinishOrder> list, boolean isFirstPage) {
        if (isFirstPage) {
            mNotFinishOrderList.clear();
        }
        mNotFinishOrderList.addAll(list);
    }

    public List<Order> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        // Each order takes one header row plus one row per good, so orders with 2 and 1 goods give
        // 3 + 2 = 5 rows.
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            count += mList.get(i).getGoodsList().size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // isHeader runs before either branch, so mCategoryIndex and mItemIndex are already set
        // when they are read. A header position yields the Order; any other position yields an
        // OrderGood.
        return isHeader(position) ? mList.get(mCategoryIndex) : mList.get(mCategoryIndex).getGoodsList().get(mItemIndex);
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, header and good, so a recycled view of one type is never handed
        // to the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        TitleHolder titleHolder;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_order_tittle, null);
                    titleHolder = new TitleHolder();
                    titleHolder.tv_operate = (TextView) convertView.findViewById(R.id.btn_onkey_give);
                    titleHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    titleHolder.tv_cancel = (TextView) convertView.findViewById(R.id.btn_cancle_order);
                    titleHolder.btn_reaseon = (TextView) convertView.findViewById(R.id.btn_reaseon);
                    titleHolder.tv_has_cancel = (TextView) convertView.findViewById(R.id.tv_has_cancel);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (TitleHolder) convertView.getTag();
                }
                // Besides fetching the order, getItem moves mCategoryIndex to this row's order.
                final Order order = (Order) getItem(position);
                titleHolder.tv_name.setText(R.string.boozli);
                // Orders flagged isDelete (cancelled records, see organizationData) show only a
                // delete button; all others get pay and cancel buttons.
                if (order.getIsDelete() == 1) {
                    titleHolder.tv_operate.setVisibility(View.GONE);
                    titleHolder.tv_cancel.setVisibility(View.GONE);
                    titleHolder.btn_reaseon.setVisibility(View.VISIBLE);
                    titleHolder.tv_has_cancel.setVisibility(View.VISIBLE);
                    titleHolder.btn_reaseon.setText(R.string.delete);
                    titleHolder.btn_reaseon.setBackgroundResource(R.drawable.green_frame_small);
                    titleHolder.btn_reaseon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GBApplication.Instance().doAction("delete_order", order.getOrderId());
                        }
                    });
                }else {
                    titleHolder.tv_operate.setVisibility(View.VISIBLE);
                    titleHolder.tv_operate.setText(R.string.pay_now);
                    titleHolder.tv_cancel.setVisibility(View.VISIBLE);
                    titleHolder.tv_has_cancel.setVisibility(View.GONE);
                    titleHolder.btn_reaseon.setVisibility(View.GONE);
                    titleHolder.tv_operate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isBack is set either when the order is built as expired or when one
                            // of its good rows is drawn as expired.
                            if (order.getIsBack() == 1) {
                                Toast.makeText(mActivity, R.string.order_is_out_of_data, Toast.LENGTH_SHORT).show();
                            } else {
                                // The captured position is mapped again at click time because
                                // other rows have moved mCategoryIndex since this row was drawn.
                                // For a header position the check is always true.
                                if (isHeader(position)) {
                                    NotFinishOrder notFinishOrder = mNotFinishOrderList.get(mCategoryIndex);
                                    // The amount still owed, in cents, rounded to the nearest
                                    // cent. For example, 12.5 and 2.3 give 1250 - 230 = 1020,
                                    // which is passed on as 10.2.
                                    int shouldPayPrice = (int) Math.round(notFinishOrder.getSorderPrice()*100.0 - notFinishOrder.getPayPrice()*100.0);
                                    // The first good of the order supplies the name and content
                                    // shown on the payment screen.
                                    PayOrderActivity.actionView(mActivity, order.getOrderId(), shouldPayPrice/100.0, order.getGoodsList().get(0).getGoodsName(), order.getGoodsList().get(0).getContent());
                                }
                            }
                        }
                    });
                    titleHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showBottomDialog(getBottomView(order.getOrderId()));
                        }
                    });
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good, null);
                    itemHolder = new ItemHolder();
                    itemHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                    itemHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    itemHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    itemHolder.tv_outdata= (TextView) convertView.findViewById(R.id.tv_num);
                    itemHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_packageprice);
                    itemHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
                final OrderGood orderGood = (OrderGood) getItem(position);
                // Pictures is a comma-separated list, and only the first entry is loaded, prefixed
                // with the file root.
                String []pics = orderGood.getPictures().split(",");
                ImageLoad.disPlay(XGLLConfig.FILE_ROOT+pics[0], itemHolder.iv_photo, R.drawable.ic_gooddefault);
                itemHolder.tv_name.setText(orderGood.getGoodsName());
                itemHolder.tv_num.setVisibility(View.VISIBLE);
                itemHolder.tv_num.setText("x "+orderGood.getGoodsNum());
                itemHolder.tv_price.setText("￥"+orderGood.getPrice());
                itemHolder.tv_type.setText(mActivity.getResources().getString(R.string.type)+ orderGood.getStandard());
                // When the good's end time is not after now, the row shows as expired and its
                // whole order is flagged in both lists, so the header's pay button then shows the
                // expired toast. These flags are set while drawing, so they take effect only once
                // this row has been drawn.
                if (Timer.format2Time14(orderGood.getEndTime()) <= Long.parseLong(Timer.nowTime())) {
                    itemHolder.tv_outdata.setVisibility(View.VISIBLE);
                    itemHolder.tv_outdata.setTextColor(mActivity.getResources().getColor(R.color.text_color));
                    itemHolder.tv_outdata.setText(R.string.out_of_data);
                    mList.get(mCategoryIndex).setIsBack(1);
                    mNotFinishOrderList.get(mCategoryIndex).setOutOfData(true);
                } else {
                    itemHolder.tv_outdata.setVisibility(View.GONE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This maps the position again to point mCategoryIndex at this row's order
                        // before picking the record to open.
                        if (!isHeader(position)) {
                            OrderDetailActivity.actionView(mActivity, mNotFinishOrderList.get(mCategoryIndex));
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    // Maps a flat list position to mCategoryIndex / mItemIndex; true when the position is an order header row.
    private boolean isHeader(int selectItem) {
        // Take orders with 2 and 1 goods. For position 4, order 0 spans 3 rows, which leaves 1. At
        // order 1 that remaining 1 is below its 2 rows, so mCategoryIndex is 1 and mItemIndex is
        // 0.
        int indexTotal = selectItem;
        for (int i = 0; i < mList.size(); i++) {
            mCategoryIndex = i;
            if (indexTotal == 0) {
                return true;
            }

            Order data = mList.get(i);
            int totalSize = data.getGoodsList().size() + 1;
            if (indexTotal < totalSize) {
                mItemIndex = indexTotal - 1;
                break;
            }
            indexTotal -= totalSize;
        }
        return false;
    }

    class TitleHolder {
        TextView tv_name;
        TextView tv_operate;
        TextView tv_cancel;
        TextView btn_reaseon;
        TextView tv_has_cancel;
    }

    class ItemHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_type;
        TextView tv_num;
        TextView tv_price;
        TextView tv_outdata;
    }

    /**
     * Builds the cancel-confirmation content for one order. OK fires "cancel_order" with the id,
     * and both buttons close mDialog, which showBottomDialog must have set first.
     */
    public View getBottomView(final int orderId) {
        View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.di_cancel_order_bottom, null);
        TextView mOk = (TextView) bottomView.findViewById(R.id.tv_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApplication.Instance().doAction("cancel_order", orderId);
                mDialog.cancel();
            }
        });
        TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        return bottomView;
    }

    private void showBottomDialog(View view) {
        // Requests made while a dialog is open are ignored. Cancelling the dialog nulls the field,
        // so the next tap can open a new one.
        if (mDialog == null) {
            mDialog = new BottomDialog(mActivity, view);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }
}
