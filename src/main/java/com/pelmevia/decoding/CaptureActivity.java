/*
 * Reads a QR code from the back camera's preview and returns the text. The camera opens only when
 * the activity is resumed and the preview surface exists, whichever comes last. Frames are
 * requested one at a time with a one-shot callback. Each frame is decoded on a worker
 * HandlerThread and the outcome is posted back to the main thread. There, a failed read asks for
 * the next frame, and a successful read ends the screen through handleDecode. onResume creates the
 * worker thread and onPause quits it, so decodeHandler is non-null only between the two.
 */
package com.pelmevia.decoding;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelmevia.SmartHome.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the back camera and returns its text to the caller as the extra "result"
 * with RESULT_OK. Preview frames are decoded one at a time on a worker thread; the first one that
 * reads ends the screen. Back returns RESULT_CANCELED with no data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private static final String EXTRA_RESULT = "result";

	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
	 * opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface = false;
	/**
	 * Makes sure only the first successful read sets the result.
	 */
	private boolean finished = false;
	private SurfaceView previewView;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Handler mainHandler;
	/**
	 * Used only inside the synchronized decode, and reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		previewView = (SurfaceView) findViewById(R.id.capture_preview_view);
		mainHandler = new Handler(Looper.getMainLooper());
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Runnables posted here run on the worker thread, so decoding stays off the main thread.
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = previewView.getHolder();
		// A surface that survived the pause gets no new surfaceCreated, so the camera is opened
		// directly.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (decodeThread != null) {
			// quit drops any decode posts still queued, and the null handler makes onPreviewFrame
			// ignore late frames.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		// Once the surface exists the callback stays registered, so that surfaceDestroyed can
		// still clear hasSurface.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Keeps a single open camera when both onResume and surfaceCreated reach here.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				finish();
				return;
			}
			// Rotates only the on-screen preview; the frame bytes handed to decode keep the
			// sensor's orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Delivers exactly one frame, so at most one decode is in flight; the next request
			// comes from the main-thread post in onPreviewFrame.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// The camera is busy or not allowed.
			Log.e(TAG, "camera failed", e);
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback also cancels a pending one-shot request before the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Hands each preview frame to the worker thread; the next frame is asked for only when this one
	 * did not read.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (data == null || cam == null || decodeHandler == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							handleDecode(text);
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads one frame in the camera's preview format (NV21: the luminance plane comes first).
	 *
	 * @return the text read, or null when the frame holds no readable code
	 */
	private synchronized String decode(byte[] yuv, int width, int height) {
		try {
			// Crops the whole frame and reads only its first width*height bytes, the luminance
			// plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = reader.decodeWithState(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// A frame the luminance source or reader rejects counts as unread, so scanning simply
			// continues.
			return null;
		} finally {
			// Runs on every path, clearing the reader's state before the next frame.
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		if (finished) {
			return;
		}
		// Set before finish, so a second successful read already posted to the main thread is
		// ignored.
		finished = true;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_RESULT, text);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
