package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose rows slide left to show a button on their right. Each row is a horizontal layout
 * whose content fills the row and whose last child, getRightViewWidth() wide, sits past the right
 * edge; dragging a row sideways scrolls it, and on release it settles open or shut. Opening one
 * row shuts the one open before; a row whose last child is gone does not slide. The adapter wires
 * the button to an IOnItemRightClickListener.
 */
public class SwipeListView extends ListView {

	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	private static final int RIGHT_VIEW_WIDTH_DP = 80;

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX;
	private float downY;
	private View touchRow;
	private View shownRow;
	private int startScroll;
	private boolean swiping;
	private boolean leftScroll = true;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The width in pixels the adapter gives each row's right-hand button.
	 */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/**
	 * Turns sliding the rows on or off.
	 */
	public void setLeftScroll(boolean leftScroll) {
		this.leftScroll = leftScroll;
	}

	/**
	 * Shuts the open row, if any.
	 */
	public void hiddenRight() {
		if (shownRow != null) {
			shownRow.scrollTo(0, 0);
			shownRow = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (shownRow != touchRow) {
				hiddenRight();
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && action == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
			swiping = true;
			// The list lets go of the press, so no click or long click follows the slide.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			int scroll = startScroll - (int) (ev.getX() - downX);
			touchRow.scrollTo(Math.max(0, Math.min(maxScroll(touchRow), scroll)), 0);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			int max = maxScroll(touchRow);
			if (max > 0 && touchRow.getScrollX() > max / 2) {
				touchRow.scrollTo(max, 0);
				shownRow = touchRow;
			} else {
				touchRow.scrollTo(0, 0);
				if (shownRow == touchRow) {
					shownRow = null;
				}
			}
			swiping = false;
			break;
		}
		default:
			break;
		}
		return true;
	}

	private boolean isSwipeStart(MotionEvent ev) {
		if (!leftScroll || touchRow == null || maxScroll(touchRow) == 0) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dx > touchSlop && dx > dy;
	}

	private int maxScroll(View row) {
		if (row instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) row;
			int count = group.getChildCount();
			if (count > 1 && group.getChildAt(count - 1).getVisibility() == View.GONE) {
				return 0;
			}
		}
		return rightViewWidth;
	}
}
