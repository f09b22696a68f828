/*
 * Shows the signed-in account's profile in read-only fields, switches into an edit mode from the
 * title-bar right button, and on leaving edit mode passes the edited values and any newly cropped
 * avatar to the "reset_personal_detail" action registered in initAction. A new avatar comes from
 * the camera or the gallery, goes through a crop intent, and is handled in onActivityResult, which
 * keeps the bitmap in headBp. The save result comes back as a PersonalDetailEvent on the default
 * EventBus, which this screen receives only between onResume and onPause. A successful save
 * reloads every field through updateDetail. mCurrentState, currentSex, headBp and the date fields
 * are shared by all these handlers.
 */
package com.oblazo.xgll.home.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.AndroidBug5497Workaround;
import com.oblazo.xgll.common.PicSelector;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.home.controller.PersonalDetailAction;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @ClassName: PersonalDetailActivity
 * @Description: 个人信息
 * 
 */
public class PersonalDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// Define layout components
	private Context mContext = PersonalDetailActivity.this;
	/**
	 * The bus is registered in onResume and unregistered in onPause, so PersonalDetailEvent
	 * results reach onEventMainThread only while this screen is in the foreground.
	 */
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Used only in initView to seed the date picker with today's date.
	 */
	private Calendar mCalendar; // 日历
	private Date mDate; // 时间

	private RoundImageView mHead; // 头像
	private EditText mUsername; // 用户名
	private EditText mNickname; // 昵称
	private EditText mSex; // 性别
	private RadioGroup mSexRg; // 性别单选组
	private RadioButton mMaleRb; // 男
	private RadioButton mFemaleRb; // 女
	private RadioButton mUnknowRb; // 不详
	private EditText mBirth; // 出生日期
	private EditText mAddress; // 所在地
	private EditText mSinaWeibo; // 新浪微博
	private EditText mQQ; // QQ

	/**
	 * Holds 0 for unknown, 1 for male and 2 for female, as set by the radio-group listener, and is
	 * sent as the sex value on save.
	 */
	private int currentSex; // 当前性别
	/**
	 * Request codes 3, 4 and 5 are distinct, so onActivityResult can tell the camera, crop and
	 * gallery results apart.
	 */
	private static final int RESULT_REQUEST_CODE = 4;

	private LinearLayout mLLPassword; // 重置密码
	private LinearLayout mLLBaddingTel; // 绑定手机号码
	private TextView mBaddingPhone; // 已绑定手机号码

	private static final int CAMERA_REQUEST_CODE = 3;
	private static final int IMAGE_REQUEST_CODE = 5;

	/**
	 * The screen starts in read-only mode, and each press of the title-bar right button flips it
	 * in setEditState.
	 */
	private int mCurrentState = mNoinput;
	private static final int mCanInput = 1;
	private static final int mNoinput = 2;

	// tittle
	private LinearLayout mTopBack;
	private TextView mTopMid;
	private TextView mTopRight;

	/**
	 * Always starts a fresh instance; the password screen uses this after a successful change.
	 */
	public static void actionView(Context mContext) {
		Intent intent = new Intent(mContext, PersonalDetailActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * @Title: getSex
	 * @Description:（性别处理）
	 * @param @param state
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getSex(int state) {
		// Any state other than 0, 1 or 2 yields an empty string.
		String str = "";
		switch (state) {
		case 0:
			str = mContext.getResources().getString(
					R.string.personal_detail_unkonw_sex);
			break;
		case 1:
			str = mContext.getResources().getString(
					R.string.common_sex_male);
			break;
		case 2:
			str = mContext.getResources().getString(
					R.string.common_sex_female);
			break;
		default:
			break;
		}
		return str;
	}

	/**
	 * @Title: setSexState
	 * @Description:（设置性别选中状态）
	 * @param @param state
	 * @return void
	 * @throws
	 */
	public void setSexState(int state) {
		// Any state other than 0, 1 or 2 leaves the radio buttons as they are.
		switch (state) {
		case 0:
			mUnknowRb.setChecked(true);
			break;
		case 1:
			mMaleRb.setChecked(true);
			break;
		case 2:
			mFemaleRb.setChecked(true);
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: updateDetail
	 * @Description:（更新详情）
	 * @param
	 * @return void
	 * @throws
	 */
	public void updateDetail() {
		// Every field is read again from the Account singleton on each call, so this also
		// refreshes the screen after a successful save.
		mUsername
				.setText(Strings.isEmpty(Account.Instance(mContext)
						.getmUserBean().getUserName()) ? "" : Account
						.Instance(mContext).getmUserBean().getUserName());
		// The avatar location is built by prefixing XGLLConfig.FILE_ROOT to the photo path stored
		// in the user bean.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT
				+ Account.Instance(mContext).getmUserBean().getPhoto(), mHead,
				R.drawable.home_head);
		mSex.setText(getSex(Account.Instance(mContext).getmUserBean().getSex()));
		mBirth.setText(Timer.number2Str(Account.Instance(mContext)
				.getmUserBean().getBirthday()));
		// setListener has already run by now, so when this changes the checked button the group
		// listener fires and brings currentSex and mSex in line with the stored value.
		setSexState(Account.Instance(mContext).getmUserBean().getSex());
		// Address, Weibo and QQ are shown only when the account's user name is non-empty;
		// otherwise each is set to an empty string.
		mAddress.setText(Strings.isEmpty(Account.Instance(mContext)
				.getmUserBean().getUserName()) ? "" : Account
				.Instance(mContext).getmUserBean().getAddress());
		mSinaWeibo.setText(Strings.isEmpty(Account.Instance(mContext)
				.getmUserBean().getUserName()) ? "" : Account
				.Instance(mContext).getmUserBean().getSinablog());
		mQQ.setText(Strings.isEmpty(Account.Instance(mContext).getmUserBean()
				.getUserName()) ? "" : Account.Instance(mContext)
				.getmUserBean().getQq());
		// The nickname is read from the "user" preferences under the "nickName" key, not from the
		// user bean.
		SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
		String nickname = pref.getString("nickName", "");
		mNickname.setText(nickname);
	}

	@Override
	protected void initView() {

		setContentView(R.layout.ac_personal_detail);
		AndroidBug5497Workaround.assistActivity(this);
		// make sure content is larger then screen, and move the content when
		// keyboard is shown(To avoid EditText obstructed by keyboard)
		initTittle();
		mHead = (RoundImageView) findViewById(R.id.iv_personal_detail_head);
		mUsername = (EditText) findViewById(R.id.et_personal_detail_username);
		mNickname = (EditText) findViewById(R.id.et_personal_detail_nickname);
		mSex = (EditText) findViewById(R.id.tv_personal_detail_sex);
		mSexRg = (RadioGroup) findViewById(R.id.rg_personal_detail_sex);
		mMaleRb = (RadioButton) findViewById(R.id.rb_personal_detail_male);
		mFemaleRb = (RadioButton) findViewById(R.id.rb_personal_detail_female);
		mUnknowRb = (RadioButton) findViewById(R.id.rb_personal_detail_unknow);
		mBirth = (EditText) findViewById(R.id.tv_personal_detail_birth);
		mBirth.setClickable(false);
		mAddress = (EditText) findViewById(R.id.et_personal_detail_address);
		mSinaWeibo = (EditText) findViewById(R.id.et_personal_detail_sina_weibo);
		mQQ = (EditText) findViewById(R.id.et_personal_detail_qq);
		mLLPassword = (LinearLayout) findViewById(R.id.ll_personal_detail_password);
		mLLBaddingTel = (LinearLayout) findViewById(R.id.ll_personal_detail_badding_phone_num);
		mBaddingPhone = (TextView) findViewById(R.id.tv_personal_detail_badding_phone_num);
		// Must come after all the findViewById calls because it dereferences those views, and
		// before updateDetail so that the sex radio sync works.
		setListener();
		// The dialog is created once and reused; showHeadDialog fills in its window content each
		// time it opens.
		mHeadDialog = new AlertDialog.Builder(this).create();
		mCalendar = Calendar.getInstance(Locale.CHINA);
		mDate = new Date();
		mCalendar.setTime(mDate);
		// Calendar.MONTH is zero-based, so mMonth holds 0 for January, which is what
		// DatePickerDialog expects.
		mYear = mCalendar.get(Calendar.YEAR);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		updateDetail();
	}

	/**
	 * Stores the picked date in mYear, mMonth and mDay, so the next showDateDialog opens on that
	 * date.
	 */
	private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			mYear = myyear;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}

		/**
		 * 
		 * Description:格式化时间
		 * 
		 */
		private String formatTime(int time) {
			// Pads to two digits: 7 becomes "07" and 12 stays "12".
			String str;
			if (time < 10) {
				str = "0" + time;
			} else {
				str = time + "";
			}
			return str;
		}

		// 当DatePickerDialog关闭的时候，更新日期显示
		private void updateDate() {
			// For example, year 1990, month index 2 and day 5 produce "1990-03-05".
			mBirth.setText(new StringBuilder()
					// Month is 0 based so add 1
					.append(mYear).append("-")
					.append(formatTime(mMonth + 1)).append("-")
					.append(formatTime(mDay)));
		}
	};

	private void showDateDialog() {
		// A new dialog is built on every call, seeded with the last date picked or with today's
		// date.
		mBirthDpd = new DatePickerDialog(this, datelistener, mYear, mMonth,
				mDay);
		mBirthDpd.show();
	}

	private void dissmissDateDialog() {
		if (null != mBirthDpd && mBirthDpd.isShowing()) {
			mBirthDpd.dismiss();
		}
	}

	private void dissmissHeadDialog() {
		if (null != mHeadDialog && mHeadDialog.isShowing()) {
			mHeadDialog.dismiss();
		}
	}

	/**
	 * The window is configured after show(), and the bottom-sheet layout replaces the dialog's
	 * content; each of its three options is routed to onClick.
	 */
	private void showHeadDialog() {
		mHeadDialog.show();
		Window window = mHeadDialog.getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = View.inflate(mContext, R.layout.di_photo_bottom, null);
		window.setContentView(view);
		window.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.bottom_style);// 添加动画
		TextView takePhone = (TextView) view.findViewById(R.id.tv_take);
		takePhone.setOnClickListener(this);
		TextView selectPhone = (TextView) view.findViewById(R.id.tv_select);
		selectPhone.setOnClickListener(this);
		TextView removePhone = (TextView) view.findViewById(R.id.tv_remove);
		removePhone.setOnClickListener(this);
	}

	private void setListener() {
		mHead.setOnClickListener(this);
		mBirth.setOnClickListener(this);
		mLLPassword.setOnClickListener(this);
		mLLBaddingTel.setOnClickListener(this);
		// Maps the checked button back to the 0, 1 or 2 sex code and updates the read-only sex
		// text to match.
		mSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (R.id.rb_personal_detail_male == checkedId) {
					currentSex = 1;
				} else if (R.id.rb_personal_detail_female == checkedId) {
					currentSex = 2;
				} else if (R.id.rb_personal_detail_unknow == checkedId) {
					currentSex = 0;
				}
				mSex.setText(getSex(currentSex));
			}
		});

	}

	/**
	 * The right-hand title text, id textview, is the toggle that onClick sends to setEditState.
	 */
	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopMid.setText(R.string.personal_detail_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setVisibility(View.VISIBLE);
		mTopRight.setText(R.string.personal_detail_top_right);
		mTopRight.setOnClickListener(this);
		mTopBack.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		// The key must match the doAction call in setEditState.
		addAction("reset_personal_detail", new PersonalDetailAction(mContext,
				mEventBus));
	}

	@Override
	protected void removeActions() {
		removeAction("reset_personal_detail");
	}

	/**
	 * Set by startPhotoZoom and cleared after each save.
	 */
	private String photoPath = "";

	/**
	 * Sends a square crop request for a 320 by 320 image. With return-data set to true, the
	 * cropped bitmap comes back in the "data" extra of the RESULT_REQUEST_CODE result. A null uri
	 * does nothing.
	 */
	private void startPhotoZoom(Uri data) {
		if (data != null) {
			photoPath = PicSelector.getPath(this, data);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(photoPath)),
					"image/jpeg");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			mHeadDialog.dismiss();
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera result's intent is not used here; the image is read from CACHE/head.jpg,
			// the same file that the tv_take branch asked the camera to write.
			case CAMERA_REQUEST_CODE:
				String cachePath = XGLLConfig.CACHE;
				File picture = new File(cachePath, "head.jpg");
				Uri originalUri = Uri.fromFile(picture);
				startPhotoZoom(originalUri);
				break;
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case RESULT_REQUEST_CODE:
				// The cropped bitmap is displayed at once but saved only on the next leave-edit
				// press, which passes headBp to the action.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					mHead.setImageBitmap(photo);
					headBp = photo;
				}
				mHeadDialog.dismiss();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// Any result code other than OK or CANCELED also just closes the photo dialog.
			mHeadDialog.dismiss();
		}
	}

	/**
	 * Null means no new avatar was chosen; it is reset after every save.
	 */
	private Bitmap headBp;
	private Dialog mHeadDialog;
	private DatePickerDialog mBirthDpd;

	private int mYear;

	private int mMonth;

	private int mDay;

	@Override
	protected void onResume() {
		super.onResume();
		mEventBus.register(this);
		// Refreshed on each resume, so a number bound on BaddingTelActivity shows up on return; it
		// is left blank when the user name is empty.
		mBaddingPhone
				.setText(Strings.isEmpty(Account.Instance(mContext).getmUserBean().getUserName())?"":Account.Instance(mContext).getmUserBean().getPhone());
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}

	/**
	 * @Title: setEditState
	 * @Description:（修改状态）
	 * @param
	 * @return void
	 * @throws
	 */
	private void setEditState(View... v) {
		// Reads views by position: 1 is mSex, 2 is mBirth, and 3 to 5 are mAddress, mSinaWeibo and
		// mQQ. Callers must pass at least six views in the order onClick uses, and indexes 0 and 6
		// are not used here.
		switch (mCurrentState) {
		case mCanInput:
			v[1].setVisibility(View.VISIBLE);
			mSexRg.setVisibility(View.GONE);
			v[2].setClickable(false);
			v[2].setEnabled(false);
			v[3].setFocusable(false);
			v[3].setFocusableInTouchMode(false);
			v[4].setFocusable(false);
			v[4].setFocusableInTouchMode(false);
			v[5].setFocusable(false);
			v[5].setFocusableInTouchMode(false);
			mTopRight.setText(R.string.personal_detail_top_right);
			mCurrentState = mNoinput;
			// Arguments go in the order avatar bitmap, sex code, birth text, address, Weibo, QQ
			// and nickname.
			doAction("reset_personal_detail", headBp, currentSex, mBirth
					.getText().toString(), mAddress.getText().toString(),
					mSinaWeibo.getText().toString(), mQQ.getText().toString(),mNickname.getText().toString());
			// Cleared after dispatch so that the next edit session starts with no pending avatar.
			photoPath = "";
			headBp = null;
			break;
		case mNoinput:
			v[1].setVisibility(View.GONE);
			mSexRg.setVisibility(View.VISIBLE);
			v[2].setClickable(true);
			v[2].setEnabled(true);
			v[3].setFocusable(true);
			v[3].setFocusableInTouchMode(true);
			v[4].setFocusable(true);
			v[4].setFocusableInTouchMode(true);
			v[5].setFocusable(true);
			v[5].setFocusableInTouchMode(true);
			mTopRight.setText(R.string.common_finish_txt);
			mCurrentState = mCanInput;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.textview:
			setEditState(mHead, mSex, mBirth, mAddress, mSinaWeibo, mQQ,
					mNickname);
			break;
		case R.id.iv_personal_detail_head:
			// In read-only mode a head tap opens CopyTimeActivity with a ConnectBean copied from
			// the current user; in edit mode it opens the photo dialog.
			if (mCurrentState == mNoinput) {
				UserBean userBean = Account.Instance(mContext).getmUserBean();
				ConnectBean connectBean = new ConnectBean();
				connectBean.setRegistId(userBean.getUserId());
				connectBean.setContactName(userBean.getUserName());
				connectBean.setPhoto(userBean.getPhoto());
				connectBean.setAddress(userBean.getAddress());
				CopyTimeActivity.actionView(this, connectBean);
			} else {
				showHeadDialog();
			}
			break;
		case R.id.tv_personal_detail_birth:
			showDateDialog();
			break;
		case R.id.ll_personal_detail_password:
			startActivity(new Intent(mContext, PersonalResetPwdActivity.class));
			break;
		case R.id.ll_personal_detail_badding_phone_num:
			startActivity(new Intent(mContext, BaddingTelActivity.class));
			break;
		case R.id.tv_take:
			Intent intentFromCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The full image is written to CACHE/head.jpg, which onActivityResult reads back for
			// CAMERA_REQUEST_CODE.
			intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(XGLLConfig.CACHE, "head.jpg")));
			startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);
			break;
		case R.id.tv_select:
			Intent intentFromLocal = new Intent();
			// The gallery pick is limited to JPEG content.
			intentFromLocal.setType("image/jpeg");
			intentFromLocal.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromLocal, IMAGE_REQUEST_CODE);
			break;
		case R.id.tv_remove:
			dissmissHeadDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: onEventMainThread
	 * @Description:（处理个人信息修改结果）
	 * @param @param event
	 * @return void
	 * @throws
	 */
	public void onEventMainThread(PersonalDetailEvent event) {
		// On OK the fields are reloaded from Account before the message is shown; on MSG_ERROR the
		// message is only toasted. Other states are ignored.
		switch (event.state) {
		case PersonalDetailEvent.MSG_ERROR:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case PersonalDetailEvent.OK:
			updateDetail();
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
