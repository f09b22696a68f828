/*
 * Names the TimePaiEvent variant that CopyTimeFragment receives; each constructor passes its
 * arguments unchanged to the matching superclass constructor, for a loaded page, a positioned
 * result, a message or a new comment.
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.List;

public class CopyTimeEvent extends TimePaiEvent {

	public CopyTimeEvent(int state, List<TimePai> list, String msg,boolean isFirstPage) {
		super(state, list, msg,isFirstPage);
	}

	public CopyTimeEvent(int state, String msg, int position) {
		super(state, msg, position);
	}

	public CopyTimeEvent(int state, String msg) {
		super(state, msg);
	}

	public CopyTimeEvent(int state, TimePaiComment timePaiComment, int position) {
		super(state, timePaiComment, position);
	}
}
