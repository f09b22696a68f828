/*
 * Fetches the user's collection list page by page and posts MyCollectionEvent results on the bus.
 * run checks the network, ignores calls while a request is running and skips next-page calls once
 * the last page has been reached. The Page callbacks post ObtainOk or ObtainError and clear
 * mIsRunning. The flag is set only when a request is really sent, so a skipped last-page call
 * needs no reset.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.event.MyCollectionEvent;
import com.oblazo.xgll.me.model.entity.MyCollectionEntity;

import java.util.List;

public class GetMyCollectionAction extends GBAction
{
    private Page<MyCollectionEntity> mPage;
    private Context mContext;
    private EventBus mBus;
    private int pageSize = 10;
    private boolean mIsFirstPage;
    private boolean mIsRunning;

    public GetMyCollectionAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage = new Page<MyCollectionEntity>(mContext, XGLLConfig.GET_MY_COLLECTION, MyCollectionEntity.class)
        {

            @Override
            public void onRequestOk(List<MyCollectionEntity> list)
            {
                // An empty page is posted as ObtainError with an empty message, the same code
                // onRequestError uses.
                if (list.size() > 0)
                {
                    mBus.post(new MyCollectionEvent(MyCollectionEvent.ObtainOk, list, "", mIsFirstPage));
                }
                else
                {
                    mBus.post(new MyCollectionEvent(MyCollectionEvent.ObtainError, null, "", mIsFirstPage));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String msg)
            {
                mBus.post(new MyCollectionEvent(MyCollectionEvent.ObtainError, null, msg, mIsFirstPage));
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
            mBus.post(new MyCollectionEvent(MyCollectionEvent.NoNet, null, "", mIsFirstPage));
        }
        else
        {
            if (!mIsRunning)
            {
                // Read before the last-page check, so the callbacks of this request carry the
                // matching page flag.
                mIsFirstPage = (Boolean)o[0];
                // Only a next-page call after the last page is skipped, and it posts no event. A
                // first-page call always proceeds: with isLastPage true and o[0] true, the list is
                // still reloaded.
                if (!(mPage.isLastPage() && !mIsFirstPage))
                {
                    mIsRunning = true;
                    if (mIsFirstPage)
                        mPage.init(true);
                    else
                    {
                        // ListLoading is posted only before a next-page request; the first-page
                        // path posts nothing until the reply.
                        mBus.post(new MyCollectionEvent(MyCollectionEvent.ListLoading, null, "", mIsFirstPage));
                        mPage.nextPage();
                    }

                }

            }
 
        }

    }

}
