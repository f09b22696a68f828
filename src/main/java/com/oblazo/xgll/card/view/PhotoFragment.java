/*
 * Lets the user set up the photo, recipient and place parts of a PostCard owned by the host
 * MadeCardActivity. Photo sources are started from a bottom dialog and come back through
 * onActivityResult, keyed by request code. Returned photos feed the grid adapter, the host's
 * picture and id lists, and the card's comma-terminated photo string. Typing a phone number fires
 * the "search_receiver" action registered in initView, and its DiySearchEvent comes back on the
 * EventBus to onEventMainThread; mFlag keeps text set for a chosen receiver from being treated as
 * typing. onDestroy undoes the action and bus registration.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.bitmap.BitmapHelper;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.MyAndroidBug;
import com.oblazo.xgll.common.PicSelector;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.connect.controller.DiySearchAction;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.DiySearchEvent;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	private View mView;
	
	private TextView mSendToFriend;
	private TextView mSendToSelf;
	private LinearLayout mInput;
	private EditText mPhone;
	private EditText mPlace;
	private TextView mSearch;
	private ImageView mLocate;
	private ImageView mEdit;
	
	protected EventBus mBus = EventBus.getDefault();
	
	/**
	 * Replaced in initView by the host activity's lists, so adds and clears here act on those
	 * lists; new entries go in at index 0.
	 */
	private List<String> mPicList = new ArrayList<String>();
	private List<Integer> mIdList = new ArrayList<Integer>();
	
	private PostCard mPostCard;
	private int mFlag;
	
	private static final int CAMERA_REQUEST_CODE = 111;
	private static final int SELECT_REQUEST_CODE = 278;
	private static final int IMAGE_REQUEST_CODE = 234;
	public static final int SEE_PHOTO_REQUEST_CODE = 2738;
	public static final int MORE_PHOTO_REQUEST_CODE = 5743;
	/**
	 * Timestamp used as the camera output file name; onActivityResult rebuilds the same path from
	 * it, so it must not change between takePhoto and the result.
	 */
	private long mTempAddress;
	
	/**
	 * Non-null only while the bottom dialog is open: its cancel listener resets it, and
	 * showBottomDialog builds a new one only when it is null.
	 */
	private BottomDialog mDialog;
	
	
	/**
	 * Counter for camera shots, so shots taken through this instance get ids 1, 2, 3 and so on.
	 */
	private int mPhotoId;
	private GridView mGridView;
	private SelectedPhotoAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_photo, container, false);
		MyAndroidBug.assistActivity(getActivity(), mView);
		initView();
		
		return mView;
	}

	private void initView() {
		mBus.register(this);
		// The host must be a MadeCardActivity or this cast fails; the card and lists come from it,
		// so edits made here are what the host sees.
		mPostCard = ((MadeCardActivity) getActivity()).getPostCard();
		mGridView = (GridView)mView.findViewById(R.id.gv_photo);
		
		
		mPicList = ((MadeCardActivity)getActivity()).getPicList();
		mIdList = ((MadeCardActivity)getActivity()).getIdList();
		
		mAdapter = new SelectedPhotoAdapter(this, mPostCard, mPicList, mIdList);
		mGridView.setAdapter(mAdapter);
		
		// Shows photos already recorded on the card before this view was built.
		if(Strings.isNotEmpty(mPostCard.getUsePhotos())){
			mAdapter.addData(mIdList, mPicList);
		}
		//收件人
		mInput = (LinearLayout)mView.findViewById(R.id.ll_input);
		mSendToFriend = (TextView)mView.findViewById(R.id.send_to_friend);
		mSendToFriend.setText("@ " + getString(R.string.send_to_friend));
		mSendToFriend.setGravity(Gravity.CENTER);
		mSendToFriend.setOnClickListener(this);
		
		mSendToSelf = (TextView)mView.findViewById(R.id.send_to_self);
		mSendToSelf.setText("@ " + getString(R.string.send_to_self));
		mSendToSelf.setGravity(Gravity.CENTER);
		mSendToSelf.setOnClickListener(this);
		
		mPhone = (EditText)mView.findViewById(R.id.et_phone);
		mSearch = (TextView)mView.findViewById(R.id.tv_seach);
		mSearch.setOnClickListener(this);
		
		//地点
		mLocate = (ImageView)mView.findViewById(R.id.iv_locate);
		mLocate.setOnClickListener(this);
		mEdit = (ImageView)mView.findViewById(R.id.iv_edit);
		mEdit.setOnClickListener(this);
		mPlace = (EditText)mView.findViewById(R.id.et_place);
		mPlace.setOnFocusChangeListener(this);
		// Runs before the watcher below is attached, so this prefill neither resets the recipient
		// nor starts a search.
		if(mPostCard.getToPhone() != null && !"".equals(mPostCard.getToPhone())){
			mPhone.setText(mPostCard.getToName());
		}
		// mFlag: 0 = manual input, 1/2 = text being set from a chosen receiver
		mPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typed text drops any chosen receiver, keeps the raw trimmed text as the phone
				// and starts a receiver search.
				if(mFlag == 0){
					mPostCard.setToId(0);
					mPostCard.setToName(null);
					mPostCard.setToPhoto(null);
					mPostCard.setToPhone(s.toString().trim());
					GBApplication.Instance().doAction("search_receiver", s.toString().trim());
				}else if(mFlag == 1){
					mFlag = 2;
				}else if(mFlag == 2){
					mFlag = 0;
					mPhone.setText("");
				}
			}
		});
		
		mPlace.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Also runs when the location callback fills the field, so cityName follows both
				// typing and locating.
				mPostCard.setCityName(s.toString().trim());
			}
		});
		
		//获取定位信息
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			
			@Override
			public void onReviceLoaction(BDLocation location) {
				// An empty or missing city keeps the current place text, but the coordinates are
				// stored either way.
				String city = location.getCity();
				if(city != null && !"".equals(city)){
					mPlace.setText(city);
				}
				mPostCard.setLatitude(location.getLatitude());
				mPostCard.setLongitude(location.getLongitude());
			}
		});
		
		// Removed again in onDestroy; its results arrive as DiySearchEvent on mBus.
		GBApplication.Instance().addAction("search_receiver", new DiySearchAction(getActivity(), mBus));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		GBApplication.Instance().removeAction("search_receiver");
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Locking the place field on focus loss means it can be typed in again only after the edit
		// icon re-enables it.
		if(!hasFocus){
			mPlace.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//搜索接收人
		case R.id.tv_seach:
			// The picked receiver comes back under SELECT_REQUEST_CODE in onActivityResult.
			SelectReceiverActivity.actionView(getActivity(), SELECT_REQUEST_CODE);
			break;
		//拍照
		case R.id.tv_take:
			takePhoto();
			break;
		//选择照片
		case R.id.tv_select:
			// Cancelling, rather than dismissing, fires the cancel listener that nulls mDialog, so
			// the next showBottomDialog call builds a new dialog.
			mDialog.cancel();
			PhotoFolderActivity.actionView(this, (mAdapter.getData().size()-1), IMAGE_REQUEST_CODE, 4);
			break;
		//更多照片
		case R.id.tv_send:
			mDialog.cancel();
			MorePictureActivity.actionView(this, MORE_PHOTO_REQUEST_CODE);
			break;
		//取消
		case R.id.tv_remove:
			mDialog.cancel();
			break;
		
		case R.id.send_to_friend:
			// Through the watcher this clears the recipient, unless mFlag is 1, in which case it
			// only advances the flag to 2.
			mPhone.setText("");
			mSendToFriend.setBackgroundResource(R.drawable.send_postcard_selected);
			mSendToSelf.setBackgroundResource(R.drawable.send_postcard_unselected);
			mInput.setVisibility(View.VISIBLE);
			break;
			
		case R.id.send_to_self:
			//发送给自己
			mPostCard.setToId(Account.Instance(getActivity()).getmUserBean().getUserId());
			mPostCard.setToPhone(Account.Instance(getActivity()).getmUserBean().getPhone());
			mPostCard.setToName(Account.Instance(getActivity()).getmUserBean().getUserName());
			mPostCard.setToPhoto(Account.Instance(getActivity()).getmUserBean().getPhoto());
			mSendToFriend.setBackgroundResource(R.drawable.send_postcard_unselected);
			mSendToSelf.setBackgroundResource(R.drawable.send_postcard_selected);
			mInput.setVisibility(View.GONE);
			break;
		
		case R.id.iv_locate:
			// The field is disabled even when offline, so only the edit icon lets the user type a
			// place again.
			mPlace.setEnabled(false);
			if(!ContextUtil.isNetHaving(this.getActivity())){
				Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				return;
			}
			XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
				
				@Override
				public void onReviceLoaction(BDLocation location) {
					String city = location.getCity();
					if(city != null && !"".equals(city)){
						mPlace.setText(city);
					}
					mPostCard.setLatitude(location.getLatitude());
					mPostCard.setLongitude(location.getLongitude());
				}
			});
			break;
		case R.id.iv_edit:
			mPlace.setEnabled(true);
			break;

		default:
			break;
		}
		
	}
	
	private void takePhoto() {
		// A time-based name gives each shot its own file; the directory is created if missing.
		mTempAddress = System.currentTimeMillis();
		// 拍照
		Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(XGLLConfig.CACHE + "photo/", mTempAddress + ".jpg");
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		intentFromCamera.putExtra("orientation", 0);
		intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intentFromCamera,CAMERA_REQUEST_CODE);
		// Cancelling after the launch fires the dialog's cancel listener, which clears mDialog.
		mDialog.cancel();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing, and super is still called for every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			
			
			case CAMERA_REQUEST_CODE:// 拍照
				// Same path that takePhoto gave the camera, rebuilt from mTempAddress.
				Uri uri = Uri.fromFile(new File(XGLLConfig.CACHE + "photo/",mTempAddress + ".jpg"));
				String path = PicSelector.getPath(getActivity(), uri);
				File filePic = new File(XGLLConfig.CACHE+"compress/"+System.currentTimeMillis()+".jpg");
	    		if(!filePic.getParentFile().exists()){
	    			filePic.getParentFile().mkdirs();
	    		}
	    		// The photo string and mPicList change only when compression succeeds. The id and
	    		// the adapter entry are added either way. This case records the compressed path.
	    		if(BitmapHelper.compressBmpToFile(path, filePic)){
	    			mPostCard.setUsePhotos(mPostCard.getUsePhotos() + filePic.getAbsolutePath() + ",");
		    		mPicList.add(0,filePic.getAbsolutePath());
		    	}
	    		// Each shot takes the next id from the counter, e.g. the second shot in this
	    		// fragment gets id 2.
	    		mPhotoId++;
				mAdapter.addData(mPhotoId, path);
				mIdList.add(0, mPhotoId);
				// Any new photo resets the card's tup state to 0 and clears formworkName and
				// combinPhoto.
				mPostCard.setTupState(0);
				mPostCard.setFormworkName(null);
				mPostCard.setCombinPhoto(null);
				break;
			
			
			case IMAGE_REQUEST_CODE:// 图片
				if (data != null) {
					ArrayList<String> pathList = data.getStringArrayListExtra("resutPath");
					// idList needs an entry for every index of pathList, because the loop below
					// reads both with the same index.
					ArrayList<Integer> idList = data.getIntegerArrayListExtra("imageId");
					mAdapter.addData(idList, pathList);
					// Walking backwards while inserting at 0 keeps the picked order at the front:
					// for [A, B], B goes in first and then A ahead of it, giving [A, B, ...]; the
					// photo string, which appends, gets B before A.
					for(int i = pathList.size()-1; i >= 0; i--){
						File file = new File(XGLLConfig.CACHE+"compress/"+System.currentTimeMillis()+".jpg");
			    		if(!file.getParentFile().exists()){
			    			file.getParentFile().mkdirs();
			    		}
			    		if(BitmapHelper.compressBmpToFile(pathList.get(i), file)){
				    		mPostCard.setUsePhotos(mPostCard.getUsePhotos() + file.getAbsolutePath() + ",");
				    		mPicList.add(0,file.getAbsolutePath());
				    	}
			    		mIdList.add(0, idList.get(i));
					}
					mPostCard.setTupState(0);
					mPostCard.setFormworkName(null);
					mPostCard.setCombinPhoto(null);
				}
				break;
				
			case SEE_PHOTO_REQUEST_CODE:// 查看照片
				if (data != null) {
					ArrayList<String> pathList = data.getStringArrayListExtra("resutPath");
					ArrayList<Integer> idList = data.getIntegerArrayListExtra("imageId");
					// The viewer returns the whole remaining set, so the adapter, lists and photo
					// string are rebuilt from it instead of appended to; e.g. paths [x, y] give
					// the string "x,y,".
					mAdapter.clear();
					mAdapter.addData(idList, pathList);
					mPicList.clear();
					mIdList.clear();
					mPicList.addAll(0, pathList);
					mIdList.addAll(0, idList);
					mPostCard.setUsePhotos("");
					for(int i = 0; i < pathList.size(); i++){
			    		mPostCard.setUsePhotos(mPostCard.getUsePhotos() + pathList.get(i) + ",");
					}
				}
				break;
			case SELECT_REQUEST_CODE: //选择收件人
				ConnectBean connectBean = (ConnectBean) data.getSerializableExtra("receiver");
				mPostCard.setToId(connectBean.getRegistId());
				mPostCard.setToPhone(connectBean.getPhone());
				String remark = connectBean.getRemark();
				// A non-empty remark is shown in preference to the contact name.
				if(remark != null && !"".equals(remark)){
					mPostCard.setToName(remark);
				}else{
					mPostCard.setToName(connectBean.getContactName());
				}
				mPostCard.setToPhoto(connectBean.getPhoto());
				// Set before setText so the watcher treats the name as a chosen receiver rather
				// than typed text.
				mFlag = 1;
				mPhone.setText(mPostCard.getToName());
				break;
				
			case MORE_PHOTO_REQUEST_CODE: //更多照片
				String picturePath = data.getStringExtra("resutPath");
				// Marked with id -1 and stored as returned, without compression.
				mAdapter.addData(-1, picturePath);
				mPicList.add(0, picturePath);
				mIdList.add(0, -1);
				mPostCard.setUsePhotos(mPostCard.getUsePhotos() + picturePath + ",");
				mPostCard.setTupState(0);
				mPostCard.setCombinPhoto(null);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * 照片底部对话框
	 * @return
	 */
	public View getBottomView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.di_photo_bottom, null);

		TextView mTake = (TextView) view.findViewById(R.id.tv_take);
		// Every button in the sheet uses this fragment as its listener, so presses land in
		// onClick.
		mTake.setOnClickListener(this);

		TextView mSelect = (TextView) view.findViewById(R.id.tv_select);
		mSelect.setOnClickListener(this);

		TextView mMorePhoto = (TextView) view.findViewById(R.id.tv_send);
		// The tv_send button is reused as the more-photo entry.
		mMorePhoto.setOnClickListener(this);
		mMorePhoto.setText(R.string.more_photo);
		mMorePhoto.setVisibility(View.VISIBLE);
		
		TextView mRemove = (TextView) view.findViewById(R.id.tv_remove);
		mRemove.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * 展示底部视图
	 * @param v
	 * @param activity
	 */
	public void showBottomDialog(View v, Activity activity) {
		// Only one dialog at a time: a call while one is open does nothing, even with a different
		// view.
		if (mDialog == null){
			mDialog = new BottomDialog(getActivity(), v);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}
	
	/**
	 * 搜索结果监听事件
	 * @param event
	 */
	public void onEventMainThread(DiySearchEvent event) {
		// Other states are ignored, leaving the typed text and recipient as they are.
		switch (event.mState) {
		
		case DiySearchEvent.SEARCH_RESULT_HAVE_RE:
		case DiySearchEvent.SEARCH_RESULT_NO_RE:
			UserBean bean = event.mResult;
			mPostCard.setToId(bean.getUserId());
			mPostCard.setToPhone(bean.getPhone());
			mPostCard.setToName(bean.getUserName());
			mPostCard.setToPhoto(bean.getPhoto());
			// Flag 1 keeps the following setText from wiping this result; the user's next edit
			// then clears the field through the flag-2 branch.
			mFlag = 1;
			
			// Falls back to the phone when the found user has no name.
			if (TextUtils.isEmpty(mPostCard.getToName())) {
				mPhone.setText(mPostCard.getToPhone());
			} else {
				mPhone.setText(mPostCard.getToName());
			}
			break;
		}
	}
}
