// Stand-in for the touch gallery library's GalleryViewPager (not the real library): pages through zoomable images.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager of zoomable images. A swipe turns the page unless the image under it is zoomed in
 * and can still pan that way; a gesture with two or more fingers is left to the image (pinch zoom).
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
