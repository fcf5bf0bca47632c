/*
 * Opens note search for one class. The isPublic extra picks the public or my-note search fragment
 * and logs the matching search event. The fragment is then given the class id and placed in
 * notesindex_container.
 */
package com.quavivik.note;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.note.fragment.MyNoteSearchFragment;
import com.quavivik.note.fragment.OurNoteSearchFragment;

public class ClassNoteSearchActivity extends BaseNoteActivity
{

    private MyNoteSearchFragment myNoteSearchFragment;

    private OurNoteSearchFragment ourNoteSearchFragment;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noteindex);
		
		// A missing isPublic extra defaults to false, so the page falls back to searching my
		// notes.
		boolean isPublic = getIntent().getBooleanExtra("isPublic",false);
        // The class id may be null if the extra is absent, and it is passed to either fragment
        // unchanged.
        String classId = getIntent().getStringExtra("key_class_id");
        if(isPublic){
        	BIUtils.trackOurNoteSearch(this);//公开笔记
        	ourNoteSearchFragment = new OurNoteSearchFragment();
        	ourNoteSearchFragment.setClassId(classId);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.notesindex_container, ourNoteSearchFragment);
            ft.commit();
        } else {
        	BIUtils.trackMyNoteSearch(this);//我的笔记
        	myNoteSearchFragment = new MyNoteSearchFragment();
        	myNoteSearchFragment.setClassId(classId);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.notesindex_container, myNoteSearchFragment);
            ft.commit();
        }
	}
}
