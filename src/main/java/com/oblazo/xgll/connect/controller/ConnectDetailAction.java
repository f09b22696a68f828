/*
 * Deletes one server-side contact by id and reports the outcome as a ConnectDeleteEvent. The
 * constructor prepares a LoadingDialog with the message "正在删除", and each run passes it to
 * Http.aSyncPostWithAccount. No request is sent without a connection. The listener posts DELETE_OK
 * when Http._analysData accepts the response and ERROR_MSG otherwise.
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
import com.oblazo.xgll.connect.view.ConnectDeleteEvent;

public class ConnectDetailAction extends GBAction {
    private Context mContext;
    private EventBus mBus;
    private LoadingDialog ld;
    public ConnectDetailAction(Context context, EventBus bus) {
        mContext = context;
        mBus = bus;
        ld = new LoadingDialog(context);
        ld.setMsg("正在删除");
    }

    @Override
    protected void run(Object... args) {
        if (!ContextUtil.isNetHaving(mContext)) {
            mBus.post(new ConnectDeleteEvent(ConnectDeleteEvent.ERROR_MSG, "无网络连接"));
        } else {
            // args[0] may be any object whose toString is a decimal integer, e.g. 42 or "42";
            // anything else throws NumberFormatException before a request is made.
            final int connectId = Integer.valueOf(args[0].toString());

            try {
                Http.aSyncPostWithAccount(mContext, ld,
                        XGLLConfig.LOGIN_DELETE_CONNECT_DETAIL, new String[] {
                                "contactId"}, new Object[] {
                                connectId
                        }, new NetRequest.NetRequestListener() {
                            @Override
                            public void onAccessComplete(boolean isSuccess, String resultData, VolleyError error, String flag) {
                                if (isSuccess) {
                                    try {
                                        // The parsed result is not used; only whether
                                        // Http._analysData throws decides success.
                                        Http._analysData(resultData);
                                        mBus.post(new ConnectDeleteEvent(ConnectDeleteEvent.DELETE_OK, "删除成功"));
                                    } catch (BaseException e) {
                                        // An exception with an empty message posts no event, so
                                        // subscribers get no result for that delete.
                                        if (!Strings.isEmpty(e.getMessage())) {
                                            mBus.post(new ConnectDeleteEvent(ConnectDeleteEvent.ERROR_MSG,  e.getMessage()));
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Any transport failure yields the fixed text "删除失败"; the
                                    // VolleyError is not passed on.
                                    mBus.post(new ConnectDeleteEvent(ConnectDeleteEvent.ERROR_MSG, "删除失败"));
                                }
                            }
                        });
            } catch (BaseException e) {
                // Raised when the request cannot be sent; the same empty-message rule as above
                // applies.
                if (!Strings.isEmpty(e.getMessage())) {
                    mBus.post(new ConnectDeleteEvent(ConnectDeleteEvent.ERROR_MSG, e.getMessage()));
                    e.printStackTrace();
                }
            }
        }
    }
}
