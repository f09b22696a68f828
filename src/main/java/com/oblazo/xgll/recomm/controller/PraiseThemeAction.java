/*
 * Sends a like for one theme, identified by args[0] and sent as tbsId, and reports the outcome as
 * a ThemeDetailEvent. The request goes through Http with the account attached and no dialog. Each
 * failure path posts code 8 with a message, and a reply that parses posts code 6 with no message;
 * no position is passed.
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

public class PraiseThemeAction extends GBAction {

    private EventBus mBus;
    private Context mContext;

    public PraiseThemeAction(Context c, EventBus bus) {
        mBus = bus;
        mContext = c;
    }

    @Override
    protected void run(final Object... args) {
        // args[0] must be an Integer; anything else throws before a request is made.
        int tbsId = (Integer) args[0];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tbsId", tbsId);

        try {
            Http.aSyncPostWithAccount(mContext, null,
                    XGLLConfig.PRAISE_THEME, params,
                    new NetRequest.NetRequestListener() {

                        @Override
                        public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
                            if (!ok) {
                                mBus.post(new ThemeDetailEvent(8,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }
                            // An ok call whose body is null or empty is still treated as a
                            // failure.
                            if (jsonStr == null || "".equals(jsonStr)) {

                                mBus.post(new ThemeDetailEvent(8,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }

                            try {
                                // The returned data is discarded; a BaseException from parsing
                                // becomes code 8 with its message.
                                Http._analysData(jsonStr);
                                mBus.post(new ThemeDetailEvent(6, null));
                            } catch (BaseException e) {
                                mBus.post(new ThemeDetailEvent(8,
                                        e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (BaseException e) {
            // A BaseException thrown while starting the request is reported before run returns,
            // with the same code 8.
            e.printStackTrace();
            mBus.post(new ThemeDetailEvent(8,
                    e.getMessage()));
        }
    }

}
