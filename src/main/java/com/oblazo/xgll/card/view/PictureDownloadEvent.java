/*
 * Carries the result of a picture download: a state code (1 for success, 3 for error), the file
 * path and a message.
 */
package com.oblazo.xgll.card.view;

public class PictureDownloadEvent {
    public static final int DownloadOk=1;
    public static final int DownloadError=3;

    public String msg;
    public String path;
    public int state;

    public PictureDownloadEvent(int state,String path,String msg) {
        this.state = state;
        this.path = path;
        this.msg = msg;
    }
}
