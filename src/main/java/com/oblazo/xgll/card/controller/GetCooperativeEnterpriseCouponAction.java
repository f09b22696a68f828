/*
 * Claims a coupon from a cooperating company, with the coupon id in args[0] sent as "tcfId",
 * behind a loading dialog that cannot be dismissed. Success posts ObtainCouponOk with a fixed
 * success string and the list position. Every failure path posts ObtainCouponFail with a message
 * and no position.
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
import com.oblazo.xgll.card.view.CooperativeEnterpriseEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class GetCooperativeEnterpriseCouponAction extends GBAction {
    private EventBus mBus;
    private Context mContext;

    public GetCooperativeEnterpriseCouponAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
    }

    @Override
    protected void run(Object... args) {
        final LoadingDialog dialog = new LoadingDialog(mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMsg(mContext.getString(R.string.get_loading));
        // args[1] must be a boxed Integer. It is cast before the request is sent, so a wrong type
        // throws before anything is posted. It is captured so the success event can return the
        // same position unchanged.
        final int position = (Integer) args[1];
        Map<String, Object> params = new HashMap<>();
        params.put("tcfId", args[0]);
        try {
            Http.aSyncPostWithAccount(mContext, dialog,
                    XGLLConfig.GET_COOPERATIVE_ENTERPRISE_COUPON, params, new NetRequest.NetRequestListener() {
                @Override
                public void onAccessComplete(boolean isSuccess, String result,
                                             VolleyError volleyError, String url) {
                    if (!isSuccess) {
                        // A transport failure and, below, an empty body both report the Volley
                        // error message.
                        mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainCouponFail, VolleyErrorMsg.getMessage(volleyError)));
                    } else {
                        if (TextUtils.isEmpty(result)) {
                            mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainCouponFail, VolleyErrorMsg.getMessage(volleyError)));
                        } else {
                            try {
                                // The parsed value is discarded; reaching the next line without a
                                // BaseException counts as a successful claim.
                                Http._analysData(result);
                                mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainCouponOk,
                                        mContext.getString(R.string.get_cooperative_enterprise_coupon_sucess), position));
                            } catch (BaseException e) {
                                mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainCouponFail, e.getMessage()));
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } catch (BaseException e) {
            // Reached when the call throws before any response arrives.
            mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainCouponFail, e.getMessage()));
            e.printStackTrace();
        }
    }
}
