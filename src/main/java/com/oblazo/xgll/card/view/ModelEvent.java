/*
 * Message object posted on the EventBus for template list loading and template download status.
 * state holds one of the constants below, and the constructor used decides which other fields are
 * set. In ModelDetailActivity, msg on download events carries a progress fraction, the zip file
 * path or the failure text.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.card.model.entity.Model;

import java.util.List;

/**
 * Function: 底部模板选择器用eventBus发送消息
 */
public class ModelEvent {
    /**
     * 获取成功
     */
    public static final int ObtainOk = 1;
    /**
     * 刷新
     */
    public static final int ListLoading = 2;
    /**
     * 返回错误
     */
    public static final int ObtainError = 3;

    /**
     * 模板下载：没有网络
     */
    public static final int NoNet = 4;

    /**
     * 模板下载：下载完成
     */
    public static final int DownloadOk = 5;

    /**
     * 模板下载：下载失败
     */
    public static final int DownloadFail = 6;

    /**
     * 模板下载：正在下载
     */
    public static final int DownloadProgress = 7;

    /**
     * 模板下载：开始下载
     */
    public static final int DownloadStart = 8;

    public int state;
    public List<Model> list;
    public String msg;
    public boolean isFirstPage;
    public int position;

    public ModelEvent(int state, List<Model> list, String msg, boolean isFirstPage) {
        this.state = state;
        this.list = list;
        this.msg = msg;
        this.isFirstPage = isFirstPage;
    }

    /**
     * For per-item download events; position is the page index given to the download action.
     */
    public ModelEvent(int state, String msg, int position) {
        this.state = state;
        this.msg = msg;
        this.position = position;
    }

    /**
     * position keeps its default value of 0.
     */
    public ModelEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
