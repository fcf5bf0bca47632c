/*
 * Stand-in for the IM SDK's user cache (users' names and the report reasons it downloads), which can't be had:
 * both are kept in memory as put; the reasons are downloaded from the web API's /api/im/report/types.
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

    public UserInfoCache() {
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

    /** Downloads the report reasons of the language (on the io scheduler) and keeps them; a failure keeps what was kept. */
    public static void downloadReportTypes(final String language) {
        io.reactivex.Observable.fromCallable(() -> common.HttpUtils.get(common.ApiUrls.host() + "/api/im/report/types?language=" + language))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(json -> putReportTypes(language, new com.google.gson.Gson().fromJson(
                        new com.google.gson.JsonParser().parse(json).getAsJsonObject().get("data"), ReportTypeVo.class)), e -> { });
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

    // An instance: the users one screen has looked up through its host's transformer, kept until cleared.
    private final Map<String, ChatUserInfo> cachedUsers = new ConcurrentHashMap<>();
    private volatile UserTransformer transformer;

    public void setTransformer(UserTransformer transformer) {
        this.transformer = transformer;
    }

    /** The users asked for, by id: the kept ones at once, the others through the transformer (kept then); none without one. */
    public void queryUsers(List<String> userIds, final UserInfoCallback callback) {
        final Map<String, ChatUserInfo> found = new java.util.HashMap<>();
        List<String> missing = new ArrayList<>();
        for (String id : userIds) {
            ChatUserInfo user = cachedUsers.get(id);
            if (user != null) found.put(id, user); else missing.add(id);
        }
        UserTransformer t = transformer;
        if (missing.isEmpty()) {
            callback.onSuccess(found);
        } else if (t == null) {
            callback.onFail();
        } else {
            t.transform(missing, new UserInfoCallback() {
                @Override
                public void onSuccess(Map<String, ChatUserInfo> users) {
                    cachedUsers.putAll(users);
                    found.putAll(users);
                    callback.onSuccess(found);
                }

                @Override
                public void onFail() {
                    callback.onFail();
                }
            });
        }
    }

    public ChatUserInfo getCachedUser(String userId) {
        return cachedUsers.get(userId);
    }

    public void clear() {
        cachedUsers.clear();
    }
}
