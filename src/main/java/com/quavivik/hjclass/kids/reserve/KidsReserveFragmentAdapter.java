package com.quavivik.hjclass.kids.reserve;

import android.support.v4.app.FragmentManager;

import com.quavivik.hjclass.adapter.BaseViewPagerAdapter;
import com.quavivik.hjclass.framework.BaseFragment;

import java.util.List;

/** The reservation page's tabs (by date, by teacher) as pager pages. */
public class KidsReserveFragmentAdapter extends BaseViewPagerAdapter {

    public KidsReserveFragmentAdapter(FragmentManager manager, List<BaseFragment> fragments) {
        super(manager, fragments);
    }
}
