/*
 * Shows a web page, given by URL, in an embedded X5 web fragment under a title bar, with an
 * optional button that opens an account deactivation screen. Callers use startActivity to pack the
 * URL, title and hide flag into intent extras, and onCreate reads them back. When the URL is empty
 * the screen finishes at once. Otherwise initView places the fragment and sets the title and the
 * logout button's visibility. Logout starts the deactivation screen with request code 9099, and
 * only an OK result for that code logs the account out.
 */
package com.quavivik.hjclass.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.account.AccountManager;
import com.quavivik.account.app.UserDeactivateActivity;
import com.quavivik.browser.fragment.X5JSWebViewFragment;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;

import butterknife.Bind;
import butterknife.OnClick;

/********************************************************
 * @Job   隐私协议
 ********************************************************/
public class PrivateProtocloActivity extends BaseActivity {
  public static final String KEY_PRIVATE_PROTOCOL_URL = "KEY_PRIVATE_PROTOCOL_URL";
  public static final String KEY_PRIVATE_PROTOCOL_TITLE = "KEY_PRIVATE_PROTOCOL_TITLE";
  public static final String KEY_HIDE_LOGOUT_BUTTON = "KEY_HIDE_LOGOUT_BUTTON";
  private String url;
  private String title;
  private boolean hideLogoutButton = false;
  /**
   * The three extras are read back in onCreate under the same keys, so the keys must stay paired.
   */
  public static void startActivity(Activity mActivity, String url, String title, boolean hideLogoutButton) {
    Intent mIntent = new Intent(mActivity, PrivateProtocloActivity.class);
    mIntent.putExtra(KEY_PRIVATE_PROTOCOL_URL, url);
    mIntent.putExtra(KEY_PRIVATE_PROTOCOL_TITLE, title);
    mIntent.putExtra(KEY_HIDE_LOGOUT_BUTTON, hideLogoutButton);
    mActivity.startActivity(mIntent);
  }

  @Bind(R.id.ib_back_protocol) ImageButton mIbBackProtocol;
  @Bind(R.id.tv_title_protocol) TextView mTvTitleProtocol;
  @Bind(R.id.tv_title_protocol_logout) TextView mTvTitleProtocolLogout;
  @Bind(R.id.rl_public_protocol_web_container) RelativeLayout mRlPublicProtocolWebContainer;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_protocol);
    ButterKnife.bind(this);
    url = getIntent().getStringExtra(KEY_PRIVATE_PROTOCOL_URL);
    title = getIntent().getStringExtra(KEY_PRIVATE_PROTOCOL_TITLE);
    // With a default of false, the logout button is shown whenever the extra is absent.
    hideLogoutButton = getIntent().getBooleanExtra(KEY_HIDE_LOGOUT_BUTTON, false);
    // A null or empty URL finishes the screen before initView, so no fragment is added and the
    // title is never set.
    if (TextUtils.isEmpty(url)) {
      finish();
      return;
    }
    initView();
  }

  private void initView() {
    X5JSWebViewFragment mX5JSWebViewFragment = X5JSWebViewFragment.newInstanse(url, null);
    // commitAllowingStateLoss commits even if the activity's state was already saved, where a
    // plain commit would throw.
    getSupportFragmentManager().beginTransaction().replace(R.id.rl_public_protocol_web_container, mX5JSWebViewFragment).commitAllowingStateLoss();
    mTvTitleProtocol.setText(title);
    // GONE also removes the button's space from the title bar layout.
    mTvTitleProtocolLogout.setVisibility(hideLogoutButton ? View.GONE : View.VISIBLE);
  }

  @OnClick({R.id.ib_back_protocol, R.id.tv_title_protocol_logout}) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ib_back_protocol:
        finish();
        break;
      case R.id.tv_title_protocol_logout:
        // The request code 9099 must match the check in onActivityResult, or the logout never
        // runs.
        UserDeactivateActivity.startActivity(this, 9099);
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other request code, or a cancelled result, leaves the account logged in.
    if (requestCode == 9099 && resultCode == Activity.RESULT_OK) {
      AccountManager.instance().logout(this);
    }
  }
}
