package o;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.checkin.bean.ChallengeActivityInfoBean;
import com.quavivik.hjclass.model.GuideInfoBean;
import com.quavivik.hjclass.network.model.RecommendLessonListBean;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import common.ApiUrls;
import io.reactivex.Observable;

/**
 * The study-home API: each call is an Observable that runs the HTTP request when subscribed and
 * emits the parsed {status, message, data} answer. The int "source" is the client type the
 * server is told.
 */
public final class CheckInApi {

    private static final Gson GSON = new Gson();

    private CheckInApi() {
    }

    /** Whether the user has chosen interest tags and may get the new-user gift. */
    public static Observable<BaseDataBean> fetchStudyHome(int source) {
        return get("study/guide?source=" + source, new TypeToken<BaseDataBean<GuideInfoBean>>() {
        }.getType());
    }

    /** The running check-in challenge, if any. */
    public static Observable<BaseDataBean> fetchChallengeActivity(int source) {
        return get("study/challenge?source=" + source, new TypeToken<BaseDataBean<ChallengeActivityInfoBean>>() {
        }.getType());
    }

    /** Checks the user in for the given day (yyyy-MM-dd). */
    public static Observable<BaseDataBean> checkIn(String date) {
        return get("checkin?date=" + encode(date), new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.CheckInBean>>() {
        }.getType());
    }

    /** The user's check-in card of a day (yyyy-MM-dd) without checking in again. */
    public static Observable<BaseDataBean> fetchCheckIn(String date) {
        return get("checkin/info?date=" + encode(date), new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.CheckInBean>>() {
        }.getType());
    }

    /** The lessons recommended to a new user, and how many may be taken. */
    public static Observable<BaseDataBean> getRecommendLessonList(int source) {
        return get("recommend/lessons?source=" + source, new TypeToken<BaseDataBean<RecommendLessonListBean>>() {
        }.getType());
    }

    /** Takes the chosen free lessons (an empty list skips) and with them the new-user gift. */
    public static Observable<BaseDataBean> acceptRecommendLessons(List<RecommendLessonListBean.LessonInfo> lessons) {
        StringBuilder ids = new StringBuilder();
        for (RecommendLessonListBean.LessonInfo lesson : lessons) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(lesson.classId);
        }
        return get("recommend/accept?classIds=" + encode(ids.toString()), new TypeToken<BaseDataBean<Object>>() {
        }.getType());
    }

    /** The user's classes (static part: ids, kinds, terms). */
    public static Observable<BaseDataBean> getClassListStaticData(int source) {
        return get("class/list/static?source=" + source, new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ClassListStaticDataBean>>() {
        }.getType());
    }

    /** The changing part (progress, live times) of up to ten of the user's classes. */
    public static Observable<BaseDataBean> getClassListDynamicData(List<com.quavivik.hjclass.network.model.ClassListStaticDataBean.ClassItem> classes) {
        StringBuilder ids = new StringBuilder();
        for (com.quavivik.hjclass.network.model.ClassListStaticDataBean.ClassItem item : classes) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(item.classId);
        }
        return get("class/list/dynamic?classIds=" + encode(ids.toString()), new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ClassListDynamicDataBean>>() {
        }.getType());
    }

    /** Tells the server that a card's view link was opened; the answer is not needed. */
    public static void reportViewLink(String viewLink) {
        if (viewLink == null || viewLink.isEmpty()) {
            return;
        }
        get("study/viewlink?link=" + encode(viewLink), BaseDataBean.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new ObserverAdapter<BaseDataBean>());
    }

    /** A live lesson's state for its detail page. */
    public static Observable<BaseDataBean> getLiveLessonInfo(String lessonId, int source) {
        return get("lesson/live/info?lessonId=" + encode(lessonId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.LiveLessonBasicInfo>>() {
                }.getType());
    }

    /** A lesson's consolidation (巩固提升) packages. */
    public static Observable<BaseDataBean> getConsolidateInfo(String lessonId, int source) {
        return get("lesson/consolidate?lessonId=" + encode(lessonId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.adapter.model.ConsolidateInfoBean>>() {
                }.getType()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** Cancels the user's reservation of a lesson. */
    public static Observable<BaseDataBean> cancelReservation(String classId, String reservationId) {
        return get("reservation/cancel?classId=" + encode(classId) + "&reservationId=" + encode(reservationId),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** A class's units and lessons for batch download. */
    public static Observable<BaseDataBean> getBatchDownloadData(String classId, int source) {
        return get("class/download/units?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.adapter.model.BatchDownloadData>>() {
                }.getType());
    }

    /** A HiTalk / spoken demo lesson's detail (its type and start status as the caller knows them). */
    public static Observable<BaseDataBean> getHitalkTestLesson(String lessonId, int type, int startStatus, int source) {
        return get("hitalk/testlesson?lessonId=" + encode(lessonId) + "&type=" + type + "&startStatus=" + startStatus + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.HitalkTestLessonModel>>() {
                }.getType());
    }

    // The class-select centre (精品课首页).

    /** The live lessons of teachers (讲师直播). */
    public static Observable<BaseDataBean> getTeacherLive(int source) {
        return get("classcenter/teacherlive?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTeacherLiveModel>>() {
                }.getType());
    }

    /** The ad ids of the page: top banner, middle banner, activities, popular guide, quick entry. */
    public static Observable<BaseDataBean> getDspInfos(int source) {
        return get("classcenter/dsp?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectDspModel>>() {
                }.getType());
    }

    /** The category icons and the background picture behind them. */
    public static Observable<BaseDataBean> getCategoriesAndBgIcon(int source) {
        return get("classcenter/categories?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterCategoriesAndBgIconModel>>() {
                }.getType());
    }

    /** Up to count classes recommended to the user (猜你喜欢). */
    public static Observable<BaseDataBean> getGuessWhatYouLike(int source, int count) {
        return get("classcenter/guesslike?source=" + source + "&count=" + count,
                new TypeToken<BaseDataBean<List<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterGuessLikeModel>>>() {
                }.getType());
    }

    /** The explored classes (探探好课). */
    public static Observable<BaseDataBean> getExploreGoodClass(int source) {
        return get("classcenter/explore?source=" + source,
                new TypeToken<BaseDataBean<List<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTantanClassModel>>>() {
                }.getType());
    }

    /** Counts one view of an explored class. */
    public static Observable<BaseDataBean> addExploreGoodClassPv(int source, String resource, String lessonId) {
        return get("classcenter/explore/pv?source=" + source + "&resource=" + encode(resource)
                + "&lessonId=" + encode(lessonId), new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** The user's interest labels (the page's tabs). */
    public static Observable<BaseDataBean> getUserLabels(int source) {
        return get("classcenter/labels?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.ClassSelectCenterUserLabelEntity.ClassSelectCenterUserLabelModel>>() {
                }.getType());
    }

    /** The picture ads among the tabs. */
    public static Observable<BaseDataBean> getTagPicAd(int source) {
        return get("classcenter/tagpicad?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTagPicADModel>>() {
                }.getType());
    }

    /** The classes chosen for the user (心选好课), with their free-class states. */
    public static Observable<BaseDataBean> getHeartChooseClass(int source) {
        return get("classcenter/heartchoose?source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterHeartChooseClassModel>>() {
                }.getType());
    }

    /** Reserves a teacher's live lesson. */
    public static Observable<BaseDataBean> reserveLesson(String videoId) {
        return get("classcenter/teacherlive/reserve?videoId=" + encode(videoId),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** Takes a chosen class for free. */
    public static Observable<BaseDataBean> getFreeClass(String courseId, String classId, String areaId) {
        return get("classcenter/heartchoose/get?courseId=" + encode(courseId) + "&classId=" + encode(classId)
                + "&areaId=" + encode(areaId), new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** What a class's custom study plan is built from: its study period, lesson count and the plan chosen before. */
    public static Observable<BaseDataBean> getCustomPlanInfo(String classId, int source) {
        return get("classplan/info?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.CustomPlanInfoBean>>() {
                }.getType());
    }

    /** The task home's calendar: the days of the weeks from the given day (yyyy-MM-dd), each with its task state. */
    public static Observable<BaseDataBean> getCalendarData(String classId, String date, int source) {
        return get("classtask/calendar?classId=" + encode(classId) + "&date=" + encode(date) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleCalendarModel>>() {
                }.getType());
    }

    /** One day's tasks of a class (the day yyyy-MM-dd as the day page holds it). */
    public static Observable<BaseDataBean> getTaskList(String classId, String date, int source) {
        return get("classtask/list?classId=" + encode(classId) + "&date=" + encode(date) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassTaskModel>>() {
                }.getType());
    }

    /** Submits a day's finished tasks; the answer tells the week's progress. */
    public static Observable<BaseDataBean> commitTask(String taskId) {
        return get("classtask/commit?taskId=" + encode(taskId),
                new TypeToken<BaseDataBean<com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleSubmitSuccessReturnBean>>() {
                }.getType());
    }

    /** Makes (or finds) the test paper of a task item: class, content, section and package type. */
    public static Observable<BaseDataBean> getAutoPaper(String classId, String contentId, String sectionId, String packageType, int source) {
        return get("classtask/autopaper?classId=" + encode(classId) + "&contentId=" + encode(contentId) + "&sectionId="
                + encode(sectionId) + "&packageType=" + encode(packageType) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.AutoCreatePaperBean>>() {
                }.getType());
    }

    /** A class's notices (bulletin and link), newest first. */
    public static Observable<BaseDataBean> getPublicNotices(String classId, int source) {
        return get("class/notice?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.ClassPublicNoticeResponseModel.ClassPublicNoticeResponseData>>() {
                }.getType());
    }

    /** The class homepage's operation data; the answer is kept for the next opening (ClassHomepageApi). */
    public static Observable<BaseDataBean> getOperationInfo(String classId, int source) {
        return ClassHomepageApi.getOperationInfo(classId, source);
    }

    /** Makes (or finds) the test paper of an auto-paper lesson of the class homepage. */
    public static Observable<BaseDataBean> getAutoCreatePaper(String classId, String lessonId, String packageType, int source) {
        return get("classhome/autopaper?classId=" + encode(classId) + "&lessonId=" + encode(lessonId)
                + "&packageType=" + encode(packageType) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.AutoCreatePaperBean>>() {
                }.getType());
    }

    /** The study-abroad lesson list's live-lesson reservation banner (tip and reservation page). */
    public static Observable<BaseDataBean> fetchReserveRemind(String classId, int source) {
        return get("learningsystem/reserveremind?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.taskmodule.classmainpage.model.LessonReserveReMindModel>>() {
                }.getType());
    }

    /** The live-lesson guide under a mixed class's intelligent lesson list. */
    public static Observable<BaseDataBean> getLiveInfo(String classId, int source) {
        return get("learningsystem/liveinfo?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.adapter.model.LearningSystemLessonListLiveInfoEntity.LearningSystemLessonListLiveInfoModel>>() {
                }.getType());
    }

    /** The task home's top card: statistics, bulletins, exam date and expiry date of a class. */
    public static Observable<BaseDataBean> getTopInfo(String classId, int source) {
        return get("classtask/topinfo?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.taskmodule.classmainpage.model.TaskModuleClassMainPageInfoBean>>() {
                }.getType());
    }

    /** Saves a class's custom study plan: lessons a day and the study days (0 Sunday ... 6 Saturday). */
    public static Observable<BaseDataBean> submitCustomPlan(com.quavivik.hjclass.model.CustomPlanToSubmitBean plan) {
        StringBuilder days = new StringBuilder();
        for (Object day : plan.weekDays) {
            days.append(days.length() > 0 ? "," : "").append(day);
        }
        return get("classplan/submit?classId=" + encode(plan.classId) + "&dailyLearnCount=" + encode(plan.dailyLearnCount)
                + "&weekDays=" + encode(days.toString()), new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** Saves the kid's nickname, gender ("男"/"女") and avatar url. */
    public static Observable<BaseDataBean> updateProfile(String nickName, String sex, String headerImage) {
        return get("kids/profile/update?nickName=" + encode(nickName) + "&sex=" + encode(sex)
                + "&headerImage=" + encode(headerImage), new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** Uploads a JPEG avatar; the answer's data.headerImage is its stored url. */
    public static Observable<BaseDataBean> uploadAvatar(final java.io.File file) {
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
                BaseDataBean bean = GSON.fromJson(HttpText.post(ApiUrls.API_URL + "kids/avatar", bytes, "image/jpeg"),
                        new TypeToken<BaseDataBean<java.util.Map<String, Object>>>() {
                        }.getType());
                if (bean == null) {
                    throw new IOException("empty answer: kids/avatar");
                }
                return bean;
            }
        });
    }

    /** A kids class's picture books of a level; the answer is the server's own (dataType 3). */
    public static Observable<BaseDataBean> getPictureBooks(String classId, String level, int type) {
        return get("kids/picturebooks?classId=" + encode(classId) + "&level=" + encode(level == null ? "" : level)
                + "&type=" + type, new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsPictureBookResultBean>>() {
                }.getType()).map(new io.reactivex.functions.Function<BaseDataBean, BaseDataBean>() {
                    @Override
                    public BaseDataBean apply(BaseDataBean bean) {
                        bean.dataType = 3;
                        return bean;
                    }
                });
    }

    /** A teacher's details (tags, introduction, certificate, trial audio, follow state); network answers are dataType 3. */
    public static Observable<BaseDataBean> requestTeacherInfo(String teacherId, String classId, int source) {
        return get("teacher/info?teacherId=" + encode(teacherId) + "&classId=" + encode(classId == null ? "" : classId)
                + "&source=" + source, new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.TeacherInfoBean>>() {
                }.getType()).map(new io.reactivex.functions.Function<BaseDataBean, BaseDataBean>() {
                    @Override
                    public BaseDataBean apply(BaseDataBean bean) {
                        bean.dataType = 3;
                        return bean;
                    }
                });
    }

    /** Follows a teacher; data.result tells whether it took. */
    public static Observable<BaseDataBean> followTeacher(String teacherId) {
        return get("teacher/follow?teacherId=" + encode(teacherId), new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.TeacherFollowBean>>() {
        }.getType());
    }

    /** Stops following a teacher; data.result tells whether it took. */
    public static Observable<BaseDataBean> cancelFollowTeacher(String teacherId) {
        return get("teacher/unfollow?teacherId=" + encode(teacherId), new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.TeacherFollowBean>>() {
        }.getType());
    }

    /** A teacher's bookable half hours from startDate to endDate (yyyy-MM-dd) for a class. */
    public static Observable<BaseDataBean> requestAppointments(String classId, String teacherId, String startDate, String endDate, int source) {
        return get("kids/appointments?classId=" + encode(classId) + "&teacherId=" + encode(teacherId)
                + "&startDate=" + encode(startDate) + "&endDate=" + encode(endDate) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.kids.appointment_calendar.KidsAppointmentEntity>>() {
                }.getType());
    }

    /** Books a teacher's half hours (start times "yyyy-MM-dd HH:mm") for a class's lesson, all or none. */
    public static Observable<BaseDataBean> reserveAppointments(String classId, String teacherId, String lessonId, List<String> startTimes) {
        StringBuilder times = new StringBuilder();
        for (String time : startTimes) {
            if (times.length() > 0) {
                times.append(',');
            }
            times.append(time);
        }
        return get("kids/appointments/reserve?classId=" + encode(classId) + "&teacherId=" + encode(teacherId)
                + "&lessonId=" + encode(lessonId == null ? "" : lessonId) + "&startTimes=" + encode(times.toString()),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** One page of the teachers a class can book with (most booked and followed first). */
    public static Observable<BaseDataBean> getReserveTeachers(String classId, int page, int source) {
        return get("kids/reserve/teachers?classId=" + encode(classId) + "&page=" + page + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsReserveTeacherRespone>>() {
                }.getType());
    }

    /** Books a kids lesson with a teacher from startTime to endTime; data.result tells whether it took, errorReason why not. */
    public static Observable<BaseDataBean> reserve(String classId, String teacherId, String startTime, String endTime, String lessonType, String reserveId) {
        return get("kids/reserve?classId=" + encode(classId) + "&teacherId=" + encode(teacherId) + "&startTime=" + encode(startTime)
                + "&endTime=" + encode(endTime) + "&lessonType=" + encode(lessonType) + "&reserveId=" + encode(reserveId == null ? "" : reserveId),
                new TypeToken<BaseDataBean<com.quavivik.hjclass.kids.reserve.ReserveDataEntity>>() {
                }.getType());
    }

    /** Answers a question of the class Q&A. */
    public static Observable<BaseDataBean> addAnswer(String questionId, String content) {
        return get("question/answer/add?questionId=" + encode(questionId) + "&content=" + encode(content),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** Asks the author of an answer a further question. */
    public static Observable<BaseDataBean> addAnswerAsk(String questionId, String answerId, String content) {
        return get("question/answer/ask?questionId=" + encode(questionId) + "&answerId=" + encode(answerId)
                + "&content=" + encode(content), new TypeToken<BaseDataBean<Object>>() {
        }.getType());
    }

    /** Answers such a further question. */
    public static Observable<BaseDataBean> addAnswerAskAnswer(String questionId, String answerId, String askId, String content) {
        return get("question/answer/askanswer?questionId=" + encode(questionId) + "&answerId=" + encode(answerId)
                + "&askId=" + encode(askId) + "&content=" + encode(content), new TypeToken<BaseDataBean<Object>>() {
        }.getType());
    }

    /** Comments on an answer. */
    public static Observable<BaseDataBean> addAnswerComment(String answerId, String content) {
        return get("question/answer/comment?answerId=" + encode(answerId) + "&content=" + encode(content),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** A class's function modules (name, icon, link); a non-empty list is kept as the next defaults (FunctionModuleProvider). */
    public static Observable<BaseDataBean> getModules(String classId, int source) {
        return get("classtask/modules?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.ClassExtendModel.ClassExtendData>>() {
                }.getType()).map(new io.reactivex.functions.Function<BaseDataBean, BaseDataBean>() {
                    @Override
                    public BaseDataBean apply(BaseDataBean bean) {
                        if (bean.isSuccess() && bean.data instanceof com.quavivik.hjclass.model.ClassExtendModel.ClassExtendData) {
                            FunctionModuleProvider.keep(((com.quavivik.hjclass.model.ClassExtendModel.ClassExtendData) bean.data).getModules());
                        }
                        return bean;
                    }
                });
    }

    /** The tool tab of the new class homepage: teacher, services and tools, exam and validity dates. */
    public static Observable<BaseDataBean> getHomePageTools(String classId, int source) {
        return get("classhome/tools?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.adapter.model.ClassHomePageToolTabModel>>() {
                }.getType());
    }

    /** Sets the user's exam date (yyyy-MM-dd) of an exam class. */
    public static Observable<BaseDataBean> setExamTime(String classId, String examTime) {
        return get("classhome/examtime?classId=" + encode(classId) + "&examTime=" + encode(examTime),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** A spoken class's interest tags, each with whether the user has chosen it. */
    public static Observable<BaseDataBean> getSpokenInterestTags(String classId) {
        return get("spoken/interesttags?classId=" + encode(classId), new TypeToken<BaseDataBean<List<
                com.quavivik.hjclass.spoken.interesttag.SpokenChooseInterestTagActivity.InterestTag>>>() {
        }.getType());
    }

    /** Saves the interest tags the user chose for a spoken class (their ids, comma separated). */
    public static Observable<BaseDataBean> submitSpokenInterestTags(String classId, List<String> tagIds) {
        return get("spoken/interesttags/submit?classId=" + encode(classId) + "&tagIds=" + encode(android.text.TextUtils.join(",", tagIds)),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** Tells the server the user has seen a spoken class's level-up, so it is not reported again. */
    public static Observable<BaseDataBean> confirmSpokenLevelUp(String classId, String level) {
        return get("spoken/class/levelup/confirm?classId=" + encode(classId) + "&level=" + encode(level),
                new TypeToken<BaseDataBean<Object>>() {
                }.getType());
    }

    /** One question group of oral practice with its sentences (itemType: single sentences or dialogue). */
    public static Observable<BaseDataBean> getQuestion(int itemType, String itemId, String testId, String classId, int source) {
        return get("spoken/oral/question?itemType=" + itemType + "&itemId=" + encode(itemId) + "&testId=" + encode(testId)
                + "&classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.SpokenQuestionResultBean>>() {
                }.getType());
    }

    /** The app's configuration blocks (AppConfigBean). */
    public static Observable<BaseDataBean> getAppConfig() {
        return get("app/config", new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.AppConfigBean>>() {
        }.getType());
    }

    /** An OCS lesson's detail page: name, version, size, learners, function modules (source 1: the page). */
    public static Observable<BaseDataBean> getOcsBasicInfo(String lessonId, int source) {
        return get("ocs/lesson/basicinfo?lessonId=" + encode(lessonId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.OcsBasicInfoResultBean>>() {
                }.getType());
    }

    /** A lesson's questions on its detail page. */
    public static Observable<BaseDataBean> getLessonQuestions(String lessonId, int lessonSetType) {
        return get("lesson/questions?lessonId=" + encode(lessonId) + "&lessonSetType=" + lessonSetType,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.QuestionResultBean>>() {
                }.getType()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** A lesson's notes on its detail page. */
    public static Observable<BaseDataBean> getLessonNotes(String lessonId, int source) {
        return get("lesson/notes?lessonId=" + encode(lessonId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.NoteResultBean>>() {
                }.getType()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** The address of the barrage service that keeps an OCS courseware's barrages. */
    public static Observable<String> getBarrageConfig(String ocsId) {
        return get("ocs/barrage/config?ocsId=" + encode(ocsId), new TypeToken<BaseDataBean<String>>() {
        }.getType()).map(new io.reactivex.functions.Function<BaseDataBean, String>() {
            @Override
            public String apply(BaseDataBean bean) throws Exception {
                if (!bean.isSuccess() || bean.data == null) {
                    throw new IOException("no barrage service: " + bean.message);
                }
                return (String) bean.data;
            }
        });
    }

    /** The user's reserved live classes of a day (yyyy-MM-dd), of one class or, when classId is null, of all. */
    public static Observable<BaseDataBean> queryClassesByDate(String date, String classId, int source) {
        return get("live/calendar/classes?date=" + encode(date) + (classId == null ? "" : "&classId=" + encode(classId))
                + "&source=" + source, new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ReservationClassListBean>>() {
        }.getType());
    }

    /**
     * The user's reserved live lessons of a status (1 to come, 2 finished, 3 finished and not yet
     * evaluated), of one class or, when classId is empty, of all: pageSize of them after the cursor
     * (the last shown lesson's beginTime and scheduleId; none for the first page).
     */
    public static Observable<BaseDataBean> getReservationClassList(String beginTime, int scheduleId, String classId,
                                                                   int status, int pageSize, int source) {
        return get("live/reservation/list?status=" + status + "&pageSize=" + pageSize
                + (beginTime == null ? "" : "&beginTime=" + encode(beginTime) + "&scheduleId=" + scheduleId)
                + (classId == null ? "" : "&classId=" + encode(classId)) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ReservationClassListBean>>() {
                }.getType());
    }

    /** Whether a class has a new live-lesson package the user has not looked at (its red dot). */
    public static Observable<BaseDataBean> getNewPackageStatus(String classId, int source) {
        return get("live/newpackage?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.NewLivePackageBean>>() {
                }.getType());
    }

    /** A class's reserved live lessons still to come (type 1) or finished (type 2). */
    public static Observable<BaseDataBean> getLiveSchedule(String classId, int type, int source) {
        return get("live/schedule?classId=" + encode(classId) + "&type=" + type + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ReservationClassListBean>>() {
                }.getType());
    }

    /** The intensive package (强化包) of a reserved live lesson: its status and contents. */
    public static Observable<BaseDataBean> getReservationPackage(String classId, int scheduleId, String reservationId, int source) {
        return get("live/package?classId=" + encode(classId) + "&scheduleId=" + scheduleId + "&reservationId="
                + encode(reservationId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ReservationClassPackageBean>>() {
                }.getType());
    }

    /** The days from..to (yyyy-MM-dd) on which the user has reserved live classes. */
    public static Observable<BaseDataBean> queryClassesByRange(String from, String to, String classId, int source) {
        return get("live/calendar/dates?from=" + encode(from) + "&to=" + encode(to) + (classId == null ? "" : "&classId=" + encode(classId))
                + "&source=" + source, new TypeToken<BaseDataBean<com.quavivik.hjclass.model.ClassCalendarReserveDateListBean>>() {
        }.getType());
    }

    /** A kids lesson's detail (its three steps, the live lesson and whether it may be cancelled or booked again). */
    public static Observable<BaseDataBean> getClassDetail(String classId, String lessonId, String reservationId, int source) {
        return get("kids/class/detail?classId=" + encode(classId) + "&lessonId=" + encode(lessonId)
                + "&reservationId=" + encode(reservationId == null ? "" : reservationId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.KidsClassDetailModel>>() {
                }.getType());
    }

    /** A kids stage test's reservation detail (its test, teacher, feedback and reviews, and whether it may be cancelled or booked again). */
    public static Observable<BaseDataBean> getReservationDetail(String classId, String lessonId, String reservationId, int source) {
        return get("kids/test/detail?classId=" + encode(classId) + "&lessonId=" + encode(lessonId)
                + "&reservationId=" + encode(reservationId == null ? "" : reservationId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsTestDetailDataBean>>() {
                }.getType());
    }

    /** A kids class's base info (short name, delay link, service links); network answers are dataType 3. */
    public static Observable<BaseDataBean> getBaseInfo(String classId, int source) {
        return fromNet(get("spoken/class/baseinfo?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.SpokenKidsClassBaseInfoBean>>() {
                }.getType()));
    }

    /** A kids class's study data (level, points, lessons done, delay and period info); network answers are dataType 3. */
    public static Observable<BaseDataBean> getStudyData(String classId, int source) {
        return fromNet(get("kids/class/studydata?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.SpokenKidsStudyDataBean>>() {
                }.getType()));
    }

    /** The kid's profile as the kids home shows it (nickname, sex, avatar, stars). */
    public static Observable<BaseDataBean> getBabyInfo(int source, String classId) {
        return get("kids/babyinfo?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.SpokenKidsBabyInfoDataBean>>() {
                }.getType());
    }

    /** A kids class's booked lessons still to be learned. */
    public static Observable<BaseDataBean> getLessonList(String classId, int source) {
        return get("kids/lessons?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsLessonResponse>>() {
                }.getType());
    }

    /** A kids class's lessons already learned (KidsFinishLessonActivity). */
    public static Observable<BaseDataBean> getFinishedLessons(String classId, int source) {
        return get("kids/lessons?finished=1&classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.KidsLessonResponse>>() {
                }.getType());
    }

    /** The pre-test dialog's state of a class: the user, the guide teacher, the pre-test and the study plan. */
    public static Observable<BaseDataBean> getPreInfo(String classId, int source) {
        return get("classtask/preinfo?classId=" + encode(classId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.ClassPreInfoBean>>() {
                }.getType());
    }

    /** The user goes on to the study plan without the class's pre-test. */
    public static Observable<BaseDataBean> skipPreTest(String classId) {
        return get("classtask/pretest/skip?classId=" + encode(classId), new TypeToken<BaseDataBean<Object>>() {
        }.getType());
    }

    /** A study-abroad class goes on to its lessons without the pre-test. */
    public static Observable<BaseDataBean> getClassPreInfo(String classId) {
        return get("classtask/pretest/goclass?classId=" + encode(classId), new TypeToken<BaseDataBean<Object>>() {
        }.getType());
    }

    /** A spoken class test's oral practice: its question groups, whether the user is in the class, the report link. */
    public static Observable<BaseDataBean> getSpokenQuestionList(String classId, String testId, int source) {
        return get("spoken/oral/list?classId=" + encode(classId) + "&testId=" + encode(testId) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.network.model.SpokenQuestionListBean>>() {
                }.getType());
    }

    private static Observable<BaseDataBean> fromNet(Observable<BaseDataBean> answer) {
        return answer.map(new io.reactivex.functions.Function<BaseDataBean, BaseDataBean>() {
            @Override
            public BaseDataBean apply(BaseDataBean bean) {
                bean.dataType = 3;
                return bean;
            }
        });
    }

    /** A smart class's announcement of the day (ClassAnnounceModel.ClassAnnounceData). */
    public static Observable<BaseDataBean> getClassAnnounce(String classId, String date, int source) {
        return get("learningsystem/announce?classId=" + encode(classId) + "&date=" + encode(date) + "&source=" + source,
                new TypeToken<BaseDataBean<com.quavivik.hjclass.model.ClassAnnounceModel.ClassAnnounceData>>() {
                }.getType());
    }

    /** A class's rank of the day (my_rank and the list, best first), under "content". */
    public static Observable<com.quavivik.hjclass.network.model.ClassRankResponse> getClassRank(final String classId, final int source) {
        return Observable.fromCallable(new Callable<com.quavivik.hjclass.network.model.ClassRankResponse>() {
            @Override
            public com.quavivik.hjclass.network.model.ClassRankResponse call() throws Exception {
                return GSON.fromJson(HttpText.get(ApiUrls.API_URL + "learningsystem/rank?classId=" + encode(classId) + "&source=" + source),
                        com.quavivik.hjclass.network.model.ClassRankResponse.class);
            }
        });
    }

    private static Observable<BaseDataBean> get(final String path, final Type type) {
        return Observable.fromCallable(new Callable<BaseDataBean>() {
            @Override
            public BaseDataBean call() throws Exception {
                BaseDataBean bean = GSON.fromJson(HttpText.get(ApiUrls.API_URL + path), type);
                if (bean == null) {
                    throw new IOException("empty answer: " + path);
                }
                return bean;
            }
        });
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
