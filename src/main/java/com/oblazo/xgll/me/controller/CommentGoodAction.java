/*
 * Submits a rating and a text review for an ordered goods item and reports the result as a
 * GoodCommentEvent. run prepares a non-cancelable progress dialog, reads the goods id, score and
 * content from its arguments in that order, and posts them through the account helper. CommentOk
 * is posted with a localized success message once the response parses, and CommentFail is posted
 * otherwise.
 */
package com.oblazo.xgll.me.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.GoodCommentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价商品
 */
public class CommentGoodAction extends GBAction{
	private EventBus mBus;
	private Context mContext;
	private Dialog mDialog;
	private int mGoodId;
	private String mContent;
	private int mScore;
	
	public CommentGoodAction(Context context, EventBus bus) {
		super();
		mBus = bus;
		mContext = context;
	}
	
	@Override
	protected void run(Object... o) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);
		
		// Arguments are positional: o[0] is the Integer goods id, o[1] the Integer score and o[2]
		// the String content. A wrong type throws ClassCastException, and a null Integer throws on
		// unboxing.
		mGoodId = (Integer) o[0];
		mScore = (Integer) o[1];
		mContent = (String) o[2];
		final Map<String, Object> params = new HashMap<String, Object>();
		// The id is sent under the key ogoodsId, not the local field name.
		params.put("ogoodsId", mGoodId);
		params.put("score", mScore);
		params.put("content", mContent);

		try {
			Http.aSyncPostWithAccount(mContext,mDialog,XGLLConfig.COMMENT_GOOD,params,
					new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
					if (success) {
						if (object != null) {
							L.i("-------------------"+object);
							try {
								Http._analysData(object);
								mBus.post(new GoodCommentEvent(GoodCommentEvent.CommentOk, null, mContext.getResources().getString(R.string.comment_success), true));
							} catch (Exception e) {
								e.printStackTrace();
								mBus.post(new GoodCommentEvent(GoodCommentEvent.CommentFail, null, e.getMessage(), true));
							}
						}else{
							// A null body reports failure with an empty message, while the other
							// failure branches carry one.
							mBus.post(new GoodCommentEvent(GoodCommentEvent.CommentFail, null, "", true));
						}
					} else {
						mBus.post(new GoodCommentEvent(GoodCommentEvent.CommentFail, null, error.getMessage(), true));
					}
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			// Failures thrown before the request is sent use the same CommentFail event.
			mBus.post(new GoodCommentEvent(GoodCommentEvent.CommentFail, null, e.getMessage(), true));
		}
		
	}

}
