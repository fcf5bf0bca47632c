package o;

/** One barrage (bullet comment): who sent it, where in the lesson (time, ms) and what it says. */
public class Barrage {
    public long userId;
    public long classId;
    public long lessonId;
    /** Where in the lesson it appears, in ms. */
    public long time;
    /** The player time it was added at, in ms. */
    public long playTime;
    public long sendTime;
    public String content;
    public String nickname;
    public String userName;
    public String avatar;
    public int color;
    public float textSize = 14f;
}
