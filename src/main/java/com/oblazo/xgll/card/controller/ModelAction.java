/*
 * Loads the model list 15 items per page and posts ModelEvent results. args[0] says whether to
 * start from the first page, and args[1] is the formwork type used only on that first request.
 * Each result event carries the first-page flag, empty pages are reported as ObtainError, and an
 * offline device gets NoNet without any request.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.ModelEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;

import java.util.List;

public class ModelAction extends GBAction {
    private EventBus mBus;
    private Context mContext;
    /**
     * Assigned only when a request starts, so a callback always reports the flag of the run that
     * started it, even if later calls were dropped.
     */
    private boolean mIsFirstPage;
    private Page<Model> mPage;
    private int pageSize = 15;
    private boolean mIsRunning;

    public ModelAction(Context context, EventBus bus) {
        super();
        mBus = bus;
        mContext = context;
        mPage = new Page<Model>(mContext, XGLLConfig.GET_MODEL_LIST, Model.class) {
            @Override
            public void onRequestOk(List<Model> result) {
                if(result.size() > 0) {
                    mBus.post(new ModelEvent(ModelEvent.ObtainOk, result, null, mIsFirstPage));
                } else {
                    mBus.post(new ModelEvent(ModelEvent.ObtainError, null, null, mIsFirstPage));
                }
                mIsRunning = false;
            }

            @Override
            public void onRequestError(String errMsg) {
                mBus.post(new ModelEvent(ModelEvent.ObtainError, null, errMsg, mIsFirstPage));
                mIsRunning = false;
            }
        };
        mPage.setPageSize(pageSize);
    }

    @Override
    protected void run(Object... args) {
        if(!ContextUtil.isNetHaving(mContext)) {
            mBus.post(new ModelEvent(ModelEvent.NoNet, null));
        } else {
            if(!mIsRunning) {
                mIsFirstPage = (Boolean) args[0];
                // A next-page call after the last page does nothing and posts nothing, while a
                // first-page call always reloads. Example: run(false) after the last page posts no
                // event.
                if (!mPage.isLastPage() || mIsFirstPage) {
                    mIsRunning = true;
                    if (mIsFirstPage) {
                        String[] params=new String[]{"formworkType"};
                        Object[] values = new Object[]{args[1]};
                        mPage.init(true, params, values);
                    } else {
                        // ListLoading is posted only before next-page requests, not before a
                        // first-page reload.
                        mBus.post(new ModelEvent(ModelEvent.ListLoading, null));
                        mPage.nextPage();
                    }
                }
            }
        }
    }
}
