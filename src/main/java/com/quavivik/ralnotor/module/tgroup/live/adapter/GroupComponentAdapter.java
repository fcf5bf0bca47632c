/*
 * Supplies the pages of the group live screen from component fragments that ServiceLocator
 * provides. The constructor adds only the live component's page. checkPower later rebuilds the
 * list, in the order live, space, info, from the space and info rights that the group proxy
 * reports. Key, touch, reload, refresh, title and orientation calls are routed to whichever entry
 * holds the matching component type. The tab field caches the last rights as a bitmask, so an
 * unchanged check leaves the list alone. getItemPosition maps existing fragments to their new
 * positions after a rebuild.
 */
package com.quavivik.ralnotor.module.tgroup.live.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupLiveFragment;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu.Mode;
import com.quavivik.ralnotor.widget.PagerSlidingTabStripSenior;

import java.util.ArrayList;
import java.util.List;

import common.LiveFragmentListener;
import core.LiveComponent;
import core.InfoComponent;
import core.SpaceComponent;
import core.ProxyFactory;
import o.ServiceLocator;

public class GroupComponentAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStripSenior.IconTabProvider,
        GroupComponentMenu.TabModeCallback
{
    /**
     * List order is the page order; getItem, getCount and the position-based callbacks all index
     * into it.
     */
    private List<ComponentEntry> mComponents = new ArrayList<>();

    /**
     * Bitmask from getTab: 2 for space, 1 for info. It starts at 0, so a first checkPower with
     * neither right returns false and leaves the list unchanged.
     */
    private int tab = 0;

    public GroupComponentAdapter(FragmentManager fm, LiveFragmentListener liveListener)
    {
        super(fm);
        // If no live service is registered, the adapter starts empty and getCount is 0.
        LiveComponent liveComponent = ServiceLocator.getInstance()
                .getService(LiveComponent.class);

        if (liveComponent != null)
        {
            Fragment fragment = liveComponent.createFragment();

            // The listener is attached to this fragment, which is the one stored in the entry.
            liveComponent.setListener(fragment, liveListener);

            mComponents.add(new ComponentEntry(fragment, liveComponent, Mode.DARK,
                    R.drawable.live_tab_group_live));
        }

        tab = getTab(false, false);
    }

    /**
     * Passes the same extras bundle to every live, space and info entry; entries of any other
     * target type are skipped.
     */
    public void reload(Intent intent)
    {
        for (ComponentEntry entry : mComponents)
        {
            if (entry.target instanceof LiveComponent)
            {
                LiveComponent liveComponent = (LiveComponent) entry.target;
                liveComponent.reload(entry.fragment, intent.getExtras());
            }
            else if (entry.target instanceof SpaceComponent)
            {
                SpaceComponent spaceComponent = (SpaceComponent) entry.target;
                spaceComponent.reload(entry.fragment, intent.getExtras());
            }
            else if (entry.target instanceof InfoComponent)
            {
                InfoComponent infoComponent = (InfoComponent) entry.target;
                infoComponent.reload(entry.fragment, intent.getExtras());
            }
        }
    }

    /**
     * Only the first live entry is consulted. The result is false when there is none.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;

        for (ComponentEntry entry : mComponents)
        {
            if (entry.target instanceof LiveComponent)
            {
                LiveComponent liveComponent = (LiveComponent) entry.target;
                ret = liveComponent.onKeyDown(entry.fragment, keyCode, event);
                break;
            }
        }

        return ret;
    }

    /**
     * Forwarded the same way as onKeyDown: only the first live entry receives the event, and the
     * result is false without one.
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean ret = false;

        for (ComponentEntry entry : mComponents)
        {
            if (entry.target instanceof LiveComponent)
            {
                LiveComponent liveComponent = (LiveComponent) entry.target;
                ret = liveComponent.dispatchTouchEvent(entry.fragment, event);
                break;
            }
        }

        return ret;
    }

    /**
     * The pager calls this for each fragment it holds. It looks up each component type's current
     * index, matches the fragment by class name, and returns that index only when the fragment is
     * the same instance. For example, after checkPower drops space, the list becomes [live, info],
     * so the info fragment moves from 2 to 1. Unmatched classes fall to the superclass, which
     * returns POSITION_UNCHANGED.
     */
    @Override
    public int getItemPosition(Object object)
    {
        if (object == null)
        {
            return POSITION_NONE;
        }
        else
        {
            ComponentEntry liveComponentEntry = null;

            ComponentEntry spaceComponentEntry = null;

            ComponentEntry infoComponentEntry = null;

            // Slot 0 is live, slot 1 is space and slot 2 is info. A slot is meaningful only when
            // the matching entry variable is non-null, and a later entry of the same type
            // overwrites an earlier one.
            int[] indexs = new int[3];

            int index = 0;
            for (ComponentEntry entry : mComponents)
            {
                if (entry.target instanceof LiveComponent)
                {
                    liveComponentEntry = entry;
                    indexs[0] = index;
                }
                else if (entry.target instanceof SpaceComponent)
                {
                    spaceComponentEntry = entry;
                    indexs[1] = index;
                }
                else if (entry.target instanceof InfoComponent)
                {
                    infoComponentEntry = entry;
                    indexs[2] = index;
                }

                index++;
            }

            String name = object.getClass().getName();

            if (liveComponentEntry != null
                    && TextUtils.equals(name, liveComponentEntry.fragment.getClass().getName()))
            {
                return object == liveComponentEntry.fragment ? indexs[0] : POSITION_NONE;
            }
            else if (spaceComponentEntry != null
                    && TextUtils.equals(name, spaceComponentEntry.fragment.getClass().getName()))
            {
                return object == spaceComponentEntry.fragment ? indexs[1] : POSITION_NONE;
            }
            else if (infoComponentEntry != null
                    && TextUtils.equals(name, infoComponentEntry.fragment.getClass().getName()))
            {
                return object == infoComponentEntry.fragment ? indexs[2] : POSITION_NONE;
            }
            else
            {
                return super.getItemPosition(object);
            }
        }
    }

    /**
     * Returns the stored fragment rather than creating one, so a page keeps the same instance
     * across rebuilds.
     */
    @Override
	public Fragment getItem(int position) 
	{
        return mComponents.get(position).fragment;
	}

	@Override
	public int getCount() 
	{
        return mComponents.size();
	}

	@Override
	public int getPageIconResId(int position) 
	{
        return mComponents.get(position).iconResId;
	}

    /**
     * Out-of-range positions are ignored. The change is stored on the entry, so it follows the
     * component if its position shifts.
     */
    @Override
    public void changeMode(int position, Mode mode)
    {
        if (position >= 0 && position < mComponents.size())
        {
            ComponentEntry entry = mComponents.get(position);
            entry.mode = mode;
        }
    }

    /**
     * Only space entries react to a double tap, which refreshes with false; onRepeatSelected below
     * refreshes with true.
     */
    @Override
    public void onDoubleTapTitle(int position)
    {
        if (position >= 0 && position < mComponents.size())
        {
            ComponentEntry entry = mComponents.get(position);
            if (entry.target instanceof SpaceComponent)
            {
                SpaceComponent spaceComponent = (SpaceComponent) entry.target;
                spaceComponent.refresh(entry.fragment, false);
            }
        }
    }

    @Override
    public void onRepeatSelected(int position)
    {
        if (position >= 0 && position < mComponents.size())
        {
            ComponentEntry entry = mComponents.get(position);
            if (entry.target instanceof SpaceComponent)
            {
                SpaceComponent spaceComponent = (SpaceComponent) entry.target;
                spaceComponent.refresh(entry.fragment, true);
            }
        }
    }

    /**
     * Falls back to WHITE for positions outside the list.
     */
    @Override
    public Mode getMode(int position)
    {
        if (position >= 0 && position < mComponents.size())
        {
            return mComponents.get(position).mode;
        }
        else
        {
            return Mode.WHITE;
        }
    }

    /**
     * Returns null when the space tab is absent.
     */
    @Override
    public Fragment getSpaceFragment()
    {
        Fragment fragment = null;
        for (ComponentEntry entry : mComponents)
        {
            if (entry.target instanceof SpaceComponent)
            {
                fragment = entry.fragment;
                break;
            }
        }

        return fragment;
    }

    /**
     * Info entries, and positions outside the list, give a null title.
     */
    @Override
    public String getTitle(int position)
    {
        if (position >= 0 && position < mComponents.size())
        {
            String title = null;
            ComponentEntry entry = mComponents.get(position);
            if (entry.target instanceof LiveComponent)
            {
                title = ((LiveComponent) entry.target).getTitle(entry.fragment);
            }
            else if (entry.target instanceof SpaceComponent)
            {
                title = ((SpaceComponent) entry.target).getTitle(entry.fragment);
            }

            return title;
        }
        else
        {
            return null;
        }
    }

    /**
     * Requires a non-empty list, because get(0) throws otherwise. It acts only when the first
     * entry is live, which holds whenever the constructor found the live service.
     */
    public void enableOrientation(boolean enable)
    {
        ComponentEntry entry = mComponents.get(0);
        if (entry.target instanceof LiveComponent)
        {
            LiveComponent liveComponent = (LiveComponent) entry.target;
            liveComponent.enableOrientation(entry.fragment, enable);
        }
    }

    /**
     * 针对返回的权限信息变更tab
     *
     * @return true：tab有变；否则没变
     */
    public boolean checkPower(int power) {
        boolean hasSpacePower = ProxyFactory.getInstance().getGroupProxy().hasSpacePower(power);
        boolean hasInfoPower = ProxyFactory.getInstance().getGroupProxy().hasInfoPower(power);

        int tab = getTab(hasSpacePower, hasInfoPower);
        if (tab == this.tab) {
            return false;
        }
        // The field is updated before the rebuild. If a service lookup then fails, the next call
        // with the same rights returns false without retrying.
        this.tab = tab;

        ComponentEntry liveEntry = null;

        ComponentEntry spaceEntry = null;

        ComponentEntry infoEntry = null;

        for (ComponentEntry entry : mComponents) {
            if (entry.target instanceof LiveComponent) {
                liveEntry = entry;
            } else if (entry.target instanceof SpaceComponent) {
                spaceEntry = entry;
            } else if (entry.target instanceof InfoComponent) {
                infoEntry = entry;
            }
        }
        mComponents.clear();
        if (liveEntry != null) {
            mComponents.add(liveEntry);
        }


        // The space fragment is created only the first time the right appears; a missing service
        // simply leaves the tab out.
        if (hasSpacePower) {
            if (spaceEntry == null) {

                SpaceComponent spaceComponent = ServiceLocator.getInstance()
                        .getService(SpaceComponent.class);
                if (spaceComponent != null) {

                    Fragment fragment = spaceComponent.createFragment();

                    spaceEntry = new ComponentEntry(fragment, spaceComponent, Mode.WHITE,
                            R.drawable.live_tab_group_space);
                }
            }
            if (spaceEntry != null) {
                mComponents.add(spaceEntry);
            }
        }


        if (hasInfoPower) {
            if (infoEntry == null) {

                InfoComponent infoComponent = ServiceLocator.getInstance()
                        .getService(InfoComponent.class);
                if (infoComponent != null) {

                    Fragment fragment = infoComponent.createFragment();

                    infoEntry = new ComponentEntry(fragment, infoComponent, Mode.WHITE,
                            R.drawable.live_tab_group_info);
                }
            }
            if (infoEntry != null) {
                mComponents.add(infoEntry);
            }
        }

        return true;
    }

    /**
     * Requires both the space right and a space entry already in the list, so the right alone,
     * without a checkPower rebuild, gives false.
     */
    public boolean hasGroupSpace(int power) {
        boolean hasSpacePower = ProxyFactory.getInstance().getGroupProxy().hasSpacePower(power);
        if (!hasSpacePower) {
            return false;
        }

        for (ComponentEntry entry : mComponents) {

            if (entry.target instanceof SpaceComponent) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: both rights give 2 | 1 = 3, space alone gives 2, and neither gives 0.
     */
    private int getTab(boolean hasSpacePower, boolean hasInfoPower) {
        int ret = 0;

        if (hasSpacePower) {
            ret |= 2;
        }
        if (hasInfoPower) {
            ret |= 1;
        }

        return ret;
    }

    /**
     * Each live fragment is cast to GroupLiveFragment, so the live component must create fragments
     * of that class. The listener is then cleared by calling setListener with null on a newly
     * created fragment, and the list is emptied.
     */
    public void destroy()
    {
        for (ComponentEntry entry : mComponents)
        {
            if (entry.target instanceof LiveComponent && entry.fragment != null)
            {
                ((GroupLiveFragment) entry.fragment).destroy();
            }
        }

        LiveComponent liveComponent = ServiceLocator.getInstance()
                .getService(LiveComponent.class);
        if (liveComponent != null)
        {
            liveComponent.setListener(liveComponent.createFragment(), null);
        }

        mComponents.clear();
    }

    /**
     * Raw generic holder; code outside tells the component kind apart with instanceof on target,
     * not through the type parameter.
     */
    static class ComponentEntry<T>
    {
        Fragment fragment;

        T target;

        Mode mode;

        int iconResId;

        public ComponentEntry(Fragment fragment, T target, Mode mode, int iconResId)
        {
            super();
            this.fragment = fragment;
            this.target = target;
            this.mode = mode;
            this.iconResId = iconResId;
        }
    }
}
