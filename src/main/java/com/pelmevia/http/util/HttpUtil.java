/*
 * Sends requests to the cloud server and reports each outcome through a callback object. A request
 * call fills the callback's fields and may show a loading dialog. It then encodes the params as
 * form fields and queues the call on a shared OkHttp client. The reply text is read on OkHttp's
 * thread; then a main-looper handler closes the dialog and runs the callback.
 * HttpRequestSuccessCallBack turns a reply whose status is not 0 into onFailure. sendHttpRequest
 * is a separate byte-body path with no dialog and no thread hop.
 */
package com.pelmevia.http.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.model.UserInfo;
import com.pelmevia.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 与云服务器通讯的 HTTP 工具类：参数以表单方式 POST 到 GlobalParams 给出的地址，
 * 回调总在主线程执行。
 * 提示信息参数（加载中、成功、失败）可以是字符串资源 id (Integer)、字符串，或 null 表示不提示。
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/** 默认超时（秒） */
	public static final int DEFAULT_TIMEOUT = 30;

	/**
	 * Used for every request whose timeout is 0, negative or DEFAULT_TIMEOUT; only the connect
	 * timeout is set here, so reads keep OkHttp's default.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).build();

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * 每个请求都带的参数：当前用户、手机、网关与语言
	 */
	public static Map<String, Object> getBaseRequestParams(Context context) {
		UserInfo userInfo = UserPredfsUtil.getUserSharedPreferencesInfo(context);
		// A new map on each call, so callers may add their own keys before sending.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfo.getUserId());
		params.put("userName", userInfo.getUserName());
		params.put("tokenId", userInfo.getTokenId());
		params.put("mobileId", userInfo.getMobileId());
		params.put("gateWayId", UserPredfsUtil.getCurrentUserBindGateWayId(context));
		params.put("mobileLocale", LanguageUtil.getLocale());
		return params;
	}

	/**
	 * All shorter forms end in the full overload below; any that pass no callback get its default
	 * one.
	 */
	public static void sendCommonHttpRequest(Context context, Object loadingMessage, Object successMessage,
			Object failureMessage, String url, Map<String, ?> params) {
		sendCommonHttpRequest(context, loadingMessage, successMessage, failureMessage, url, params, null,
				DEFAULT_TIMEOUT, true);
	}

	public static void sendCommonHttpRequest(Context context, Object loadingMessage, Object failureMessage,
			String url, Map<String, ?> params, HttpRequestCallBack callBack) {
		sendCommonHttpRequest(context, loadingMessage, null, failureMessage, url, params, callBack,
				DEFAULT_TIMEOUT, true);
	}

	public static void sendCommonHttpRequest(Context context, Object loadingMessage, Object failureMessage,
			String url, Map<String, ?> params, HttpRequestCallBack callBack, int timeout) {
		sendCommonHttpRequest(context, loadingMessage, null, failureMessage, url, params, callBack, timeout, true);
	}

	public static void sendCommonHttpRequest(Context context, Object loadingMessage, Object failureMessage,
			String url, Map<String, ?> params, HttpRequestCallBack callBack, boolean isRequestCordova) {
		sendCommonHttpRequest(context, loadingMessage, null, failureMessage, url, params, callBack,
				DEFAULT_TIMEOUT, isRequestCordova);
	}

	public static void sendCommonHttpRequest(Context context, Object loadingMessage, Object successMessage,
			Object failureMessage, String url, Map<String, ?> params, HttpRequestCallBack callBack) {
		sendCommonHttpRequest(context, loadingMessage, successMessage, failureMessage, url, params, callBack,
				DEFAULT_TIMEOUT, true);
	}

	/**
	 * @param timeout          超时（秒）
	 * @param isRequestCordova 调用方按设备类型给出（智能锁与登录为 false），请求都发往 url
	 */
	public static void sendCommonHttpRequest(final Context context, Object loadingMessage,
			final Object successMessage, final Object failureMessage, final String url, Map<String, ?> params,
			HttpRequestCallBack callBack, int timeout, boolean isRequestCordova) {
		// With no callback given, an empty HttpRequestSuccessCallBack stands in, so the status
		// check and both toasts still happen.
		final HttpRequestCallBack back = callBack != null ? callBack : new HttpRequestSuccessCallBack() {
			@Override
			protected void success(JSONObject json) throws Exception {
			}
		};
		// Written onto the callback object for each request, so one callback given to two requests
		// at once keeps the later request's messages.
		back.context = context;
		back.successMessage = successMessage;
		back.failureMessage = failureMessage;

		final LoadingDialog loadingDialog = showLoading(context, loadingMessage);
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// Entries with a null key or value are dropped; the rest are sent as text, e.g. a
				// Long 42 as "42".
				if (entry.getKey() != null && entry.getValue() != null) {
					form.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		final Request request = new Request.Builder().url(url).post(form.build()).build();
		client(timeout).newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final String body;
				try {
					// Runs on OkHttp's thread, so the blocking read stays off the main thread; a
					// missing body is taken as empty text.
					body = response.body() == null ? "" : response.body().string();
				} catch (IOException e) {
					// A read failure takes the network-failure path, so the dialog still closes.
					onFailure(call, e);
					return;
				}
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						dismiss(loadingDialog);
						try {
							// Only HTTP 2xx reaches onSuccess; e.g. a 404 reply gives onFailure
							// the code "404" and the reason phrase.
							if (response.isSuccessful()) {
								back.onSuccess(body);
							} else {
								back.onFailure(context, String.valueOf(response.code()), response.message(), request,
										response, null);
							}
						} catch (Exception e) {
							// Anything the callback throws is logged under the url and goes no
							// further.
							Log.e(TAG, url, e);
						}
					}
				});
			}

			@Override
			public void onFailure(Call call, final IOException e) {
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						dismiss(loadingDialog);
						try {
							// No HTTP reply exists here, so statusCode and response are null and
							// the exception is passed on.
							back.onFailure(context, null, e.getMessage(), request, null, e);
						} catch (Exception ex) {
							Log.e(TAG, url, ex);
						}
					}
				});
			}
		});
	}

	/**
	 * 局域网内直接向网关发送已加密的数据（UdpClient 使用）
	 */
	public static void sendHttpRequest(String url, byte[] data, Callback callback, int timeout) {
		// Unlike sendCommonHttpRequest, the callback runs on OkHttp's thread and nothing is shown
		// to the user.
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
		client(timeout).newCall(request).enqueue(callback);
	}

	private static OkHttpClient client(int timeout) {
		// E.g. 60 gives a client built from CLIENT with 60 s connect and read timeouts; 0 or 30
		// give CLIENT itself.
		if (timeout <= 0 || timeout == DEFAULT_TIMEOUT) {
			return CLIENT;
		}
		return CLIENT.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
				.build();
	}

	private static LoadingDialog showLoading(final Context context, final Object message) {
		// No dialog without a message, outside a live Activity, or off the main thread, as a
		// dialog needs an Activity window and the UI thread.
		if (message == null || !(context instanceof Activity) || ((Activity) context).isFinishing()
				|| Looper.myLooper() != Looper.getMainLooper()) {
			return null;
		}
		LoadingDialog dialog = message instanceof Integer ? new LoadingDialog(context, (Integer) message)
				: new LoadingDialog(context, String.valueOf(message));
		dialog.show();
		return dialog;
	}

	private static void dismiss(LoadingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				// An exception from dismiss is logged rather than thrown, so the callback queued
				// after it still runs.
				dialog.dismiss();
			} catch (Exception e) {
				Log.e(TAG, "dismiss", e);
			}
		}
	}

	/**
	 * 请求回调：HTTP 成功时 onSuccess 拿到响应正文；失败时 onFailure 默认提示失败信息。
	 */
	public static abstract class HttpRequestCallBack {

		Context context;
		Object successMessage;
		Object failureMessage;

		protected abstract void onSuccess(String response) throws Exception;

		/**
		 * @param statusCode 服务器的 status 或 HTTP 状态码，网络不通时为 null
		 * @param errorMsg   服务器的 responseText 或错误说明
		 */
		protected void onFailure(Context context, String statusCode, String errorMsg, Request request,
				Response response, Exception e) throws Exception {
			// The caller's failureMessage wins over the server text; with neither, nothing is
			// shown.
			Object message = failureMessage != null ? failureMessage : errorMsg;
			if (context != null && message != null) {
				ToastUtil.showToast(context, message);
			}
		}
	}

	/**
	 * 业务回调：响应的 status 为 0 时调用 success，并提示成功信息；否则交给 onFailure。
	 */
	public static abstract class HttpRequestSuccessCallBack extends HttpRequestCallBack {

		protected abstract void success(JSONObject json) throws Exception;

		@Override
		protected void onSuccess(String response) throws Exception {
			JSONObject json;
			try {
				json = new JSONObject(response);
			} catch (JSONException e) {
				onFailure(context, null, e.getMessage(), null, null, e);
				return;
			}
			// A missing status reads as -1 and so counts as failure; the success toast is shown
			// before success runs.
			if (json.optInt("status", -1) == 0) {
				if (context != null && successMessage != null) {
					ToastUtil.showToast(context, successMessage);
				}
				success(json);
			} else {
				// E.g. {"status":2,"responseText":"busy"} gives "2" and "busy"; with no
				// responseText, errorMsg is null and only failureMessage can be shown.
				onFailure(context, json.optString("status"), json.optString("responseText", null), null, null, null);
			}
		}
	}
}
