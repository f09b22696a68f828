/*
 * Bus event carrying a phone-change result: state MSG_ERROR or OK, plus a toast message.
 */
package com.oblazo.xgll.home.view;

public class ExchangeTelEvent {
    public static final int MSG_ERROR = 1;
    public static final int OK = 2;

    public int state;
    public String msg;
    
    public ExchangeTelEvent(int state, String msg){
        this.state = state;
        this.msg = msg;
    }
}
