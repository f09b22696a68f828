/*
 * Flattens a list of shop entries into one scrolling order summary. Each shop gets a header row
 * with its name, one row per cart line, and a footer with postage, line count and order total.
 * itemType doubles as a cursor: it stores the shop and line it resolved in mCategoryIndex and
 * mItemIndex. getItem, getView, getPostPrice and getAllCount read those fields, so they describe
 * whichever position itemType last resolved.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.CartListEntity;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.List;

public class SubOrderAdapter extends BaseAdapter {
	private Activity mActivity;
	private int mScreenWidth;
	private int mScreenHeight;
	private List<CartListEntity> mList;
	private int mCategoryIndex;
	/**
	 * Cart-line index within the current shop; only item rows set it, so header and footer lookups
	 * leave the previous value.
	 */
	private int mItemIndex;

	public SubOrderAdapter(Activity pActivity, List<CartListEntity> pList) {
		mActivity = pActivity;
		mList = pList;
		mScreenWidth = DisplayUtil.getScreenWidth(mActivity);
		mScreenHeight = DisplayUtil.getScreenHeight(mActivity);
	}

	public List<CartListEntity> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		// Each shop adds its cart lines plus a header and a footer, e.g. shops with 2 and 1 lines
		// give (2+2)+(1+2) = 7 rows.
		int count = 0;
		for (int i = 0; i < mList.size(); i++) {
			count += mList.get(i).getCartList().size() + 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// itemType runs first so the index fields point at this position before they are read:
		// header and footer return the shop entry, item rows return the cart line.
		return itemType(position) == 0 || itemType(position) == 2 ? mList
				.get(mCategoryIndex) : mList.get(mCategoryIndex).getCartList()
				.get(mItemIndex);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (itemType(position) == 0) {
			TitleHolder holder = null;
			// The adapter reports a single view type, so a recycled view may carry any of the
			// three holders; a mismatched tag forces a fresh inflate instead of a failing cast.
			if (convertView == null || convertView.getTag() instanceof ItemHolder
					|| convertView.getTag() instanceof BottomHolder) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_cart_tittle, null);
				holder = new TitleHolder();
				holder.iv_selected = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.btn_confirm = (Button) convertView
						.findViewById(R.id.btn_confirm_receipt);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			holder.iv_selected.setVisibility(View.GONE);
			if (itemType(position) == 0) {
				holder.tv_name.setText(mList.get(mCategoryIndex).getShopName()
						+ "");
			}
		} else if (itemType(position) == 1) {
			ItemHolder holder = null;
			if (convertView == null
					|| convertView.getTag() instanceof TitleHolder
					|| convertView.getTag() instanceof BottomHolder) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_good, null);
				holder = new ItemHolder();
				holder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_packageprice = (TextView) convertView
						.findViewById(R.id.tv_packageprice);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				// Keeps the product photo square at a quarter of the screen width, e.g. 270 by 270
				// pixels on a 1080-pixel-wide screen.
				DisplayUtil.setViewSize(2,
						holder.iv_photo, (int) (mScreenWidth * 0.25),
						(int) (mScreenWidth * 0.25));
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.tv_packageprice.setVisibility(View.VISIBLE);
			if (itemType(position) == 1) {
				Cart pCart = (Cart) mList.get(mCategoryIndex).getCartList()
						.get(mItemIndex);
				// The image field may hold several comma-separated paths; only the first, joined
				// to the file root, is loaded, with the default drawable as placeholder.
				String[] img_urls = pCart.getGoodsImg().split(",");
				ImageLoad.disPlay(XGLLConfig.FILE_ROOT + img_urls[0],
						holder.iv_photo, R.drawable.ic_gooddefault);
				holder.tv_name.setText(pCart.getGoodsName() + "");
				holder.tv_type.setText("规格： " + pCart.getStandard());
				holder.tv_price.setText("￥" + pCart.getDiscountPrice());
				holder.tv_packageprice.setText("包装： " + pCart.getPackPrice());
				holder.tv_num.setText("数量： X" + pCart.getGoodsAmount());
			}
		} else if (itemType(position) == 2) {
			BottomHolder holder = null;
			if (convertView == null
					|| convertView.getTag() instanceof TitleHolder
					|| convertView.getTag() instanceof ItemHolder) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_order_bottom, null);
				holder = new BottomHolder();
				holder.tv_post_price = (TextView) convertView
						.findViewById(R.id.tv_post_price);
				holder.tv_good_num = (TextView) convertView
						.findViewById(R.id.tv_goodnum);
				holder.tv_orderprice = (TextView) convertView
						.findViewById(R.id.tv_order_price);
				convertView.setTag(holder);
			} else {
				holder = (BottomHolder) convertView.getTag();
			}

			if (itemType(position) == 2) {
				// Both totals read mCategoryIndex, which the itemType call above has just set to
				// this footer's shop.
				double pricepost = getPostPrice();
				double priceall = getAllCount();
				holder.tv_post_price.setText("￥" + pricepost);
				// Counts cart lines, not summed goods amounts, so one line with quantity 3 still
				// reads as one item.
				holder.tv_good_num.setText("共"
						+ mList.get(mCategoryIndex).getCartList().size()
						+ "件商品");
				holder.tv_orderprice.setText("￥"
						+ PushUtils.formatNum(pricepost + priceall, 2));
			}
		} else {
			return null;
		}
		return convertView;
	}

	/**
	 * Subtracts each shop's row count from position until it falls inside a shop: 0 is the header,
	 * 1 to size a cart line, size+1 the footer. With shops of 2 and 1 lines, position 5 becomes 1
	 * in the second shop (item, mItemIndex 0) and 6 becomes 2, its footer. Positions past the end
	 * return 3, which getView answers with null.
	 */
	private int itemType(int position) {
		for (int i = 0; i < mList.size(); i++) {
			mCategoryIndex = i;
			if (position == 0) {
				return 0;// TitleHolder
			}
			CartListEntity pCartList = mList.get(i);
			int count = pCartList.getCartList().size() + 2;
			if (position < count - 1) {
				mItemIndex = position - 1;
				return 1;// ItemHolder
			}
			if (position == count - 1) {
				return 2;// BottomHolder
			}
			position -= count;
		}
		return 3;
	}

	class TitleHolder {
		ImageView iv_selected;
		TextView tv_name;
		Button btn_confirm;
	}

	class BottomHolder {
		TextView tv_post_price;
		TextView tv_good_num;
		TextView tv_orderprice;
	}

	class ItemHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_type;
		TextView tv_num;
		TextView tv_price;
		TextView tv_packageprice;
	}

	/**
	 * Postage is the largest per-line charge among lines not marked free-post, waiving a line
	 * whose positive threshold is at most the shop's goods total. Example: total 80, line A post 5
	 * threshold 100, line B post 8 threshold 50; B is waived since 80 reaches 50, giving 5. No
	 * charged lines gives 0.0.
	 */
	private double getPostPrice() {
		double postprice = 0.0;
		double priceall = getAllCount();
		CartListEntity pCartEntity = mList.get(mCategoryIndex);
		for (int i = 0; i < pCartEntity.getCartList().size(); i++) {
			Cart pCart = (Cart) pCartEntity.getCartList().get(i);

			if (pCart.getIsFreepost() != 0) {
				continue;
			}
			double nopostprice = pCart.getNopostPrice();
			if (nopostprice <= 0) {
				if (postprice < pCart.getPostPrice()) {
					postprice = pCart.getPostPrice();
				}
			} else {
				if (nopostprice > priceall && postprice < pCart.getPostPrice()) {
					postprice = pCart.getPostPrice();
				}
			}
		}
		return postprice;
	}

	/**
	 * Sums (discounted price + packing price) × amount over the current shop's lines, e.g. 10 + 1
	 * at amount 3 adds 33; public, yet it reads mCategoryIndex, so outside callers get the shop
	 * itemType last resolved, or shop 0 before any call.
	 */
	public double getAllCount() {
		double all = 0;
		CartListEntity pCartEntity = mList.get(mCategoryIndex);
		for (int i = 0; i < pCartEntity.getCartList().size(); i++) {
			Cart pCart = (Cart) pCartEntity.getCartList().get(i);
			all += (pCart.getDiscountPrice() + pCart.getPackPrice())
					* pCart.getGoodsAmount();
		}
		return all;
	}
}
