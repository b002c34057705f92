package com.pelmevia.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A Handler that does not keep its owner alive. The message queue holds each posted Runnable only
 * through a weak reference; this WeakHandler holds the strong one until the Runnable has run or is
 * removed. An activity that keeps the WeakHandler in a field can therefore be collected while a
 * Runnable of it (an anonymous class that refers to the activity) is still waiting in the main
 * thread's queue; the Runnable is then skipped.
 */
public class WeakHandler {

	private final Handler mExec;
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();

	/** 使用当前线程的Looper，没有时使用主线程的 */
	public WeakHandler() {
		Looper looper = Looper.myLooper();
		mExec = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public final boolean post(Runnable r) {
		return mExec.post(wrap(r));
	}

	public final boolean postDelayed(Runnable r, long delayMillis) {
		return mExec.postDelayed(wrap(r), delayMillis);
	}

	/**
	 * 移除 obj 为 token 的消息和回调；token 为 null 时移除全部
	 */
	public final void removeCallbacksAndMessages(Object token) {
		mExec.removeCallbacksAndMessages(token);
		if (token == null) {
			synchronized (mRunnables) {
				mRunnables.clear();
			}
		}
	}

	private WeakRunnable wrap(Runnable r) {
		if (r == null) {
			throw new NullPointerException("Runnable can't be null");
		}
		synchronized (mRunnables) {
			mRunnables.add(r);
		}
		return new WeakRunnable(this, r);
	}

	private void release(Runnable r) {
		synchronized (mRunnables) {
			mRunnables.remove(r);
		}
	}

	private static class WeakRunnable implements Runnable {
		private final WeakReference<WeakHandler> mOwner;
		private final WeakReference<Runnable> mDelegate;

		WeakRunnable(WeakHandler owner, Runnable delegate) {
			mOwner = new WeakReference<WeakHandler>(owner);
			mDelegate = new WeakReference<Runnable>(delegate);
		}

		@Override
		public void run() {
			Runnable delegate = mDelegate.get();
			WeakHandler owner = mOwner.get();
			if (owner != null && delegate != null) {
				owner.release(delegate);
			}
			if (delegate != null) {
				delegate.run();
			}
		}
	}
}
