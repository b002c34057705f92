/*
 * Lets the user drag this layout's content upward by pressing the child with id lock, then on
 * release either reports completion to a listener or springs the content back. A down event
 * records the start Y and checks whether it hit the handle, a move scrolls by the upward distance,
 * and an up compares that distance with a quarter of the screen height. When the release follows
 * an upward drag, a bouncing Scroller returns the scroll to zero, driven frame by frame through
 * computeScroll. The handle view and the press state are kept in fields and carried between touch
 * events.
 */
package com.pelmevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelmevia.SmartHome.R;

public class PushSlideView extends RelativeLayout {
	
	private Context mContext;
    private Scroller mScroller;
    /**
     * Measured once at construction from the default display and used only for the release
     * threshold.
     */
    private int mScreenHeight = 0;
    /**
     * Y of the latest ACTION_DOWN in view coordinates; every drag distance is measured from here.
     */
    private int mLastDownY = 0; 
    private int mCurryY, mDelY;
    private boolean mCloseFlag = false;

    private PushSlideListener pushSlideListener = null;
    private View handlerView = null;
	/**
	 * True from a down on the handle until the next up, so later moves count even after the finger
	 * leaves the handle.
	 */
	private boolean isValidKeyDown = false;

    public PushSlideView(Context context) {
        super(context);
        mContext = context;
        setupView();
    }
    
    public PushSlideView(Context context, AttributeSet attrs) {
        super(context, attrs); 
        mContext = context;
        setupView();
    }

    public void setPushSlideListener(PushSlideListener pushSlideListener) {
        this.pushSlideListener = pushSlideListener;
    }
    
    private void setupView() {
        BounceInterpolator bi = new BounceInterpolator();
        // The BounceInterpolator makes the return animation bounce as it settles at its end.
        mScroller = new Scroller(mContext, bi);
        
        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dp = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dp);
        mScreenHeight = dp.heightPixels;
    }
    
    /**
     * Only arms the Scroller; invalidate causes a redraw, which calls computeScroll to advance the
     * animation.
     */
    public void startBounceAnim(int startY, int dy, int duration) {   
        mScroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }
    
    // Touch counts while a valid press is in progress, or when it lands on the lock handle (with 1px tolerance).
    private boolean isTouchRegion(MotionEvent event) {
        int px = (int) event.getX();
        int py = (int) event.getY();
    	
    	// When inflated from XML, children are added after the constructor runs, so the handle is
    	// looked up lazily on the first touch.
    	if (this.handlerView == null)
        	this.handlerView = this.findViewById(R.id.lock);
        if (this.handlerView != null) {
	        int left, top, width, height;
	        left = this.handlerView.getLeft();
	        top = this.handlerView.getTop();
	        width = this.handlerView.getWidth();
	        height = this.handlerView.getHeight();

	        // Any of these four being true puts the point more than 1px outside the handle; with
	        // top 100 and height 50, a y from 99 to 151 counts as inside.
	        boolean below = (py + 1 < top);
	        boolean above = (py - 1 > top + height);
	        boolean toRight = (px + 1 < left);
	        boolean toLeft = (px - 1 > left + width);

	        if (!isValidKeyDown && (below || above || toRight || toLeft))
	        	return false;
        }
        // With no lock child, every touch counts as on the handle.
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();  
        if (this.handlerView == null)
        	this.handlerView = this.findViewById(R.id.lock);
        
        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	mLastDownY = (int) event.getY();
	        	boolean inTouchRegion = this.isTouchRegion(event);
	        	if (inTouchRegion) {
	        		isValidKeyDown = true;
	        		this.handlerView.setBackgroundResource(R.drawable.smart_lock_pressed);
	        	} else {
	        		isValidKeyDown = false;
	        	}
	        	// Returning true on every down keeps MOVE and UP coming even when the press missed
	        	// the handle.
	        	return true;
	        case MotionEvent.ACTION_MOVE:	            
	        	mCurryY = (int) event.getY();
	            // A negative value means the finger moved up: down at 800 and now at 500 gives
	            // -300, so scrollTo(0, 300) lifts the content 300px, while downward drags pin it
	            // at 0.
	            mDelY = mCurryY - mLastDownY;
	            
	            if (this.isTouchRegion(event)) {
	            	if (mDelY >= 0) {
	            		scrollTo(0, 0);
	            	} else {
	            		scrollTo(0, -mDelY);
	            	}      
	            }         
	            break;
	        case MotionEvent.ACTION_UP:  
	        	// The flag is copied before clearing so the threshold check below still sees this
	        	// gesture's press.
	        	boolean wasValidKeyDown = isValidKeyDown;
	        	isValidKeyDown = false;
	        	mCurryY = (int) event.getY();
	            mDelY = mCurryY - mLastDownY;
	            if (mDelY < 0) {
	            	// Release threshold, for a drag that began on the handle, is a quarter of the screen:
	            	// 480 px on a 1920 px display.
	            	if (wasValidKeyDown && Math.abs(mDelY) > mScreenHeight / 4) {
		            	mCloseFlag = true;
		            	if (null != pushSlideListener) {
		                    pushSlideListener.onFinish();
		                }
		            	// Scrolling from the current offset by its negation ends at 0 after 1000
		            	// ms; the listener has already been called by then.
		            	startBounceAnim(this.getScrollY(), -this.getScrollY(), 1000);
	            	} else {
	            		startBounceAnim(this.getScrollY(), -this.getScrollY(), 1000);
	            	}
	            }
	            // The pressed background is reset on every up, after which the case falls through
	            // to default.
	            this.handlerView.setBackgroundResource(R.drawable.smart_lock_unpressed);
	        default:
	            break;
        }
        
        return super.onTouchEvent(event);
    }
    
    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and requests another frame,
        // until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public interface PushSlideListener {
        void onFinish();
    }
}
