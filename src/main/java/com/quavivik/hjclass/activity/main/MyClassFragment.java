/*
 * Builds the class-selection screen from a header child fragment and a body child fragment, plus a
 * bulbs view and a one-time continue-learning banner. onCreateView inflates the layout only once;
 * later calls detach the cached root from its old parent and return it again. On first inflation
 * it makes the header the body's scroll listener, fills the banner, then commits both children.
 * The banner is shown only for a logged-in user whose last class has class_kind 1 and a recorded
 * lesson name, and only while the continue-learn state has a pending flag, which showing it
 * consumes.
 */
package com.quavivik.hjclass.activity.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bulbs.widget.SmallBulbsView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.LessonListForCursorActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragment;

import shared.BulbsManager;
import common.ClassDetailLoader;
import common.ClassProviderUris;
import common.ClassStudyInfo;
import common.ColumnHelper;
import shared.ContinueLearnState;
import o.FragmentLifecycleHelper;
import core.StringUtils;
import common.ActivityStatsTracker;
import common.UserHelper;

/**
 * 选课的一级界面
 *
 */
@Deprecated
public class MyClassFragment extends BaseSherlockFragment {

	public static String FRAG_TAG = "MyClassFragment";
	
	//navigation bar 部分 控件信息
	private SmallBulbsView smallBulbs;	
	
	private Fragment myHead;
	private Fragment body;
	
	private RelativeLayout rlContinuLearn;
	private ImageView imCloseContinuLearn;
	private TextView txContinuLearn;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// root survives view recreation, and a View can have only one parent, so it is removed
		// from the previous container before being returned.
		if (null != root) {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (null != vg) {
				vg.removeView(root);
			}
		} else {
			root = inflater.inflate(R.layout.frag_my_class, null);
			// A header restored under its tag is reused, but the body is always created anew, so
			// any restored body is replaced.
			myHead = getChildFragmentManager().findFragmentByTag("head");
			body = getChildFragmentManager().findFragmentByTag("body");
			if (null == myHead) {
				myHead = new MyClassHeaderFragment();
			}
			body = new MyClassFragment1();
			((MyClassFragment1) body)
					.setOnScrollListener(((MyClassHeaderFragment) myHead));
			setupView(root);
			loadUI();
		}
		return root;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListeners();
	}	

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null
				&& !StringUtils.isEmpty(UserHelper.getUserName(getActivity()))) {
			FragmentLifecycleHelper.onFragmentResume(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	private void setupView(View parent) {	

		smallBulbs = (SmallBulbsView) parent
				.findViewById(R.id.small_bulbs);		
		
		// Bulbs are requested only for a logged-in user, using that user's token.
		if (UserHelper.isLogin(MainApplication.getContext())) {
			String userName = UserHelper.getUserName(MainApplication
					.getContext());
			smallBulbs.requestBulb(getActivity(), UserHelper.getToken(MainApplication.getContext()));
			BulbsManager.getInstance().setCurrentClass(userName);
		}
		
		rlContinuLearn = (RelativeLayout) parent.findViewById(R.id.lin_continue_to_learn);
		imCloseContinuLearn = (ImageView) parent.findViewById(R.id.close_continue_to_learn);
		txContinuLearn = (TextView) parent.findViewById(R.id.tx_continue_to_learn);
		showContinuLearn();
	}
	
	View.OnClickListener closeContinuLearnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Hides the banner for this view only; its pending flag was already consumed when it
			// was shown.
			rlContinuLearn.setVisibility(View.GONE);
			try{
				ActivityStatsTracker.trackCloseContinueLearn(MainApplication.getContext());
			}catch(Exception e){
				
			}
		}		
	};
	
	private void showContinuLearn(){
		try{
			if(!UserHelper.isLogin(MainApplication.getContext())){
				return;
			}
			
			// Each check below returns without making the banner visible when there is no login,
			// no last class id, no detail, a kind other than 1, or no lesson name.
			final String classIdStr = ContinueLearnState.getLastClassId();
			if(TextUtils.isEmpty(classIdStr)){
				return;
			}
			
			// parseInt throws on a non-numeric id, and the outer catch then ends the method
			// silently.
			final ClassModel.ClassDetail classDetail = ClassDetailLoader.loadClassDetail(UserHelper.getUserId(MainApplication.getContext()), Integer.parseInt(classIdStr));
			if(classDetail == null){
				return;
			}
			
			if(classDetail.class_kind != 1){ //不是单辅，隐藏继续学习
				return;
			}			
			
			String lessonName = getLastStudyLessonName(classIdStr);
			if(TextUtils.isEmpty(lessonName)){
				return;
			}
			
			txContinuLearn.setText(String.format(getString(R.string.main_continue_learn), lessonName));

			rlContinuLearn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					try{
						Bundle bundle = new Bundle();
						// Every value is passed as a string, including the numeric id and kind.
						bundle.putString("class_id", classDetail.class_id + "");
						bundle.putString("class_short_name", classDetail.class_short_name);
						bundle.putString("class_key", classDetail.class_key);
						bundle.putString("class_kind", classDetail.class_kind + "");	
						
						Intent intent = new Intent(getActivity(), LessonListForCursorActivity.class);
						intent.putExtras(bundle);
						intent.putExtra("globalContinuesLearn", true);
						getActivity().startActivity(intent);
						
						rlContinuLearn.setVisibility(View.GONE);
						
						ActivityStatsTracker.trackContinueLearnClick(MainApplication.getContext(), classDetail.class_id + "");
					}catch(Exception e){
						
					}
				}				
			});
			
			imCloseContinuLearn.setOnClickListener(closeContinuLearnListener);
			
			// Shown only while the pending flag is set; consume clears it, so the banner appears
			// once.
			if(ContinueLearnState.hasContinueLearn()){
				rlContinuLearn.setVisibility(View.VISIBLE);
				ContinueLearnState.consume();//只提示一次
			}
		}catch(Exception e){
			
		}
	}

	
	private String getLastStudyLessonName(String classIdStr){
		ClassPorvider classProvider = new ClassPorvider();
		Cursor cursor = null;
		String name = "";
		try{
			// Looks up the study-info row for this class and user; only the first row's
			// last_study_name is read.
			cursor = classProvider.query(ClassProviderUris.STUDY_INFO_URI, ColumnHelper.getColumns(ClassStudyInfo.class), "class_id=? and user_id=?", new String[]{classIdStr, UserHelper.getUserId(MainApplication.getContext())}, "1");
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				name = cursor.getString(cursor.getColumnIndex("last_study_name"));
				return name;
			}
		}catch(Exception e){
			
		}
		finally{
			// The cursor is closed on every path, including the early return inside try.
			if(cursor != null){
				cursor.close();
			}
		}
		// Returns an empty string when no row matched or the query failed, which the caller treats
		// as no banner.
		return name;
	}
	
	private void loadUI() {
		// commitAllowingStateLoss lets these commits go through even after the state has been
		// saved, at the cost of them being absent from that saved state.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.head, myHead, "head").commitAllowingStateLoss();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.body, body, "body").commitAllowingStateLoss();
	}
}
