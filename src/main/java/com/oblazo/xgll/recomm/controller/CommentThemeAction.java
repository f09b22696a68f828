/*
 * Posts a comment on a theme and reports the outcome on the event bus as a ThemeCommentEvent. run
 * expects an Integer theme id and then the comment text. These are sent as tbsId and content in an
 * account-bound async POST to XGLLConfig.COMMENT_THEME, with a loading dialog handed to Http. The
 * response is unwrapped by Http._analysData and parsed as JSON, and a reviewId yields CommentOk
 * carrying that id. Network, unwrap, JSON and call-setup failures yield OperateError with a
 * message.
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
import com.oblazo.xgll.recomm.view.ThemeCommentEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentThemeAction extends GBAction{

    private Context mContext;
    private EventBus mBus;
    private LoadingDialog mDialog;

    public CommentThemeAction(Context context, EventBus bus) {
        mBus = bus;
        this.mContext = context;
    }

    @Override
    protected void run(Object... o) {
        // A new dialog is built on each run and cannot be dismissed by back press or outside
        // touch.
        mDialog = new LoadingDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMsg(mContext.getString(R.string.comment_loading));

        // The casts require o[0] to be an Integer and o[1] a String; other types throw
        // ClassCastException before any request is made.
        int themeId = (Integer)o[0];
        String content = (String)o[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tbsId", themeId);
        params.put("content", content);
        try {
            Http.aSyncPostWithAccount(mContext,mDialog, XGLLConfig.COMMENT_THEME, params, new NetRequest.NetRequestListener() {
                @Override
                public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
                    if (!success) {
                        mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,VolleyErrorMsg.getMessage(error)));
                    } else {
                        // A successful call with a null or empty body is still reported as
                        // OperateError, with its message taken from error.
                        if (object != null && !"".equals(object)) {
                            String result = null;
                            try {
                                // If _analysData throws BaseException, its message is forwarded
                                // and the handler returns, so JSON parsing is skipped.
                                result = Http._analysData(object);
                            } catch (BaseException e) {
                                mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,e.getMessage()));
                                e.printStackTrace();
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(result);
                                if(!json.isNull("reviewId")){
                                    String reviewId = json.getString("reviewId");
                                    // The reviewId string goes out as the event's message.
                                    mBus.post(new ThemeCommentEvent(ThemeCommentEvent.CommentOk,reviewId + ""));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,e.getMessage()));
                            }
                        } else {
                            mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,VolleyErrorMsg.getMessage(error)));
                        }
                    }
                }
            });
        } catch (BaseException e) {
            e.printStackTrace();
            // A BaseException thrown by aSyncPostWithAccount itself is reported with the same
            // OperateError event as a failed response.
            mBus.post(new ThemeCommentEvent(ThemeCommentEvent.OperateError,e.getMessage()));
        }

    }
}
