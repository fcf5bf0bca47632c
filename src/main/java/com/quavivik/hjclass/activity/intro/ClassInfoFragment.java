/*
 * Shows one class's description (schedule, suitable audience, teaching goal, teacher) in a single
 * list row, with its audition lessons listed below it, each row carrying a download action widget.
 * Tapping a widget posts the lesson id to minIcoHandler, which reads the lesson's stored download
 * state and then starts, pauses, resumes or cancels the download. Starting goes through an
 * authorization request, and a lesson already stored at status 200 is played instead. A
 * DownloadMonitor registered with the application's download service forwards progress events
 * through updateUiHandler, which finds the matching row in trialLessonViews and redraws its
 * widget. trialLessonViews and auditionClass are filled only when the adapter binds its row, and
 * the click, progress, refresh and playback paths all read them, so they find nothing until that
 * binding has run.
 */
package com.quavivik.hjclass.activity.intro;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.download.TaskEvent;
import com.hj.download.TaskValues;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.message.MessageActivity;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.LessonListActionWidght;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import o.DateUtils;
import o.ActivityAnimator;
import common.ActivityStatsTracker;
import common.ApiUrls;
import common.ClassDetailLoader;
import common.ClassProviderUris;
import common.DownloadController;
import common.DownloadHelper;
import common.DownloadRecord;
import common.DownloadService;
import common.DownloadStatusManager;
import common.ErrorDialogUtils;
import common.FileUtils;
import com.quavivik.hjclass.activity.ordercenter.OrderGenerateDailog;
import common.LessonDeleteTask;
import common.LessonStatusBean;
import common.LoaderStatusHandler;
import common.LogUtils;
import common.NetworkUtils;
import util.ListViewHelper;
import common.StorageUtils;
import common.ToastUtils;
import common.UserHelper;
import common.DownloadCallback;

/**
 * Implements the scroll listener only to pass scroll events, tagged with mPosition, on to
 * mScrollTabHolder.
 */
public class ClassInfoFragment extends BaseIntroFragment implements AbsListView.OnScrollListener
{
    /**
     * The message code that toastHandler acts on. checkTunk sends it when the lesson's stored
     * status is 200, and arg1 carries the lesson id.
     */
    protected static final int ACTION_PLAY_VIDEO = 0x11;
    /**
     * How many audition rows are shown while collapsed. The expand/collapse toggle also compares
     * the current row count to this value to decide which way to switch.
     */
    private static final int DEFAULT_TRIAL_LESSON_COUNT = 3;
    private static final String ARG_POSITION = "position";
    /**
     * Passed with every forwarded scroll event. No code here assigns it a value other than 0.
     */
    private int mPosition = 0;
    private ListView mListView;
    private ClassIntroAdapter adapter;
    private ClassModel mClassModel;
    /**
     * Set by the adapter's bindIntro from the model's class_auditions. It is null until the row
     * has been bound, and getLessonVersion returns null in that case.
     */
    private List<ClassModel.AuditionClassInfo> auditionClass;
    /**
     * The audition row views currently placed in experienceBody, each tagged with its
     * AuditionClassInfo. fillTrialLessons clears and refills it, while updateUiHandler and
     * refreshListenView walk it to find rows by lesson id.
     */
    private CopyOnWriteArrayList<View> trialLessonViews;
    
    /**
     * The service and the monitor are kept together so that the same callback can be unregistered
     * later.
     */
    private DownloadService iDownloadService;
    private DownloadMonitor mMonitor = null;
    public LessonStatusBean lessonStatusBean = null;
    /**
     * Created the first time it is needed and then reused, so repeated authorization requests do
     * not stack up dialogs.
     */
    private OrderGenerateDailog tunkLoadingDialog;
    /**
     * A row widget's click sends the lesson id here in arg1, so minIcoOnClick runs later from this
     * handler's message queue rather than inside the click listener.
     */
    Handler minIcoHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            
            int lessonId = msg.arg1;
            minIcoOnClick(lessonId);
        };
        
    };
    
    /**
     * Receives progress messages from DownloadMonitor, with arg1 holding the lesson id and arg2
     * the percent. msg.what is not read; the state is looked up again from DownloadStatusManager.
     */
    Handler updateUiHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            int lessonId = msg.arg1;
            int downloadPercent = msg.arg2;
            // Rows are matched by comparing the decimal string of the id with the tag's lesson_id,
            // so arg1 42 updates the row whose lesson_id is "42". Every matching row is updated.
            for(int i=0; i<trialLessonViews.size();i++){
                ClassModel.AuditionClassInfo bean = (ClassModel.AuditionClassInfo)trialLessonViews.get(i).getTag();
               if((""+lessonId).equals(bean.lesson_id)){
                   LessonListActionWidght widght = (LessonListActionWidght) trialLessonViews.get(i).findViewById(R.id.lesson_action_widget);
                int videoDownStatu =   DownloadController.getDownloadState(DownloadStatusManager.getDownloadStatus(MainApplication.getContext(), "999999", bean.lesson_id));
                widght.setProgress(videoDownStatu,  downloadPercent , false,"");
               }
             }
        };
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        root = inflater.inflate(R.layout.include_class_outline, null);
        setupViews(root);
        // setupData must run before the adapter is created below, because bindTrialLessons reads
        // trialLessonViews.size() and would fail on a null list.
        setupData();
        // Any exception, such as missing arguments or a malformed model, is swallowed. The
        // fragment then shows an empty list and registers no download callback.
        try
        {
            Bundle data = getArguments();
            mClassModel = (ClassModel)data.getSerializable("data");
            // The adapter row and downloadVideo both dereference content.class_detail, so nothing
            // is bound unless the whole chain is present.
            if (mClassModel != null && mClassModel.content != null && mClassModel.content.class_detail != null)
            {
                // The adapter is given a list holding exactly this one model, so the list has a
                // single content row below the header.
                List<ClassModel> models = new ArrayList<ClassModel>();
                models.add(mClassModel);
                adapter = new ClassIntroAdapter(getActivity());
                adapter.setModels(models);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                
                // The download callback is registered only after a valid model has been bound, so
                // progress events always have trialLessonViews to search.
                registrDownloadListeners();
            }
        }
        catch (Exception e)
        {
        }
        
        return root;
    }
    
    private void setupData()
    {
        
        trialLessonViews = new CopyOnWriteArrayList<View>();
        // Pairs the fixed class id used throughout this fragment with the current user's id.
        lessonStatusBean = new LessonStatusBean("999999", UserHelper.getUserId(MainApplication.getContext()));
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    private void setupViews(View view)
    {
        mListView = (ListView)view.findViewById(R.id.listView);
        mListView.setOnScrollListener(this);
        // The placeholder header takes list position 0, which puts the content row at position 1.
        // adjustScroll depends on this layout.
        View placeHolderView = View.inflate(getActivity(), R.layout.view_header_placeholder, null);
        mListView.addHeaderView(placeHolderView);
        ListViewHelper.configure(mListView);
        // The empty view is prepared for the default number of trial rows before any data is
        // bound.
        changeEmptyView(DEFAULT_TRIAL_LESSON_COUNT);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Keeps this list aligned with the shared header. When asked for height 0 while the list is
     * already scrolled past the header, it leaves the list alone. Otherwise it puts row 1
     * scrollHeight pixels below the top: for example, 120 places the content row's top 120 px
     * down.
     */
    @Override
    public void adjustScroll(int scrollHeight)
    {
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1)
        {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
    
    /**
     * Builds one audition row. Tagging the view with its info is what lets the handlers and
     * refreshListenView find the row's lesson. The widget's first state is read from the stored
     * download status and record.
     */
    private View getItemView(final ClassModel.AuditionClassInfo info)
    {
        View v = View.inflate(getActivity(), R.layout.include_intro_experience_item, null);
        v.setTag(info);
        
        TextView name = (TextView)v.findViewById(R.id.item_text);
        name.setText(info.lesson_name);
       LessonListActionWidght widght = (LessonListActionWidght) v.findViewById(R.id.lesson_action_widget);
       updateDownloadWidght(widght, info);
        widght.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Message de =    new Message();
                // lesson_id must be a decimal integer string, because Integer.parseInt throws
                // otherwise.
                de.arg1 = Integer.parseInt(info.lesson_id);
                minIcoHandler.sendMessage(de);
            }
        });
        return v;
    }
    
    /**
     * Reads the downloaded size and total size columns of the lesson's download record as strings.
     * LoaderStatusHandler.calculatePercent turns them into the int progress given to the widget.
     */
    public int getDownloadProgress(String classid, String itemid, String userid)
    {
        String downlaodSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", classid, itemid, userid);
        String fileSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "file_size", classid, itemid, userid);
        return LoaderStatusHandler.calculatePercent(downlaodSize, fileSize);
    }
    
    @Override
    public void setShowPosction(int position)
    {
        // Does nothing until onCreateView has created the list.
        if (mListView != null)
        {
            mListView.setSelection(position);
        }
    }
    
    /**
     * Unregisters any earlier monitor first, so calling this again does not leave two callbacks on
     * the service. When the application has no download service, no monitor is created.
     */
    private void registrDownloadListeners()
    {
        if (iDownloadService != null && mMonitor != null)
        {
            iDownloadService.unregisterCallback(mMonitor);
        }
        iDownloadService = MainApplication.getDownloadService();
        if (iDownloadService != null)
        {
            mMonitor = new DownloadMonitor();
            iDownloadService.registerCallback(mMonitor);
        }
    }
    
    @Override
    public void onDestroy()
    {
        // mMonitor is always set whenever iDownloadService is non-null, because
        // registrDownloadListeners assigns both together.
        if (iDownloadService != null)
        {
            iDownloadService.unregisterCallback(mMonitor);
        }
        
        super.onDestroy();
    }
    
    /**
     * Turns the lesson's stored status into a state through DownloadController and acts on it.
     * States -1, -4 and -8 go through checkTunk, directly or through startDownload. States -2 and
     * 0 pause, -5 resumes, and -9 depends on the stored downloaded size. Any other state is
     * ignored.
     */
    private void minIcoOnClick(int lessonIdInt)
    {
        String userId = UserHelper.getUserId(MainApplication.getContext());
        String classId = "999999";
        String lessonId = lessonIdInt + "";
        int downloadStatus = DownloadStatusManager.getDownloadStatus(getActivity(), classId, lessonId);
        int downloadState = DownloadController.getDownloadState(downloadStatus);
        switch (downloadState)
        {
            case -1:
                checkTunk(lessonIdInt, 0, false);
                // Only this branch records a download click, and only the -4 branch records a
                // download start.
                ActivityStatsTracker.trackDownloadClick(getActivity(), "" + lessonId);
                
                break;
            case -2:
                pauseDownload(lessonIdInt);
                break;
            
            case -5:
                resumeDownload(lessonIdInt);
                break;
            case -4:
                startDownload(lessonIdInt);
                ActivityStatsTracker.trackDownloadStart(getActivity(), "" + lessonId);
                
                break;
            
            case -8:
                startDownload(lessonIdInt);
                
                break;
            case 0:
                pauseDownload(lessonIdInt);
                break;
            
            case -9:
                // For state -9, a downloaded_size of "0" or "" cancels the download, and any other
                // value pauses it. A null result passes both inequality checks and therefore
                // pauses.
                String downlaodSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", classId, "" + lessonIdInt, userId);
                if (!"0".equals(downlaodSize) && !"".equals(downlaodSize))
                {
                    pauseDownload(lessonIdInt);
                }
                else
                {
                    cancelDownload(lessonIdInt);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Hands LessonDeleteTask a map from the lesson id to the numeric class id. The Handler is
     * created on the calling thread, which has to have a Looper. Failures are printed and
     * otherwise ignored.
     */
    private void cancelDownload(int lessonIdInt)
    {
        try
        {
            SparseIntArray lesson = new SparseIntArray();
            lesson.append(lessonIdInt, Integer.parseInt("999999"));
            LessonDeleteTask task = new LessonDeleteTask(MainApplication.getContext());
            task.setCallbackHandler(new Handler());
            task.execute(lesson);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Resumes the service task whose id is built from the fixed class id and the lesson id. If the
     * download service is null, the resulting exception is printed and swallowed.
     */
    private void resumeDownload(int lessonIdInt)
    {
        try
        {
            String userId = UserHelper.getUserId(MainApplication.getContext());
            String taskId = DownloadHelper.getTaskId("999999", lessonIdInt + "");
            MainApplication.getDownloadService().resumeTask(taskId);
            String downlaodSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "downloaded_size", "999999", lessonIdInt + "", userId);
            String fileSize = DownloadRecord.queryDownloadRecord(MainApplication.getContext(), "file_size", "999999", lessonIdInt + "", userId);
            String percent = "" + caculatorPercent(downlaodSize, fileSize);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns a fraction from 0 to 1, not a percent: "250" of "1000" gives 0.25. A null, empty or
     * "0" total, an empty downloaded size, or any value that does not parse as an int, such as a
     * size above Integer.MAX_VALUE, gives 0.
     */
    private double caculatorPercent(String DownloadedSize, String FileSize)
    {
        double percent = 0;
        
        if (DownloadedSize != null && FileSize != null && !"".equals(DownloadedSize) && !"".equals(FileSize) && !"0".equals(FileSize))
        {
            try
            {
                int downloadedSize = Integer.parseInt(DownloadedSize);
                int fileSize = Integer.parseInt(FileSize);
                percent = (downloadedSize * 1.0) / (fileSize * 1.0);
            }
            catch (NumberFormatException e)
            {
                percent = 0;
            }
        }
        
        return percent;
    }
    
    /**
     * Pauses the task whose id is built from the fixed class id and the lesson id. Exceptions,
     * including a null download service, are printed and swallowed.
     */
    private void pauseDownload(int lessonIdInt)
    {
        try
        {
            String taskId = DownloadHelper.getTaskId("999999", lessonIdInt + "");
            MainApplication.getDownloadService().pauseTask(taskId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Takes the same authorization path as the first-click case, with needChecked set to 0.
     */
    private void startDownload(int lessonIdInt)
    {
        String userId = UserHelper.getUserId(MainApplication.getContext());
        checkTunk(lessonIdInt, 0, false);
    }
    
    /**
     * Shows the wait dialog and asks StorageUtils for download authorization, passing needChecked
     * through. The callback hides the dialog and stops if the fragment has been detached. A
     * nonzero result shows an error dialog. On success it reads the raw stored status: 200 plays
     * the lesson and -1 starts a download, while any other status does nothing.
     */
    protected void checkTunk(final int lessonIdInt, final int needChecked, boolean isAuto4G)
    {
        showWaitDailog();
        final String lessonId = "" + lessonIdInt;
        
        String userId = UserHelper.getUserId(MainApplication.getContext());
        String userName = UserHelper.getUserName(MainApplication.getContext());
        StorageUtils.requestDownloadAuth(MainApplication.getContext(), lessonIdInt, userId, userName, new StorageUtils.Callback()
        {
            @Override
            public void onResult(int result_code, String url, int type)
            {
                hideWaitDailog();
                final Activity activity = getActivity();
                // getActivity() returns null once the fragment is detached, and both the playback
                // and download paths below need an Activity.
                if (activity == null)
                {
                    return;
                }
                if (result_code != 0)
                {
                    showTrunkError(result_code);
                    return;
                }
                
                int status = DownloadStatusManager.getDownloadStatus(MainApplication.getContext(), "999999", lessonId);
                
                if (200 == status)
                {
                    // Playback goes through toastHandler, so playVideo runs from that handler's
                    // message queue rather than inside the authorization callback.
                    Message msg = new Message();
                    msg.what = ACTION_PLAY_VIDEO;
                    msg.arg1 = lessonIdInt;
                    toastHandler.sendMessage(msg);
                }
                else if (status == -1)
                {
                    // The prompt dialog and the download start are run on the UI thread of the
                    // Activity captured above.
                    activity.runOnUiThread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            
                            // A true result means the mobile-network prompt has been shown, and
                            // the download will start only if the user confirms it.
                            if (!show3GPromptDialog(lessonIdInt))
                            {
                                downloadAuditionLesson(lessonIdInt);
                            }
                        }
                    });
                    
                }
                
            }
        }, needChecked);
    }
    
    /** Downloads the lesson when it is one of the class's audition lessons. */
    private void downloadAuditionLesson(int lessonIdInt)
    {
        ClassModel.AuditionClassInfo info = getLessonVersion(lessonIdInt);
        if (info != null)
        {
            // lesson_version must parse as an int, because Integer.parseInt throws otherwise.
            downloadVideo(info.lesson_name, info.lesson_download_path, Integer.parseInt(info.lesson_version), "" + lessonIdInt);
        }
    }
    
    /**
     * Works in two stages. First it inserts a lesson download row when none exists for this user,
     * class and lesson, with status 200 if the file is already downloaded and 203 otherwise. Then
     * it hands the download service a single task, after which every row's widget is redrawn.
     */
    private void downloadVideo(String lesson_name, String lesson_download_path, int lesson_version, String lessonId)
    {
        String userId = UserHelper.getUserId(MainApplication.getContext());
        // Read once before the row is inserted, so the stored status and the service call below
        // follow the same downloaded/not-downloaded decision.
        boolean isLessonDownloaded = DownloadHelper.isDownloaded("999999", lessonId);
        ClassPorvider porvider = new ClassPorvider();
        Uri uri = ClassProviderUris.LESSON_DOWNLOAD_URI;
        Cursor cursor = porvider.query(uri, null, "user_id=? and class_id=? and lesson_id=?",
                new String[]
                { userId, "999999", lessonId }, null);
        // An existing row is left unchanged. Only a null or empty cursor leads to an insert.
        if (cursor == null || !cursor.moveToFirst())
        {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("class_id", "999999");
            values.put("class_key", mClassModel.content.class_detail.class_key);
            values.put("lesson_id", lessonId);
            values.put("class_name", mClassModel.content.class_detail.class_name);
            values.put("lesson_name", lesson_name);
            values.put("download_url", lesson_download_path);
            values.put("lesson_version", lesson_version);
            values.put("islock", ClassDetailLoader.getLockState(lessonId, userId));
            
            if (isLessonDownloaded)
            {
                values.put("download_status", 200);
            }
            else
            {
                values.put("download_status", 203);
            }
            values.put("add_time", DateUtils.getCurrentTime());
            porvider.insert(uri, values);
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null)
        {
            cursor.close();
        }
        
        String taskId = DownloadHelper.getTaskId("999999", lessonId);
        ContentValues[] cases = new ContentValues[1];
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("task_url", lesson_download_path);
        values.put("file_path", DownloadHelper.getFilePath("999999", lessonId));
        values.put("task_priority", 9);
        // The three plus_info fields carry the class id, lesson id and user id along with the
        // task.
        values.put("plus_info_1", "999999");
        values.put("plus_info_2", lessonId);
        values.put("plus_info_3", userId);
        values.put("target_name", lesson_name);
        cases[0] = values;
        TaskValues taskValues = new TaskValues();
        taskValues.setValues(cases);
        
        // A file that is already downloaded is registered with the service as a finished task
        // instead of being queued again.
        if (isLessonDownloaded)
        {
            MainApplication.getDownloadService().addDownloadedTasks(taskValues);
        }
        else
        {
            MainApplication.getDownloadService().enqueue(taskValues);
        }
        refreshListenView();
    }
    
    /**
     * If DownloadHelper reports the file as not downloaded, it shows a toast, removes the lesson's
     * record and file, and redraws the rows, with no playback. Otherwise it reads score, study
     * status and play position from study progress and builds the player bundle.
     */
    private void playVideo(int lessonIdInt)
    {
        final boolean isDownloaded = DownloadHelper.isDownloaded("999999", "" + lessonIdInt);
        if (!isDownloaded)
        {
            ToastUtils.showToast(getString(R.string.course_damaged_re_download));
            deleteALesson("999999", lessonIdInt + "");
            refreshListenView();
            return;
        }
        String userId = UserHelper.getUserId(MainApplication.getContext());
        String userName = UserHelper.getUserName(MainApplication.getContext());
        int score = getLessonScore(lessonIdInt, userId);
        int studyStatus = getLessonStatus(lessonIdInt, userId);
        int time = getLessonTime(lessonIdInt, userId);
        Bundle bundle = LoaderStatusHandler.createPlayerBundle(MainApplication.getContext(), "999999", mClassModel.content.class_detail.class_name, userName, "" + lessonIdInt, true, 0, score,  studyStatus,time,false);
        bundle.putString("zenrevan_key_intro_scheme", "lessonapp3://lessons.example/classintro_box/" + mClassModel.content.class_detail.class_id);
         // Taken from the static flag on ExperienceClassIntroActivity, so it reflects whatever
         // that flag holds when playback starts.
         if (ExperienceClassIntroActivity.isExperience)
         {
         bundle.putBoolean("isExperience", true);
         }
         else
         {
         bundle.putBoolean("isExperience", false);
         }
        
        // The player is launched only for a lesson found among the bound audition lessons, because
        // it needs that lesson's version.
        ClassModel.AuditionClassInfo info = getLessonVersion(lessonIdInt);
        if (info != null)
        {
            LoaderStatusHandler.launchPlayer(getActivity(), bundle, info.lesson_version + "", false);
        }
        
    }
    
    /**
     * The row delete matches on lesson_id alone, so it removes that lesson's rows for any user and
     * class id. The file is deleted only when a download service exists.
     */
    private void deleteALesson(String lId, String lesId)
    {
        MainApplication.getContext().getContentResolver().delete(ClassProviderUris.LESSON_DOWNLOAD_URI, "lesson_id=?", new String[]
        { "" + lesId });
        DownloadService service = MainApplication.getDownloadService();
        
        if (service != null)
        {
            // Uses the path the service holds for the task, and falls back to DownloadHelper's
            // computed path when the service has none.
            String filePath = service.getFilePath(DownloadHelper.getTaskId(lId, lesId));
            
            if (filePath == null)
            {
                filePath = DownloadHelper.getFilePath(lId, lesId);
            }
            if (filePath != null)
            {
                FileUtils.deleteFile(new File(filePath));
            }
        }
    };
    
    /**
     * Only onProgress does anything. Events for other class ids and the other callbacks are
     * ignored, and asBinder returns null.
     */
    class DownloadMonitor implements DownloadCallback
    {
        @Override
        public IBinder asBinder()
        {
            return null;
        }
        
        @Override
        public void onEnqueue(TaskEvent event)
        {
          
        }
        
        @Override
        public void onProgress(TaskEvent event)
        {
           
            // lesId holds the class id recovered from the task id, and only tasks of the fixed
            // class id reach the UI.
            String lesId = DownloadHelper.getClassIdFromTaskId(event.taskId);
            if (lesId.equals("999999"))
            {
                // event.lessonId must parse as an int, because Integer.parseInt throws otherwise.
                int lessonId = Integer.parseInt(event.lessonId);
                int downloadPercent = LoaderStatusHandler.calculatePercent(event.downloadedSize, event.fileSize);
                Message msg = new Message();
                msg.arg1 = lessonId;
                msg.arg2 = downloadPercent;
                msg.what = event.status;
                // Posting to updateUiHandler moves the widget update onto that handler's looper
                // thread instead of running it on the thread that delivered the callback.
                updateUiHandler.sendMessage(msg);
            }
        }
        
        @Override
        public void onInProgress(TaskEvent event)
        {
            
        }
        
        @Override
        public void onComplete(TaskEvent event)
        {
            
        }
        
    }
    
    /**
     * Redraws every current audition row from stored state. Rows not yet built, or removed by
     * collapsing, are skipped.
     */
    private void refreshListenView()
    {
        for (int i = 0; i < trialLessonViews.size(); i++)
        {
            ClassModel.AuditionClassInfo bean = (ClassModel.AuditionClassInfo)trialLessonViews.get(i).getTag();
            LessonListActionWidght widght = (LessonListActionWidght) trialLessonViews.get(i).findViewById(R.id.lesson_action_widget);
            updateDownloadWidght(widght, bean);
        }
    }
    
    /**
     * The state comes from the stored download status through DownloadController, and the progress
     * comes from the download record for the current user.
     */
    private void updateDownloadWidght(LessonListActionWidght widget,
                                      final ClassModel.AuditionClassInfo lessonBean )
    {
        String userId = UserHelper.getUserId(MainApplication.getContext());
        int downloadStatus = DownloadStatusManager.getDownloadStatus(MainApplication.getContext(), "999999", lessonBean.lesson_id);
        int downloadState = DownloadController.getDownloadState(downloadStatus);
        int downloadProgress = getDownloadProgress("999999", lessonBean.lesson_id, userId);
        widget.setProgress(downloadState, downloadProgress, false,"");
    }
    
    /**
     * Does a linear search comparing the decimal string of lessonId with each lesson_id and
     * returns the first match. It returns null when nothing has been bound or nothing matches.
     */
    private ClassModel.AuditionClassInfo getLessonVersion(int lessonId)
    {
        if (auditionClass == null)
            return null;
        for (int i = 0; i < auditionClass.size(); i++)
        {
            if ((lessonId + "").equals(auditionClass.get(i).lesson_id))
            {
                return auditionClass.get(i);
            }
        }
        
        return null;
    }
    
    /**
     * Each of these wrappers reads one column of the lesson's study progress row: play_position,
     * study_sign or study_score.
     */
    private int getLessonTime(int lessonId, String userId)
    {
        return getLessonData("play_position", lessonId, userId);
    }

    private int getLessonStatus(int lessonId, String userId)
    {
        return getLessonData("study_sign", lessonId, userId);
    }

    private int getLessonScore(int lessonId, String userId)
    {
        return getLessonData("study_score", lessonId, userId);
    }
    
    /**
     * Returns the named int column from the first study progress row for this user and lesson. It
     * returns 0 when the query gives no cursor or no row, so a lesson never studied plays with
     * score, status and position all 0.
     */
    private int getLessonData(String key, int lessonId, String userId)
    {
        int value = 0;
        Uri uri = ClassProviderUris.STUDY_PROGRESS_URI;
        String selection = "user_id=? AND lesson_id = ?";
        String[] selectionArgs = new String[]
        { "" + userId, "" + lessonId };
        Cursor c = MainApplication.getContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (c != null)
        {
            if (c.moveToNext())
            {
                value = c.getInt(c.getColumnIndex(key));
            }
            LogUtils.log("data: " + value);
            c.close();
        }
        return value;
    }

    /**
     * Shows the continue-on-mobile-network prompt only when NetworkUtils reports a mobile
     * connection. Confirming starts the download, and cancelling does nothing. A false return
     * tells the caller to download at once.
     */
    private boolean show3GPromptDialog( final int lessonIdInt)
    {
        
        if (NetworkUtils.isMobileNetwork(MainApplication.getContext()))
        {
            DownloadStatusManager.showPromptDialog(getActivity(), getString(R.string.prompt_class_download_3g), getString(R.string.btn_goon_downloading),
                    new DownloadStatusManager.PromptCallback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            downloadAuditionLesson(lessonIdInt);
                        }
                        
                        @Override
                        public void onCancel()
                        {
                        }
                    });
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing while the Activity is finishing. It reuses one dialog and shows it only if it
     * is not already showing. Exceptions, such as one from a null Activity, are swallowed.
     */
    protected void showWaitDailog()
    {
        try
        {
            if (getActivity().isFinishing())
            {
                return;
            }
            if (tunkLoadingDialog == null)
            {
                tunkLoadingDialog = new OrderGenerateDailog(getActivity());
            }
            tunkLoadingDialog.setNoteText(getString(R.string.wait_please));
            if (!tunkLoadingDialog.isShowing())
            {
                tunkLoadingDialog.show();
            }
        }
        catch (Exception e)
        {
        }
        
    }
    
    /**
     * Dismisses the dialog only if it exists and is showing, and swallows any exception from the
     * dismissal.
     */
    protected void hideWaitDailog()
    {
        try
        {
            if (tunkLoadingDialog != null && tunkLoadingDialog.isShowing())
            {
                tunkLoadingDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
        
    }
    
    /**
     * Posts the error dialog to the UI thread. getActivity() must be non-null here, which
     * checkTunk's callback ensures before calling this.
     */
    protected void showTrunkError(final int errorCode)
    {
        if (getActivity().isFinishing())
        {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                ErrorDialogUtils.showErrorDialog(getActivity(), errorCode);
                
            }
        });
        
    }
    
    /**
     * Only ACTION_PLAY_VIDEO is handled, and any other message code is dropped.
     */
    private Handler toastHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            
            switch (msg.what)
            {
                case ACTION_PLAY_VIDEO:
                    
                    int lessonIdInt = msg.arg1;
                    playVideo(lessonIdInt);
                    
                    break;
                
            }
        };
    };
    
    /**
     * Shows one row per model. The fragment gives it a single model, and binding that row is what
     * fills the fragment's auditionClass and trialLessonViews.
     */
    public class ClassIntroAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;
        List<ClassModel> models;
        LinearLayout container = null;
        
        public ClassIntroAdapter(Context context)
        {
            this.context = context;
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        @Override
        public int getCount()
        {
            // setModels must be called before the adapter is attached, or this throws on a null
            // list. onCreateView follows that order.
            return models.size();
        }
        
        public void setModels(List<ClassModel> models)
        {
            this.models = models;
        }
        
        @Override
        public Object getItem(int position)
        {
            return models.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * Reuses the row view and its ViewHolder when one is recycled, but binds the model again
         * on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.include_class_intro_info, parent, false);
                holder = new ViewHolder();
                holder.arrangementText = (TextView)convertView.findViewById(R.id.tx_arrangement);
                holder.moreText = (TextView)convertView.findViewById(R.id.tx_more);
                holder.suitableObjectText = (TextView)convertView.findViewById(R.id.tx_suitable_object);
                holder.teachingGoalText = (TextView)convertView.findViewById(R.id.tx_teaching_goal);
                holder.teacherIntroText = (TextView)convertView.findViewById(R.id.tx_teacher_introduction);
                
                holder.arrangementLayout = convertView.findViewById(R.id.lin_arrangement);
                holder.suitableObjectLayout = convertView.findViewById(R.id.lin_suitable_object);
                holder.teachingGoalLayout = convertView.findViewById(R.id.lin_teaching_goal);
                holder.teacherIntroLayout = convertView.findViewById(R.id.lin_teacher_introduction);
                
                holder.lookDetailView = convertView.findViewById(R.id.look_detail);
                holder.experienceBody = (LinearLayout)convertView.findViewById(R.id.experience_body);
                holder.moreLayout = (LinearLayout)convertView.findViewById(R.id.lin_more);
                holder.allTrialLayout = (LinearLayout)convertView.findViewById(R.id.lin_all_trial);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            bindIntro(holder, models.get(position));
            return convertView;
        }
        
        /**
         * Fills the description texts and hides a section whose text is null or blank. A hidden
         * section is never made visible again on a later bind. Any exception ends binding
         * silently, which also skips the trial lessons.
         */
        private void bindIntro(ViewHolder holder, final ClassModel model)
        {
            try
            {
                // 课程安排
                holder.arrangementText.setText("共 " + model.content.class_detail.total_lesson_num + "课时 ,有效期" + model.content.class_detail.class_valid_date + "天");
                
                // 适合对象
                String suitableObject = model.content.class_detail.class_course_applicable;
                if (suitableObject != null && suitableObject.trim().length() > 0)
                {
                    holder.suitableObjectText.setText(suitableObject);
                }
                else
                {
                    holder.suitableObjectLayout.setVisibility(View.GONE);
                }
                
                // 教学目标
                String teachingGoal = model.content.class_detail.class_teaching_objective;
                if (teachingGoal != null && teachingGoal.trim().length() > 0)
                {
                    holder.teachingGoalText.setText(teachingGoal);
                }
                else
                {
                    holder.teachingGoalLayout.setVisibility(View.GONE);
                }
                
                // 老师介绍
                String teacherIntro = model.content.class_detail.teacher_name;
                if (teacherIntro != null && teacherIntro.trim().length() > 0)
                {
                    holder.teacherIntroText.setText(teacherIntro);
                }
                else
                {
                    holder.teacherIntroLayout.setVisibility(View.GONE);
                }
                
                // 查看更多
                holder.lookDetailView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Opens MessageActivity on the class detail URL, with a title and the
                        // activity flag, then plays the enter animation and records the click.
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        intent.putExtra("message_url", buildMessageUrl("" + model.content.class_detail.class_id));
                        intent.putExtra("message_title", getString(R.string.intro_title_class_detail));
                        intent.putExtra("message_is_activity", true);
                        startActivity(intent);
                        ActivityAnimator.playEnterAnimation(getActivity());
                        ActivityStatsTracker.trackEvent(MainApplication.getContext(), "onclick_intro_more");
                    }
                });
                
                // 本课试听
                auditionClass = model.content.class_detail.class_auditions;
                // The list just stored in the fragment-wide auditionClass is what getLessonVersion
                // later searches for downloads and playback.
                bindTrialLessons(auditionClass, holder);
            }
            catch (Exception e)
            {
            }
        }
        
        /**
         * With no lessons, the whole trial section is hidden. On the first bind, three or fewer
         * lessons are all shown with no toggle, and more than three show three plus an expand
         * button. On a later bind with rows already built, the existing rows are kept and only the
         * toggle listener is set again.
         */
        private void bindTrialLessons(final List<ClassModel.AuditionClassInfo> auditionClass, final ViewHolder holder)
        {
            if (auditionClass == null || auditionClass.size() == 0)
            {
                holder.allTrialLayout.setVisibility(View.GONE);
            }
            else if (trialLessonViews.size() == 0)
            {
                if (auditionClass.size() <= DEFAULT_TRIAL_LESSON_COUNT)
                {
                    fillTrialLessons(holder.experienceBody, auditionClass, auditionClass.size());
                    holder.moreLayout.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    fillTrialLessons(holder.experienceBody, auditionClass, DEFAULT_TRIAL_LESSON_COUNT);
                    showExpandButton(holder.moreText);
                }
            }
            holder.moreLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With 5 lessons: 3 rows are shown, the first tap sees 3 and expands to 5, and
                    // the next tap sees 5 and collapses back to 3.
                    if (trialLessonViews.size() == DEFAULT_TRIAL_LESSON_COUNT)
                    {
                        showCollapseButton(holder.moreText);
                        fillTrialLessons(holder.experienceBody, auditionClass, auditionClass.size());
                    }
                    else
                    {
                        showExpandButton(holder.moreText);
                        fillTrialLessons(holder.experienceBody, auditionClass, DEFAULT_TRIAL_LESSON_COUNT);
                    }
                    ActivityStatsTracker.trackListExpand(getActivity());
                }
            });
        }
        
        /**
         * setCompoundDrawables draws nothing unless bounds are set, so the arrow gets bounds at
         * its minimum size before being placed on the right.
         */
        private void showExpandButton(TextView button)
        {
            button.setText(R.string.intro_info_more);
            Drawable drawable = getResources().getDrawable(R.drawable.course_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, null, drawable, null);
        }
        
        private void showCollapseButton(TextView button)
        {
            button.setText(R.string.intro_info_collapse);
            Drawable drawable = getResources().getDrawable(R.drawable.course_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            button.setCompoundDrawables(null, null, drawable, null);
        }
        
        /**
         * String.replace substitutes every {CLASS_ID} in the template with the id, then the action
         * query parameter is appended.
         */
        private String buildMessageUrl(String classId)
        {
            String classUrl = ApiUrls.classDetailUrl.replace("{CLASS_ID}", classId);
            classUrl += "?action=newversion";
            return classUrl;
        }
        
        /**
         * When there are fewer lessons than requested, nothing changes. Otherwise the shared row
         * list and the container are cleared together and rebuilt from the first number lessons,
         * so each new row re-reads its download state.
         */
        private void fillTrialLessons(LinearLayout experienceBody, List<ClassModel.AuditionClassInfo> auditionClass, int number)
        {
            if (auditionClass.size() < number)
            {
                return;
            }
            trialLessonViews.clear();
            experienceBody.removeAllViews();
            for (int i = 0; i < number; i++)
            {
                View v = getItemView(auditionClass.get(i));
                trialLessonViews.add(v);
                experienceBody.addView(v);
            }
        }
        
        /**
         * Caches the row's child views so that a recycled row can be bound again without repeating
         * findViewById.
         */
        class ViewHolder
        {
            private TextView arrangementText;
            private TextView suitableObjectText;
            private TextView teachingGoalText;
            private TextView teacherIntroText;
            private View arrangementLayout;
            private View suitableObjectLayout;
            private View teachingGoalLayout;
            private View teacherIntroLayout;
            private LinearLayout experienceBody;
            private LinearLayout moreLayout;
            private LinearLayout allTrialLayout;
            private TextView moreText;
            private View lookDetailView;
        }
    }
    
}
