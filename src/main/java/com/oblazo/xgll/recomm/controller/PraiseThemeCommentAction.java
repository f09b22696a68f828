/*
 * Sends a vote on a theme comment and reports it as a ThemeCommentEvent. run reads the review id,
 * option type and list position from args as Integers and sends reviewId and type through Http
 * with the account attached and no dialog. The listener posts OperateError with a message for a
 * failed call, an empty body or a parse error; for a parsed reply it posts PraiseGood when the
 * type is 1 and PraiseBad for any other type, each with the position.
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
import com.oblazo.xgll.recomm.view.ThemeCommentEvent;

import java.util.HashMap;
import java.util.Map;

public class PraiseThemeCommentAction extends GBAction {

    private EventBus mBus;

    private Context mContext;

    public PraiseThemeCommentAction(Context c, EventBus bus) {
        mBus = bus;
        mContext = c;
    }

    @Override
    protected void run(final Object... args) {
        final int reviewId = (Integer) args[0];
        final int optionType = (Integer) args[1];
        // The position is not sent; it is held in a final local so the callback reports this run's
        // value, and only the success events carry it.
        final int position = (Integer) args[2];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reviewId", reviewId);
        params.put("type", optionType);

        try {
            Http.aSyncPostWithAccount(mContext, null,
                    XGLLConfig.PRAISE_THEME_COMMENT, params,
                    new NetRequest.NetRequestListener() {

                        @Override
                        public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
                            if (!ok) {
                                mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }
                            if (jsonStr == null || "".equals(jsonStr)) {

                                mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError)));
                                return;
                            }

                            try {
                                Http._analysData(jsonStr);
                                // Only type 1 maps to PraiseGood; every other value, for example 0
                                // or 2, yields PraiseBad.
                                if (optionType == 1) {
                                    mBus.post(new ThemeCommentEvent(ThemeCommentEvent.PraiseGood,
                                            null, position));
                                } else {
                                    mBus.post(new ThemeCommentEvent(ThemeCommentEvent.PraiseBad,
                                            null, position));
                                }
                            } catch (BaseException e) {
                                // Error events here and above carry no position, unlike the
                                // success events.
                                mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,
                                        e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (BaseException e) {
            // A BaseException thrown while starting the request is reported at once as
            // OperateError.
            e.printStackTrace();
            mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,
                    e.getMessage()));
        }

    }
}
