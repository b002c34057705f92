// Stand-in for the pull-to-refresh library's PullToRefreshAdapterViewBase (not the real library): pull to refresh over a list.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Pull to refresh over a list: the header opens when the list shows its first row at the top, or
 * has no rows at all.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** The view shown instead of the list while its adapter has no rows. */
	public final void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	/** Shows or hides the arrow in the header that points the way to pull. */
	public void setShowIndicator(boolean showIndicator) {
		setHeaderArrowShown(showIndicator);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}
}
