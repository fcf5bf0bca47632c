/*
 * Part of the web API's stand-in (see StubServer): the pay module's server. It keeps the pay methods
 * it offers (the five channels the app knows, in its own state), the pay method chosen for each
 * order, the orders it holds as paid: none unless a test puts one there (no payment is made here), and
 * the cashier's pay orders made from the merchants' pre-orders (amount, subject, pay number, token).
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

    /** The pay methods offered, in order: maps of pay_method_id, pay_method_name, summary, icon_url, platform_code. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> methods(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("pay.methods", k -> {
            List<Map<String, Object>> list = Collections.synchronizedList(new ArrayList<>());
            Object[][] rows = {{83, "支付宝", "推荐支付宝用户使用", "Alipay"}, {404, "微信支付", "推荐微信用户使用", "WX"},
                    {405, "工商银行", "工行卡在线支付", "UPOP"}, {406, "银联支付", "银行卡快捷支付", "UPOP"}, {407, "银联社保卡", "社保卡支付", "UPOP"}};
            for (Object[] row : rows) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("pay_method_id", row[0]);
                m.put("pay_method_name", row[1]);
                m.put("summary", row[2]);
                m.put("icon_url", server.baseUrl() + "/images/pay_" + row[0] + ".png");
                m.put("platform_code", row[3]);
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

    /** The cashier's pay orders by the merchant's order number: merTradeNo, subject, billAmount, payNum, expiryDate, token. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> cashierOrders(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("pay.cashier", k -> new ConcurrentHashMap<>());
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
        server.on("/api/pay/cashier", r -> {
            String tradeNo = r.param("merTradeNo", r.param("orderId", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (tradeNo.isEmpty() || r.param("amount", "").isEmpty()) {
                answer.put("status", -1);
                answer.put("message", "预订单不完整");
                return gson.toJson(answer);
            }
            Map<String, Object> order = cashierOrders(server).computeIfAbsent(tradeNo, k -> {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("merTradeNo", k);
                o.put("subject", r.param("subject", ""));
                o.put("billAmount", new java.math.BigDecimal(r.param("amount", "")));
                o.put("payNum", "PN" + (cashierOrders(server).size() + 1));
                o.put("expiryDate", java.time.LocalDateTime.now().plusMinutes(30).withNano(0).toString().replace('T', ' '));
                o.put("token", java.util.UUID.randomUUID().toString());
                return o;
            });
            List<Map<String, Object>> channels = new ArrayList<>();
            synchronized (methods(server)) {
                for (Map<String, Object> m : methods(server)) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("channelId", m.get("pay_method_id"));
                    c.put("channelName", m.get("pay_method_name"));
                    c.put("tips", m.get("summary"));
                    c.put("icon", m.get("icon_url"));
                    c.put("platformCode", m.get("platform_code"));
                    c.put("isChosen", channels.isEmpty());
                    channels.add(c);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderInfo", order);
            data.put("channels", channels);
            answer.put("status", 0);
            answer.put("token", order.get("token"));
            answer.put("data", data);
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
