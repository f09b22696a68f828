/*
 * Fetches the city list with an async POST to XGLLConfig.GET_CITYLIST, with no params and no
 * dialog, and reports the outcome as a CityEvent on the event bus. The body is unwrapped by
 * Http._analysData and read as a JSON array, and each element becomes a City through Gson; code 2
 * carries the list. Code 3 carries a message when the request fails, the body is null, or
 * unwrapping or parsing throws. Code 1 is posted when ContextUtil reports no network.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.model.entity.City;
import com.oblazo.xgll.recomm.view.CityEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetCityAction extends GBAction{

    private Context mContext;
    private EventBus mBus;

    public GetCityAction(Context context, EventBus bus) {
        mBus = bus;
        this.mContext = context;
    }
    @Override
    protected void run(Object... o) {
        if (ContextUtil.isNetHaving(mContext) == false) {
            mBus.post(new CityEvent(1, null, ""));
        }
        Http.aSyncPost(mContext, null, XGLLConfig.GET_CITYLIST, null, new NetRequest.NetRequestListener() {
            @Override
            public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
                if (success == true) {
                    if (object != null) {
                        String result = null;
                        try {
                            result = Http._analysData(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mBus.post(new CityEvent(3, null, e.getMessage()));
                            return;
                        }
                        // Each array element is parsed by Gson on its own. If the earlier unwrap
                        // failed, the code 3 above has been posted and this block is not reached.
                        try{
                            Gson obj = new Gson();
                            List<City> citys = new ArrayList<City>();
                            JSONArray cityArrays = new JSONArray(result);
                            // An empty array gives an empty list, which is still posted as code 2;
                            // one element that fails to parse drops the whole list and posts code
                            // 3.
                            for (int i = 0; i < cityArrays.length(); i ++) {
                                City city = obj.fromJson(cityArrays.getString(i), City.class);
                                citys.add(city);
                            }
                            mBus.post(new CityEvent(2, citys, ""));
                            return;
                        }catch (Exception e){
                            e.printStackTrace();
                            mBus.post(new CityEvent(3, null, e.getMessage()));
                        }
                    }else {
                        // A null body on a successful call is code 3 with an empty message.
                        mBus.post(new CityEvent(3, null, ""));
                    }
                } else {
                    // On request failure the message comes from the VolleyError's getMessage.
                    mBus.post(new CityEvent(3, null, error.getMessage()));
                }
            }
        });
    }
}
