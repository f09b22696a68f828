/*
 * ListView that draws a copy of the current section's header over the top of the list while its
 * adapter is a PinnedSectionedHeaderAdapter. Each scroll callback finds the section of the first
 * visible adapter row, obtains and measures its header view, and works out an offset so the next
 * section's header pushes it up. dispatchDraw then paints that header after the children. The list
 * is its own scroll listener and forwards events to any listener set by callers. The nested click
 * listener turns raw positions into a section and a position within that section.
 */
package com.oblazo.xgll.common.widget.pinnerListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 组头吸顶的分组列表（联系人）：适配器为 PinnedSectionedHeaderAdapter（SectionedBaseAdapter），
 * 首个可见项所在组的组头画在列表顶部，下一组组头上来时把它顶上去
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The caller's listener. The overridden setOnScrollListener stores it here instead of
	 * replacing this view as the real listener.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	private PinnedSectionedHeaderAdapter mAdapter;
	/**
	 * Pinned header view, reused between scrolls while its view type stays the same; null means
	 * nothing is drawn.
	 */
	private View mCurrentHeader;
	private int mCurrentHeaderViewType = 0;
	/**
	 * Vertical shift used when drawing the pinned header. It is zero, or negative while the next
	 * header pushes it up.
	 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Calls super because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Dropping the header makes the next scroll build one from the new adapter. Any other
		// adapter type turns pinning off but still works as a plain list.
		mCurrentHeader = null;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		int headerCount = getHeaderViewsCount();
		// With no data, or with list header views still on screen, nothing is pinned, and children
		// hidden by an earlier pass are made visible again.
		if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < headerCount) {
			mCurrentHeader = null;
			mHeaderOffset = 0;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.VISIBLE);
			}
			return;
		}
		// firstVisibleItem counts the list's header views; subtracting them gives the adapter
		// position.
		int first = firstVisibleItem - headerCount;
		// When the first row's section has no child rows, nothing is pinned, and the offset and
		// child visibility keep their last values.
		if (first >= mAdapter.getCount() || !mAdapter.isSectionHasChildForPosition(first)) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		int viewType = mAdapter.getSectionHeaderViewType(section);
		// The old view is offered for reuse only if the new header has the same view type;
		// otherwise null asks the adapter for a fresh one.
		mCurrentHeader = mAdapter.getSectionHeaderView(section,
				mCurrentHeaderViewType != viewType ? null : mCurrentHeader, this);
		// The header is not a child of this list, so it must be measured and laid out by hand
		// before it can be drawn.
		ensurePinnedHeaderLayout(mCurrentHeader);
		mCurrentHeaderViewType = viewType;

		mHeaderOffset = 0;
		// Scans the visible adapter rows for section headers. The child index i - first works
		// because, past the header views, the first child is the first visible adapter row.
		for (int i = first; i < first + visibleItemCount && i < mAdapter.getCount(); i++) {
			if (mAdapter.isSectionHeader(i)) {
				View header = getChildAt(i - first);
				if (header == null) {
					continue;
				}
				float headerTop = header.getTop();
				float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
				header.setVisibility(View.VISIBLE);
				// Example: with a pinned header 40px tall and the next header at top 30 and 40px
				// high, the offset is -10, so the pinned copy is drawn 10px above the top. A
				// header at or above the top is hidden because the pinned copy covers it.
				if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
					// 下一组组头把吸顶组头顶上去
					mHeaderOffset = headerTop - header.getHeight();
				} else if (headerTop <= 0) {
					header.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Redraws so dispatchDraw paints the new header and offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void ensurePinnedHeaderLayout(View header) {
		// Remeasures only when a layout was requested or the list width changed. Width is forced
		// to the list's; height follows a fixed layout height, otherwise the content.
		if (header.isLayoutRequested() || header.getMeasuredWidth() != getWidth()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec;
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so it covers them; the clip keeps it to its own band.
		super.dispatchDraw(canvas);
		if (mAdapter == null || mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Overload that accepts only the section-aware listener and passes it to the normal setter.
	 */
	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	/**
	 * 点击回调：组头给出组号，项给出组号与组内位置
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			// With list header views, the adapter is wrapped. Unwrapping it and subtracting the
			// header count gives the adapter position, and clicks on header or footer views fall
			// outside 0..count-1 and are dropped.
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
				position -= ((ListView) adapterView).getHeaderViewsCount();
			}
			if (!(listAdapter instanceof SectionedBaseAdapter) || position < 0
					|| position >= listAdapter.getCount()) {
				return;
			}
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
			int section = adapter.getSectionForPosition(position);
			int inSection = adapter.getPositionInSectionForPosition(position);
			// A position of -1 within the section marks that section's header row.
			if (inSection == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
