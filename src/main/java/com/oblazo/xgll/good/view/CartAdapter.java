/*
 * Shows a shopping cart in one list: each shop becomes a header row followed by one row per cart
 * entry, drawn from two holder layouts. isHeader maps a flat row position to a shop index and item
 * index and stores them in shared fields, which getItem and the click handlers read right after.
 * Checking items, whole shops or everything updates the entity flags, recomputes the shop and
 * overall check state, and reports it through OnSelectChangeListener. Quantity changes and
 * deletions are not applied to the list here; they are sent as named actions through
 * GBApplication.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.CartListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "CutPasteId" })
public class CartAdapter extends BaseAdapter {
    // One entry per shop, each holding its own cart list; getCount and isHeader flatten these into
    // rows.
    private List<CartListEntity> mList;
    private Activity mActivity;
    // When true, item rows show quantity controls and a delete button instead of type and price.
    private boolean mIsEdit = false;
    private OnSelectChangeListener mListener;
    // Scratch results written by isHeader on every call; read them only directly after an isHeader
    // call for the same position.
    private int mCategoryIndex, mItemIndex;

    public CartAdapter(Activity activity, OnSelectChangeListener listener) {
        this.mActivity = activity;
        mList = new ArrayList<CartListEntity>();
        this.mListener = listener;
    }

    // Replaces the whole content rather than appending: the list is cleared first, then filled
    // from data.
    public void addData(List<CartListEntity> data) {
        this.mList.clear();
        this.mList.addAll(data);
        this.notifyDataSetChanged();
    }

    // Returns the adapter's own list, so changes made by the caller show up on the next redraw.
    public List<CartListEntity> getData() {
        return this.mList;
    }

    @Override
    public int getCount() {
        // Each shop adds one header row plus its items, e.g. shops with 2 and 3 items give
        // (2+1)+(3+1) = 7 rows.
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            count += mList.get(i).getCartList().size() + 1;
        }
        return count;

    }

    @Override
    public Object getItem(int position) {
        // isHeader is called first so that mCategoryIndex and mItemIndex point at this position
        // before they are read.
        return isHeader(position) ? mList.get(mCategoryIndex) : mList.get(mCategoryIndex).getCartList().get(mItemIndex);
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a shop header and type 1 a cart item; with two types the list only passes back
        // a recycled view of the same type, so the tag casts below match.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
        case 0:
            final TitleHolder hodler;

            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_cart_tittle, null);
                hodler = new TitleHolder();
                hodler.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(hodler);
            } else {
                hodler = (TitleHolder) convertView.getTag();
            }

            // getItemViewType has just run isHeader for this position, so getItem returns the shop
            // entity.
            final CartListEntity cle = (CartListEntity) getItem(position);

            L.i("---->>>>>>>>>>>" + position + "--------name" + cle.getShopName());
            hodler.tv_name.setText("" + cle.getShopName());

            if (cle.isChecked())
                hodler.iv_selected.setImageResource(R.drawable.personal_detail_checked);
            else
                hodler.iv_selected.setImageResource(R.drawable.personal_detail_unchecked);

            // Clicking anywhere on the header flips the whole shop: tittleCheck sets the shop and
            // all its items to the opposite of the shop's current flag.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (cle.isChecked())
                        tittleCheck(false, position);
                    else
                        tittleCheck(true, position);
                }
            });

            break;
        case 1:
            final ItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_cart, null);
                holder = new ItemHolder();
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.llPrice = (LinearLayout) convertView.findViewById(R.id.ll_msg);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_counttxt = (TextView) convertView.findViewById(R.id.tv_goodcount);
                holder.llCount = (LinearLayout) convertView.findViewById(R.id.ll_editnum);
                holder.tvMinus = (TextView) convertView.findViewById(R.id.tv_numminus);
                holder.tvCount = (TextView) convertView.findViewById(R.id.tv_buynum);
                holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_numadd);
                holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            final Cart cart = (Cart) getItem(position);
            // goodsImg may hold several comma-separated paths; only the first is shown, prefixed
            // with FILE_ROOT.
            String[] photoAry = cart.getGoodsImg().split(",");
            ImageLoad.disPlay(XGLLConfig.FILE_ROOT + photoAry[0], holder.iv_photo, R.drawable.ic_gooddefault);
            holder.tv_name.setText("" + cart.getGoodsName());
            holder.tv_type.setText(mActivity.getResources().getString(R.string.good_type) + cart.getStandard());
            holder.tv_price.setText("￥" + cart.getDiscountPrice());
            holder.tv_num.setText(mActivity.getResources().getString(R.string.good_count) + cart.getGoodsAmount());
            holder.tvCount.setText("" + cart.getGoodsAmount());

            if (cart.isCheck())
                holder.iv_selected.setImageResource(R.drawable.personal_detail_checked);
            else
                holder.iv_selected.setImageResource(R.drawable.personal_detail_unchecked);

            holder.iv_selected.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Flips this item, then lets syncHeaderCheck recompute the shop flag and the
                    // all-checked state from every item in the shop.
                    if (cart.isCheck()) {
                        cart.setCheck(false);
                        syncHeaderCheck(position);
                        // Unchecking also reports onUnChecked directly, on top of the report that
                        // syncHeaderCheck already made.
                        mListener.onUnChecked();
                    } else {
                        cart.setCheck(true);
                        syncHeaderCheck(position);
                    }

                    // Redraws so the header's check icon reflects the recomputed shop flag.
                    notifyDataSetChanged();
                }
            });

            holder.tvMinus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The Cart object is left unchanged here; the new amount only goes to the
                    // "modify_cartnum" action along with the cart id.
                    int currCount = cart.getGoodsAmount();
                    int cartId = cart.getCartId();
                    // Requests are sent only while the amount is above 1, so this button never
                    // asks for less than 1.
                    if (currCount > 1) {
                        currCount--;
                        GBApplication.Instance().doAction("modify_cartnum", cartId, currCount);
                    }

                }
            });

            holder.tvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int currCount = cart.getGoodsAmount();
                    int cartId = cart.getCartId();
                    // Any amount of 1 or more is raised by one, e.g. 3 becomes 4.
                    if (currCount >= 1) {
                        currCount++;
                        GBApplication.Instance().doAction("modify_cartnum", cartId, currCount);
                    }
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sends a single cart id as a string, the same form delFromCart uses for a
                    // comma-separated list.
                    GBApplication.Instance().doAction("delete_fromcart", cart.getCartId() + "");
                }
            });

            // Visibility is set in both branches because recycled rows may carry the other mode's
            // state.
            if (mIsEdit) {
                holder.tv_type.setVisibility(View.GONE);
                holder.llPrice.setVisibility(View.GONE);
                holder.tv_counttxt.setVisibility(View.VISIBLE);
                holder.llCount.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.llPrice.setVisibility(View.VISIBLE);
                holder.tv_counttxt.setVisibility(View.GONE);
                holder.llCount.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
        return convertView;
    }

    // Switches every item row between normal and edit layout on the next redraw.
    public void changeState(boolean isEdit) {
        this.mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * 判断该位置是否为店铺标题，并记录所在店铺及商品的下标
     * 
     * @param position
     * @return
     */
    private boolean isHeader(int position) {

        // Walks the shops, subtracting each shop's row count until the position falls inside one.
        // Example with shops of 2 and 3 items: position 4 skips shop 0 (3 rows) to become 1, which
        // in shop 1 is item 0; position 3 becomes 0 at shop 1 and so is that shop's header.
        for (int i = 0, len = mList.size(); i < len; i++) {
            mCategoryIndex = i;
            if (position == 0) {
                return true;
            }

            CartListEntity cle = mList.get(i);
            int size = cle.getCartList().size() + 1;
            if (position < size) {
                mItemIndex = position - 1;
                break;
            } else {
                position -= size;
            }
        }

        // Also reached when the list is empty or the position lies past the last row; the index
        // fields then keep their earlier values.
        return false;
    }

    /**
     * 全选
     * 
     * @param isAll
     */
    public void setAllChecked(boolean isAll) {
        // Sets every shop flag and every item flag to isAll, then redraws.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setChecked(isAll);
            for (int j = 0; j < mList.get(i).getCartList().size(); j++)
                mList.get(i).getCartList().get(j).setCheck(isAll);
        }
        this.notifyDataSetChanged();
        // This is the only place that asks the listener to recompute the money total.
        mListener.onMoneyChange();
    }

    private void tittleCheck(boolean isCheck, int position) {
        // Works only on header positions; isHeader also sets mCategoryIndex to the shop being
        // toggled.
        if (isHeader(position)) {
            CartListEntity cle = mList.get(mCategoryIndex);
            cle.setChecked(isCheck);
            for (int i = 0; i < cle.getCartList().size(); i++)
                cle.getCartList().get(i).setCheck(isCheck);
            notifyAllCheckedState();
            notifyDataSetChanged();
        }
    }

    public void delFromCart() {
        // Collects the ids of all checked items across every shop, comma-separated, e.g. checked
        // ids 5 and 9 give "5,9".
        String strId = "";
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < mList.get(i).getCartList().size(); j++)
                if (mList.get(i).getCartList().get(j).isCheck()) {
                    if (strId.equals(""))
                        strId = mList.get(i).getCartList().get(j).getCartId() + "";
                    else
                        strId = strId + "," + mList.get(i).getCartList().get(j).getCartId();
                }
        }
        // The action is sent even when nothing is checked, in which case strId is "".
        GBApplication.Instance().doAction("delete_fromcart", strId);
    }

    public void clearData() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    /**
     * 判断当team中的item都被选择的时候，将team也选中
     * 
     * @param position
     */
    private void syncHeaderCheck(int position) {
        // Works only for item positions; the shop becomes checked when every one of its items is
        // checked and unchecked otherwise.
        if (!isHeader(position)) {
            CartListEntity cle = mList.get(mCategoryIndex);
            boolean isAll = true;
            for (int i = 0; i < cle.getCartList().size(); i++) {

                if (!cle.getCartList().get(i).isCheck())
                    isAll = false;
            }
            cle.setChecked(isAll);
            notifyAllCheckedState();
            notifyDataSetChanged();

        }

    }

    /**
     * 判断全部选择的
     */
    public void notifyAllCheckedState() {
        // Reports onAllChecked when every shop flag is set, else onUnChecked; with no shops the
        // loop never runs and onAllChecked is reported.
        boolean isAll = true;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isChecked())
                isAll = false;
        }
        if (isAll)
            mListener.onAllChecked();
        else
            mListener.onUnChecked();
    }

    // Cached views of a header row, stored as the row's tag.
    class TitleHolder {
        ImageView iv_selected;
        TextView tv_name;
    }

    // Cached views of an item row, covering both the normal and the edit-mode widgets.
    class ItemHolder {
        ImageView iv_selected, iv_photo;
        TextView tv_name, tv_type, tv_price, tv_num, tv_counttxt, tvMinus, tvCount, tvAdd;
        LinearLayout llPrice, llCount;
        Button btnDelete;
    }

    // Callbacks the cart screen gets when the overall check state or the money total should
    // change.
    public interface OnSelectChangeListener {

        public void onAllChecked();

        public void onUnChecked();

        public void onMoneyChange();
    }

}
