/*
 * The constructor stores the bus and context, but run is empty, so executing it sends no request
 * and posts no event.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.view.event.EventBus;

/**
 * 充值Action
 */
public class ChargeAction extends GBAction {
	private Context mContext;
	private EventBus mBus;

	public ChargeAction(EventBus bus, Context context) {

		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... o) {

	}

}
