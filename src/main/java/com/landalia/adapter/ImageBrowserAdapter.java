package com.landalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landalia.fragment.MonitorLeftFragment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Grid of every camera screenshot, newest name first, read from the screenshot folder when the
 * adapter is made. Each cell is a square thumbnail.
 */
public class ImageBrowserAdapter extends BaseAdapter {
	private static final int THUMBNAIL_SIDE = 200;

	private final Context mContext;
	private final File[] files;

	public ImageBrowserAdapter(Context context) {
		this.mContext = context;
		// The same folder that the monitor screen saves its screenshots in.
		String path = MonitorLeftFragment.baseImageFilePath;
		if (path == null) {
			path = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot";
		}
		File[] listed = new File(path).listFiles();
		// listFiles gives null when the folder is missing or cannot be read.
		files = (listed == null) ? new File[0] : listed;
		Arrays.sort(files, Collections.reverseOrder());
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public File getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, THUMBNAIL_SIDE));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageBitmap(decodeThumbnail(files[position].getAbsolutePath(), THUMBNAIL_SIDE));
		return imageView;
	}

	/**
	 * Decodes the file scaled down by a power of two to about the given side; null when the file
	 * cannot be decoded.
	 */
	private static Bitmap decodeThumbnail(String path, int side) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= side
				&& options.outHeight / (sampleSize * 2) >= side) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
