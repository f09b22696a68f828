package com.oblazo.xgll.account.view;

/**
 * State codes 1 to 5. RegisterMessageActivity acts only on MESSAGE_OK, MSG_ERROR and PASSWORD_ERROR.
 */
public class RegisterMessageEvent {
    public static final int I_CODE_ERROR = 0x0001;
    public static final int USER_NAME_ERROR = 0x0002;
    public static final int PASSWORD_ERROR = 0x0003;
    public static final int MESSAGE_OK = 0x0004;
    public static final int MSG_ERROR = 0x0005;

    public int state;
    public String msg;

    public RegisterMessageEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
