/*
 * Settings screen that toggles push notifications through the shared is_push preference, shows and
 * clears the size of the XGLLConfig.CACHE directory, and runs the app update flow. A click on the
 * check-new row runs the registered check_new action, and a HaveNew SettingEvent delivered by mBus
 * (registered only between onResume and onPause) fills the update fields and opens a bottom
 * dialog. From that dialog the user picks either a full download of xgll.apk or a patch download,
 * which PatchThread applies to the local xgll.apk; if patching fails, the screen falls back to the
 * full download. Installation starts only when the downloaded APK's signature equals the installed
 * package's. The single mDialog field is shared by the update dialog and the push confirmation
 * dialog.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.FileUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.ApkUtils;
import com.oblazo.xgll.common.utils.SignUtils;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.switchbutton.SwitchButton;
import com.oblazo.xgll.me.controller.CheckNewAction;
import com.oblazo.xgll.me.controller.DownLoadApkAction;
import com.cundong.utils.PatchUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    private LinearLayout mBack;
    private SwitchButton mPush;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlAdvice;
    private RelativeLayout mRlCheckNew;
    private RelativeLayout mRlClear;
    private ProgressBar mPbClear;
    private TextView mTvCacheSize;

    private Dialog mDialog;
    private TextView mTvContent;
    private TextView mTvDiTittle;
    private TextView mTvIncreament;
    private TextView mTvDirectUp;
    private TextView mTvCancel;

    /**
     * Update details copied from the HaveNew JSON payload; when parsing stops early, each field
     * not yet reached keeps its previous value.
     */
    private String updateContent;
    public String apkUrl;
    public String apkPathUrl;
    private boolean isUpdate;
    protected EventBus mBus = EventBus.getDefault();
    /**
     * xgll.apk under XGLLConfig.PATH is both the full-download target and the old file fed to the
     * patcher; the temp file receives the patch output and is then copied to xgll.apk.
     */
    private static final String APK_NAME = "xgll.apk";
    private static final String APK_PATH_NAME = "xgll.patch";
    private static final String APK_TEMP_NAME = "xgll_temp.apk";
    private String NewVersion;
    private boolean isIncreament;
    private View mIncreaLine;

    static {
        // Loads the native library when the class initializes, so the native code is present
        // before PatchThread calls PatchUtils.patch.
        System.loadLibrary("ApkPatchLibrary");
    }

    public static void actionView(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Main-thread handler for the cache-clear worker: message 1 means the cache contents were
     * deleted, so it hides the spinner and shows 0B without measuring the size again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mPbClear.setVisibility(View.GONE);
                Toast.makeText(SettingActivity.this, "清除完成！", Toast.LENGTH_LONG).show();
                mTvCacheSize.setText("0B");
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.ac_setting);
        mBack = (LinearLayout) findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.setting);

        mPush = (SwitchButton) findViewById(R.id.sb_push);
        L.i(XGLLConfig.sharedPreferences.getInt("is_push", 0) + "----------------------------------");
        // An is_push of 0 (also the default when the key is unset) means push is on; 1 means off.
        if (XGLLConfig.sharedPreferences.getInt("is_push", 0) == 0) {
            mPush.setChecked(true);
        } else {
            mPush.setChecked(false);
        }

        mPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on writes 0 at once; turning it off only opens a
                // confirmation, and is_push becomes 1 only when the user confirms there.
                if (isChecked) {
                    XGLLConfig.editor.putInt("is_push", 0).commit();
                    L.i(XGLLConfig.sharedPreferences.getInt("is_push", 0) + "----------------------------------");
                } else {
                    showSendDialog();
                }
            }
        });

        mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_about);
        mRlAboutUs.setOnClickListener(this);
        mRlAdvice = (RelativeLayout) findViewById(R.id.rl_advice);
        mRlAdvice.setOnClickListener(this);
        mRlCheckNew = (RelativeLayout) findViewById(R.id.rl_new);
        mRlCheckNew.setOnClickListener(this);
        mRlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        mRlClear.setOnClickListener(this);
        mPbClear = (ProgressBar) findViewById(R.id.clearCache_progress);

        mTvCacheSize = (TextView) findViewById(R.id.tv_cachesize);

        // Shows the recursive byte total of the cache directory formatted by convertFileSizeB; for
        // example, 1536 bytes shows as 1.5K.
        File file = new File(XGLLConfig.CACHE);
        long mSize = getFileSize(file);
        String mSizeStr = convertFileSizeB(mSize);
        mTvCacheSize.setText(mSizeStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to mBus only while the screen is in the foreground, so events posted while it
        // is paused are not handled here.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    protected void initAction() {
        // Registers the version check under the key check_new, gives it mBus, and runs it from the
        // rl_new click; removeActions removes the same key.
        addAction("check_new", new CheckNewAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("check_new");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // tv_cancel belongs to the update dialog; cancelling fires that dialog's cancel
            // listener, which sets mDialog to null.
            case R.id.tv_cancel:
                mDialog.cancel();
                break;
            case R.id.rl_about:
                MeAboutActivity.actionView(SettingActivity.this);
                break;
            case R.id.rl_advice:
                if (Account.Instance(SettingActivity.this).isLogin()) {
                    MeAdviceActivity.actionView(SettingActivity.this);
                } else {
                    LoginActivity.actionView(SettingActivity.this);
                }
                break;
            case R.id.rl_new:
                doAction("check_new");
                break;
            case R.id.rl_clear:
                mPbClear.setVisibility(View.VISIBLE);
                mTvCacheSize.setText("正在清除...");
                // Deletion runs off the main thread and removes only the children, keeping the
                // cache directory itself, then sends message 1 to handler. If CACHE is not a
                // directory, the thread returns without sending anything.
                new Thread() {
                    public void run() {
                        File file = new File(XGLLConfig.CACHE);
                        if (file.isDirectory()) {
                            File[] files = file.listFiles();
                            for (File subFile : files) {
                                if (subFile.isDirectory()) {
                                    delFolder(subFile.getAbsolutePath());
                                } else {
                                    subFile.delete();
                                }
                            }
                            handler.sendEmptyMessage(1);
                        } else {
                            return;
                        }
                    }
                }.start();
                break;
            // Both update buttons cancel the dialog first, which also resets mDialog through its
            // cancel listener.
            case R.id.tv_increament:
                //增量更新
                mDialog.cancel();
                downPathFile();
                break;
            case R.id.tv_directupdate:
                //直接更新
                mDialog.cancel();
                downFile();
                break;
        }
    }

    /**
     * Sums file lengths recursively: a plain file returns its own length, and a directory whose
     * listing is null adds nothing, so a missing path yields 0.
     */
    private long getFileSize(File file) {
        long size = 0;
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File subFile : files) {
                size += getFileSize(subFile);
            }
        }
        return size;
    }

    /**
     * Picks the unit from the size range, dividing by 1024 at each step and formatting to two
     * decimals before trimming zeros: 1000 gives 1000B, 1024 gives 1K, 1536 gives 1.5K and 1572864
     * gives 1.5M.
     */
    public static String convertFileSizeB(long fileSize) {
        String result = "";
        try {
            if (fileSize < 1024) {
                result = fileSize + "B";
            } else if (fileSize >= 1024 && fileSize < (1024 * 1024)) {
                result = formatSizeString(String.format("%.2f", fileSize * 1.0 / 1024)) + "K";
            } else if (fileSize >= (1024 * 1024) && fileSize < (1024 * 1024 * 1024)) {
                result = formatSizeString(String.format("%.2f", fileSize * 1.0 / 1024 / 1024)) + "M";
            } else {
                result = formatSizeString(String.format("%.2f", fileSize * 1.0 / 1024 / 1024 / 1024)) + "G";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "NaN";
        }
        return result;

    }

    /**
     * Trims trailing zeros from a two-decimal string, so 1.00 becomes 1, 1.50 becomes 1.5 and 1.25
     * stays as it is. It reads the two characters after the last dot, so it depends on the
     * two-decimal format.
     */
    private static String formatSizeString(String sizeStr) {
        int dotIndex = sizeStr.lastIndexOf(".");
        if (dotIndex >= 0 && sizeStr.charAt(dotIndex + 2)=='0') {
            if (sizeStr.charAt(dotIndex + 1) == '0') {
                return sizeStr.substring(0,dotIndex);
            } else {
                return sizeStr.substring(0, dotIndex + 2);
            }
        } else {
            return sizeStr;
        }
    }

    /**
     * Deletes a directory tree depth-first. A missing path counts as success and an empty or
     * unlistable path is deleted directly. The return value reflects only the final delete of
     * folderPath, not the deletes of its children.
     */
    public static boolean delFolder(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            return true;
        }
        File[] files = file.listFiles();
        if (files == null || (files != null && files.length == 0)) {
            return file.delete();
        } else {
            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    delFolder(subFile.getAbsolutePath());
                } else if (subFile.isFile()) {
                    subFile.delete();
                }
            }
            return file.delete();
        }
    }

    /**
     * Handles SettingEvent objects that mBus delivers while this activity is registered; a state
     * with no case here does nothing.
     */
    public void onEventMainThread(final SettingEvent event) {
        switch (event.state) {
            case SettingEvent.HaveNew:
                String result = event.msg;
                try {
                    // getString and getBoolean throw on a missing key; the catch then leaves every
                    // later field at its previous value, isUpdate included.
                    JSONObject jsObj = new JSONObject(result);
                    updateContent = jsObj.getString("updateContent");
                    apkUrl = jsObj.getString("url");
                    apkPathUrl = jsObj.getString("patch");
                    isUpdate = jsObj.getBoolean("isUpdate");
                    NewVersion = jsObj.getString("version");
                    // isIncreament changes only when the key is present and non-null; a value of 1
                    // enables patch updates and any other number disables them.
                    if (!jsObj.isNull("isIncreament")) {
                        isIncreament = jsObj.getInt("isIncreament") ==1;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The update dialog opens only when mDialog holds no dialog and the payload
                // reports an update. Otherwise, even while another dialog is open, the
                // latest-version toast is shown.
                if (null == mDialog && isUpdate) {
                    showBottomDialog(getBottomView(), SettingActivity.this);
                } else {
                    Toast.makeText(mContext, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case SettingEvent.NoNew:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case SettingEvent.DownLoadOk:
                // A DownLoadOk event installs on the main thread and goes through the same
                // signature check as the download callback.
                installAPK();
                break;
            case SettingEvent.DownLoadFail:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Builds the update dialog's content. The patch option and its divider appear only when a
     * local xgll.apk exists, isIncreament is set and a patch URL was given, the same conditions
     * that downPathFile checks again.
     */
    private View getBottomView() {
        View updateView = LayoutInflater.from(this).inflate(R.layout.di_apkdialog, null);
        mTvDiTittle = (TextView) updateView.findViewById(R.id.tv_updatetittle);
        mTvContent = (TextView) updateView.findViewById(R.id.tv_updatecontent);
        mTvContent.setText(updateContent);
        mTvIncreament = (TextView) updateView.findViewById(R.id.tv_increament);
        mTvIncreament.setOnClickListener(this);
        mTvDirectUp = (TextView) updateView.findViewById(R.id.tv_directupdate);
        mTvDirectUp.setOnClickListener(this);
        mTvCancel = (TextView) updateView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        mIncreaLine = updateView.findViewById(R.id.v_increament_line);
        File localApk = new File(XGLLConfig.PATH + APK_NAME);
        if(localApk.exists()&&isIncreament&&!TextUtils.isEmpty(apkPathUrl)) {
            mTvIncreament.setVisibility(View.VISIBLE);
            mIncreaLine.setVisibility(View.VISIBLE);
        }else{
            mTvIncreament.setVisibility(View.GONE);
            mIncreaLine.setVisibility(View.GONE);
        }

        return updateView;
    }

    private void showBottomDialog(View view, Activity context) {
        // Holding the dialog in mDialog lets onEventMainThread avoid opening a second one; the
        // cancel listener clears the field so a later check can show the dialog again.
        mDialog = new BottomDialog(SettingActivity.this, view);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            mDialog = null;
                                        }
                                    }
        );
        mDialog.show();
    }

    /**
     * 下载增量补丁包
     */
    private void downPathFile() {
        // Registers a new download action under path_download_apk with the application and runs
        // it; pathDownloadListener starts PatchThread once the patch file is downloaded.
        if(isIncreament && !TextUtils.isEmpty(apkPathUrl)) {

            File localApk = new File(XGLLConfig.PATH + APK_NAME);
            if (!localApk.exists()) {
                Toast.makeText(mContext, "没有发现本地安装包，请选择直接更新", Toast.LENGTH_SHORT).show();
            } else {
                GBApplication.Instance().addAction("path_download_apk", new DownLoadApkAction(this, apkPathUrl, APK_PATH_NAME, true, true, "省流量更新客户端", pathDownloadListener));
                GBApplication.Instance().doAction("path_download_apk");
            }
        }else{
            Toast.makeText(mContext, "暂时不支持增量更新", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the end callback acts, starting the patch work on a separate thread; the start,
     * progress and error callbacks do nothing.
     */
    private DownLoadApkAction.OnDownloadFileListener pathDownloadListener = new DownLoadApkAction.OnDownloadFileListener() {

        @Override
        public void onDownloadStart(int mdownId) {

        }

        @Override
        public void onDownloadEnd(int downId) {
            new PatchThread().start();
        }


        @Override
        public void onDownloadError(int downId) {

        }

        @Override
        public void onDownloadprogress(int downId, int progress) {

        }
    };

    /**
     * Builds a new APK from the local xgll.apk and the downloaded patch into xgll_temp.apk, then
     * reports to mHandler: 0 on success, -1 when the patch result is non-zero, and -9999 when the
     * installed package's source path is empty. That source path only decides whether to proceed
     * and is logged; it is not passed to the patcher.
     */
    class PatchThread extends Thread {
        public void run() {
            String oldApkSource = ApkUtils.getSourceApkPath(mContext,"com.oblazo.xgll");
            if(!TextUtils.isEmpty(oldApkSource)) {
                // Creates the temp output file if it is missing; if creation fails, the thread
                // ends without sending any message.
                if(isHaveDestFile(XGLLConfig.PATH+APK_TEMP_NAME)) {
                    File localApk = new File(XGLLConfig.PATH + APK_NAME);
                    if (!localApk.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有发现安装包，请选择直接更新客户端", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        int patchResult = PatchUtils.patch(XGLLConfig.PATH+APK_NAME, XGLLConfig.PATH+APK_TEMP_NAME, XGLLConfig.PATH+APK_PATH_NAME);
                        Log.i("DD","===old path==="+oldApkSource);
                        if(patchResult==0) {
                            mHandler.sendEmptyMessage(0);
                        }else{
                            mHandler.sendEmptyMessage(-1);
                        }
                    }
                }
            }else {
                mHandler.sendEmptyMessage(-9999);
            }
        }
    }

    /**
     * Created during construction, so it handles messages on the main thread; any code other than
     * 0 from PatchThread switches to the full download.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Copies the patched temp file to xgll.apk, so a later patch starts from this
                    // build. Installation runs on a new thread only when its signature matches the
                    // installed app's.
                    FileUtils.copyFile(new File(XGLLConfig.PATH + APK_TEMP_NAME), new File(XGLLConfig.PATH + APK_NAME));
                    String uninstallsign = SignUtils.getUnInstalledApkSignature(XGLLConfig.PATH+APK_NAME);
                    String installedsign = SignUtils.InstalledApkSignature(mContext,"com.oblazo.xgll");
                    if(!TextUtils.isEmpty(uninstallsign) && !TextUtils.isEmpty(installedsign) && uninstallsign.equals(installedsign)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ApkUtils.installApk(mContext, XGLLConfig.PATH + APK_NAME);
                            }
                        }).start();
                    }
                    break;
                default:
                    Toast.makeText(mContext, "增量更新失败，正在直接更新客户端", Toast.LENGTH_SHORT).show();
                    downFile();
                    break;
            }
        }
    };

    /**
     * Returns true when the file exists or was created empty, and false only when creation throws
     * IOException.
     */
    public boolean isHaveDestFile(String fileStr) {
        File newFile = new File(fileStr);
        if(!newFile.exists()) {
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
     * 下载完整安装包
     **/
    private void downFile() {
        // Does nothing until a HaveNew payload has set apkUrl; the download is saved as xgll.apk,
        // which later serves as the base for patches.
        if (apkUrl != null) {
            GBApplication.Instance().addAction("download_apk", new DownLoadApkAction(this, apkUrl, APK_NAME, true, true, "更新客户端", mOnDownloadListener));
            GBApplication.Instance().doAction("download_apk");
        }
    }

    private DownLoadApkAction.OnDownloadFileListener mOnDownloadListener = new DownLoadApkAction.OnDownloadFileListener() {
        @Override
        public void onDownloadprogress(int downId, int progress) {
        }

        @Override
        public void onDownloadStart(int mdownId) {
        }

        // When the download completes, installAPK runs on a new background thread.
        @Override
        public void onDownloadEnd(int downId) {
            new Thread() {
                public void run() {
                    installAPK();
                }
            }.start();
        }

        @Override
        public void onDownloadError(int downId) {
        }

    };

    /**
     * Starts the system installer only when both signatures are non-empty and equal; with a
     * mismatch or an unreadable APK it returns without installing.
     */
    private void installAPK() {
        String apkPath = new File(XGLLConfig.PATH, APK_NAME).getPath();
        String uninstallsign = SignUtils.getUnInstalledApkSignature(apkPath);
        String installedsign = SignUtils.InstalledApkSignature(mContext, "com.oblazo.xgll");
        if (!TextUtils.isEmpty(uninstallsign) && !TextUtils.isEmpty(installedsign) && uninstallsign.equals(installedsign)) {
            startActivity(getInstallApk());
        }
    }

    private Intent getInstallApk() {
        File localApk = new File(XGLLConfig.PATH, APK_NAME);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // A file URI with the APK MIME type lets the system package installer handle this view
        // intent.
        installIntent.setDataAndType(Uri.fromFile(localApk), "application/vnd.android.package-archive");

        return installIntent;
    }

    /**
     * 获得安装包的版本
     *
     * @param absPath 安装包的绝对路径
     * @return 版本号，获取失败时为0
     */
    private int getApkVersionCode(String absPath) {
        int versionCode = 0;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Confirmation for turning push off: OK stores is_push as 1, while Cancel checks the switch
     * again, and the switch's listener then writes 0. The dialog ignores back presses and outside
     * touches, so one of its two buttons must close it.
     */
    private void showSendDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.di_confirmgood, null);
        TextView mConTitle = (TextView) view.findViewById(R.id.tv_confirm_title);
        mConTitle.setText(getResources().getString(R.string.close_push_title));

        TextView mReceiver = (TextView) view.findViewById(R.id.tv_receiver);
        mReceiver.setText(getResources().getString(R.string.close_push_content));

        TextView mReceiver2 = (TextView) view.findViewById(R.id.tv_receiver2);
        mReceiver2.setVisibility(View.GONE);

        TextView mConOK = (TextView) view.findViewById(R.id.tv_confirm_ok);
        mConOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XGLLConfig.editor.putInt("is_push", 1).commit();
                L.i(XGLLConfig.sharedPreferences.getInt("is_push", 0) + "----------------------------------");
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
            }
        });

        TextView mConCancle = (TextView) view.findViewById(R.id.tv_confirm_cancle);
        mConCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPush.setChecked(true);
                if (mDialog != null) {
                    mDialog.cancel();
                    mDialog = null;
                }
            }
        });

        // Shares mDialog with the update dialog; both buttons clear it when they close this one.
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);   //设置对话框不可取消.

        mDialog.setContentView(view);

        mDialog.show();
    }
}
