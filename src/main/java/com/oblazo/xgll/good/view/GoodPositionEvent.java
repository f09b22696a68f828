/*
 * Carries the result of one of the two position-page requests to GoodPositionActivity: a state
 * code plus either a landmark list or a goods list. The two constructors differ in argument order,
 * and each leaves the other list null.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.good.model.entity.Good;

import java.util.List;

public class GoodPositionEvent {

	public final static int NetError = 1;
	public final static int GoodDataOk = 2;
	public final static int GoodDataError = 3;
	public final static int LandmarkDataOk = 4;
	public final static int LandmarkDataError = 5;
	
	public int state;
	public List<PostMark> mPostMarkList;
	public List<Good> mGoodList;
	public String msg;

	public GoodPositionEvent(int state, List<PostMark> postmarklist, String msg) {
		this.state = state;
		this.mPostMarkList = postmarklist;
		this.msg = msg;
	}

	public GoodPositionEvent(int state, String msg, List<Good> goodlist) {
		this.state = state;
		mGoodList = goodlist;
		this.msg = msg;
	}

}
