/*
 * Loads gift records page by page and reports them as CartListEvent, the same event type the card
 * list uses. run chooses between a last-page notice, a first-page load and a next-page load. The
 * Page callback drops records whose gift count is zero and passes the rest to resolveData.
 * mIsRunning is set when run accepts a call and cleared by resolveData or by the last-page branch,
 * so overlapping calls are ignored.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.view.CartListEvent;

import java.util.ArrayList;
import java.util.List;

public class GetMyGiftAction extends GBAction
{
    private EventBus mBus;
    private Context mContext;
    private Page<PostCard> mPage = null;
    private int pageSize = 10;
    private boolean isFirstPage = false;
    private boolean mIsRunning = false;
    private int mType;
    
    public GetMyGiftAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage =
            new Page<PostCard>(mContext, XGLLConfig.GET_GIFT_RECORD, PostCard.class)
            {
                @Override
                public void onRequestOk(List<PostCard> list)
                {
                    // Filters each reply: a reply of 10 records in which 3 have a gift count of 0
                    // yields a list of 7. If every record has a count of 0, the filtered list is
                    // empty and resolveData posts DataNull even though the server returned
                    // records.
                    List<PostCard> listEixt = new ArrayList<PostCard>();
                    for (PostCard pc : list)
                    {
                        if (pc.getGiftCount() != 0)
                        {
                            listEixt.add(pc);
                        }
                    }
                    resolveData(listEixt);
                }
                
                @Override
                public void onRequestError(String msg)
                {
                    resolveData(null);
                }
            };
    }

    @Override
    protected void run(Object... o)
    {
        if (!ContextUtil.isNetHaving(mContext))
        {
            // Network failure posts NetError and leaves mIsRunning and the stored arguments as
            // they are.
            mBus.post(new CartListEvent(CartListEvent.NetError, null, "数据为空！", isFirstPage));
        }
        else
        {

            // o[0] chooses first page or next page, and o[1] is the type. Both are read only when
            // no request is running.
            if (!mIsRunning)
            {
                mIsRunning = true;
                isFirstPage = (Boolean)o[0];
                mType = (Integer)o[1];
                //当已经是最后一页，当前加载的又不是第一页，提示“已到达尾页”
                if (mPage.isLastPage() && !isFirstPage)
                {
                    mBus.post(new CartListEvent(CartListEvent.LastPage,
                                                null,
                                                "已到尾页！",
                                                isFirstPage));
                    // Nothing was requested on this path, so no callback will clear the flag;
                    // without this reset every later call would be ignored.
                    mIsRunning = false;
                }
                //加载第一页的数据
                else if (isFirstPage)
                {
                    // The first-page request sends the caller's type together with a fixed tupType
                    // of 4.
                    mPage.init(true, new String[]{"type", "tupType"}, new Object[]{mType, 4});
                }
                //在当前页加载下一页数据
                else
                {
                    mBus.post(new CartListEvent(CartListEvent.Refreshing,
                        null,
                        "已到尾页！",
                        isFirstPage));
                    mPage.nextPage();
                }
            }
        }
    }

    /**
     * Shared by both callbacks: null from an error and an empty filtered list both end as
     * DataNull. Clearing mIsRunning afterwards lets the next run through.
     */
    private void resolveData(List<PostCard> result)
    {
        if (result == null || result.size() == 0)
        {
            mBus.post(new CartListEvent(CartListEvent.DataNull, null, "数据为空！", isFirstPage));
        }
        else
        {
            mBus.post(new CartListEvent(CartListEvent.DataOk, result, "", isFirstPage));
        }
        mIsRunning = false;
    }
}
