// Stand-in for the touch gallery library's BasePagerAdapter (not the real library): pages of a gallery and their change.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per resource (an image path). Tells the OnItemChangeListener each time another page
 * becomes the current one, and puts the page left behind back to its unzoomed size.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<String> mResources;
	protected int mCurrentPosition = -1;
	private Object mCurrentItem;
	private OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		mContext = context;
		mResources = resources == null ? new ArrayList<String>() : resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		if (mCurrentItem instanceof TouchImageView && mCurrentItem != object) {
			((TouchImageView) mCurrentItem).resetZoom();
		}
		mCurrentItem = object;
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		if (object == mCurrentItem) {
			mCurrentItem = null;
		}
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
