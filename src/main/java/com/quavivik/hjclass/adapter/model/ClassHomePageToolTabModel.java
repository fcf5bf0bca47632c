package com.quavivik.hjclass.adapter.model;

import java.util.ArrayList;
import java.util.List;

/** The tool tab of the new class homepage (HomePageToolFragment), as the server sends it. */
public class ClassHomePageToolTabModel {

    public String classShortName;
    /** The class's last day, yyyy-MM-dd. */
    public String expiredTime;
    public boolean isOpen;
    public boolean isExamClass;
    /** Null when no exam date is set. */
    public ExamInfoBean examInfo;
    public HeaderTeacherBean headerTeacher;
    public List<AssistantsBean> assistants;
    public String servicesBlockName;
    public List<ServiceModelsBean> serviceModels = new ArrayList<>();
    public String toolsBlockName;
    public List<ServiceModelsBean> toolsModels = new ArrayList<>();

    public static class ExamInfoBean {
        /** yyyy-MM-dd. */
        public String examTime;
        public boolean isLate;
    }

    public static class HeaderTeacherBean {
        public String userName;
        public String avatar;
    }

    public static class AssistantsBean {
        public String avatar;
    }

    /** One cell of the services or tools block; the code picks the screen it opens. */
    public static class ServiceModelsBean {
        public int code;
        public String title;
        public String icon;
        public String cornerIcon;
        public String link;
    }
}
