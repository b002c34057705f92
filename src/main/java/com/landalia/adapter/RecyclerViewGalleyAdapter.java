package com.landalia.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.MonitorActivity;
import com.landalia.activity.MonitorScreenshotGalleryDialog;

import java.util.List;

/**
 * The row of screenshot thumbnails on the monitor screen. It keeps the caller's list itself, so
 * the caller refills that list and notifies. Each thumbnail is a square as tall as the screenshot
 * area; a tap opens the full-screen gallery at that screenshot.
 */
public class RecyclerViewGalleyAdapter extends RecyclerView.Adapter<RecyclerViewGalleyAdapter.ViewHolder> {
	private final MonitorActivity monitorActivity;
	private final List<String> galleryPaths;
	private final RelativeLayout rl_screenshot;

	public RecyclerViewGalleyAdapter(MonitorActivity monitorActivity, List<String> galleryPaths,
			RelativeLayout rl_screenshot) {
		this.monitorActivity = monitorActivity;
		this.galleryPaths = galleryPaths;
		this.rl_screenshot = rl_screenshot;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_screenshot;

		public ViewHolder(ImageView itemView) {
			super(itemView);
			iv_screenshot = itemView;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView imageView = new ImageView(parent.getContext());
		// Before the area has been laid out its height is 0; the thumbnail then fills the row's
		// height and keeps the picture's shape.
		int side = rl_screenshot.getHeight();
		RecyclerView.LayoutParams params;
		if (side > 0) {
			params = new RecyclerView.LayoutParams(side, side);
		} else {
			params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setAdjustViewBounds(true);
		}
		params.setMargins(4, 4, 4, 4);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new ViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.iv_screenshot.setImageBitmap(decodeThumbnail(galleryPaths.get(position),
				holder.iv_screenshot.getLayoutParams().height));
		holder.iv_screenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MonitorScreenshotGalleryDialog(monitorActivity, holder.getAdapterPosition(),
						monitorActivity.getCallId()).show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return galleryPaths.size();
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
		if (side > 0) {
			while (options.outWidth / (sampleSize * 2) >= side
					&& options.outHeight / (sampleSize * 2) >= side) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
