/*
 * Shows the signed-in user's postcards in a gallery, with a header for avatar, name, city and
 * unread counts, and a bar of share, chat and create-trip buttons for the selected card. Requests
 * go out through named actions registered in GBApplication, each given this fragment's EventBus.
 * Their results come back through the two onEventMainThread methods, which update the adapter and
 * header. uploadPostcard keeps the bottom bar and mPosition in step with the gallery, and every
 * card operation reads mPosition. Registration happens in onCreate and initView and is undone in
 * onDestroy.
 */
package com.oblazo.xgll.home.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.connect.model.ConnectModel;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.home.controller.DeleteCardAction;
import com.oblazo.xgll.home.controller.GetMessageAndDynamicCountAction;
import com.oblazo.xgll.home.controller.GetPostCardAction;
import com.oblazo.xgll.home.controller.GetRongYunTokenAction;
import com.oblazo.xgll.home.controller.HomeLocAction;
import com.oblazo.xgll.home.controller.ShareCardAction;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.message.view.RongCloudListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshLinearLayout;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 首页面
 */
public class HomeFragment extends Fragment implements
        View.OnClickListener, HomeCardAdapter.OnRecallPostcardListener {

	/**
	 * Preference key for the last known city; setLocation and the LOCATION_OK event write it, and
	 * getLocationCity reads it.
	 */
	public static final String PREF_LOCATION_CITY = "location_city";
	/**
	 * Each action built in initView receives this bus, so registering it in onCreate is what
	 * routes their HomeCardEvent and HomeTopEvent results to the onEventMainThread methods.
	 */
	private EventBus mEventBus = EventBus.getDefault();

	private View mLoadingView;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private TextView mLocation;
	private LinearLayout mLocationlLayout;
	private ImageView mUserPhoto;
	private TextView mUserName;
	private TextView mMessageCount;
	private TextView mDynamicCount;
	private LinearLayout mMessageLayout;
	private RelativeLayout mDynamic;// 动态
	private ImageView mIcon;
	private Gallery mFancyCoFlow;
	private ImageView mCreateTravel;
	private TextView mCardTime;
	private TextView mCardUserName;
	private ImageView mUserMessage;
	private ImageView mScan;
	private ImageView mShare;
	private HomeCardAdapter mCardAdapter;
	private PullToRefreshLinearLayout mLinearLayout;
	/**
	 * Index of the card treated as selected; only uploadPostcard sets it for real cards,
	 * logged-out paths reset it to 0, and share, chat, create-trip, delete and recall all act on
	 * the card at this index.
	 */
	private int mPosition;
	/**
	 * Item view last touched by select, long press or recall; the delete or recall dialog's cancel
	 * button reads its ViewHolder tag to hide the cancel icon again.
	 */
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventBus.register(this);
		//更新列表
		IntentFilter updateFilter = new IntentFilter(UPDATEPOSTCARD_ACTION);
		// Both receivers sit on the host activity and are unregistered in onDestroy; the update
		// broadcast re-requests the list, while the notify broadcast only redraws the existing
		// items.
		getActivity().registerReceiver(mUpdatePostCardReceiver, updateFilter);
		//刷新显示
		IntentFilter notifyFilter = new IntentFilter(NOTIFY_POSTCARD_ACTION);
		getActivity().registerReceiver(mNotifyPostCardReceiver, notifyFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_home, container, false);
		initView(view);
		// The cached city is shown at once, and the location callback replaces it when a fix
		// arrives.
		setLocation();
		return view;
	}

	private void initView(View view) {
		view.findViewById(R.id.rl_top).setOnClickListener(this);
		mLinearLayout = (PullToRefreshLinearLayout) view
				.findViewById(R.id.ll_content);
		// Only pull-down refresh is enabled, which is why the pull-up callback below is empty.
		mLinearLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLoadingView = view.findViewById(R.id.progress);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mIcon.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		// The spinner stays visible until a card list arrives, the placeholder is shown, or a
		// NoNet event swaps in the retry panel.
		mLlLoading.setVisibility(View.VISIBLE);
		mScan = (ImageView) view.findViewById(R.id.iv_scan);
		mScan.setVisibility(View.VISIBLE);
		mScan.setOnClickListener(this);
		mDynamic = (RelativeLayout) view.findViewById(R.id.rl_dynamic);
		mDynamic.setVisibility(View.VISIBLE);
		mDynamic.setOnClickListener(this);
		mDynamicCount = (TextView) view.findViewById(R.id.tv_dynamic_num);
		mLocation = (TextView) view.findViewById(R.id.tv_home_location_message);
		mUserPhoto = (ImageView) view.findViewById(R.id.img_home_user_head);
		mUserPhoto.setOnClickListener(this);
		mMessageCount = (TextView) view.findViewById(R.id.tv_home_msg_count);
		mMessageLayout = (LinearLayout) view
				.findViewById(R.id.ll_home_msg_count);
		mMessageLayout.setOnClickListener(this);
		mLocationlLayout = (LinearLayout) view
				.findViewById(R.id.ll_home_location);
		mLocationlLayout.setOnClickListener(this);
		mUserName = (TextView) view.findViewById(R.id.tv_home_username);
		mCardTime = (TextView) view.findViewById(R.id.tv_card_time);
		mCardUserName = (TextView) view.findViewById(R.id.tv_card_name);
		mCreateTravel = (ImageView) view.findViewById(R.id.iv_create_travel);
		mCreateTravel.setOnClickListener(this);
		// The three card buttons start disabled; getPostCardListSucess enables them, and
		// uploadPostcard(-1) disables them again whenever only the placeholder card is shown.
		mCreateTravel.setEnabled(false);
		mUserMessage = (ImageView) view.findViewById(R.id.iv_message);
		mUserMessage.setOnClickListener(this);
		mUserMessage.setEnabled(false);
		mShare = (ImageView) view.findViewById(R.id.iv_share);
		mShare.setOnClickListener(this);
		mShare.setEnabled(false);
		mFancyCoFlow = (Gallery) view.findViewById(R.id.fancyCoverFlow);
		mCardAdapter = new HomeCardAdapter(getActivity(), this);
		mFancyCoFlow.setAdapter(mCardAdapter);
		mFancyCoFlow.setUnselectedAlpha(0.6f);
		// A card with a negative tupId is the placeholder that addEmptyData inserts, so selecting
		// it calls uploadPostcard(-1), which disables the bar and leaves mPosition unchanged;
		// selecting a real card moves mPosition to it.
		mFancyCoFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mView = view;
				PostCard card = (PostCard) mCardAdapter.getItem(position);
				if (card.getTupId() < 0) {// 此时的postCard为提示做卡片
					uploadPostcard(-1);
				} else {
					uploadPostcard(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mFancyCoFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final PostCard card = (PostCard) mCardAdapter.getItem(position);
				// Tapping the placeholder opens card creation, or login when signed out, instead
				// of a card detail.
				if (card.getTupId() < 0) {// 此时的postCard为提示做卡片
					if (Account.Instance(getActivity()).isLogin()) {
						MadeCardActivity.actionView(getActivity());
					} else {
						LoginActivity.actionView(getActivity());
					}
				} else {
					// Sets the card's state to 1 on the adapter's own object before it is handed
					// to the detail screen.
					card.setTupState(1);
					PostCardActivity.actionView(getActivity(), card);
				}
			}
		});
		mFancyCoFlow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				PostCard card = (PostCard) mCardAdapter.getItem(position);
				mView = view;
				// Only real cards with a positive id react: the item's cancel icon is shown, the
				// delete dialog (flag 0) opens, and uploadPostcard moves mPosition here so that a
				// DeleteSucess event removes this card.
				if (card.getTupId() > 0) {
					HomeCardAdapter.ViewHolder holder = (HomeCardAdapter.ViewHolder) view
							.getTag();
					holder.iv_cancel_card.setVisibility(View.VISIBLE);
					showRecallOrDeleteDialog(0, card.getTupId());
					uploadPostcard(position);
				}
				return false;
			}

		});
		// doAction calls in this class dispatch to these objects by name, so the name strings must
		// match exactly; onDestroy removes them by the same names.
		GBApplication.Instance().addAction("delete_postcard",
				new DeleteCardAction(getActivity(), mEventBus));
		GBApplication.Instance().addAction("get_postcard_list",
				new GetPostCardAction(getActivity(), mEventBus));
		GBApplication.Instance().addAction("get_home_loc",
				new HomeLocAction(getActivity(), mEventBus));
		GBApplication.Instance().addAction("share_postcard",
				new ShareCardAction(getActivity(), mEventBus));
		GBApplication.Instance().addAction(
				"get_rongyun_token_by_user_id",
				new GetRongYunTokenAction(getActivity(), mEventBus));
		/* 获取聊天、动态数量 */
		GBApplication.Instance().addAction("get_message_and_dynamic_count",
				new GetMessageAndDynamicCountAction(getActivity(), mEventBus));

		// Loading the cached list first lets cards appear before the network reply; initListData
		// then asks for a fresh list that replaces them through ObtainOk.
		getLocalPostCardList();

		initListData();

		mLinearLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<LinearLayout>() {

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {

					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<LinearLayout> refreshView) {
						// When signed out or offline, the pull indicator is just closed; otherwise
						// both the card list and the header are re-requested.
						if (!Account.Instance(getActivity()).isLogin()) {
							mLinearLayout.onRefreshComplete();
						} else if (!ContextUtil
								.isNetHaving(getActivity())) {
							mLinearLayout.onRefreshComplete();
							Toast.makeText(getActivity(),
									R.string.net_not_connect,
									Toast.LENGTH_SHORT).show();
						} else {
							initListData();
							refreshTopData();
						}
					}
				});
	}

	/**
	 * The cache holds a JSON array whose elements are per-card JSON strings, each parsed with
	 * Gson; any parse error stops the whole load and is only printed, and a null or empty string
	 * skips it, which is the state an ObtainError leaves.
	 */
	private void getLocalPostCardList() {
		if (Account.Instance(getActivity()).isLogin()) {
			String result = XGLLConfig.sharedPreferences.getString(
					LOCAL_POSTCAR_LIST, null);
			if (!TextUtils.isEmpty(result)) {
				try {
					Gson gson = new Gson();
					ArrayList<PostCard> list = new ArrayList<PostCard>();
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						PostCard postCard = gson.fromJson(
								jsonArray.getString(i), PostCard.class);
						list.add(postCard);
					}
					// An empty array does not count as success, so the loading view stays until
					// the network result arrives.
					if (list.size() > 0) {
						getPostCardListSucess(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is rebuilt on every resume, so a login or logout made in another screen shows
		// here.
		refreshTopData();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	private void initListData() {
		// Signed in, the list request goes out and its answer arrives as a HomeCardEvent; signed
		// out, the header is reset and the placeholder card shown, just like the signed-out branch
		// of refreshTopData.
		if (Account.Instance(getActivity()).isLogin()) {
			GBApplication.Instance().doAction("get_postcard_list", true);
		} else {
			mUserPhoto.setImageResource(R.drawable.home_head);
			mUserName.setText(R.string.home_fragment_temp_name);
			mMessageCount.setText(R.string.home_fragment_msg_str);
			mDynamicCount.setVisibility(View.GONE);
			mPosition = 0;
			mCardAdapter.addEmptyData();
			uploadPostcard(-1);
		}
	}

	private void setLocation() {
		mLocation.setText(getLocationCity());
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {

			@Override
			public void onReviceLoaction(BDLocation location) {
				// A non-empty city is shown and saved. An empty city while signed in falls back to
				// the server lookup, whose reply comes back as a HomeTopEvent; signed out, the
				// cached text stays.
				String city = location.getCity();
				if (!StringUtils.isEmpty(city)) {
					mLocation.setText(city);
					XGLLConfig.editor.putString(PREF_LOCATION_CITY, city)
							.commit();
				}
				if (StringUtils.isEmpty(city)
						&& Account.Instance(getActivity()).isLogin()) {
					GBApplication.Instance().doAction("get_home_loc");
				}
			}
		});
	}

	private String getLocationCity() {
		String city = XGLLConfig.sharedPreferences.getString(PREF_LOCATION_CITY, null);
		// Null means no city has ever been saved, and the default location string is used instead.
		if (city == null) {
			city = getString(R.string.home_default_loc);
		}
		return city;
	}

	private void refreshTopData() {
		if (Account.Instance(getActivity()).isLogin()) {
			// The avatar URL is the user's file path followed by the photo name, with home_head
			// shown as the placeholder image.
			ImageLoad.disPlay(Account.Instance(getActivity()).getmUserBean().getFilePath()
					+ Account.Instance(getActivity()).getmUserBean().getPhoto(), mUserPhoto,
					R.drawable.home_head);
			mUserName.setText(Account.Instance(getActivity()).getmUserBean().getUserName());
			// The chat count is read locally at once; the dynamic count is requested and comes
			// back as a HomeTopEvent.
			setNewCount();
			GBApplication.Instance().doAction("get_message_and_dynamic_count");
		} else {
			mUserPhoto.setImageResource(R.drawable.home_head);
			mUserName.setText(R.string.home_fragment_temp_name);
			mMessageCount.setText(R.string.home_fragment_msg_str);
			mDynamicCount.setVisibility(View.GONE);
			mPosition = 0;
			mCardAdapter.addEmptyData();
			uploadPostcard(-1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_home_user_head :
				if (!Account.Instance(getActivity()).isLogin()) {// 跳转到login
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							PersonalActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_home_location :
				// Unchecks MainActivity's current tab, switches to the recommendation page, checks
				// the new current tab, then logs an analytics event with the city currently
				// displayed.
				if (((MainActivity) getActivity()).mCurrent != null) {
					((MainActivity) getActivity()).mCurrent.setChecked(false);
				}
				((MainActivity) getActivity()).changeToRecomm();
				if (((MainActivity) getActivity()).mCurrent != null) {
					((MainActivity) getActivity()).mCurrent.setChecked(true);
				}
				Map<String, String> locMap = new HashMap<String, String>();
				locMap.put("location", mLocation.getText().toString());
				MobclickAgent.onEvent(getActivity(), "home_loc_detail", locMap);
				break;
			case R.id.rl_dynamic :
				if (Account.Instance(getActivity()).isLogin()) {
					TimePaiActivity.actionView(getActivity());
				} else {
					LoginActivity.actionView(getActivity());
				}

				break;
			case R.id.iv_scan : {// 扫描二维码
				ScanningActivity.actionView(getActivity());
				break;
			}
			case R.id.iv_share : {
				// Only the card id is sent to the server; the ShareSucess event later builds the
				// share content from the card still at mPosition.
				PostCard card = (PostCard) mCardAdapter.getItem(mPosition);// 得到当前的PostCard对象
				GBApplication.Instance().doAction("share_postcard", card.getTupId());
			}
				break;
			case R.id.iv_icon : {// 做出一张卡片
				if (Account.Instance(getActivity()).isLogin()) {
					MadeCardActivity.actionView(getActivity());
				} else {
					LoginActivity.actionView(getActivity());
				}
				break;
			}
			case R.id.ll_home_msg_count : {
				if (Account.Instance(getActivity()).isLogin()) {
					if (!RongCloudListener.getInstance(getActivity()).isConnect()) {
						Toast.makeText(getActivity(), R.string.no_net,
								Toast.LENGTH_SHORT).show();
					} else if (RongIM.getInstance() != null) {
						RongIM.getInstance().startConversationList(getActivity());
					}
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
			case R.id.iv_create_travel : {// 建立一次行程
				// Copies the selected card's fields into a TimePai for the trip screen, turning
				// the postmark id into a string by concatenation.
				PostCard postCard = (PostCard) mCardAdapter.getItem(mPosition);
				TimePai timePai = new TimePai();
				timePai.setTtpTitle(postCard.getTupTiltle());
				timePai.setContent(postCard.getTupContent());
				timePai.setPhotos(postCard.getUsePhotos());
				timePai.setVideoPath(postCard.getTupVideo());
				timePai.setTravelId(postCard.getTupId());
				timePai.setUserName(postCard.getFromName());
				timePai.setLatitude(postCard.getLatitude());
				timePai.setLongitude(postCard.getLongitude());
				timePai.setTpmPhoto(postCard.getTpmPhoto());
				timePai.setPostmark(postCard.getTpmId() + "");
				CreateTravel2Activity.actionView(getActivity(), timePai);
				break;
			}
			case R.id.iv_message : {
				if (!RongCloudListener.getInstance(getActivity()).isConnect()) {
					Toast.makeText(getActivity(), R.string.no_net,
							Toast.LENGTH_SHORT).show();
				} else {
					PostCard card = (PostCard) mCardAdapter.getItem(mPosition);
					ConnectBean bean = new ConnectBean();
					// Chats with the other party: a received card targets its sender and a sent
					// card its recipient; if the user is neither, the bean stays empty. The
					// contact is saved before the private chat opens with the id as a string.
					if (card.getToId() == Account.Instance(getActivity())
							.getmUserBean().getUserId()) {
						bean.setRegistId(card.getFromId());
						bean.setPhoto(card.getFromPhoto());
						bean.setContactName(card.getFromName());
					} else if (card.getFromId() == Account
							.Instance(getActivity()).getmUserBean()
							.getUserId()) {
						bean.setRegistId(card.getToId());
						bean.setPhoto(card.getToPhoto());
						bean.setContactName(card.getToName());
					}
					ConnectModel.Instance(getActivity()).saveConnect(bean);// 先保存联系人信息
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startPrivateChat(
								getActivity(),
								bean.getRegistId() + "",
								bean.getContactName());
					}
				}
				break;
			}
			case R.id.btn_retry :
				// Retry shows progress and changes the button text, then re-requests the list; the
				// outcome again arrives as a HomeCardEvent.
				if (!ContextUtil.isNetHaving(getActivity())) {
					Toast.makeText(getActivity(), R.string.net_not_connect,
							Toast.LENGTH_SHORT).show();
				} else {
					mPbNoresult.setVisibility(View.VISIBLE);
					mBtTip.setText(R.string.is_progressing);
					GBApplication.Instance().doAction("get_postcard_list", true);
				}
				break;
			default :
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
		getActivity().unregisterReceiver(mUpdatePostCardReceiver);
		getActivity().unregisterReceiver(mNotifyPostCardReceiver);
		GBApplication.Instance().removeAction("share_postcard");
		GBApplication.Instance().removeAction("get_postcard_list");
		GBApplication.Instance().removeAction("get_home_loc");
		GBApplication.Instance().removeAction("delete_postcard");
		GBApplication.Instance().removeAction("get_message_and_dynamic_count");
	}

	/**
	 * 更新首页头部数据的EventBus
	 */
	public void onEventMainThread(HomeTopEvent event) {
		// GET_MESSAGE_OK shows the count on the dynamic badge, GET_DYNAMIC_OK shows the badge with
		// empty text, and GET_ERROR hides it; LOCATION_OK saves the city just as the location
		// callback does.
		switch (event.state) {
			case HomeTopEvent.LOCATION_ERROR :
				mLocation.setText(R.string.home_default_loc);
				break;
			case HomeTopEvent.LOCATION_OK :
				mLocation.setText(event.msg);
				XGLLConfig.editor.putString(PREF_LOCATION_CITY, event.msg)
						.commit();
				break;
			case HomeTopEvent.GET_MESSAGE_OK :
				mDynamicCount.setVisibility(View.VISIBLE);
				mDynamicCount.setText(event.count + "");
				break;
			case HomeTopEvent.GET_ERROR :
				mDynamicCount.setVisibility(View.GONE);
				break;
			case HomeTopEvent.GET_DYNAMIC_OK :
				mDynamicCount.setVisibility(View.VISIBLE);
				mDynamicCount.setText("");
				break;
			default :
				break;
		}
	}

	public void onEventMainThread(HomeCardEvent event) {
		// The pull indicator is closed before the switch, so every outcome, including unknown
		// states, stops it.
		mLinearLayout.onRefreshComplete();
		switch (event.state) {
			// A failed load clears the cached list, shows any server message, and falls back to
			// the placeholder card.
			case HomeCardEvent.ObtainError : {
				// 清空本地缓存的卡片列表
				XGLLConfig.editor.putString(LOCAL_POSTCAR_LIST, "")
								.commit();
				if (Strings.isNotEmpty(event.msg)) {
					Toast.makeText(getActivity(), event.msg,
							Toast.LENGTH_SHORT).show();
				}
				mCardAdapter.addEmptyData();
				uploadPostcard(-1);
			}
				break;
			case HomeCardEvent.NoNet :// 无网络
				// Replaces the gallery with the no-result panel and a retry button; the spinner
				// inside stays hidden until retry is pressed.
				mLoadingView.setVisibility(View.VISIBLE);
				mFancyCoFlow.setVisibility(View.GONE);
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mBtTip.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setText(R.string.try_again);
				mTvTip.setText(R.string.no_net);
				break;
			case HomeCardEvent.ObtainOk :
				getPostCardListSucess(event.list);
				break;
			case HomeCardEvent.RecallSucess :
			case HomeCardEvent.DeleteSucess : {
				// Recall and delete both remove the card at mPosition, which was set when the
				// dialog opened. With five cards and mPosition 2, removal leaves four and
				// reselects index 2, the card formerly at index 3; if none remain, the placeholder
				// returns.
				mCardAdapter.remove(mPosition);
				if (mCardAdapter.getCount() == 0) {
					mCardAdapter.addEmptyData();
					uploadPostcard(-1);
				} else {
					uploadPostcard(mPosition);
				}
			}
				break;
			case HomeCardEvent.OperateError : {
				if (Strings.isNotEmpty(event.msg)) {
					Toast.makeText(getActivity(), event.msg,
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case HomeCardEvent.ShareSucess : {// 分享当前卡片
				// event.msg is parsed as an int and appended to the share URL, while FILE_ROOT
				// plus the combined photo serves both as the local bitmap path and as the image
				// URL.
				PostCard card = (PostCard) mCardAdapter.getItem(mPosition);
				ShareEntity platform = new ShareEntity();
				platform.setTitle(card.getTupTiltle());
				platform.setContent(card.getTupContent());
				platform.setBitmap(ImageLoad.getBitmapByPath(XGLLConfig.FILE_ROOT
						+ card.getCombinPhoto()));
				platform.setUrl(XGLLConfig.CARD_SHARE_URL
						+ Integer.parseInt(event.msg));
				platform.setImgUrl(XGLLConfig.FILE_ROOT
						+ card.getCombinPhoto());
				platform.setShareType(2);
				platform.setShareId(card.getTupId());
				ShareActivity.actionView(getActivity(), platform);
			}
				break;
			default :
				break;
		}
	}
	
	/**
	 * Shared by the cache load and ObtainOk: it hides the loading view, enables the bar, hands the
	 * list to the adapter and reselects mPosition.
	 */
	private void getPostCardListSucess(List<PostCard> list){
		mLoadingView.setVisibility(View.GONE);
		mFancyCoFlow.setVisibility(View.VISIBLE);
		mCreateTravel
				.setImageResource(R.drawable.it_scenic_spot_travel);
		mCreateTravel.setEnabled(true);
		mShare.setImageResource(R.drawable.ic_share);
		mShare.setEnabled(true);
		mUserMessage.setImageResource(R.drawable.fr_home_msg);
		mUserMessage.setEnabled(true);
		mCardTime.setVisibility(View.VISIBLE);
		mCardUserName.setVisibility(View.VISIBLE);
		mCardAdapter.addData(list);
		uploadPostcard(mPosition);
	}

	private void setNewCount() {
		// Zero shows the plain label; otherwise the count goes into the format string, capped as
		// text, so 5 shows 5 and 150 shows "99+".
		int count = RongCloudListener.getInstance(getActivity()).getUnreadMsgCount();
		if (count == 0) {
			mMessageCount.setText(R.string.home_fragment_msg_str);
		} else {
			mMessageCount.setText(getString(
					R.string.home_fragment_msg_count_str, count > 99
							? "99+"
							: count));
		}
	}

	private Handler mHandler = new Handler();
	private BroadcastReceiver mUpdatePostCardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-requests the list, or shows the placeholder again when signed out.
			initListData();
		}
	};
	private BroadcastReceiver mNotifyPostCardReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the current items; no request is sent.
			mCardAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Broadcast actions that onCreate subscribes to; other screens send them to refresh this list.
	 */
	public static final String NOTIFY_POSTCARD_ACTION = "notify_postcard_action";
	public static final String UPDATEPOSTCARD_ACTION = "update_postcard_action";
	/**
	 * Preference key for the cached card list that getLocalPostCardList reads and an ObtainError
	 * clears.
	 */
	public static final String LOCAL_POSTCAR_LIST = "local_postcar_list";

	private void uploadPostcard(int position) {
		// -1 means no real card is selected: the bar is disabled, the time and name are hidden but
		// keep their space, and mPosition is left as it was.
		if (position == -1) {
			mLoadingView.setVisibility(View.GONE);
			mFancyCoFlow.setVisibility(View.VISIBLE);
			mCreateTravel
					.setImageResource(R.drawable.fr_home_travel_unclick);
			mCreateTravel.setEnabled(false);
			mShare.setImageResource(R.drawable.fr_home_share_unclick);
			mShare.setEnabled(false);
			mUserMessage.setImageResource(R.drawable.fr_home_msg_unclick);
			mUserMessage.setEnabled(false);
			mCardTime.setVisibility(View.INVISIBLE);
			mCardUserName.setVisibility(View.INVISIBLE);
		} else {
			// A real card becomes mPosition and the gallery selection; chat is disabled when the
			// card was sent to oneself (the same id on both ends).
			mPosition = position;
			mFancyCoFlow.setSelection(position);
			PostCard postCard = (PostCard) mCardAdapter.getItem(position);
			if (postCard.getToId() == postCard.getFromId()) {
				mUserMessage.setImageResource(R.drawable.fr_home_msg_unclick);
				mUserMessage.setEnabled(false);
			} else {
				mUserMessage.setImageResource(R.drawable.fr_home_msg);
				mUserMessage.setEnabled(true);
			}
			mCardTime.setText(Timer.number2Str(postCard.getCreateTime()));
			// The label names the recipient when the user sent the card, and the sender otherwise.
			if (postCard.getFromId() == Account.Instance(getActivity())
					.getmUserBean().getUserId()) {
				mCardUserName.setText(String.format(
						getString(R.string.postcard_list_send_who),
						postCard.getToName()));
			} else {
				mCardUserName.setText(String.format(
						getString(R.string.postcard_list_from_who),
						postCard.getFromName()));
			}
		}
	}

	@Override
	public void onRecallPostcard(int position, View convertView) {
		// Recall only acts on the card currently selected; taps on other items are ignored.
		if (position == mPosition) {
			mView = convertView;
			showRecallOrDeleteDialog(1, ((PostCard) mCardAdapter.getItem(position))
					.getTupId());
			uploadPostcard(position);
		}
	}

	/**
	 * flag 0 asks about deleting and any other value about recalling. Cancel hides the cancel icon
	 * on mView, while OK sends the matching action with tupId, whose result arrives as a
	 * HomeCardEvent.
	 */
	private void showRecallOrDeleteDialog(final int flag, final int tupId) {
		View recallOrDeleteView = LayoutInflater.from(getActivity()).inflate(
				R.layout.di_operate_postcard, null);
		TextView tv_title = (TextView) recallOrDeleteView
				.findViewById(R.id.tv_title);
		if (flag == 0) {
			tv_title.setText(R.string.is_delete_postcard);
		} else {
			tv_title.setText(R.string.is_recall_postcard);
		}
		TextView tv_cancel = (TextView) recallOrDeleteView
				.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) recallOrDeleteView
				.findViewById(R.id.tv_ok);
		final Dialog operatePostcardDialog = new Dialog(getActivity(),
				R.style.dialog);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
				// Relies on mView having been set by the long press or recall callback that opened
				// this dialog.
				HomeCardAdapter.ViewHolder holder = (HomeCardAdapter.ViewHolder) mView
						.getTag();
				holder.iv_cancel_card.setVisibility(View.GONE);
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
				if (flag == 0) {
					GBApplication.Instance().doAction("delete_postcard", tupId);
				} else {
					GBApplication.Instance().doAction("recall_postcard", tupId);
				}
			}
		});
		operatePostcardDialog.setContentView(recallOrDeleteView);
		operatePostcardDialog.show();
	}
}
