/*
 * Feeds a list of the user's classes into row views, combining two sources: the class list set
 * through setClassList or setStaticData, and per-class dynamic data merged by putDynamicData into
 * a map keyed by classId. Each of these setters calls notifyDataSetChanged when it stores data.
 * getView then reuses or inflates a row, caches its views in a ClassItemHolder, and hands it to
 * bindClassItem, which fills the header and picks which body area shows. Oral and trial classes
 * (types 7, 8 and -1) use the opened-class area. Other classes show a countdown until their begin
 * time passes, then a task, progress and graduation area. Missing dynamic data is shown as
 * placeholders rather than skipped.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassInfoModel;
import com.quavivik.hjclass.network.model.ClassListDynamicDataBean;
import com.quavivik.hjclass.network.model.ClassListStaticDataBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import o.AccountManager2;
import o.ClassHomepageUtils;
import o.ClassStatusUtils;
import o.ColorUtils;
import o.DateUtils;
import o.NetworkUtils2;

public class MyClassListAdapter extends BaseAdapter {
	/** context */
	private Context context;
	/** inflater */
	private LayoutInflater inflater;
	/** 类数据 */
    private List<ClassInfoModel> classList = null;
    /** 动态数据 */
    private HashMap<String, ClassListDynamicDataBean.ClassDynamicData> dynamicDataMap;
	/** 图片配置 */
	private DisplayImageOptions imageOptions = null;
    /** 是否显示直播预约公告 */
    private boolean liveNoticeEnabled = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public MyClassListAdapter(Context context) {
		// The image options are built once and shared by every row. An empty or failing URL shows
		// the same blank drawable, and RGB_565 uses two bytes per pixel instead of four.
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.home_blank_s).showImageOnFail(R.drawable.home_blank_s)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// With no list set yet the adapter reports zero rows, so the list can be attached before
		// any data arrives.
		return classList == null ? 0 : classList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a missing list yield null rather than an exception; getView
        // relies on this.
        return classList != null && position >= 0 && position < classList.size() ? classList.get(position) : null;
    } 

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassInfoModel classInfo = (ClassInfoModel) getItem(position);

        // When there is no item, the incoming convertView is returned as given, which is null if
        // no recycled view was supplied.
        if (null == classInfo) {
            return convertView;
        }

        ClassItemHolder classViewHolder;

        // Rows are inflated only when nothing is recycled; the holder stored in the tag is reused
        // for every later bind of that view.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_my_class, null);
            classViewHolder = new ClassItemHolder();
            findViews(convertView, classViewHolder);
            convertView.setTag(classViewHolder);
        } else {
            classViewHolder = (ClassItemHolder) convertView.getTag();
        }

        bindClassItem(classViewHolder, classInfo);

		return convertView;
	}

	/**
	 * 设置动态数据
	 * 
	 * @param dataList
	 */
	public void putDynamicData(List<ClassListDynamicDataBean.ClassDynamicData> dataList) {
		// A null or empty list returns early without a refresh, so earlier dynamic data stays on
		// screen.
		if (dataList == null || dataList.size() == 0) {
			return;
		}

		// The map is created on first use and kept across calls, so each call merges into it
		// rather than replacing it. Entries for classes no longer listed remain.
		if (dynamicDataMap == null) {
			dynamicDataMap = new HashMap<String, ClassListDynamicDataBean.ClassDynamicData>();
		}

        for (ClassListDynamicDataBean.ClassDynamicData dynamicData : dataList) {
			// Entries without a classId could never be looked up and are dropped. A later entry
			// with the same classId, in this list or a previous call, overwrites the earlier one.
			if (TextUtils.isEmpty(dynamicData.classId)) {
				continue;
			}

			dynamicDataMap.put(dynamicData.classId, dynamicData);
		}

		// 刷新数据
		notifyDataSetChanged();
	}

	/**
	 * 设置静态数据
	 * 
	 * @param staticDataBean
	 *            班级静态信息
	 */
	public void setStaticData(ClassListStaticDataBean staticDataBean) {
		// Conversion happens in ClassHomepageUtils. Routing the result through setClassList
		// samples network state and refreshes the view the same way as a direct list.
		setClassList(ClassHomepageUtils.convertToClassList(staticDataBean));
	}

	/**
	 * 设置我的课程列表
	 * 
	 * @param classInfoList
	 */
	public void setClassList(List<ClassInfoModel> classInfoList) {
		// Network availability is read only here, once per list set. getLiveNotice uses the stored
		// flag, so a change in connectivity shows only after the next setClassList or
		// setStaticData.
		this.liveNoticeEnabled = NetworkUtils2.isNetworkAvailable(context);
		// The list is stored by reference, not copied, so later changes the caller makes to it
		// show on the next refresh.
		this.classList = classInfoList;
		// 刷新数据
		notifyDataSetChanged();
	}

	/**
	 * findViews
	 * 
	 * @param convertView
	 */
    @SuppressWarnings("deprecation")
	private void findViews(View convertView, ClassItemHolder classViewHolder) {
        // These lookups run once per inflated row; the bind methods then use only the cached
        // references.
        classViewHolder.spokenIcon = (ImageView) convertView.findViewById(R.id.spoken_class_icon);
		// 课程头部
        classViewHolder.classTitle = (TextView) convertView.findViewById(R.id.task_class_title);
        classViewHolder.classIcon = (ImageView) convertView.findViewById(R.id.task_class_icon);
		// 课程头部-右侧
        classViewHolder.downloadStatus = (TextView) convertView.findViewById(R.id.task_class_download_status);
        classViewHolder.reserveNotice = (TextView) convertView.findViewById(R.id.task_class_reserve_notice);
		// 课程发课区域（已开课）
        classViewHolder.openClassView = convertView.findViewById(R.id.openClassView);
		// 课程任务区域
        classViewHolder.taskView = convertView.findViewById(R.id.class_task_view);
		// 课程学习进度
        classViewHolder.graduateView = convertView.findViewById(R.id.progress_graduate_view);
        classViewHolder.classTip = (TextView) convertView.findViewById(R.id.task_class_tip);
        classViewHolder.statusTip1 = (TextView) convertView.findViewById(R.id.task_status_tip1);
        classViewHolder.statusTip2 = (TextView) convertView.findViewById(R.id.task_status_tip2);
        classViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.task_class_progressbar);
        classViewHolder.progressText = (TextView) convertView.findViewById(R.id.task_class_progress);
        classViewHolder.graduateText = (TextView) convertView.findViewById(R.id.task_class_graduate);
		// 课程学习进度Level
        classViewHolder.spokenTaskTip = (TextView) convertView.findViewById(R.id.spoken_class_task_tip);
        classViewHolder.spokenView = convertView.findViewById(R.id.spoken_class_view);
        classViewHolder.spokenLevel = (TextView) convertView.findViewById(R.id.spoken_class_level);
		// 课程发课区域（体验课）
        classViewHolder.experienceView = convertView.findViewById(R.id.spoken_experience_view);
        classViewHolder.experienceTime = (TextView) convertView.findViewById(R.id.spoken_experience_time);
        classViewHolder.experienceStatus = (TextView) convertView.findViewById(R.id.spoken_experience_status);
		// 课程发课区域（未开课）
        classViewHolder.notOpenView = convertView.findViewById(R.id.notOpenClassView);
        classViewHolder.beginTime = (TextView) convertView.findViewById(R.id.class_begin_time);
        classViewHolder.beginDate = (TextView) convertView.findViewById(R.id.class_begin_date);
        classViewHolder.validDate = (TextView) convertView.findViewById(R.id.class_valid_date);
    }

	/**
	 * bindClassItem
	 * 
	 * @param classViewHolder
	 *            item显示的View
	 * @param classInfo
	 *            班级信息
	 */
    private void bindClassItem(ClassItemHolder classViewHolder, ClassInfoModel classInfo) {
        if (null == classViewHolder || null == classInfo) {
            return;
        }

        // Types 7, 8 and -1 count as oral here: they get the spoken icon, never a live notice and
        // never the not-yet-open countdown.
        boolean isOralClass = isAdultOralClass(classInfo) || isKidsOralClass(classInfo) || isExperienceClass(classInfo);
        classViewHolder.spokenIcon.setVisibility(isOralClass ? View.VISIBLE : View.GONE);
        // 课程头部
        classViewHolder.classTitle.setText(classInfo.classShortName);
        ImageLoader.getInstance().displayImage(classInfo.classIcon, classViewHolder.classIcon, imageOptions);
        // 课程头部-右侧 下载状态
        int classStatus = ClassStatusUtils.getClassStatus(classInfo.classId, AccountManager2.getUserId(context));


        // The status comes from ClassStatusUtils for this class and the current user id; only
        // values 1 and 3 show the download label.
        if (1 == classStatus || 3 == classStatus) {
            classViewHolder.downloadStatus.setVisibility(View.VISIBLE);
        } else {
            classViewHolder.downloadStatus.setVisibility(View.GONE);
        }

        String reserveNotice = "";

        if (!isOralClass) {
            reserveNotice = getLiveNotice(classInfo.classId);
        }

        // 课程头部-右侧 预约直播提示
        classViewHolder.reserveNotice.setText(reserveNotice);
        // An empty notice uses INVISIBLE rather than GONE, so the header keeps its layout either
        // way. A null notice from getLiveNotice also counts as empty here.
        classViewHolder.reserveNotice.setVisibility(TextUtils.isEmpty(reserveNotice) ? View.INVISIBLE : View.VISIBLE);

        if (isOralClass) {
            // 已开课
            classViewHolder.openClassView.setVisibility(View.VISIBLE);
            classViewHolder.notOpenView.setVisibility(View.GONE);

            bindStatusArea(classViewHolder, classInfo);
        } else {
            // 距开课天数
            long delayDays = DateUtils.getTimeLeft(classInfo.classBeginTime);

            // A positive day count from DateUtils.getTimeLeft on the begin time selects the
            // not-open countdown. Zero or less falls through to the opened-class area.
            if (delayDays > 0) {
                // 未开课
                classViewHolder.openClassView.setVisibility(View.GONE);
                classViewHolder.notOpenView.setVisibility(View.VISIBLE);
                bindNotOpenArea(classViewHolder, classInfo, delayDays);
            } else {
                // 已开课
                classViewHolder.openClassView.setVisibility(View.VISIBLE);
                classViewHolder.notOpenView.setVisibility(View.GONE);

                bindStatusArea(classViewHolder, classInfo);
            }
        }
    }

	/**
	 * 展示课程状态区域
	 * 
	 * @param classViewHolder
	 * @param classInfo
	 *            班级信息
	 */
    private void bindStatusArea(ClassItemHolder classViewHolder, ClassInfoModel classInfo) {

        // Every branch sets visibility on the shared sub-views because rows are recycled between
        // class types. Without this, a trial row could keep the progress bar of a previous adult
        // row.
        if (isAdultOralClass(classInfo)) {
            //授课内容信息（成人口语课Level）
            classViewHolder.graduateView.setVisibility(View.VISIBLE);
            classViewHolder.progressText.setVisibility(View.GONE);
            classViewHolder.graduateText.setVisibility(View.GONE);
            classViewHolder.spokenTaskTip.setVisibility(View.VISIBLE);
            classViewHolder.progressBar.setVisibility(View.VISIBLE);
            classViewHolder.spokenView.setVisibility(View.VISIBLE);
            classViewHolder.taskView.setVisibility(View.GONE);
            classViewHolder.experienceView.setVisibility(View.GONE);

            ClassListDynamicDataBean.AdultOralInfoModel adultOralInfo = getAdultOralInfo(classInfo.classId);
            // Without dynamic data the level reads "--". With data, hasLevel picks "Level" plus
            // the number with no space (level 3 gives "Level3"), or else the no-level string.
            String level = "--";

            if (null != adultOralInfo) {
                level = adultOralInfo.hasLevel ?
                        "Level" + adultOralInfo.level : context.getString(R.string.spoken_class_no_level);
            }

            classViewHolder.spokenLevel.setText(level);
            classViewHolder.spokenTaskTip.setText(buildAdultLevelText(adultOralInfo));
            classViewHolder.progressBar.setProgress(getAdultLevelProgress(adultOralInfo));
        } else if (isKidsOralClass(classInfo)) {
            //授课内容信息（青少儿口语课Level）
            classViewHolder.graduateView.setVisibility(View.VISIBLE);
            classViewHolder.progressText.setVisibility(View.GONE);
            classViewHolder.graduateText.setVisibility(View.GONE);
            classViewHolder.spokenTaskTip.setVisibility(View.VISIBLE);
            classViewHolder.progressBar.setVisibility(View.VISIBLE);
            classViewHolder.spokenView.setVisibility(View.VISIBLE);
            classViewHolder.taskView.setVisibility(View.GONE);
            classViewHolder.experienceView.setVisibility(View.GONE);

            ClassListDynamicDataBean.KidsOralInfoModel kidsOralInfoModel = getKidsOralInfo(classInfo.classId);
            // Same level text rule as the adult branch, read from kidsOralInfo instead.
            String levelText = "--";

            if (null != kidsOralInfoModel) {
                levelText = kidsOralInfoModel.hasLevel ?
                        "Level" + kidsOralInfoModel.level : context.getString(R.string.spoken_class_no_level);
            }

            classViewHolder.spokenLevel.setText(levelText);
            classViewHolder.spokenTaskTip.setText(buildKidsLevelText(kidsOralInfoModel));
            classViewHolder.progressBar.setProgress(getKidsLevelProgress(kidsOralInfoModel));

        } else if (isExperienceClass(classInfo)) {
            classViewHolder.experienceView.setVisibility(View.VISIBLE);
            classViewHolder.graduateView.setVisibility(View.GONE);
            classViewHolder.progressBar.setVisibility(View.GONE);
            classViewHolder.taskView.setVisibility(View.GONE);
            classViewHolder.spokenView.setVisibility(View.GONE);

            // Status 8 shows the unknown-time string instead of formatting classBeginTime.
            if (classInfo.reserveStatus == 8) {
                classViewHolder.experienceTime.setText(R.string.spoken_experience_time_unknown);
            } else {
                classViewHolder.experienceTime.setText(DateUtils.formatDate(DateUtils.parseDate(classInfo.classBeginTime),
                        "yyyy.MM.dd HH:mm"));
            }

            // These defaults apply to any status other than 1, 2, 3 and 8: the study-ended text in
            // grey.
            int statusResId = R.string.spoken_experience_study_end;
            int statusColor = ColorUtils.parseColor("#ababab");

            switch (classInfo.reserveStatus) {
                case 1:
                    statusResId = R.string.spoken_experience_study_wait;
                    statusColor = ColorUtils.parseColor("#ababab");
                    break;
                case 2:
                    statusResId = R.string.spoken_experience_study_soon;
                    statusColor = ColorUtils.parseColor("#ff9900");
                    break;
                case 3:
                    statusResId = R.string.spoken_experience_study_ing;
                    statusColor = ColorUtils.parseColor("#ff9900");
                    break;
                case 8:
                    statusResId = R.string.spoken_experience_wait_adviser;
                    statusColor = ColorUtils.parseColor("#ababab");
                    break;
                default:
                    break;
            }

            classViewHolder.experienceStatus.setText(statusResId);
            classViewHolder.experienceStatus.setTextColor(statusColor);
        } else {
            //授课内容信息（任务和毕业）
            classViewHolder.graduateView.setVisibility(View.VISIBLE);
            classViewHolder.progressBar.setVisibility(View.VISIBLE);
            classViewHolder.progressText.setVisibility(View.VISIBLE);
            classViewHolder.graduateText.setVisibility(View.VISIBLE);
            classViewHolder.spokenTaskTip.setVisibility(View.GONE);
            classViewHolder.taskView.setVisibility(View.VISIBLE);
            classViewHolder.experienceView.setVisibility(View.GONE);
            classViewHolder.spokenView.setVisibility(View.GONE);
            // 授课任务提示：今日学习任务
            bindTaskTip(classViewHolder, classInfo);
            // 已学进度
            double progress = getStudyProgress(classInfo.classId);
            String classProgressFmt = context.getResources().getString(R.string.task_class_progress);
            // The text keeps the decimal while the bar gets a truncated int: 42.5 shows as "42.5%"
            // in the text and 42 on the bar.
            classViewHolder.progressText.setText(String.format(classProgressFmt, progress + "%"));
            classViewHolder.progressBar.setProgress((int) progress);
            // 距结业天数
            long delayDays = DateUtils.getTimeLeft(classInfo.classEndTime);
            // Only a positive count of days to classEndTime is shown; on or after the end the text
            // is cleared.
            if (delayDays > 0) {
                String classGraduateFmt = context.getResources().getString(R.string.class_graduate_day);
                classViewHolder.graduateText.setText(String.format(classGraduateFmt, delayDays));
            } else {
                classViewHolder.graduateText.setText("");
            }

            // The graduation text turns red when DateUtils.isWithinValidDays accepts the remaining
            // days against classValidDate and progress is below 100; otherwise it is grey.
            if (DateUtils.isWithinValidDays(delayDays, classInfo.classValidDate) && progress < 100) {
                classViewHolder.graduateText.setTextColor(Color.parseColor("#fe7575"));
            } else {
                classViewHolder.graduateText.setTextColor(Color.parseColor("#ababab"));
            }
        }
    }

	/**
	 * bindNotOpenArea
	 * 
	 * @param classViewHolder
	 *            ClassItemHolder
	 * @param classInfo
	 *            班级信息
	 * @param delayDays
	 *            距离开课的日期
	 */
    private void bindNotOpenArea(ClassItemHolder classViewHolder, ClassInfoModel classInfo, long delayDays) {
        // 未开课：距开课天数
        String classBeginFmt = context.getResources().getString(R.string.class_begin_day);
        // The only caller passes a positive count, so Math.abs leaves it unchanged.
        classViewHolder.beginTime.setText(String.format(classBeginFmt, Math.abs(delayDays)));
        // 开课时间
        classViewHolder.beginDate.setText(DateUtils.formatDateOnly(classInfo.classBeginTime));
        // 有效期
        String classValidFmt = context.getResources().getString(R.string.class_valid_day);
        // classValidDate is inserted into the format as it is, with no conversion.
        classViewHolder.validDate.setText(String.format(classValidFmt, classInfo.classValidDate));
    }

	/**
	 * 展示授课任务提示
	 * 
	 * @param classViewHolder
	 * @param classInfo
	 *            班级信息
	 */
    private void bindTaskTip(ClassItemHolder classViewHolder, ClassInfoModel classInfo) {
        ClassListDynamicDataBean.ClassDynamicData dynamicData = getDynamicData(classInfo.classId);

        // Three cases: no dynamic data shows placeholders, a non-empty currentLearning replaces
        // the task counts with that text, and otherwise the task status decides.
        if (null == dynamicData) {
            classViewHolder.classTip.setText("--");
            classViewHolder.statusTip1.setText("");
            classViewHolder.statusTip2.setText("--");
        } else if (!TextUtils.isEmpty(dynamicData.currentLearning)) {// 显示当前学习内容
            classViewHolder.classTip.setText(context.getString(R.string.class_current_learning) + dynamicData.currentLearning);
            classViewHolder.statusTip1.setText("");
            classViewHolder.statusTip2.setText("");

        } else {
            classViewHolder.classTip.setText(R.string.task_class_tip);
            classViewHolder.statusTip1.setText("");

            // classType 2, a status of 0, or no tasks at all show the no-task text before any
            // other status is checked. Statuses 1 and 2 show their own messages. Any other status
            // shows the counts: 3 finished of 5 splits into "3" and " / 5" across two views.
            if (classInfo.classType == 2|| dynamicData.taskDoneStatus == 0 || dynamicData.totalTaskCount <= 0) {// 无授课任务
                classViewHolder.statusTip2.setText(R.string.task_class_no);
            } else if (dynamicData.taskDoneStatus == 1) {// 当天完成任务
                classViewHolder.statusTip2.setText(R.string.task_class_complete_today);
            } else if (dynamicData.taskDoneStatus == 2) {// 全部完成
                classViewHolder.statusTip2.setText(R.string.task_class_complete_all);
            } else {
                classViewHolder.statusTip1.setText(String.valueOf(dynamicData.finishedTaskCount));
                classViewHolder.statusTip2.setText(" / " + dynamicData.totalTaskCount);
            }
        }
    }

	/**
	 * 获取班级动态数据
	 * 
	 * @param classId
	 *            班级ID
	 */
	private ClassListDynamicDataBean.ClassDynamicData getDynamicData(String classId) {
		// Returns null when no dynamic data was ever put, or when classId has no entry.
		return dynamicDataMap == null || dynamicDataMap.size() == 0 ? null : dynamicDataMap.get(classId);
	}

	/**
	 * 获取学习进度
	 * 
	 * @param classId
	 *            classId
	 * 
	 * @return 授课进度
	 */
	private double getStudyProgress(String classId) {
		// Zero stands for no data, an empty value, or text that Double.parseDouble rejects. A bad
		// value is swallowed, so one class cannot stop the row from binding.
		double progress = 0;

        ClassListDynamicDataBean.ClassDynamicData classDynamicData = getDynamicData(classId);

		if (classDynamicData == null) {
			return progress;
		}

		if (TextUtils.isEmpty(classDynamicData.studyProgress)) {
			return progress;
		}

		try {
			progress = Double.parseDouble(classDynamicData.studyProgress);
		} catch (Exception ex) {// 不处理
		}

		// The parsed value passes through ClassHomepageUtils.clampProgress before it is used for
		// both text and bar.
		return ClassHomepageUtils.clampProgress(progress);
	}

	/**
	 * 是否为口语课程
	 * 
	 * @param classInfo
	 *            classInfo
	 */
    private boolean isAdultOralClass(ClassInfoModel classInfo) {

        if (null == classInfo) {
            return false;
        }

        // Adult oral classes are classType 7; a null model is never one.
        return 7 == classInfo.classType;
    }

	/**
	 * 是否为青少儿课程
	 * 
	 * @param classInfo
	 *            classInfo
	 */
    private boolean isKidsOralClass(ClassInfoModel classInfo) {
        if (null == classInfo) {
            return false;
        }

        // Kids oral classes are classType 8; a null model is never one.
        return 8 == classInfo.classType;
    }

    private boolean isExperienceClass(ClassInfoModel classInfo) {
        if (null == classInfo) {
            return false;
        }

        // Trial classes are classType -1; a null model is never one.
        return -1 == classInfo.classType;
    }

	/**
	 * 获取成人口语课程Level信息
	 * 
	 * @param classId
	 * @return
	 */
    private ClassListDynamicDataBean.AdultOralInfoModel getAdultOralInfo(String classId) {
        ClassListDynamicDataBean.ClassDynamicData dynamicData = getDynamicData(classId);

        if (null == dynamicData) {
            return null;
        }

        return dynamicData.adultOralInfo;
    }

	/**
	 * 获取需要展示的文本
	 * 
	 * @param model
	 * @return 展示的文本
	 */
    private SpannableString buildAdultLevelText(ClassListDynamicDataBean.AdultOralInfoModel model) {
        String showText;
        // A fourColorStart of -1 means no highlight; only the in-progress branch sets a real
        // start.
        int fourColorStart = -1;
        int fourColorEnd = 0;

        if (null == model) {
            showText = context.getString(R.string.spoken_class_default_text);
        } else if (!model.hasLevel) {
            showText = context.getString(R.string.spoken_class_no_level_tip);
        } else if (model.isTopLevel) {
            showText = context.getString(R.string.spoken_class_max_level_tip);
        } else if (getAdultLevelProgress(model) == 100) {
            showText = context.getString(R.string.spoken_class_up_level_tip);
        } else {
            String levelText = context.getString(R.string.spoken_class_cur_level_tip);
            showText = String.format(levelText, model.fromNextLevelTaskCount);
            // The highlight assumes the number starts at index 3 of the formatted text and covers
            // its digits: 12 remaining tasks highlights characters 3 to 5, end exclusive.
            fourColorStart = 3;
            fourColorEnd = fourColorStart + String.valueOf(model.fromNextLevelTaskCount).length();
        }

        SpannableString textSpan = new SpannableString(showText);
        // The whole text is made grey first, and the red span is then laid over just the count.
        textSpan.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#ababab")), 0, showText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (fourColorStart > 0) {
            textSpan.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#fe7575")), fourColorStart, fourColorEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

		return textSpan;
	}

	/**
	 * 获取Level进度
	 * 
	 * @param model
	 * @return 进度
	 */
    private int getAdultLevelProgress(ClassListDynamicDataBean.AdultOralInfoModel model) {
		if (model == null) {
			return 0;
		}

		if (!model.hasLevel) {
			return 0;
		}

		if (model.isTopLevel) { // 达到最高级
			return 100;
		}

		// A total of zero or less returns 0, which also keeps the division below from dividing by
		// zero.
		if (model.levelUpTaskTotleCount <= 0) {
			return 0;
		}

		int finishedTaskCount = model.levelUpTaskTotleCount - model.fromNextLevelTaskCount;

		// Integer division truncates. A total of 10 with 3 remaining gives 7 * 100 / 10 = 70, and
		// a total of 3 with 2 remaining gives 33.
		int progress = finishedTaskCount * 100 / model.levelUpTaskTotleCount;

		// Results leave 0 to 100 when fromNextLevelTaskCount is negative or larger than the total;
		// the clamp keeps the bar in range.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}

		return progress;
	}

	/**
	 * 获取青少儿课程Level信息
	 *
	 * @param classId
	 * @return
	 */
    private ClassListDynamicDataBean.KidsOralInfoModel getKidsOralInfo(String classId) {
        ClassListDynamicDataBean.ClassDynamicData dynamicData = getDynamicData(classId);

        if (null == dynamicData) {
            return null;
        }
        return dynamicData.kidsOralInfo;
    }

	/**
	 * 获取Level进度
	 *
	 * @param model
	 * @return 进度
	 */
    private int getKidsLevelProgress(ClassListDynamicDataBean.KidsOralInfoModel model) {
        if (model == null) {
            return 0;
        }

        if (!model.hasLevel) {
            return 0;
        }

        // Zero or fewer lessons returns 0 and avoids dividing by zero.
        if (model.lessonCount <= 0) {
            return 0;
        }

        // The expression reduces to studiedLessonNum * 100. Unlike the adult version, isTopLevel
        // is not checked, so progress comes only from lessons: 8 lessons with 3 studied gives 300
        // / 8 = 37.
        int totalProgress = (model.lessonCount - (model.lessonCount - model.studiedLessonNum))* 100;

        int progress = totalProgress / model.lessonCount;

        // The clamp covers studiedLessonNum below zero or above lessonCount.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        return progress;
    }

	/**
	 * 获取需要展示的文本
	 *
	 * @param model
	 * @return 展示的文本
	 */
    private SpannableString buildKidsLevelText(ClassListDynamicDataBean.KidsOralInfoModel model) {
        String showText;
        int fourColorStart = -1;
        int fourColorEnd = 0;

        if (null == model) {
            showText = context.getString(R.string.spoken_class_default_text);
        } else if (!model.hasLevel) {
            showText = context.getString(R.string.spoken_class_no_level_tip);
        } else if (model.isTopLevel) {
            // Unlike buildAdultLevelText there is no full-level case. The count is the lessons
            // left: 8 lessons with 3 studied formats 5 and highlights characters 3 to 4.
            showText = context.getString(R.string.spoken_class_max_level_tip);
        } else {
            String levelText = context.getString(R.string.spoken_kids_class_cur_level_tip);
            showText = String.format(levelText, (model.lessonCount - model.studiedLessonNum));
            fourColorStart = 3;
            fourColorEnd = fourColorStart + String.valueOf((model.lessonCount - model.studiedLessonNum)).length();
        }

        SpannableString textSpan = new SpannableString(showText);
        textSpan.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#ababab")), 0, showText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (fourColorStart > 0) {
            textSpan.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#fe7575")), fourColorStart, fourColorEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return textSpan;
    }

    private String getLiveNotice(String classId) {
        // When the network was unavailable at the last setClassList, every class gets an empty
        // notice.
        if (!liveNoticeEnabled){
            return "";
        }

        ClassListDynamicDataBean.ClassDynamicData dynamicData = getDynamicData(classId);

        if (dynamicData == null || dynamicData.liveStatus == null) {
            return "";
        }

        String reserveNotice = "";

        // Status 1 builds a reserve message from liveBeginTime. It is shown only while the begin
        // day has not expired and the formatted time is non-empty.
        if (dynamicData.liveStatus.noticeStatus == 1) {// 提示“预约直播”

            if (!DateUtils.isNotExpired(DateUtils.toDayStart(DateUtils.parseLiveDate(dynamicData.liveStatus.liveBeginTime)))) { // 过期后不显示“预约直播”
                return reserveNotice;
            }

            String liveTime = DateUtils.formatLiveTime(dynamicData.liveStatus.liveBeginTime);

            if (TextUtils.isEmpty(liveTime)) {
                return reserveNotice;
            }

            reserveNotice = liveTime + context.getResources().getString(R.string.new_classindex_reserve_kaibo);
        } else {// 提示其他情况
            // reserveNotice is still empty at this point, so other statuses return noticeLiteral
            // as sent. A null or empty literal is then hidden by bindClassItem.
            reserveNotice = TextUtils.isEmpty(reserveNotice) ? dynamicData.liveStatus.noticeLiteral : reserveNotice;
        }

        return reserveNotice;
    }

    /**
     * Static, so it holds no reference to the adapter. Its private fields are still reachable from
     * the enclosing adapter under Java's nested-class access rules. One holder lives in each row's
     * tag.
     */
    static class ClassItemHolder {
        private ImageView spokenIcon;
        // 课程头部
        private TextView classTitle;
        private ImageView classIcon;
        // 课程头部-右侧
        private TextView downloadStatus;
        private TextView reserveNotice;
        // 课程发课区域（已开课）
        private View openClassView;
        // 课程任务区域
        private View taskView;
        // 课程学习进度Level
        private View spokenView;
        private TextView spokenLevel;
        private TextView spokenTaskTip;
        // 课程学习进度
        private View graduateView;
        private TextView classTip;
        private TextView statusTip1;
        private TextView statusTip2;
        private ProgressBar progressBar;
        private TextView progressText;
        private TextView graduateText;
        // 课程发课区域（未开课）
        private View notOpenView;
        private TextView beginTime;
        private TextView beginDate;
        private TextView validDate;
        // 课程发课区域（体验课）
        private TextView experienceTime;
        private TextView experienceStatus;
        private View experienceView;
    }
}
