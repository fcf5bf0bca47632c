package com.quavivik.ralnotor.business.person.object;

public class ReportTypeVo {
    public java.util.List<com.quavivik.ralnotor.business.person.object.ReportTypeItem> getChineseReportTypeList() {
        return null;
    }
}
