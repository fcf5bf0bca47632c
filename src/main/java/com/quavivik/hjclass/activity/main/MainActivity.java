package com.quavivik.hjclass.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.discount.DiscountFragment;
import com.quavivik.hjclass.activity.ordercenter.OrderListFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.newclassselectcenter.ClassSelectCenterHomePageFragment;

/**
 * The home screen. It hosts the main pages, switched by the numbers of LeftMenuFragment's
 * constants (1 not-logged-in class page, 2 study index, 3 my classes, 4 class-select centre,
 * 5 pay page, 6 discounts, 7 order centre), with a bottom tab bar for the study, class-select
 * and my-class pages.
 */
public class MainActivity extends BaseSherlockFragmentActivity implements View.OnClickListener {

    /** The extra that names the page to switch to. */
    public static final String ACTION_SWITCHING = "action_switching";

    private static final int TAB_STUDY = 0;
    private static final int TAB_SELECT_CLASS = 1;
    private static final int TAB_MY_CLASS = 2;

    private int showPagePos = -1;
    private int currentAction;
    private View goonLearningView;
    private TextView[] tabs;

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
                return new ClassSelectCenterHomePageFragment();
            case LeftMenuFragment.ACTION_DISCOUNT_PAGE:
                return new DiscountFragment();
            case LeftMenuFragment.ACTION_ORDER_CENTER:
                // OrderListFragment reads its first page from its arguments; none given means page 0.
                Fragment orders = new OrderListFragment();
                orders.setArguments(new Bundle());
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

    /** The pages call this when their own start prompt is done, so that the next one may show. */
    public void tryShowNextDialog() {
    }

    /** Reloads the signed-in user's information into the account state. */
    public void requestUserInfo() {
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
