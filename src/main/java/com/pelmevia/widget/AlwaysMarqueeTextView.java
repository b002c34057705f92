/*
 * Makes a TextView report itself as always focused, so text set to marquee keeps scrolling even
 * when the view lacks real focus.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * <p></p>
 *    定义一个字符串滚动的TextView
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marquee scrolling normally runs only for a focused view; returning true unconditionally
     * satisfies that check.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
