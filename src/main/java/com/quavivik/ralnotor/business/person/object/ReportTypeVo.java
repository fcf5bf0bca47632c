package com.quavivik.ralnotor.business.person.object;

import java.util.List;

/** The reasons a user can be reported for, in Chinese (the list the report menu shows). */
public class ReportTypeVo {
    private final List<ReportTypeItem> chineseReportTypeList;

    public ReportTypeVo(List<ReportTypeItem> chineseReportTypeList) {
        this.chineseReportTypeList = chineseReportTypeList;
    }

    public List<ReportTypeItem> getChineseReportTypeList() {
        return chineseReportTypeList;
    }
}
