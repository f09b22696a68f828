// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase, a UI library
// not served here): a small working replacement. A vertical LinearLayout holding an indicator line, the
// refreshable view (a real ListView, GridView, ScrollView or LinearLayout) and a second indicator line.
// Dragging down from the top (PULL_FROM_START) or up from the end (PULL_FROM_END) past 60dp and letting go
// starts a refresh; setRefreshing() starts one from code. Either way the listener is called as in the
// library: OnRefreshListener.onRefresh, else OnRefreshListener2 by direction. onRefreshComplete() ends it.
// Children declared inside it in a layout go into the refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Unlike the library, this stub's Mode has no BOTH value, so a single view cannot refresh from
	 * both ends.
	 */
	public enum Mode {
		/** 不能下拉或上拉 */
		DISABLED,
		/** 从顶部下拉刷新 */
		PULL_FROM_START,
		/** 从底部上拉刷新 */
		PULL_FROM_END,
		/** 只能用 setRefreshing() 刷新 */
		MANUAL_REFRESH_ONLY;

		/** 旧名，同 PULL_FROM_END */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean permitsPullToRefresh() {
			return this == PULL_FROM_START || this == PULL_FROM_END;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final String LABEL_PULL_DOWN = "下拉刷新";
	private static final String LABEL_PULL_UP = "上拉加载更多";
	private static final String LABEL_RELEASE = "松开刷新";
	private static final String LABEL_REFRESHING = "正在刷新…";
	private static final String LABEL_LOADING = "正在加载…";

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	/**
	 * The indicators are plain TextViews that are only shown or hidden, not the library's animated
	 * loading layouts, and the content never scrolls aside while pulling.
	 */
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mTouchSlop;
	/**
	 * The release threshold is a fixed 60dp here, whereas the library uses the size of its loading
	 * layout.
	 */
	private final int mRefreshDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private CharSequence mLastUpdatedLabel;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

		// 布局里的属性（分割线、列数等）也交给内部视图，但 id 和可见性只属于外层
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderView = createIndicator(context);
		mFooterView = createIndicator(context);

		super.addView(mHeaderView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 建立被刷新的视图，布局属性一并交给它 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected final FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/** 布局中写在里面的子视图放进被刷新的视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) {
			hideIndicators();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** 从代码开始刷新，同用户下拉（或按模式上拉）松开 */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * doScroll is ignored in this stub; in the library it chooses whether the header is scrolled
	 * into view.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			startRefreshing(mMode);
		}
	}

	/** 刷新结束，收起提示 */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			hideIndicators();
		}
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
				setIndicatorText(mHeaderView, mHeaderView.getTag());
				setIndicatorText(mFooterView, mFooterView.getTag());
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDragStart(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh() || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mMode == Mode.PULL_FROM_START ? isReadyForPullStart() : isReadyForPullEnd()) {
				mInitialY = event.getY();
				mIsBeingDragged = false;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkDragStart(event.getY());
			}
			if (mIsBeingDragged) {
				showIndicator(pulledFarEnough(event.getY()) ? LABEL_RELEASE
						: (mCurrentMode == Mode.PULL_FROM_START ? LABEL_PULL_DOWN : LABEL_PULL_UP));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledFarEnough(event.getY())) {
					// A far enough release starts a refresh here even with no listener set; the
					// library only refreshes on release when a listener is set.
					startRefreshing(mCurrentMode);
				} else {
					hideIndicators();
				}
			}
			return true;
		}
		return false;
	}

	private void checkDragStart(float y) {
		float diff = y - mInitialY;
		if (mMode == Mode.PULL_FROM_START && diff > mTouchSlop && isReadyForPullStart()) {
			mIsBeingDragged = true;
		} else if (mMode == Mode.PULL_FROM_END && -diff > mTouchSlop && isReadyForPullEnd()) {
			mIsBeingDragged = true;
		}
		if (mIsBeingDragged) {
			mCurrentMode = mMode;
		}
	}

	private boolean pulledFarEnough(float y) {
		float diff = y - mInitialY;
		return mCurrentMode == Mode.PULL_FROM_START ? diff >= mRefreshDistance : -diff >= mRefreshDistance;
	}

	private void startRefreshing(Mode mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		hideIndicators();
		if (mode == Mode.PULL_FROM_START || mode == Mode.MANUAL_REFRESH_ONLY) {
			setIndicatorText(mHeaderView, LABEL_REFRESHING);
			mHeaderView.setVisibility(View.VISIBLE);
		} else if (mode == Mode.PULL_FROM_END) {
			setIndicatorText(mFooterView, LABEL_LOADING);
			mFooterView.setVisibility(View.VISIBLE);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void showIndicator(String label) {
		TextView indicator = mCurrentMode == Mode.PULL_FROM_START ? mHeaderView : mFooterView;
		setIndicatorText(indicator, label);
		indicator.setVisibility(View.VISIBLE);
	}

	private void hideIndicators() {
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private void setIndicatorText(TextView indicator, Object label) {
		indicator.setTag(label);
		if (label == null) {
			return;
		}
		indicator.setText(mLastUpdatedLabel == null ? label.toString() : label + "\n" + mLastUpdatedLabel);
	}

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setGravity(Gravity.CENTER);
		indicator.setVisibility(View.GONE);
		return indicator;
	}
}
