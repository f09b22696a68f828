/*
 * Posts a comment on a travel entry and reports the result as a TravelCommentEvent on the event
 * bus. run takes an Integer travel id and the comment text, sent as travelId and content in an
 * account-bound async POST to XGLLConfig.COMMENT_TRAVEL with a loading dialog. Unlike
 * CommentThemeAction, the unwrapped result string is posted as it is with AddOk, without JSON
 * parsing. Failures post AddFail with a message, and the third event argument is -1 on every path.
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
import com.oblazo.xgll.recomm.view.TravelCommentEvent;

import java.util.HashMap;
import java.util.Map;

public class CommentTravelAction extends GBAction{

    private Context mContext;
    private EventBus mBus;
    private LoadingDialog mDialog;

    public CommentTravelAction(Context context, EventBus bus) {
        mBus = bus;
        this.mContext = context;
    }

    @Override
    protected void run(Object... o) {
        // The dialog is rebuilt on each run, with back press and outside-touch cancel turned off.
        mDialog = new LoadingDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMsg(mContext.getString(R.string.comment_loading));

        // The argument order is fixed: o[0] must be an Integer and o[1] a String.
        int travelid = (Integer)o[0];
        String content = (String)o[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("travelId", travelid);
        params.put("content", content);
        try {
            Http.aSyncPostWithAccount(mContext,mDialog, XGLLConfig.COMMENT_TRAVEL, params, new NetRequest.NetRequestListener() {
                @Override
                public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
                    if (!success) {
                        mBus.post(new TravelCommentEvent(TravelCommentEvent.AddFail,VolleyErrorMsg.getMessage(error),-1));
                    } else {
                        // A null or empty body on a successful call still counts as AddFail.
                        if (object != null && !"".equals(object)) {
                            String result = null;
                            try {
                                // If _analysData throws, AddOk is skipped and the exception's
                                // message goes out with AddFail.
                                result = Http._analysData(object);
                                mBus.post(new TravelCommentEvent(TravelCommentEvent.AddOk,result,-1));
                            } catch (BaseException e) {
                                mBus.post(new TravelCommentEvent(TravelCommentEvent.AddFail, e.getMessage(),-1));
                                e.printStackTrace();
                            }
                        } else {
                            mBus.post(new TravelCommentEvent(TravelCommentEvent.AddFail,VolleyErrorMsg.getMessage(error),-1));
                        }
                    }
                }
            });
        } catch (BaseException e) {
            // A BaseException from the request call itself is reported with the same AddFail
            // event.
            mBus.post(new TravelCommentEvent(TravelCommentEvent.AddFail,e.getMessage(),-1));
            e.printStackTrace();
        }

    }
}
