/*
 * Loads unfinished orders fifteen per page and posts NotFinishOrderEvent results on the bus. In
 * run, no network posts NoNet, a running request drops the call, and a next-page call past the
 * last page is skipped without an event. The Page callbacks post ObtainOk for a non-empty page, or
 * ObtainError for an empty page or a failure. The callbacks also clear mIsRunning, which run sets
 * only when it actually sends a request.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.model.entity.NotFinishOrder;
import com.oblazo.xgll.me.view.NotFinishOrderEvent;

import java.util.List;

public class NotFinishOrderAction extends GBAction
{
    private Page<NotFinishOrder> mPage;
    private Context mContext;
    private EventBus mBus;
    private int pageSize = 15;
    /**
     * Written only in run, and read by the callbacks and the NoNet event; each callback reports
     * the flag of the request it answers.
     */
    private boolean mIsFirstPage;
    private boolean mIsRunning;

    public NotFinishOrderAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage = new Page<NotFinishOrder>(mContext, XGLLConfig.GET_NOT_FINISH_ORDER_LIST, NotFinishOrder.class)
        {

            @Override
            public void onRequestOk(List<NotFinishOrder> list)
            {
                if (list.size() > 0)
                {
                	mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.ObtainOk, list, "", mIsFirstPage));
                }
                else
                {
                	// An empty page reuses ObtainError with an empty message.
                	mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.ObtainError, null, "", mIsFirstPage));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String msg)
            {
            	mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.ObtainError, null, msg, mIsFirstPage));
                mIsRunning = false;

            }
        };
        mPage.setPageSize(pageSize);

    }

    @Override
    protected void run(Object... o)
    {
        if (!ContextUtil.isNetHaving(mContext))
        {
        	mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.NoNet, null, "", mIsFirstPage));
        }
        else
        {
            if (!mIsRunning)
            {
                // Assigned before the last-page check, so a skipped call still updates the flag
                // that a later NoNet event will carry.
                mIsFirstPage = (Boolean)o[0];
                if (!(mPage.isLastPage() && !mIsFirstPage))
                {
                    mIsRunning = true;
                    if (mIsFirstPage)
                        mPage.init(true);
                    else
                    {
                    	// ListLoading comes only before next-page requests; a first-page reload
                    	// posts nothing until the reply.
                    	mBus.post(new NotFinishOrderEvent(NotFinishOrderEvent.ListLoading, null, "", mIsFirstPage));
                        mPage.nextPage();
                    }

                }

            }

        }

    }

}
