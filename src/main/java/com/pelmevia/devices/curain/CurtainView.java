/*
 * Draws a curtain bitmap stretched horizontally to a current width and lets the user drag its
 * edge, reporting the position as a 0–100 percentage. The width runs from a quarter of the view's
 * width (progress 0) to the full width (progress 100). onDraw records the size on its first call
 * and applies any progress requested before then. onTouchEvent changes the width by the drag
 * distance and notifies the listener while moving and on release. setProgress sets the width after
 * a 30 ms delay and fires both callbacks, while setProgress2 applies it at once with no callbacks.
 */
package com.pelmevia.devices.curain;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.pelmevia.SmartHome.R;

public class CurtainView extends View {
	/**
	 * -1 means the view has not been drawn yet. width, height, currentWidth and marginLeft are all
	 * filled in on the first onDraw.
	 */
	private int width = -1;
	private int height = -1;
	private int currentWidth = -1;
	private int marginLeft = -1;
	/**
	 * A progress requested before the first draw, or -1 for none. pendingNotify records whether
	 * applying it should also fire the listener.
	 */
	private int pendingProgress = -1;
	private boolean pendingNotify = false;
	private Context context;
	private Bitmap curtainBitmap;
	private boolean isMove = false;
	private float lastPoistionX;
	private OnCurainScrollProgressListener onCurainScrollProgressListener;

	public CurtainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
	}

	public CurtainView(Context context) {
		super(context);
		this.context = context;
	}

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("CurtainView", "ACTION_DOWN");
			lastPoistionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("CurtainView", "ACTION_MOVE");
			float position = event.getX();
			// The width moves by the finger's horizontal travel since the last event and is then
			// clamped between marginLeft and width, so dragging past either edge pins it there.
			currentWidth += (int)(position - lastPoistionX);
			if(currentWidth <= marginLeft){
				currentWidth = marginLeft;
			}
			if(currentWidth > width){
				currentWidth = width;
			}
			if(onCurainScrollProgressListener != null){
				if(currentWidth == marginLeft){
					onCurainScrollProgressListener.onCurainScrollProgress(0);
				}else if(currentWidth == width){
					onCurainScrollProgressListener.onCurainScrollProgress(100);
				}else{
					// Integer maths truncates. For example, width 400, marginLeft 100 and
					// currentWidth 250 give 150*100/300 = 50.
					onCurainScrollProgressListener.onCurainScrollProgress((currentWidth - marginLeft) * 100/(width - marginLeft));
				}
			}
			lastPoistionX = position;
			invalidate();
			isMove = true;
			break;
		// ACTION_UP falls through into the cancel case, so both end the gesture the same way.
		case MotionEvent.ACTION_UP:
			Log.d("CurtainView", "ACTION_UP");
		case MotionEvent.ACTION_CANCEL:
			Log.d("CurtainView", "ACTION_CANCEL");
			// The stop callback fires only if at least one move happened, so a tap without
			// dragging reports nothing.
			if(onCurainScrollProgressListener != null && isMove){
				if(currentWidth == marginLeft){
					onCurainScrollProgressListener.onCurainScrollStop(0);
				}else if(currentWidth == width){
					onCurainScrollProgressListener.onCurainScrollStop(100);
				}else{
					onCurainScrollProgressListener.onCurainScrollStop((currentWidth - marginLeft) * 100/(width - marginLeft));
				}
			}
			lastPoistionX = 0;
			isMove = false;
			break;
		default:
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are captured once, on the first draw after layout, and the curtain starts at full
		// width, or at a progress requested before that draw. Later size changes are not picked up.
		if (width == -1) {
			width = this.getWidth();
			height = this.getHeight();
			currentWidth = width;
			// For example, width 400 gives marginLeft 100 and a progress range of 300 pixels.
			marginLeft = (int)((double)width * 0.25);
			if (pendingProgress >= 0) {
				// For example, with pending progress 50 and width 400 the width becomes 100 +
				// 300*50/100 = 250. If the request came from setProgress, it is re-issued so the
				// callbacks fire now that the size is known.
				currentWidth = marginLeft + ((width - marginLeft) * pendingProgress / 100);
				if (pendingNotify) {
					setProgress(pendingProgress);
				}
				pendingProgress = -1;
			}
		}
		// The bitmap is decoded once and reused on every later draw.
		if (curtainBitmap == null) {
			curtainBitmap = decodeLargeResourceImage(getResources(), R.drawable.curtain_body);
		}
		Matrix matrix = new Matrix();
		int bitmapWidth = curtainBitmap.getWidth();
		int bitmapHeight = curtainBitmap.getHeight();
		float percentY = (float) height / (float) bitmapHeight;
		// Scales the bitmap to exactly currentWidth by the view's height and draws it from the
		// left edge.
		matrix.postScale((float) currentWidth / bitmapWidth, percentY);
		Paint paint = new Paint();
		canvas.drawBitmap(curtainBitmap, matrix, paint);
	}
	
	/**
	 * From API 21 the resource is decoded directly. On older releases it is read as a stream with
	 * purgeable options, OutOfMemoryError yields null, and the stream is closed in finally with
	 * close errors ignored.
	 */
	public static Bitmap decodeLargeResourceImage(Resources res, int resId) {
		if(Build.VERSION.SDK_INT >= 21){
			return BitmapFactory.decodeResource(res, resId);
		}
		Bitmap decode = null;
		InputStream is = null;
		try {
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			is = res.openRawResource(resId);
			decode = BitmapFactory.decodeStream(is, null,
					opts);
		} catch (OutOfMemoryError e) {
			decode = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return decode;
	}

	public OnCurainScrollProgressListener getOnCurainScrollProgressListener() {
		return onCurainScrollProgressListener;
	}

	public void setOnCurainScrollProgressListener(
			OnCurainScrollProgressListener onCurainScrollProgressListener) {
		this.onCurainScrollProgressListener = onCurainScrollProgressListener;
	}
	
	public void setProgress(final int progress){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread. The body runs 30 ms later on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Before the first draw the request is parked with notify set, and onDraw calls
				// this method again once the size exists.
				if (width == -1) {
					pendingProgress = progress;
					pendingNotify = true;
					return;
				}
				currentWidth = marginLeft + ((width - marginLeft) * progress / 100);
				// Both the redraw and the callbacks happen only when a listener is set. Without
				// one, currentWidth changes but nothing invalidates the view here.
				if (onCurainScrollProgressListener != null) {
					invalidate();
					if (currentWidth == marginLeft) {
						onCurainScrollProgressListener
								.onCurainScrollProgress(0);
					} else if (currentWidth == width) {
						onCurainScrollProgressListener
								.onCurainScrollProgress(100);
					} else {
						onCurainScrollProgressListener
								.onCurainScrollProgress((currentWidth - marginLeft) * 100
										/ (width - marginLeft));
					}
					// Reports a stop with the same value right after the progress, just as the end
					// of a drag would.
					if (currentWidth == marginLeft) {
						onCurainScrollProgressListener.onCurainScrollStop(0);
					} else if (currentWidth == width) {
						onCurainScrollProgressListener.onCurainScrollStop(100);
					} else {
						onCurainScrollProgressListener
								.onCurainScrollStop((currentWidth - marginLeft) * 100
										/ (width - marginLeft));
					}
				}
			}
		}, 30);
	}
	
	/**
	 * The silent variant: it applies the width immediately, and a request made before the first
	 * draw is applied by onDraw without any callback.
	 */
	public void setProgress2(final int progress){
		if (width == -1) {
			pendingProgress = progress;
			pendingNotify = false;
			return;
		}
		currentWidth = marginLeft + ((width - marginLeft) * progress / 100);
		super.invalidate();
	}

	/**
	 * progress is 0 at the narrowest (quarter-width) position and 100 at full width.
	 */
	public interface OnCurainScrollProgressListener {
		void onCurainScrollProgress(int progress);

		void onCurainScrollStop(int progress);
	}
}
