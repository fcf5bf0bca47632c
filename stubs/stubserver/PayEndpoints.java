/*
 * Part of the web API's stand-in (see StubServer): the pay module's server. It keeps the pay methods
 * it offers (the five channels the app knows, in its own state), the pay method chosen for each
 * order, and the orders it holds as paid: none unless a test puts one there (no payment is made here).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayEndpoints {
    private PayEndpoints() {
    }

    /** The pay methods offered, in order: maps of pay_method_id, pay_method_name, summary, icon_url. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> methods(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("pay.methods", k -> {
            List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<>());
            Object[][] rows = {{83, "支付宝", "推荐支付宝用户使用"}, {404, "微信支付", "推荐微信用户使用"},
                    {405, "工商银行", "工行卡在线支付"}, {406, "银联支付", "银行卡快捷支付"}, {407, "银联社保卡", "社保卡支付"}};
            for (Object[] row : rows) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pay_method_id", row[0]);
                m.put("pay_method_name", row[1]);
                m.put("summary", row[2]);
                m.put("icon_url", server.baseUrl() + "/images/pay_" + row[0] + ".png");
                list.add(m);
            }
            return list;
        });
    }

    /** The pay method chosen for each order number. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> orderMethods(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("pay.orderMethods", k -> new ConcurrentHashMap<>());
    }

    /** The order numbers the server holds as paid. */
    @SuppressWarnings("unchecked")
    public static Set<String> paidOrders(StubServer server) {
        return (Set<String>) server.state.computeIfAbsent("pay.paid", k -> ConcurrentHashMap.newKeySet());
    }

    public static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/pay/methods", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("message", "");
            synchronized (methods(server)) {
                answer.put("items", new ArrayList<>(methods(server)));
            }
            return gson.toJson(answer);
        });
        server.on("/api/pay/order/method", r -> {
            String orderNo = r.param("order_no", "");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (orderNo.isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "订单号为空");
            } else {
                orderMethods(server).put(orderNo, r.param("pay_method_id", ""));
                answer.put("status", 0);
                answer.put("message", "");
            }
            return gson.toJson(answer);
        });
        server.on("/api/pay/order/status", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("paid", paidOrders(server).contains(r.param("order_no", "")));
            return gson.toJson(answer);
        });
    }
}
