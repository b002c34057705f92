/*
 * Shows a modal loading message on an AlertDialog using the R.layout.loading layout, and can close
 * itself after a timeout. The message is stored in a field, so it can be set before the view
 * exists; onCreate then applies it. Each call to show() posts a delayed task on the HandlerUtil
 * handler. That task calls dismiss() only while the dismissed flag is false. dismiss() sets the
 * flag, so a dialog already closed is not closed again.
 */
package com.pelmevia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HandlerUtil;

public class LoadingDialog extends AlertDialog {

    private TextView tips_loading_msg;

    private String message = null;
    /**
     * The default timeout in seconds. show() multiplies it by 1000, so 25 becomes a 25000 ms
     * delay.
     */
    private int DEFAULT_HIDDEN_SECONDS = 25;
    private int dismissSeconds;
    /**
     * This starts true. The constructors that never set autoDismiss leave it true, and show() does
     * not reset it for them. Their delayed task therefore finds dismissed true and does nothing,
     * so those dialogs never close themselves.
     */
    private boolean dismissed = true;
    private boolean cancelable = true;
    /**
     * Only LoadingDialog(Context) sets this to true, along with any constructor that chains to it.
     * When it is true, show() clears dismissed, so the timer can close the dialog.
     */
    private boolean autoDismiss = false;
    public LoadingDialog(Context context) {
        super(context);
        message = getContext().getResources().getString(R.string.loading);
        dismissSeconds = DEFAULT_HIDDEN_SECONDS;
        dismissed = false;
        autoDismiss = true;
    }

    public LoadingDialog(Context context, int theme, int messageResId) {
        super(context, theme);
        message = getContext().getResources().getString(messageResId);
        setCancelable(cancelable);
    }

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
        this.message = message;
        setCancelable(cancelable);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
    }

    public LoadingDialog(Context context, int messageResId) {
        // Chaining to LoadingDialog(Context) gives this constructor the 25-second auto-dismiss. It
        // then replaces the default R.string.loading text with the given resource.
        this(context);
        this.message = getContext().getResources().getString(messageResId);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
        setText(message);
    }


    /**
     * Set loading text
     *
     * @param txt text
     */
    public void setText(String txt) {
        message = txt;
        // Before onCreate the view does not exist yet; onCreate applies the stored message.
        if (tips_loading_msg == null) {
            return;
        }
        // A message equal to the R.string.space string hides the text view instead of showing a
        // blank line.
        if (getContext().getResources().getString(R.string.space).equals(message)) {
            tips_loading_msg.setVisibility(View.GONE);
        } else {
            tips_loading_msg.setVisibility(View.VISIBLE);
            tips_loading_msg.setText(txt);
        }
    }

    /**
     * Set loading text
     *
     * @param txtRes text resource id
     */
    public void setText(int txtRes) {
        // Resource ids are compared directly. The space id hides the view without reading the
        // string.
        if (txtRes != R.string.space) {
            String txt = getContext().getResources().getString(txtRes);
            setText(txt);
        } else {
            tips_loading_msg.setVisibility(View.GONE);
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void show() {
        try {
            // A finishing or destroyed activity can no longer host a window, so show() returns
            // early and posts no timer. isDestroyed is a newer API, which is why NewApi lint is
            // suppressed.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            if (autoDismiss) {
                dismissed = false;
            }
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The timer is posted even when super.show() threw, because that exception is caught
        // above. It is not posted after the early return.
        try {
            HandlerUtil.getBaseHandler(getContext()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!dismissed) {
                            dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, dismissSeconds * 1000);
        } catch (Exception ex) {
            //ignore
        }
    }

    public void setDismissSeconds(int dismissSeconds) {
        this.dismissSeconds = dismissSeconds;
    }

    @Override
    public void dismiss() {
        // The flag is set before the window closes, so any delayed task still pending sees it and
        // skips its own dismiss().
        dismissed = true;
        super.dismiss();
    }

    public boolean isDismissed() {
        return dismissed;
    }

}
