package o;

public class ReportTypeHelper {
    public static java.util.List<String> getReportTypeList(com.quavivik.ralnotor.business.person.object.ReportTypeVo a0) {
        return null;
    }
    public static com.quavivik.ralnotor.business.person.object.ReportTypeVo getReportTypeVo(java.lang.Object a0) {
        return null;
    }
}
