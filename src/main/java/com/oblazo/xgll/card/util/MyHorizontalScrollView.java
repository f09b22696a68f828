/*
 * Horizontal strip of item views built from a BaseAdapter, with one item marked as selected.
 * initDatas fills the first child LinearLayout with one view per adapter position and records
 * view-to-position maps in both directions. It must run before onClick, autoLoadImg or
 * notifyCurrentImgChanged, which look views up in those maps. Selection is tracked as a current
 * and previous index. The previous item's iv_photo gets a white background and the current one a
 * selected drawable, which requires each item view's tag to be a ViewHolder.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.ModelHorizontalScrollViewAdapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 重写横向的ScrollView
 *
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements
        View.OnClickListener {
    private static final String TAG = "MyHorizontalScrollView";

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    private OnItemClickListener mOnClickListener;
    // 添加、获得的数据适配器
    private BaseAdapter mAdapter;
    // 每个条目的宽度
    private int mChildWidth;
    private LinearLayout mContainer;
    private int mCurrentIndex;
    /**
     * -1 means there is no previous selection to clear.
     */
    private int mPreIndex = -1;
    private CurrentImageChangeListener mListener;
    /**
     * Position-to-view map, used to restyle items by index.
     */
    private Map<Integer, View> mPosView = new HashMap<Integer, View>();
    /**
     * View-to-position map, used to turn a clicked view back into its position.
     */
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();

    public interface CurrentImageChangeListener {
        void onCurrentImgChanged(int position, View viewIndicator);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears the previous item's background if one exists and highlights the current item; an
     * index with no view in the map causes a NullPointerException.
     */
    public void notifyCurrentImgChanged() {
        if (mPreIndex >= 0) {
            ((ViewHolder) mPosView.get(mPreIndex).getTag()).iv_photo
                    .setBackgroundColor(Color.WHITE);
        }
        ((ViewHolder) mPosView.get(mCurrentIndex).getTag()).iv_photo
                .setBackgroundResource(R.drawable.it_model_selected_bg);
    }

    /**
     * 初始化数据
     * @param mAdapter
     */
    public void initDatas(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
        mPreIndex = -1;
        mCurrentIndex = 0;
        mContainer = (LinearLayout) getChildAt(0);
        // 获得适配器中第一个view
        final View view = mAdapter.getView(0, null, mContainer);
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        mChildWidth = view.getMeasuredWidth();
        // 清除容器内的所有view
        mContainer.removeAllViews();
        mViewPos.clear();
        mPosView.clear();

        // Each position gets a fresh view, because convertView is null, and that view is
        // registered in both maps.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View itemView = mAdapter.getView(i, null, mContainer);
            itemView.setOnClickListener(this);
            mContainer.addView(itemView);
            mViewPos.put(itemView, i);
            mPosView.put(i, itemView);
        }
        // After a rebuild, item 0 is highlighted, since mCurrentIndex was reset to 0.
        notifyCurrentImgChanged();
    }

    /**
     * 条目点击
     */
    @Override
    public void onClick(View view) {
        // With no listener set, clicks change nothing, not even the highlight.
        if (mOnClickListener != null) {
            int position = mViewPos.get(view);
            // Clicking the item that is already current is ignored, except for the last item,
            // which fires every time.
            if (position != mCurrentIndex
                    || position == mAdapter.getCount() - 1) {
                mPreIndex = mCurrentIndex;
                mCurrentIndex = position;
                // The last item is never given the selected background here and never cleared. For
                // example, with 5 items and current 2, clicking 4 whitens 2, leaves 4 plain and
                // reports 4; clicking 1 next skips clearing 4 and highlights 1.
                if (mPreIndex != mAdapter.getCount() - 1) {
                    ((ViewHolder) mPosView.get(mPreIndex).getTag()).iv_photo
                            .setBackgroundColor(Color.WHITE);
                }
                if (mCurrentIndex != mAdapter.getCount() - 1) {
                    ((ViewHolder) mPosView.get(mCurrentIndex).getTag()).iv_photo
                            .setBackgroundResource(R.drawable.it_model_selected_bg);
                }
                mOnClickListener.onClick(view, mCurrentIndex);
            }
        }
    }

    /**
     * 设置点击监听器
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setCurrentImageChangeListener(
            CurrentImageChangeListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 自动加载数据
     * @param position
     */
    public void autoLoadImg(final int position) {
        mPreIndex = mCurrentIndex;
        mCurrentIndex = position;
        ((ViewHolder) mPosView.get(mPreIndex).getTag()).iv_photo
                .setBackgroundColor(Color.WHITE);
        ((ViewHolder) mPosView.get(mCurrentIndex).getTag()).iv_photo
                .setBackgroundResource(R.drawable.it_model_selected_bg);
        // Scrolls so the chosen item starts at the left edge; with 120 px items, position 3
        // scrolls to x = 360.
        scrollTo(mChildWidth * position, 0);
    }
}
