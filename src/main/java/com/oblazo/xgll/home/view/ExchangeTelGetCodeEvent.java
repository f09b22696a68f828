/*
 * Bus event carrying a verification-code request result: state MSG_ERROR or OK, plus the toast
 * message.
 */
package com.oblazo.xgll.home.view;

public class ExchangeTelGetCodeEvent {
    public static final int MSG_ERROR = 1;
    public static final int OK = 2;

    public int state;
    public String msg;
    
    public ExchangeTelGetCodeEvent(int state, String msg){
        this.state = state;
        this.msg = msg;
    }
}
