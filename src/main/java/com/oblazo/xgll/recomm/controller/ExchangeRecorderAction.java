/*
 * Loads the exchange record list page by page through a Page of ExchangeRecorder items and reports
 * each stage as an ExchangeRecorderEvent. run takes a Boolean in o[0] that says whether to start
 * from the first page. It posts code 4 and returns when ContextUtil reports no network, ignores
 * calls while a request is pending, and ignores next-page calls after the last page. The Page
 * callbacks post code 1 with a non-empty list, or code 3 for an empty list or an error, and then
 * clear the running flag.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.ExchangeRecorder;
import com.oblazo.xgll.recomm.view.ExchangeRecorderEvent;

import java.util.List;

public class ExchangeRecorderAction extends GBAction{
    private Page<ExchangeRecorder> mPage;
    private Context mContext;
    private EventBus mBus;
    private boolean mIsFirstPage;
    /**
     * Page size given to mPage, so each request asks for 15 records.
     */
    private int pageSize = 15;

    /**
     * Set before a request starts and cleared in both Page callbacks, so overlapping run calls are
     * dropped.
     */
    private boolean mIsRunning;
    public ExchangeRecorderAction(Context context, EventBus bus) {
        mBus = bus;
        this.mContext = context;
        mPage = new Page<ExchangeRecorder>(mContext, XGLLConfig.GET_EXCHANGE_RECORDER_LIST, ExchangeRecorder.class) {
            @Override
            public void onRequestOk(List<ExchangeRecorder> list) {
                if (list.size() > 0) {
                    mBus.post(new ExchangeRecorderEvent(1, list, "", mIsFirstPage));
                } else {
                    mBus.post(new ExchangeRecorderEvent(3, null, null, mIsFirstPage));
                }
                mIsRunning = false;
            }
            @Override
            public void onRequestError(String error) {
                mBus.post(new ExchangeRecorderEvent(3, null, error, mIsFirstPage));
                mIsRunning = false;
            }
        };
        mPage.setPageSize(pageSize);
    }
    @Override
    protected void run(Object... o) {
        if (ContextUtil.isNetHaving(mContext) == false) {
            // The network check comes before o[0] is read, so this event carries the flag from the
            // previous call.
            mBus.post(new ExchangeRecorderEvent(4, null, "", mIsFirstPage));
            return;
        }

        if (mIsRunning) return;
        mIsFirstPage = ((Boolean)o[0]).booleanValue();

        // Once the last page is loaded, only a first-page request goes through.
        if (mPage.isLastPage() && !mIsFirstPage) {
            return;
        }
        mIsRunning = true;
        if (mIsFirstPage) {
            mPage.init(true);
        } else {
            // Code 2 is posted just before the next page is requested; first-page loads do not
            // post it.
            mBus.post(new ExchangeRecorderEvent(2, null, "", mIsFirstPage));
            mPage.nextPage();
        }
    }
}
