/*
 * Shows centred custom toasts built from an inflated layout with an optional title, an optional
 * icon and an optional message. Every public method funnels into showImageToast. That method posts
 * its work to the handler from HandlerUtil, so inflation and Toast creation run on that handler's
 * thread. It also schedules its own cancel, so the time on screen is set by the delay constants as
 * well as by Toast's short or long duration. Text arguments may be a CharSequence or an Integer
 * string resource id.
 */
package com.pelmevia.base.uibase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevia.SmartHome.R;

public class ToastUtil {

    /**
     * Milliseconds until a short toast is cancelled; used by showToast and by both image-toast
     * helpers.
     */
    private static final int CANCEL_IMAGE_TOAST_TIME_SHORT = 800;

    /**
     * Milliseconds until a long toast is cancelled; only showToastLong uses it.
     */
    private static final int CANCEL_IMAGE_TOAST_TIME_LONG = 3000;

    /**
     * Message-only short toast: the title is null and the image id is -1, so both the title and
     * the icon are hidden.
     */
    public static void showToast(final Context context, final Object textString) {
        showImageToast(context, null, -1, textString, true, CANCEL_IMAGE_TOAST_TIME_SHORT);
    }

    /**
     * Same as showToast, but uses Toast.LENGTH_LONG and the 3000 ms cancel delay.
     */
    public static void showToastLong(final Context context, final Object textString) {
        showImageToast(context, null, -1, textString, false, CANCEL_IMAGE_TOAST_TIME_LONG);
    }

    /**
     * Builds and shows the toast on the handler thread. titleText and msgText take a CharSequence
     * or an Integer resource id; any other non-null type fails the Integer cast. A null text hides
     * its view. An imageResId of -1 hides the icon; any other value is loaded as a drawable
     * resource.
     */
    private static void showImageToast(final Context mContext, final Object titleText, final int imageResId,
                                       final Object msgText, final boolean isShort, final int cancelToastTime) {
        HandlerUtil.getBaseHandler(mContext).post(new Runnable() {
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                // Inflated with a null parent because the view is handed to Toast.setView rather
                // than attached to an existing hierarchy.
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.custom_toast, null);


                // When the screen width is known, the background view is stretched to the full
                // screen width and height.
                DensityUtil.ScreenInfo screenInfo = DensityUtil.getScreenInfo(mContext);
                View toastBGView = view.findViewById(R.id.toastBGView);
                if (screenInfo != null) {
                    int screenWidth = screenInfo.getScreenWidth();
                    int screenHeight = screenInfo.getScreenHeight();

                    if (screenWidth > 0) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        toastBGView.setLayoutParams(layoutParams);
                    }
                }

                // The empty click listener makes the background clickable. Because onTouch returns
                // false, events fall through to that default handling, so a tap is absorbed and
                // does nothing.
                if (toastBGView != null) {
                    toastBGView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    toastBGView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }


                final TextView tvTitleToast = (TextView) view.findViewById(R.id.tvTitleToast);
                if (titleText != null) {
                    tvTitleToast.setVisibility(View.VISIBLE);
                    // Any non-CharSequence title is treated as a string resource id.
                    if (titleText instanceof CharSequence) {
                        tvTitleToast.setText((CharSequence) titleText);
                    } else {
                        tvTitleToast.setText((Integer) titleText);
                    }
                } else {
                    tvTitleToast.setVisibility(View.GONE);
                }


                final ImageView tvImageToast = (ImageView) view.findViewById(R.id.tvImageToast);
                // -1 is the value that means "no icon".
                if (-1 != imageResId) {
                    tvImageToast.setImageResource(imageResId);
                    tvImageToast.setVisibility(View.VISIBLE);
                } else {
                    tvImageToast.setVisibility(View.GONE);
                }

                final TextView tvTextToast = (TextView) view.findViewById(R.id.tvTextToast);
                if (msgText != null) {
                    // With no icon, the message gets its own rounded-corner background. When an
                    // icon is shown, the layout's own background is kept.
                    if (-1 == imageResId) {
                        tvTextToast.setBackgroundResource(R.drawable.toast_corner_bg);
                    }
                    tvTextToast.setVisibility(View.VISIBLE);
                    if (msgText instanceof CharSequence) {
                        tvTextToast.setText((CharSequence) msgText);
                    } else {
                        tvTextToast.setText((Integer) msgText);
                    }

                } else {
                    tvTextToast.setVisibility(View.GONE);
                }

                Toast toast = new Toast(mContext);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                toast.setView(view);

                // The cancel is scheduled before show() is called, but because it is delayed it
                // still runs after the toast appears. For example, showToast cancels 800 ms later,
                // which cuts LENGTH_SHORT short.
                try {
                    HandlerUtil.getBaseHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                toast.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, cancelToastTime);
                } catch (Exception e) {
                }

                toast.show();
            }
        });
    }

    /**
     * A null messageId shows nothing. R.string.space shows the success icon alone with no message
     * view. Any other id shows the icon plus that text.
     */
    public static void showSuccessImageToast(Context context, Integer messageId) {
        if (null != messageId) {
            if (R.string.space != messageId) {
                showImageToast(context, null, R.drawable.toast_success_icon, messageId, true, CANCEL_IMAGE_TOAST_TIME_SHORT);
            } else {
                showImageToast(context, null, R.drawable.toast_success_icon, null, true, CANCEL_IMAGE_TOAST_TIME_SHORT);
            }

        }
    }

    /**
     * Failure counterpart of showSuccessImageToast, with the same rules for null and
     * R.string.space.
     */
    public static void showFailureImageToast(Context context, Integer messageId) {
        if (null != messageId) {
            if (R.string.space != messageId) {
                showImageToast(context, null, R.drawable.toast_failure_icon, messageId, true, CANCEL_IMAGE_TOAST_TIME_SHORT);
            } else {
                showImageToast(context, null, R.drawable.toast_failure_icon, null, true, CANCEL_IMAGE_TOAST_TIME_SHORT);
            }

        }
    }
}
