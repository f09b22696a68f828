/*
 * Loads the time ticket list in pages of 15 through a Page of TimeTicket and reports each result
 * as a TimeTicketEvent. run checks for a network, then starts from the first page or requests the
 * next one. The Page callbacks post ObtainOk or ObtainError and reset mIsRunning, so while a
 * request is pending, further runs that find a network post nothing.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.TimeTicket;
import com.oblazo.xgll.recomm.view.TimeTicketEvent;

import java.util.List;

public class TimeTicketAction extends GBAction {

	private EventBus mBus;
	
	private Context mContext;
	
	private Page<TimeTicket> mPage;
	
	private boolean mIsFirstPage;
	
	/**
	 * True from the start of a page request until one of the Page callbacks runs; runs that arrive
	 * in between are ignored.
	 */
	private boolean mIsRunning;
	
	private int pageSize = 15;

	public TimeTicketAction(Context c, EventBus bus) {
		mBus = bus;
		mContext = c;
		mPage = new Page<TimeTicket>(mContext, XGLLConfig.GET_TIME_TICKET_LIST, TimeTicket.class) {

			@Override
			public void onRequestOk(List<TimeTicket> datas) {
	            // A page with no items is reported as ObtainError with a null message.
	            if (datas.size() > 0) {
	                mBus.post(new TimeTicketEvent(TimeTicketEvent.ObtainOk,
	                        datas, "", mIsFirstPage));
	            } else {
	                mBus.post(new TimeTicketEvent(TimeTicketEvent.ObtainError,
	                        null, null, mIsFirstPage));
	            }
	            mIsRunning = false;
			}

			@Override
			public void onRequestError(String errorStr) {
                mBus.post(new TimeTicketEvent(TimeTicketEvent.ObtainError, null,
                       errorStr, mIsFirstPage));
                mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}
	
	@Override
    protected void run(final Object... args) {
        if (!ContextUtil.isNetHaving(mContext)) {
            mBus.post(new TimeTicketEvent(TimeTicketEvent.NoNet, null,
            		"", mIsFirstPage));
            return;
        }
        // A first-page request made while another request is pending is also dropped, not queued.
        if (!mIsRunning) {
            mIsFirstPage = (Boolean) args[0];

            if (!mPage.isLastPage() || mIsFirstPage) {
                mIsRunning = true;
                if (mIsFirstPage) {
                    mPage.init(true);
                } else {
                    // ListLoading is posted only for later pages, before nextPage is requested.
                    mBus.post(new TimeTicketEvent(TimeTicketEvent.ListLoading, null,
                    		"", mIsFirstPage));
                    mPage.nextPage();
                }
            }
        }
        
    }

}
