package com.pelmevia.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A list row that slides left to show a delete view. Its first child is the content, filling the
 * row; its second is the delete view, laid out past the right edge. A drag opens or shuts it,
 * settling to whichever is nearer on release. Only one row is open at a time: SwipeLayoutManager
 * holds it, and touching another row shuts it first.
 */
public class SwipeLayout extends FrameLayout {

	private View contentView;
	private View deleteView;
	private int deleteWidth;
	private boolean open;
	private float downX;
	private float downY;
	private final ViewDragHelper dragHelper;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public View getContentView() {
		return contentView;
	}

	public View getDeleteView() {
		return deleteView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		deleteView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView == null || deleteView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		deleteWidth = deleteView.getMeasuredWidth();
		int offset = open ? -deleteWidth : 0;
		int height = bottom - top;
		contentView.layout(offset, 0, offset + contentView.getMeasuredWidth(), height);
		deleteView.layout(offset + contentView.getMeasuredWidth(), 0,
				offset + contentView.getMeasuredWidth() + deleteWidth, height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
			if (!manager.isCouldSwipe(this)) {
				// Another row is open: this touch only shuts it.
				manager.closeOpenInstance();
				return true;
			}
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
		if (!manager.isCouldSwipe(this)) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag keeps the list from scrolling.
			if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void openDeleteMenu() {
		open = true;
		SwipeLayoutManager.getInstance().setOpenInstance(this);
		if (!dragHelper.smoothSlideViewTo(contentView, -deleteWidth, 0)) {
			requestLayout();
		}
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Shuts the row; called by SwipeLayoutManager.closeOpenInstance.
	 */
	public void closeDeleteMenu() {
		open = false;
		SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
		if (manager.isOpenInstance(this)) {
			manager.setOpenInstance(null);
		}
		if (contentView != null && !dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
			requestLayout();
		}
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == contentView || child == deleteView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return deleteWidth;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == contentView) {
				return Math.max(-deleteWidth, Math.min(0, left));
			}
			int contentWidth = contentView.getMeasuredWidth();
			return Math.max(contentWidth - deleteWidth, Math.min(contentWidth, left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// The two views move together.
			if (changedView == contentView) {
				deleteView.offsetLeftAndRight(dx);
			} else {
				contentView.offsetLeftAndRight(dx);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if (contentView.getLeft() < -deleteWidth / 2) {
				openDeleteMenu();
			} else {
				closeDeleteMenu();
			}
		}
	}
}
