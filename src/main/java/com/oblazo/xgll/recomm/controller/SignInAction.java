/*
 * Signs the user in and reports the integral value returned as a SignInEvent. run shows a
 * non-cancelable loading dialog, then posts to the sign-in endpoint through Http with the account
 * attached and no parameters. The listener dismisses the dialog first. It then maps a failed call,
 * an empty body, a parse error or bad JSON to OperateError, and reads the integral field of the
 * parsed data into SignInOk.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.recomm.view.SignInEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAction extends GBAction {

	private EventBus mBus;

	private Context mContext;

	private LoadingDialog mDialog;

	public SignInAction(Context c, EventBus bus) {
		mBus = bus;
		mContext = c;
	}

	@Override
	protected void run(final Object... args) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.sign_in_loading));
		// The dialog is shown here and each outcome dismisses it: the listener as its first step,
		// and the catch below before reporting.
		mDialog.show();

		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.SIGN_IN, null,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
							mDialog.dismiss();
							if (!ok) {
								mBus.post(new SignInEvent(
										SignInEvent.OperateError, VolleyErrorMsg
												.getMessage(volleyError)));
								return;
							}
							if (jsonStr == null || "".equals(jsonStr)) {

								mBus.post(new SignInEvent(
										SignInEvent.OperateError, VolleyErrorMsg
												.getMessage(volleyError)));
								return;
							}

							// data starts empty only so it is assigned before the try; the catch
							// returns, so JSON parsing only ever sees a value from _analysData.
							String data = "";
							try {
								data = Http._analysData(jsonStr);
							} catch (BaseException e) {
								mBus.post(new SignInEvent(
										SignInEvent.OperateError, e
												.getMessage()));
								e.printStackTrace();
								return;
							}
							
							JSONObject jo = null;
							try {
								jo = new JSONObject(data);
								// Only a present, non-null integral posts SignInOk; when the field
								// is absent or null the callback ends without any event. Example:
								// data {"integral":5} posts SignInOk with 5.
								if (!jo.isNull("integral")) {
									int i = jo.getInt("integral");
									mBus.post(new SignInEvent(
											SignInEvent.SignInOk, i));
								}
							} catch (JSONException e) {
								// Data that is not a JSON object, or an integral that cannot be
								// read as an int, ends here as OperateError.
								e.printStackTrace();
								mBus.post(new SignInEvent(
										SignInEvent.OperateError, e
												.getMessage()));
							}
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
			mDialog.dismiss();
			mBus.post(new SignInEvent(SignInEvent.OperateError, e.getMessage()));
		}
	}
}
