/*
 * Builds a contact record from a UserBean, posts it to XGLLConfig.LOGIN_GET_DIY_ADD and reports
 * the result as a DiyAddEvent on the given bus. On success, Gson parses the reply data into a
 * ConnectBean, which travels in the ADD_OK_RE event. Failures travel as MSG_ERROR events with a
 * null bean, and a BaseException with an empty message posts nothing.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.DiyAddEvent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Package com.oblazo.xgll.connect.controller
 * @Description: 处理自定义添加联系人,返回添加后的联系人信息
 */
public class DiyAddAction extends GBAction {
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog ld;

	public DiyAddAction(Context mContext, EventBus mBus) {
		super();
		this.mContext = mContext;
		this.mBus = mBus;
		ld = new LoadingDialog(mContext);
		ld.setMsg("正在添加");
	}

	@Override
	protected void run(final Object... param) {
		// param[0] must be a UserBean; any other type fails the cast with ClassCastException.
		UserBean bean = (UserBean) param[0];
		// Optional text fields are added only when they are non-empty, so blank photo, address,
		// sinablog, qq, userPhone or contactName values never reach the request map.
		Map<String, Object> map = new HashMap<String, Object>();

		if (!TextUtils.isEmpty(bean.getPhoto())) {
			map.put("photo", bean.getPhoto());
		}
		if (!TextUtils.isEmpty(bean.getAddress())) {
			map.put("address", bean.getAddress());
		}
		if (!TextUtils.isEmpty(bean.getSinablog())) {
			map.put("sinablog", bean.getSinablog());
		}
		if (!TextUtils.isEmpty(bean.getQq())) {
			map.put("qq", bean.getQq());
		}
		// sex and birthday are put into the map on every call, whatever their values.
		map.put("sex", bean.getSex());
		map.put("birthday", bean.getBirthday());
		// The bean's phone and user name are sent under the keys userPhone and contactName.
		if (!TextUtils.isEmpty(bean.getPhone())) {
			map.put("userPhone", bean.getPhone());
		}
		if (!TextUtils.isEmpty(bean.getUserName())) {
			map.put("contactName", bean.getUserName());
		}
		try {
			Http.aSyncPostWithAccount(mContext, ld,
					XGLLConfig.LOGIN_GET_DIY_ADD, map,
					new NetRequest.NetRequestListener() {

						public void onAccessComplete(boolean isSuccess,
								String responseValue, VolleyError error,
								String tag) {
							if (isSuccess) {
								try {
									String data = Http
											._analysData(responseValue);
									ConnectBean bean = new ConnectBean();
									Gson gson = new Gson();
									// The reply data must be JSON matching ConnectBean's fields;
									// Gson builds the bean that the success event carries.
									bean = gson.fromJson(data, ConnectBean.class);
									mBus.post(new DiyAddEvent(DiyAddEvent.ADD_OK_RE, bean, "添加成功"));
								} catch (BaseException e) {
									if (!Strings.isEmpty(e.getMessage())) {
										mBus.post(new DiyAddEvent(DiyAddEvent.MSG_ERROR, null, e
												.getMessage()));
										e.printStackTrace();
									}
								}
							} else {
								mBus.post(new DiyAddEvent(DiyAddEvent.MSG_ERROR, null, "添加失败"));
							}
						}
					});
		} catch (BaseException e) {
			if (!Strings.isEmpty(e.getMessage())) {
				mBus.post(new DiyAddEvent(DiyAddEvent.MSG_ERROR, null, e.getMessage()));
				e.printStackTrace();
			}
		}
	}
}
