package com.landalia.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the camera part's fragments.
 */
public class BaseFragment extends Fragment {
}
