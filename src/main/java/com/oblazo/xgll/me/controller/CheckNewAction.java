/*
 * Asks the server whether a newer build than the installed one exists and reports the answer
 * through SettingEvent. run reads the installed version code and posts it to the update endpoint
 * without account data. The listener posts HaveNew carrying the parsed result, or NoNew with a
 * fixed up-to-date message when the body is missing or parsing throws; a failed request posts
 * nothing. getVerCode and getVerName are static helpers that read the installed package info.
 */
package com.oblazo.xgll.me.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.me.view.SettingEvent;

import java.util.HashMap;
import java.util.Map;

public class CheckNewAction extends GBAction {
	private Activity mContext;
	private EventBus mBus;
	private Dialog mDialog;
	private int oldVerCode;

	public CheckNewAction(Activity context, EventBus bus) {
		super();
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... o) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);

		oldVerCode = getVerCode(mContext);

		Map<String, Object> params = new HashMap<String, Object>();
		// If the package lookup failed, -1 is sent as the version code.
		params.put("versionCode", oldVerCode);
		Http.aSyncPost(mContext,null,XGLLConfig.CHECK_UPDATE, params,
				new NetRequest.NetRequestListener() {
			@Override
			public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
				if (success) {
					if (object != null) {
						try {
							// The parsed string is forwarded as-is for the subscriber to
							// interpret.
							String result = Http._analysData(object);
							L.i("-------checkNewAction="+result);
							mBus.post(new SettingEvent(SettingEvent.HaveNew, result ,""));
						} catch (Exception e) {
							e.printStackTrace();
							mBus.post(new SettingEvent(SettingEvent.NoNew, "已经是最新版本！" ,""));
						}
					}else{
						mBus.post(new SettingEvent(SettingEvent.NoNew, "已经是最新版本！" ,""));
					}
				} 
			}
		});
	}

	/**
	 *
	 * 获得当前的版本号
	 *
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context) {
		// Starts at -1 and stays there when the context is null or the lookup throws, since the
		// exception is swallowed.
		int verCode = -1;
		if (context != null) {
			try {
				verCode = context.getPackageManager().getPackageInfo("com.oblazo.xgll", 0).versionCode;
			} catch (Exception e) {

			}
		}
		return verCode;
	}


	/**
	 * 获取应用程序的版本名称
	 *
	 * @param context
	 * @return
	 */
	public static String getVerName(Context context) {
		// Same lookup as getVerCode, but returns the version name and falls back to an empty
		// string.
		String verName = "";
		if (context != null) {
			try {
				verName = context.getPackageManager().getPackageInfo("com.oblazo.xgll", 0).versionName;
			} catch (Exception e) {

			}
		}
		return verName;
	}


}
