package com.pelmevia.base.uibase.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Button;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 计时器工具类
 * 
 */
public class CounterUtil {
	/**
	 * 描述:重置手机号倒计时key.
	 */
	public static final String RESET_PHONE = "RESET_PHONE";

	/**
	 * 描述:重置密码倒计时key.
	 */
	public static final String RESET_PASSWORD = "RESET_PASSWORD";

	/**
	 * 描述:改密码倒计时key.
	 */
	public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";

	/**
	 * 描述:用户注册倒计时key.
	 */
	public static final String REGIST_USER = "REGIST_USER";

	/**
	 * 描述:监控用户注册倒计时key.
	 */
	public static final String REGIST_MONITOR_USER = "REGIST_MONITOR_USER";

	/**
	 * 描述:监控用户绑定倒计时key.
	 */
	public static final String BIND_MONITOR_USER = "BIND_MONITOR_USER";

	/**
	 * One flag per button, keyed by view id. Start puts in a new flag set true, stop sets it
	 * false, and the worker thread reads its own flag once per tick. Buttons sharing an id share
	 * one flag.
	 */
	private static Map<String, AtomicBoolean> counterMap = new ConcurrentHashMap<String, AtomicBoolean>();

	/**
	 * 描述:解析文本信息.
	 * 
	 * @param context
	 * @param obj
	 *            文本或字符串资源 ID
	 * @return 文本，obj 为 null 时返回空串
	 */
	private static String getViewText(Context context, Object obj) {
		// Null gives an empty string. Anything that is not a CharSequence is turned into a string
		// and parsed as a string resource id.
		if (obj != null) {
			if (obj instanceof CharSequence) {
				return String.valueOf(obj);
			} else {
				return context.getResources().getString(
						Integer.parseInt(String.valueOf(obj)));
			}
		}
		return "";
	}

	/**
	 * 结束计时器
	 */
	public static void stopButtonCountDown(Button btnView) {
		// Only clears the flag. The running thread sees it on its next tick, up to about a second
		// later, then restores the finish text and enables the button.
		final String countKey = String.valueOf(btnView.getId());
		AtomicBoolean _atoBol = counterMap.get(countKey);
		if (_atoBol != null) {
			_atoBol.set(false);
		}

	}

	/**
	 * 在后台线程中每秒刷新按钮上的倒计时文本，结束后恢复按钮
	 */
	public static void cycleButtonCountDown(final Context context,
			final String counterType, final int initCounterValue,
			final Button btnView, final Object counterDownFormatObj,
			final Object counterFinishTextObj) {
		// Every view change is posted through this handler because the loop runs on a background
		// thread.
		Handler handler = HandlerUtil.getBaseHandler(context);
		final String counterDownFormat = getViewText(btnView.getContext(),
				counterDownFormatObj);
		final String counterFinishText = getViewText(btnView.getContext(),
				counterFinishTextObj);
		final String countKey = String.valueOf(btnView.getId());
		final AtomicBoolean counterFlag = counterMap.get(countKey);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						btnView.setEnabled(false);
					}
				});
				int buttonCountDownCounter = UserPredfsUtil
						.getButtonCountDownCounter(context, counterType,
								initCounterValue);
				// Shows N, N-1, down to 0, about one second each, so a start of 60 gives 61 ticks.
				while (true) {
					try {
						if (buttonCountDownCounter < 0
								|| !counterFlag.get()) {
							break;
						}
						// The posted Runnable needs a final copy of the current count.
						final int valueCounter = buttonCountDownCounter;
						handler.post(new Runnable() {
							@Override
							public void run() {
								btnView.setText(String.format(counterDownFormat,
										valueCounter));
							}
						});
						SystemClock.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The decrement sits outside the try, so a failed tick still moves toward the
					// exit.
					buttonCountDownCounter--;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (counterMap.get(countKey) != counterFlag) {
							return;
						}
						btnView.setText(counterFinishText);
						btnView.setEnabled(true);
					}
				});
			}
		}).start();
	}

	/**
	 * 启动计时器
	 */
	public static void startButtonCountDown(Context context,
			String counterType, Button btnView, final int initCounterValue,
			Object counterDownFormatObj, Object counterFinishTextObj) {
		String countKey = String.valueOf(btnView.getId());
		// A fresh flag for every start, so a thread from an earlier start keeps seeing its own
		// cleared flag, and a stopped button can start again.
		AtomicBoolean _atoBol = new AtomicBoolean(true);
		counterMap.put(countKey, _atoBol);
		// Runs before cycleButtonCountDown, whose thread reads the counter for the same
		// counterType.
		UserPredfsUtil.setButtonCountDownCounter(context, counterType);
		cycleButtonCountDown(context, counterType, initCounterValue, btnView,
				counterDownFormatObj, counterFinishTextObj);
	}

}
