/*
 * Feed event that adds nothing to TimePaiEvent; its constructors forward a loaded page with a
 * clear flag, a comment with its row position, a message with a position, or a bare message.
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.List;

public class FindTimeEvent extends TimePaiEvent {

	public FindTimeEvent(int state, List<TimePai> body,
			String msg, boolean isClear) {

		super(state,body,msg,isClear);
	}

	public FindTimeEvent(int state, TimePaiComment comment, int position) {
		super(state,comment,position);
	}

	public FindTimeEvent(int state, String msg,int position) {
		super(state,msg,position);
	}
	public FindTimeEvent(int state, String msg) {
		super(state,msg);
	}
}
