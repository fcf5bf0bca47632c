/*
 * Supplies one PageView per page of a ContentNode document to a view pager, and keeps a per-page
 * time table so that paging and media playback can follow each other. setData must run first,
 * because it sets the version, page count and timestamp list that instantiateItem, the time
 * lookups and canTurnTo read. setPrimaryItem pauses the previous page and resumes the new one. It
 * also caches the new page as a soft reference keyed by position, and posts numbered Messages
 * through the ObserverHub singleton to attached listeners. The time lookups map a playback second
 * back to a page index.
 */
package com.zenrevan.android;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenrevan.ui.view.page.PageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import core.ContentNode;
import core.ElementChecker;
import core.AttributeName;
import core.AttributeReader;
import core.TagName;
import core.TypeValue;
import core.StringUtils;
import core.TimeFormatter;
import core.PageIndexMapper;
import core.Logger2;
import core.MessageListener;
import core.ProxyListener;
import core.ObserverHub;
import core.QuestionItem;

public class ZenreVanPagerAdapter extends PagerAdapter implements ProxyListener {
    Context				mContext = null;
    boolean				mUserScroll = false;
    ContentNode         mData = null;
    int                 mPageCount;
    int                 mCurrentPosition = -1;
    /**
     * Keys are the position as a decimal string. Entries are added only in setPrimaryItem and
     * removed in destroyItem, and a soft reference can be cleared under memory pressure, so
     * lookups can return null.
     */
    HashMap<String, SoftReference<PageView>> mCache = new HashMap<String, SoftReference<PageView>>();
    /**
     * Holds one seconds value per page node found by calTimeList, in page order;
     * getPageTimePosition and the second-to-page lookups index into it.
     */
    ArrayList<Integer>  mTimeStampList = new ArrayList<Integer>();
    /**
     * Question pages keyed by the position PageIndexMapper assigns; this is filled only on the
     * version 4 path of calTimeList.
     */
    SparseArray<QuestionItem>   mQuestions = new SparseArray<QuestionItem>();
    
    /**
     * Version 4 selects zero-based page lookup by index and mm:ss timestamps; any other value uses
     * getPageByNumber and an integer start attribute.
     */
    int                 mVersion = 0;
    
    
    public ZenreVanPagerAdapter(Context context) {
        this.mContext = context;
    }
    
    // How many views there are?
    @Override
    public int getCount() {
    	return mPageCount;
    }

    // Is the view pager from the object returned from instantiateItem?
    @Override
    public boolean isViewFromObject(View view, Object object) {
            return view == object;
    }

    // Remove the page for the position
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) 
    {
        // A null object arrives when instantiateItem found no node for the position.
        if ( object == null )
            return;
        
        if ( object instanceof PageView )
        {
        	PageView curPage = (PageView)object;
            // The page is released before removal, and its cache entry is dropped so
            // getPageViewCache no longer returns it.
            curPage.release();
        	container.removeView(curPage);
            mCache.remove("" + position);
        }
        else
        	super.destroyItem(container, position, object);
    }

    // Create the view for the position
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
    	// Returns null and adds nothing when setData has not run or the lookup finds no node.
    	PageView curPage = null;
    	
        if ( mData != null ) {
        	
        	if(mVersion == 4) {
        		ContentNode node  = ElementChecker.getPageByIndex(mData, position);
        		
        		if(node != null) {
        			curPage = new PageView(mContext, node, mVersion);
        			curPage.setTag(position);
        			container.addView(curPage, 0, curPage.getLayoutParams());
        		}
        	} else {
                ContentNode node  = ElementChecker.getPageByNumber(mData, position);
                
                if(node != null) {
                    curPage = new PageView(mContext, node, mVersion);
                    curPage.setTag(position);
                    container.addView(curPage, 0, curPage.getLayoutParams()); 
                }
        	}
        }
		return curPage;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) 
    {
    	if ( object instanceof PageView )
        {
    		// prevPosition is saved before mCurrentPosition changes so the time comparison below
    		// can use the old page. A repeated call for the same position returns early, so pause,
    		// resume and messages happen once per change.
    		int prevPosition = mCurrentPosition ;
    		if(mCurrentPosition == position) {
    			return ;
    		}
    		
    		// On the first call mCurrentPosition is -1, and a collected soft reference also yields
    		// null; in both cases nothing is paused.
    		PageView prevPage = getPageViewCache(mCurrentPosition);
            if ( prevPage!=null ) {
                prevPage.pause();
        	}
            
        	mCurrentPosition = position;
            // Resume runs only when the object is a different instance from the paused page. This
            // is also the only place pages enter the cache, so getCurrentPageView depends on it.
            if ( prevPage != object ) {
            	PageView curPage = (PageView)object;
	        	mCache.put("" + position, new SoftReference<PageView>(curPage));
                Logger2.log("curPage.resumed() mCurrentPosition:" + mCurrentPosition);
	        	curPage.resume();
        	}
            
        	Logger2.log("mUserScroll:" + mUserScroll);
            int pageType = getPageType(mCurrentPosition);
            // mUserScroll is set by the view pager on a drag or arrow key and cleared here, so
            // programmatic page changes send no seek. A seek is sent when the old and new page
            // times differ, or when leaving a special page for a normal one even at equal times.
            // Message 5 follows every user scroll.
            if (mUserScroll) 
            {
                // 页码不在同一时间段
                if (!isSameTimePage(prevPosition) || isSpecial2Normal(prevPosition, mCurrentPosition)) 
                {
                    // 10: seek to the page's timestamp (ms)
                    notifyMsg(10, getPageTimePosition(mCurrentPosition) * 1000, pageType); 
                }
                
                notifyMsg(5, 0);
                setUserScrollFlag(false);
                
            }
            
            // Types 1 to 3 all post message 16 with the type as arg1, whether or not the user
            // scrolled.
            switch (pageType) 
            {
            case 1:
            case 2:
            case 3:
                // 16: a special (question / summary) page is shown
                notifyMsg(16, pageType);
            default:
                break;
            }
        }
    }
    
    /**
     * True only when moving from a special page (type 1 to 3) to a normal page (type 0).
     */
    private boolean isSpecial2Normal(int preIndex, int curIndex) {
        if (isSpecialPage(preIndex)) 
            return !isSpecialPage(curIndex);
        else
            return false;
    }
    
    /**
     * At least one argument is required, since args[0] is read unconditionally. A second argument
     * becomes arg2 and any further ones are ignored. The Message comes from the system pool and is
     * dispatched with a single realID of 0.
     */
    private void notifyMsg(int msg, int...args) 
    {
        Message msg_obj = Message.obtain();
        msg_obj.what = msg;
        msg_obj.arg1 = args[0];
        if ( args.length > 1 )
        	msg_obj.arg2 = args[1];
        
        notify(msg_obj, 0);
    }
    
    public PageView getCurrentPageView() 
    {
    	return getPageViewCache(mCurrentPosition);
    }
    
    public int getCurrentPagePosition() 
    {
        return mCurrentPosition;
    }
    
    /**
     * The page count is recomputed before the time list, and both read mVersion, which is set
     * first.
     */
    public void setData(ContentNode data, int version) 
    {
    	mVersion = version;
        mData = data;
        calPageCount();
        calTimeList();
    }
    
    public PageView getPageViewCache(int position) 
	{
    	SoftReference<PageView> sPageView = mCache.get(""+position);
    	if ( sPageView == null )
    		return null;
    	
    	return sPageView.get();
	}

    /**
     * Rebuilds mTimeStampList and mQuestions from scratch. On version 4, a normal page's mm:ss
     * timestamp becomes the new start. A special page gets one second after the previous start,
     * and that becomes the new start, so consecutive special pages step up by a second each.
     * Example: a normal page at 01:30 gives 90, then two special pages give 91 and 92. A missing
     * node adds no entry.
     */
    private void calTimeList()
    {
        if ( mData != null)
        {
            String tag = TagName.TAG_PAGE.toString();
            int pageCount = mData.getChildsCount(tag);
        	String sTimeStamp = AttributeName.PAGE_ATTRIBUTE_TIMESTAMP.toString();
        	
            int cSec = 0;
            String sStartTimeStamp = "00:00";
            
            mTimeStampList.clear();
            mQuestions.clear();
            
            for ( int i = 0; i < pageCount; i++ ) 
            {
            	if(mVersion == 4) {
            		ContentNode node  = ElementChecker.getPageByIndex(mData, i);
            		
            		if(node != null) {
            			String sTimeTmp = node.getAttrValue(sTimeStamp);
            			long lTime;
            			if (isSpecialPage(node)) {
            			    lTime = TimeFormatter.parse(sStartTimeStamp, "mm:ss") + 1000;
            			    
            			    if(isQuestionPage(node)) {
            			    	putQuestionPage(lTime, node);
            			    }
            			    
            			    sStartTimeStamp =  TimeFormatter.format(lTime, "mm:ss"); 
            			    
            			} else {
            			    sStartTimeStamp = sTimeTmp;
            			    lTime = TimeFormatter.parse(sTimeTmp, "mm:ss");
            			}
            			
            			// The parsed value is divided by 1000 and truncated, so 91500 gives 91.
            			cSec = lTime == 0 ? 0 : (int)(lTime / 1000);
            			Logger2.log("i="+i+", pageIndex="+(i+1)+", cSec="+cSec);
            			mTimeStampList.add(Integer.valueOf(cSec));
            		}
            	} else {
            	    // Other versions look pages up by one-based number and read the start
            	    // attribute as seconds, with -1 meaning absent.
            	    int pageIndex = i + 1;
                    ContentNode node  = ElementChecker.getPageByNumber(mData, pageIndex);
                    if ( node != null ) 
                    {
                        int sec = AttributeReader.getInt(node, AttributeName.PAGE_ATTRIBUTE_START.toString(), -1);
                        // a page without a start time keeps the previous page's time
                        cSec = sec == -1 ? cSec : sec;
                        
                        Logger2.log("cSec:" + cSec);
                        mTimeStampList.add(Integer.valueOf(cSec));
                    }
            	}
            }
        }
    }
    
    private void calPageCount() {
        if (mData != null) {
        	mPageCount = mData.getChildsCount(TagName.TAG_PAGE.toString());
        } else {
            mPageCount = 0;
        }
    }
    
    /**
     * Always resolves the node by zero-based index, whatever mVersion is.
     */
    private int getPageType(int pageIndex) 
    {
		ContentNode node = ElementChecker.getPageByIndex(mData, pageIndex);
		return getPageType(node);
    }
    
    // 0 normal, 1 question, 2 question summary, 3 summary
    private int getPageType(ContentNode node) 
    {
    	// A missing attribute or any value other than the three listed gives 0, and so does any
    	// exception, which is only logged.
    	int ptype = 0;
        try {
            if (node != null) {
                
                String type = AttributeReader.getString(node, AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString());
                if (!StringUtils.isEmpty(type)) {
                    switch (TypeValue.fromString(type)) {
                    case PAGE_TYPE_VALUE_QUESTION:
                        ptype = 1;
                        break;
                    case PAGE_TYPE_VALUE_QUESTION_SUMMARY:
                        ptype = 2;
                        break;
                    case PAGE_TYPE_VALUE_SUMMARY:
                        ptype = 3;
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        
        return ptype;
    }
    
	public boolean isQuestionPage() 
	{
		int type = getPageType(getCurrentPagePosition());
		return (type == 1 || type == 2);
	}
	
	private boolean isQuestionPage(ContentNode node) 
	{
		int type = getPageType(node);
		return (type == 1 || type == 2);
	}
	
	public boolean isSummaryPage() 
	{
		int type = getPageType(getCurrentPagePosition());
		return (type == 3);
	}

    public boolean isSpecialPage(int position) 
	{
		int type = getPageType(position);
		return (type != 0);
	}
	
	private boolean isSpecialPage(ContentNode node) 
	{
		int type = getPageType(node);
		return (type != 0);
	}
    
    /**
     * Compares the given page's derived time with the current page's, so it is meant to run after
     * mCurrentPosition is updated.
     */
    public boolean isSameTimePage(int position) 
    {
        int preTime = getPageTimePosition(position);
        int curTime = getPageTimePosition(mCurrentPosition);
        return (preTime == curTime);
    }

    /**
     * The time for a position is read from the entry before it, so position 0 gives 0. A zero
     * entry counts as unset, and the search walks back one page at a time, except when curIndex is
     * 1. Example: with entries [0, 30, 0, 60], position 3 reads entry 2, finds 0, recurses to
     * position 2 and returns 30. curIndex must not exceed the list size.
     */
    int getPageTimePosition(int curIndex) 
    {
        int pos = 0;
        
        if ( curIndex > 0 )
        {
	        int preIndex = curIndex - 1;
	        pos = mTimeStampList.get(preIndex).intValue();
	        
	        if ( pos == 0 && curIndex!=1) 
	        {
	            pos = getPageTimePosition(preIndex);
	        }
        }
        
        return pos;
    }

    /**
     * cursec 0 gives page 0, and a negative value gives -1. Otherwise the first entry at or above
     * cursec that lies beyond the current page is chosen, unless the current page's own time is
     * still above cursec and differs from it, which keeps the current page. Entries at or before
     * the current page are passed over. With no later match, the current page is returned.
     * Example: entries [0, 30, 60], current 0, cursec 20: entry 1 matches, current time 0 is not
     * above 20, so 1 is returned.
     */
    public int getAutoPlayIdBySec(int cursec) 
	{
    	int index = -1;
		int size = mTimeStampList.size();
		Logger2.log("sec:" + cursec);
		Logger2.log("mCurrentPosition:" + mCurrentPosition);
		
		if (cursec == 0)
			index = 0; 
		else if (cursec > 0) 
		{
			for (int i = 0; i < size; i++) 
			{
			    int tmp = mTimeStampList.get(i).intValue();
			    
			    if ( tmp >= cursec ) 
			    {
			    	// 如果时间还没跳到当前页的时间,则保持在当前页
			    	if(mCurrentPosition < i) 
			    	{
			    		// With no current page (-1), the matched entry itself is used, so the
			    		// keep-current test fails and i is returned.
			    		int time = mCurrentPosition >= 0 ? mTimeStampList.get(mCurrentPosition) : tmp;
			    		if(time > cursec &&  time != tmp) 
			    		{
			    			index = mCurrentPosition;
			    			break;
			    		}
			    		
			    		index = i;
			    		break;
			    	}
			    	
			    	if (i == size - 1) 
			    	{
			    		index = mCurrentPosition;
			    	}
			    }
			    else if (i == size - 1) 
			    {
			    	// 如果时间还没跳到当前页的时间,则保持在当前页
			    	index = mCurrentPosition;
			    }
			}
        }
        
        Logger2.log("index:" + index);
        
        return index;
    }
    
    /**
     * Returns the first index whose time is strictly greater than cursec, or the last index if
     * none is; an empty list gives 0. Example: entries [0, 30, 60] give 1 for cursec 10, 2 for 30
     * and 2 for 100.
     */
    public int getPageIdBySec(int cursec) 
    { 
        int index = 0;
        int size = mTimeStampList.size();
        
        for (int i = 0; i < size; i++) {
            if ( mTimeStampList.get(i).intValue() > cursec ) {
                index = i;
                break;
            } else if ( i == size -1 ) {
                index = i;
            }
        }
        
        return index;
    }
    
    /**
     * Clears only the time table and the view cache; mQuestions, mData and mPageCount keep their
     * values.
     */
    public void release() {
        mTimeStampList.clear();
        mCache.clear();
    }
    
    void setUserScrollFlag(boolean flag) {
        mUserScroll = flag;
    }
	
    public void procEffect(int effect) 
	{
    	PageView curPage = getPageViewCache(mCurrentPosition);
		if (curPage != null) 
		{
		    curPage.applyScale(effect);
		}
	}
	
	@Override
	public boolean attach(MessageListener observer) {
		// Registration and dispatch go through the shared ObserverHub, keyed by this adapter
		// instance.
		return ObserverHub.getInstance().attach(this, observer);
	}

	@Override
	public boolean detach(MessageListener observer) {
		return ObserverHub.getInstance().detach(this, observer);
	}

	@Override
	public void notify(Message message, int...realID) {
		ObserverHub.getInstance().dispatch(this, message, realID);
	}

    /**
     * The view pager calls this each time it refuses a forward move because canNext is false,
     * posting message 23.
     */
    protected void notifyDoTaskFirst() {
        notifyMsg(23, 0);
    }
    
    /**
     * Negative indexes are refused. Version 4 asks the shared PageIndexMapper, the same one
     * putQuestionPage uses, while other versions only check the index against getCount.
     */
    public boolean canTurnTo(int pageIndex) 
    {
        if(pageIndex < 0) {
            return false;
        }
        
        if(mVersion == 4) {
            PageIndexMapper mapper = PageIndexMapper.getInstance();
            return mapper.isValidIndex(pageIndex);
        }
        
        return pageIndex < getCount() ? true : false;
    }
    
    public boolean canNext() {
        return canTurnTo(mCurrentPosition + 1);
    }

    /**
     * Both the page-index and page-type attributes are parsed as integers, so a missing or
     * non-numeric value throws NumberFormatException out of calTimeList. Only the first question
     * page mapped to a position is stored. The pause position is lTime minus one second, which is
     * the parsed previous start; 01:30 before the page gives 90000.
     */
    private void putQuestionPage(long lTime, ContentNode node) {
    	String sPageIndex = AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString();
    	String sPageType = AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString();
    	
    	int index = Integer.parseInt(node.getAttrValue(sPageIndex));
    	int type = Integer.parseInt(node.getAttrValue(sPageType));
    	
    	PageIndexMapper mapper = PageIndexMapper.getInstance();
    	int position = mapper.mapIndex(index);

    	int keyIndex = mQuestions.indexOfKey(position);
    	if(keyIndex < 0) {
    		long pausePos = lTime - 1000;
    		QuestionItem item = new QuestionItem(position, index, type, pausePos);
    		mQuestions.put(position, item);
    	}
    }
    
    public long getQuestionPausePos(int position) {
    	// This tests the current page, not the given position; the result is 0 unless that check
    	// passes and an entry exists for position.
    	if(!isQuestionPage()) 
    		return 0;
    	
    	int keyIndex = mQuestions.indexOfKey(position);
    	
    	if(keyIndex >= 0) {
    		QuestionItem item = mQuestions.get(position);
    		return item.getPausePos();
    	}
    	
    	return 0;
    }

    public boolean isLastPage() {
    	int nPageCnt = getCount();
    	int nCurPosition = getCurrentPagePosition();
    	
    	// With no pages and no primary item yet, -1 equals 0 - 1, so this returns true.
    	return nCurPosition == (nPageCnt - 1);
    }
}
