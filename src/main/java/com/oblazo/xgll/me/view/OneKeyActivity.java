/*
 * Runs a screen where the user picks one of the default postcards from a grid, chooses or types a
 * receiver, and sends the card. actionView stores the order list in a static field, and initView
 * copies it into the shared mPostCard. initAction registers four named actions and immediately
 * requests the default cards; results come back as OneKeyEvent and DiySearchEvent on the bus while
 * the screen is resumed. Every receiver path writes into mPostCard, and mFlag keeps the text
 * watcher from searching again on text the code fills in itself. Sending goes through a confirm
 * dialog, then a loading dialog, and a SendOk event may add a contact and open sharing before the
 * screen finishes.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.card.controller.SendCardAction;
import com.oblazo.xgll.card.model.entity.DefaultCard;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.card.view.SelectReceiverActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.controller.DiyAddAction;
import com.oblazo.xgll.connect.controller.DiySearchAction;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.DiySearchEvent;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.controller.GetOneKeyAction;

import java.util.List;

public class OneKeyActivity extends BaseActivity implements
		View.OnClickListener, OneKeyAdapter.OnSelectListener {

	private TextView mSearch;
	
	private Button mBtnSend;
	
	private Button mBtnEdit;
	
	private Button mBtnPreview;
	
	private LoadingDialog mCRCDialog;
	
	private EditText mPhone;
	
	private Dialog mSendDialog;
	
	private GridView mGridView;
	
	private OneKeyAdapter mAdapter;
	
	/**
	 * The single card being built: card selection, receiver choice and location all write into it,
	 * and it is what gets previewed, edited or sent.
	 */
	private PostCard mPostCard = new PostCard();
	
	private static final int SELECT_REQUEST_CODE = 0x116;
	 
	protected EventBus mBus = EventBus.getDefault();
	
	/**
	 * Set by actionView before launch instead of travelling in the Intent, so initView reads
	 * whatever list the most recent actionView call stored.
	 */
	private static List<Order> mOrderList;
	
	public static void actionView(Activity context, List<Order> list) {
		mOrderList = list;
		Intent intent = new Intent(context, OneKeyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		mPostCard.setOrderList(mOrderList);
		setContentView(R.layout.ac_onkey);
		findViewById(R.id.ll_back).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.onekey_send);
		mPhone = (EditText) findViewById(R.id.et_phone);
		mSearch = (TextView) findViewById(R.id.tv_seach);
		mSearch.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv_onekey);
		mAdapter = new OneKeyAdapter(this, this);
		mGridView.setAdapter(mAdapter);
		mBtnSend = (Button) findViewById(R.id.bt_send);
		mBtnSend.setOnClickListener(this);
		mBtnEdit = (Button) findViewById(R.id.bt_edit);
		mBtnEdit.setOnClickListener(this);
		mBtnPreview = (Button) findViewById(R.id.bt_preview);
		mBtnPreview.setOnClickListener(this);
		mPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// mFlag 0 means the user is typing: each edit drops any chosen receiver and treats
				// the text as a raw phone number to search. When code fills in "phone(name)",
				// mFlag is 1, and the watcher call caused by that setText moves it to 2 without
				// searching. At 2, the next user edit empties the field; the setText("") re-enters
				// this method with mFlag 0, which clears the receiver and searches with an empty
				// string.
				if (mFlag == 0) {
					mPostCard.setToId(0);
					mPostCard.setToName(null);
					mPostCard.setToPhoto(null);
					mPostCard.setToPhone(s.toString().trim());
					// The search result comes back as a DiySearchEvent, handled below.
					GBApplication.Instance().doAction("one_key_search_receiver", s.toString().trim());
				} else if (mFlag == 1) {
					mFlag =2;
				} else if (mFlag == 2) {
					mFlag = 0;
					mPhone.setText("");
				}
			}
		});
		//获取当前城市
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			
			@Override
			public void onReviceLoaction(BDLocation location) {
				// The city is overwritten only when the fix reports one, but latitude and
				// longitude are copied on every callback.
				String city = location.getCity();
				if (!TextUtils.isEmpty(city)) {
					mPostCard.setCityName(city);
				}
				mPostCard.setLatitude(location.getLatitude());
				mPostCard.setLongitude(location.getLongitude());
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits both onEventMainThread handlers to
		// the resumed period.
		mBus.register(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}
	
	@Override
	protected void initAction() {
		// These names are the keys later passed to doAction and removed again in removeActions.
		addAction("get_onekey", new GetOneKeyAction(this, mBus));
		addAction("one_key_add_receiver", new DiyAddAction(this, mBus));
		addAction("one_key_send_postcard", new SendCardAction(this, mBus, 1));
		addAction("one_key_search_receiver", new DiySearchAction(this, mBus));
		// Starts the default-card fetch; its outcome arrives as a OneKeyEvent.
		doAction("get_onekey", true);
	}

	@Override
	protected void removeActions() {
		// Unregisters the same four names that initAction registered.
		removeAction("one_key_add_receiver");
		removeAction("one_key_send_postcard");
		removeAction("get_onekey");
		removeAction("one_key_search_receiver");
	}

	public void onEventMainThread(OneKeyEvent event) {
		switch (event.state) {
		// The three failure states share one path: an optional toast, then closing the loading
		// dialog. That dialog is null until the first send, hence the check.
		case OneKeyEvent.NetError:
		case OneKeyEvent.DataNull:
		case OneKeyEvent.SendFail:
			if (!TextUtils.isEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			if (mCRCDialog != null) {
				mCRCDialog.cancel();
			}
			break;
		case OneKeyEvent.DataOk:
			// The first card becomes the default choice. It is copied into mPostCard and marked
			// checked before it is added, so the grid draws it framed. This matches the adapter's
			// index, which starts at 0.
			DefaultCard card = event.mList.get(0);
			cardSelect(card);
			card.setCheck(true);
			mAdapter.addData(event.mList);
			break;
		case OneKeyEvent.SendOk:
			// The loading dialog was created in the tv_send click, so it exists on this path.
			mCRCDialog.cancel();
			Toast.makeText(this, R.string.send_sucess, Toast.LENGTH_SHORT).show();
			sendBroadcast(new Intent("update_postcard_action"));
			// 判断发送的对象是否在通讯录中
			if (mPostCard.getToId() == 0) {
				UserBean userBean = new UserBean();
				userBean.setUserName("XGLL" + mPostCard.getToPhone());
				userBean.setPhone(mPostCard.getToPhone());
				doAction("one_key_add_receiver", userBean);
			}
			//弹出分享界面
			if (mPostCard.getToId() != Account.Instance(this).getmUserBean().getUserId()) {
				ShareEntity share = new ShareEntity();
				share.setTitle(mPostCard.getToPhone());
				share.setContent(event.msg);
				share.setShareType(4);
				share.setShareId(mPostCard.getTupId());
				ShareActivity.actionView(this, share);
			}
			// Finishing runs after both optional steps, so the screen closes on every SendOk.
			finish();
			break;
		}
	}
	
	/**
	 * Receiver text state shared by the text watcher, the search handler and onActivityResult; see
	 * afterTextChanged.
	 */
	private int mFlag = 0;
	
	/**
	 * Both result states fill the receiver from event.mResult; any other state is ignored. mFlag
	 * is set to 1 before setText so the resulting watcher call does not search again.
	 */
	public void onEventMainThread(DiySearchEvent event) {
		switch (event.mState) {
		case DiySearchEvent.SEARCH_RESULT_HAVE_RE:
		case DiySearchEvent.SEARCH_RESULT_NO_RE:
			UserBean bean = event.mResult;
			mPostCard.setToId(bean.getUserId());
			mPostCard.setToPhone(bean.getPhone());
			mPostCard.setToName(bean.getUserName());
			mPostCard.setToPhoto(bean.getPhoto());
			mFlag = 1;
			mPhone.setText(mPostCard.getToPhone() + "(" + mPostCard.getToName() + ")");
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles this screen's buttons and the confirm dialog's two buttons, because
		// showSendDialog registers this activity as their listener.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_seach: //选择收件人
			SelectReceiverActivity.actionView(this, SELECT_REQUEST_CODE);
			break;
		case R.id.bt_send: //发送
			// Checks run in order: a card image must be set; then, only when toId is 0, the phone
			// must be non-empty and must pass StringUtils.isPhone. A receiver with a non-zero toId
			// skips both phone checks.
			if (TextUtils.isEmpty(mPostCard.getCombinPhoto())) {
				Toast.makeText(this, R.string.no_default_model, Toast.LENGTH_SHORT).show();
				break;
			}
			if (mPostCard.getToId() == 0 && TextUtils.isEmpty(mPostCard.getToPhone())) {
				Toast.makeText(this, R.string.please_write_receiver, Toast.LENGTH_SHORT).show();
				break;
			}
			if (mPostCard.getToId() == 0 && !StringUtils.isPhone(mPostCard.getToPhone())) {
				Toast.makeText(this, R.string.login_error_phone_str, Toast.LENGTH_SHORT).show();
				break;
			}
			showSendDialog();
			break;
		case R.id.bt_preview: //预览
			if (TextUtils.isEmpty(mPostCard.getCombinPhoto())) {
				Toast.makeText(this, R.string.no_default_model, Toast.LENGTH_SHORT).show();
				break;
			}
			PostCardActivity.actionView(this, mPostCard);
			break;
		case R.id.bt_edit: // 定制
			// The card goes to MadeCardActivity for editing, and this screen closes.
			MadeCardActivity.actionView(this, mPostCard, false);
			finish();
			break;
		case R.id.tv_send:
			// The confirm dialog closes and the non-cancelable loading dialog opens before the
			// send starts; a SendOk or SendFail event later closes the loading dialog.
			mSendDialog.cancel();
			initCRCDialog(); 
			doAction("one_key_send_postcard", mPostCard);
			break;
		case R.id.tv_send_cancle:
			mSendDialog.cancel();
			break;
		}
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in mSendDialog so onClick can cancel it. The
	 * receiver is shown as "name(phone)".
	 */
	private void showSendDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.di_send_postcard, null);
		
		TextView tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
		tv_receiver.setText(mPostCard.getToName() + "(" + mPostCard.getToPhone() + ")");
		
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		TextView tv_send_cancle = (TextView) view.findViewById(R.id.tv_send_cancle);
		tv_send_cancle.setOnClickListener(this);
		
		mSendDialog = new Dialog(this, R.style.dialog);
		mSendDialog.setContentView(view);
		mSendDialog.show();
	}
	
	/**
	 * Back presses and outside touches cannot dismiss this dialog, so it stays up until a send
	 * result event cancels it.
	 */
	private void initCRCDialog() {
		mCRCDialog = new LoadingDialog(this);
		mCRCDialog.setCancelable(false);
		mCRCDialog.setMsg(getString(R.string.send_loading));
		mCRCDialog.setCanceledOnTouchOutside(false);
		mCRCDialog.show();
	}
	
	/**
	 * Called by the adapter on a tap and by the DataOk handler. combinPhoto is a comma-separated
	 * list: the second entry is used when present, else the first. For example, "a.jpg,b.jpg"
	 * gives "b.jpg" and "a.jpg" gives "a.jpg", while the grid thumbnail always shows the first
	 * entry.
	 */
	@Override
	public void cardSelect(DefaultCard card) {
		mPostCard.setTupTiltle(card.getPostcatdTiltle());
		mPostCard.setTupContent(card.getPostcatdContent());
		mPostCard.setUsePhotos(card.getUsePhotos());
		String[] photos = card.getCombinPhoto().split(",");
		if (photos.length > 1) {
			mPostCard.setCombinPhoto(photos[1]);
		} else {
			mPostCard.setCombinPhoto(photos[0]);
		}
		mPostCard.setFormworkId(card.getFormworkId());
		mPostCard.setFormworkPhoto(card.getFormworkPhoto());
		mPostCard.setTpmId(card.getTpmId());
		mPostCard.setTpmPhoto(card.getTpmPhoto());
		mPostCard.setTupVideo(card.getPostcatdVideo());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for SELECT_REQUEST_CODE is handled; the receiver comes from the
		// serializable "receiver" extra.
		if (resultCode ==  RESULT_OK) {
			switch (requestCode) {
			case SELECT_REQUEST_CODE:
				ConnectBean connectBean = (ConnectBean) data.getSerializableExtra("receiver");
				mPostCard.setToId(connectBean.getRegistId());
				mPostCard.setToPhone(connectBean.getPhone());
				String remark = connectBean.getRemark();
				// A non-empty remark takes priority over the contact name as the display name.
				if (remark != null && !"".equals(remark)) {
					mPostCard.setToName(remark);
				} else {
					mPostCard.setToName(connectBean.getContactName());
				}
				mPostCard.setToPhoto(connectBean.getPhoto());
				// As in the search handler, mFlag is set to 1 before setText so the watcher does
				// not search on the filled-in text.
				mFlag = 1;
				mPhone.setText(mPostCard.getToPhone() + "(" + mPostCard.getToName() + ")");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
