package com.pelmevia.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelmevia.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter, the current one in the middle between two
 * lines. Dragging turns it item by item, reporting each change to the changing listeners; on
 * release it settles on the nearest item. A tap reports the item tapped to the clicking
 * listeners. A cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private int itemHeight;
	private int scrollingOffset = 0;
	private final LinearLayout itemsLayout;
	private int firstItem;

	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean isScrollingPerformed = false;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Turns the wheel to index; out of range, a cyclic wheel wraps round and another one ignores it.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Fills the items layout with the items around the current one, one more on each side than
	 * shows, and measures it at the given width.
	 */
	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		int count = itemsCount();
		for (int i = firstItem; i <= currentItem + half; i++) {
			View view;
			if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
				view = viewAdapter.getItem(((i % count) + count) % count, null, itemsLayout);
			} else {
				view = viewAdapter == null ? null : viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0) {
			return;
		}
		int width = getWidth();
		buildItems(width);
		float center = getHeight() / 2f;
		canvas.save();
		float top = center - itemHeight / 2f - (currentItem - firstItem) * itemHeight + scrollingOffset;
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, center - itemHeight / 2f, width, center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, width, center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrollingPerformed) {
				scrollBy((int) (y - lastY));
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				// Settles on the nearer item.
				if (scrollingOffset > itemHeight / 2) {
					scrollBy(itemHeight - scrollingOffset);
				} else if (scrollingOffset < -itemHeight / 2) {
					scrollBy(-itemHeight - scrollingOffset);
				}
				scrollingOffset = 0;
				isScrollingPerformed = false;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				int distance = Math.round((y - getHeight() / 2f) / itemHeight);
				int index = currentItem + distance;
				int count = itemsCount();
				if (isCyclic) {
					index = ((index % count) + count) % count;
				}
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by dy pixels, changing the current item each time they pass a whole item.
	 * A wheel that is not cyclic stops at its first and last items.
	 */
	private void scrollBy(int dy) {
		scrollingOffset += dy;
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		int count = itemsCount();
		if (!isCyclic) {
			if (target < 0) {
				steps = currentItem;
				target = 0;
			} else if (target >= count) {
				steps = currentItem - count + 1;
				target = count - 1;
			}
		}
		scrollingOffset -= steps * itemHeight;
		if (!isCyclic) {
			// No pulling past the ends.
			if (target == 0 && scrollingOffset > 0) {
				scrollingOffset = 0;
			} else if (target == count - 1 && scrollingOffset < 0) {
				scrollingOffset = 0;
			}
		}
		setCurrentItem(target);
		invalidate();
	}
}
