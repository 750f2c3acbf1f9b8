// Stand-in for the app's backend (see ApiServer): the content it serves, read from stubs/data/*.json,
// and the JSON shapes and offline packages built from it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvino.smapp.commons.APICommons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reads the JSON files in the given directory when constructed, links each city to its country and
 * indexes the cities by id; the other methods then assemble reply maps (country, list item, area
 * detail) from that data. In the list-item and detail replies, coordinates are shifted by
 * offset(s), which is derived from the area's city id and id, and tile row and column numbers are
 * shifted by twice that offset plus the level. zip builds an area's package from its detail reply,
 * the media files that reply names, and its map tiles. Each package is stored uncompressed and
 * cached by area id under the object's lock.
 */
class Data {

    static final String[][] VOICES = {{"女声", "female"}, {"男声", "male"}};
    static final String PAGE_HOST = "http://www.tourapp.example";
    static final String PACKAGE_PATH = "/package/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Country { int id; String name, en_name, pingyin, pic; List<City> cities; }
    static class City { int id; String name, en_name, pingyin; transient Country country; }
    static class Scenic {
        int id, city_id, hot, map_type, min_level, max_level, plan_width, plan_height;
        String date, name, en_name, th_name, short_intro, intro, pic, price, address, en_address, th_address, plan, road;
        double lat, lng;
        float radius;
        List<String> cates;
        List<Pic> pics;
        Map<String, String> info;
        List<Spot> spots;
        List<Poi> pois;
    }
    static class Pic { String name, pic; }
    static class Spot { int id; String name, pic; double lat, lng; List<Point> points; }
    static class Point { int id; String name, intro, pic; float radius; }
    static class Poi { int type; String name, icon; List<PoiItem> items; }
    static class PoiItem { String name; double lat, lng; }
    static class Tip { int id, type, country_id, city_id; String name, about, pic, read_count, audio, text; }
    static class Banner { int id; String title, pic, text; }
    static class Activity { int id; String title, bar_title, short_info, pic, text; }
    static class App { String version_code, note, apk; }
    static class Content { List<Banner> banners; List<Tip> tips; Activity activity; String agreement; App app; }
    static class Rate { String name; double per_cny; }
    static class Rates { String updateTime; Map<String, Rate> rates; }

    final File dir;
    final List<Country> countries;
    final List<Scenic> scenics;
    final Content content;
    final Map<String, List<Map<String, String>>> weather;
    final Rates rates;
    final List<Map<String, String>> phrases;
    final Map<Integer, City> cities = new LinkedHashMap<>();
    private final Map<Integer, byte[]> packages = new HashMap<>();

    Data(File dir) throws IOException {
        this.dir = dir;
        countries = read("areas.json", new TypeToken<List<Country>>() {}.getType());
        scenics = read("scenics.json", new TypeToken<List<Scenic>>() {}.getType());
        content = read("content.json", Content.class);
        weather = read("weather.json", new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        rates = read("rates.json", Rates.class);
        phrases = read("phrases.json", new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Country c : countries) {
            for (City city : c.cities) {
                city.country = c;
                cities.put(city.id, city);
            }
        }
    }

    private <T> T read(String name, Type type) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), "UTF-8")) {
            return new Gson().fromJson(r, type);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    Scenic scenic(int id) {
        for (Scenic s : scenics) {
            if (s.id == id) return s;
        }
        return null;
    }

    Tip tip(int id) {
        for (Tip t : content.tips) {
            if (t.id == id) return t;
        }
        return null;
    }

    Country country(Scenic s) {
        return cities.get(s.city_id).country;
    }

    boolean hasScenic(Country c) {
        for (Scenic s : scenics) {
            if (country(s) == c) return true;
        }
        return false;
    }

    boolean hasScenic(City c) {
        for (Scenic s : scenics) {
            if (s.city_id == c.id) return true;
        }
        return false;
    }

    /** A data file under files/, e.g. "pic/a.png", as a URL on the image host. */
    static String img(String file) {
        return file == null ? "" : APICommons.IMAGE_API + "/" + file;
    }

    /** A data file of an area, under its "/scenic/<id>/" (offline packages mirror that path). */
    static String media(Scenic s, String file) {
        return file == null ? "" : APICommons.IMAGE_API + "/scenic/" + s.id + "/" + file;
    }

    /** The file behind an image-host path: "/scenic/<id>/<kind>/.../<name>" or "/<kind>/<name>" → files/<kind>/<name>. */
    File file(String path) {
        String[] p = path.split("/");
        if (p.length >= 5 && p[1].equals("scenic")) {
            return new File(dir, "files/" + p[3] + "/" + p[p.length - 1]);
        }
        return new File(dir, "files" + path);
    }

    static int offset(Scenic s) {
        return s.city_id + s.city_id * s.id;
    }

    List<Object> audios(Scenic s, String key, int baseId, int plays) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < VOICES.length; i++) {
            list.add(obj("audio_id", baseId * 10 + i + 1, "lable", VOICES[i][0],
                    "audio_url", media(s, "audio/" + key + "/" + VOICES[i][1] + ".mp3") + "?v=1",
                    "audio_count", String.valueOf(plays)));
        }
        return list;
    }

    static List<Object> names(List<String> names) {
        List<Object> list = new ArrayList<>();
        for (String n : names) {
            list.add(obj("name", n));
        }
        return list;
    }

    Map<String, Object> singleCountry(Country c) {
        int areas = 0, tips = 0;
        for (Scenic s : scenics) {
            if (country(s) == c) areas++;
        }
        for (Tip t : content.tips) {
            if (t.type == 1 && t.country_id == c.id) tips++;
        }
        return obj("id", c.id, "name", c.name, "en_name", c.en_name, "pid", "0", "pingyin", c.pingyin, "level", "1",
                "audio_count", String.valueOf(areas), "strategy_count", String.valueOf(tips), "pic_url", img(c.pic));
    }

    /** ScenicBean of the list calls, coordinates encoded. */
    Map<String, Object> listItem(Scenic s, int plays) {
        int off = offset(s);
        City city = cities.get(s.city_id);
        return obj("id", s.id, "name", s.name, "intro", s.short_intro, "intro_pic_id", media(s, s.pic),
                "lat", s.lat + off, "lng", s.lng + off, "city_id", s.city_id, "map_type", s.map_type,
                "audios", audios(s, "intro", s.id, plays), "audios_count", plays,
                "areas", names(java.util.Arrays.asList(city.country.name, city.name)), "cate", names(s.cates));
    }

    /** The XYZ tiles (level, x, y) covering the area's radius around its centre, for each of its levels. */
    static List<int[]> tiles(Scenic s) {
        List<int[]> list = new ArrayList<>();
        double dLat = s.radius / 111320.0, dLng = s.radius / (111320.0 * Math.cos(Math.toRadians(s.lat)));
        for (int z = s.min_level; z <= s.max_level && s.map_type == 1; z++) {
            int x0 = tileX(s.lng - dLng, z), x1 = tileX(s.lng + dLng, z);
            int y0 = tileY(s.lat + dLat, z), y1 = tileY(s.lat - dLat, z);
            for (int x = x0; x <= x1; x++) {
                for (int y = y0; y <= y1; y++) {
                    list.add(new int[]{z, x, y});
                }
            }
        }
        return list;
    }

    static int tileX(double lng, int z) {
        return (int) Math.floor((lng + 180) / 360 * (1 << z));
    }

    static int tileY(double lat, int z) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }

    static String tilePath(Scenic s, int[] t) {
        return "/scenic/" + s.id + "/map/" + t[0] + "/compose_gmap_m_zh-CN_cn_" + t[1] + "_" + t[2] + ".png";
    }

    /** ScenicDetailBean with markers and tiles, coordinates encoded. */
    Map<String, Object> detail(Scenic s, int isFav, int plays) {
        int off = offset(s);
        boolean plane = s.map_type != 1;
        List<Object> pics = new ArrayList<>();
        for (Pic p : s.pics) {
            pics.add(obj("name", p.name, "pic_url", media(s, p.pic)));
        }
        Map<String, Object> info = new LinkedHashMap<String, Object>(s.info);
        info.put("scenic_id", s.id);
        info.put("road_card_pic", media(s, s.road));
        info.put("road_card_map_pic", plane ? media(s, s.road) : "");
        info.put("road_audio_id", media(s, "audio/road/" + VOICES[0][1] + ".mp3") + "?v=1");
        List<Object> spots = new ArrayList<>();
        for (Spot spot : s.spots) {
            List<Object> points = new ArrayList<>();
            for (Point p : spot.points) {
                points.add(obj("id", p.id, "name", p.name, "intro", p.intro, "icon_url", media(s, "icon/point.png"),
                        "pic_url", media(s, p.pic), "pics", java.util.Collections.singletonList(obj("name", p.name, "pic_url", media(s, p.pic))),
                        "radius", p.radius, "scenic_id", String.valueOf(s.id), "scenic_spot_id", String.valueOf(spot.id),
                        "sort", String.valueOf(points.size() + 1), "audios", audios(s, String.valueOf(p.id), p.id, plays)));
            }
            spots.add(obj("id", spot.id, "name", spot.name, "lat", spot.lat + off, "lng", spot.lng + off,
                    "thumbnail_id", media(s, spot.pic), "total_audio_count", points.size(), "broadcast_points", points));
        }
        List<Object> pois = new ArrayList<>();
        for (Poi poi : s.pois) {
            List<Object> data = new ArrayList<>();
            for (PoiItem item : poi.items) {
                data.add(obj("name", item.name, "lat", item.lat + off, "lng", item.lng + off,
                        "icon_pic_url", media(s, poi.icon), "type", poi.type, "lable_id", poi.type));
            }
            pois.add(obj("name", poi.name, "icon_url", media(s, poi.icon), "type", poi.type, "pois_data", data));
        }
        List<Object> tiles = new ArrayList<>();
        for (int[] t : tiles(s)) {
            tiles.add(obj("level", t[0], "row", t[1] + 2 * off + t[0], "col", t[2] + 2 * off + t[0]));
        }
        Map<String, Object> m = obj("id", s.id, "city_id", s.city_id, "map_type", s.map_type, "name", s.name,
                "en_name", s.en_name, "th_name", s.th_name, "short_intro", s.short_intro, "intro", s.intro,
                "intro_pic_id", media(s, s.pic), "thumbnail_id", media(s, s.pic), "normal_price", s.price,
                "address", s.address, "en_address", s.en_address, "th_address", s.th_address, "is_fav", isFav,
                "lat", s.lat + off, "lng", s.lng + off, "pics", pics, "cates", names(s.cates),
                "audios", audios(s, "intro", s.id, plays), "info", info,
                "center_point", obj("center_lat", (plane ? s.plan_width / 2 : s.lat) + off,
                        "center_lng", (plane ? s.plan_height / 2 : s.lng) + off, "location_radius", s.radius),
                "country", singleCountry(country(s)), "markers", obj("spots", spots, "pois", pois), "tiles", tiles);
        if (plane) {
            m.put("map_pic", media(s, s.plan));
            m.put("map_width", s.plan_width);
            m.put("map_height", s.plan_height);
        } else {
            m.put("tiles_level", obj("min_level", s.min_level, "max_level", s.max_level, "host", APICommons.IMAGE_API));
        }
        return m;
    }

    /** The offline package of an area: "<id>.json" (the detail reply) and its media under "scenic/<id>/". */
    synchronized byte[] zip(Scenic s) throws IOException {
        byte[] zip = packages.get(s.id);
        if (zip != null) return zip;
        Map<String, Object> reply = obj("errorCode", "1", "errorMsg", "",
                "result", obj("scenic", detail(s, 0, 0)));
        Map<String, File> files = new LinkedHashMap<>();
        collect(reply, files);
        for (int[] t : tiles(s)) {
            files.put(tilePath(s, t).substring(1), new File(dir, "files/map/tile.png"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(out);
        add(zos, s.id + ".json", GSON.toJson(reply).getBytes("UTF-8"));
        for (Map.Entry<String, File> e : files.entrySet()) {
            add(zos, e.getKey(), Files.readAllBytes(e.getValue().toPath()));
        }
        zos.close();
        zip = out.toByteArray();
        packages.put(s.id, zip);
        return zip;
    }

    private void collect(Object o, Map<String, File> files) {
        if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values()) collect(v, files);
        } else if (o instanceof List) {
            for (Object v : (List<?>) o) collect(v, files);
        } else if (o instanceof String && ((String) o).startsWith(APICommons.IMAGE_API + "/scenic/")) {
            String path = ((String) o).substring(APICommons.IMAGE_API.length()).split("\\?")[0];
            files.put(path.substring(1), file(path));
        }
    }

    private static void add(ZipOutputStream zos, String name, byte[] bytes) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        // media are stored as they are, like a real package: its size is that of its files
        e.setMethod(ZipEntry.STORED);
        e.setSize(bytes.length);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        e.setCrc(crc.getValue());
        zos.putNextEntry(e);
        zos.write(bytes);
        zos.closeEntry();
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            return "";
        }
    }
}
