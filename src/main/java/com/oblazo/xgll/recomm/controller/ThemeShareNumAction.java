/*
 * Reports a share of a theme to the server and posts the outcome as a ThemeDetailEvent. The theme
 * id from args[0] is sent as tbsId through Http with the account attached and no dialog. Each
 * failure path posts code 7 with a message, and a reply that parses posts code 9 with none.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.view.ThemeDetailEvent;

import java.util.HashMap;
import java.util.Map;

public class ThemeShareNumAction extends GBAction {

    private EventBus mBus;

    private Context mContext;

    public ThemeShareNumAction(Context c, EventBus bus) {
        mBus = bus;
        mContext = c;
    }

    @Override
    protected void run(final Object... args) {
        // args[0] must be an Integer; a missing or differently typed value throws before any
        // request is made.
        final int tsbId = (Integer) args[0];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tbsId", tsbId);

        try {
            Http.aSyncPostWithAccount(mContext, null,
                    XGLLConfig.THEME_SHARE_NUM, params,
                    new NetRequest.NetRequestListener() {

                        @Override
                        public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
                            if (!ok) {
                                mBus.post(new ThemeDetailEvent(7,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }
                            // An ok call with a null or empty body still posts code 7.
                            if (jsonStr == null || "".equals(jsonStr)) {

                                mBus.post(new ThemeDetailEvent(7,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }

                            try {
                                // Only whether parsing throws matters; the returned data is
                                // discarded.
                                Http._analysData(jsonStr);
                                mBus.post(new ThemeDetailEvent(9, null));
                            } catch (BaseException e) {
                                mBus.post(new ThemeDetailEvent(7,
                                        e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (BaseException e) {
            // A BaseException from starting the request is reported before run returns, with the
            // same code 7.
            e.printStackTrace();
            mBus.post(new ThemeDetailEvent(7,
                    e.getMessage()));
        }
    }
}
