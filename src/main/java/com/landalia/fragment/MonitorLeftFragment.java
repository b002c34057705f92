/*
 * Shows the left-hand control panel of a monitoring screen: voice, talk and screenshot buttons
 * plus a horizontal strip of saved screenshots for the current call. The constructor registers a
 * callback with the activity so the activity can switch the voice icon, forward talk state and ask
 * for a gallery refresh. Button clicks go straight to the activity, which is the click listener.
 * Screenshot paths are read from a shared directory, filtered by the call id, and written into the
 * activity's gallery list that the adapter displays, so refreshing needs onViewCreated to have
 * built the adapter first.
 */
package com.landalia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.landalia.MonitorActivity;
import com.landalia.adapter.RecyclerViewGalleyAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ValidFragment")
public class MonitorLeftFragment extends Fragment {
	/**
	 * The activity owns the gallery path list and handles every button click of this panel.
	 */
	private MonitorActivity monitorActivity;

	private ImageView iv_monitor_screenshot;
	private ImageView iv_monitor_voice;
	private ImageView iv_monitor_talk;
	private RelativeLayout rl_screenshot;
	private LinearLayout ll_screenshot_empty;

	/**
	 * Static, so all instances and the static lookup share it; it is set once to the external
	 * storage path plus "/screenshot".
	 */
	public static String baseImageFilePath;
	private String callId;

	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter<RecyclerViewGalleyAdapter.ViewHolder> mAdapter;
	private LinearLayoutManager mLayoutManager;

	@SuppressLint("ValidFragment")
	public MonitorLeftFragment(MonitorActivity monitorActivity) {
		this.monitorActivity = monitorActivity;
		// The callbacks use view fields assigned in onCreateView, so they rely on the view having
		// been created.
		this.monitorActivity
				.setFragmentLeftCallback(new MonitorActivity.FragmentLeftCallback() {

					@Override
					public void voiceMuteChanged(boolean isMute) {
						if (isMute) {
							iv_monitor_voice
									.setImageResource(R.drawable.monitor_novoice);
						} else {
							iv_monitor_voice
									.setImageResource(R.drawable.monitor_voice);
						}
					}

					@Override
					public void screenshotCallback() {
						refreshScreenshotImageList();
					}

					@Override
					public void talkCallback(boolean open) {
						// Hands the talk icon back to the activity, which decides how it looks for
						// the given state.
						MonitorLeftFragment.this.monitorActivity
								.talkCallback(iv_monitor_talk, open);
					}
				});

		// Read once at construction and used as the file-name prefix when listing screenshots.
		callId = monitorActivity.getCallId();
		if (baseImageFilePath == null) {
			baseImageFilePath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator + "screenshot";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_monitor_control_left,
				container, false);
		rl_screenshot = (RelativeLayout) view.findViewById(R.id.rl_screenshot);
		ll_screenshot_empty = (LinearLayout) view
				.findViewById(R.id.ll_screenshot_empty);
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.recyclerViewGallery);
		iv_monitor_voice = (ImageView) view.findViewById(R.id.iv_monitor_voice);
		iv_monitor_voice.setOnClickListener(monitorActivity);
		iv_monitor_talk = (ImageView) view.findViewById(R.id.iv_monitor_talk);
		iv_monitor_talk.setOnClickListener(monitorActivity);
		iv_monitor_screenshot = (ImageView) view
				.findViewById(R.id.iv_monitor_screenshot);
		iv_monitor_screenshot.setOnClickListener(monitorActivity);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter receives the activity's own list object, so later refreshes change that list
		// in place rather than replacing it.
		mRecyclerView.setHasFixedSize(false);
		mLayoutManager = new LinearLayoutManager(this.getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new RecyclerViewGalleyAdapter(monitorActivity,
				monitorActivity.getGalleryPaths(), rl_screenshot);
		mRecyclerView.setAdapter(mAdapter);
		// Fills the strip and the empty placeholder as soon as the view exists.
		refreshScreenshotImageList();
	}

	/**
	 * 从缓存区读取图片地址集合
	 */
	public static List<String> getGalleryImagePaths(final String callId) {
		// The method is static and may run before any instance exists, so the path is initialized
		// here as well.
		if (baseImageFilePath == null) {
			baseImageFilePath = Environment.getExternalStorageDirectory()
					.getPath()
					+ File.separator + "screenshot";
		}
		List<String> paths = new ArrayList<>();
		File fileRoot = new File(baseImageFilePath);
		if (!fileRoot.exists()) {
			fileRoot.mkdirs();
		}
		File[] fileArray = fileRoot.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Requires the id followed by an underscore: for call id "42", "42_a.jpg" matches
				// but "421_a.jpg" does not.
				return pathname.getName().startsWith(
						String.format("%s_", callId));
			}
		});
		// listFiles returns null when the path is not a readable directory, giving an empty list.
		if (fileArray != null) {
			for (final File file : fileArray) {
				paths.add(file.getAbsolutePath());
			}
		}
		// Descending string order, not numeric: "42_2.jpg" comes before "42_10.jpg" because '2' is
		// greater than '1'.
		Collections.sort(paths, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return rhs.compareTo(lhs);
			}
		});
		return paths;
	}

	/**
	 * 刷新视频截图集合
	 */
	public void refreshScreenshotImageList() {
		// Clearing and refilling in place keeps the adapter's reference to the same list valid.
		monitorActivity.getGalleryPaths().clear();
		monitorActivity.getGalleryPaths()
				.addAll(getGalleryImagePaths(this.callId));
		if (monitorActivity.getGalleryPaths().size() > 0) {
			ll_screenshot_empty.setVisibility(View.GONE);
		} else {
			ll_screenshot_empty.setVisibility(View.VISIBLE);
		}
		// Rebinds the whole strip, since the list may have changed completely.
		mAdapter.notifyDataSetChanged();
	}

}
