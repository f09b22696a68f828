/*
 * Sends a point exchange request for one item and reports the outcome on the event bus as a
 * SignInEvent. run builds a non-cancelable loading dialog with an exchange message, puts the id
 * from args[0] into the parameters as tsgId and posts through Http with the account attached and
 * that dialog. The listener turns a failed call, an empty body or a parse error into OperateError,
 * and a parsed reply into ExchangeOk carrying the list position from args[1].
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

import java.util.HashMap;
import java.util.Map;

public class PointExchangeAction extends GBAction {

    private EventBus mBus;

    private Context mContext;

    private LoadingDialog mDialog;

    public PointExchangeAction(Context c, EventBus bus) {
        mBus = bus;
        mContext = c;
    }

    @Override
    protected void run(final Object... args) {
        // A new dialog is built on each run, so the field holds the dialog of the latest run.
        mDialog = new LoadingDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMsg(mContext.getString(R.string.exchange_loading));

        // Both arguments must be Integers; a missing or differently typed value throws before any
        // request is sent.
        final int tsgId = (Integer) args[0];
        // The position is not sent to the server; it only comes back in the ExchangeOk event.
        final int position = (Integer) args[1];

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tsgId", tsgId);

        try {
            Http.aSyncPostWithAccount(mContext, mDialog,
                    XGLLConfig.POINT_EXCHANGE, params,
                    new NetRequest.NetRequestListener() {

                        @Override
                        public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
                            if (!ok) {
                                mBus.post(new SignInEvent(SignInEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }
                            // An ok call with a null or empty body is still reported as
                            // OperateError, with the message built from volleyError.
                            if (jsonStr == null || "".equals(jsonStr)) {

                                mBus.post(new SignInEvent(SignInEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }

                            try {
                                // The returned data is ignored here; only a BaseException from
                                // parsing changes the outcome, becoming OperateError with its
                                // message.
                                Http._analysData(jsonStr);
                                mBus.post(new SignInEvent(SignInEvent.ExchangeOk,
                                        mContext.getString(R.string.exchange_success), position));
                            } catch (BaseException e) {
                                mBus.post(new SignInEvent(SignInEvent.OperateError,
                                        e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (BaseException e) {
            // Only a BaseException thrown while starting the request reaches here, and it is
            // reported before run returns.
            e.printStackTrace();
            mBus.post(new SignInEvent(SignInEvent.OperateError,
                    e.getMessage()));
        }
    }
}
