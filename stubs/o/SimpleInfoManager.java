/* Stand-in for the IM SDK's user short-info requests: answered from the users the client knows (UserInfoCache). */
package o;

import com.quavivik.ralnotor.business.logic.object.UserSimpleInfo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

import java.util.ArrayList;
import java.util.List;

public class SimpleInfoManager {
    @SuppressWarnings("unchecked")
    public void fetchSimpleInfo(List<Integer> userIds, RequestCallback callback) {
        List<UserSimpleInfo> infos = new ArrayList<>();
        for (Integer id : userIds) {
            UserInfoVo user = UserInfoCache.getUserInfo(id);
            if (user != null) {
                infos.add(new UserSimpleInfo(id, user.getNickName(), user.getUserName()));
            }
        }
        callback.onSuccess(infos);
    }
}
