/* Stand-in for the IM SDK's person service, which can't be had: the users settled in as sellers are kept in memory. */
package o;

import com.quavivik.ralnotor.business.person.object.IsSellerResVo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PersonService {
    private final Set<Integer> sellers = ConcurrentHashMap.newKeySet();

    public void settleIn(int userId) {
        sellers.add(userId);
    }

    public void isSeller(int userId, RequestCallback2<IsSellerResVo> callback) {
        callback.onSuccess(new IsSellerResVo(sellers.contains(userId)));
    }
}
