/*
 * Validates a contact remark, sends it to the server and reports the result as a
 * ConnectDetailRemarkEvent on the bus given to the constructor. run checks connectivity, parses
 * the contact id and rejects an empty remark. It then posts contactId and the encoded remark
 * through Http.aSyncPostWithAccount, along with the loading dialog built in the constructor. The
 * listener turns the server reply into an OK event that carries the remark, or into an error
 * event.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.view.ConnectDetailRemarkEvent;

/**
 * 
 * @Package com.oblazo.xgll.connect.controller
 * @Description:
 * 
 *               添加在通讯录的备注信息
 */
public class ConnectDetailRemarkAction extends GBAction {
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog ld;

	public ConnectDetailRemarkAction(Context context, EventBus bus) {
		mContext = context;
		mBus = bus;
		// One dialog is created per action, with its message set once, and it is handed to every
		// request that run makes.
		ld = new LoadingDialog(mContext);
		ld.setMsg("正在备注");
	}

	@Override
	protected void run(final Object... param) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new ConnectDetailRemarkEvent(ConnectDetailRemarkEvent.MSG_ERROR, "无网络连接"));
		} else {
			// param[1] must be a numeric id string, and it is parsed before the remark is checked,
			// so a bad id throws NumberFormatException even when the remark is empty.
			int conntectId = Integer.valueOf(param[1].toString());
			final String remark = param[0].toString();
			if (Strings.isEmpty(remark)) {
				mBus.post(new ConnectDetailRemarkEvent(ConnectDetailRemarkEvent.MSG_ERROR, "请填写备注"));
			} else {
				try {
					Http.aSyncPostWithAccount(
							mContext,
							ld,
							XGLLConfig.LOGIN_CONNECT_DETAIL_SET_REMARK,
							new String[] { "contactId", "remark" },
							new Object[] { conntectId, Http.encode(remark) },
							new NetRequest.NetRequestListener() {
								public void onAccessComplete(boolean isSuccess,
										String responseValue,
										VolleyError error, String tag) {
									// A failed request posts a failure event; an exception
									// with an empty message posts none.
									if (isSuccess) {
										try {
											// The parsed result is not used; the call matters
											// because a BaseException thrown on a rejected reply
											// skips the OK event below.
											Http._analysData(responseValue);
											mBus.post(new ConnectDetailRemarkEvent(
													ConnectDetailRemarkEvent.OK, "备注成功," + remark));
										} catch (BaseException e) {
											if (!Strings
													.isEmpty(e.getMessage())) {
												mBus.post(new ConnectDetailRemarkEvent(
														ConnectDetailRemarkEvent.MSG_ERROR, e.getMessage()));
												e.printStackTrace();
											}
										}
									} else {
										mBus.post(new ConnectDetailRemarkEvent(ConnectDetailRemarkEvent.MSG_ERROR,
												"备注失败"));
									}
								}
							});
				} catch (BaseException e) {
					// A BaseException thrown while issuing the request is reported the same way as
					// one from the reply.
					if (!Strings.isEmpty(e.getMessage())) {
						mBus.post(new ConnectDetailRemarkEvent(ConnectDetailRemarkEvent.MSG_ERROR, e
								.getMessage()));
						e.printStackTrace();
					}
				}
			}
		}
	}

}
