/*
 * Builds one URL per list name when constructed and serves each one as a QuestionAnswerFragment
 * page, titled by the string resource at the same index.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.question.QuestionAnswerFragment;

import o.UrlConstants;

/**
 * The four pages of a class's Q&A, each a web page of the class's questions: all, the user's
 * questions, the user's answers, and the featured ones.
 */
public class QuestionAnswerAdapter extends FragmentPagerAdapter {
    /**
     * LISTS and TITLES are parallel arrays: index i of each describes the same tab.
     */
    private static final String[] LISTS = {"all", "myquestions", "myanswers", "featured"};
    private static final int[] TITLES = {R.string.question_answer_tab_all, R.string.question_answer_tab_mine,
            R.string.question_answer_tab_answers, R.string.question_answer_tab_featured};

    private final Context context;
    private final String[] urls = new String[LISTS.length];

    public QuestionAnswerAdapter(FragmentManager fm, Context context, String classId) {
        super(fm);
        this.context = context;
        for (int i = 0; i < LISTS.length; i++) {
            // For example, classId "42" with the second list gives DETAILS_PATH +
            // "myquestions?classId=42".
            urls[i] = UrlConstants.DETAILS_PATH + LISTS[i] + "?classId=" + classId;
        }
    }

    public String[] getQuestionAnswerBaseUrls() {
        // Returns the adapter's own array, so a caller that writes into it changes the URLs of
        // pages created later.
        return urls;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return QuestionAnswerFragment.newInstance(false, urls[position], position);
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
