/*
 * Shows a grid of images through an ImageBrowserAdapter created with the host activity as context;
 * the file array is only ever set to an empty array here and is not given to the adapter.
 */
package com.landalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelmevia.SmartHome.R;
import com.landalia.adapter.ImageBrowserAdapter;

import java.io.File;

public class UtilsFrag extends BaseFragment implements View.OnClickListener {
	private Context mContext = null;
	GridView list;
	ImageBrowserAdapter adapter;
	File[] files;
	int screenWidth, screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_utils, container, false);
		// Taken when the view is created, so the adapter built in initComponent gets the attached
		// activity.
		mContext = getActivity();
		mContext = mContext;
		// Keeps files non-null on first creation and leaves an existing array untouched.
		if (files == null) {
			files = new File[0];
		}
		initComponent(view);
		return view;
	}

	public void initComponent(View view) {
		list = (GridView) view.findViewById(R.id.list_grid);

		new DisplayMetrics();
		adapter = new ImageBrowserAdapter(mContext);
		list.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
	}
}
