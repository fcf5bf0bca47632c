/*
 * Keeps two lists in step, the type names and one new SpokenLessonListFragment per type, and
 * rebuilds both on every updateData, so all pages get the same class, level and delay arguments.
 * getItemPosition reports POSITION_NONE for fragments no longer in the list, which makes the pager
 * drop the old pages after notifyDataSetChanged.
 */
package com.quavivik.hjclass.spoken.lesson;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quavivik.hjclass.model.SpokenLessonTabResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The spoken lesson list's pages, one SpokenLessonListFragment per lesson type: basic lessons,
 * interest lessons and, when the server shows it, the level-up test.
 */
public class SpokenLessonFragmentAdapter extends FragmentStatePagerAdapter {

    private final String classId;
    /**
     * types.get(i) is the type of fragments.get(i), because both lists are cleared together and
     * filled in the same loop.
     */
    private final List<String> types = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    public SpokenLessonFragmentAdapter(FragmentManager fm, String classId) {
        super(fm);
        this.classId = classId;
    }

    /** The lesson types a level's tabs show; null without tabs. */
    public static List<String> parseData(SpokenLessonTabResponseModel.SpokenLessonTab tab) {
        if (tab == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // basic and interest are always present; test is added only when the tab's test flag is
        // set, giving two or three types.
        list.add("basic");
        list.add("interest");
        if (tab.test) {
            list.add("test");
        }
        return list;
    }

    public void updateData(SpokenLessonTabResponseModel.SpokenLessonTab tab, int maxLevel, int selectedLevel, boolean isDelayClass) {
        updateData(parseData(tab), maxLevel, selectedLevel, isDelayClass);
    }

    public void updateData(List<String> lessonTypes, int maxLevel, int selectedLevel, boolean isDelayClass) {
        types.clear();
        fragments.clear();
        // A null type list leaves both lists empty, so the pager shows no pages.
        if (lessonTypes != null) {
            for (String type : lessonTypes) {
                types.add(type);
                fragments.add(SpokenLessonListFragment.newInstance(classId, type, maxLevel, selectedLevel, isDelayClass));
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getLessonTypes() {
        return types;
    }

    public String getFragmentType(int position) {
        // Returns null for any position outside the list instead of throwing.
        return position >= 0 && position < types.size() ? types.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any type other than basic and interest gets the third title.
        switch (types.get(position)) {
            case "basic":
                return "基础会话";
            case "interest":
                return "趣味会话";
            default:
                return "口语考试";
        }
    }
}
