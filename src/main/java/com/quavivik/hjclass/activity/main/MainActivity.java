package com.quavivik.hjclass.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.framework.automaticupdate.UpgradeActivity;
import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.GuideActivity;
import com.quavivik.hjclass.activity.discount.DiscountFragment;
import com.quavivik.hjclass.activity.ordercenter.OrderListActivtiy;
import com.quavivik.hjclass.activity.ordercenter.OrderListFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.GetUserInfo;
import com.quavivik.hjclass.newclassselectcenter.ClassSelectCenterHomePageFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.ApiUrls;
import common.EnvironmentProvider;
import common.LabelResetEvent;
import common.LabelSelectEvent;
import common.UpgradeUtils;
import common.VersionApi;
import o.AccountManager2;
import o.AppPreferences;
import o.JsonUtils;
import o.SelectClassCenterEvent;
import o.ShowStudentCardEvent;

/**
 * The home screen. It hosts the main pages, switched by the numbers of LeftMenuFragment's
 * constants (1 not-logged-in class page, 2 study index, 3 my classes, 4 class-select centre,
 * 5 pay page, 6 discounts, 7 order centre), with a bottom tab bar for the study, class-select
 * and my-class pages. Started by the launcher, it opens the first-run guide over itself for a
 * user who is not signed in.
 */
public class MainActivity extends BaseSherlockFragmentActivity implements View.OnClickListener {

    /** The extra that names the page to switch to. */
    public static final String ACTION_SWITCHING = "action_switching";

    private static final int TAB_STUDY = 0;
    private static final int TAB_SELECT_CLASS = 1;
    private static final int TAB_MY_CLASS = 2;
    private static final int LOADER_USER_INFO = 1;
    /** The app's name at the version service. */
    private static final String APP_ALIAS = "hjclass";

    private int showPagePos = -1;
    private int currentAction;
    private View goonLearningView;
    private TextView[] tabs;
    /** The interest label chosen last, shown by the class-select centre when it opens. */
    private String chosenLabel;

    /** The account SDK's sign-in broadcast: the visitor page gives way to my classes. */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentAction == LeftMenuFragment.ACTION_NOT_LOGIN_MY_CLASS_PAGE) {
                switchContent(LeftMenuFragment.ACTION_MY_CLASS_PAGE);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ACTION_SWITCHING, action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        goonLearningView = findViewById(R.id.main_goon_learning);
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_study),
                (TextView) findViewById(R.id.main_tab_select_class),
                (TextView) findViewById(R.id.main_tab_my_class)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        switchContent(getIntent().getIntExtra(ACTION_SWITCHING, LeftMenuFragment.ACTION_INDEX));
        if (currentAction == 0) {
            // The page asked for is not in this build: the study page is the first page.
            switchContent(LeftMenuFragment.ACTION_INDEX);
        }
        EventBus.getDefault().register(this);
        registerReceiver(loginReceiver, new IntentFilter(AccountManager.ACTION_LOGIN_SUCCESS));
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && !AccountManager.getInstance().isLogin()) {
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowStudentCard(ShowStudentCardEvent event) {
        tryShowNextDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelSelect(LabelSelectEvent event) {
        chosenLabel = event.alias;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectClassCenter(SelectClassCenterEvent event) {
        chosenLabel = event.content;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelReset(LabelResetEvent event) {
        chosenLabel = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(ACTION_SWITCHING)) {
            switchContent(intent.getIntExtra(ACTION_SWITCHING, LeftMenuFragment.ACTION_INDEX));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_tab_study) {
            switchContent(LeftMenuFragment.ACTION_INDEX);
        } else if (id == R.id.main_tab_select_class) {
            switchContent(LeftMenuFragment.ACTION_SELECTED_CLASS_PAGE);
        } else if (id == R.id.main_tab_my_class) {
            switchContent(AccountManager.getInstance().isLogin()
                    ? LeftMenuFragment.ACTION_MY_CLASS_PAGE : LeftMenuFragment.ACTION_NOT_LOGIN_MY_CLASS_PAGE);
        }
    }

    /** Shows the page that the number names; the same page again is only scrolled to its top. */
    public void switchContent(int action) {
        String tag = "page_" + action;
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag);
        if (shown != null && action == currentAction) {
            if (shown instanceof BaseStudyFragment) {
                ((BaseStudyFragment) shown).scroll2Top();
            } else if (shown instanceof BaseSherlockFragment) {
                ((BaseSherlockFragment) shown).onSwitchContent();
            }
            return;
        }
        Fragment page = createPage(action);
        if (page == null) {
            return;
        }
        currentAction = action;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, page, tag)
                .commitAllowingStateLoss();
        showPagePos = tabOf(action);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == showPagePos);
        }
    }

    /** The page for a LeftMenuFragment number, or null where that page is not in this build. */
    private Fragment createPage(int action) {
        switch (action) {
            case LeftMenuFragment.ACTION_INDEX:
                return new StudyFragment();
            case LeftMenuFragment.ACTION_NOT_LOGIN_MY_CLASS_PAGE:
                return new MyClassNoLoginFragment();
            case LeftMenuFragment.ACTION_MY_CLASS_PAGE:
                return new MyClassFragment();
            case LeftMenuFragment.ACTION_SELECTED_CLASS_PAGE:
                Fragment centre = new ClassSelectCenterHomePageFragment();
                Bundle label = new Bundle();
                label.putString(ClassSelectCenterHomePageFragment.KEY_LABEL, chosenLabel);
                centre.setArguments(label);
                return centre;
            case LeftMenuFragment.ACTION_DISCOUNT_PAGE:
                return new DiscountFragment();
            case LeftMenuFragment.ACTION_PAY_PAGE:
            case LeftMenuFragment.ACTION_ORDER_CENTER:
                // OrderListFragment reads its first page from its arguments: the order centre opens on
                // page 0, the pay page on the currency orders' tab (2), where such an order is paid.
                Fragment orders = new OrderListFragment();
                Bundle page = new Bundle();
                page.putInt(OrderListActivtiy.KEY_SHOW_PAGE, action == LeftMenuFragment.ACTION_PAY_PAGE ? 2 : 0);
                orders.setArguments(page);
                return orders;
            default:
                return null;
        }
    }

    private static int tabOf(int action) {
        switch (action) {
            case LeftMenuFragment.ACTION_INDEX:
                return TAB_STUDY;
            case LeftMenuFragment.ACTION_SELECTED_CLASS_PAGE:
                return TAB_SELECT_CLASS;
            case LeftMenuFragment.ACTION_NOT_LOGIN_MY_CLASS_PAGE:
            case LeftMenuFragment.ACTION_MY_CLASS_PAGE:
                return TAB_MY_CLASS;
            default:
                return -1;
        }
    }

    /** The tab position of the page shown: 0 study, 1 class select, 2 my classes, -1 another page. */
    public int getShowPagePos() {
        return showPagePos;
    }

    /**
     * The pages call this when their own start prompt is done, so that the next one may show: the
     * signed-in user's student card once, else the upgrade prompt when the version service has a
     * version the user has not chosen to skip.
     */
    public void tryShowNextDialog() {
        String cardKey = "student_card_shown_" + AccountManager2.getUserId();
        if (AccountManager.getInstance().isLogin() && !AppPreferences.getInstance(this).getBoolean(cardKey, false)) {
            AppPreferences.getInstance(this).putBoolean(cardKey, true);
            StudentIdActivity.startActivity(this, String.format(ApiUrls.STUDENT_CARD_URL, AccountManager2.getUserId()));
            return;
        }
        new AsyncTask<Void, Void, VersionInfo>() {
            @Override
            protected VersionInfo doInBackground(Void... params) {
                CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder().withAppAlias(APP_ALIAS)
                        .withVersionCode(String.valueOf(UpgradeUtils.getVersionCode(MainActivity.this)))
                        .withChannel(UpgradeUtils.getChannel())
                        .withSdkVersion(String.valueOf(UpgradeUtils.getSdkVersion()))
                        .withUserAgent(EnvironmentProvider.getInstance().getUserAgent()).build();
                return JsonUtils.fromJson(VersionApi.requestVersionInfo(MainActivity.this, param.toString()), VersionInfo.class);
            }

            @Override
            protected void onPostExecute(VersionInfo info) {
                if (info != null && info.data != null
                        && !info.data.ver.equals(new CheckVersionPreference(MainActivity.this).getIgnoredVersion())) {
                    startActivity(new Intent(MainActivity.this, UpgradeActivity.class)
                            .putExtra(UpgradeActivity.KEY_VERSION_INFO, info)
                            .putExtra(UpgradeActivity.KEY_APP_ALIAS, APP_ALIAS));
                }
            }
        }.execute();
    }

    /** Reloads the signed-in user's information (GetUserInfo) and tells the pages that show it. */
    public void requestUserInfo() {
        getSupportLoaderManager().restartLoader(LOADER_USER_INFO, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new GetUserInfo(MainActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                if (data != null) {
                    sendBroadcast(new Intent("BROAD_CAST_UPDATE_USERINFO"));
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /** Slides the "continue learning" bar in above the tabs. */
    public void startGoonLearningViewShowAnim() {
        if (goonLearningView.getVisibility() != View.VISIBLE) {
            goonLearningView.setVisibility(View.VISIBLE);
            goonLearningView.setTranslationY(goonLearningView.getHeight());
            goonLearningView.animate().translationY(0).setDuration(200).start();
        }
    }

    /** Slides the "continue learning" bar out. */
    public void startGoonLearningViewHideAnim() {
        if (goonLearningView.getVisibility() == View.VISIBLE) {
            goonLearningView.animate().translationY(goonLearningView.getHeight()).setDuration(200)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            goonLearningView.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }
}
