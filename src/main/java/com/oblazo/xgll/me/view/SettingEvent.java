/*
 * Carries a version-check or download outcome to SettingActivity over the event bus: state holds
 * one of the int codes below, msg holds a payload or message, and apkUrl holds an APK address.
 */
package com.oblazo.xgll.me.view;

/**
 * Description:检出新版本的事件
 */
public class SettingEvent {
    public static final int NetError = 1;
    public static final int HaveNew = 2;
    public static final int NoNew = 3;
    public static final int DownLoadOk = 4;
    public static final int DownLoadFail = 5;

    public int state;
    public String msg;
    public String apkUrl;

    public SettingEvent(int state, String msg,String apkUrl) {
        this.state = state;
        this.msg = msg;
        this.apkUrl = apkUrl;
    }
}
