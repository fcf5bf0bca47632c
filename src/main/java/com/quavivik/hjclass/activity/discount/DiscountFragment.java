/*
 * Shows a three-tab pager of discount sub-pages above a form where the user enters a discount
 * code, loads a verification image and submits both to charge the card. Typing in or tapping the
 * code field calls reloadVerifyCode, which runs a CardChargeTask with no arguments to get the
 * image. performChargeAction sends the code, the current tab's card type and the verification text
 * through another CardChargeTask, then refreshes the current sub-page. onResume can also store a
 * card passed in the activity's intent through DiscountCardDao and switch to that card's tab.
 * mNeedVerifyCode and the waiting bar's visibility together decide when a new image may be loaded.
 */
package com.quavivik.hjclass.activity.discount;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.classselect.SelectClassActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.viewpagerindicator.ClassTabPageIndicator;

import java.util.ArrayList;

import common.ActivityStatsTracker;
import common.CardChargeTask;
import common.DiscountCardDao;
import common.FillEditorCallback;
import common.LogUtils;
import common.NetworkHelper;
import common.ToastUtils;
import common.UserHelper;

@Deprecated
public class DiscountFragment extends BaseSherlockFragment {
	/**
	 * mViewPager 显示的标题
	 */
	public static int TITLE_IDS[] = { R.string.discount_str_card,
			R.string.discount_str_coupon, R.string.discount_str_code };
	public static String FRAG_TAG = "DiscountFragment";
	/**
	 * Card type for each tab, matched by index to TITLE_IDS; the value for the current tab is sent
	 * as a string with each charge request.
	 */
	int mCardType[] = { 0, 1, 2 };

	private DiscountFragmentPageAdapter mPageAdapter;

	private ClassTabPageIndicator mTitleIndicator;
	private ViewPager mViewPager;
	public EditText mDiscountEditor;
	private EditText mVerifyCodeEditor;

	/**
	 * 包含验证图片和等待条的布局
	 */
	private ViewGroup mVerifyGroup;
	private ImageView mVerifyImg;
	private ProgressBar mWaitingBar;

	private Button mChargeBt;
	private TextView title;

	private ArrayList<Fragment> mFragmentList = null;
	private int mCurrentTabIndex = 0;
	private FillEditorCallback mFillEditor = null;

	/**
	 * True until an image has loaded; reset to true after every charge attempt so the next tap or
	 * edit fetches a fresh image.
	 */
	private boolean mNeedVerifyCode = true;
	/**
	 * Set only by mFillEditor, so focus jumps to the verification field once after a sub-page
	 * fills in a code, not on every image load.
	 */
	private boolean mFocuseOnVerifyCode = false;

	private Toast mToast = null;
	/**
	 * Lets the first resume that has no intent skip the sub-page refresh; later such resumes
	 * refresh the current tab.
	 */
	private boolean mInitFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields, such as mCurrentTabIndex, across configuration
		// changes, while onCreateView rebuilds the views.
		setRetainInstance(true);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListeners();
	}
	@Override
	public void onSwitchContent() {
		// Resets the form each time this content is shown: both fields are cleared, the
		// verification group is hidden and every sub-page is refreshed.
		updateUI();
		if (mVerifyCodeEditor != null) {
			mVerifyCodeEditor.setText("");
		}
		clearCodeContent();
		LogUtils.log("");
		handleTouchMode(mCurrentTabIndex);
		if (getActivity() == null) {
			return;
		}
		boolean main = getActivity() instanceof MainActivity;
		if (mPageAdapter != null) {
			for (int i = 0; i < mPageAdapter.getCount(); i++) {
				Fragment f = mPageAdapter.getItem(i);
				if (f != null) {
					((DiscountSubFragment) f).refresh(true, false);
				}
			}
		}
	}

	public void clearCodeContent() {
		if (mDiscountEditor != null) {
			mDiscountEditor.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mDiscountEditor.setText("");
		try {
			Intent intent = getActivity().getIntent();
			if (intent != null) {
				LogUtils.log("intent:" + intent);
				// A card handed over by another screen arrives as three extras; the type must be 0
				// to 2 to be a valid tab index.
				int cardType = intent.getIntExtra("discount_show_type", 0);
				String cardCode = intent.getStringExtra("discount_show_card_code");
				String cardValue = intent.getStringExtra("discount_show_card_fee");
				FragmentActivity activity = getActivity();
				
				LogUtils.log("cardType:" + cardType);
				LogUtils.log("discountCode:" + cardCode);
				
				if (activity != null && cardCode != null) {
					if (cardType < 0 || cardType > 2) {
						return;
					}else{
						mCurrentTabIndex = cardType;
					}
					
					ContentValues values = new ContentValues();
					values.put("card_bind_user_id", UserHelper.getUserId(activity));
					values.put("card_type", cardType);
					if(cardValue != null)
						values.put("card_value", cardValue);
					values.put("card_code", cardCode.toUpperCase());
					DiscountCardDao dao = DiscountCardDao.getInstance(activity);
					// If the card code is already stored and the string the DAO returns for it
					// matches the logged-in user id, ignoring case, the row is updated; otherwise
					// a new row is inserted.
					String uid = dao.getCardValue(cardCode);
					if(dao.queryCard(cardCode)!=null 
							&& UserHelper.getUserId(activity).equalsIgnoreCase(uid) ){
						dao.updateCard(cardCode, values);
					}else{
						LogUtils.log("l:" + dao.insertCard(values));
					}
					// Clearing the intent keeps the same card from being stored again on the next
					// resume; later resumes take the branch that only refreshes the current tab.
					getActivity().setIntent(null);
					mViewPager.setCurrentItem(mCurrentTabIndex);
				}
			} else {
				if(!mInitFlag && mPageAdapter != null){
					Fragment f = mPageAdapter.getItem(mCurrentTabIndex);
					if(f!=null){
						((DiscountSubFragment) f).refresh();
					}
				}else{
					mInitFlag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: the views must exist before listeners attach, and the listeners create
		// mFillEditor, which initDiscountListSets passes to each sub-page.
		init(inflater);
		initListenersAndCallbacks();
		initDiscountListSets();
		initDiscountPager();
		updateUI();

		return root;
	}

	private void init(LayoutInflater layoutInflater) {
		root = layoutInflater.inflate(R.layout.frag_discount, null);
		mTitleIndicator = (ClassTabPageIndicator) root.findViewById(R.id.titles);
		mViewPager = (ViewPager) root.findViewById(R.id.discount_pagers);
		mViewPager.setOffscreenPageLimit(3);

		// 充值按钮
		mChargeBt = (Button) root.findViewById(R.id.bt_charge);
		mChargeBt.setFocusable(false);

		// 用户输入的信息编辑控件
		mDiscountEditor = (EditText) root.findViewById(R.id.ed_discount_code);
		mVerifyCodeEditor = (EditText) root.findViewById(R.id.ed_verify_code);

		// 包含等待条和验证码的包装组件
		mVerifyGroup = (ViewGroup) root.findViewById(R.id.verify_code_group);
		mVerifyImg = (ImageView) root.findViewById(R.id.img_verify);
		mWaitingBar = (ProgressBar) root.findViewById(R.id.pb_waiting);
		title = (TextView) root.findViewById(R.id.common_title);
		title.setText(getString(R.string.discount_str_title_discount));
	}

	/**
	 * 更新整个UI界面
	 */
	private void updateUI() {
		updateChargeButton();
		mNeedVerifyCode = true;
		if (mVerifyGroup != null) {
			mVerifyGroup.setVisibility(View.GONE);
			mWaitingBar.setVisibility(View.GONE);
		}
	}

	private void initDiscountListSets() {
		mFragmentList = new ArrayList<Fragment>();
		// Builds one DiscountSubFragment per card type with that type in its arguments. The
		// adapter returns these same instances instead of creating new ones.
		for (int i = 0; i < mCardType.length; i++) {

			Fragment f = new DiscountSubFragment();
			((DiscountSubFragment) f).setFillEditorCallback(mFillEditor);
			Bundle bund = new Bundle();
			bund.putInt("card_type", mCardType[i]);
			f.setArguments(bund);
			mFragmentList.add(f);
		}
	}

	private void initDiscountPager() {
		mPageAdapter = new DiscountFragmentPageAdapter(getActivity()
				.getSupportFragmentManager());
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOffscreenPageLimit(TITLE_IDS.length);
		if (mTitleIndicator != null) {
			mTitleIndicator.setViewPager(mViewPager);
		}
	}

	private void initListenersAndCallbacks() {
		if (mTitleIndicator != null) {
			mTitleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int i) {
					LogUtils.log("i:" + i);
					handleTouchMode(i);
					mDiscountEditor.setText("");
					mVerifyCodeEditor.setText("");
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}

		mDiscountEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtils.log("");
				// A change where start, before and count are all zero, such as setText("") on an
				// already empty field, alters nothing, so it does not trigger an image reload.
				if (start != 0 || before != 0 || count != 0) {
					reloadVerifyCode();
					updateChargeButton();
				}
			}

		});

		mVerifyCodeEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateChargeButton();
			}

		});

		mDiscountEditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadVerifyCode();
			}
		});

		// Returning false lets the touch go on to the EditText, so the field still takes focus and
		// shows its cursor after the reload starts.
		mDiscountEditor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_DOWN == event.getAction()) {
					reloadVerifyCode();
				}
				return false;
			}
		});

		mVerifyCodeEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits from the keyboard only when both fields hold text. The event is consumed
				// either way, so the send key never moves focus on.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String discountCode = mDiscountEditor.getText().toString().trim();
					String varifyCode = mVerifyCodeEditor.getText().toString();
					if (!TextUtils.isEmpty(discountCode)
							&& !TextUtils.isEmpty(varifyCode)) {
						performChargeAction();
					}
					return true;
				}
				return false;
			}

		});
		mChargeBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performChargeAction();
				ActivityStatsTracker.trackChargeClick(getActivity());
			}
		});

		mFillEditor = new FillEditorCallback() {
			@Override
			public void onFill(String content) {
				LogUtils.log("");
				mFocuseOnVerifyCode = true;
				// Clearing first ensures the following setText counts as a change even when
				// content equals the current text, so the watcher reloads the image. The flag set
				// above then moves focus to the verification field.
				mDiscountEditor.setText("");
				mDiscountEditor.setText(content);
			}
		};
		
		// Both fields only display letters in upper case; the stored text stays as typed, which is
		// why onResume upper-cases the card code itself before storing it.
		mVerifyCodeEditor.setTransformationMethod(new AllCapsTransformationMethod());   
		mDiscountEditor.setTransformationMethod(new AllCapsTransformationMethod()); 
	}

	private void performChargeAction() {
		// A user who is not logged in is sent to login, and nothing is submitted.
		if (UserHelper.isLogin(getActivity())) {
			chargeDiscountCard(mDiscountEditor.getText().toString()
					.trim(), mVerifyCodeEditor.getText().toString());
		} else {
			UserHelper.goToLogin(getActivity());
		}
	}

	protected void chargeDiscountCard(final String discountCode,
			String varifyCode) {
		// The callback receives null on success or a message string on failure. In both cases a
		// new verification image is requested, because the old one counts as used.
		new CardChargeTask(getActivity(), new CardChargeTask.ChargeCallback() {

			@Override
			public void onResult(Object result) {
				mNeedVerifyCode = true;
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							reloadVerifyCode();
						}
					});
				}

				if (result == null) {
					// On success, the DAO is asked for a code linked to the charged card. If none
					// comes back, a warning is shown; otherwise the class-selection screen opens
					// with that code.
					String discountCode2 = DiscountCardDao.getInstance(MainApplication.getContext()).getDiscountCode(
							discountCode);
					LogUtils.log("======code:" + discountCode2);
					if (TextUtils.isEmpty(discountCode2)) {
						// Any toast still on screen is cancelled first, so quick repeated results
						// do not pile up.
						if (mToast != null) {
							mToast.cancel();
							mToast = null;
						}
						mToast = ToastUtils.makeText(getActivity(), getString(R.string.discount_str_warning2),
								Toast.LENGTH_LONG);
						mToast.show();
					} else {
						Intent intent = new Intent(getActivity(),
								SelectClassActivity.class);
						intent.putExtra("discount_entry_card_code", discountCode2);
						LogUtils.log("intent:" + intent);
						startActivity(intent);
					}
					// 使用折扣码进入商品列表
				} else {
					if (mToast != null) {
						mToast.cancel();
						mToast = null;
					}

					mToast = ToastUtils.makeText(getActivity(), (String) result,
							Toast.LENGTH_LONG);
					mToast.show();
				}

				// Refreshes the sub-page for the tab that was active when the result arrived, so a
				// newly charged card shows up in its list.
				Fragment f = mPageAdapter.getItem(mCurrentTabIndex);
				((DiscountSubFragment) f).refresh();
			}
		}).execute(discountCode, "" + mCardType[mCurrentTabIndex], varifyCode);
	}

	/**
	 * 重新加载验证码
	 */
	protected void reloadVerifyCode() {
		LogUtils.log("mNeedVerifyCode:" + mNeedVerifyCode);
		// Loads an image only when one is needed and none is loading; the visible waiting bar
		// marks a load in progress, so repeated taps start no second task.
		if (mNeedVerifyCode) {
			// Without the expected network type the user gets a short toast and the form is left
			// as it is.
			if (NetWorkReady() == false) {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				String content = getString(R.string.prompt_network_disconnect);
				mToast = ToastUtils.makeText(getActivity(), content, Toast.LENGTH_SHORT);
				mToast.show();
				return;
			}
			boolean waitingVisible = (mWaitingBar.getVisibility() == View.VISIBLE);
			if (!waitingVisible) {
				mVerifyGroup.setVisibility(View.VISIBLE);
				mVerifyCodeEditor.setVisibility(View.VISIBLE);
				mVerifyCodeEditor.setText("");
				mWaitingBar.setVisibility(View.VISIBLE);
				mVerifyImg.setImageBitmap(null);
				CardChargeTask task = new CardChargeTask(getActivity(),
						new CardChargeTask.ChargeCallback() {
							@Override
							public void onResult(Object result) {
								LogUtils.log("result:" + result);
								// A non-null result is the verification bitmap. A null result runs
								// updateUI, which hides the group again and keeps mNeedVerifyCode
								// true, so the next tap retries.
								if (result != null) {
									Bitmap bmp = (Bitmap) result;
									LogUtils.log("bmp:" + bmp);
									mVerifyGroup.setVisibility(View.VISIBLE);
									mVerifyCodeEditor.setVisibility(View.VISIBLE);
									mVerifyCodeEditor.setText("");
									requestFocusForVerifyCode();

									mWaitingBar.setVisibility(View.GONE);
									mVerifyImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
									mVerifyImg.setImageBitmap(bmp);
									// Clearing the flag stops further edits to the code field from
									// fetching new images until the next charge attempt.
									mNeedVerifyCode = false;
									updateChargeButton();
								} else {
									updateUI();
								}
							}
						});
				LogUtils.log("loadVerifyCode");
				task.execute();
			}
		}
		// Also runs when no load was started, so a pending focus request from mFillEditor still
		// takes effect if the image is already shown.
		requestFocusForVerifyCode();
	}

	private boolean NetWorkReady() {
		int nwt = NetworkHelper.getNetworkType(getActivity(), null, false);
		// Only a network type equal to 2 counts as ready; every other value returned by
		// NetworkHelper blocks the image load.
		if (nwt == 2) {
			return true;
		}
		return false;
	}

	private void requestFocusForVerifyCode() {
		if (mVerifyCodeEditor.getVisibility() == View.VISIBLE
				&& mFocuseOnVerifyCode) {
			mFocuseOnVerifyCode = false;
			View view = getActivity().getCurrentFocus();
			if (view != null) {
				view.clearFocus();
			}
			boolean rf = mVerifyCodeEditor.requestFocus();
			InputMethodManager inputMgr = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Moves focus from whichever view holds it to the verification field and toggles the
			// soft keyboard so the user can type the code at once.
			inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			LogUtils.log("rf:" + rf);
		}
	}

	/**
	 * 更新充值按钮的状态
	 */
	private void updateChargeButton() {
		if (mDiscountEditor != null) {
			// Enabled only when both fields hold text and no image is loading. For example, a
			// filled code with an empty verification field keeps the button disabled.
			if ((mDiscountEditor.getText().toString().length() > 0)
					&& (mVerifyCodeEditor.getText().toString().length() > 0)
					&& mWaitingBar.getVisibility() == View.GONE) {
				mChargeBt.setEnabled(true);
			} else {
				mChargeBt.setEnabled(false);
			}
		}
	}

	private void handleTouchMode(int mode) {
		// Only records the tab index; chargeDiscountCard uses it to pick the card type and the
		// sub-page to refresh.
		mCurrentTabIndex = mode;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		FragmentActivity activity = getActivity();
		if(activity!=null){
			// Closes the shared DAO when the views go away. onResume obtains it again through
			// getInstance before using it.
			DiscountCardDao.getInstance(activity).close();
		}
	}
	
	@Override
	public void addListeners() {
		super.addListeners();
	}

	class DiscountFragmentPageAdapter extends FragmentPagerAdapter {

		public DiscountFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the pre-built fragments by position; the page count comes from TITLE_IDS,
			// and both that array and mFragmentList hold three entries.
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return TITLE_IDS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(TITLE_IDS[position]);
		}
	}

	/**
	 * Maps each lower-case ASCII letter to its upper-case form by position in the two arrays, so
	 * both arrays must stay the same length and order. Other characters are shown unchanged.
	 */
	class AllCapsTransformationMethod extends ReplacementTransformationMethod {  
	    @Override  
	    protected char[] getOriginal() {  
	        char[] lower = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};  
	        return lower;  
	    }  

	    @Override  
	    protected char[] getReplacement() {  
	        char[] upper = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};  
	        return upper;  
	    }  

	}
}
