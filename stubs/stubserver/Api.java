// Stand-in for the app's backend (see ApiServer): the calls of shared/api.md, with members, verification
// codes, favourites, comments, feedback and play counts kept in memory for the life of the JVM.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvino.smapp.commons.APICommons;
import com.jalvino.smapp.utils.DESUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Data.obj;

/**
 * Answers the app's API calls from the fixed catalogue in Data, plus members, codes, comments,
 * favourites, feedback, play counts and uploaded avatars held in this object, so none of these
 * survive a restart. call() routes first by path prefix and then by exact path, and returns null
 * for anything it does not know. Every reply built by ok or err carries errorCode "1" or "0" with
 * errorMsg. A request's member comes from its access token, which must decrypt with DESUtil to
 * JSON whose uid and account match a member registered since startup. The entry points that read
 * or change this state are synchronized on this object.
 */
class Api {

    static final long CODE_MILLIS = 10 * 60 * 1000;

    static class Member { int uid; String account, password, nickName, thirdImg = "", registerTime; }
    static class Code { String code; long expires; }
    static class Comment { int id, uid, type; String objId, content, createTime; }
    static class Fav { int uid, type, favId; }

    final Data data;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<Integer, Integer> plays = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 1001, nextComment = 1;

    Api(Data data) {
        this.data = data;
    }

    static Map<String, Object> ok(Object result) {
        return obj("errorCode", "1", "errorMsg", "", "result", result);
    }

    static Map<String, Object> err(String msg) {
        return obj("errorCode", "0", "errorMsg", msg);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    synchronized String code(String phone) {
        return lastCodes.get(phone);
    }

    synchronized String[] lastFeedback() {
        return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1);
    }

    /** The JSON reply of an API-host call, or null for an unknown path (404). */
    synchronized Object call(ApiServer.Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/member/")) return member(r, path.substring(8));
        if (path.startsWith("/me/") || path.startsWith("/api/favorite/") || path.equals("/add_favorite/v2")) return mine(r, path);
        if (path.matches("/api/scenic/\\d+")) {
            Data.Scenic s = data.scenic(Integer.parseInt(path.substring(12)));
            Member m = member(r);
            return s == null ? null : ok(obj("scenic", data.detail(s, m != null && isFav(m, 1, s.id) ? 1 : 0, plays(s.id))));
        }
        switch (path) {
            case "/api/area/countrys": {
                List<Object> list = new ArrayList<>();
                for (Data.Country c : data.countries) {
                    if (data.hasScenic(c)) list.add(data.singleCountry(c));
                }
                return ok(list);
            }
            case "/home/open_area/v2": {
                List<Object> list = new ArrayList<>();
                for (Data.Country c : data.countries) {
                    if (data.hasScenic(c)) list.add(obj("areaId", c.id, "areaName", c.name, "enName", c.en_name,
                            "pinyin", c.pingyin, "pic_url", Data.img(c.pic), "status", 1, "internal", 0, "is_capital", 0));
                }
                return ok(obj("areas", list));
            }
            case "/api/area/all_citys": return cities(r);
            case "/api/scenic/list": return scenicList(r);
            case "/api/scenic/search/tags": return tags(r);
            case "/api/scenic/search/auto_match": return hints(r);
            case "/api/tips/list": return tips(r);
            case "/api/activity/info": {
                Data.Activity a = data.content.activity;
                return ok(a == null ? null : obj("title", a.title, "bar_title", a.bar_title,
                        "url", Data.PAGE_HOST + "/activity/" + a.id + ".html", "short_info", a.short_info, "image_url", Data.img(a.pic)));
            }
            case "/strategy/weather/v3": return weather(r);
            case "/scenic/zip/v2": return packages(r);
            case "/scenic/audio_count": {
                int id = r.i("scenicId");
                // Play counts live only in memory and start at zero on each run. An unknown scenic
                // id is ignored but still answered ok.
                if (data.scenic(id) != null) plays.put(id, plays(id) + 1);
                return ok(null);
            }
            case "/api/app/upgrade": {
                Data.App app = data.content.app;
                return ok(obj("version_code", app.version_code, "upgrade_url", Data.img(app.apk), "note", app.note));
            }
        }
        return null;
    }

    private int plays(int scenicId) {
        Integer n = plays.get(scenicId);
        return n == null ? 0 : n;
    }

    // ---- members

    private Member member(ApiServer.Req r) {
        String token = r.p("access_token", "accessToken");
        if (token == null || token.isEmpty()) return null;
        try {
            JsonObject o = JsonParser.parseString(new DESUtil().decrypt(token.replace(' ', '+'))).getAsJsonObject();
            for (Member m : members.values()) {
                if (m.uid == o.get("uid").getAsInt() && m.account.equals(o.get("account").getAsString())) return m;
            }
        } catch (Exception e) {
            // not a token of ours
        }
        return null;
    }

    private static Map<String, Object> noMember(ApiServer.Req r) {
        String token = r.p("access_token", "accessToken");
        return err(token == null || token.isEmpty() ? "请先登录" : "登录信息已失效，请重新登录");
    }

    private Map<String, Object> info(Member m) {
        return obj("uid", String.valueOf(m.uid), "overageMoney", "0", "account", m.account, "mark", "",
                "registerTime", m.registerTime, "nickName", m.nickName, "thirdImg", m.thirdImg);
    }

    /** Checks the code sent with sendType to the phone; null when right, else the message. */
    private String checkCode(String phone, int sendType, String code) {
        Code c = codes.get(phone + "/" + sendType);
        if (c == null || code == null || !c.code.equals(code.trim())) return "验证码错误";
        if (c.expires < System.currentTimeMillis()) return "验证码已过期，请重新获取";
        return null;
    }

    private Object member(ApiServer.Req r, String call) {
        String account = r.p("account");
        String password = r.p("password");
        Member me = account == null ? null : members.get(account);
        switch (call) {
            case "send_verification": {
                String phone = r.p("phone");
                int sendType = r.i("sendType");
                if (phone == null || !phone.matches("\\d{11}")) return err("请输入正确的手机号");
                if (sendType == 1 && members.containsKey(phone)) return err("该手机号已注册");
                if (sendType == 2 && !members.containsKey(phone)) return err("该手机号未注册");
                Code c = new Code();
                // Six digits, from 100000 to 999999, kept per phone and sendType for CODE_MILLIS
                // (ten minutes). lastCodes keeps the latest code for each phone so that code() can
                // return it.
                c.code = String.valueOf(100000 + random.nextInt(900000));
                c.expires = System.currentTimeMillis() + CODE_MILLIS;
                codes.put(phone + "/" + sendType, c);
                lastCodes.put(phone, c.code);
                // The code is only printed here and read back through code(). Nothing reaches the
                // phone, though the reply says the code was sent.
                System.out.println("[API stand-in] verification code for " + phone + " (sendType " + sendType + "): " + c.code);
                return ok(obj("optStatus", 1, "optMsg", "验证码已发送"));
            }
            case "register": {
                String wrong = checkCode(account, 1, r.p("verification"));
                if (wrong != null) return err(wrong);
                if (me != null) return err("该手机号已注册");
                if (password == null || password.length() < 6) return err("密码格式不正确");
                me = new Member();
                // Uids count up from 1001 and start over on every run, since members live only in
                // this map.
                me.uid = nextUid++;
                me.account = account;
                me.password = password;
                me.nickName = "旅友" + account.substring(account.length() - 4);
                me.registerTime = now();
                members.put(account, me);
                codes.remove(account + "/1");
                return ok(obj("info", info(me)));
            }
            case "login":
                if (me == null) return err("账号不存在");
                if (!me.password.equals(password)) return err("密码错误");
                return ok(obj("info", info(me), "optStatus", "1", "optMsg", "登录成功"));
            case "check_captcha": {
                String wrong = checkCode(r.p("phone"), 2, r.p("authCode"));
                return wrong != null ? err(wrong) : ok(null);
            }
            case "modify_passwd": {
                String wrong = checkCode(account, 2, r.p("verification"));
                if (wrong != null) return err(wrong);
                if (me == null) return err("账号不存在");
                if (password == null || password.length() < 6) return err("密码格式不正确");
                me.password = password;
                codes.remove(account + "/2");
                return ok(null);
            }
        }
        Member m = member(r);
        if (!call.equals("modify_passwd/v2") && !call.equals("modify_nick/v2")) return null;
        if (m == null) return noMember(r);
        switch (call) {
            case "modify_passwd/v2":
                if (account != null && !account.equals(m.account)) return err("账号不符");
                if (!m.password.equals(r.p("oldPassword"))) return err("原密码错误");
                if (password == null || password.length() < 6) return err("密码格式不正确");
                m.password = password;
                return ok(null);
            default: // modify_nick/v2
                if (r.i("type") == 2) {
                    String img = r.p("img");
                    if (img == null || img.isEmpty()) return err("头像地址为空");
                    m.thirdImg = img;
                    String nick = r.p("nick"); // the avatar call carries the nickname the screen holds
                    if (nick != null && !nick.trim().isEmpty()) m.nickName = nick;
                } else {
                    String nick = r.p("nick");
                    if (nick == null || nick.trim().isEmpty()) return err("昵称不能为空");
                    m.nickName = nick;
                }
                return ok(null);
        }
    }

    // ---- favourites, comments, feedback

    private boolean exists(int type, String id) {
        int n = ApiServer.Req.toInt(id);
        return type == 1 ? data.scenic(n) != null : type == 5 && data.tip(n) != null;
    }

    private boolean isFav(Member m, int type, int id) {
        for (Fav f : favs) {
            if (f.uid == m.uid && f.type == type && f.favId == id) return true;
        }
        return false;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        if (size <= 0) return list;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private Object mine(ApiServer.Req r, String path) {
        if (path.equals("/add_favorite/v2")) return ok(null); // old call without a member: nothing to keep
        if (path.equals("/me/feedback/v2")) {
            String text = r.p("backContent");
            if (text == null || text.trim().isEmpty()) return err("反馈内容不能为空");
            Member m = member(r);
            feedback.add(new String[]{m == null ? "" : m.account, r.p("backTitle"), text, now(), r.p("contact")});
            return ok(null);
        }
        if (path.equals("/me/comment/list") && r.i("type") != 0) {
            List<Object> list = new ArrayList<>();
            String obj = r.p("obj_id");
            for (int i = comments.size() - 1; i >= 0 && obj != null; i--) {
                Comment c = comments.get(i);
                if (c.type == r.i("type") && c.objId.equals(obj)) list.add(commentJson(c));
            }
            return ok(obj("comments", page(list, r.i("page"), r.i("page_size"))));
        }
        Member m = member(r);
        if (m == null) return noMember(r);
        switch (path) {
            case "/me/comment/list": {
                List<Object> list = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    if (comments.get(i).uid == m.uid) list.add(commentJson(comments.get(i)));
                }
                return ok(obj("comments", page(list, r.i("page"), r.i("page_size"))));
            }
            case "/me/comment/add/v2": {
                Comment c = new Comment();
                c.objId = r.p("objId");
                c.type = r.i("type");
                c.content = r.p("content");
                if (c.objId == null || c.objId.isEmpty()) return err("缺少点评对象");
                if (!exists(c.type, c.objId)) return err("点评的内容不存在");
                if (c.content == null || c.content.trim().isEmpty()) return err("点评内容不能为空");
                c.id = nextComment++;
                c.uid = m.uid;
                c.createTime = now();
                comments.add(c);
                return ok(null);
            }
            case "/me/comment/delete/v2": {
                String ids = String.valueOf(r.p("commentIds"));
                List<Comment> gone = new ArrayList<>();
                for (String id : ids.split(",")) {
                    Comment found = null;
                    for (Comment c : comments) {
                        if (c.uid == m.uid && String.valueOf(c.id).equals(id.trim())) found = c;
                    }
                    if (found == null) return err("评论不存在");
                    gone.add(found);
                }
                comments.removeAll(gone);
                return ok(null);
            }
            case "/me/add_favorite/v2": {
                int type = r.i("type"), id = r.i("favId");
                if (!exists(type, String.valueOf(id))) return err("收藏的内容不存在");
                if (!isFav(m, type, id)) {
                    Fav f = new Fav();
                    f.uid = m.uid;
                    f.type = type;
                    f.favId = id;
                    favs.add(f);
                }
                return ok(null);
            }
            case "/me/cancel_favorite/v2": {
                int type = r.i("type"), id = r.i("favoriteIds");
                if (!isFav(m, type, id)) return err("未收藏该内容");
                for (Iterator<Fav> it = favs.iterator(); it.hasNext(); ) {
                    Fav f = it.next();
                    if (f.uid == m.uid && f.type == type && f.favId == id) it.remove();
                }
                return ok(null);
            }
            case "/api/favorite/check": {
                int type = r.i("type");
                String id = r.p("id");
                if (!exists(type, id)) return err("内容不存在");
                return ok(obj("is_fav", isFav(m, type, ApiServer.Req.toInt(id)) ? 1 : 0));
            }
            case "/api/favorite/list": {
                int type = r.i("type");
                List<Object> list = new ArrayList<>();
                for (int i = favs.size() - 1; i >= 0; i--) {
                    Fav f = favs.get(i);
                    if (f.uid != m.uid || f.type != type) continue;
                    if (type == 1) list.add(data.listItem(data.scenic(f.favId), plays(f.favId)));
                    else list.add(tipJson(data.tip(f.favId), m));
                }
                list = page(list, r.i("page"), r.i("page_size"));
                if (list.isEmpty()) return ok(null);
                return ok(type == 1 ? obj("scenics", list) : list);
            }
        }
        return null;
    }

    private Map<String, Object> commentJson(Comment c) {
        Member author = null;
        for (Member m : members.values()) {
            if (m.uid == c.uid) author = m;
        }
        Data.Scenic s = c.type == 1 ? data.scenic(ApiServer.Req.toInt(c.objId)) : null;
        return obj("commentId", c.id, "createTime", c.createTime, "content", c.content,
                "commentUser", author.nickName, "userImg", author.thirdImg, "name", s == null ? "" : s.name);
    }

    // ---- content

    private static String keyword(ApiServer.Req r) {
        String k = r.p("keyword");
        try {
            while (k != null && k.matches(".*%[0-9A-Fa-f]{2}.*")) {
                k = URLDecoder.decode(k, "UTF-8"); // the app encodes some keywords once more itself
            }
        } catch (Exception e) {
            // keep it as it is
        }
        return k == null ? "" : k.trim();
    }

    private Object scenicList(ApiServer.Req r) {
        final int type = r.i("request_type");
        int country = r.i("country_id"), city = r.i("city_id");
        String key = keyword(r);
        List<Data.Scenic> found = new ArrayList<>();
        for (Data.Scenic s : data.scenics) {
            if ((country == 0 || data.country(s).id == country) && (city == 0 || s.city_id == city)
                    && (key.isEmpty() || s.name.contains(key) || data.cities.get(s.city_id).name.contains(key)
                    || s.en_name.toLowerCase().contains(key.toLowerCase()))) {
                found.add(s);
            }
        }
        Collections.sort(found, new Comparator<Data.Scenic>() {
            @Override
            public int compare(Data.Scenic a, Data.Scenic b) {
                return type == 1 ? b.hot - a.hot : type == 2 ? b.date.compareTo(a.date) : a.id - b.id;
            }
        });
        List<Object> scenics = new ArrayList<>();
        for (Data.Scenic s : page(found, r.i("page"), r.i("page_size"))) {
            scenics.add(data.listItem(s, plays(s.id)));
        }
        List<Object> banners = new ArrayList<>();
        for (Data.Banner b : data.content.banners) {
            if (r.i("banner") != 0) banners.add(obj("title", b.title, "url", Data.PAGE_HOST + "/banner/" + b.id + ".html", "pic", Data.img(b.pic)));
        }
        return ok(obj("scenics", scenics, "banners", banners));
    }

    private Map<String, Object> tipJson(Data.Tip t, Member m) {
        return obj("id", String.valueOf(t.id), "name", t.name, "about", t.about, "main_pic", Data.img(t.pic),
                "country_id", String.valueOf(t.country_id), "city_id", String.valueOf(t.city_id), "status", "1",
                "read_count", t.read_count, "page_url", Data.PAGE_HOST + "/tips/" + t.id + ".html",
                "is_fav", m != null && isFav(m, 5, t.id) ? "1" : "0", "audio", t.audio == null ? null : Data.img(t.audio));
    }

    private Object tips(ApiServer.Req r) {
        int type = r.i("type"), country = r.i("country_id"), city = r.i("city_id");
        Member m = member(r);
        if (type == 5) {
            if (m == null) return noMember(r);
            List<Object> list = new ArrayList<>();
            for (Fav f : favs) {
                if (f.uid == m.uid && f.type == 5) list.add(tipJson(data.tip(f.favId), m));
            }
            return ok(page(list, r.i("page"), r.i("page_size")));
        }
        String key = keyword(r);
        List<Object> list = new ArrayList<>();
        for (Data.Tip t : data.content.tips) {
            if (t.type == type && (country == 0 || t.country_id == country) && (city == 0 || t.city_id == city)
                    && (key.isEmpty() || t.name.contains(key) || t.about.contains(key))) {
                list.add(tipJson(t, m));
            }
        }
        return ok(page(list, r.i("page"), r.i("page_size")));
    }

    private Object cities(ApiServer.Req r) {
        String key = keyword(r).toLowerCase();
        List<Object> list = new ArrayList<>();
        for (Data.Country c : data.countries) {
            List<Object> citys = new ArrayList<>();
            for (Data.City city : c.cities) {
                if (key.isEmpty() || city.name.contains(key) || city.pingyin.contains(key) || city.en_name.toLowerCase().contains(key)) {
                    citys.add(obj("name", city.name, "pingyin", city.pingyin, "en_name", city.en_name));
                }
            }
            if (!citys.isEmpty()) list.add(obj("country_name", c.name, "citys", citys));
        }
        return ok(list);
    }

    private Object tags(ApiServer.Req r) {
        int country = r.i("country_id");
        List<Data.Scenic> hot = new ArrayList<>();
        for (Data.Scenic s : data.scenics) {
            if (country == 0 || data.country(s).id == country) hot.add(s);
        }
        Collections.sort(hot, new Comparator<Data.Scenic>() {
            @Override
            public int compare(Data.Scenic a, Data.Scenic b) {
                return b.hot - a.hot;
            }
        });
        List<Object> scenicTags = new ArrayList<>(), cityTags = new ArrayList<>(), countryTags = new ArrayList<>();
        for (Data.Scenic s : page(hot, 1, 4)) {
            double dLat = s.radius / 111320.0, dLng = s.radius / (111320.0 * Math.cos(Math.toRadians(s.lat)));
            scenicTags.add(obj("id", String.valueOf(s.id), "name", s.name, "en_name", s.en_name, "th_name", s.th_name,
                    "short_intro", s.short_intro, "intro_pic_id", Data.media(s, s.pic), "city_id", String.valueOf(s.city_id),
                    "is_hot", "1", "map_type", String.valueOf(s.map_type),
                    "left_top_lat", String.valueOf(s.lat + dLat), "left_top_lng", String.valueOf(s.lng - dLng),
                    "right_bottom_lat", String.valueOf(s.lat - dLat), "right_bottom_lng", String.valueOf(s.lng + dLng)));
        }
        for (Data.Country c : data.countries) {
            if (!data.hasScenic(c)) continue;
            countryTags.add(obj("id", String.valueOf(c.id), "name", c.name));
            for (Data.City city : c.cities) {
                if ((country == 0 || c.id == country) && data.hasScenic(city)) cityTags.add(obj("id", String.valueOf(city.id), "name", city.name));
            }
        }
        return ok(obj("scenic_tags", scenicTags, "city_tags", cityTags, "country_tags", countryTags));
    }

    private Object hints(ApiServer.Req r) {
        String key = keyword(r);
        List<Object> list = new ArrayList<>();
        if (key.isEmpty()) return ok(list);
        for (Data.City c : data.cities.values()) {
            if (c.name.contains(key) && data.hasScenic(c)) list.add(obj("name", c.name));
        }
        for (Data.Scenic s : data.scenics) {
            if (s.name.contains(key)) list.add(obj("name", s.name));
        }
        return ok(list);
    }

    private Object weather(ApiServer.Req r) {
        // Weather is the fixed list of days that Data holds for the first matching city, so it
        // does not follow any live forecast. A city with no match, or with no days, gets the error
        // reply.
        String asked = String.valueOf(r.p("city_name")).replace(" ", "").toLowerCase();
        for (Data.City c : data.cities.values()) {
            if (asked.equals(c.en_name.replace(" ", "").toLowerCase()) || asked.equals(c.pingyin) || asked.equals(c.name)) {
                List<Map<String, String>> days = data.weather.get(c.name);
                if (days == null) break;
                Map<String, Object> weathers = new LinkedHashMap<>();
                for (int i = 0; i < days.size(); i++) {
                    Map<String, Object> day = new LinkedHashMap<String, Object>(days.get(i));
                    day.put("icon1", Data.img(days.get(i).get("icon1")));
                    day.put("icon2", Data.img(days.get(i).get("icon2")));
                    weathers.put("day" + i, day);
                }
                Map<String, Object> reply = ok(obj("weathers", weathers));
                reply.put("systemTime", System.currentTimeMillis());
                return reply;
            }
        }
        return err("暂无该城市的天气");
    }

    private Object packages(ApiServer.Req r) throws Exception {
        int country = r.i("country_id"), city = r.i("city_id"), scenic = r.i("scenic_id");
        List<Object> areas = new ArrayList<>();
        for (Data.City c : data.cities.values()) {
            if ((country != 0 && c.country.id != country) || (city != 0 && c.id != city)) continue;
            List<Object> zips = new ArrayList<>();
            for (Data.Scenic s : data.scenics) {
                if (s.city_id != c.id || (scenic != 0 && s.id != scenic)) continue;
                byte[] zip = data.zip(s);
                zips.add(obj("id", s.id, "cityId", c.id, "scenicId", s.id, "scenicName", s.name, "intro", s.short_intro,
                        "md5", Data.md5(zip), "zpiHost", APICommons.OFFLINE_HOST, "dataUrl", Data.PACKAGE_PATH + s.id + ".zip",
                        "zipSize", zip.length, "versionId", 1, "updateTime", 0L, "createTime", 0L));
            }
            if (!zips.isEmpty()) areas.add(obj("id", c.id, "name", c.name, "enName", c.en_name, "pingyin", c.pingyin, "zips", zips));
        }
        return ok(obj("area_zips", areas));
    }

    /** A tile path of an area's own tiles ("/scenic/<id>/map/<z>/compose_gmap_m_zh-CN_cn_<x>_<y>.png")? */
    boolean tile(String path) {
        Data.Scenic s = data.scenic(ApiServer.Req.toInt(path.split("/")[2]));
        if (s == null) return false;
        for (int[] t : Data.tiles(s)) {
            if (Data.tilePath(s, t).equals(path)) return true;
        }
        return false;
    }

    // ---- third-party hosts and pages

    Object currency(ApiServer.Req r) {
        // Rates come from Data's fixed per_cny table and never change. With per_cny 0.14 for from
        // and 20 for to, exchange is 20 / 0.14 = 142.8571, and the reverse pair is listed second.
        // An unknown or identical pair gets error_code 10001.
        String from = String.valueOf(r.p("from")), to = String.valueOf(r.p("to"));
        Data.Rate f = data.rates.rates.get(from), t = data.rates.rates.get(to);
        if (f == null || t == null || from.equals(to)) {
            return obj("reason", "不支持的货币", "result", null, "error_code", 10001);
        }
        List<Object> result = new ArrayList<>();
        result.add(rate(from, f, to, t));
        result.add(rate(to, t, from, f));
        return obj("reason", "查询成功", "result", result, "error_code", 0);
    }

    private Map<String, Object> rate(String from, Data.Rate f, String to, Data.Rate t) {
        String x = String.format(java.util.Locale.US, "%.4f", t.per_cny / f.per_cny);
        return obj("currencyF", from, "currencyF_Name", f.name, "currencyT", to, "currencyT_Name", t.name,
                "currencyFD", "1", "exchange", x, "result", x, "updateTime", data.rates.updateTime);
    }

    Object translate(ApiServer.Req r) {
        // Only whole lines matching a phrase in Data's table are answered: the match ignores case
        // and the line's outer spaces, and uses the source language (any language when from is
        // auto). Lines without a match are left out, and if none match the reply is error 52002.
        // The from in the reply is the language of the last match.
        String q = r.p("q"), from = r.p("from"), to = r.p("to");
        if (q == null || q.isEmpty() || from == null || to == null) return obj("error_code", "54000", "error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        List<Object> result = new ArrayList<>();
        String src = from;
        for (String line : q.split("\n")) {
            for (Map<String, String> row : data.phrases) {
                for (Map.Entry<String, String> e : row.entrySet()) {
                    if ((from.equals("auto") || from.equals(e.getKey())) && e.getValue().equalsIgnoreCase(line.trim()) && row.get(to) != null) {
                        src = e.getKey();
                        result.add(obj("src", line, "dst", row.get(to)));
                    }
                }
            }
        }
        if (result.isEmpty()) return obj("error_code", "52002", "error_msg", "no phrase for this text");
        return obj("from", src, "to", to, "trans_result", result);
    }

    /** HTML of the pages the app opens (banners, tips, activities, the Mine-tab activity, the agreement), or null. */
    synchronized String page(ApiServer.Req r) {
        String title = null, text = null;
        // Pages are generated as a bare HTML shell from Data's texts. The id is every digit of the
        // path run together, so "/tips/12.html" gives 12.
        int id = ApiServer.Req.toInt(r.path.replaceAll("\\D", ""));
        if (r.path.equals("/agreement.html")) {
            title = "用户协议";
            text = data.content.agreement;
        } else if (r.path.startsWith("/banner/")) {
            for (Data.Banner b : data.content.banners) {
                if (b.id == id) { title = b.title; text = b.text; }
            }
        } else if (r.path.startsWith("/tips/") && data.tip(id) != null) {
            title = data.tip(id).name;
            text = data.tip(id).text;
        } else if (r.path.startsWith("/activity/") && data.content.activity != null && data.content.activity.id == id) {
            title = data.content.activity.title;
            Member m = member(r);
            text = (m == null ? "登录后参加。" : m.nickName + "，欢迎参加！") + data.content.activity.text;
        }
        if (title == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- avatar upload

    /** Stores the multipart part "image0" (or the first file part) and answers its URL on the image host. */
    synchronized Object upload(ApiServer.Req r) throws Exception {
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] file = null;
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String body = new String(r.body, "ISO-8859-1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
                String bytes = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (file == null || part.substring(0, head).contains("name=\"image0\"")) file = bytes.getBytes("ISO-8859-1");
            }
        }
        if (file == null || file.length == 0) return err("没有收到图片");
        // Avatars stay in memory under /avatar/1.png, /avatar/2.png and so on, numbered per run,
        // and are read back through uploaded().
        String path = "/avatar/" + (uploads.size() + 1) + ".png";
        uploads.put(path, file);
        return ok(obj("files", Collections.singletonList(obj("url", APICommons.IMAGE_API + path))));
    }

    synchronized byte[] uploaded(String path) {
        return uploads.get(path);
    }
}
