/*
 * Part of the web API's stand-in (see StubServer): part ralnotor's live-sale API. It keeps the sales put up
 * in each group's live (an operator, products or an activity, the users who ordered or scanned), the sale
 * shelves of the replays, the orders placed (none is paid here: the cashier's stand-in answers unpaid) and
 * the opened replay sale lists.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RalnotorEndpoints {
    private RalnotorEndpoints() {
    }

    /** The sale on now in each group's live: liveSaleId, operatorId, salesDetailVo, buyers (salesUserInfo maps). */
    @SuppressWarnings("unchecked")
    public static Map<Integer, Map<String, Object>> sales(StubServer server) {
        return (Map<Integer, Map<String, Object>>) server.state.computeIfAbsent("ralnotor.sales", k -> new ConcurrentHashMap<>());
    }

    /** Each group's replay sale shelf: isShowSale, shelvesId, shelvesType, productList or activityItem, buyUserList. */
    @SuppressWarnings("unchecked")
    public static Map<Integer, Map<String, Object>> reviewShelves(StubServer server) {
        return (Map<Integer, Map<String, Object>>) server.state.computeIfAbsent("ralnotor.reviewShelves", k -> new ConcurrentHashMap<>());
    }

    /** The orders placed, oldest first: orderNo, liveSaleId, businessId, businessType, autoPay, urlParams, title, price. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> orders(StubServer server) {
        return (List<Map<String, Object>>) server.state.computeIfAbsent("ralnotor.orders", k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static AtomicLong ids(StubServer server) {
        return (AtomicLong) server.state.computeIfAbsent("ralnotor.saleIds", k -> new AtomicLong(1000));
    }

    /** An operator puts products (maps of ProductInfoVo's fields) on sale in a group's live; its new sale id. */
    public static long putProductsOnSale(StubServer server, int groupId, int operatorId, List<Map<String, Object>> products) {
        long id = ids(server).incrementAndGet();
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("liveSaleType", 1);
        detail.put("productInfoVoList", new ArrayList<>(products));
        Map<String, Object> sale = new LinkedHashMap<>();
        sale.put("liveSaleId", id);
        sale.put("operatorId", operatorId);
        sale.put("salesDetailVo", detail);
        sale.put("buyers", Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
        sales(server).put(groupId, sale);
        return id;
    }

    private static Map<String, Object> saleById(StubServer server, long liveSaleId) {
        for (Map<String, Object> sale : sales(server).values()) {
            if (((Number) sale.get("liveSaleId")).longValue() == liveSaleId) {
                return sale;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> salesInfo(Map<String, Object> sale) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("liveSaleId", sale.get("liveSaleId"));
        info.put("operatorId", sale.get("operatorId"));
        info.put("salesDetailVo", sale.get("salesDetailVo"));
        List<Map<String, Object>> buyers = (List<Map<String, Object>>) sale.get("buyers");
        synchronized (buyers) {
            if (!buyers.isEmpty()) {
                Map<String, Object> last = new LinkedHashMap<>(buyers.get(buyers.size() - 1));
                last.put("num", buyers.size());
                info.put("salesUserInfo", last);
            }
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findProduct(List<?> products, String businessId, Object productId) {
        for (Object o : products) {
            Map<String, Object> p = (Map<String, Object>) o;
            if ((businessId != null && businessId.equals(String.valueOf(p.get("businessId"))))
                    || (productId != null && productId.equals(String.valueOf(p.get("productId"))))) {
                return p;
            }
        }
        return null;
    }

    private static String ok(Gson gson, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("message", "");
        answer.put("data", data);
        return gson.toJson(answer);
    }

    private static String fail(Gson gson, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("message", message);
        return gson.toJson(answer);
    }

    private static int intParam(StubServer.Request r, String name) {
        try {
            return Integer.parseInt(r.param(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long longParam(StubServer.Request r, String name) {
        try {
            return Long.parseLong(r.param(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    public static void register(StubServer server) {
        Gson gson = new Gson();
        server.on("/api/live/sale/info", r -> {
            Map<String, Object> sale = sales(server).get(intParam(r, "groupId"));
            return sale == null ? fail(gson, "没有进行中的售卖") : ok(gson, salesInfo(sale));
        });
        server.on("/api/live/sale/query", r -> {
            Map<String, Object> sale = saleById(server, longParam(r, "liveSaleId"));
            return sale == null ? fail(gson, "售卖已结束") : ok(gson, salesInfo(sale));
        });
        server.on("/api/live/sale/detail", r -> {
            Map<String, Object> sale = saleById(server, longParam(r, "liveSaleId"));
            return sale == null ? fail(gson, "售卖已结束") : ok(gson, sale.get("salesDetailVo"));
        });
        server.on("/api/live/sale/review", r -> {
            Map<String, Object> shelf = reviewShelves(server).get(intParam(r, "groupId"));
            return shelf == null ? fail(gson, "没有售卖") : ok(gson, shelf);
        });
        server.on("/api/live/sale/review/detail", r -> {
            Map<String, Object> shelf = reviewShelves(server).get(intParam(r, "groupId"));
            List<?> products = shelf == null ? null : (List<?>) shelf.get("productList");
            Map<String, Object> product = products == null ? null : findProduct(products, null, r.param("productId", ""));
            if (product == null) {
                return fail(gson, "商品不存在");
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("liveSaleType", 1);
            detail.put("productInfoVoList", Collections.singletonList(product));
            return ok(gson, detail);
        });
        server.on("/api/live/sale/review/open", r -> {
            ((List<String>) server.state.computeIfAbsent("ralnotor.reviewOpens", k -> Collections.synchronizedList(new ArrayList<String>())))
                    .add(r.param("groupId", "") + ":" + r.param("programId", ""));
            return ok(gson, null);
        });
        server.on("/api/live/sale/order", r -> {
            long liveSaleId = longParam(r, "liveSaleId");
            String businessId = r.param("businessId", "");
            List<?> products = null;
            Map<String, Object> sale = saleById(server, liveSaleId);
            if (sale != null) {
                products = (List<?>) ((Map<String, Object>) sale.get("salesDetailVo")).get("productInfoVoList");
            } else {
                for (Map<String, Object> shelf : reviewShelves(server).values()) {
                    if (shelf.get("shelvesId") != null && ((Number) shelf.get("shelvesId")).longValue() == liveSaleId) {
                        products = (List<?>) shelf.get("productList");
                    }
                }
            }
            Map<String, Object> product = products == null ? null : findProduct(products, businessId, null);
            if (product == null) {
                return fail(gson, "商品不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "LS" + ids(server).incrementAndGet());
            order.put("liveSaleId", liveSaleId);
            order.put("businessId", businessId);
            order.put("businessType", r.param("businessType", ""));
            order.put("autoPay", r.param("autoPay", ""));
            order.put("urlParams", r.param("urlParams", ""));
            order.put("title", product.get("title"));
            order.put("price", product.get("price"));
            orders(server).add(order);
            Map<String, Object> preOrder = new LinkedHashMap<>();
            preOrder.put("merTradeNo", order.get("orderNo"));
            preOrder.put("subject", product.get("title"));
            preOrder.put("amount", product.get("price"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderNo", order.get("orderNo"));
            data.put("preOrder", preOrder);
            return ok(gson, data);
        });
    }
}
