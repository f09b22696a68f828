/*
 * Loads the user's post-card list one page at a time and reports each outcome on the event bus as
 * a CartListEvent. run chooses between a last-page notice, a first-page load and a next-page load.
 * The anonymous Page subclass receives the server reply and hands it to resolveData, which posts
 * the result. The mIsRunning flag is shared between run and resolveData: run sets it before
 * starting a request, and it is cleared only when a reply or error arrives, so calls made while a
 * request is in flight are ignored.
 */
package com.oblazo.xgll.me.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.me.view.CartListEvent;

import java.util.List;

public class GetMyCardAction extends GBAction
{
    private EventBus mBus;
    private Context mContext;
    /**
     * Created once in the constructor and reused, so its paging position carries over between
     * calls to run; both of its callbacks route into resolveData.
     */
    private Page<PostCard> mPage = null;
    private int pageSize = 10;
    /**
     * Tagged onto every posted event so listeners can tell a refreshed first page from an appended
     * one; it keeps the value from the last accepted call.
     */
    private boolean isFirstPage = false;
    private boolean mIsRunning = false;
    private int mType;
    
    public GetMyCardAction(Context context, EventBus bus)
    {
        mBus = bus;
        mContext = context;
        mPage =
            new Page<PostCard>(mContext, XGLLConfig.LOGIN_GET_POSTCARD_LIST, PostCard.class)
            {
                @Override
                public void onRequestOk(List<PostCard> list)
                {
                    resolveData(list);
                }
                
                @Override
                public void onRequestError(String msg)
                {
                    // A failed request is reported the same way as an empty list, as DataNull.
                    resolveData(null);
                }
            };
        mPage.setPageSize(pageSize);
    }

    @Override
    protected void run(Object... o)
    {
        if (!ContextUtil.isNetHaving(mContext))
        {
            // Neither the arguments nor mIsRunning are touched on this path, so the event carries
            // the isFirstPage of the previous accepted call.
            mBus.post(new CartListEvent(CartListEvent.NetError, null, "", isFirstPage));
        }
        else
        {

            // o[0] chooses first page or next page, and o[1] is the type sent with the first page.
            // Both are read after the in-flight check, so a dropped call leaves them as they are.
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
                                                mContext.getResources().getString(R.string.is_last_page),
                                                isFirstPage));
                    // No request was sent, so no callback will clear the flag; it has to be reset
                    // here or every later call would be dropped.
                    mIsRunning = false;
                }
                //加载第一页的数据
                else if (isFirstPage)
                {
                    // The caller's type is passed only here, in the first-page request.
                    mPage.init(true, new String[]{"type"}, new Object[]{mType});
                }
                //在当前页加载下一页数据
                else
                {
                    mBus.post(new CartListEvent(CartListEvent.Refreshing,
                        null,
                        mContext.getResources().getString(R.string.is_last_page),
                        isFirstPage));
                    mPage.nextPage();
                }
            }
        }
    }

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
        // Cleared after posting, which lets the next call to run through.
        mIsRunning = false;
    }
}
