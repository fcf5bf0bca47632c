package com.quavivik.ralnotor.business.tgroup.live.model;

/**
 * What a window of the live room shows and whose it is. The courseware types come first, in the order of
 * WareFragment.Type (the live room maps that type to this one by ordinal); every type from video_teacher on is a
 * camera video.
 */
public class ContentInfo {
    public enum Type {
        relay_video, file, desktop, ppt, white_board, none, video_teacher, video_student
    }

    public int userID;
    public Type type;

    /** Courseware or shared media (shown in the courseware window), not a member's camera video. */
    public boolean isCourse() {
        return type != null && type != Type.none && type.ordinal() < Type.video_teacher.ordinal();
    }
}
