/*
 * Carries a reset-password result on the event bus: state is one of the codes 1 to 3, and msg is
 * the text to show.
 */
package com.oblazo.xgll.account.view;

public class ResetPwdEvent {
    public static final int PASSWORD_ERROR = 0x0001;
    public static final int MESSAGE_OK = 0x0002;
    public static final int MSG_ERROR = 0x0003;

    public int state;
    public String msg;

    public ResetPwdEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
