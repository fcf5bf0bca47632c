/*
 * Stand-in for the IM SDK's props (gifts) service, which can't be had: the props on sale are kept in memory; an
 * order for a prop is placed here with a new order id (the pay module's cashier then asks to be paid, and its
 * stand-in answers unpaid). A flower given to a user is told to the group as a flower push.
 */
package o;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PropsManager {
    private final List<PropsVo> props = new CopyOnWriteArrayList<>();
    private final List<PayOrderParamVo> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    public void setProps(List<PropsVo> list) {
        props.clear();
        props.addAll(list);
    }

    public List<PayOrderParamVo> getOrders() {
        return orders;
    }

    public void requestPropsList(RequestCallback2<List<PropsVo>> callback) {
        callback.onSuccess(new ArrayList<>(props));
    }

    /** Places an order of a prop (productId: its id) for the live content (couponId); an unknown prop fails with 404. */
    public void requestPayOrder(String userId, String productId, String couponId, RequestCallback2<PayOrderParamVo> callback) {
        for (PropsVo p : props) {
            if (String.valueOf(p.getPropsId()).equals(productId)) {
                PayOrderParamVo order = new PayOrderParamVo("props-" + nextOrder.getAndIncrement(), productId, couponId, p.getPrice());
                orders.add(order);
                callback.onSuccess(order);
                return;
            }
        }
        callback.onFail(404, "no such prop");
    }

    /** Gives a flower to a user of the group (none: 0 fails); the group hears who gave it. */
    public void sendFlower(int groupId, int toUserId, RequestCallback2<Boolean> callback) {
        if (toUserId <= 0) {
            callback.onFail(400, "nobody to give it to");
            return;
        }
        int me = AccountConfig.getInstance().getUserId();
        UserIdProvider user = UserIdProvider.getInstance();
        InteractionManager.getInstance().getGroupManager().pushReward("flower", groupId,
                new com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo(me,
                        new com.quavivik.ralnotor.model.business.UserInfoItem2(user.getUserName(), user.getAlias(), "")));
        callback.onSuccess(true);
    }
}
