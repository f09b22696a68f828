/*
 * Gift-selection tab of the card editor: it shows the orders attached to the host
 * MadeCardActivity's PostCard in a grid and opens a bottom dialog for adding more. mSelectedOrder
 * is the one list everything shares: it becomes the PostCard's order list and is handed by
 * reference to SelectPresentActivity, which rewrites it in place on finish, so onResume only has
 * to reload the grid from it. The host activity must already hold its PostCard when this view is
 * created, because initView reads it straight away.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.view.GiftFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择礼物
 */

public class PresentFragment extends Fragment implements View.OnClickListener {

	private GridView mGridView;
	private SelectedPresentAdapter mAdapter;
	private ImageView mAdd;
	private List<Order> mSelectedOrder = new ArrayList<Order>();
	private PostCard mPostCard;
	private BottomDialog mDialog;
	private View mView;
	private List<Order> mSelectedFromMyOrder = new ArrayList<Order>();//选择的订单列表
	private List<Order> mSelectedFromMyPresent = new ArrayList<Order>();//选择的礼物列表

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_present, container,false);
		initView();
		return mView;
	}

	private void initView() {
		mPostCard = ((MadeCardActivity)getActivity()).getPostCard();
		mAdd = (ImageView) mView.findViewById(R.id.iv_add);
		mAdd.setOnClickListener(this);
		mGridView = (GridView) mView.findViewById(R.id.gv_present);
		mAdapter = new SelectedPresentAdapter(getActivity(), mSelectedOrder);
		mGridView.setAdapter(mAdapter);
		// Existing orders are copied in and split by ownType: orders with ownType 1 go to the
		// present list, and any other value goes to the order list.
		if (mPostCard.getOrderList() != null) {
			mAdapter.addAndClearData(mPostCard.getOrderList());
			mSelectedOrder.addAll(0, mPostCard.getOrderList());
			for (Order order : mPostCard.getOrderList()) {
				if (order.getOwnType() == 1) {
					mSelectedFromMyPresent.add(order);
				} else {
					mSelectedFromMyOrder.add(order);
				}
			}
		}
		// From here on the card and the fragment hold the same list object, and the card's earlier
		// orders were copied into it at index 0 just above.
		mPostCard.setOrderList(mSelectedOrder);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the grid on every return, picking up whatever SelectPresentActivity wrote into
		// mSelectedOrder.
		mAdapter.addAndClearData(mSelectedOrder);
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			//跳转到发送礼物界面
			SelectPresentActivity.actionView(getActivity(), 2, mSelectedOrder);
			mDialog.cancel();
			break;
		case R.id.tv_take:
			mDialog.cancel();
			// Buying opens GiftFragmentActivity when the screen came from a draft or the card
			// lacks photos or a title; otherwise the host saves the card with saveCard(true).
			if (MadeCardActivity.mComeFromDraft
					|| (Strings.isEmpty(mPostCard.getUsePhotos())
					|| Strings.isEmpty(mPostCard.getTupTiltle()))) {
				GiftFragmentActivity.actionView(getActivity());
			} else {
				((MadeCardActivity)getActivity()).saveCard(true);
			}
			break;
		case R.id.tv_select:
			//选择订单
			SelectPresentActivity.actionView(getActivity(), 1, mSelectedOrder);
			mDialog.cancel();
			break;
		case R.id.tv_remove:
			mDialog.cancel();
			break;
		case R.id.iv_add:
			// The null check keeps to one dialog at a time. Every dialog button cancels the
			// dialog, and the cancel listener clears mDialog, so the next tap on add can open a
			// fresh one.
			if (mDialog == null) {
				showBottomDialog(getBottomView(), getActivity());
			}
			break;
		}

	}

	/**
	 * Reuses the photo bottom-sheet layout, relabelling its take and select items for buying and
	 * choosing from orders, and making the send item visible.
	 */
	private View getBottomView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.di_photo_bottom, null);
		TextView mTake = (TextView) view.findViewById(R.id.tv_take);
		mTake.setOnClickListener(this);
		mTake.setText(R.string.buy);
		TextView mSelect = (TextView) view.findViewById(R.id.tv_select);
		mSelect.setOnClickListener(this);
		mSelect.setText(R.string.select_from_order);
		TextView mSend = (TextView) view.findViewById(R.id.tv_send);
		mSend.setVisibility(View.VISIBLE);
		mSend.setOnClickListener(this);
		TextView mRemove = (TextView) view.findViewById(R.id.tv_remove);
		mRemove.setOnClickListener(this);
		return view;
	}

	private void showBottomDialog(View view, Activity context) {
		mDialog = new BottomDialog(getActivity(), view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

}
