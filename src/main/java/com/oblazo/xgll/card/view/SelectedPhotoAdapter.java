/*
 * Backs a grid of chosen photos that ends with one add-button cell, so mPicList and mIdList each
 * carry a trailing placeholder ("" and 0) after the real entries. addData inserts at index 0,
 * which keeps that placeholder last. getView draws the placeholder as an add button that opens the
 * fragment's bottom dialog until MAX_COUNT photos fill the grid. Deleting a photo removes the same
 * position from the caller's selected lists and from both internal lists, then rebuilds the card's
 * photo string.
 */
package com.oblazo.xgll.card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.selectphoto.util.RotateImageViewAware;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotoAdapter extends BaseAdapter {
	private PhotoFragment mFragment;
	/**
	 * Paths and ids are parallel lists, so index i of each describes the same photo.
	 */
	private List<String> mPicList;
	private List<Integer> mIdList;
	private PostCard mPostCard;
	private List<String> mSelectedPicList;
	private List<Integer> mSelectedIdList;
	
	
	/**
	 * When the add cell reaches this position, four real photos are present and the add button is
	 * disabled.
	 */
	private static final int MAX_COUNT = 4;
	public SelectedPhotoAdapter(PhotoFragment fragment, PostCard postCard,List<String> selectedPicList, List<Integer> selectedIdList) {
		mFragment = fragment;
		mPostCard = postCard;
		mSelectedPicList = selectedPicList;
		mSelectedIdList = selectedIdList;
		mPicList = new ArrayList<String>();
		mIdList = new ArrayList<Integer>();
		// Placeholder for the add cell; every later insert goes to index 0 so it stays last.
		mPicList.add(0,"");
		mIdList.add(0,0);
	}
	
	/**
	 * 添加图片信息
	 */
	public void addData(List<Integer> idList, List<String> picList) {
		// The batch keeps its own order ahead of earlier photos: [a, ""] plus [b, c] gives [b, c,
		// a, ""].
		mIdList.addAll(0,idList);
		mPicList.addAll(0,picList);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加图片信息
	 */
	public void addData(int id,String picPath) {
		mIdList.add(0,id);
		mPicList.add(0,picPath);
		notifyDataSetChanged();
	}
	
	/**
	 * 清除数据
	 */
	public void clear(){
		mIdList.clear();
		mPicList.clear();
		// This restores the single placeholder, so getCount is 1 and the add cell can still show;
		// no redraw is requested here.
		mPicList.add(0,"");
		mIdList.add(0,0);
	}

	public List<String> getData(){
		return mPicList;
	}
	/**
	 * 获取数据大小
	 */
	@Override
	public int getCount() {
		return mPicList.size();
	}
 
	/**
	 * 获取pos对应的Item
	 */
	@Override
	public Object getItem(int pos) {
		return mPicList.get(pos);
	}
 
	/**
	 * 获取pos对应的id
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}
 
	/**
	 * 初始化或更新每个具体的item子项
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
 
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.it_madecard_photo, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 最后一项为添加按钮
		if(mPicList.size()-1 == position){
			ImageLoad.disPlay("", new RotateImageViewAware(holder.iv_photo, ""), R.drawable.ic_add);
			holder.iv_delete.setVisibility(View.GONE);
			// With three photos the add cell sits at position 3 and stays clickable; with four it
			// sits at position 4 and is disabled.
			if(position != MAX_COUNT){
				holder.iv_photo.setEnabled(true);
				holder.iv_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mFragment.showBottomDialog(mFragment.getBottomView(),mFragment.getActivity());
					}
				});
			}else{
				holder.iv_photo.setEnabled(false);
			}
		}else{
			if(mIdList.get(position) < 0){
				ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mPicList.get(position), holder.iv_photo,R.drawable.ic_empty_photo);
			}else{
				ImageLoad.disPlay("file://" + mPicList.get(position), holder.iv_photo,R.drawable.ic_empty_photo,R.drawable.ic_empty_photo);
			}
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.iv_photo.setEnabled(true);
			holder.iv_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> pathList = new ArrayList<String>();
					ArrayList<Integer> idList = new ArrayList<Integer>();
					pathList.addAll(mPicList);
					idList.addAll(mIdList);
					// The copies drop the trailing placeholder, so the viewer gets only real
					// photos and position still points at the tapped one.
					pathList.remove(pathList.size()-1);
					idList.remove(idList.size()-1);
					SeePhotosActivity.actionView(mFragment, pathList, idList,position, mPostCard,
							2738);
				}
			});
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's selected lists are indexed like the grid, so the same position
					// is removed from all four lists.
					mSelectedPicList.remove(position);
					mSelectedIdList.remove(position);
					mIdList.remove(position);
					mPicList.remove(position);
					mPostCard.setUsePhotos("");
					// Rebuilds a comma-terminated list from the remaining real paths and skips the
					// placeholder; for photos a and b it becomes "a,b,".
					for (int i = 0; i < mPicList.size()-1; i++) {
						mPostCard.setUsePhotos(mPostCard.getUsePhotos()+mPicList.get(i)+",");
					}
					// Changing the photo set clears the card's combined photo and template name
					// and resets this state to 0.
					mPostCard.setTupState(0);
					mPostCard.setCombinPhoto(null);
					mPostCard.setFormworkName(null);
					notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}
	

	class ViewHolder {
		ImageView iv_photo,iv_delete;
	}
}
