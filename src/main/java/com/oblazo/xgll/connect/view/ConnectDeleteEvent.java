/*
 * Pairs a state code, ERROR_MSG or DELETE_OK, with a message string, in the same shape as
 * ConnectBookEvent.
 */
package com.oblazo.xgll.connect.view;

public class ConnectDeleteEvent {
    
    public static final int ERROR_MSG = 1;
    public static final int DELETE_OK = 2;
    
    public int state;
    public String msg;

    public ConnectDeleteEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
