/*
 * Sets up a full-screen landscape test screen whose buttons exercise the lesson XML reader. They
 * open ZenreVanActivity, time a full document walk, page through pages inside a PageView, count
 * pages, and cycle a text view's scale. Every loader call reads the fixed TESTPATH file and
 * reports through Logger2. As a MessageListener, it builds a PageView from mProc's data when a
 * message with what 2 arrives. A self-restarting timer and an AsyncTask that hands a document to
 * TestPageActivity sit alongside; onDestroy tears the timer down.
 */
package com.zenrevan.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevan.R;
import com.zenrevan.ui.view.page.PageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import core.AttributeName;
import core.AttributeReader;
import core.ContentNode;
import core.LessonLoader2;
import core.Logger2;
import core.MessageListener;
import core.TagName;

public class MainActivity extends Activity implements MessageListener {
	
	/**
	 * Lesson index read by every loader call here; XmlLoadTask reads this rather than its
	 * argument.
	 */
	String TESTPATH ="/sdcard/HJApp/hjclass/122226/151673/index.xml";
	
	/**
	 * Daemon timer, so its thread does not keep the process alive; stopTimer nulls it and
	 * startTimer recreates it, because a cancelled Timer takes no new tasks.
	 */
	Timer timer = new Timer(true);
	LessonLoader2 mProc = null;
	int times = 0;
	TimerTask task = null;

	private void setScreenConfig() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// The no-title feature must be requested before setContentView, which is why onCreate
		// calls this first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         
        //set Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                    
        setScreenConfig();
		
        setContentView(R.layout.activity_main);        
                
        Button btn = (Button)findViewById(R.id.button1);
        btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ZenreVanActivity.class);
				startActivity(intent);
			}        	
        });

        Button btn2 = (Button)findViewById(R.id.button2);
        btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Times a full parse and a walk over pages, their ele children and one nested
				// level of ele, logging each type; free runs only after the walk.
				long start = System.currentTimeMillis();
				ContentNode doc = AttributeReader.loadDocument(TESTPATH);
				int count = doc.getChildsCount("page");
				Logger2.log("page count:"+count);
				for (int i=0; i<count; i++) {
					ContentNode page = doc.getChildByIndex("page", i);
					if(page !=null) {
						int ele_count = page.getChildsCount("ele");
						Logger2.log("page ["+i+"] --- ele count:"+ele_count);
						for (int j=0; j<ele_count; j++) {
							ContentNode ele = page.getChildByIndex("ele", j);
							if(ele != null) {
								Logger2.log("ele ["+j+"] :"+ele.getAttrValue("type"));															
								int ele_count1 = ele.getChildsCount("ele");
								for (int k=0; k<ele_count1; k++) {
									ContentNode ele1 = ele.getChildByIndex("ele", k);
									if(ele1 != null) {
										Logger2.log("ele1 ["+k+"] :"+ele1.getAttrValue("type"));
									}
								}
							}
						}
					}
				}	
				doc.free();
				
				long end = System.currentTimeMillis();
				Logger2.log("elapsed:"+(end-start));
				Logger2.log("count:"+count);
			}        	
        });

        Button btn3 = (Button)findViewById(R.id.button3);
        btn3.setOnClickListener(new OnClickListener(){
        	// Shared with the page listener installed below, so tapping continues from where the
        	// preload loop left the index.
        	int cur_page = 0;//page index
        	@Override
			public void onClick(View v) {
				// Loads each page once, wrapping cur_page at count, so the index ends where it
				// began and doc holds the last page loaded: with count 3 and cur_page 0, pages 0,
				// 1, 2 load, doc is page 2 and cur_page is 0 again. With count 0 doc stays null.
				final int count = AttributeReader.countPages(TESTPATH);
				ContentNode doc = null;
				for (int i=0; i<count; i++) {
					long start = System.currentTimeMillis();
					doc = AttributeReader.loadPage(TESTPATH, cur_page);
					cur_page++;
					if(cur_page == count) cur_page = 0;					
					
					long end = System.currentTimeMillis();
					Logger2.log("i:"+i+", elapsed:"+(end-start));
				}
				
				try {
					final PageView page = new PageView(MainActivity.this, doc, 4);
					MainActivity.this.setContentView(page);
					page.setOnClickListener(new OnClickListener(){	
						Toast toast=null;
						@Override
						public void onClick(View v) {
							long start = System.currentTimeMillis();
							ContentNode doc1 = AttributeReader.loadPage(TESTPATH, cur_page);
							long end = System.currentTimeMillis();
							Logger2.log("elapsed:"+(end-start));
							String s0 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_TIMESTAMP.toString());
							String s1 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString());
							String s2 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString());
							String s3 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGETITLE.toString());
							page.bindPage(MainActivity.this, doc1);
							if (toast!=null) {
								toast.cancel();
							}
							toast = Toast.makeText(MainActivity.this, "timeStamp:" + s0 + " pageIndex:" + s1 + "\n"
									+"pageType:" + s2 + " pageTitle:" + s3 + "\n"
									+"curPage num:" + cur_page, Toast.LENGTH_LONG);
							toast.show();							
							cur_page++;
							if(cur_page == count) cur_page = 0;														
						}        					
					});				
				} catch (Exception e) {
					e.printStackTrace();
				}								
			}
        
        });
        
        Button btn4 = (Button)findViewById(R.id.button4);
        btn4.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				long start = System.currentTimeMillis();
				int count = AttributeReader.countPages(TESTPATH);				
				long end = System.currentTimeMillis();
				Logger2.log("elapsed:"+(end-start));
				Logger2.log("count:"+count);
			}        	
        });
                
        final TextView textView1 = (TextView) findViewById(R.id.textView1);
        Button btn5 = (Button)findViewById(R.id.button5);
        btn5.setOnClickListener(new OnClickListener() {
        	// Both axes use 1 + scale: it rises by 0.1 per click until it reaches 4, then falls by
        	// 0.1 until it reaches -0.9, then rises again; the turning click depends on
        	// accumulated float sums, not exact tenths.
        	float scale = 0;
        	float baseFontSize = textView1.getTextSize();
        	boolean isZoomOut = true;
        	
			// setScaleX and setScaleY exist from API 11; the annotation only informs lint and adds
			// no runtime check.
			@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
			public void onClick(View v) {
				if(isZoomOut) {
					scale += 0.1;
					textView1.setScaleX(1+scale);
					textView1.setScaleY(1+scale);
					if (scale >= 4)	isZoomOut = false;
				}else {
					scale -= 0.1;
					textView1.setScaleX(1+scale);
					textView1.setScaleY(1+scale);					
					
					if(scale <= -0.9)isZoomOut = true;
				}				
			}			
		});

    }
    
    /**
     * Appends 1 through 5 to the caller's own list and returns its string form; an empty list
     * gives [1, 2, 3, 4, 5].
     */
    protected String getAllString(ArrayList<Long> arrayList) {
    	arrayList.add((long)1);
    	arrayList.add((long)2);
    	arrayList.add((long)3);
    	arrayList.add((long)4);
    	arrayList.add((long)5);
		return arrayList.toString();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	@Override
	public void finish() {
		super.finish();
		Logger2.log("finished.");
	}
	
	/**
	 * Only creates a missing timer or task; nothing is scheduled here. On its fifth run the task
	 * stops everything, builds a fresh timer and task, and schedules the new task every 2000 ms
	 * after 100 ms; times is not reset, so that task stops it all at 12.
	 */
	void startTimer(){
		if (timer == null) {
			timer = new Timer(true);
		}
		
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
						Logger2.log("c.getClass().getName(): "+MainActivity.this.getClass().getName());
						times++;
						Logger2.log("wakeup now. times:" + times);
						if(times == 5) {
							//cancel timer
							MainActivity.this.stopTimer();
							
							//start new one
							MainActivity.this.startTimer();
							MainActivity.this.timer.schedule(task, 100, 2000);
						}else if (times == 12) {
							MainActivity.this.stopTimer();
						}
				}				
			};		
		}
	}
	
	/**
	 * Cancels the task, then the timer, purging cancelled tasks; nulling both lets startTimer
	 * rebuild them.
	 */
	void stopTimer() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();//stop from taking any further tasks.
			timer.purge();
			timer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}   
	
	@Override
	protected void onDestroy() {
		// Stopped before teardown so the timer task no longer runs against this activity.
		stopTimer();
		super.onDestroy();
		Logger2.log("destroyed.");
	}
	
	@Override
	public void listen(Message inMessage) {
		Logger2.log("inMessage.what:"+inMessage.what);
		switch(inMessage.what) {
		// Only what 2 is handled; mProc's data is treated as the whole document and count as its
		// number of page children.
		case 2 :					
			if (mProc != null) {
				final ContentNode page = mProc.getData();
				if (page != null) {
					final int count = page.getChildsCount(TagName.TAG_PAGE.toString());
					try {
						final PageView pageView = new PageView(this, page, 4);
						setContentView(pageView);
						pageView.setOnClickListener(new OnClickListener(){	
							Toast toast=null;
							int cur_page = 0;
							@Override
							public void onClick(View v) {
								long start = System.currentTimeMillis();
								// Pages are found by their page index attribute, one more than
								// cur_page: cur_page 0 selects index "1".
								ContentNode doc1 = page.getChildByAttribute(TagName.TAG_PAGE.toString(), AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString(), ""+(cur_page + 1));
								long end = System.currentTimeMillis();
								Logger2.log("elapsed:"+(end-start));
								String s0 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_TIMESTAMP.toString());
								String s1 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString());
								String s2 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString());
								String s3 = doc1.getAttrValue(AttributeName.PAGE_ATTRIBUTE_PAGETITLE.toString());
								pageView.bindPage(MainActivity.this, doc1);
								if (toast!=null) {
									toast.cancel();
								}
								toast = Toast.makeText(MainActivity.this, "timeStamp:" + s0 + " pageIndex:" + s1 + "\n"
										+"pageType:" + s2 + " pageTitle:" + s3 + "\n"
										+"curPage num:" + cur_page, Toast.LENGTH_LONG);
								toast.show();							
								cur_page++;
								if(cur_page == count) cur_page = 0;														
							}        					
						});				
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads the document off the main thread, then starts TestPageActivity with it as the xml
	 * extra.
	 */
	class XmlLoadTask extends AsyncTask {
		ContentNode document = null;

		@Override
		protected Object doInBackground(Object[] params) {			
			return loadXml((String[])params);
		}		

		@Override
		protected void onPostExecute(Object result) {
			openTestPage((String)result);
		}
		
        protected String loadXml(String ...xml) {        	        	        
        	// The argument is unused; the document stays in the field and null reaches
        	// onPostExecute.
        	document = AttributeReader.loadDocument(TESTPATH);        	        	
        	return null;    		
       }
       
       protected void openTestPage(String xml)
       {
			super.onPostExecute(xml);
            
            Intent intent = new Intent(MainActivity.this, TestPageActivity.class);
            
            intent.putExtra("xml", document);
            
            startActivity(intent);
       }
	}
        
}
