/*
 * Requests the splash photo list from XGLLConfig.GET_SPLAH_PHOTO and posts the parsed list on the
 * event bus as a SplashPhotoEvent with ObtainOk. run checks connectivity and starts the
 * asynchronous post. The listener unwraps the reply with Http._analysData, treats the result as a
 * JSON array and maps each element to a SpashPhoto with Gson. A failure at any stage, from the
 * request to the parsing, ends without an event.
 */
package com.oblazo.xgll.main.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.main.model.entity.SpashPhoto;
import com.oblazo.xgll.main.view.SplashPhotoEvent;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetSplahPhotoAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	public GetSplahPhotoAction(Context context,EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}
	
	@Override
	protected void run(Object... params) {
		if(!ContextUtil.isNetHaving(mContext)){
			return;
		}
		
		Http.aSyncPost(mContext, null,XGLLConfig.GET_SPLAH_PHOTO, null, new NetRequest.NetRequestListener() {
			
			@Override
			public void onAccessComplete(boolean success, String response,
					VolleyError error, String flag) {
				if(!success||response==null||"".equals(response)){
					return;
				}
				String data = null;
				try {
					data = Http._analysData(response);
				} catch (BaseException e) {
					e.printStackTrace();
					return;
				}
				if(data==null){
					return;
				}
				
				try{
					Gson gson = new Gson();
					
					ArrayList<SpashPhoto> photos = new ArrayList<SpashPhoto>();
					// An empty array still posts an event carrying an empty list, while a payload
					// that is not an array throws and is caught below.
					JSONArray array = new JSONArray(data);
					for(int i=0;i<array.length();i++){
						// getString turns each element into its JSON text, which Gson then parses
						// into a SpashPhoto.
						String json = array.getString(i);
						SpashPhoto p = gson.fromJson(json, SpashPhoto.class);
						photos.add(p);
					}
					mBus.post(new SplashPhotoEvent(SplashPhotoEvent.ObtainOk, photos));
				}
				catch(Exception e){
					
					// Because the catch covers the whole loop, one malformed element discards the
					// entire list rather than skipping just that entry.
					e.printStackTrace();
				}
			}
		});
		
	}

}
