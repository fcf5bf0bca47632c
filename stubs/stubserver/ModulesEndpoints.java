/*
 * Part of the web API's stand-in (see StubServer): the modules' endpoints. The small-bulbs icon's
 * current activity is the server's own state (putBulbActivity; none until one is put), and so is
 * its dictionary (putWord: a word's part of speech and definition; putPronounce: its phonetic text
 * and audio; putTranslation: a sentence's translation); words and sentences not put there are not
 * found. The recommended apps' packages are its state too (putApp), and so are the widget store's
 * widgets (putWidget), and so are the app's newest version and its package (putVersion),
 * and the account service's list of countries (putCountry). The live-class ("cc") tokens it has
 * issued for the app's access tokens are its state too (ccTokens).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModulesEndpoints {
    private ModulesEndpoints() {
    }

    private static final String BULB = "modules.bulbActivity";

    /** Makes a page the small-bulbs icon's current activity. */
    public static void putBulbActivity(StubServer server, String url, String title) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("url", url);
        a.put("title", title);
        server.state.put(BULB, a);
    }

    private static final String DICT = "modules.dict";
    private static final String TRANSLATIONS = "modules.translations";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(StubServer server, String key) {
        return (Map<String, Object>) server.state.computeIfAbsent(key, k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
    }

    /** Adds a word to the dictionary: its part of speech and one definition. */
    public static void putWord(StubServer server, String word, String partOfSpeech, String definition) {
        Map<String, Object> def = new LinkedHashMap<>();
        def.put("value", definition);
        Map<String, Object> pos = new LinkedHashMap<>();
        pos.put("typeString", partOfSpeech);
        pos.put("definitions", java.util.Collections.singletonList(def));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("queryWord", word);
        entry.put("partOfSpeeches", java.util.Collections.singletonList(pos));
        map(server, DICT).put(word.toLowerCase(), entry);
    }

    private static final String AUDIO = "modules.dictAudio";

    /** Gives a word of the dictionary a pronunciation: its phonetic text and its audio, served at /api/dict/audio. */
    @SuppressWarnings("unchecked")
    public static void putPronounce(StubServer server, String word, String phonetic, byte[] audio) {
        Map<String, Object> pronounce = new LinkedHashMap<>();
        pronounce.put("type", 2);
        pronounce.put("value", phonetic);
        pronounce.put("audioUrl", server.baseUrl() + "/api/dict/audio?word=" + word.toLowerCase());
        ((Map<String, Object>) map(server, DICT).get(word.toLowerCase())).put("pronounces", java.util.Collections.singletonList(pronounce));
        map(server, AUDIO).put(word.toLowerCase(), audio);
    }

    private static final String APPS = "modules.apps";

    /** Puts a recommended app's package on the server, downloaded from /api/app/<package name>.apk. */
    public static void putApp(StubServer server, String packageName, byte[] apk) {
        map(server, APPS).put(packageName, apk);
        server.onBinary("/api/app/" + packageName + ".apk",
                r -> new StubServer.Binary((byte[]) map(server, APPS).get(packageName), "application/vnd.android.package-archive"));
    }

    public static void putTranslation(StubServer server, String text, String translation) {
        map(server, TRANSLATIONS).put(text, translation);
    }

    private static String lookUp(StubServer server, String word, String lang) {
        Object entry = map(server, DICT).get(word.toLowerCase());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (entry == null) {
            answer.put("status", -1);
            answer.put("message", "not found");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("headWord", word);
            data.put("fromLang", lang);
            data.put("entries", java.util.Collections.singletonList(entry));
            answer.put("status", 0);
            answer.put("data", data);
        }
        return new Gson().toJson(answer);
    }

    private static final String WIDGETS = "modules.widgets";

    /** Adds a widget to the store: its entry page and orientation. */
    public static void putWidget(StubServer server, String widgetKey, String entryPage, String orientation) {
        Map<String, Object> manifest = new LinkedHashMap<>();
        manifest.put("entryPage", entryPage);
        manifest.put("orientation", orientation);
        map(server, WIDGETS).put(widgetKey, manifest);
    }

    private static final String VERSION = "modules.version";

    /** Makes a version the newest: its number, whether it is forced, and its package's bytes (served at /apk/<ver>.apk). */
    public static void putVersion(StubServer server, String ver, boolean force, String apkBytes) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ver", ver);
        data.put("url", server.baseUrl() + "/apk/" + ver + ".apk");
        data.put("title", "发现新版本 " + ver);
        data.put("desc", "修复了一些问题");
        data.put("txtConfirm", "立即更新");
        data.put("txtCancel", "以后再说");
        data.put("isForceUpgrade", force);
        server.state.put(VERSION, data);
        server.on("/apk/" + ver + ".apk", r -> apkBytes);
    }

    private static final String COUNTRIES = "modules.countries";

    /** Adds a country to the account service's list: its name and dialling code. */
    @SuppressWarnings("unchecked")
    public static void putCountry(StubServer server, String name, String code) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("name", name);
        c.put("code", code);
        ((java.util.List<Object>) server.state.computeIfAbsent(COUNTRIES, k -> new java.util.concurrent.CopyOnWriteArrayList<Object>())).add(c);
    }

    private static final String CC_TOKENS = "modules.ccTokens";

    /** The live-class tokens issued so far, by the access token they were traded for. */
    public static Map<String, Object> ccTokens(StubServer server) {
        return map(server, CC_TOKENS);
    }

    public static void register(StubServer server) {
        server.on("/api/cclive/token", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            Map<?, ?> body = r.body == null || r.body.isEmpty() ? null : new Gson().fromJson(r.body, Map.class);
            Object access = body == null ? null : body.get("access_token");
            if (access == null || String.valueOf(access).isEmpty() || !"cc".equals(body.get("target_user_domain"))) {
                answer.put("status", -1);
                answer.put("message", "invalid access token");
                return new Gson().toJson(answer);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", "cc-" + java.util.UUID.randomUUID());
            data.put("refresh_token", "ccr-" + java.util.UUID.randomUUID());
            data.put("user_domain", "cc");
            ccTokens(server).put(String.valueOf(access), data);
            answer.put("status", 0);
            answer.put("data", data);
            return new Gson().toJson(answer);
        });
        server.on("/service/countryList.json", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", server.state.getOrDefault(COUNTRIES, java.util.Collections.emptyList()));
            return new Gson().toJson(answer);
        });
        server.on("/api/app/version", r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", server.state.get(VERSION));
            return new Gson().toJson(answer);
        });
        server.on("/widget-store/v2/instance/entry_page", r -> {
            Object manifest = map(server, WIDGETS).get(r.param("widgetKey", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", manifest == null ? -1 : 0);
            answer.put("message", manifest == null ? "no such widget" : "");
            answer.put("data", manifest);
            return new Gson().toJson(answer);
        });
        server.on("/api/dict/word", r -> lookUp(server, r.param("word", ""), r.param("from", "en")));
        server.onBinary("/api/dict/audio", r -> {
            Object audio = map(server, AUDIO).get(r.param("word", ""));
            return new StubServer.Binary(audio == null ? new byte[0] : (byte[]) audio, "audio/mpeg");
        });
        server.on("/api/dict/split", r -> lookUp(server, r.param("word", ""), r.param("from", "jp")));
        server.on("/api/dict/translate", r -> {
            Object t = map(server, TRANSLATIONS).get(r.param("text", ""));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", t == null ? -1 : 0);
            if (t != null) {
                answer.put("data", java.util.Collections.singletonMap("content", t));
            }
            return new Gson().toJson(answer);
        });
        server.on("/api/activity/list", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 0);
            answer.put("data", server.state.get(BULB));
            return new Gson().toJson(answer);
        });
    }
}
