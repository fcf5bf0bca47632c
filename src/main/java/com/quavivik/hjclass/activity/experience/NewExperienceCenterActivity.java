/*
 * Hosts the experience class center by placing a NewExperienceCenterPortalFragment into the body
 * container.
 */
package com.quavivik.hjclass.activity.experience;

import android.os.Bundle;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;

/**
 * @function 新版体验课程中心
 */
public class NewExperienceCenterActivity extends BaseSherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_center);

		NewExperienceCenterPortalFragment f;
		f = new NewExperienceCenterPortalFragment();
		// Added only on a first launch; after recreation the fragment manager restores the earlier
		// one, and adding again would duplicate it.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction().add(R.id.rl_experience_center_body, f)
				.commit();
	}

}
