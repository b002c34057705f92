package com.pelmevia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that, like a list adapter, hands getView the page views it dropped, so a pager
 * with very many pages builds only a few views. Subclasses with more than one kind of page
 * override getViewTypeCount and getItemViewType.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
	static final int IGNORE_ITEM_VIEW_TYPE = -1;

	private final List<List<View>> scrapViews = new ArrayList<List<View>>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemViewType(position);
		View scrap = null;
		if (viewType != IGNORE_ITEM_VIEW_TYPE) {
			List<View> scraps = scrapList(viewType);
			if (!scraps.isEmpty()) {
				scrap = scraps.remove(scraps.size() - 1);
			}
		}
		View view = getView(position, scrap, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int viewType = getItemViewType(position);
		if (viewType != IGNORE_ITEM_VIEW_TYPE) {
			scrapList(viewType).add(view);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		scrapViews.clear();
		super.notifyDataSetChanged();
	}

	private List<View> scrapList(int viewType) {
		while (scrapViews.size() <= viewType) {
			scrapViews.add(new ArrayList<View>());
		}
		return scrapViews.get(viewType);
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * A value from 0 to getViewTypeCount() - 1, or IGNORE_ITEM_VIEW_TYPE for a page whose view is
	 * not to be reused.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Returns the view of the page at position; convertView, when not null, is a dropped page view
	 * of the same type to fill again.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
