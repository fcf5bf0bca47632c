package com.quavivik.ralnotor.business.person.object;

public class ReportTypeItem {
    public int getReportType() {
        return 0;
    }
}
