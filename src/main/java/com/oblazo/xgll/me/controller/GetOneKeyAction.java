/*
 * Requests pages of DefaultCard entries, 18 per page, and posts OneKeyEvent DataOk or DataNull on
 * the bus. run reads only o[0] and has no in-flight flag or network check, so each call issues a
 * request unless it asks for a next page after the last one. Both Page callbacks go through
 * resolveData.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.DefaultCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.view.OneKeyEvent;

import java.util.List;

public class GetOneKeyAction extends GBAction
{
    private Page<DefaultCard> mPage;
    private Context mContext;
    private EventBus mBus;
    private int pageSize = 18;
    private boolean isFirstPage;
    
    public GetOneKeyAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage = new Page<DefaultCard>(mContext, XGLLConfig.GET_ONEKEY, DefaultCard.class)
        {
            @Override
            public void onRequestOk(List<DefaultCard> list)
            {
                resolveData(list);
            }
            
            @Override
            public void onRequestError(String msg)
            {
                resolveData(null);
            }
        };
        mPage.setPageSize(pageSize);
    }
    
    @Override
    protected void run(Object... o)
    {

        // Stored before branching, though the events posted by resolveData do not carry it.
        isFirstPage = (Boolean)o[0];

            //当已经是最后一页，当前加载的又不是第一页，不做处理
            if (mPage.isLastPage() && !isFirstPage)
            {

            }
            //加载第一页的数据
            else if (isFirstPage)
            {
                mPage.init(false);
            }
            //在当前页加载下一页数据
            else
            {

                mPage.nextPage();
            }

    }

    /**
     * Errors and empty pages both post DataNull; the event has no page flag, so listeners cannot
     * tell a first page from an appended one.
     */
    private void resolveData(List<DefaultCard> result)
    {
        if (result == null || result.size() == 0)
        {
            mBus.post(new OneKeyEvent(OneKeyEvent.DataNull, null));
        }
        else
        {
            mBus.post(new OneKeyEvent(OneKeyEvent.DataOk, result));
        }
    }
}
