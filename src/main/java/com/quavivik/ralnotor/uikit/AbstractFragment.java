package com.quavivik.ralnotor.uikit;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/** Base fragment of the ralnotor screens. */
public abstract class AbstractFragment extends Fragment
{
    /** The application context, taken from the host activity; null once detached. */
    public Context getApplicationContext()
    {
        Activity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    /** True when the fragment has no host activity or the host is finishing. */
    public boolean isActivityFinished()
    {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded();
    }
}
