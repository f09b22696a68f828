/*
 * Fetches the account's contact list from the server and reports the outcome as a ConnectEvent on
 * the shared EventBus. run first checks connectivity, then sends an asynchronous post to
 * XGLLConfig.LOGIN_GET_CONNCECT_LIST. The listener unwraps the response with Http._analysData,
 * reads its "data" array and converts it with Gson into ConnectBean objects. Every branch ends in
 * a posted event (NO_NET, NO_DATA, OK or ERROR_MSG), except exceptions whose message is empty,
 * which post nothing.
 */
package com.oblazo.xgll.connect.controller;

import android.app.Activity;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.ConnectEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model层的action，用于获取用户名下的本地通讯录列表
 */
public class ConnectAction extends GBAction {
    private Activity mContext;
    private EventBus mBus;


    public ConnectAction(Activity context, EventBus bus) {
        mContext = context;
        mBus = bus;
    }

    /**
     * 网络请求，读取用户本地联系人列表
     * @param args
     */
    @Override
    protected void run(Object... args) {
        //判断网络连接情况
        if (!ContextUtil.isNetHaving(mContext)) {
            // Without a connection no request is made; the event carries the voucher_no_net string
            // and no list.
            mBus.post(new ConnectEvent(ConnectEvent.NO_NET, null, mContext.getResources().getString(R.string.voucher_no_net)));
        } else {
            try {
                // Sends onePageCount 1000 and nowPage 1 in a single call, and no further pages are
                // requested. The second argument is null here, where ConnectDetailAction passes
                // its LoadingDialog.
                Http.aSyncPostWithAccount(mContext, null,
                        XGLLConfig.LOGIN_GET_CONNCECT_LIST, new String[] {
                                "onePageCount", "nowPage"}, new Object[] {
                                1000, 1
                        }, new NetRequest.NetRequestListener() {
                            @Override
                            public void onAccessComplete(boolean isSuccess, String resultData, VolleyError error, String flag) {
                                if (isSuccess) {
                                    try {
                                        //获取具体数据
                                        String data = Http._analysData(resultData);
                                        // A null payload from Http._analysData becomes NO_DATA
                                        // with the message "无数据". An empty array below also gives
                                        // NO_DATA, but with an empty message.
                                        if (data == null) {
                                            mBus.post(new ConnectEvent(ConnectEvent.NO_DATA, null, "无数据"));
                                        } else {
                                            JSONObject jsonObject = new JSONObject(data);
                                            String listStr = jsonObject.optJSONArray("data").toString();
                                            Gson gson = new Gson();
                                            // The anonymous TypeToken subclass keeps the
                                            // List<ConnectBean> element type, which erasure would
                                            // otherwise drop, so Gson builds ConnectBean objects.
                                            List<ConnectBean> list = gson.fromJson(listStr, new TypeToken<List<ConnectBean>>() {
                                            }.getType());
                                            if (list == null || list.isEmpty()) {
                                                mBus.post(new ConnectEvent(ConnectEvent.NO_DATA, null, ""));
                                            } else {
                                                mBus.post(new ConnectEvent(ConnectEvent.OK, list, ""));
                                            }
                                        }
                                    } catch (BaseException e) {
                                        // Only exceptions that have a message post an event; an
                                        // empty message leaves subscribers without any result for
                                        // this request.
                                        if (!Strings.isEmpty(e.getMessage())) {
                                            mBus.post(new ConnectEvent(ConnectEvent.ERROR_MSG, null, e.getMessage()));
                                            e.printStackTrace();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (!Strings.isEmpty(e.getMessage())) {
                                            mBus.post(new ConnectEvent(ConnectEvent.ERROR_MSG, null, e.getMessage()));
                                        }
                                    }
                                } else {
                                    // A Volley timeout is reported as NO_NET, the same as having
                                    // no connection at all; every other failure becomes ERROR_MSG
                                    // with text from VolleyErrorMsg.
                                    if (error instanceof TimeoutError) {
                                        mBus.post(new ConnectEvent(ConnectEvent.NO_NET, null, error.getMessage()));
                                    } else {
                                        mBus.post(new ConnectEvent(ConnectEvent.ERROR_MSG, null, VolleyErrorMsg.getMessage(error)));
                                        error.printStackTrace();
                                    }
                                }
                            }
                        });
            } catch (BaseException e) {
                // Reached when the request cannot be sent; the same empty-message rule as inside
                // the listener applies.
                if (!Strings.isEmpty(e.getMessage())) {
                    mBus.post(new ConnectEvent(ConnectEvent.ERROR_MSG, null,e.getMessage()));
                    e.printStackTrace();
                }
            }
        }
    }
}
