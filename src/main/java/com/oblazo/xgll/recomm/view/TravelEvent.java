/*
 * Carries the result of a travel list or travel action over the event bus. state holds one of the
 * codes below, and each constructor fills only the fields its case needs, leaving the rest at 0,
 * null or false.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.Travels;

import java.util.List;

public class TravelEvent {
    
    // 网络错误
    public static final int NetError = 1;
    // 游记列表数据获取成功
    public static final int TravelDataOk = 2;

    // 游记列表无数据
    public static final int DataNull = 5;

    // 点赞成功
    public static final int PraiseOk = 6;

    // 点赞失败
    public static final int PraiseFail = 7;

    // 评论成功
    public static final int CommentOk = 9;

    // 评论失败
    public static final int CommentFail = 13;

    // 分享成功
    public static final int ShareOk = 10;

    // 分享失败
    public static final int ShareFail = 12;

    // 刷新完成
    public static final int Refreshing = 11;
    /**
     * Compared against the constants above, e.g. PraiseOk or ShareFail in the detail screen's
     * handler.
     */
    public int state;
    /**
     * Index of the affected list row, set only by the (state, msg, position) constructor.
     */
    public int mPosition;
    public List<Travels> mTravelList;
    public String msg;
    /**
     * Tells whether mTravelList is the first page, which the list adapter's addData uses to clear
     * the list before appending.
     */
    public boolean isFirstPage;

    public TravelEvent(int state, List<Travels> travelList, String msg, boolean isFirstPage) {
        this.state = state;
        mTravelList = travelList;
        this.msg = msg;
        this.isFirstPage = isFirstPage;
    }

    public TravelEvent(int state, String msg, int position) {
        this.state = state;
        this.mPosition = position;
        this.msg = msg;
    }

    public TravelEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
