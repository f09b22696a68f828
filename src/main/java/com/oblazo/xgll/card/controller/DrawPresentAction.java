/*
 * Sends one "draw present" request with the id in args[0] as "tupId", showing a loading dialog.
 * The outcome is posted as OrderEvent: state 5 with the draw_sucess string on success, or state 6
 * with an error message on any failure.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class DrawPresentAction extends GBAction {
    private EventBus mBus;
    private Context mContext;

    public DrawPresentAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
    }

    @Override
    protected void run(Object... args) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        // Back presses and touches outside do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMsg(mContext.getString(R.string.draw_loading));
        Map<String, Object> params = new HashMap<>();
        params.put("tupId", args[0]);
        try {
            Http.aSyncPostWithAccount(mContext, dialog,
                    XGLLConfig.DRAW_PRESENT, params, new NetRequest.NetRequestListener() {
                @Override
                public void onAccessComplete(boolean isSuccess, String result,
                                             VolleyError volleyError, String url) {
                    if (!isSuccess) {
                        mBus.post(new OrderEvent(6, VolleyErrorMsg.getMessage(volleyError)));
                    } else {
                        if (TextUtils.isEmpty(result)) {
                            // An empty body is treated like a failed call; the message still comes
                            // from volleyError.
                            mBus.post(new OrderEvent(6, VolleyErrorMsg.getMessage(volleyError)));
                        } else {
                            try {
                                // Only the exception matters here: if it is thrown, the server
                                // reply is treated as a failure, and its parsed value is not used.
                                Http._analysData(result);
                                mBus.post(new OrderEvent(5, mContext.getString(R.string.draw_sucess)));
                            } catch (BaseException e) {
                                mBus.post(new OrderEvent(6, e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (BaseException e) {
            // Reached when the call throws before any response arrives; it reports the same state
            // 6 as a failed response.
            mBus.post(new OrderEvent(6, e.getMessage()));
            e.printStackTrace();
        }
    }
}
