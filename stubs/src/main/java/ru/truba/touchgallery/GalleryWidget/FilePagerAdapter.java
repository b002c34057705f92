// Stand-in for the touch gallery library's FilePagerAdapter (not the real library): gallery pages from image files.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * One zoomable page per image file, given by its path.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List<String> filePaths) {
		super(context, filePaths);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView page = new TouchImageView(mContext);
		page.setImageFile(mResources.get(position));
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}
}
