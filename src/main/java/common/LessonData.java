package common;

/** What a lesson row holds besides its views (nothing yet is kept). */
public class LessonData {
}
