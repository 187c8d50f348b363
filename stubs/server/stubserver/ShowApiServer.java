// Stand-in for the route.showapi.com services the app calls: 872-1 horoscope, 950-1 acrostic poems,
// 2170-1 daily quote, 1831-1 birthday personality. An HTTPS server (JKS keystore, alias showapi,
// CN=route.showapi.com) whose replies {showapi_res_body:{...}} are computed from the request and the small
// tables in the "showapi" section of /stubserver/data.json. A test's own call (failNext) makes the next call
// of a path fail.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Computes every reply from fixed, hash-seeded picks out of the showapi tables in the bundled data
 * file, so the same request on the same day gives the same horoscope, poem or birthday text, while
 * the quote advances a per-instance counter on each call. It listens only on 127.0.0.1. failNext
 * is a test hook that the public service does not have: it makes the next request to one path get
 * that bare status with no body, and later requests to that path are answered normally again.
 */
public class ShowApiServer {
    private final HttpsServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final JsonObject t = Content.loadJson().getAsJsonObject("showapi");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int quotes;
    private static final Map<String, Integer> failing = new HashMap<>();

    private ShowApiServer(int port, String keystorePath, String password) throws IOException, GeneralSecurityException {
        char[] pw = password.toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystorePath)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
    }

    public static ShowApiServer start(int port, String keystorePath, String password) throws IOException, GeneralSecurityException {
        ShowApiServer s = new ShowApiServer(port, keystorePath, password);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The next call of that path answers this HTTP status with an empty body (with 200: a reply that parses to nothing). */
    public static synchronized void failNext(String path, int status) {
        failing.put(path, status);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ApiServer.form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ApiServer.readAll(ex.getRequestBody());
        if (body.length > 0) {
            ApiServer.form(new String(body, StandardCharsets.UTF_8), p);
        }
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Integer fail;
        synchronized (ShowApiServer.class) {
            fail = failing.remove(path);
        }
        if (fail != null) {
            ex.sendResponseHeaders(fail, -1);
            ex.close();
            return;
        }
        Map<String, Object> res;
        synchronized (this) {
            switch (path) {
                case "872-1":
                    res = horoscope(p);
                    break;
                case "950-1":
                    res = poems(p);
                    break;
                case "2170-1":
                    res = quote();
                    break;
                case "1831-1":
                    res = birthday(p);
                    break;
                default:
                    res = null;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("showapi_res_code", res == null ? -1 : 0);
        reply.put("showapi_res_error", res == null ? "接口不存在" : "");
        if (res != null) {
            reply.put("showapi_res_body", res);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(res == null ? 404 : 200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private String pick(String table, int seed) {
        JsonArray a = t.getAsJsonArray(table);
        return a.get(Math.floorMod(seed, a.size())).getAsString();
    }

    private static int num(Map<String, String> p, String k) {
        try {
            return Integer.parseInt(p.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ret_code", -1);
        out.put("remark", msg);
        out.put("msg", msg);
        return out;
    }

    /** 872-1: the sign's fortune for today and, on request, tomorrow, this week, month and year. */
    private Map<String, Object> horoscope(Map<String, String> p) {
        String star = p.getOrDefault("star", "").trim();
        if (star.isEmpty()) {
            return error("star参数不能为空");
        }
        int sign = -1;
        JsonArray signs = t.getAsJsonArray("signs");
        for (int i = 0; i < signs.size(); i++) {
            for (int j = 0; j < signs.get(i).getAsJsonArray().size(); j++) {
                if (signs.get(i).getAsJsonArray().get(j).getAsString().equalsIgnoreCase(star)) {
                    sign = i;
                }
            }
        }
        if (sign < 0) {
            sign = star.matches("\\d+") ? Math.floorMod(Integer.parseInt(star) - 1, 12) : Math.floorMod(star.hashCode(), 12);
        }
        LocalDate today = LocalDate.now();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ret_code", 0);
        out.put("star", star);
        out.put("day", fortune(sign, "day", today.toString()));
        if ("1".equals(p.get("needTomorrow"))) {
            out.put("tomorrow", fortune(sign, "tomorrow", today.plusDays(1).toString()));
        }
        if ("1".equals(p.get("needWeek"))) {
            out.put("week", fortune(sign, "week", today.getYear() + "W" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        }
        if ("1".equals(p.get("needMonth"))) {
            out.put("month", fortune(sign, "month", today.getYear() + "-" + today.getMonthValue()));
        }
        if ("1".equals(p.get("needYear"))) {
            out.put("year", fortune(sign, "year", String.valueOf(today.getYear())));
        }
        return out;
    }

    private Map<String, Object> fortune(int sign, String period, String key) {
        int seed = (sign * 31 + key.hashCode()) & 0x7fffffff;
        String name = t.getAsJsonArray("signs").get(sign).getAsJsonArray().get(0).getAsString();
        String when = t.getAsJsonObject("periods").get(period).getAsString();
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("summary_star", 1 + seed % 5);
        f.put("work_star", 1 + seed / 5 % 5);
        f.put("love_star", 1 + seed / 25 % 5);
        f.put("money_star", 1 + seed / 125 % 5);
        f.put("lucky_color", pick("colors", seed / 7));
        f.put("lucky_direction", pick("directions", seed / 11));
        f.put("lucky_num", String.valueOf(1 + seed / 13 % 9));
        f.put("grxz", pick("traits", sign));
        f.put("general_txt", pick("general", seed / 17).replace("{s}", name).replace("{p}", when));
        f.put("love_txt", pick("love", seed / 19).replace("{s}", name).replace("{p}", when));
        f.put("time", key);
        return f;
    }

    /** 950-1: three poems whose lines start with the given characters, num characters a line, rhymed by yayuntype. */
    private Map<String, Object> poems(Map<String, String> p) {
        String key = p.getOrDefault("key", "").replaceAll("\\s", "");
        int num = num(p, "num"), rhyme = num(p, "yayuntype");
        if (key.isEmpty()) {
            return error("key参数不能为空");
        }
        if (num != 5 && num != 7) {
            return error("num只能是5或7");
        }
        rhyme = rhyme < 1 || rhyme > 3 ? 1 : rhyme;
        int[] heads = key.codePoints().toArray();
        List<String> list = new ArrayList<>();
        for (int poem = 0; poem < 3; poem++) {
            int seed = (key.hashCode() & 0xffff) + poem * 7;
            JsonArray group = t.getAsJsonArray("rhymes").get(Math.floorMod(seed + rhyme, t.getAsJsonArray("rhymes").size())).getAsJsonArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < heads.length; i++) {
                // 1: even lines rhyme; 2: the first line too; 3: every line
                boolean rhymed = i % 2 == 1 || rhyme == 3 || rhyme == 2 && i == 0;
                sb.appendCodePoint(heads[i]).append(pick("poemHeads", seed + i * 3));
                if (num == 7) {
                    sb.append(pick("poemMiddles", seed + i * 5));
                }
                sb.append(rhymed ? group.get(Math.floorMod(seed + i, group.size())).getAsString() : pick("tails", seed + i));
                sb.append(i % 2 == 0 && i < heads.length - 1 ? "，" : "。");
            }
            list.add(sb.toString());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ret_code", 0);
        out.put("list", list);
        return out;
    }

    /** 2170-1: a quote, a different one on each call, starting from one chosen by the date. */
    private Map<String, Object> quote() {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("content", pick("quotes", LocalDate.now().getDayOfYear() + quotes++));
        List<Object> list = new ArrayList<>();
        list.add(item);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("msg", "success");
        out.put("newslist", list);
        return out;
    }

    /** 1831-1: the personality of people born on month m, day d. */
    private Map<String, Object> birthday(Map<String, String> p) {
        int m = num(p, "m"), d = num(p, "d");
        if (m < 1 || m > 12 || d < 1 || d > LocalDate.of(2000, m, 1).lengthOfMonth()) {
            return error("月份或日期不正确");
        }
        String content = "<p><b>" + m + "月" + d + "日出生的人</b></p><p>" + pick("monthTraits", m - 1) + "</p><p>"
                + pick("dayTraits", d * 3 + m) + "</p><p>幸运数字：" + (1 + (m * 31 + d) % 9) + "　幸运颜色：" + pick("colors", m + d) + "</p>";
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", m + "月" + d + "日生日性格");
        item.put("content", content);
        List<Object> list = new ArrayList<>();
        list.add(item);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("msg", "success");
        out.put("newslist", list);
        return out;
    }
}
