/*
 * Binds the model list to rows showing a preview, name, description and a download or delete
 * control, asking ModelManager per row whether the model is stored locally. Tapping the download
 * icon starts the "model_download" action with the model and its position. The activity then calls
 * updateModelStatus with that position as events arrive, and the row is found through the position
 * tag on each holder's progress button. A finished download with a path is saved through
 * ModelManager.addModel, while the delete dialog removes the files and the database entry.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.ModelManager;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.util.circleprogress.CircularProgressButton;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreModelAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Grows by one holder each time a new row view is inflated; recycled views keep theirs, and
	 * updateModelStatus searches this list.
	 */
	private List<ViewHolder> mViewList = new ArrayList<ViewHolder>();
	private List<Model> mList;
	public MoreModelAdapter(Activity context) {
		mActivity = context;
		mList = new ArrayList<Model>();
	}
	/**
	 * A first page clears old rows; later pages append. list must not be null, or addAll throws.
	 */
	public void addData(List<Model> list,boolean isFirstPage){
		if(isFirstPage)
			mList.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Model model = mList.get(position);
		final int position_F = position;
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_more_model, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
			holder.progress = (CircularProgressButton) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
			mViewList.add(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because recycled views move between positions; updateModelStatus
		// matches on this tag.
		holder.progress.setTag(position);
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + model.getFormworkRes(), holder.iv_photo,0);
		holder.tv_name.setText(model.getFormworkName());
		holder.tv_describe.setText(model.getContent());
		// Each bind resets the row to idle, so a progress ring left from another position is
		// hidden; an ongoing download shows again on its next status update.
		holder.iv_down.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.GONE);
		holder.iv_down.setEnabled(true);
		final int id = model.getFormworkId();
		// A non-null result means the model is stored locally; this one lookup picks both the icon
		// and the click behavior below.
		Model localModel = ModelManager.Instance(mActivity).selectModelFromFormworkId(id);
		final Model localModel_F = localModel;
		if(localModel == null)
			holder.iv_down.setImageResource(R.drawable.it_more_model_down);
		else
			holder.iv_down.setImageResource(R.drawable.it_more_model_delete);
		final ViewHolder holderRef = holder;
		if(localModel == null){//未下载
			holder.iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling the icon stops a second tap from starting a duplicate download
					// until updateModelStatus or a rebind enables it again.
					holderRef.iv_down.setEnabled(false);
					GBApplication.Instance().doAction("model_download", model,position_F);
				}
			});
		}else{//已下载
			holder.iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the path recorded in the local store, where the unzipped files were
					// saved.
					showDeleteModelDialog(localModel_F.getModelPath(),model.getFormworkId());
				}
			});
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelDetailActivity.actionView(mActivity, mList,position_F);
			}
		});
		return convertView;
	}
	public void updateModelStatus(int position, int state){
		// Used for start, progress and failure; with a null path even a state of 100 saves
		// nothing.
		updateModelStatus(position, state, null);
	}
	/**
	 * 更新模板icon显示
	 * @param position 条目位置
	 * @param state 0-开始 -1：下载失败 100：下载完成 1-99%：正在下载
	 */
	public void updateModelStatus(int position, int state,String path) {
		ViewHolder viewHolder = null;
		// The boxed Integer tag is compared by equals. If no visible holder carries this position,
		// only the icon update is skipped; a finished download is still saved.
		for(ViewHolder holder : mViewList){
			if(holder.progress.getTag() != null && holder.progress.getTag().equals(position)){
				viewHolder = holder;
				break;
			}
		}
		// Example: DownloadOk passes 100 and the unzipped path, so the model at
		// mList.get(position) takes that path and is added to ModelManager; position must still be
		// a valid index or get throws.
		if(state >= 100 && path != null){
			Model taskModel = mList.get(position);//保存下载信息
			taskModel.setModelPath(path);
			ModelManager.Instance(mActivity).addModel(taskModel);
		}
		if(viewHolder != null){
			if(state == 0){
				viewHolder.progress.setProgress(0);
				viewHolder.iv_down.setVisibility(View.GONE);
				viewHolder.progress.setVisibility(View.VISIBLE);
			}else if(state > 0 && state < 100){
				viewHolder.iv_down.setVisibility(View.GONE);
				viewHolder.progress.setProgress(state);
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.iv_down.setEnabled(false);
			}else{
				viewHolder.iv_down.setVisibility(View.VISIBLE);
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.iv_down.setEnabled(true);
				if(state < 0){
					viewHolder.iv_down.setImageResource(R.drawable.it_more_model_down);
				}else{
					if(path != null){
						viewHolder.iv_down.setImageResource(R.drawable.it_more_model_delete);
						// The redraw rebinds the row so getView finds the stored model and
						// installs the delete click listener, not just the delete image.
						notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Removes a file, or a directory's entries (recursing into subdirectories) before the
	 * directory itself; returns false only when an exception is thrown, not when a delete call
	 * reports failure.
	 */
	private boolean deleteFile(String path){
		try {
			File file=new File(path);
			if(!file.isDirectory()){
				file.delete();
			}else if(file.isDirectory()){ 
				String[] filelist=file.list();
				for(int i=0;i<filelist.length;i++){
					File delfile=new File(path+File.separator+filelist[i]); 
					if(!delfile.isDirectory()){
						delfile.delete();
					}else if(file.isDirectory()){
						deleteFile(path+File.separator+filelist[i]);
					}
				}
				file.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace(); 
			return false;
		}
	}
	/**
	 * 删除模板dialog
	 */
	private void showDeleteModelDialog(final String path,final int formworkId) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.di_operate_postcard, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(R.string.is_delete_model);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		final Dialog operatePostcardDialog = new Dialog(mActivity, R.style.dialog);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the files and database row are removed; the redraw
				// makes getView find no local model and show the download icon.
				operatePostcardDialog.cancel();
				//删除文件夹
				deleteFile(path);
				//删除数据库
				ModelManager.Instance(mActivity).deleteModel(formworkId);
				notifyDataSetChanged();
			}
		});
		operatePostcardDialog.setContentView(view);
		operatePostcardDialog.show();
	}
	
	
	class ViewHolder{
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_describe;
		ImageView iv_down;
		CircularProgressButton progress;
	}
}
