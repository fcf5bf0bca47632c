package com.quavivik.ocs.playv5.base;

import android.support.v4.app.Fragment;

/** The courseware player's fragments (support library). */
public class BaseFragment extends Fragment {
}
