/*
 * Lays out nine GestureLockView blocks in a square grid and turns a finger's path over them into
 * an ordered list of block numbers. onMeasure sizes the square and makes the blocks, and onLayout
 * centres each block in its cell. onTouchEvent passes each finger position to selectAt, which adds
 * at most one new block per event and marks the previous block with an arrow toward it.
 * dispatchDraw joins the selected centres with lines, plus a trailing line to the finger while it
 * is down.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of GestureLockView blocks, numbered 0 to 8 row by row. Drawing across it selects
 * blocks; each newly touched block is reported with onBlockSelected, and lifting the finger ends
 * the gesture with onGestureEvent. The lines drawn stay until clearState.
 * <p>
 * The grid holds no stored gesture: its owner compares the blocks reported. In edit mode every
 * gesture is reported as matched, in normal mode none is.
 */
public class GestureLock extends ViewGroup {

	public interface OnGestureEventListener {
		void onBlockSelected(int position);

		void onGestureEvent(boolean matched);

		void onUnmatchedExceedBoundary();
	}

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;

	private static final int DEPTH = 3;
	/**
	 * Each block takes 70% of its cell's width, and the rest is margin around it.
	 */
	private static final float BLOCK_RATE = 0.7f;

	private int mode = MODE_NORMAL;
	private int blockWidth;
	private int cellWidth;
	private GestureLockView[] blocks;
	/**
	 * Block numbers in the order touched. None repeats, because selectAt skips any number already
	 * in the list.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * True from down to up or cancel. dispatchDraw draws the line to the finger only while it is
	 * true.
	 */
	private boolean touching = false;
	private float fingerX;
	private float fingerY;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureEventListener onGestureEventListener;

	public GestureLock(Context context) {
		this(context, null);
	}

	public GestureLock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(Color.parseColor("#8037B193"));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnGestureEventListener(OnGestureEventListener listener) {
		this.onGestureEventListener = listener;
	}

	/**
	 * Unselects every block and removes the lines.
	 */
	public void clearState() {
		selected.clear();
		touching = false;
		if (blocks != null) {
			for (GestureLockView block : blocks) {
				block.setMode(GestureLockView.MODE_NORMAL);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// With no height limit, as inside a vertical scroll container, the grid takes a height
		// equal to its width so it stays square.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);

		// A 300 px square gives 100 px cells and 70 px blocks, and onLayout insets each block 15
		// px within its cell.
		cellWidth = size / DEPTH;
		int newBlockWidth = (int) (cellWidth * BLOCK_RATE);
		// A zero block width builds nothing. If blocks is still null, touches and layout are
		// ignored until a usable size arrives.
		if (newBlockWidth > 0 && (blocks == null || newBlockWidth != blockWidth)) {
			// A block's size is fixed when it is made, so a new size makes new blocks.
			blockWidth = newBlockWidth;
			removeAllViewsInLayout();
			blocks = new GestureLockView[DEPTH * DEPTH];
			for (int i = 0; i < blocks.length; i++) {
				blocks[i] = new GestureLockView(getContext(), blockWidth, i);
				addViewInLayout(blocks[i], i, generateDefaultLayoutParams(), true);
			}
			// The old selection points at the replaced blocks, so it is dropped along with them.
			selected.clear();
		}
		// Lines are an eighth of a block wide: 70 px blocks draw 8.75 px lines.
		linePaint.setStrokeWidth(blockWidth / 8f);
		int spec = MeasureSpec.makeMeasureSpec(blockWidth, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (blocks == null) {
			return;
		}
		for (int i = 0; i < blocks.length; i++) {
			// i % 3 gives the column and i / 3 the row, so block 5 sits in row 1, column 2.
			int left = (i % DEPTH) * cellWidth + (cellWidth - blockWidth) / 2;
			int top = (i / DEPTH) * cellWidth + (cellWidth - blockWidth) / 2;
			blocks[i].layout(left, top, left + blockWidth, top + blockWidth);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blocks == null || !isEnabled()) {
			return false;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new down clears the previous gesture, including the lines that stayed on screen
			// after the last up.
			clearState();
			touching = true;
			selectAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			selectAt(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			invalidate();
			// A gesture that selected no block reports nothing.
			if (!selected.isEmpty() && onGestureEventListener != null) {
				onGestureEventListener.onGestureEvent(mode == MODE_EDIT);
			}
			return true;
		default:
			break;
		}
		// Asking the parent not to intercept keeps a scrolling container from taking over the drag
		// while a gesture is being drawn.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	private void selectAt(float x, float y) {
		// The hit area is the circle inside each block: a point counts when its distance from the
		// block's centre is at most half the block width, so the square's corners do not select.
		float radius = blockWidth / 2f;
		for (int i = 0; i < blocks.length; i++) {
			// Blocks already selected are skipped, so passing back over one adds nothing.
			if (selected.contains(i)) {
				continue;
			}
			GestureLockView block = blocks[i];
			float dx = x - (block.getLeft() + radius);
			float dy = y - (block.getTop() + radius);
			if (dx * dx + dy * dy <= radius * radius) {
				// The previous block is given an arrow pointing at the new one before the new one
				// joins the list.
				if (!selected.isEmpty()) {
					int last = selected.get(selected.size() - 1);
					blocks[last].setMode(GestureLockView.MODE_SELECTED | arrow(last, i));
				}
				selected.add(i);
				block.setMode(GestureLockView.MODE_SELECTED);
				if (onGestureEventListener != null) {
					onGestureEventListener.onBlockSelected(i);
				}
				// Only the first hit per event is taken. A fast move that jumps across a block
				// does not select the block it jumped over.
				return;
			}
		}
	}

	/**
	 * The arrow on block from pointing at block to.
	 */
	private static int arrow(int from, int to) {
		// The signs of the column and row steps pick one of eight directions. From 0 to 8 both are
		// +1, which gives ARROW_RIGHT_BOTTOM. From 4 to 1, dy is -1 and dx is 0, which gives
		// ARROW_TOP.
		int dx = Integer.signum(to % DEPTH - from % DEPTH);
		int dy = Integer.signum(to / DEPTH - from / DEPTH);
		if (dy < 0) {
			return dx < 0 ? GestureLockView.ARROW_LEFT_TOP : dx > 0 ? GestureLockView.ARROW_TOP_RIGHT : GestureLockView.ARROW_TOP;
		} else if (dy > 0) {
			return dx < 0 ? GestureLockView.ARROW_BOTTOM_LEFT : dx > 0 ? GestureLockView.ARROW_RIGHT_BOTTOM : GestureLockView.ARROW_BOTTOM;
		}
		// from and to always differ, since selectAt never reselects the last block, so a same-row
		// move is always left or right.
		return dx < 0 ? GestureLockView.ARROW_LEFT : GestureLockView.ARROW_RIGHT;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The blocks are drawn first, so the lines appear over them.
		super.dispatchDraw(canvas);
		if (selected.isEmpty()) {
			return;
		}
		float radius = blockWidth / 2f;
		float lastX = 0;
		float lastY = 0;
		// Lines run from centre to centre in selection order, and the first block only sets the
		// starting point.
		for (int n = 0; n < selected.size(); n++) {
			GestureLockView block = blocks[selected.get(n)];
			float cx = block.getLeft() + radius;
			float cy = block.getTop() + radius;
			if (n > 0) {
				canvas.drawLine(lastX, lastY, cx, cy, linePaint);
			}
			lastX = cx;
			lastY = cy;
		}
		// While the finger is down, a last segment follows it from the most recent block.
		if (touching) {
			canvas.drawLine(lastX, lastY, fingerX, fingerY, linePaint);
		}
	}
}
