/*
 * Lets a list row be dragged sideways and reports long drags for removal. dispatchTouchEvent
 * records the down point and the row under it before any child sees the event.
 * onInterceptTouchEvent or onTouchEvent then switches to sliding once horizontal movement passes
 * the touch slop and exceeds vertical movement. After that, onTouchEvent moves the row's content
 * and decides on release.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be swiped away sideways. A row dragged more than a third of its width
 * is reported to the RemoveListener with the direction it went; a shorter drag slides
 * it back. The row is put back in place either way, since the listener reloads the list.
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private final int touchSlop;
	private RemoveListener removeListener;
	private float downX;
	private float downY;
	private int slidePosition = INVALID_POSITION;
	private View slideRow;
	private boolean sliding;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position, and subtracting the first visible
			// position turns it into a child index. A down outside every row leaves slideRow null,
			// and no slide can start.
			slideRow = slidePosition == INVALID_POSITION ? null : getChildAt(slidePosition - getFirstVisiblePosition());
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSlideStart(ev)) {
			sliding = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!sliding && action == MotionEvent.ACTION_MOVE && isSlideStart(ev)) {
			sliding = true;
			// When the list itself received the down because no child took it, the list's own
			// handling is sent a cancel so its press and scroll state stop before the row takes
			// over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		float dx = ev.getX() - downX;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Scrolling the row's content by -dx makes it follow the finger: a 40 px drag to the
			// right scrolls to -40.
			slideRow.scrollTo(-(int) dx, 0);
			break;
		case MotionEvent.ACTION_UP: {
			slideRow.scrollTo(0, 0);
			sliding = false;
			// The width is divided as an integer, so on a 300 px row the drag must exceed 100 px
			// in either direction.
			if (Math.abs(dx) > slideRow.getWidth() / 3) {
				if (removeListener != null) {
					removeListener.removeItem(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT, slidePosition);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			slideRow.scrollTo(0, 0);
			sliding = false;
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isSlideStart(MotionEvent ev) {
		if (slideRow == null) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		return dx > touchSlop && dx > dy;
	}
}
