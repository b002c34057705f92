/*
 * Shows a vendor web page in a WebView with JavaScript on and cache-first loading, and keeps http
 * and https navigation inside the view. Downloads and links with other schemes go to the system as
 * ACTION_VIEW intents with the browsable category. The back control finishes the activity.
 */
package com.pelmevia.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class MoreInformation extends ChangableActivity {
    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.more_information,
                R.id.back, -1, new DeviceStatusClickView[]{});
    }

    @IocView(id = R.id.remote_tv_shoesWV)
    private WebView mWebView;
    @IocView(id = R.id.back, click = "back")
    private ImageView back;
    /**
     * Loaded once in init; later pages come from link taps handled by the WebViewClient.
     */
    private String mUrl = "http://www.vendor.example/";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        webSettings.setSupportZoom(true);
        mWebView.setVerticalScrollBarEnabled(false);
        //是否使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.loadUrl(mUrl);
        // The view saves no download itself; the URL is handed to whichever app handles it as a
        // browsable link.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            //重写父类方法，让新打开的网页在当前的webView中显示, 有这个类就不会再浏览器中而应该在当前webView中显示
            // Runs on the UI thread for pages opened, not for a page's images or scripts: an address
            // other than http(s) goes to the app that handles it, and the page stays.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                    return true;
                }
                // Loading the URL here and returning true keeps the navigation inside this view.
                view.loadUrl(url);
                return true;
            }

        });
    }


    public void back(View view) {
        finish();
    }

}
