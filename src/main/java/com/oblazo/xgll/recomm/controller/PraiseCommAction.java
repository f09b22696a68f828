/*
 * Sends a vote on a travel comment and reports it as a TravelCommentEvent tagged with the list
 * position. run stores the comment id, option type and position in fields, sends the id as
 * reviewId and the option type as type, and posts with the account attached and no dialog. The
 * listener maps a failed call, an empty body or a parse error to OperateError, and a parsed reply
 * to PraiseOk for type 0 or AgainstOk for type 1.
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
import com.oblazo.xgll.recomm.view.TravelCommentEvent;

import java.util.HashMap;
import java.util.Map;

public class PraiseCommAction extends GBAction {

    private EventBus mBus;

    private Context mContext;

    private int commentId;
    private int optionType;
    private int mPosition;

    public PraiseCommAction(Context c, EventBus bus) {
        mBus = bus;
        mContext = c;
    }

    /**
     * args holds the comment id, option type and position as Integers. They go into fields, and
     * the callback reads the values copied for its own run when the response arrives.
     */
    @Override
    protected void run(final Object... args) {
        commentId = (Integer) args[0];
        optionType = (Integer) args[1];
        mPosition = (Integer) args[2];
        // These locals shadow the fields of the same names, so optionType and mPosition inside the
        // callback and in the catch below refer to the copies. Example: if a second run sets the
        // fields to type 1, position 4 before the first reply arrives, the first callback still
        // reports its own type 0 and position 2.
        final int optionType = this.optionType;
        final int mPosition = this.mPosition;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reviewId", commentId);
        params.put("type", optionType);

        try {
            Http.aSyncPostWithAccount(mContext, null,
                    XGLLConfig.AGAINST_TRAVEL_COMMENT, params,
                    new NetRequest.NetRequestListener() {

                        @Override
                        public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
                            if (!ok) {
                                mBus.post(new TravelCommentEvent(TravelCommentEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError), mPosition));
                                return;
                            }
                            // An ok call with a null or empty body is reported as OperateError,
                            // with the message taken from volleyError.
                            if (jsonStr == null || "".equals(jsonStr)) {

                                mBus.post(new TravelCommentEvent(TravelCommentEvent.OperateError,
                                        VolleyErrorMsg.getMessage(volleyError), mPosition));
                                return;
                            }

                            try {
                                Http._analysData(jsonStr);
                                // A type other than 0 or 1 passes the parse but posts no event at
                                // all.
                                if (optionType == 0) {
                                    mBus.post(new TravelCommentEvent(TravelCommentEvent.PraiseOk,
                                            null, mPosition));
                                } else if (optionType == 1) {
                                    mBus.post(new TravelCommentEvent(TravelCommentEvent.AgainstOk,
                                            null, mPosition));
                                }
                            } catch (BaseException e) {
                                mBus.post(new TravelCommentEvent(TravelCommentEvent.OperateError,
                                        e.getMessage(), mPosition));
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (BaseException e) {
            // Only a BaseException thrown while starting the request reaches here; it is reported
            // at once with the same position.
            e.printStackTrace();
            mBus.post(new TravelCommentEvent(TravelCommentEvent.OperateError,
                    e.getMessage(), mPosition));
        }

    }
}
