/*
 * Stand-in for the IM SDK's user cache (users' names and the report reasons it downloads), which can't be had:
 * both are kept in memory as put.
 */
package o;

import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserInfoCache {
    private static final Map<Integer, UserInfoVo> users = new ConcurrentHashMap<>();
    private static final Map<String, ReportTypeVo> reportTypes = new ConcurrentHashMap<>();

    private UserInfoCache() {
    }

    public static void putUserInfo(UserInfoVo info) {
        users.put(info.getUserId(), info);
    }

    public static UserInfoVo getUserInfo(int userId) {
        return users.get(userId);
    }

    /** The name to show: the values given win (as UserNameFormatter orders them), the cached user fills the rest. */
    public static String getNickName(int userId, String account, String nickName, String remark, String groupNickName) {
        UserInfoVo info = users.get(userId);
        return UserNameFormatter.format(userId,
                account != null || info == null ? account : info.getUserName(),
                nickName != null || info == null ? nickName : info.getNickName(),
                remark, groupNickName);
    }

    public static void putReportTypes(String language, ReportTypeVo types) {
        reportTypes.put(language, types);
    }

    public static ReportTypeVo getReportTypeVo(String language) {
        return reportTypes.get(language);
    }

    /** The reasons' names, in order (a new list the caller may add to). */
    public static List<String> getReportTypeList(ReportTypeVo vo) {
        List<String> names = new ArrayList<>();
        if (vo != null && vo.getChineseReportTypeList() != null) {
            for (ReportTypeItem item : vo.getChineseReportTypeList()) {
                names.add(item.getName());
            }
        }
        return names;
    }
}
