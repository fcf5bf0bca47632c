/*
 * Coordinates the floating windows shown for a text selection: loading, no-data prompt,
 * description, context menu, and the read-mode description, error and translation result views.
 * onSearchEvent shows loading, checks the network, and doSearch asks the IDictRequest to split
 * ("jp") or look up the word. The shared HttpCallback parses the reply into TranslateInfo and
 * shows the default or read-mode view according to wordType, or routes failures to the no-data or
 * error view. Most result paths call hideCursor first so earlier windows are dismissed, and init
 * must run to initialise every view with the view protocol.
 */
package com.quavivik.supermenu.controller;

import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.client.API;
import com.quavivik.supermenu.client.DefaultDictRequest;
import com.quavivik.supermenu.client.HttpCallback;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.client.TranslationRspModel;
import com.quavivik.supermenu.interf.IDictRequest;
import com.quavivik.supermenu.interf.IFloatWindow;
import com.quavivik.supermenu.interf.IReadWordWidgetsInterface;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.interf.OnShowFloatWindowListener;
import com.quavivik.supermenu.utils.Logger;
import com.quavivik.supermenu.utils.Tools;
import com.quavivik.supermenu.view.AbsContentView;
import com.quavivik.supermenu.view.AbsFloatWindow;
import com.quavivik.supermenu.view.DescriptionView;
import com.quavivik.supermenu.view.LoadingView;
import com.quavivik.supermenu.view.MenuView;
import com.quavivik.supermenu.view.NoDataView;
import com.quavivik.supermenu.view.ReadDescriptionErrorView;
import com.quavivik.supermenu.view.ReadDescriptionView;
import com.quavivik.supermenu.view.TranslationResultView;

import java.util.Map;

import shared.EventTracker;
import common.ResponseCallback2;

/**
 * FloatWindow 浮窗控制,包括ContentView、MenuView、LoadingView、NoDataView
 * 
 *
 */
public class FloatWindowController {
                                  
	/**
	 * Mode values for wordType: 1 << 12 is 4096 and read mode is 4097; with any other value the
	 * success callback shows nothing and onFail only hides the windows.
	 */
	public static final int SHOW_TYPE_FOR_DEFAULE =  1 << 12;
	public static final int SHOW_TYPE_FOR_READ =  (1 << 12) + 1;
	
    private int wordType = SHOW_TYPE_FOR_DEFAULE;
	public Gson gson = new Gson();
    private IReadWordWidgetsInterface.IReadWordUserSelectorTextListener readWordUserSelectorTextListener;
	protected OnShowFloatWindowListener mOnShowFloatWindowListener;
	
	protected IViewProtocol viewProtocol;
	protected IDictRequest dictRequest;
	protected IFloatWindow loadingView;
	/**
	 * 提示浮窗
	 */
	protected AbsContentView<String> noDataView;
	/**
	 * 显示内容浮窗
	 */
	protected AbsContentView<TranslateInfo> contentView;
	/**
	 * 右键弹出菜单
	 */
	protected IFloatWindow menuView;
	protected boolean inited;
    
	protected ReadDescriptionView readDescriptionView;
    protected TranslationResultView translationResultView;
    protected ReadDescriptionErrorView readDescriptionErrorView;    
	
	/**
	 * One callback serves every dictionary request from this controller; it reads wordType when
	 * the reply arrives, not when the request was sent.
	 */
	private HttpCallback callback = new HttpCallback() {
		
		@Override
		public void onSuccess(String data) {
			Logger.log("=========callback::onSuccess::" + data);	
			TranslateInfo info = null;
			try {
				info = gson.fromJson(data, TranslateInfo.class);
			} catch (Exception e) {
				onFail("dataerror");
				return;
			}
			// Only status 0 counts as success; a null parse result or any other status goes to
			// onFail("dataerror"), as does a parse exception above.
			if(info != null && info.getStatus() == 0){
				if (wordType == SHOW_TYPE_FOR_DEFAULE) {
					showWordForDefault(info);
				}else if (wordType == SHOW_TYPE_FOR_READ) {
					showWordForRead(info);
				}
			}else{
				onFail("dataerror");
			}	
		}
		
		@Override
		public void onFail(String error) {
			Logger.log("===========callback::onFail::" + error);
			// A null error is shown as "dataerror".
			String errorString = error == null ? "dataerror" : error;
			hideCursor();
			// The network error is handled before wordType, so both modes show
			// readDescriptionErrorView; with no selected text the word is cleared and no status is
			// set.
			if (errorString.equals(DefaultDictRequest.NET_WORK_ERROR)) {
			    // 网络错误
			    readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
	              if (!TextUtils.isEmpty(viewProtocol.getSelectedText_2())) {
                    readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                    readDescriptionErrorView.setErrorMsgTextStatus(4099);
                } else{
                    readDescriptionErrorView.setErrorWord("");
                }
                return;
            }
			if (wordType == SHOW_TYPE_FOR_DEFAULE) {
				viewProtocol.getSelectionInfo().select();
				noDataView.setContentData(errorString);
				// If showing throws, the showing flag is reset so isShowing does not report a
				// window that never appeared.
				try {
					noDataView.setShowing(true);
					noDataView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
					if(mOnShowFloatWindowListener != null){
						mOnShowFloatWindowListener.showNoDataView((NoDataView)noDataView);
					}
				} catch (Exception e) {
					noDataView.setShowing(false);
				}
			}else if (wordType == SHOW_TYPE_FOR_READ) {
		        // Read mode shows the error view with the selected word and status 4098 for any
		        // non-network failure.
		        readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
                if (!TextUtils.isEmpty(viewProtocol.getSelectedText_2())) {
                    readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                } else{
                    readDescriptionErrorView.setErrorWord("");
                }
                readDescriptionErrorView.setErrorMsgTextStatus(4098);
			}
		}
	};
	
	public void setReadWordUserSelectorTextListener(IReadWordWidgetsInterface.IReadWordUserSelectorTextListener readWordUserSelectorTextListener){
	    this.readWordUserSelectorTextListener = readWordUserSelectorTextListener;
	}
	 
    public TranslationResultView getTranslationResultView() {
        return translationResultView;
    }

    /**
     * Builds the default views and a DefaultDictRequest on the view protocol's context; the views
     * are initialised later by init.
     */
    public FloatWindowController(IViewProtocol viewProtocol) {
		this.viewProtocol = viewProtocol;	
		dictRequest = new DefaultDictRequest(viewProtocol.getContext());
		loadingView = new LoadingView();
		noDataView = new NoDataView();
		contentView = new DescriptionView();
		menuView = new MenuView(viewProtocol);
	    readDescriptionView = new ReadDescriptionView();
        translationResultView = new TranslationResultView();
	    readDescriptionErrorView = new ReadDescriptionErrorView();
		// Shared by noDataView and contentView; it acts only when the view whose language changed
		// is the current window, so a change event from the hidden view, such as one raised by
		// mirroring the choice below, starts no second request.
		AbsContentView.OnLangChangeListener langChangeListener = new AbsContentView.OnLangChangeListener() {
			@Override
			public void onCheckedChanged(AbsContentView currentView, RadioGroup radioGroup, int checkedId) {		
				if(getCurrentFloatWindow() == currentView){
					String selectedText = viewProtocol.getSelectedText_2().toString();
					//设置标题
					noDataView.getTvTitle().setText(selectedText);
					contentView.getTvTitle().setText(selectedText);
					if(getCurrentFloatWindow() == noDataView){
						contentView.getRadioGroup().check(checkedId);
					}else{
						noDataView.getRadioGroup().check(checkedId);
					}
					EventTracker.getInstance().onEvent(viewProtocol.getContext(), "search_word_language");
	    			// The chosen language is stored through SuperMenuManager, then read back from
	    			// the radio group; "jp" goes to splitting with the fuzzy text, other languages
	    			// to a plain lookup.
	    			SuperMenuManager.setLanguage(Tools.getLangForId(checkedId));
					String lang = Tools.getCurrentLang(currentView.getRadioGroup());
					if("jp".equals(lang)){
					    String fuzzySentence  = viewProtocol.getFuzzyText().toString();
						dictRequest.doSplitWord(selectedText, lang, fuzzySentence, callback);
					}else{						
						dictRequest.doDictWord(selectedText, lang, callback);
					}
				}				
			}
		};
		
		noDataView.setLangChangeListener(langChangeListener);
		contentView.setLangChangeListener(langChangeListener);
		((MenuView)menuView).setOnMenuTranslationOnClickListener(new MenuView.OnMenuTranslationOnClickListener() {
            
            @Override
            public void onMenuTranslationOnClick(final String pText) {
                menuView.dismiss();
                
                if (!Tools.isNetWorkConnected(viewProtocol.getContext())) {
                    translationResultView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
                    translationResultView.setShowErrorContentData(pText, viewProtocol);
                    return;
                }
                
                loadingView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
                
                API.postTranslate(pText, DefaultOption.privateLanguage, new ResponseCallback2<TranslationRspModel>(){
                    
                    @Override
                    public void onSuccess(int statusCode, TranslationRspModel t, Map<String, String> headers, boolean fromCache,
                            long spentTime, String requestId) {

                        loadingView.dismiss();
                        // Success needs HTTP 200, a non-null model and status 0; anything else
                        // shows the error content for the same text.
                        if (statusCode == 200 && t != null && t.getStatus() == 0) {
                            translationResultView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
                            translationResultView.setShowContentData(pText, t);
                        } else {
                            translationResultView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
                            translationResultView.setShowErrorContentData(pText, viewProtocol);
                        }
                    }
                    
                    @Override
                    public void onFail(int statusCode, TranslationRspModel t, Map<String, String> headers, boolean fromCache,
                            long spentTime, String requestId) {
                    
                        // Loading is dismissed on both paths before the result view appears.
                        loadingView.dismiss();
                        translationResultView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
                        translationResultView.setShowErrorContentData(pText, viewProtocol);
                    }
                });
            }
        });
		
	}
	
	public ReadDescriptionView getReadDescriptionView(){
	    return readDescriptionView;
	}
	
    /**
     * Must be set before the dictionary reply arrives, since the callback reads it then.
     */
    public void setWordType(int wordType) {
        this.wordType = wordType;
    }
	
	/**
	 * Hides every window and reselects the selection; for Japanese the highlight is narrowed to
	 * the returned headword, which also becomes the title.
	 */
	private void showWordForDefault(TranslateInfo info){
		hideCursor();
		viewProtocol.getSelectionInfo().select();
		if("jp".equals(info.getData().getFromLang())){
			smartOffsetSelection(info.getData().getHeadWord());
		}
		contentView.getTvTitle().setText(info.getData().getHeadWord());
		contentView.setContentData(info);
		try {
			contentView.setShowing(true);
			contentView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
			if(mOnShowFloatWindowListener != null){
				mOnShowFloatWindowListener.showContentView((DescriptionView)contentView);
			}
		} catch (Exception e) {	
			contentView.setShowing(false);
		}		
	}
	
    /**
     * Same flow as showWordForDefault, but the title is the selected text rather than the
     * headword, and the read listener is told.
     */
    private void showWordForRead(TranslateInfo info){
        hideCursor();
        viewProtocol.getSelectionInfo().select();
        if("jp".equals(info.getData().getFromLang())){
            smartOffsetSelectionForRead(info.getData().getHeadWord());
        }
        readDescriptionView.setContentData(info);
        try {
            readDescriptionView.setShowing(true);
            readDescriptionView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
            if (!TextUtils.isEmpty(viewProtocol.getSelectedText_2())) {
                readDescriptionView.setTitleText(viewProtocol.getSelectedText_2().toString());
            } else{
                readDescriptionView.setTitleText("");
            }
            if(mOnShowFloatWindowListener != null){
                mOnShowFloatWindowListener.showReadView(readDescriptionView);
            }
        } catch (Exception e) {
            readDescriptionView.setShowing(false);
        }
    }
	
	/**
	 * 初始化视图
	 * @param viewProtocol
	 */
	public void init(IViewProtocol viewProtocol){		
		loadingView.init(viewProtocol);
		noDataView.init(viewProtocol);
		contentView.init(viewProtocol);	
		menuView.init(viewProtocol);
        readDescriptionView.init(viewProtocol);
        readDescriptionErrorView.init(viewProtocol);
        translationResultView.init(viewProtocol);
		inited = true;
	}

	/**
	 * 智能匹配日语单词
	 * @param word
	 */
	private void smartOffsetSelection(String word){
		// Searches for the headword from len characters before cursor1. Example: cursor1 10 and a
		// 3-letter word give offset 7; a match at index 2 of the substring highlights 9 to 12. A
		// cursor before len searches from the start.
		int len = word.length();
		int offset = 0;
		int pos = viewProtocol.getSelectionInfo().getCursor1();
		if(pos >= len){
			offset = pos - len;
		}
		String content = viewProtocol.getText().toString();
		if(offset <= content.length()){
			content = content.substring(offset);
		}
		int i = content.toLowerCase().indexOf(word);
		if(i >= 0){
			i = i + offset;
			viewProtocol.showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), i, i + word.length());
		}	
	}
	
    /**
     * 智能匹配阅读框单词
     * @param word
     */
    private void smartOffsetSelectionForRead(String word){
        // Same search as smartOffsetSelection, used by the read-mode view.
        int len = word.length();
        int offset = 0;
        int pos = viewProtocol.getSelectionInfo().getCursor1();
        if(pos >= len){
            offset = pos - len;
        }
        String content = viewProtocol.getText().toString();
        if(offset <= content.length()){
            content = content.substring(offset);
        }
        int i = content.toLowerCase().indexOf(word);
        if(i >= 0){
            i = i + offset;
            viewProtocol.showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), i, i + word.length());
        }   
    }
	
	/**
	 * 展示菜单
	 */
	public void showContextMenu(){
		// Hides every other window before the menu appears.
		hideCursor();
        menuView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
		if(mOnShowFloatWindowListener != null){
			mOnShowFloatWindowListener.showMenuView((MenuView)menuView);
		}
	}
	
	/**
	 * 搜索事件
	 * @param event
	 */
	public void onSearchEvent(String event){
		// Loading is shown before the network check; the offline and blank-selection paths dismiss
		// it again through hideCursor.
		loadingView.showAtLocation(viewProtocol, Gravity.NO_GRAVITY, 0, Gravity.START | Gravity.TOP);
		if(mOnShowFloatWindowListener != null){
			mOnShowFloatWindowListener.showLoadingView((LoadingView)loadingView);
		}
		String selectedText = viewProtocol.getSelectedText_2().toString();
		String fuzzySentence  = viewProtocol.getFuzzyText().toString();
		// Spaces, tabs and newlines are removed from the fuzzy sentence, which only splitting
		// requests use.
		fuzzySentence=fuzzySentence.replace(" ","");
		fuzzySentence=fuzzySentence.replace("\t","");
		fuzzySentence=fuzzySentence.replace("\n","");
		// The listener gets the raw selection before the network check, so it fires even offline
		// or for a blank selection.
		if (readWordUserSelectorTextListener != null) {
		    readWordUserSelectorTextListener.onUserSelectorText(selectedText);
        }
        // 如果网络错误友好提示
        if(!Tools.isNetWorkConnected(viewProtocol.getContext())){
            hideCursor();
            readDescriptionErrorView.showAtLocation(viewProtocol, Gravity.START | Gravity.TOP, 0, 0);
            if (!TextUtils.isEmpty(viewProtocol.getSelectedText_2())) {
                readDescriptionErrorView.setErrorWord(viewProtocol.getSelectedText_2().toString());
                // Offline with a selected word sets status 4097; with no word only the word is
                // cleared.
                readDescriptionErrorView.setErrorMsgTextStatus(4097);
            } else{
                readDescriptionErrorView.setErrorWord("");
            }
        }else{
            // A blank or whitespace-only selection sends no request and just hides the windows.
            if(!TextUtils.isEmpty(selectedText.trim())){
    			// The event string is passed on as the language.
    			doSearch(event,selectedText, fuzzySentence);
    		}else{
    			hideCursor();
    		}
        }
	}
	
	/**
	 * 执行搜索
	 * @param lang
	 * @param word
	 */
	public void doSearch(String lang, String word,String fuzzySentence){		
		// Both views get the word and language up front so whichever shows the reply matches;
		// change events from these checks are ignored unless that view is the current window.
		noDataView.getTvTitle().setText(word);
		contentView.getTvTitle().setText(word);
		noDataView.getRadioGroup().check(Tools.getIdForLang(lang));
		contentView.getRadioGroup().check(Tools.getIdForLang(lang));
		if("jp".equals(lang)){
			dictRequest.doSplitWord(word, lang, fuzzySentence, callback);
		}else{						
			dictRequest.doDictWord(word, lang, callback);
		}
	}
	
	/**
	 * 隐藏所有的浮窗
	 */
	public void hideCursor(){
		// An exception from any dismiss is swallowed and skips the remaining steps.
		try{
			loadingView.dismiss();
			noDataView.dismiss();
			menuView.dismiss();
			contentView.dismiss();	
	       readDescriptionView.dismiss();
	        translationResultView.dismiss();
	       readDescriptionErrorView.dismiss();
			contentView.setShowing(false);
		}catch (Exception e) {			
		}
	}
	
	/**
	 * 是否有浮窗正在展示
	 */
	public boolean isShowing(){
		// Only the loading, no-data, content and menu views count; the read-mode views are not
		// checked.
		return loadingView.isShowing() || noDataView.isShowing() || contentView.isShowing() || menuView.isShowing();
	}
	
	/**
	 * 获取当前正在展示的浮窗，没有则返回null
	 */
	public IFloatWindow getCurrentFloatWindow(){
		// Order decides which window wins when several show; loadingView and menuView are cast to
		// AbsFloatWindow, so replacements must extend it.
		if(((AbsFloatWindow)loadingView).windowIsShowing()){
			return loadingView;
		}else if(noDataView.windowIsShowing()){
			return noDataView;
		}else if(contentView.windowIsShowing()){
			return contentView;
		}else if(((AbsFloatWindow)menuView).windowIsShowing()){
			return menuView;
		}else{
			return null;
		}
	}

	/**
	 * Returns this so it can be chained after construction.
	 */
	public FloatWindowController setOnShowFloatWindowListener(
			OnShowFloatWindowListener onShowFloatWindowListener) {
		this.mOnShowFloatWindowListener = onShowFloatWindowListener;
		return this;
	}
	
	
	
	/**
	 * 初始化完成
	 */
	public boolean isInited(){
		return inited;
	}
	
	public IFloatWindow getMenuView() {
		return menuView;
	}

	public AbsContentView<String> getNoDataView() {
		return noDataView;
	}

	public AbsContentView<TranslateInfo> getContentView() {
		return contentView;
	}

	public IFloatWindow getLoadingView() {
		return loadingView;
	}

	/**
	 * A replacement does not get the language listener set in the constructor and is initialised
	 * only if init runs afterwards.
	 */
	public void setNoDataView(AbsContentView<String> noDataView) {
		this.noDataView = noDataView;
	}

	public void setContentView(AbsContentView<TranslateInfo> contentView) {
		this.contentView = contentView;
	}

	/**
	 * A replacement must be a MenuView when a show listener is set, since showContextMenu casts
	 * it, and the translation click listener stays on the original menu.
	 */
	public void setMenuView(IFloatWindow menuView) {
		this.menuView = menuView;
	}

	public void setLoadingView(IFloatWindow loadingView) {
		this.loadingView = loadingView;
	}

	public IDictRequest getDictRequest() {
		return dictRequest;
	}

	/**
	 * Used by doSearch and language changes from the next request on.
	 */
	public void setDictRequest(IDictRequest dictRequest) {
		this.dictRequest = dictRequest;
	}

	
	
}
