package common;

import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.BackgroundInfo;
import com.quavivik.ocs.player.djinni.Case;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.SummaryControlElementInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.TimeConditionType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;

import shared.StoryHistoryManager;
import shared.StudyTimeRecorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The courseware player's model: the lessons being played, the parsed lesson (LessonInfo with its
 * stories, pages, layers, elements and triggers) and the page timeline.
 *
 * A lesson document (a local lesson's index.xml, or the content of a cloud courseware) reads:
 * <pre>
 * &lt;lesson mediaType="audio|video" media="index.hjmp3" duration="s" width="985" height="625"
 *         language versionCode versionName laserpenUrl startStory&gt;
 *   &lt;story id&gt;
 *     &lt;page id type="normal|intro|question|summary" start="s" background bgColor seekSlider forward
 *           backward hideControls recordLeaving whiteboardUrl&gt;
 *       &lt;trigger/&gt;... &lt;effect/&gt;...
 *       &lt;layer id visible&gt; &lt;ele id type x y width height alpha rotation autoAdjust ...&gt;... &lt;/layer&gt;
 *       &lt;extend id&gt; &lt;page/&gt;... &lt;/extend&gt;
 *     &lt;/page&gt;
 *   &lt;/story&gt;
 * &lt;/lesson&gt;
 * &lt;trigger id condition="play|pause|finish|hover|none" hideAfterClicked time timeType="appear|disappear|duration|segment"&gt;
 *   &lt;action type="go_to|show_layer|..." .../&gt;... (always run) &lt;case else logic="and|or"&gt; &lt;expr left op right/&gt; &lt;action/&gt; &lt;/case&gt;
 *   &lt;observe var/&gt;
 * &lt;/trigger&gt;
 * </pre>
 * An operand is "var:name", "prop:elementId.property" or a constant.
 */
public class OCSManager {

    /** The file is missing or unreadable. */
    public static final int ERROR_NO_FILE = -2;
    /** The document is not a lesson. */
    public static final int ERROR_BAD_DOCUMENT = -4;

    /** The learner's auto-play setting (kept between runs, on by default). */
    public static final String KEY_AUTO_PLAY = "ocs_auto_play";

    private static OCSManager instance;
    private OCSUserPlayDataDto studyRecord = new OCSUserPlayDataDto();

    private List<OCSItemEntity> lessonList = new ArrayList<>();
    private int currentItemIndex;
    private OCSDecryptData.Data decryptData;
    private LessonInfo lessonInfo;
    private List<PageInfo> pages = new ArrayList<>();
    private int currentPageIndex;
    private int maxPageIndex;
    /** The main media's length in ms (the player view sets it once the track is prepared). */
    public int duration;
    private boolean state;
    private boolean completed;
    private boolean summaryPassed;
    private int score;
    private int progress;
    private int currentQuestionIndex;
    private int currentTime;

    public static synchronized OCSManager getInstance() {
        if (instance == null) {
            instance = new OCSManager();
        }
        return instance;
    }

    // ---- lessons being played ----

    public void setLessonList(List<OCSItemEntity> list) {
        lessonList = list == null ? new ArrayList<OCSItemEntity>() : list;
        currentItemIndex = 0;
    }

    public List<OCSItemEntity> getLessonList() {
        return lessonList;
    }

    public OCSItemEntity getCurrentItem() {
        return currentItemIndex >= 0 && currentItemIndex < lessonList.size() ? lessonList.get(currentItemIndex) : null;
    }

    public OCSItemEntity getCurrentLesson() {
        return getCurrentItem();
    }

    public boolean hasNextItem() {
        return currentItemIndex + 1 < lessonList.size();
    }

    public OCSItemEntity getNextItem() {
        return hasNextItem() ? lessonList.get(currentItemIndex + 1) : null;
    }

    /** A lesson plays online unless its item is a downloaded one. */
    public boolean isOnlineMode() {
        OCSItemEntity item = getCurrentItem();
        return item == null || item.mIsOnline;
    }

    public boolean isOnlinePlay() {
        return isOnlineMode();
    }

    public boolean isOnline() {
        return isOnlineMode();
    }

    // ---- parsing ----

    /** Parses dir/fileName of a downloaded lesson. 0 on success, ERROR_NO_FILE or ERROR_BAD_DOCUMENT. */
    public int parseLocalXml(String dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return ERROR_NO_FILE;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (IOException e) {
            return ERROR_NO_FILE;
        } catch (RuntimeException e) {
            return ERROR_BAD_DOCUMENT;
        }
    }

    public void setDecryptData(OCSDecryptData.Data data) {
        decryptData = data;
    }

    /** Parses the courseware of the decrypt data set last. */
    public int parseCourseware() {
        if (decryptData == null || decryptData.courseware == null || decryptData.courseware.content == null) {
            return ERROR_NO_FILE;
        }
        return parse(new ByteArrayInputStream(decryptData.courseware.content.getBytes(StandardCharsets.UTF_8)));
    }

    public CoursewareModel getCourseware() {
        return decryptData == null ? null : decryptData.courseware;
    }

    public CoursewareModel getCourseInfo() {
        return getCourseware();
    }

    private int parse(InputStream in) {
        Element root;
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            root = doc.getDocumentElement();
        } catch (Exception e) {
            return ERROR_BAD_DOCUMENT;
        }
        if (!"lesson".equals(root.getTagName())) {
            return ERROR_BAD_DOCUMENT;
        }
        OCSItemEntity item = getCurrentItem();
        HashMap<String, StoryInfo> stories = new HashMap<>();
        String firstStory = null;
        for (Element s : children(root, "story")) {
            ArrayList<PageInfo> list = new ArrayList<>();
            int number = 1;
            for (Element p : children(s, "page")) {
                list.add(page(p, number++));
            }
            String id = s.getAttribute("id");
            stories.put(id, new StoryInfo(id, list));
            if (firstStory == null) {
                firstStory = id;
            }
        }
        String startStory = str(root, "startStory", firstStory);
        LayoutAttributes style = new LayoutAttributes("", 0, 0, num(root, "width", 985), num(root, "height", 625),
                1f, 0f, false, new ArrayList<Trigger>(), new ArrayList<EffectInfo>());
        duration = (int) (num(root, "duration", 0) * 1000);
        StoryInfo start = stories.get(startStory);
        LessonInfo info = new LessonInfo(
                item == null ? "" : item.mClassID + "",
                item == null ? "" : item.mLessonID + "",
                item == null ? root.getAttribute("name") : item.mLessonName,
                item == null ? null : item.mMediaPath,
                duration / 1000,
                "video".equals(root.getAttribute("mediaType")) ? MediaType.VIDEO : MediaType.AUDIO,
                start == null ? 0 : start.getPageList().size(),
                root.getAttribute("media"),
                XmlVersion.FIFTH,
                style,
                stories,
                startStory,
                root.getAttribute("language"),
                root.getAttribute("author"),
                root.getAttribute("createTime"),
                root.getAttribute("laserpenUrl"),
                root.getAttribute("whiteboardUrl"),
                num(root, "versionCode", 0),
                num(root, "versionName", 0));
        setLessonInfo(info);
        return 0;
    }

    private PageInfo page(Element p, int number) {
        String bg = p.getAttribute("background");
        String bgColor = p.getAttribute("bgColor");
        ArrayList<SlideLayerInfo> layers = new ArrayList<>();
        for (Element l : children(p, "layer")) {
            ArrayList<ElementInfo> elements = new ArrayList<>();
            for (Element e : children(l, "ele")) {
                elements.add(element(e));
            }
            layers.add(new SlideLayerInfo(l.getAttribute("id"), bool(l, "visible", true), layout(l), elements));
        }
        HashMap<String, ArrayList<PageInfo>> extend = new HashMap<>();
        for (Element x : children(p, "extend")) {
            ArrayList<PageInfo> list = new ArrayList<>();
            int n = 1;
            for (Element xp : children(x, "page")) {
                list.add(page(xp, n++));
            }
            extend.put(x.getAttribute("id"), list);
        }
        String type = p.getAttribute("type");
        PageType pageType = type.isEmpty() ? PageType.NORMAL : PageType.valueOf(type.toUpperCase(Locale.US));
        if (p.getParentNode() instanceof Element && "extend".equals(((Element) p.getParentNode()).getTagName())) {
            pageType = PageType.EXTEND;
        }
        return new PageInfo(p.getAttribute("id"), number, pageType, num(p, "start", 0), layout(p),
                bg.isEmpty() && bgColor.isEmpty() ? null : new BackgroundInfo(bg, bgColor), layers, extend,
                bool(p, "seekSlider", true), bool(p, "forward", true), bool(p, "backward", true),
                bool(p, "hideControls", false), bool(p, "recordLeaving", false), p.getAttribute("whiteboardUrl"));
    }

    private ElementInfo element(Element e) {
        String type = e.getAttribute("type");
        String url = e.getAttribute("url");
        ImageElementInfo image = null;
        TxtElementInfo txt = null;
        AudioElementInfo audio = null;
        VideoElementInfo video = null;
        OralControlElementInfo oral = null;
        DynamicPanelElementInfo panel = null;
        WidgetElementInfo widget = null;
        RadioButtonElementInfo radio = null;
        SummaryControlElementInfo summary = null;
        switch (type) {
            case "image":
                image = new ImageElementInfo(url, e.getAttribute("link"), e.getAttribute("extendPage"), bool(e, "enlargeable", false));
                break;
            case "txt":
            case "textarea":
                txt = new TxtElementInfo(text(e, "content"));
                break;
            case "audio":
                audio = new AudioElementInfo(url, "min".equals(e.getAttribute("mode")) ? AudioType.MIN : AudioType.EXPAND);
                break;
            case "video":
            case "videomark":
                video = new VideoElementInfo(url, e.getAttribute("snapshot"), bool(e, "autoFlip", false));
                break;
            case "oral":
                oral = new OralControlElementInfo(e.getAttribute("reference"), e.getAttribute("referenceAudio"),
                        bool(e, "showReference", true), bool(e, "showPronunciation", true), bool(e, "showResult", true));
                break;
            case "dynamicpanel":
                HashMap<String, String> states = new HashMap<>();
                for (Element s : children(e, "state")) {
                    states.put(s.getAttribute("name"), s.getAttribute("page"));
                }
                String bg = e.getAttribute("background");
                String bgColor = e.getAttribute("bgColor");
                String line = e.getAttribute("borderStyle");
                panel = new DynamicPanelElementInfo(e.getAttribute("defaultState"), states,
                        bg.isEmpty() && bgColor.isEmpty() ? null : new BackgroundInfo(bg, bgColor),
                        str(e, "borderColor", "#000000"),
                        line.isEmpty() ? ElementShapeLineType.NONE : ElementShapeLineType.valueOf(line.toUpperCase(Locale.US)),
                        num(e, "borderWidth", 0), bool(e, "closeable", false), bool(e, "draggable", false));
                break;
            case "widget":
                widget = new WidgetElementInfo(e.getAttribute("key"), bool(e, "pauseOnDisplay", false));
                break;
            case "radiobutton":
                radio = new RadioButtonElementInfo(e.getAttribute("group"), e.getAttribute("text"));
                break;
            case "summarycontrol":
                summary = new SummaryControlElementInfo(e.getAttribute("learnGroup"), e.getAttribute("unlearnGroup"));
                break;
            default:
                break;
        }
        return new ElementInfo(type, layout(e), image, txt, audio, video, oral, panel, widget, radio, summary);
    }

    private LayoutAttributes layout(Element e) {
        ArrayList<Trigger> triggers = new ArrayList<>();
        for (Element t : children(e, "trigger")) {
            triggers.add(trigger(t));
        }
        ArrayList<EffectInfo> effects = new ArrayList<>();
        int index = 0;
        for (Element f : children(e, "effect")) {
            effects.add(new EffectInfo(f.getAttribute("id"), f.getAttribute("name"), index++, (int) num(f, "count", 1),
                    num(f, "start", -1), (int) num(f, "type", 1), enumOf(EffectActionType.class, f, "action", EffectActionType.FADE),
                    num(f, "duration", 1), num(f, "delay", 0), enumOf(EffectDirectionType.class, f, "direction", EffectDirectionType.NONE),
                    f.getAttribute("target"), f.getAttribute("color"), f.getAttribute("text"), num(f, "value", 0),
                    bool(f, "reverse", false), (int) num(f, "repeat", 0), bool(f, "autoPlay", false),
                    enumOf(EffectAnimationCurveType.class, f, "curve", EffectAnimationCurveType.LINEAR)));
        }
        return new LayoutAttributes(e.getAttribute("id"), num(e, "x", 0), num(e, "y", 0), num(e, "width", 0),
                num(e, "height", 0), (float) num(e, "alpha", 1), (float) num(e, "rotation", 0),
                bool(e, "autoAdjust", false), triggers, effects);
    }

    private Trigger trigger(Element t) {
        TriggerCondition condition = new TriggerCondition(
                enumOf(TriggerConditionType.class, t, "condition", TriggerConditionType.NONE), bool(t, "hideAfterClicked", false));
        TimeCondition time = t.hasAttribute("time") ? new TimeCondition(
                enumOf(TimeConditionType.class, t, "timeType", TimeConditionType.APPEAR), num(t, "time", 0)) : null;
        ArrayList<Case> cases = new ArrayList<>();
        // actions outside a case run always: they make a case of their own, first
        ArrayList<TriggerAction> direct = actions(t);
        if (!direct.isEmpty()) {
            cases.add(new Case(new CompositeExpression("and", new ArrayList<Expression>()), false, direct));
        }
        ArrayList<TriggerAction> all = new ArrayList<>(direct);
        for (Element c : children(t, "case")) {
            ArrayList<Expression> expressions = new ArrayList<>();
            for (Element x : children(c, "expr")) {
                expressions.add(new Expression(operand(x.getAttribute("left")), x.getAttribute("op"), operand(x.getAttribute("right"))));
            }
            ArrayList<TriggerAction> caseActions = actions(c);
            all.addAll(caseActions);
            cases.add(new Case(new CompositeExpression(str(c, "logic", "and"), expressions), bool(c, "else", false), caseActions));
        }
        ArrayList<Operand> observables = new ArrayList<>();
        for (Element o : children(t, "observe")) {
            observables.add(operand("var:" + o.getAttribute("var")));
        }
        return new Trigger(t.getAttribute("id"), condition, time, cases, all, observables);
    }

    private ArrayList<TriggerAction> actions(Element parent) {
        ArrayList<TriggerAction> list = new ArrayList<>();
        for (Element a : children(parent, "action")) {
            String ids = a.getAttribute("ids");
            list.add(new TriggerAction(enumOf(TriggerActionType.class, a, "type", TriggerActionType.GO_TO),
                    num(a, "delay", 0), a.getAttribute("target"),
                    ids.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(ids.split(","))),
                    a.getAttribute("page"), a.getAttribute("story"), a.getAttribute("url"), a.getAttribute("effect"),
                    (int) num(a, "playType", 0), a.getAttribute("res"), a.getAttribute("state"),
                    a.getAttribute("source"), a.getAttribute("sourceProperty"), a.getAttribute("targetProperty"),
                    a.getAttribute("value")));
        }
        return list;
    }

    private static Operand operand(String text) {
        if (text.startsWith("var:")) {
            return new Operand(OperandType.VARIABLE, text.substring(4), "", "");
        }
        if (text.startsWith("prop:")) {
            int dot = text.lastIndexOf('.');
            return new Operand(OperandType.PROPERTY, text.substring(5, dot), text.substring(dot + 1), "");
        }
        return new Operand(OperandType.CONSTANT, "", "", text);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String text(Element e, String tag) {
        List<Element> list = children(e, tag);
        return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
    }

    private static String str(Element e, String name, String def) {
        return e.hasAttribute(name) ? e.getAttribute(name) : def;
    }

    private static double num(Element e, String name, double def) {
        return e.hasAttribute(name) ? Double.parseDouble(e.getAttribute(name)) : def;
    }

    private static boolean bool(Element e, String name, boolean def) {
        return e.hasAttribute(name) ? Boolean.parseBoolean(e.getAttribute(name)) : def;
    }

    private static <T extends Enum<T>> T enumOf(Class<T> type, Element e, String name, T def) {
        return e.hasAttribute(name) ? Enum.valueOf(type, e.getAttribute(name).toUpperCase(Locale.US)) : def;
    }

    // ---- the parsed lesson and its pages ----

    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    /** Sets the lesson; its pages are those of the start story. */
    public void setLessonInfo(LessonInfo info) {
        lessonInfo = info;
        pages = new ArrayList<>();
        currentPageIndex = 0;
        if (info != null && info.getStoryInfoMap() != null) {
            StoryInfo story = info.getStoryInfoMap().get(info.getStartStoryId());
            if (story != null) {
                pages.addAll(story.getPageList());
            }
        }
        if (info != null && duration <= 0) {
            duration = info.getDuration() * 1000;
        }
    }

    /** The main media's length in milliseconds, once the player knows it. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /** The lesson's pages in order. */
    public List<PageInfo> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public PageInfo getPageInfo(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** Index of the page with this id, -1 if the lesson has none. */
    public int getPageIndex(String pageId) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPageId().equals(pageId)) {
                return i;
            }
        }
        return -1;
    }

    /** A page runs from its start to the next page's start; the last one to the end of the media. */
    public OCSPageTime getPageTime(int index) {
        PageInfo page = getPageInfo(index);
        if (page == null) {
            return null;
        }
        int start = (int) (page.getStartTime() * 1000);
        PageInfo next = getPageInfo(index + 1);
        int end = next != null ? (int) (next.getStartTime() * 1000) : Math.max(duration, start);
        return new OCSPageTime(start, end);
    }

    /** The page playing at this time (ms). Of pages that start at this time, forward picks the last, backward the first. */
    public int getPageIndex(int time, boolean forward) {
        int index = 0;
        for (int i = 0; i < pages.size(); i++) {
            int start = (int) (pages.get(i).getStartTime() * 1000);
            if (start < time || (start == time && (forward || getPageTime(index).startTime < time))) {
                index = i;
            }
        }
        return index;
    }

    public int getPageIndexByTime(int time) {
        return getPageIndex(time, true);
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int index) {
        currentPageIndex = index;
        maxPageIndex = Math.max(maxPageIndex, index);
        if (index == pages.size() - 1) {
            completed = true;
        }
    }

    /** The learner has reached the last page of this lesson. */
    public boolean isCompleted() {
        return completed;
    }

    public void setCurrentIndex(int index) {
        currentPageIndex = index;
    }

    public int getCurrentIndex() {
        return currentPageIndex;
    }

    public boolean isOnQuestionPage() {
        PageInfo page = getPageInfo(currentPageIndex);
        return page != null && page.getType() == PageType.QUESTION;
    }

    // ---- study state; the keys name the learner's flags for the current lesson (see LayoutHelper) ----

    /** The prefix of this learner's records of the current lesson. */
    public String getStudyId() {
        OCSItemEntity item = getCurrentItem();
        return item == null ? "ocs__" : "ocs_" + item.mUserID + "_" + item.mLessonID + "_";
    }

    public String getFinishedState() {
        return getStudyId() + "finished";
    }

    public String getSummaryState() {
        return getStudyId() + "summary";
    }

    public String getSummaryShownKey() {
        return getStudyId() + "summary_shown";
    }

    public String getSummaryPassedKey() {
        return getStudyId() + "summary_passed";
    }

    public String getSubmitKey() {
        return getStudyId() + "submitted";
    }

    public String getCompleteKey() {
        return getStudyId() + "complete";
    }

    /** The lesson was finished in an earlier run, so it is played again for review. */
    public boolean isReviewMode() {
        return LayoutHelper.getBoolean(getFinishedState(), false);
    }

    /** The lesson has no question page. */
    public boolean isWithoutQuestion() {
        for (PageInfo page : pages) {
            if (page.getType() == PageType.QUESTION) {
                return false;
            }
        }
        return true;
    }

    public boolean isSummaryPassed() {
        return summaryPassed;
    }

    public void setSummaryPassed(boolean passed) {
        summaryPassed = passed;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStudyProgress(int progress) {
        setProgress(progress);
    }

    public void setCurrentQuestionIndex(int index) {
        currentQuestionIndex = index;
    }

    public void setCurrentTime(int time) {
        currentTime = time;
    }

    /** The learner has paused playback, so the player doesn't resume by itself. */
    public boolean isPaused() {
        return o.PlaybackController.getInstance().isUserPaused();
    }

    // ---- the story being played and page rules ----

    /** The lesson has several stories (GO_TO may switch between them). */
    public boolean isStoryMode() {
        return lessonInfo != null && lessonInfo.getStoryInfoMap() != null && lessonInfo.getStoryInfoMap().size() > 1;
    }

    /** Plays the pages of a story from one of them. */
    public void setCurrentPage(String storyId, int index) {
        if (lessonInfo != null && lessonInfo.getStoryInfoMap() != null && lessonInfo.getStoryInfoMap().get(storyId) != null) {
            pages = new ArrayList<>(lessonInfo.getStoryInfoMap().get(storyId).getPageList());
        }
        if (index >= 0) {
            setCurrentPageIndex(index);
        }
    }

    /** The lesson plays along a main track (pages follow its time). */
    public boolean hasTimeline() {
        OCSItemEntity item = getCurrentItem();
        return "3".equals(item == null ? null : item.mVersion)
                || (lessonInfo != null && !android.text.TextUtils.isEmpty(lessonInfo.getMediaUrl()))
                || (getCourseware() != null && getCourseware().m3u8s != null && !getCourseware().m3u8s.isEmpty());
    }

    /** The track stops on the page: a question page of a lesson that plays along a track. */
    public boolean isPageTimed(int index) {
        return hasTimeline() && isQuestionPage(getPageInfo(index));
    }

    public int getPageIndexAt(int time) {
        return getPageIndex(time, true);
    }

    /** The page is one of the story being played. */
    public boolean isPageAvailable(PageInfo page) {
        return page != null && pages.contains(page);
    }

    /** A later page has been reached since the lesson started. */
    public boolean isPageCompleted(int index) {
        return index < maxPageIndex;
    }

    /** The page holds the learner until it is done: a question page not answered yet. */
    public boolean isPageFinished(int index) {
        PageInfo page = getPageInfo(index);
        return page != null && page.getType() == PageType.QUESTION && !o.ExamRecord.getInstance().isAnsweredPage(index);
    }

    /** The learner may go forward from this page. */
    public boolean canEnter(PageInfo page) {
        return page == null || page.getPageForwardEnabled();
    }

    /** The learner may go back from this page. */
    public boolean canLeave(PageInfo page) {
        return page == null || page.getPageBackwardEnabled();
    }

    /** A question is being answered. */
    public boolean isExamRunning() {
        return o.ExamRecord.getInstance().getState() == 1;
    }

    /** Forgets what was answered on a page (to learn it again). */
    public void removePage(String pageId) {
        int index = getPageIndex(pageId);
        if (index >= 0) {
            o.ExamRecord.getInstance().removeAnswer(index);
        }
    }

    /** The shared state flag that the choice items set. */
    public void setState(boolean state) {
        this.state = state;
    }

    // ---- the courseware player's rules (OCSPlayerView and its control bar) ----

    public boolean isAutoPlay() {
        return LayoutHelper.getBoolean(KEY_AUTO_PLAY, true);
    }

    /** What the learner did in the lesson being played. */
    public OCSUserPlayDataDto getStudyRecord() {
        return studyRecord;
    }

    public void resetStudyHistory() {
        studyRecord.getStoryHistories().clear();
        StoryHistoryManager.getInstance().clear();
    }

    /** Where the learner left the lesson (ms of the main track). */
    public void savePlayPosition(int position) {
        OCSItemEntity item = getCurrentItem();
        if (item != null) {
            item.mPlayPosition = position;
        }
        studyRecord.setExitTimeInMills(position);
    }

    /** How long the learner has been in the lesson (ms). */
    public int getStudyTime() {
        return StudyTimeRecorder.getInstance().getStudyTime();
    }

    /** The furthest page reached. */
    public int getLastPageIndex() {
        return maxPageIndex;
    }

    public boolean isTimeBased() {
        return hasTimeline();
    }

    public boolean canTogglePlay() {
        return hasTimeline();
    }

    public boolean canSeekPages() {
        return getPageCount() > 1;
    }

    public boolean isQuestionPage(PageInfo page) {
        return page != null && page.getType() == PageType.QUESTION;
    }

    public boolean isPageSubmitted(int index) {
        return isQuestionPage(getPageInfo(index)) && o.ExamRecord.getInstance().isAnsweredPage(index);
    }

    /** Playback stops on a page that holds the learner (a question not answered yet). */
    public boolean shouldPauseOnPage(int index) {
        return isPageFinished(index);
    }

    public boolean shouldPauseAt(int time) {
        return shouldPauseOnPage(getPageIndexByTime(time));
    }

    /** The track has played the current page to its end. */
    public boolean shouldTurnPage() {
        OCSPageTime time = getPageTime(currentPageIndex);
        return time == null || o.PlaybackController.getInstance().getCurrentPosition() >= time.endTime;
    }

    /** The lesson was finished before, or has no question to hold the learner: a saved position is kept. */
    public boolean canResumeProgress() {
        return isReviewMode() || isWithoutQuestion();
    }

    /** The learner is studying it for the first time. */
    public boolean isStudyStatus() {
        return !isReviewMode();
    }

    /** The first page from this one that holds the learner, else the last page: no seek goes past it. */
    public int getPageBoundary(int from) {
        for (int i = Math.max(from, 0); i < getPageCount(); i++) {
            if (isPageFinished(i)) {
                return i;
            }
        }
        return getPageCount() - 1;
    }

    public int getMaxProgress() {
        return getPageBoundary(currentPageIndex);
    }

    public boolean isPageAccessible(int index) {
        return index >= 0 && index < getPageCount() && index <= getPageBoundary(currentPageIndex);
    }

    public boolean hasSummaryElement(int index) {
        PageInfo page = getPageInfo(index);
        if (page == null) {
            return false;
        }
        if (page.getType() == PageType.SUMMARY) {
            return true;
        }
        if (page.getSlideListInfo() != null) {
            for (SlideLayerInfo layer : page.getSlideListInfo()) {
                for (ElementInfo e : layer.getElementListInfo()) {
                    if (e.getSummaryControl() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isOnSummaryPage() {
        return hasSummaryElement(currentPageIndex);
    }

    /** A live stream: the track has a timeline but no length. */
    public boolean isLive() {
        return hasTimeline() && o.PlaybackController.getInstance().getPlayer() != null
                && o.PlaybackController.getInstance().getPlayer().getDuration() <= 0;
    }

    /** How long a live stream has played (ms). */
    public int getLiveDuration() {
        return o.PlaybackController.getInstance().getCurrentPosition();
    }

    /** The learner studies the lesson again: answers and progress start over. */
    public void clearAnswers() {
        o.ExamRecord.getInstance().clearAnswers();
        completed = false;
        maxPageIndex = 0;
    }

    /** Drops the parsed lesson (the items stay). */
    public void reset() {
        completed = false;
        maxPageIndex = 0;
        summaryPassed = false;
        score = 0;
        progress = 0;
        currentQuestionIndex = 0;
        currentTime = 0;
        lessonInfo = null;
        decryptData = null;
        pages = new ArrayList<>();
        currentPageIndex = 0;
        duration = 0;
        studyRecord = new OCSUserPlayDataDto();
    }

    public void release() {
        reset();
        lessonList = new ArrayList<>();
        currentItemIndex = 0;
    }
}
