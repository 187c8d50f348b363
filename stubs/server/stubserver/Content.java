// Content of the stand-in API server: loads the data file /stubserver/data.json and expands its templates
// into numbered items (cases, videos, courses, phrase groups, FM, tips, pictures, questions); also draws the
// plain placeholder images the servers hand out.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds all content once in the constructor from the bundled JSON, filling each category list in
 * a fixed order; every item passes through add, which also indexes it in byId by id, so a later
 * item with the same id replaces the earlier one there. Most categories get PER_CATEGORY items
 * (pictures twice that) with ids counted up from a fixed base per kind. Titles cycle through the
 * template lists via numbered, which appends a repeat counter once a list runs out.
 * questionCategories filters the question categories by period, and png draws a flat image whose
 * hue comes from the name's hash.
 */
final class Content {
    /** Items generated per category, more than one page of PAGE_SIZE = 10. */
    static final int PER_CATEGORY = 12;

    /** One content item; each kind uses the fields it needs. */
    static final class Item {
        String id, typeId, title, label, pic, video, author, text, answer, time, oldPrice, price;
        int showVip, like, read, study;
        boolean free;
        List<Object[]> lines = new ArrayList<>(); // phrase lines {content, sex}
        Item(String id, String typeId, String title) {
            this.id = id;
            this.typeId = typeId;
            this.title = title;
        }
    }

    final JsonObject json;
    final List<String[]> caseClasses = new ArrayList<>(), videoClasses = new ArrayList<>(), courseTypes = new ArrayList<>();
    final List<Item> cases = new ArrayList<>(), videos = new ArrayList<>(), courses = new ArrayList<>(), phrases = new ArrayList<>(),
            fms = new ArrayList<>(), tips = new ArrayList<>(), trials = new ArrayList<>(), pictures = new ArrayList<>(),
            questionCats = new ArrayList<>(), questions = new ArrayList<>();
    /** Picture categories by kind: avatar, wallpaper, surface. */
    final Map<String, List<String[]>> picTypes = new LinkedHashMap<>();
    final Map<String, Item> byId = new LinkedHashMap<>();

    static JsonObject loadJson() {
        try (Reader r = new InputStreamReader(Content.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /stubserver/data.json", e);
        }
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static List<String[]> classes(JsonArray a) {
        List<String[]> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(new String[]{e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString()});
        }
        return out;
    }

    private Item add(List<Item> list, Item it) {
        list.add(it);
        byId.put(it.id, it);
        return it;
    }

    private static String numbered(List<String> titles, int i) {
        String t = titles.get(i % titles.size());
        return i < titles.size() ? t : t + "（" + (i / titles.size() + 1) + "）";
    }

    Content() {
        json = loadJson();
        caseClasses.addAll(classes(json.getAsJsonArray("caseClasses")));
        videoClasses.addAll(classes(json.getAsJsonArray("videoClasses")));
        courseTypes.addAll(classes(json.getAsJsonArray("courseTypes")));
        List<String> caseTitles = strings(json.getAsJsonArray("caseTitles"));
        int n = 0;
        for (String[] c : caseClasses) {
            for (int i = 0; i < PER_CATEGORY; i++, n++) {
                Item it = add(cases, new Item(String.valueOf(10001 + n), c[0], numbered(caseTitles, i + cases.size() / PER_CATEGORY)));
                it.label = c[1];
                it.pic = "case_" + it.id;
                it.showVip = i % 4 == 3 ? 1 : 0;
                it.like = 20 + (n * 37) % 300;
                it.read = 500 + (n * 131) % 5000;
                it.text = "很多人在「" + c[1] + "」这件事上都会遇到同样的问题：" + it.title + "。本文从真实案例出发，一步步拆解背后的原因和应对方法。";
            }
        }
        List<String> videoTitles = strings(json.getAsJsonArray("videoTitles"));
        List<String> authors = strings(json.getAsJsonArray("videoAuthors"));
        n = 0;
        for (String[] c : videoClasses) {
            for (int i = 0; i < PER_CATEGORY; i++, n++) {
                Item it = add(videos, new Item(String.valueOf(20001 + n), c[0], numbered(videoTitles, i + n / PER_CATEGORY)));
                it.label = c[1];
                it.pic = "video_" + it.id;
                it.video = "video_" + it.id;
                it.author = authors.get(n % authors.size());
                it.showVip = i % 3 == 2 ? 1 : 0;
                it.like = 10 + (n * 53) % 400;
            }
        }
        List<String> courseTitles = strings(json.getAsJsonArray("courseTitles"));
        JsonArray prices = json.getAsJsonArray("coursePrices");
        n = 0;
        for (String[] c : courseTypes) {
            for (int i = 0; i < PER_CATEGORY; i++, n++) {
                Item it = add(courses, new Item(String.valueOf(30001 + n), c[0], numbered(courseTitles, i + n / PER_CATEGORY)));
                it.label = c[1];
                it.pic = "course_" + it.id;
                JsonArray p = prices.get(n % prices.size()).getAsJsonArray();
                it.oldPrice = p.get(0).getAsString();
                it.price = p.get(1).getAsString();
                it.author = authors.get(n % authors.size());
                it.study = 100 + (n * 71) % 2000;
                it.text = "《" + it.title + "》属于「" + c[1] + "」系列，由" + it.author + "主讲，帮你系统掌握恋爱中的关键能力。";
            }
        }
        JsonArray pool = json.getAsJsonArray("phrases");
        n = 0;
        int childIndex = 0;
        for (JsonElement cat : json.getAsJsonArray("wordCategories")) {
            for (JsonElement ch : cat.getAsJsonObject().getAsJsonArray("childs")) {
                String childId = ch.getAsJsonObject().get("id").getAsString();
                for (int i = 0; i < PER_CATEGORY; i++, n++) {
                    JsonObject ph = pool.get((childIndex * 5 + i) % pool.size()).getAsJsonObject();
                    Item it = add(phrases, new Item(String.valueOf(50001 + n), childId, ph.get("q").getAsString()));
                    it.label = ch.getAsJsonObject().get("name").getAsString();
                    it.free = i < 3;
                    it.lines.add(new Object[]{it.title, 0});
                    for (JsonElement a : ph.getAsJsonArray("a")) {
                        it.lines.add(new Object[]{a.getAsString(), 1});
                    }
                }
                childIndex++;
            }
        }
        List<String> fmTitles = strings(json.getAsJsonArray("fmTitles"));
        for (int i = 0; i < PER_CATEGORY; i++) {
            Item it = add(fms, new Item(String.valueOf(60001 + i), "601", numbered(fmTitles, i)));
            it.pic = "fm_" + it.id;
            it.author = authors.get(i % authors.size());
            it.study = 300 + i * 47;
            it.showVip = i % 4 == 3 ? 1 : 0;
        }
        List<String> tipTitles = strings(json.getAsJsonArray("tips"));
        List<String> wechats = strings(json.getAsJsonArray("tipWechats"));
        for (int i = 0; i < PER_CATEGORY; i++) {
            Item it = add(tips, new Item(String.valueOf(80001 + i), "", numbered(tipTitles, i)));
            it.pic = "tip_" + it.id;
            it.author = wechats.get(i % wechats.size());
            it.study = 50 - i * 3;
        }
        List<String> trialTitles = strings(json.getAsJsonArray("trials"));
        for (int i = 0; i < trialTitles.size(); i++) {
            Item it = add(trials, new Item(String.valueOf(45001 + i), "", trialTitles.get(i)));
            it.pic = "trial_" + it.id;
            it.study = 1000 + i * 233;
            it.showVip = i % 2;
        }
        List<String> picTexts = strings(json.getAsJsonArray("pictureTexts"));
        n = 0;
        for (Map.Entry<String, JsonElement> kind : json.getAsJsonObject("pictures").entrySet()) {
            List<String[]> types = classes(kind.getValue().getAsJsonArray());
            picTypes.put(kind.getKey(), types);
            for (String[] t : types) {
                for (int i = 0; i < 2 * PER_CATEGORY; i++, n++) {
                    Item it = add(pictures, new Item(String.valueOf(70001 + n), t[0], t[1] + String.format("%02d", i + 1)));
                    it.label = kind.getKey();
                    it.pic = kind.getKey() + "_" + it.id;
                    it.text = picTexts.get(n % picTexts.size());
                }
            }
        }
        List<String> qt = strings(json.getAsJsonArray("questionTemplates"));
        List<String> at = strings(json.getAsJsonArray("answerTemplates"));
        n = 0;
        for (JsonElement pe : json.getAsJsonArray("questionPeriods")) {
            String time = pe.getAsJsonObject().get("id").getAsString();
            int k = 0;
            for (String name : strings(pe.getAsJsonObject().getAsJsonArray("categories"))) {
                Item cat = add(questionCats, new Item(time + String.format("%02d", ++k), time, name));
                for (int i = 0; i < PER_CATEGORY; i++, n++) {
                    Item q = add(questions, new Item(String.valueOf(41001 + n), cat.id, numbered(qt, i).replace("{c}", name)));
                    q.time = time;
                    q.label = name;
                    q.answer = at.get(i % at.size()).replace("{c}", name);
                    q.like = 5 + (n * 29) % 200;
                    q.showVip = i % 3 == 2 ? 1 : 0;
                }
            }
        }
    }

    List<Item> questionCategories(String time) {
        List<Item> out = new ArrayList<>();
        for (Item c : questionCats) {
            if (c.typeId.equals(time)) {
                out.add(c);
            }
        }
        return out;
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    static byte[] png(String name) {
        int w = name.startsWith("banner") ? 360 : 160, h = name.startsWith("banner") ? 160 : 160;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.95f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
