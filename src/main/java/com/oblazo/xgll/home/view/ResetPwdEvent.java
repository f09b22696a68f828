package com.oblazo.xgll.home.view;

/**
 * Event carrying a state, expected to be MSG_ERROR, PassError or OK, and a message.
 */
public class ResetPwdEvent {
    /** 错误信息 */
    public static final int MSG_ERROR = 1;
    /** 密码错误 */
    public static final int PassError = 2;
    /** 成功 */
    public static final int OK = 3;
    // 事件状态
    public int state;
    // 事件消息
    public String msg;

    /**
     * 定义事件类型
     *
     * @param state
     *            事件状态
     * @param msg
     *            事件消息
     */
    public ResetPwdEvent(int state, String msg){
        this.state = state;
        this.msg = msg;
    }

}
