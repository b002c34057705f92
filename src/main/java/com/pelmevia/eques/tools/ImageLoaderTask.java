package com.pelmevia.eques.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Downloads a picture from the URL given to execute into filePath, then shows it in the image
 * view. A file already at filePath with the same length is not fetched again (ZipDownload). With a
 * width and height the picture is decoded scaled down to about that size; without them at full
 * size.
 */
public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

	private final WeakReference<ImageView> imageViewReference;
	private final String filePath;
	private final int reqWidth;
	private final int reqHeight;

	public ImageLoaderTask(Context context, ImageView imageView, String filePath) {
		this(context, imageView, filePath, 0, 0);
	}

	public ImageLoaderTask(Context context, ImageView imageView, String filePath, int reqWidth, int reqHeight) {
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		this.filePath = filePath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		if (urls == null || urls.length == 0 || urls[0] == null) {
			return null;
		}
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		new ZipDownload().downloadZip(urls[0], filePath);
		return decodeFile(filePath);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Decodes the file at path, scaled down by a power of two so that it is not smaller than the
	 * requested size. Returns null when the file is missing or is not a picture.
	 */
	public Bitmap decodeFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
