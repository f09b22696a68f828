/*
 * Runs the app's main screen: four bottom radio buttons each show a fragment in fl_content,
 * created on first use and then hidden or shown, never replaced. initAction registers keyed
 * actions with the base class, starts the update check and the splash photo fetch, and connects to
 * RongIM with a token. Action results come back as EventBus events to the onEventMainThread
 * overloads, which open the update dialog, download new splash photos, save and use a fetched
 * token, or log out. From the dialog, the full update downloads a package and installs it. The
 * patch update merges a downloaded patch on PatchThread and hands the result to mHandler, which
 * installs the package or falls back to the full download.
 */
package com.oblazo.xgll.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.GBActivityManager;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.FileUtils;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.LoginAction;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.account.view.LoginEvent;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.ApkUtils;
import com.oblazo.xgll.common.utils.SignUtils;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.connect.view.ConnectFragment;
import com.oblazo.xgll.connect.view.QueryFriendRemindService;
import com.oblazo.xgll.home.view.HomeFragment;
import com.oblazo.xgll.main.controller.GetRongYunTokenAction;
import com.oblazo.xgll.main.controller.GetSplahPhotoAction;
import com.oblazo.xgll.main.controller.SplahPhotoDownloadAction;
import com.oblazo.xgll.main.model.SplashModel;
import com.oblazo.xgll.main.model.entity.SpashPhoto;
import com.oblazo.xgll.me.controller.CheckNewAction;
import com.oblazo.xgll.me.controller.DownLoadApkAction;
import com.oblazo.xgll.me.view.GiftFragment;
import com.oblazo.xgll.me.view.MeFragment;
import com.oblazo.xgll.me.view.SettingEvent;
import com.oblazo.xgll.message.view.RongCloudListener;
import com.oblazo.xgll.recomm.view.RecommFragment;
import com.cundong.utils.PatchUtils;
import com.sina.weibo.sdk.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
@SuppressLint("InlinedApi")
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Radio button of the visible tab; onClick unchecks it before switching and onResume checks it
	 * again.
	 */
	public RadioButton mCurrent;
	/**
	 * Starts at 0, so the first back press always shows the exit toast, because the current time
	 * is far above 3000 ms.
	 */
	private long mExitTime;

	/**
	 * Fragments are created on their tab's first click and kept, so setShowFram can hide and show
	 * them and each keeps its state.
	 */
	private Fragment mHome;
	private Fragment mRecomm;
	private Fragment mConnect;
	private Fragment mMe;

	private RadioButton mHomeRB;
	private RadioButton mRecommRB;
	private RadioButton mConnectRB;
	private RadioButton mMeRB;
	private ImageView mSearchImg;
	private ImageView mMakeIV;
	private TextView mRemind;
	/**
	 * Set by actionView before the activity starts. When the system recreates the activity without
	 * actionView, initView sets mContext to the activity. connect, the toasts and the patch code
	 * all read mContext.
	 */
	private static int mIndex;
	private static Context mContext;
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Fragment now shown in fl_content, which setShowFram hides before showing another; null until
	 * the first tab is shown.
	 */
	Fragment mCurr = null;

	static {
		// Runs when the class is first initialized, so the library is loaded before PatchThread
		// calls PatchUtils.patch.
		System.loadLibrary("ApkPatchLibrary");

	}

	/**
	 * Stores the caller and the tab index in static fields before starting the activity;
	 * onNewIntent switches tabs only when the index is 1, and Splash passes 0.
	 */
	public static void actionView(Activity context, int index) {
		mContext = context;
		mIndex = index;
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// A context stored by actionView is kept; the activity itself is used only when none was
		// stored.
		if (mContext == null) {
			mContext = this;
		}
		// Lets the onEventMainThread handlers receive the events the actions post; onDestroy
		// unregisters.
		mBus.register(this);
		setContentView(R.layout.ac_main);
		// 初始化获取信息的service
		if (!QueryFriendRemindService.isServiceAlarmOn(this)) {
			QueryFriendRemindService.setServiceAlarm(this);
		}

		View bottom = findViewById(R.id.ll_menu);
		mHomeRB = (RadioButton) bottom.findViewById(R.id.rb_home);
		mHomeRB.setOnClickListener(this);

		mRecommRB = (RadioButton) bottom.findViewById(R.id.rb_recomm);
		mRecommRB.setOnClickListener(this);

		mConnectRB = (RadioButton) bottom.findViewById(R.id.rb_connect);
		mConnectRB.setOnClickListener(this);

		mMeRB = (RadioButton) bottom.findViewById(R.id.rb_me);
		mMeRB.setOnClickListener(this);
		mRemind = (TextView) bottom.findViewById(R.id.tv_remind);
		mMakeIV = (ImageView) findViewById(R.id.iv_make);
		mMakeIV.setOnClickListener(this);
		// performClick runs onClick for rb_home, which creates and shows HomeFragment and sets
		// mCurrent; the next line sets the same value again.
		mHomeRB.performClick();
		mCurrent = mHomeRB;
		
	}

	@Override
	protected void initAction() {
		// Each action is registered under a key and then run by doAction with that key;
		// removeActions removes the same keys.
		addAction("check_new_main", new CheckNewAction(this, mBus));
		addAction("get_splah_photo", new GetSplahPhotoAction(this, mBus));
		addAction("splah_photo_download", new SplahPhotoDownloadAction(this, mBus));
		addAction("get_rongyun_token_by_phone_sn", new GetRongYunTokenAction(this, mBus));
		
		doAction("check_new_main");// 主界面获取打开信息
		doAction("get_splah_photo");// 获取启动页照片，新的下载后存起来

		// When logged in, connects with the user's token if it has one, then logs in again with
		// the stored name and password; a failure comes back as LoginEvent. When not logged in,
		// uses the token saved under "token", or fetches one, which arrives as RongYunTokenEvent.
		boolean isLogin = Account.Instance(this).isLogin();
		if (isLogin) {// 如果处于已经登陆状态
			String token = Account.Instance(this).getmUserBean().getToken();
			if (!TextUtils.isEmpty(token)) {
				connect(Account.Instance(this).getmUserBean().getToken());
			}
			addAction("main_login", new LoginAction(this, mBus, 0));
			doAction("main_login",
					Account.Instance(this).getmUserBean().getUserName(),
					Account.Instance(this).getmUserBean().getPass());
		} else {// 如果处于非登陆状态
			String token = XGLLConfig.sharedPreferences.getString(
					"token", null);
			if (TextUtils.isEmpty(token)) {
				doAction("get_rongyun_token_by_phone_sn");
			} else {
				connect(token);
			}
		}
	}

	@Override
	protected void removeActions() {
		removeAction("check_new_main");
		removeAction("get_splah_photo");
		removeAction("splah_photo_download");
		removeAction("get_rongyun_token_by_phone_sn");
		// main_login is removed here although initAction adds it only for a logged-in account.
		removeAction("main_login");
	}

	/**
	 * 接收新的intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only index 1 is handled; it is reset to 0 so a later new intent does not switch to the
		// recommend tab again unless actionView sets 1 again.
		if (mIndex == 1) {
			mRecommRB.performClick();
			mIndex = 0;
		}
	}

	/**
	 * On its first display the fragment is added to fl_content and the current one is hidden;
	 * after that the current one is hidden and the fragment shown, so fragments stay attached
	 * across tab switches.
	 */
	private void setShowFram(Fragment fragment) {
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		if (!fragment.isAdded()) {// 判断当前的Fragment是否被添加
			if (mCurr != null) {
				tran.hide(mCurr).add(R.id.fl_content, fragment).commit();
			} else {
				tran.add(R.id.fl_content, fragment).commit();
			}
		} else {
			tran.hide(mCurr).show(fragment).commit();
		}
		mCurr = fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrent != null) {
			mCurrent.setChecked(true);
		}
		SharedPreferences setPre = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key gives -1; a value above 0 shows the reminder badge, 0 or below hides it,
		// and INVISIBLE keeps its space in the layout.
		int registerId = setPre.getInt("registerId", -1);
		if (registerId > 0) {
			mRemind.setVisibility(View.VISIBLE);
		} else {
			mRemind.setVisibility(View.INVISIBLE);
		}
		LogUtil.e("DD", "===main onResume==="+(mCurrent == mHomeRB));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_home :// 首页
				// Unchecks the previous tab's button, but not when the same tab is clicked again.
				if (mCurrent != null && mCurrent != v) {
					mCurrent.setChecked(false);
				}
				mCurrent = mHomeRB;
				if (mHome == null) {
					mHome = new HomeFragment();
				}
				setShowFram(mHome);
				break;
			case R.id.rb_recomm ://推荐界面
				if (mCurrent != null && mCurrent != v) {
					mCurrent.setChecked(false);
				}
				// changeToRecomm sets mCurrent itself and is public, so other code can switch to
				// this tab the same way.
				changeToRecomm();
				break;
			case R.id.rb_connect :// 结伴界面
				if (mCurrent != null && mCurrent != v) {
					mCurrent.setChecked(false);
				}
				mCurrent = mConnectRB;
				if (mConnect == null) {
					mConnect = new ConnectFragment();
				}
				setShowFram(mConnect);
				break;
			case R.id.rb_me : // 我的界面
				if (mCurrent != null && mCurrent != v) {
					mCurrent.setChecked(false);
				}
				mCurrent = mMeRB;
				if (mMe == null) {
					mMe = new MeFragment();
				}
				setShowFram(mMe);
				break;
			case R.id.iv_make :// 制作界面
				// Making a card needs an account; without a login the login screen opens instead.
				if (Account.Instance(this).isLogin()) {
					MadeCardActivity.actionView(this);
				} else {
					LoginActivity.actionView(this);
				}
				break;
			// The three dialog buttons come from getBottomView. Each cancels mDialog first, and
			// the cancel listener then clears mDialog so a later update prompt can show.
			case R.id.tv_cancel :
				mDialog.cancel();
				break;
			case R.id.tv_increament :
				mDialog.cancel();
				downPathFile();
				break;
			case R.id.tv_directupdate :
				mDialog.cancel();
				downFile();
				break;

		}
	}

	/**
	 * Method_Description : 全量更新
	 */
	private void downFile() {
		// apkUrl stays null until a HaveNew event is parsed. The download runs as an action on the
		// GBApplication, not among this activity's actions, and mOnDownloadListener installs the
		// package when it ends.
		if (apkUrl != null) {
			GBApplication.Instance().addAction("download_apk",
					new DownLoadApkAction(this, apkUrl, APK_NAME, true, true,
							"更新客户端", mOnDownloadListener));
			GBApplication.Instance().doAction("download_apk");
		}
	}

	/**
	 * Only onDownloadEnd acts: installAPK runs on a new thread, and it installs only when the
	 * signatures match.
	 */
	private DownLoadApkAction.OnDownloadFileListener mOnDownloadListener = new DownLoadApkAction.OnDownloadFileListener() {
		public void onDownloadStart(final int mdownId) {

		}
		public void onDownloadEnd(final int downId) {
			new Thread(){
				@Override
				public void run() {
					installAPK();
				}
			}.start();
		}

		public void onDownloadprogress(int downId, int progress) {

		}

		public void onDownloadError(int downId) {

		}
	};

	/**
	 * Method_Description :增量更新
	 */
	private void downPathFile() {
		// Needs the server's patch flag, a patch URL, and the full package already at PATH +
		// xgll.apk, because the patch is applied to that file.
		if (isIncreament && !TextUtils.isEmpty(apkPathUrl)) {
			File destFile = new File(XGLLConfig.PATH + APK_NAME);
			if (!destFile.exists()) {
				Toast.makeText(mContext, "没有发现本地安装包，请选择直接更新", Toast.LENGTH_SHORT).show();
			} else {
				GBApplication.Instance().addAction("path_download_apk",
						new DownLoadApkAction(this, apkPathUrl, APK_PATH_NAME,
								true, true, "省流量更新客户端", pathDownloadListener));
				GBApplication.Instance().doAction("path_download_apk");
			}
		} else {
			Toast.makeText(mContext, "暂时不支持增量更新", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * When the patch file download ends, PatchThread merges it off the main thread.
	 */
	private DownLoadApkAction.OnDownloadFileListener pathDownloadListener = new DownLoadApkAction.OnDownloadFileListener() {
		@Override
		public void onDownloadStart(int mdownId) {

		}

		@Override
		public void onDownloadprogress(int downId, int progress) {

		}

		@Override
		public void onDownloadEnd(int downId) {
			PatchThread patchThread = new PatchThread();
			patchThread.start();
		}

		@Override
		public void onDownloadError(int downId) {

		}
	};

	/**
	 * Merges xgll.apk with xgll.patch into xgll_temp.apk and reports to mHandler: 0 when the merge
	 * succeeds, -1 when it fails, -9999 when the installed source path is empty.
	 */
	class PatchThread extends Thread {
		@Override
		public void run() {
			// The installed path is checked only for being empty and is logged; the merge itself
			// reads the package in PATH.
			String oldApkSource = ApkUtils.getSourceApkPath(mContext,"com.oblazo.xgll");//原安装路径
			if (!TextUtils.isEmpty(oldApkSource)) {
				// If the temp file cannot be created, the thread ends without sending any message.
				if (isHaveDestFile(XGLLConfig.PATH + APK_TEMP_NAME)) {//创建新的文件
					File destFile = new File(XGLLConfig.PATH + APK_NAME);
					if (!destFile.exists()) {//判断目标路径下是否存在安装包
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "没有发现安装包，请选择直接更新", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						int resultCode = PatchUtils.patch(XGLLConfig.PATH + APK_NAME, XGLLConfig.PATH + APK_TEMP_NAME, XGLLConfig.PATH + APK_PATH_NAME);
						LogUtil.e("DD", "===old path===" + oldApkSource);
						if (resultCode == 0) {//合成新的文件完成
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(-1);
						}
					}
				}
			} else {
				// Any code other than 0 falls back to the full package.
				mHandler.sendEmptyMessage(-9999);
			}
		}
	}

	/**
	 * Method_Description : 判断存放更改后的文件对象是否存在，不存在则创建
	 */
	public boolean isHaveDestFile(String string) {
		File newFile = new File(string);
		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there even when PatchThread sends the message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case 0 :
					// Copies the merged temp package over xgll.apk, then installs only when both
					// signatures are non-empty and equal; otherwise nothing further happens.
					FileUtils.copyFile(new File(XGLLConfig.PATH+APK_TEMP_NAME),new File(XGLLConfig.PATH+APK_NAME));
					String signatureNew = SignUtils.getUnInstalledApkSignature(XGLLConfig.PATH	+ APK_NAME);
					String signatureSource = SignUtils.InstalledApkSignature(MainActivity.mContext, "com.oblazo.xgll");
					if (!TextUtils.isEmpty(signatureNew) && !TextUtils.isEmpty(signatureSource)) {
						if (signatureNew.equals(signatureSource)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									ApkUtils.installApk(mContext, XGLLConfig.PATH+ APK_NAME);
								}
							}).start();
						}
					}
					break;
				default:
					Toast.makeText(mContext, "增量更新失败，正在直接更新客户端", Toast.LENGTH_SHORT).show();
					// downFile does nothing if apkUrl is still null.
					downFile();
					break;
			}
		}
	};

	public void changeToRecomm() {
		mCurrent = mRecommRB;
		if (mRecomm == null) {
			mRecomm = new RecommFragment();
			// The analytics event fires only when the recommend fragment is first created, so once
			// per activity instance.
			MobclickAgent.onEvent(this, "main_recommend");
		}
		setShowFram(mRecomm);
	}

	// 二次退出程序
	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms exit. For example, a press at 10000 shows the toast; one at
		// 12500 (diff 2500) exits; one at 13500 instead (diff 3500) shows the toast again and
		// resets the time.
		if ((System.currentTimeMillis() - mExitTime) > 3000) {
			Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			GBActivityManager.getAppManager().AppExit(this);
		}
	}

	/** 检测新的数据获取返回 */
	public void onEventMainThread(SettingEvent event) {
		switch (event.state) {
			case SettingEvent.HaveNew :
				String result = event.msg;
				try {
					JSONObject jsObj = new JSONObject(result);
					updateContent = jsObj.getString("updateContent");
					apkUrl = jsObj.getString("url");
					apkPathUrl = jsObj.getString("patch");
					isUpdate = jsObj.getBoolean("isUpdate");
					NewVersion = jsObj.getString("version");
					if (!jsObj.isNull("isIncreament")) {
						isIncreament = jsObj.getInt("isIncreament") == 1 ? true: false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mDialog == null && isUpdate) { // 防止每次弹出重复对话框
					View bs = getBottomView();
					showBottomDialog(bs, this);
				}
				break;
			// Installs the downloaded package, still subject to the signature check in installAPK.
			case SettingEvent.DownLoadOk :
				installAPK();
				break;
			case SettingEvent.DownLoadFail :
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/** 图片下载的返回 */
	public void onEventMainThread(SplashPhotoEvent event) {// 图片下载返回
		switch (event.state) {
			case SplashPhotoEvent.ObtainError :
				break;
			case SplashPhotoEvent.ObtainOk :
				List<SpashPhoto> photos = event.list;
				for (SpashPhoto photo : photos) {
					SpashPhoto tempPhoto = SplashModel.Instance(this).selectSpashPhotoFromPhotoId(photo.getPhotoId());
					if (tempPhoto == null) {
						doAction("splah_photo_download", photo);
					}
				}
				break;
			case SplashPhotoEvent.DownloadOK :
				SpashPhoto photo = event.spashPhoto;
				SplashModel.Instance(this).addSplah(photo);
				break;
		}
	}

	/** 融云token获取 */
	public void onEventMainThread(RongYunTokenEvent event) {
		switch (event.state) {
			case RongYunTokenEvent.ObtainOk :
				connect(event.msg);
				XGLLConfig.editor.putString("token",
						event.msg).commit();
				break;
			case RongYunTokenEvent.ObtainError :
				break;
		}
	}

	/**
	 * Files under XGLLConfig.PATH: xgll.apk is the full package, xgll_temp.apk the merge output,
	 * and xgll.patch the downloaded patch.
	 */
	private static final String APK_NAME = "xgll.apk";
	private static final String APK_TEMP_NAME = "xgll_temp.apk";
	private String updateContent;
	public String apkUrl, apkPathUrl;
	private boolean isIncreament;
	/**
	 * Non-null while the update dialog is open; the cancel listener in showBottomDialog clears it.
	 */
	private Dialog mDialog;
	private boolean isUpdate;
	private String NewVersion;
	private TextView mTvContent, mTvIncreament, mTvCancel, mTvDiTittle,
			mTvDirectUp;
	private View mIncreaLine;
	private static final String APK_PATH_NAME = "xgll.patch";

	/** 获取安装apk的intent */
	private Intent getInstallApk() {
		File localApk = new File(XGLLConfig.PATH, APK_NAME);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer screen start as its own task from this intent.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		installIntent.setDataAndType(Uri.fromFile(localApk),
				"application/vnd.android.package-archive");
		return installIntent;
	}

	/** 安装apk，签名与已安装客户端一致时才安装 */
	private void installAPK() {
		// If either signature is empty or they differ, no install happens and nothing is shown.
		String signatureNew = SignUtils.getUnInstalledApkSignature(new File(XGLLConfig.PATH, APK_NAME).getPath());
		String signatureSource = SignUtils.InstalledApkSignature(this, "com.oblazo.xgll");
		if (!TextUtils.isEmpty(signatureNew) && !TextUtils.isEmpty(signatureSource)
				&& signatureNew.equals(signatureSource)) {
			startActivity(getInstallApk());
		}
	}

	/** 显示升级提示框视图 */
	private void showBottomDialog(View view, Activity context) {
		// Opens the dialog at the bottom of the screen; cancelling clears mDialog so a later
		// HaveNew event can open a new one.
		mDialog = new BottomDialog(this, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

	/** 获取下载视图 */
	private View getBottomView() {
		// The title uses the versionName of the installed package. The patch button shows only
		// when xgll.apk exists, isIncreament is set and apkPathUrl is not empty.
		View updateView = LayoutInflater.from(mContext).inflate(R.layout.di_apkdialog, null);
		mTvDiTittle = (TextView) updateView.findViewById(R.id.tv_updatetittle);
		try {
			String verName = this.getPackageManager().getPackageInfo("com.oblazo.xgll", 0).versionName;
			mTvDiTittle.setText("新版本更新V" + verName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTvContent = (TextView) updateView.findViewById(R.id.tv_updatecontent);
		mTvContent.setText(updateContent);
		mTvIncreament = (TextView) updateView.findViewById(R.id.tv_increament);
		mTvIncreament.setOnClickListener(this);
		mTvDirectUp = (TextView) updateView.findViewById(R.id.tv_directupdate);
		mTvDirectUp.setOnClickListener(this);
		mTvCancel = (TextView) updateView.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(this);
		mIncreaLine = updateView
				.findViewById(R.id.v_increament_line);
		File destFile = new File(XGLLConfig.PATH + APK_NAME);
		if (destFile.exists() && isIncreament) {
			if (!TextUtils.isEmpty(apkPathUrl)) {
				mTvIncreament.setVisibility(View.VISIBLE);
				mIncreaLine.setVisibility(View.VISIBLE);
			} else {
				mTvIncreament.setVisibility(View.GONE);
				mIncreaLine.setVisibility(View.GONE);
			}
		} else {
			mTvIncreament.setVisibility(View.GONE);
			mIncreaLine.setVisibility(View.GONE);
		}

		return updateView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Code 234 goes to a GiftFragment if one is found in
		// fl_content, and other codes go to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 234 :
					Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
					if (fragment != null) {
						if (fragment instanceof GiftFragment) {
							GiftFragment recommFragment = (GiftFragment) fragment;
							recommFragment.onActivityResult(requestCode, resultCode, data);
						}
					}
					break;
				default :
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}
	/**
	 * Static so event handlers and other code can call it; reads the static mContext, which must
	 * be set. It connects only when the current process name equals the package name. A bad token
	 * or an error shows the no_net toast; success sets the RongCloudListener listeners.
	 */
	public static void connect(String token) {
		if (mContext.getApplicationInfo().packageName.equals(XGLLApp.getCurProcessName(mContext.getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					Toast.makeText(mContext, R.string.no_net,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String userid) {
					LogUtil.e("MainActivity", "--onSuccess" + userid);
					RongCloudListener.getInstance(mContext).setOtherListener();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Toast.makeText(mContext, R.string.no_net,
							Toast.LENGTH_SHORT).show();
					LogUtil.e("MainActivity", "--onError" + errorCode);

				}
			});
		}
    }
	
	
	/** 登录事件返回，失败时退出并重新登录 */
	public void onEventMainThread(LoginEvent event) {
		// Only a login error is handled: the account is logged out and the login screen opens;
		// other states are ignored.
		switch (event.state) {
			case LoginEvent.MSG_LOGIN_ERROR : 
				Account.Instance(mContext).logout();
				LoginActivity.actionView(mContext);
				break;
		}
	}
}
