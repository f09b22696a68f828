/*
 * Loads the user's order posts page by page, ten per page, and posts OrderEvent results tagged
 * with whether they belong to the first page. run checks the network, drops calls while a request
 * is in flight and silently skips next-page calls past the last page. The Page callbacks post the
 * outcome and clear mIsRunning. Code 1 carries a non-empty page, 3 an empty page or an error, 2
 * comes before a next-page request and 4 reports no network.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class GetPostListAction extends GBAction
{
    private Page<Order> mPage;
    private Context mContext;
    private EventBus mBus;
    private int pageSize = 10;
    private boolean mIsFirstPage;
    private boolean mIsRunning;

    public GetPostListAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage = new Page<Order>(mContext, XGLLConfig.GET_POSTLIST, Order.class)
        {

            @Override
            public void onRequestOk(List<Order> list)
            {
                // An empty reply is posted as code 3, the same code onRequestError uses, but with
                // an empty message.
                if (list.size() > 0)
                {
                	mBus.post(new OrderEvent(1, list, "", mIsFirstPage));
                }
                else
                {
                	mBus.post(new OrderEvent(3, null, "", mIsFirstPage));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String msg)
            {
            	mBus.post(new OrderEvent(3, null, msg, mIsFirstPage));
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
        	// Posted with the page flag of the previous accepted call, because o is not read on
        	// this path.
        	mBus.post(new OrderEvent(4, null, "", mIsFirstPage));
        }
        else
        {
            if (!mIsRunning)
            {
                mIsFirstPage = (Boolean)o[0];
                // Skips only a next-page call after the last page; mIsRunning stays false because
                // nothing was sent.
                if (!(mPage.isLastPage() && !mIsFirstPage))
                {
                    mIsRunning = true;
                    if (mIsFirstPage)
                        mPage.init(true);
                    else
                    {
                    	mBus.post(new OrderEvent(2, null, "", mIsFirstPage));
                        mPage.nextPage();
                    }

                }

            }

        }

    }

}
