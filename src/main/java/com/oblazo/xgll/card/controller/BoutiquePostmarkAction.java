/*
 * Loads the boutique postmark list through a Page with 24 items per page. Results are reported as
 * PostmarkEvent: ObtainBoutiqueOk with the list, or ObtainBoutiqueError with a message.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.card.view.PostmarkEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;

import java.util.List;

public class BoutiquePostmarkAction extends GBAction {
    private EventBus mBus;
    private Context mContext;
    private Page<PostMark> mPage;
    private int mPageSize = 24;
    private boolean mIsRunning;

    public BoutiquePostmarkAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
        mPage = new Page<PostMark>(mContext, XGLLConfig.GET_BOUTIQUE_POSTMARK_LIST, PostMark.class) {
            @Override
            public void onRequestOk(List<PostMark> result) {
                // An empty page counts as an error, posted with a null message.
                if(result.size() > 0) {
                    mBus.post(new PostmarkEvent(PostmarkEvent.ObtainBoutiqueOk, result, null));
                } else {
                    mBus.post(new PostmarkEvent(PostmarkEvent.ObtainBoutiqueError, null));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String errMsg) {
                mBus.post(new PostmarkEvent(PostmarkEvent.ObtainBoutiqueError, errMsg));
                mIsRunning = false;
            }
        };
        mPage.setPageSize(mPageSize);
    }

    @Override
    protected void run(Object... args) {
        // Calls made while a request is still pending are dropped; both callbacks clear mIsRunning
        // so the next call can proceed.
        if (!mIsRunning) {
            mIsRunning = true;
            mPage.init(true);
        }
    }
}
