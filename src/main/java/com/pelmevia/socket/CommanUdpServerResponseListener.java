/*
 * Adds UI feedback to the reflective response handling of DefaultUdpServerResponseListener.
 * onStart shows a loading dialog, and onResponse and onTimeout close it after the parent's
 * handling. onTimeout also shows a failure toast. The dialog is created in onStart and shared with
 * the later callbacks, so nothing is dismissed unless onStart ran first.
 */
package com.pelmevia.socket;

import android.content.Context;

import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.ui.LoadingDialog;

public class CommanUdpServerResponseListener extends DefaultUdpServerResponseListener {

    private Context context;

    /**
     * Stays null when loadingText is null, which turns off both showing and dismissing the dialog.
     */
    LoadingDialog dialog = null;
    private Object loadingText;
    private Object failureText;

    /**
     * @param context
     * @param loadingText  请求数据时，弹出来的提示信息，可以传入int或CharSequence类型,传入null不显示
     * @param otherText 未使用
     * @param failureText  请求数据超时失败时，弹出来的提示信息，可以传入int或CharSequence类型,传入null不显示
     */
    public CommanUdpServerResponseListener(Context context, Object loadingText, Object otherText,Object failureText) {
        this.context = context;
        this.loadingText = loadingText;
        this.failureText = failureText;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadingText != null && loadingText instanceof CharSequence){
            dialog = new LoadingDialog(context, String.valueOf(loadingText));
        } else if (loadingText != null){
            // Non-CharSequence values are read as resource ids through toString, so an Integer
            // works, but a value that does not print as an int makes parseInt throw.
            dialog = new LoadingDialog(context, Integer.parseInt(loadingText.toString()));
        }
        if (dialog != null && !dialog.isDismissed()) {
            dialog.setDismissSeconds(5000);
            dialog.show();
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (failureText == null){
            return;
        }
        if (failureText instanceof CharSequence){
            ToastUtil.showToast(context, String.valueOf(failureText));
        } else {
            // Any failureText that is not a CharSequence is cast to Integer here and used as the
            // image toast's resource id.
            ToastUtil.showFailureImageToast(context, (Integer) failureText);
        }

    }
}
