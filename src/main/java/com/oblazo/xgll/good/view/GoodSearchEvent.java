/*
 * Holds one search result sent over the bus: a state code from the six constants above, a goods
 * list and a city list, a message, and whether the result is the first page. Its single
 * constructor sets every field.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.recomm.model.entity.City;

import java.util.List;

public class GoodSearchEvent {

	public final static int NetError = 1;
	public final static int GoodDataOk = 2;
	public final static int CityDataOk = 3;
	public final static int DataNull = 4;
    public final static int LastPage = 5;
    public final static int Refreshing = 6;
	
	public int state;
	public List<Good> mGoodList;
	public List<City> mCityList;
	public String msg;
	public boolean isFirstPage;

	public GoodSearchEvent(int state, List<Good> goodlist, List<City> citylist,
			String msg, boolean isFirstPage) {
		this.state = state;
		this.mGoodList = goodlist;
		this.mCityList = citylist;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

}
