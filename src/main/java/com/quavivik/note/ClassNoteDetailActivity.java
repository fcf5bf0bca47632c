/*
 * Shows one note's detail by placing either a public-note fragment or a my-note fragment into the
 * notesindex_container view. The static starters pack a note id or a serialized bean into the
 * Intent, and onCreate reads those same extras back to choose the fragment. When the page is
 * opened through the scheme starter, only a note id is known. In that case it shows a loading
 * state and runs a NoteDetailLoader under id 11. onLoadFinished then picks the fragment from the
 * runtime type of the loaded object, or shows a not-found state.
 */
package com.quavivik.note;

import android.app.Activity;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.note.fragment.ClassMyNoteDetailFragment;
import com.quavivik.note.fragment.ClassOurNoteDetailFragment;
import com.quavivik.note.loader.NoteDetailLoader;
import com.quavivik.note.model.NoteBean;
import com.quavivik.note.model.NotePubBean;

import common.GuideUtils;

/**
 * 笔记详情页面
 * 
 */
public class ClassNoteDetailActivity extends BaseNoteActivity implements OnClickListener,
		LoaderCallbacks<Object> {
	
    /**
     * 笔记id
     */
    public final static String KEY_NOTEID = "noteid";

    /**
     * 笔记bean
     */
    public final static String KEY_NOTEBEAN = "noteBean";

    /**
     * 公开笔记bean
     */
    public final static String KEY_NOTEPUBBEAN = "notePubBean";
    
    /**
     * 来源
     */
    public final static String KEY_FROM_SCHEME = "key_from_scheme";

    /**
     * Container of the back button. It is shown only while loading or when the note is not found,
     * and hidden once a detail fragment is shown.
     */
    private View btn_note_detail_back_parent;

    private TextView btn_note_detail_back;

    private TextView loading_text;

    private ImageView loading_image;

    private View lin_loading;

    /**
     * The running loading animation, or null when none is running. stopLoadingAnimation relies on
     * null to make repeated stops do nothing.
     */
    private AnimationDrawable animationDrawable = null;
    
	private ImageView guideFilterIV;//滤镜引导
	
	/**
	 * 
	 * 开启笔记详情页面
	 * 
	 * @param activity 打开笔记详情页面所在Activity
	 * @param primaryKey 笔记primary key
	 * @param isOurNote 是否为公开笔记（true则显示公开笔记详情页面，false则显示我的笔记详情页）
	 */
    public static void startClassNoteDetailActivity(Activity activity, String primaryKey, boolean isOurNote)
    {
        // Without a key there is nothing to open, so the call returns without starting anything.
        if (activity == null || TextUtils.isEmpty(primaryKey))
        {
            return;
        }
        Intent intent = new Intent(activity, ClassNoteDetailActivity.class);
        // The key goes under a different extra for each kind: KEY_NOTEID for a public note and
        // "_id" for my note. onCreate reads it back from the extra chosen by the same isOurNote
        // flag.
        if (isOurNote)
        {
            intent.putExtra(KEY_NOTEID, primaryKey);
        }
        else
        {
            intent.putExtra("_id", primaryKey);
        }
        intent.putExtra("isOurNote", isOurNote);
        activity.startActivity(intent);
    }

    /**
     * 打开笔记详情页，此方法用于打开公开笔记详情页
     * 
     * @param activity 打开笔记详情页面所在Activity
     * @param bean 笔记内容实体
     */
    public static void startClassNoteDetailActivity(Activity activity, NotePubBean bean)
    {
        if (activity == null || bean == null)
        {
            return;
        }
        Intent intent = new Intent(activity, ClassNoteDetailActivity.class);
        // The bean travels as a Serializable extra. With no KEY_NOTEID set, onCreate hands this
        // bean to the public fragment instead of an id.
        intent.putExtra(KEY_NOTEPUBBEAN, bean);
        intent.putExtra("isOurNote", true);
        activity.startActivity(intent);
    }
    
    /**
	 * 打开笔记详情页，此方法用于打开我的笔记详情页
	 * 
	 * @param activity 打开笔记详情页面所在Activity
	 * @param bean 笔记内容实体
     */
    public static void startClassNoteDetailActivity(Activity activity, NoteBean bean)
    {
        if (activity == null || bean == null)
        {
            return;
        }
        Intent intent = new Intent(activity, ClassNoteDetailActivity.class);
        // onCreate reads this bean back because no "_id" extra is set, and it opens the fragment
        // with editing allowed.
        intent.putExtra(KEY_NOTEBEAN, bean);
        intent.putExtra("isOurNote", false);
        activity.startActivity(intent);
    }

    /**
     * 供scheme调用入口
     * */
    public static void startClassNoteDetailActivityByScheme(Activity activity, String noteId)
    {
        if (activity == null || TextUtils.isEmpty(noteId))
        {
            return;
        }
        Intent intent = new Intent(activity, ClassNoteDetailActivity.class);
        intent.putExtra(KEY_NOTEID, noteId);
        // Only this starter sets the flag. onCreate then ignores isOurNote and fetches the note
        // through the loader, since no bean is available.
        intent.putExtra(KEY_FROM_SCHEME, true);
        activity.startActivity(intent);
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_note_detail);
		
		guideFilterIV = (ImageView) findViewById(R.id.imageview_note_guide);
		
        this.btn_note_detail_back_parent = findViewById(R.id.btn_note_detail_back_parent);
        btn_note_detail_back = (TextView) findViewById(R.id.btn_note_detail_back);
        loading_text = (TextView) findViewById(R.id.loading_text);
        loading_image = (ImageView) findViewById(R.id.loading_image);
        lin_loading = findViewById(R.id.lin_loading);

        btn_note_detail_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The scheme flag takes priority over isOurNote. For example, an Intent from
        // startClassNoteDetailActivityByScheme carries only KEY_NOTEID and this flag, so it goes
        // straight to loading.
        if (getIntent().getBooleanExtra(KEY_FROM_SCHEME, false))
        {
            findViewById(R.id.class_note_detail).setBackgroundColor(Color.parseColor("#f0f0f0"));
            String primaryKey = getIntent().getStringExtra(KEY_NOTEID);
            loadNoteDetail(primaryKey);
        }
        else
        {
            boolean isOurNote = getIntent().getBooleanExtra("isOurNote", false);
            if (isOurNote)
            {
                String noteId = getIntent().getStringExtra(KEY_NOTEID);
                NotePubBean bean = (NotePubBean)getIntent().getSerializableExtra(KEY_NOTEPUBBEAN);
                showClassOurNoteDetailFragment(noteId, bean);
            }
            else
            {
                NoteBean noteBean = (NoteBean)getIntent().getSerializableExtra(KEY_NOTEBEAN);
                String primaryKey = getIntent().getStringExtra("_id");
                // Notes opened from a bean or an id here are editable, while notes that arrive
                // through the loader are shown with editing off.
                showMyNoteDetailFragment(primaryKey, noteBean, true);
            }
        }
	}
	
	@Override
	public void onBackPressed()
	{
		// While the guide image is on screen, back only hides it and records it as seen. A second
		// press then finishes the page.
		if(guideFilterIV != null && guideFilterIV.getVisibility() == View.VISIBLE){
			dismissGuideView();
			return;
		}
		
		finish();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.imageview_note_guide)
		{
			dismissGuideView();
		}
	}
	
	@Override
	public Loader<Object> onCreateLoader(int arg0, Bundle bundle)
	{
        // The bundle is the one built in loadNoteDetail, which carries the note id under
        // KEY_NOTEID.
        return new NoteDetailLoader(getApplicationContext(), bundle.getString(KEY_NOTEID));
	}

	@Override
	public void onLoadFinished(Loader<Object> arg0, Object object)
	{
        // A result that arrives after the page has started finishing is dropped, so no fragment is
        // committed to a closing activity.
        if (isFinishing())
        {
            return;
        }
        // The result type decides the view. A NoteBean opens my-note detail with editing off, a
        // NotePubBean opens public detail, and anything else, including null, shows the not-found
        // state.
        if (object instanceof NoteBean)
        {
            hideLoadingView();
            showMyNoteDetailFragment("", (NoteBean) object, false);
        }
        else if (object instanceof NotePubBean)
        {
            hideLoadingView();
            showClassOurNoteDetailFragment("", (NotePubBean) object);
        }
        else
        {
            showLoadingNoDataView();
        }
        // The loader is destroyed after every result, so a later restartLoader with id 11 starts a
        // fresh load instead of delivering this result again.
        getLoaderManager().destroyLoader(arg0.getId());
	}

	@Override
	public void onLoaderReset(Loader<Object> arg0)
	{
	}
	
	/**
	 * 显示滤镜引导
	 * 
	 */
    private void showGuideView()
    {
		// Shows the guide only until dismissGuideView has recorded it as seen under this key.
		if (!GuideUtils.isGuideShown("key_note_guide_collection", this))
		{
	    	guideFilterIV.setBackgroundResource(R.drawable.note_guide_2);
	    	guideFilterIV.setVisibility(View.VISIBLE);
	    	guideFilterIV.setOnClickListener(this);
		}
    }
    
	/**
	 * 隐藏滤镜引导
	 * 
	 */
    private void dismissGuideView()
    {
    	guideFilterIV.setVisibility(View.GONE);
		// Recording the key here stops showGuideView from showing the guide again on later visits.
		GuideUtils.setGuideShown("key_note_guide_collection", this);
    }

    /**
     * 
     * 显示公开笔记详情
     * 
     * @param noteId 笔记主键id
     * @param bean 笔记数据实体
     */
    private void showClassOurNoteDetailFragment(String noteId, NotePubBean bean)
    {
        ClassOurNoteDetailFragment f = new ClassOurNoteDetailFragment();
        // A non-empty id takes precedence over the bean. If both are missing, the fragment gets
        // neither.
        if (!TextUtils.isEmpty(noteId))
        {
            f.setNoteId(noteId);
        }
        else if (bean != null)
        {
            f.setBean(bean);
        }
        // The fragment replaces any in the container, such as one restored without its note
        // when the page is recreated.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.notesindex_container, f);
        ft.commit();
    }

    /**
     * 展示我的笔记详情页面
     */
    private void showMyNoteDetailFragment(String primaryKey, NoteBean noteBean, boolean isCanEdit)
    {
        ClassMyNoteDetailFragment f = new ClassMyNoteDetailFragment();
        f.setCanEdit(isCanEdit);
        // Same precedence as in the public case: the primary key is used when present, and the
        // bean otherwise.
        if (!TextUtils.isEmpty(primaryKey))
        {
            f.setPrimarykeyId(primaryKey);
        }
        else if (noteBean != null)
        {
            f.setNoteBean(noteBean);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.notesindex_container, f);
        ft.commit();
    }

    private void showLoadingView()
    {
        btn_note_detail_back_parent.setVisibility(View.VISIBLE);
        // The background must be set here before startLoadingAnimation reads it back as an
        // AnimationDrawable, so this order has to stay.
        loading_image.setBackgroundResource(R.drawable.selector_loading);
        loading_image.setVisibility(View.VISIBLE);
        loading_text.setVisibility(View.GONE);
        lin_loading.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    private void showLoadingNoDataView()
    {
        btn_note_detail_back_parent.setVisibility(View.VISIBLE);
        // Swapping in a blank image and stopping the current animation leaves a static not-found
        // state with its message text.
        loading_image.setBackgroundResource(R.drawable.common_blank);
        loading_text.setText(R.string.note_detail_notfound);
        loading_text.setVisibility(View.VISIBLE);
        lin_loading.setVisibility(View.VISIBLE);
        stopLoadingAnimation();
    }

    private void hideLoadingView()
    {
        btn_note_detail_back_parent.setVisibility(View.GONE);
        lin_loading.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

	private void startLoadingAnimation()
	{
		// The cast holds only if the current background is an AnimationDrawable, which
		// showLoadingView arranges by setting the background first.
		animationDrawable = (AnimationDrawable) loading_image.getBackground();
		animationDrawable.start();
	}

	private void stopLoadingAnimation()
	{
		if (animationDrawable != null)
		{
			animationDrawable.stop();
			// Clearing the field makes a second stop do nothing and drops the reference to the
			// drawable.
			animationDrawable = null;
		}
	}

    /**
     * 加载笔记详情
     * 
     */
	private void loadNoteDetail(String primaryKey)
	{
        // An empty id cannot be loaded, so the not-found state is shown without starting a loader.
        if (TextUtils.isEmpty(primaryKey))
        {
            showLoadingNoDataView();
            return;
        }
        showLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NOTEID, primaryKey);
        // restartLoader drops any earlier loader with id 11 and begins a new load, whose result
        // arrives in onLoadFinished.
        getLoaderManager().restartLoader(11, bundle, this);
	}
}
