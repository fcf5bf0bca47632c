package com.quavivik.ralnotor.business.person.object;

/** One reason a user can be reported for: its code and its name. */
public class ReportTypeItem {
    private final int reportType;
    private final String name;

    public ReportTypeItem(int reportType, String name) {
        this.reportType = reportType;
        this.name = name;
    }

    public int getReportType() {
        return reportType;
    }

    public String getName() {
        return name;
    }
}
