package com.pelmevia.eques.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;

/**
 * A list that refreshes when pulled down from its top and loads more when scrolled to its end.
 * Pulling shows a header; letting go once it is fully out calls onRefresh and keeps it showing.
 * Coming to rest at the last row shows a footer and calls onLoadMore. onRefreshComplete puts both
 * away.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final TextView headerText;
	private final TextView footerText;
	private final int headerHeight;
	private OnRefreshListener onRefreshListener;
	private int state = STATE_DONE;
	private boolean loadingMore = false;
	private float startY = -1;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setPadding(0, padding, 0, padding);
		headerText.setText(R.string.refresh_list_pull);
		headerText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerText.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(headerText, null, false);

		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, padding, 0, padding);
		footerText.setText(R.string.refresh_list_loading_more);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * The listener hears a row's position among the adapter's rows, as the record screens index
	 * their lists with it: the header is not counted.
	 */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/**
	 * Ends a refresh (isRefresh true) or a page load (false). Both the header and the footer are
	 * put away, so either call leaves the list at rest.
	 */
	public void onRefreshComplete(boolean isRefresh) {
		state = STATE_DONE;
		headerText.setText(R.string.refresh_list_pull);
		setHeaderTop(-headerHeight);
		loadingMore = false;
		footerText.setVisibility(View.GONE);
	}

	private void setHeaderTop(int top) {
		int padding = headerText.getPaddingBottom();
		headerText.setPadding(0, top + padding, 0, padding);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (state == STATE_REFRESHING || onRefreshListener == null) {
				break;
			}
			if (startY < 0) {
				if (getFirstVisiblePosition() != 0) {
					break;
				}
				startY = ev.getY();
			}
			int pull = (int) ((ev.getY() - startY) / 2);
			if (pull > 0 && getFirstVisiblePosition() == 0) {
				state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
				headerText.setText(state == STATE_RELEASE ? R.string.refresh_list_release : R.string.refresh_list_pull);
				setHeaderTop(pull - headerHeight);
				setSelection(0);
				return true;
			} else if (state != STATE_DONE) {
				state = STATE_DONE;
				setHeaderTop(-headerHeight);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			startY = -1;
			boolean pulled = state == STATE_PULL || state == STATE_RELEASE;
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				headerText.setText(R.string.refresh_list_refreshing);
				setHeaderTop(0);
				onRefreshListener.onRefresh();
			} else if (state == STATE_PULL) {
				state = STATE_DONE;
				setHeaderTop(-headerHeight);
			}
			if (pulled) {
				// A pull is not a tap: the row under the finger is not clicked.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loadingMore && state != STATE_REFRESHING
				&& onRefreshListener != null && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			loadingMore = true;
			footerText.setVisibility(View.VISIBLE);
			onRefreshListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
