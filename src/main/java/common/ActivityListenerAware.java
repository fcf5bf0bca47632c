package common;

/** A lesson list's host: hears taps on a lesson's action button or a unit header (status -1001). */
public interface ActivityListenerAware {
    void handleLessonIconClick(int position, int status);
}
