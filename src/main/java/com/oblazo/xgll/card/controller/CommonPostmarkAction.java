/*
 * Loads common postmarks near a location through a Page with 24 items per page. Results are
 * reported as ObtainCommonOk with the list, or ObtainCommonError, where an empty list also counts
 * as an error.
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

public class CommonPostmarkAction extends GBAction {
    private EventBus mBus;
    private Context mContext;
    private Page<PostMark> mPage;
    private int mPageSize = 24;
    /**
     * Set before a request starts and cleared in both callbacks, so at most one request from this
     * action is pending.
     */
    private boolean mIsRunning;

    public CommonPostmarkAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
        mPage = new Page<PostMark>(mContext, XGLLConfig.GET_COMMON_POSTMARK_LIST, PostMark.class) {
            @Override
            public void onRequestOk(List<PostMark> result) {
                if(result.size() > 0) {
                    mBus.post(new PostmarkEvent(PostmarkEvent.ObtainCommonOk, result, null));
                } else {
                    mBus.post(new PostmarkEvent(PostmarkEvent.ObtainCommonError, null));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String errMsg) {
                mBus.post(new PostmarkEvent(PostmarkEvent.ObtainCommonError, errMsg));
                mIsRunning = false;
            }
        };
        mPage.setPageSize(mPageSize);
    }

    @Override
    protected void run(Object... args) {
        if (!mIsRunning) {
            // args[0] is the longitude and args[1] the latitude, both boxed Doubles; another type
            // fails the cast. Example: (116.4, 39.9) is sent as longitude=116.4, latitude=39.9.
            double lng = (Double) args[0];
            double lat = (Double) args[1];
            mIsRunning = true;
            String[] params = new String[]{"longitude", "latitude"};
            Object[] values = new Object[]{lng, lat};
            mPage.init(true, params, values);
        }
    }
}
