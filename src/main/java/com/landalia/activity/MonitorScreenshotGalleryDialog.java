/*
 * Shows a full-screen, swipeable gallery of the screenshot files for one call, opened at a given
 * index, with an "n/total" counter and a back button that closes it. The constructor inflates the
 * layout and then calls initViewAndData. That method loads the path list from MonitorLeftFragment
 * by callId and feeds it to a FilePagerAdapter, whose item-change callback rewrites the counter.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.landalia.fragment.MonitorLeftFragment;

import java.util.List;
import java.util.Locale;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class MonitorScreenshotGalleryDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_screenshot_pre_back;
    private TextView tv_screenshot_pre_num;
    private GalleryViewPager screenshotViewer;
    private List<String> galleryPaths;
    private int currentPosition;
    private String callId;
    private FilePagerAdapter galleryPagerAdapter;

    @SuppressLint("InflateParams")
    public MonitorScreenshotGalleryDialog(Context context, int currentPosition, String callId) {
        super(context, R.style.dialog_fullscreen);
        mContext = context;
        this.callId = callId;
        this.currentPosition = currentPosition;
        View contentView = LayoutInflater.from(context).inflate(R.layout.monitor_screenshot_gallery, null);
        setContentView(contentView);
        // Must run after callId and currentPosition are assigned, since it reads both.
        initViewAndData(contentView);
    }

    protected void initViewAndData(View view) {
        galleryPaths = MonitorLeftFragment.getGalleryImagePaths(callId);
        galleryPagerAdapter = new FilePagerAdapter(mContext, galleryPaths);
        galleryPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // This parameter shadows the field, so the stored currentPosition is never updated
                // by swiping.
                setScreenshotGalleryTitle(currentPosition);
            }
        });

        iv_screenshot_pre_back = (ImageView) view.findViewById(R.id.iv_screenshot_pre_back);
        iv_screenshot_pre_back.setOnClickListener(this);
        tv_screenshot_pre_num = (TextView) view.findViewById(R.id.tv_screenshot_pre_num);
        screenshotViewer = (GalleryViewPager) view.findViewById(R.id.screenshotViewer);
        // Keeps only one page on each side of the visible one loaded.
        screenshotViewer.setOffscreenPageLimit(1);
        screenshotViewer.setAdapter(galleryPagerAdapter);
        // Jumps to the index passed to the constructor.
        screenshotViewer.setCurrentItem(currentPosition);

    }

    private void setScreenshotGalleryTitle(int currentPosition) {
        // Converts the zero-based position to one-based, so position 2 of 5 paths shows "3/5".
        tv_screenshot_pre_num.setText(String.format(Locale.getDefault(), "%d/%d",
                currentPosition + 1, galleryPaths.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_screenshot_pre_back:
                // Dismisses only while the dialog is on screen.
                if (isShowing()) dismiss();
                break;
        }
    }
}
