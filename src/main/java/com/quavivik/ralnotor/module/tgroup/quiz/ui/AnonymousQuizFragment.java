/*
 * Shows a login prompt inside a quiz card for a user who has not logged in, with one landscape and
 * one portrait layout from a single inflation. Only one of the two layouts is visible at a time,
 * picked by the current screen orientation and re-picked on each configuration change. Both
 * layouts carry a login button that goes through callLoginActivity, which hands the click to a
 * host-supplied OnLiveRoomCallbackListener and logs an analytics event. onDestroy drops the layout
 * references and the listener.
 */
package com.quavivik.ralnotor.module.tgroup.quiz.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.live.R;

import o.BiReporter;
import o.Logger3;
import common.OnLiveRoomCallbackListener;

public class AnonymousQuizFragment extends Fragment
{
    /**
     * Both layouts stay in the view tree; orientation changes only flip their visibility, so
     * nothing is re-inflated.
     */
    private LinearLayout anonymous_quiz_land = null;
    private LinearLayout anonymous_quiz_portrait = null;

    private OnLiveRoomCallbackListener onLiveRoomCallbackListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getArguments();

        View contentView = inflater.inflate(R.layout.live_anonymous_quiz, container, false);
        init(contentView);
        return contentView;
    }

    private void init(View root)
    {
        anonymous_quiz_land = (LinearLayout)root.findViewById(R.id.anonymous_quiz_land);
        anonymous_quiz_portrait = (LinearLayout)root.findViewById(R.id.anonymous_quiz_portrait);

        // Must run after both layout fields are assigned, since it dereferences each of them.
        setLandOrPortraitView();

        // Each layout has its own button with the same id, so the lookup is scoped to the
        // container to get the right one.
        Button btn_login_quiz_land = (Button)anonymous_quiz_land.findViewById(R.id.btn_login_quiz);
        btn_login_quiz_land.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callLoginActivity();

            }
        });

        Button btn_login_quiz_portrait = (Button)anonymous_quiz_portrait.findViewById(R.id.btn_login_quiz);
        btn_login_quiz_portrait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callLoginActivity();

            }
        });
    }

    /**
     * Does nothing when no listener is set, and in that case no analytics event is reported
     * either.
     */
    private void callLoginActivity()
    {
        // callback
        if (null != getOnLiveRoomCallbackListener())
        {
            getOnLiveRoomCallbackListener().onLoginClick();
            BiReporter.report(getActivity(), "roomquizcard_loginclick", null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Shows the layout that matches the new orientation and hides the other one.
        setLandOrPortraitView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        anonymous_quiz_land = null;
        anonymous_quiz_portrait = null;

        // Clearing the listener releases the reference to the host callback after destruction.
        setOnLiveRoomCallbackListener(null);
    }

    private void setLandOrPortraitView()
    {
        if (isLand())
        {
            anonymous_quiz_land.setVisibility(View.VISIBLE);
            anonymous_quiz_portrait.setVisibility(View.GONE);
        }
        else
        {
            anonymous_quiz_land.setVisibility(View.GONE);
            anonymous_quiz_portrait.setVisibility(View.VISIBLE);
        }
    }
    private boolean isLand()
    {
        boolean land = false;
        // Any orientation other than landscape, including undefined, is treated as portrait.
        int orientation = getResources().getConfiguration().orientation;
        land = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        return land;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Logger3.print("---------------------", requestCode + "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    public OnLiveRoomCallbackListener getOnLiveRoomCallbackListener()
    {
        return onLiveRoomCallbackListener;
    }

    public void setOnLiveRoomCallbackListener(OnLiveRoomCallbackListener onLiveRoomCallbackListener)
    {
        this.onLiveRoomCallbackListener = onLiveRoomCallbackListener;
    }

}
