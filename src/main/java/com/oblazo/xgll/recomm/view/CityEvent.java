/*
 * Carries the result of a city-list load: state holds one of the codes below, and mCityList or msg
 * carry the data that goes with that state.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.City;

import java.util.List;

/**
 * Description: 描述城市事件Event
 */
public class CityEvent {

    public final static int NetError = 1;
    public final static int CityDataOk = 2;
    public final static int DataNull = 3;
    public final static int LastPage = 4;
    public int state;
    public  List<City> mCityList;
    public String msg;

    public CityEvent(int state, List<City> mCityList,String msg) {
        this.state = state;
        this.mCityList = mCityList;
        this.msg=msg;
    }
}
