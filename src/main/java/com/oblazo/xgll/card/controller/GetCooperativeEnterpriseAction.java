/*
 * Fetches one cooperating company by the id in args[0] and posts a CooperativeEnterpriseEvent.
 * With no network it posts NoNet and sends nothing. Otherwise a transport failure, an empty body,
 * a server-reported error or null data each post ObtainError. Only a successful parse posts
 * ObtainOk with a Company built by Gson. No loading dialog is shown.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.Company;
import com.oblazo.xgll.card.view.CooperativeEnterpriseEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class GetCooperativeEnterpriseAction extends GBAction {
    private EventBus mBus;
    private Context mContext;

    public GetCooperativeEnterpriseAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
    }

    @Override
    protected void run(Object... args) {
        // Checked before building the request, so NoNet (with an empty message) is the only event
        // when the device is offline.
        if(!ContextUtil.isNetHaving(mContext)) {
            mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.NoNet, ""));
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("companyId", args[0]);
            try {
                Http.aSyncPostWithAccount(mContext, null,
                        XGLLConfig.GET_COOPERATIVE_ENTERPRISE, params, new NetRequest.NetRequestListener() {
                    @Override
                    public void onAccessComplete(boolean isSuccess, String result,
                                                 VolleyError volleyError, String url) {
                        if (!isSuccess) {
                            mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainError,
                                    VolleyErrorMsg.getMessage(volleyError)));
                        } else {
                            if (TextUtils.isEmpty(result)) {
                                mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainError,
                                        VolleyErrorMsg.getMessage(volleyError)));
                            } else {
                                String data;
                                try {
                                    data = Http._analysData(result);
                                } catch (BaseException e) {
                                    mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainError, e.getMessage()));
                                    e.printStackTrace();
                                    // The return keeps execution out of the parse step when data
                                    // was never assigned, and exactly one event is posted per
                                    // response.
                                    return;
                                }
                                // A successful response with no data is still an error, posted
                                // with an empty message.
                                if(data == null) {
                                    mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainError, ""));
                                } else {
                                    Gson gson = new Gson();
                                    // The data string must be JSON matching the fields of Company.
                                    Company company = gson.fromJson(data, Company.class);
                                    mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainOk, company));
                                }
                            }
                        }
                    }
                });
            } catch (BaseException e) {
                // Covers failures thrown by the call itself, before any response is handled.
                mBus.post(new CooperativeEnterpriseEvent(CooperativeEnterpriseEvent.ObtainError, e.getMessage()));
                e.printStackTrace();
            }
        }
    }
}
