/*
 * Part of the web API's stand-in (see StubServer): the discount page's cards (learning cards,
 * coupons, course codes). It keeps the cards by code (type, value, the user a card is charged to)
 * and the captchas it handed out by session; a charge needs the captcha of its session (used up by
 * the try), a card of that type and no other owner. The coupon check of the add-coupon dialog
 * works the same way: a captcha picture whose session comes as a cookie, then the coupon code
 * (OrdersEndpoints.coupons) checked with the captcha of the cookie's session.
 */
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class DiscountEndpoints {
    private static final Random RANDOM = new Random();

    private DiscountEndpoints() {
    }

    /** The server's cards by upper-case code: maps of card_code, card_type, card_value and owner (a user id, once charged). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> cards(StubServer server) {
        return (Map<String, Map<String, Object>>) server.state.computeIfAbsent("discount.cards", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> captchas(StubServer server) {
        return (Map<String, String>) server.state.computeIfAbsent("discount.captchas", k -> new ConcurrentHashMap<>());
    }

    /** The text of the captcha handed out last (what the user reads off the picture). */
    public static String lastCaptcha(StubServer server) {
        return (String) server.state.get("discount.lastCaptcha");
    }

    private static String answer(Gson gson, int status, String message, Object content) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        if (content != null) {
            answer.put("content", content);
        }
        return gson.toJson(answer);
    }

    private static byte[] png(String text) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(text, 10, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> cardView(Map<String, Object> card) {
        Map<String, Object> view = new LinkedHashMap<>(card);
        view.remove("owner");
        return view;
    }

    private static String newCaptcha(StubServer server, String session) {
        String text = String.valueOf(1000 + RANDOM.nextInt(9000));
        captchas(server).put(session, text);
        server.state.put("discount.lastCaptcha", text);
        return text;
    }

    public static void register(StubServer server) {
        Gson gson = new Gson();
        server.onBinary("/v3/coupon/captcha", r -> {
            String session = Long.toHexString(RANDOM.nextLong());
            StubServer.Binary picture = new StubServer.Binary(png(newCaptcha(server, session)), "image/png");
            picture.headers.put("Set-Cookie", "captcha=" + session);
            return picture;
        });
        server.on("/v3/coupon/captchaverify", r -> {
            String cookie = r.cookie == null ? "" : r.cookie;
            String captcha = captchas(server).remove(cookie.startsWith("captcha=") ? cookie.substring(8) : "");
            if (captcha == null || !captcha.equals(r.param("verification_code", ""))) {
                return answer(gson, -1, "验证码错误", null);
            }
            Map<String, Object> coupon = OrdersEndpoints.coupons(server).get(r.param("code", ""));
            if (coupon == null) {
                return answer(gson, -1, "优惠券不存在", null);
            }
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("coupon_list", java.util.Collections.singletonList(coupon));
            return answer(gson, 0, "", content);
        });
        server.on("/api/discount/captcha", r -> {
            String session = Long.toHexString(RANDOM.nextLong());
            String text = newCaptcha(server, session);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("session", session);
            content.put("image", Base64.getEncoder().encodeToString(png(text)));
            return answer(gson, 0, "", content);
        });
        server.on("/api/discount/charge", r -> {
            String userId = r.param("userId", "");
            if (userId.isEmpty() || "0".equals(userId)) {
                return answer(gson, -1, "未登录", null);
            }
            String captcha = captchas(server).remove(r.param("session", ""));
            if (captcha == null || !captcha.equalsIgnoreCase(r.param("verify_code", ""))) {
                return answer(gson, -1, "验证码错误", null);
            }
            Map<String, Object> card = cards(server).get(r.param("card_code", "").toUpperCase());
            if (card == null || !String.valueOf(card.get("card_type")).equals(r.param("card_type", ""))) {
                return answer(gson, -1, "卡号不存在", null);
            }
            synchronized (card) {
                Object owner = card.get("owner");
                if (owner != null && !userId.equals(owner)) {
                    return answer(gson, -1, "该卡已被使用", null);
                }
                card.put("owner", userId);
            }
            return answer(gson, 0, "", cardView(card));
        });
        server.on("/api/discount/cards", r -> {
            String userId = r.param("userId", "");
            if (userId.isEmpty() || "0".equals(userId)) {
                return answer(gson, -1, "未登录", null);
            }
            String code = r.param("card_code", "").toUpperCase();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> card : cards(server).values()) {
                if (userId.equals(card.get("owner")) && (code.isEmpty() || code.equals(card.get("card_code")))) {
                    mine.add(cardView(card));
                }
            }
            return answer(gson, 0, "", mine);
        });
    }
}
