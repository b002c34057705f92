/*
 * Shows a fixed web page in a WebView with JavaScript and zoom turned on. Every link the page
 * opens is loaded in the same WebView. The hardware back key walks back through that page history
 * before it closes the activity.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

public class RemoterTvShows extends ChangableActivity {
	@IocView(click = "back", id = R.id.back)
	private ImageView back;

	@IocView(id = R.id.remote_tv_shoesWV)
	private WebView mWebView;

	/**
	 * The fixed page that init loads when the activity is created.
	 */
	private String mUrl = "http://www.ezhun.com/channel/cctv1.htm";

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.remote_tv_shows,
				R.id.back, -1, new DeviceStatusClickView[] {});
	}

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
		// SINGLE_COLUMN lays the page out in one column that fits the view width, and the scroll
		// bars are hidden below.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// The default cache mode is used, so out-of-date cached copies are refreshed from the
		// network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.loadUrl(mUrl);

		// The client is set just after loadUrl. Returning true from shouldOverrideUrlLoading after
		// view.loadUrl keeps each followed link inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history. On the first page it finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The on-screen back button only finishes this activity.
	 */
	public void back(View view) {
		finish();
	}

}
