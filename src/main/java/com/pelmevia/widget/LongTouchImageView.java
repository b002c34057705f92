/*
 * Image view that repeatedly calls a listener while it is held down. A press starts a background
 * loop that sleeps for the set interval and then posts a callback to the UI thread. Releasing,
 * cancelling or moving more than TOUCH_SLOP pixels clears clickdown, which ends the loop. Every
 * event is still passed on to ImageView's own handling.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LongTouchImageView extends ImageView {

	private boolean clickdown = false;
	private int mLastMotionX;
	private int mLastMotionY;
	private static final int TOUCH_SLOP = 20;
	private LongTouchListener mListener;
	private int mtime;

	public LongTouchImageView(Context context) {
		super(context);
	}

	public LongTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LongTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		int i = (int) paramMotionEvent.getX();
		int j = (int) paramMotionEvent.getY();
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.mLastMotionX = i;
			this.mLastMotionY = j;
			LongTouchImageView.this.clickdown = true;
			// No loop runs unless setOnLongTouchListener was called first, which also sets the
			// interval.
			if (this.mListener != null) {
				// 按住期间按间隔反复回调
				new LongTouchTask().execute();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.clickdown = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Slop is measured from the down position in pixels, so a drift of 21 pixels on either
			// axis stops the repeats.
			if (Math.abs(this.mLastMotionX - i) > TOUCH_SLOP
					|| Math.abs(this.mLastMotionY - j) > TOUCH_SLOP) {
				this.clickdown=false;
			}
			break;
		}
		return super.onTouchEvent(paramMotionEvent);
	}

	private void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	class LongTouchTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// The first callback comes one interval after the press. A release during a sleep
			// still yields one last callback, because the flag is checked only before sleeping.
			while (clickdown) {
				sleep(mtime);
				this.publishProgress(0);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mListener.onLongTouch();
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	public void setOnLongTouchListener(LongTouchListener mListener, int time) {
		this.mListener = mListener;
		this.mtime = time;
	}
	
	public interface LongTouchListener {
		public void onLongTouch();
	}
}
