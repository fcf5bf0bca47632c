package o;

/**
 * What the class-select centre's module views ask of their page: reserving a live lesson, taking a
 * free class, and counting a view of an explored class. The views call subscribe, onGetClass and
 * onSelect; the page implements the three on* requests.
 */
public abstract class ClassSelectListener {

    public abstract void onReserve(String videoId);

    public abstract void onGetFreeClass(String courseId, String classId, int position);

    public abstract void onExploreGoodClassShow(String lessonId, String resource);

    /** The subscribe button of a live lesson. */
    public void subscribe(String videoId) {
        onReserve(videoId);
    }

    /** The free-class button of a chosen class (courseId is the topic). */
    public void onGetClass(String topicId, String classId, int position) {
        onGetFreeClass(topicId, classId, position);
    }

    /** An explored class was opened. */
    public void onSelect(String id, String type) {
        onExploreGoodClassShow(id, type);
    }
}
