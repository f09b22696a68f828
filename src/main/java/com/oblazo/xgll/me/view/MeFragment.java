/*
 * Shows the user's own tab: a header with avatar, user name and saved city, and a set of rows that
 * each open another screen. onCreateView makes this fragment the click listener of every row and
 * of the avatar, and onClick routes by view id. Most rows open the login screen instead when
 * Account reports no login. refreshTopData fills the header from Account and the shared
 * preferences. It runs at view creation and again on each resume, so the header follows login
 * changes made in other screens.
 */
package com.oblazo.xgll.me.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.home.view.PersonalActivity;
import com.oblazo.xgll.message.view.RongCloudListener;

import io.rong.imkit.RongIM;

/**
 * 我的界面
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Key used by getLocationCity to read the city from XGLLConfig.sharedPreferences; it is
	 * public, so any class can store the city under the same key.
	 */
	public static final String PREF_LOCATION_CITY = "location_city";

	private RelativeLayout rlRecord;// 我的赠送

	private RelativeLayout rlGift;// 我的礼物

	private RelativeLayout rlReceive;// 我收到的

	private RelativeLayout rlSend;// 我发出的

	private RelativeLayout rlDraft;// 草稿箱

	private RelativeLayout rlCollection;// 我的收藏

	private RelativeLayout rlOrder;// 我的订单

	private RelativeLayout rlLogstic;// 物流信息

	private RelativeLayout rlSetting;// 设置

	private RelativeLayout rlNews;

	/** 头像 */
	private ImageView mUserPhoto;

	/** 用户名 */
	private TextView mUserName;

	/** 地址 */
	private TextView mLocation;

	/** 标题栏 */
	private TextView mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fr_me, container, false);
		rlRecord = (RelativeLayout) view.findViewById(R.id.rl_record);
		rlRecord.setOnClickListener(this);
		
		rlGift = (RelativeLayout) view.findViewById(R.id.rl_gift);
		rlGift.setOnClickListener(this);
		
		rlReceive = (RelativeLayout) view.findViewById(R.id.rl_receive);
		rlReceive.setOnClickListener(this);
		rlSend = (RelativeLayout) view.findViewById(R.id.rl_send);
		rlSend.setOnClickListener(this);
		rlDraft = (RelativeLayout) view.findViewById(R.id.rl_draft);
		rlDraft.setOnClickListener(this);
		rlCollection = (RelativeLayout) view.findViewById(R.id.rl_collection);
		rlCollection.setOnClickListener(this);
		rlOrder = (RelativeLayout) view.findViewById(R.id.rl_order);
		rlOrder.setOnClickListener(this);
		rlLogstic = (RelativeLayout) view.findViewById(R.id.rl_logistic);
		rlLogstic.setOnClickListener(this);
		rlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rlSetting.setOnClickListener(this);
		rlNews = (RelativeLayout) view.findViewById(R.id.rl_news);
		rlNews.setOnClickListener(this);
		// The avatar takes clicks as well, and onClick handles its id alongside the rows;
		// mUserName and mLocation are only written, never clicked.
		mUserPhoto = (ImageView) view.findViewById(R.id.img_me_user_head);
		mUserPhoto.setOnClickListener(this);
		mUserName = (TextView) view.findViewById(R.id.tv_me_username);
		mLocation = (TextView) view.findViewById(R.id.tv_address);
		// Must come after every findViewById above, since refreshTopData writes to mLocation,
		// mUserPhoto and mUserName.
		refreshTopData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs again on each resume, so a login or logout done in another activity shows in the
		// header when the user comes back.
		refreshTopData();
	}
	@Override
	public void onClick(View v) {
		// Every case except rl_gift and rl_setting first asks Account whether a user is logged in,
		// and opens the login screen if not.
		switch (v.getId()) {
		case R.id.rl_record:// 我的赠送
			if (Account.Instance(getActivity()).isLogin()) {
				GiftRecordActivity.actionView(getActivity());
			} else {
				LoginActivity.actionView(getActivity());
			}
			
			break;
		case R.id.rl_gift:// 我的礼物
			// Opens with no login check, unlike most of the other rows.
			GiftFragmentActivity.actionView(getActivity());
			break;
		case R.id.rl_receive:// 我收到的
			if(Account.Instance(getActivity()).isLogin()){
				MeReceiveActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}
			break;
		case R.id.rl_send:// 我发出的
			if(Account.Instance(getActivity()).isLogin()){
				MeSendActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}			
			break;
		case R.id.rl_draft:// 草稿箱
			if(Account.Instance(getActivity()).isLogin()){
				MeDraftActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}
			
			break;
		case R.id.rl_collection:// 我的收藏
			if(Account.Instance(getActivity()).isLogin()){
				MyCollectionActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}
			
			break;
		case R.id.rl_order:// 我的订单
			if(Account.Instance(getActivity()).isLogin()){
				MyOrderActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}
			
			
			break;
		case R.id.rl_logistic:// 物流信息
			if(Account.Instance(getActivity()).isLogin()){
				PostInfoActivity.actionView(getActivity());
			}else{
				LoginActivity.actionView(getActivity());
			}
			
			
			break;
		case R.id.rl_news:// 消息中心
			if (Account.Instance(getActivity()).isLogin()) {
				// A lost chat connection shows the no-network toast and leaves the switch early,
				// so no screen opens.
				if(!RongCloudListener.getInstance(getActivity()).isConnect()){
					Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
					break;
				}
				// If RongIM has no instance, a logged-in click does nothing at all.
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startConversationList(getActivity());
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.rl_setting:// 设置
			SettingActivity.actionView(getActivity());
			break;
		case R.id.img_me_user_head:// 头像
			if (Account.Instance(getActivity()).isLogin()) {
				Intent intent = new Intent(getActivity(), PersonalActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 刷新头部数据
	 */
	private void refreshTopData() {
		// The city is set the same way whether or not a user is logged in.
		mLocation.setText(getLocationCity());
		if (Account.Instance(getActivity()).isLogin()) {
			// The avatar URL is getFilePath() followed directly by getPhoto(), with no separator
			// added; home_head is passed as the default image.
			ImageLoad.disPlay(Account.Instance(getActivity()).getmUserBean().getFilePath()
					+ Account.Instance(getActivity()).getmUserBean().getPhoto(), mUserPhoto,
					R.drawable.home_head);

			mUserName.setText(Account.Instance(getActivity()).getmUserBean().getUserName());
		} else {
			// Logged out: both fields are reset, so a header filled during an earlier login stops
			// showing that user's picture and name.
			mUserPhoto.setImageResource(R.drawable.home_head);
			mUserName.setText(R.string.home_fragment_temp_name);
		}
	}
	
	private String getLocationCity() {
		// A missing key gives null and falls back to the home_default_loc string, but a stored
		// empty string is returned unchanged. getString needs the fragment to be attached, which
		// holds in onCreateView and onResume.
		String city = XGLLConfig.sharedPreferences.getString(PREF_LOCATION_CITY, null);
		if (city == null) {
			city = getString(R.string.home_default_loc);
		}
		return city;
	}
}
