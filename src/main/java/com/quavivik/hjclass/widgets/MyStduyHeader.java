package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import o.AccountManager2;
import o.AppPreferences;
import o.DateUtils;
import o.ImageLoader;

/**
 * The old study tab's header: the user row (avatar, name, member badge, check-in button) and the
 * entries to the study report, the live calendar, search and messages with the unread count. The
 * page tells it what to do on a tap (header click listener, check-in manager).
 */
public class MyStduyHeader extends LinearLayout implements View.OnClickListener {

    /** Checks in, or shows the check-in already done, for the header's check-in button. */
    public interface CheckInManager {
        void checkIn(boolean isShowCheckInCruve);

        void showCheckIn(boolean isShowCheckInCruve);
    }

    private final View userRow;
    private final TextView userName;
    private final TextView vipBadge;
    private final TextView checkInButton;
    private final TextView messageCount;
    private final View calendarDot;
    private final View[] entries;
    private View.OnClickListener headerClickListener;
    private CheckInManager checkInManager;
    /** Set once this header has asked for a check-in; later taps show the result instead. */
    private boolean checkInAsked;

    public MyStduyHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_my_study_header, this, true);
        userRow = findViewById(R.id.my_study_header_user_row);
        userName = (TextView) findViewById(R.id.bigStudyHeaderUserName);
        vipBadge = (TextView) findViewById(R.id.my_study_header_vip);
        checkInButton = (TextView) findViewById(R.id.my_study_header_check_in);
        messageCount = (TextView) findViewById(R.id.my_study_header_message_count);
        calendarDot = findViewById(R.id.my_study_header_calendar_dot);
        entries = new View[]{findViewById(R.id.bigStudyHeaderUserReport), findViewById(R.id.bigStudyHeaderMessage),
                findViewById(R.id.bigStudyHeaderClassCalendar), findViewById(R.id.bigStudyHeaderSearch),
                findViewById(R.id.bigStudyHeaderUserIcon), userName};
        for (View entry : entries) {
            entry.setOnClickListener(this);
        }
        checkInButton.setOnClickListener(this);
        userName.setText(AccountManager2.getUserName());
        calendarDot.setVisibility(DateUtils.getToday().equals(prefs().getString(calendarSeenKey(), "")) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == checkInButton) {
            if (checkInManager == null) {
                return;
            }
            if (checkInAsked) {
                checkInManager.showCheckIn(true);
            } else {
                checkInAsked = true;
                checkInManager.checkIn(true);
            }
        } else if (headerClickListener != null) {
            headerClickListener.onClick(v);
        }
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        headerClickListener = listener;
    }

    public void setCheckInManager(CheckInManager manager) {
        checkInManager = manager;
    }

    /** The unread count on the message entry; hidden at 0. */
    public void setMessageCount(int count) {
        messageCount.setText(String.valueOf(count));
        messageCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setVipStatus(boolean isMember) {
        vipBadge.setVisibility(isMember ? VISIBLE : GONE);
    }

    /** A structure load tells the user type: the user row is refreshed with the signed-in name. */
    public void setUserType(String userType) {
        userName.setText(AccountManager2.getUserName());
    }

    /** The user row fades out as the list scrolls up by its height. */
    public void onHeaderScroll(int scrollY) {
        int height = userRow.getHeight();
        userRow.setAlpha(height <= 0 ? 1f : Math.max(0f, 1f - (float) scrollY / height));
    }

    /** The calendar's dot is hidden for the rest of the day once the calendar is opened. */
    public void onCalendarClick() {
        prefs().putString(calendarSeenKey(), DateUtils.getToday());
        calendarDot.setVisibility(GONE);
    }

    /** The configured check-in button picture: its icon, else its animated picture (shown still), else its background. */
    public void setCheckInImages(String icon, String background, String gif) {
        String picture = !TextUtils.isEmpty(icon) ? icon : !TextUtils.isEmpty(gif) ? gif : background;
        if (TextUtils.isEmpty(picture)) {
            return;
        }
        ImageLoader.with(getContext()).load(picture, (ImageView) findViewById(R.id.my_study_header_check_in_icon));
    }

    private AppPreferences prefs() {
        return AppPreferences.getInstance(getContext());
    }

    private static String calendarSeenKey() {
        return "study_header_calendar_seen_" + AccountManager2.getUserId();
    }
}
