package com.quavivik.ralnotor.business.person.object;

import com.quavivik.ralnotor.model.TeacherLabelVo;

import java.util.ArrayList;
import java.util.List;

/** A user's card as the chat header shows it: the teacher labels. */
public class PersonCardVo {
    private final List<TeacherLabelVo> labelList = new ArrayList<>();

    public List<TeacherLabelVo> getLabelList() { return labelList; }
}
