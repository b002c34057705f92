// Stand-in for the pull-to-refresh library's PullToRefreshBase (not the real library): a view that refreshes when pulled down.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A header above a refreshable view. When the view is at its start, pulling down opens the header
 * ("Pull to refresh", then "Release to refresh" once it is pulled far enough); letting go past that
 * point shows "Refreshing…" with a spinner and tells the OnRefreshListener, and the header stays
 * until onRefreshComplete. setRefreshing does the same without a pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pulling down from the start of the view. */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;
	private static final String PULL_LABEL = "Pull to refresh";
	private static final String RELEASE_LABEL = "Release to refresh";
	private static final String REFRESHING_LABEL = "Refreshing\u2026";

	private final T mRefreshableView;
	private final LinearLayout mHeader;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderArrow;
	private boolean mArrowShown = true;
	private final TextView mHeaderText;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialY;
	private float mInitialX;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (56 * density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		int gap = (int) (8 * density + 0.5f);
		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.rightMargin = gap;
		mHeader.addView(mHeaderProgress, progressParams);
		mHeaderArrow = new TextView(context);
		mHeaderArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mHeaderArrow.setTextColor(Color.GRAY);
		mHeaderArrow.setText("\u2193");
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowParams.rightMargin = gap;
		mHeader.addView(mHeaderArrow, arrowParams);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setText(PULL_LABEL);
		mHeader.addView(mHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the view that is pulled; it fills the space under the header. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its start, so that a pull down should open the header. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Shows or hides the arrow beside the header's label while pulling. */
	protected void setHeaderArrowShown(boolean shown) {
		mArrowShown = shown;
		mHeaderArrow.setVisibility(shown && !mRefreshing ? View.VISIBLE : View.GONE);
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing header and tells the listener, as a pull released far enough does. */
	public final void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(REFRESHING_LABEL);
		setHeaderHeight(mHeaderHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Closes the refreshing header: the refresh the listener started is done. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderArrow.setVisibility(mArrowShown ? View.VISIBLE : View.GONE);
		mHeaderText.setText(PULL_LABEL);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			mHeader.setLayoutParams(params);
		}
	}

	private boolean isPullEnabled() {
		return mMode == Mode.PULL_FROM_START && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = event.getX();
				mInitialY = event.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				float dx = event.getX() - mInitialX;
				if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPullStart()) {
					mInitialY = event.getY();
					mBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// reached only when no child took the touch, e.g. over an empty list
				if (!isReadyForPullStart()) {
					return false;
				}
				mInitialX = event.getX();
				mInitialY = event.getY();
				mBeingDragged = true;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mBeingDragged) {
					return false;
				}
				int pulled = (int) (Math.max(0f, event.getY() - mInitialY) / FRICTION);
				setHeaderHeight(pulled);
				mHeaderText.setText(pulled >= mHeaderHeight ? RELEASE_LABEL : PULL_LABEL);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mBeingDragged) {
					return false;
				}
				mBeingDragged = false;
				int height = mHeader.getLayoutParams().height;
				if (event.getActionMasked() == MotionEvent.ACTION_UP && height >= mHeaderHeight) {
					setRefreshing();
				} else {
					setHeaderHeight(0);
					mHeaderText.setText(PULL_LABEL);
				}
				return true;
		}
		return false;
	}
}
