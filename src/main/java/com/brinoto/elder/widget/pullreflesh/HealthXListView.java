/*
 * Supplies a ListView as the refreshable child of PullToRefreshBase and tells the base whether
 * that list rests at its top or bottom, which decides when a pull may start. The inner list keeps
 * this view as its only registered scroll listener. On each scroll event, onScroll works out
 * whether the last data row is shown and fires the last-item listener only when that changes from
 * false to true. It then forwards every event to whatever listener the caller passed to
 * setOnScrollListener.
 */
package com.brinoto.elder.widget.pullreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The list's end fires OnLastItemVisibleListener once each time the last
 * row comes into view; a scroll listener set on the inner list still receives every event.
 */
public class HealthXListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mLastItemListener;
	private AbsListView.OnScrollListener mOuterScrollListener;
	/**
	 * Visibility of the last data row at the previous onScroll, so the listener fires once on
	 * entering the end, not on every scroll event.
	 */
	private boolean mLastItemVisible;

	public HealthXListView(Context context) {
		super(context);
	}

	public HealthXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the XML attributes (divider, selector, padding ...) but not the id or visibility.
		ListView lv = new InnerListView(context, attrs);
		// Setting the id and visibility here overrides any id or visibility the XML attributes
		// gave the list.
		lv.setId(android.R.id.list);
		lv.setVisibility(View.VISIBLE);
		// An empty, unselectable first row, as the pull header was: callers count list positions from 1.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	/** Keeps this view as the list's scroll listener and hands the caller's one the same events. */
	private class InnerListView extends ListView {
		InnerListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Calls the super method because the override below only stores the caller's listener.
			super.setOnScrollListener(HealthXListView.this);
		}

		@Override
		public void setOnScrollListener(OnScrollListener l) {
			// Storing instead of registering means no caller can displace HealthXListView as the
			// list's listener; passing null only stops the forwarding.
			mOuterScrollListener = l;
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// With no rows, or before any child is laid out, a pull is allowed.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// The empty header row takes no height, so the list shows its top when row 1 leads.
		return lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// The last position must be laid out and its bottom must lie inside the bottom padding; a
		// partly cut-off last row does not allow a pull up.
		return lv.getLastVisiblePosition() == lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is the last data row; header and footer rows don't count.
		ListView lv = (ListView) view;
		int footers = lv.getFooterViewsCount();
		// Example: 1 header, 20 data rows, no footer gives a total of 21; first 12 plus 9 visible
		// reaches 21, so the end is shown. A list holding only the header has a total of 1, which
		// is not above 1, so it never counts.
		boolean visible = totalItemCount > lv.getHeaderViewsCount() + footers
				&& firstVisibleItem + visibleItemCount >= totalItemCount - footers;
		if (visible && !mLastItemVisible && mLastItemListener != null) {
			mLastItemListener.onLastItemVisible();
		}
		// Updated on every event, so scrolling away and back fires the listener again.
		mLastItemVisible = visible;
		if (mOuterScrollListener != null) {
			mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
