// Stand-in for the touch gallery library's TouchImageView (not the real library): an image that zooms and pans.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An image fitted to the view and centred. Pinching zooms it (up to four times the fitted size),
 * a double tap zooms to 2.5 times at the tap or back to fitted, and one finger pans it while it is
 * larger than the view. It reports that it can scroll sideways while it can still pan that way,
 * so that the pager only turns the page at the image's edge.
 */
class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2.5f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private float mFitScale = 1f;

	TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/** Shows the image in the file, decoded at no more than twice the screen's size. */
	void setImageFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
		int sample = 1;
		while (limit > 0 && Math.max(options.outWidth, options.outHeight) / sample > limit) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/** Fits the whole image into the view, centred. */
	void resetZoom() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| viewWidth == 0 || viewHeight == 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		mFitScale = Math.min(viewWidth / width, viewHeight / height);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((viewWidth - width * mFitScale) / 2f, (viewHeight - height * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float currentScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		return getDrawable() != null && currentScale() > mFitScale * 1.01f;
	}

	private void scaleBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		float current = currentScale();
		float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, current * factor));
		mMatrix.postScale(target / current, target / current, focusX, focusY);
		fixTranslation();
	}

	private RectF displayRect() {
		Drawable drawable = getDrawable();
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return mRect;
	}

	/** Centres the image along a side where it is smaller than the view, and keeps its edges at the view's elsewhere. */
	private void fixTranslation() {
		RectF rect = displayRect();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float dx = 0f;
		float dy = 0f;
		if (rect.width() <= viewWidth) {
			dx = viewWidth / 2f - rect.centerX();
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = viewHeight / 2f - rect.centerY();
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isZoomed()) {
			return false;
		}
		RectF rect = displayRect();
		return direction < 0 ? rect.left < -1f : rect.right > getWidth() + 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!isZoomed()) {
				return false;
			}
			mMatrix.postTranslate(-distanceX, -distanceY);
			fixTranslation();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (isZoomed()) {
				resetZoom();
			} else {
				scaleBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
			}
			return true;
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	}
}
