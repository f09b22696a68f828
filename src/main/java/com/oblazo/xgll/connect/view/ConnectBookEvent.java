/*
 * Pairs a state code with a message; the activity shows msg when the state is ERROR_MSG and closes
 * when it is OK.
 */
package com.oblazo.xgll.connect.view;

public class ConnectBookEvent {
    
    public static final int NO_CHECKED_DATA = 1;
    public static final int HAVE_DATA = 2;
    public static final int ERROR_MSG = 3;
    public static final int LAST_PAGE = 4;
    public static final int OK = 4;
    
    public int state;
    public String msg;

    public ConnectBookEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
