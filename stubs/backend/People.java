// Stand-in for the service's back end, people routes (accounts, profiles, friends, album, groups, verification, points, VIP): in-memory.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static backend.Backend.obj;

/**
 * Serves the people routes of the app's back end entirely from in-memory maps: install registers
 * one handler per route key, and on() wraps each so it runs while holding the Backend's lock, the
 * same lock the static staff helpers take, so the maps here and the Backend's users, cards,
 * masters and payments maps are read and changed under that one lock. Handlers read request values
 * through r.p and return maps built with obj. Point changes go through score, which updates the
 * user's total and appends a ledger row. Identity upgrades check verification records whose status
 * is "2". A VIP purchase passes a callback to b.order that raises the stored VIP level.
 */
public final class People {
    static final String NO_DATA = "获取数据失败";
    // points needed to go up from a level (the client's progress bar uses the same table)
    static final int[] NEED = {500, 500, 1000, 2000, 3000, 5000, 8000, 15000, 30000};
    static final String[] REGIONS = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
            "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州",
            "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};
    static final String[] DETAIL = {"", "height", "weight", "constellation", "zodiac", "education", "income", "blood_type"};
    static final int INVITE_POINTS = 50;
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Backend b;
    final Map<String, String> codes = new HashMap<String, String>();
    final Map<String, Map<String, Object>> details = new HashMap<String, Map<String, Object>>();
    final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    final Map<String, String> remarks = new HashMap<String, String>();
    final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    final Map<String, String> covers = new HashMap<String, String>();
    final Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
    final Map<String, List<String>> members = new HashMap<String, List<String>>();
    final Map<String, List<Map<String, Object>>> scoreLog = new HashMap<String, List<Map<String, Object>>>();
    final TreeMap<Integer, Map<String, Object>> vipTiers = new TreeMap<Integer, Map<String, Object>>();

    private People(Backend b) {
        this.b = b;
    }

    static void install(final Backend b) {
        final People p = new People(b);
        b.people = p;
        // accounts
        p.on("sendsms.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.sendSms(r); } });
        p.on("app_gezladd.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.register(r); } });
        p.on("update_user.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.updatePwd(r); } });
        p.on("api/user/login", new Backend.Handler() { public Object handle(Backend.Req r) { return p.login(r); } });
        // profiles
        p.on("app_grzl(2).php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.profile(r.p("phone")); } });
        p.on("les.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.byLes(r); } });
        p.on("diqu.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.regions(); } });
        p.on("api/userdetail/personaldata", new Backend.Handler() { public Object handle(Backend.Req r) { return p.personalData(r); } });
        p.on("api/userdetail/getuserdetail", new Backend.Handler() { public Object handle(Backend.Req r) { return p.userDetail(r); } });
        p.on("api/userdetail/updateuserdetail", new Backend.Handler() { public Object handle(Backend.Req r) { return p.updateDetail(r); } });
        // friends
        p.on("getfriends.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.getFriend(r); } });
        p.on("remarkset.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.setRemark(r); } });
        p.on("grdtcx_add.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.friendAddDelete(r); } });
        // album
        p.on("grdttianjia.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.addPost(r); } });
        p.on("grdtcx_my.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.myPosts(r); } });
        p.on("grdtcx_detail.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.postDetail(r); } });
        p.on("grdtwztian.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.likeOrComment(r); } });
        p.on("grdtqxdz.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.unlike(r); } });
        p.on("grdtcx_delete.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.deletePost(r); } });
        p.on("friend_bk.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.setCover(r); } });
        p.on("friend_bk_get.php", new Backend.Handler() { public Object handle(Backend.Req r) { return p.getCover(r); } });
        // groups
        p.on("api/group/creategroup", new Backend.Handler() { public Object handle(Backend.Req r) { return p.createGroup(r); } });
        p.on("api/group/selectgroup", new Backend.Handler() { public Object handle(Backend.Req r) { return p.selectGroup(r); } });
        p.on("api/group/editgroup", new Backend.Handler() { public Object handle(Backend.Req r) { return p.editGroup(r); } });
        p.on("api/group/deletegroup", new Backend.Handler() { public Object handle(Backend.Req r) { return p.deleteGroup(r); } });
        p.on("api/group/getgroupmember", new Backend.Handler() { public Object handle(Backend.Req r) { return p.groupMembers(r); } });
        p.on("api/group/joingroupmember", new Backend.Handler() { public Object handle(Backend.Req r) { return p.joinMember(r); } });
        p.on("api/group/deletegroupmember", new Backend.Handler() { public Object handle(Backend.Req r) { return p.removeMember(r); } });
        // verification
        p.on("api/user/getcardstatus", new Backend.Handler() { public Object handle(Backend.Req r) { return p.status(b.cards.get(r.p("phone"))); } });
        p.on("api/user/getmasterstatus", new Backend.Handler() { public Object handle(Backend.Req r) { return p.status(b.masters.get(r.p("phone"))); } });
        p.on("api/user/uploadidentification", new Backend.Handler() { public Object handle(Backend.Req r) { return p.submitCard(r); } });
        p.on("api/user/uploadmasteridentification", new Backend.Handler() { public Object handle(Backend.Req r) { return p.submitMaster(r); } });
        // points, identity, VIP
        p.on("api/myaccount/getmemberscore", new Backend.Handler() { public Object handle(Backend.Req r) { return p.memberScore(r); } });
        p.on("api/myaccount/myupidentitylevel", new Backend.Handler() { public Object handle(Backend.Req r) { return p.upgrades(r); } });
        p.on("api/myaccount/upidentitylevel", new Backend.Handler() { public Object handle(Backend.Req r) { return p.upgrade(r); } });
        p.on("api/myaccount/getmemberscoretypes", new Backend.Handler() { public Object handle(Backend.Req r) { return p.scoreLedger(r); } });
        p.on("api/myaccount/paylist", new Backend.Handler() { public Object handle(Backend.Req r) { return p.payLedger(r); } });
        p.on("api/myaccount/getvippricelist", new Backend.Handler() { public Object handle(Backend.Req r) { return p.vipList(r); } });
        p.on("api/myaccount/upviplevel", new Backend.Handler() { public Object handle(Backend.Req r) { return p.buyVip(r); } });
    }

    // ---- staff / seed helpers (no app path creates these) ----

    /** The service's VIP catalogue: one tier (level 1..9) with its yearly price. */
    public static void addVipTier(Backend b, int level, String typeName, String price) {
        synchronized (b) {
            b.people.vipTiers.put(level, obj("level", String.valueOf(level), "type_name", typeName, "price", price));
        }
    }

    /** Points the service grants (or takes, when negative), logged in the points ledger. */
    public static void addScore(Backend b, String phone, int points, String reason) {
        synchronized (b) {
            b.people.score(phone, points, reason);
        }
    }

    /** The last SMS code sent to a phone (what the user would read on the phone), or null. */
    public static String smsCode(Backend b, String phone) {
        synchronized (b) {
            return b.people.codes.get(phone);
        }
    }

    // ---- helpers ----

    private void on(String key, final Backend.Handler h) {
        b.route(key, new Backend.Handler() {
            public Object handle(Backend.Req r) throws Exception {
                synchronized (b) {
                    return h.handle(r);
                }
            }
        });
    }

    private static Map<String, Object> status(int s) {
        return obj("status", s);
    }

    private static Map<String, Object> result(String s, String info) {
        return obj("status", s, "info", info);
    }

    private static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : v.toString();
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void score(String phone, int points, String reason) {
        Map<String, Object> u = b.users.get(phone);
        if (u == null) {
            return;
        }
        u.put("score", String.valueOf(num(s(u, "score")) + points));
        list(scoreLog, phone).add(obj("c_name", reason, "time", b.now(), "scores", (points > 0 ? "+" : "") + points));
    }

    private static <T> List<T> list(Map<String, List<T>> m, String k) {
        List<T> l = m.get(k);
        if (l == null) {
            l = new ArrayList<T>();
            m.put(k, l);
        }
        return l;
    }

    private Set<String> friendsOf(String phone) {
        Set<String> s = friends.get(phone);
        if (s == null) {
            s = new LinkedHashSet<String>();
            friends.put(phone, s);
        }
        return s;
    }

    // the profile as app_grzl(2).php returns it (without the password)
    private Map<String, Object> card(Map<String, Object> u) {
        Map<String, Object> c = new LinkedHashMap<String, Object>(u);
        c.remove("pwd");
        return c;
    }

    // an unregistered phone: empty profile so that callers reading data[0] unchecked keep working
    private static Map<String, Object> blank(String phone) {
        return obj("phone", phone, "les", "", "nc", "", "tx", "", "xb", "", "age", "", "gqian", "", "diqu", "0",
                "name", "", "invite_code", "", "identity_name", "", "identity_level", "0", "vip_name", "非VIP用户",
                "vip_level", "0", "score", "0");
    }

    private Map<String, Object> profileList(Map<String, Object> u, String phone) {
        List<Object> data = new ArrayList<Object>();
        data.add(u == null ? blank(phone) : card(u));
        return obj("status", u == null ? 0 : 1, "data", data);
    }

    // ---- accounts ----

    private Object sendSms(Backend.Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1[0-9]{10}")) {
            return obj("code", "", "status", 0);
        }
        String code = String.valueOf(100000 + b.random.nextInt(900000));
        codes.put(phone, code);
        return obj("code", Integer.parseInt(code), "status", 1);
    }

    private Object register(Backend.Req r) {
        String phone = r.p("phone");
        String pwd = r.p("pwd");
        if (!phone.matches("1[0-9]{10}") || pwd.isEmpty()) {
            return result("0", "手机号或密码不正确");
        }
        if (b.users.containsKey(phone)) {
            return result("0", "该手机号已注册");
        }
        String les;
        do {
            les = String.valueOf(100000000 + b.random.nextInt(900000000));
        } while (findBy("les", les) != null);
        String invite;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(b.random.nextInt(CODE_CHARS.length())));
            }
            invite = sb.toString();
        } while (findBy("invite_code", invite) != null);
        Map<String, Object> u = blank(phone);
        u.put("les", les);
        u.put("invite_code", invite);
        u.put("identity_name", "普通用户");
        u.put("pwd", pwd);
        b.users.put(phone, u);
        Map<String, Object> inviter = r.p("invite_code").isEmpty() ? null
                : findBy("invite_code", r.p("invite_code").trim().toUpperCase());
        if (inviter != null) {
            score(s(inviter, "phone"), INVITE_POINTS, "邀请好友注册");
        }
        return result("1", "注册成功");
    }

    private Map<String, Object> findBy(String key, String value) {
        for (Map<String, Object> u : b.users.values()) {
            if (value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    private Object updatePwd(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null || r.p("pwd").isEmpty()) {
            return result("0", "用户不存在");
        }
        u.put("pwd", r.p("pwd"));
        com.easemob.chat.EMChatManager.changePasswordOnServer(r.p("phone"), r.p("pwd"));
        return result("1", "修改成功");
    }

    private Object login(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null || !r.p("pwd").equals(u.get("pwd"))) {
            return result("0", "账号或密码错误");
        }
        return result("1", "登录成功");
    }

    // ---- profiles ----

    private Object profile(String phone) {
        return profileList(b.users.get(phone), phone);
    }

    private Object byLes(Backend.Req r) {
        Map<String, Object> u = r.p("les").isEmpty() ? null : findBy("les", r.p("les").trim());
        if (u == null) {
            return obj("status", 0, "data", new ArrayList<Object>());
        }
        return profileList(u, s(u, "phone"));
    }

    private Object regions() {
        List<Object> data = new ArrayList<Object>();
        for (int i = 0; i < REGIONS.length; i++) {
            data.add(obj("NAME", REGIONS[i], "linkageid", String.valueOf(i + 1)));
        }
        return obj("data", data);
    }

    private Object personalData(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null) {
            return status(0);
        }
        for (String k : Arrays.asList("nc", "gqian", "xb", "diqu", "age", "tx")) {
            if (!r.params.containsKey(k)) {
                continue;
            }
            String v = r.p(k).trim();
            if (k.equals("diqu")) {
                int id = num(v);
                if (id < 1 || id > REGIONS.length) {
                    return status(0);
                }
                u.put("name", REGIONS[id - 1]);
            } else if (k.equals("xb") && !v.matches("[1-4]") || k.equals("age") && !v.matches("[0-9]{1,2}")
                    || k.equals("nc") && v.length() > 6) {
                return status(0);
            }
            u.put(k, v);
            return status(1);
        }
        return status(0);
    }

    private Map<String, Object> detailOf(String phone) {
        Map<String, Object> d = details.get(phone);
        if (d == null) {
            d = new LinkedHashMap<String, Object>();
            details.put(phone, d);
        }
        return d;
    }

    private Object userDetail(Backend.Req r) {
        if (!b.users.containsKey(r.p("phone"))) {
            return result("0", NO_DATA);
        }
        return obj("status", "1", "info", "", "data", detailOf(r.p("phone")));
    }

    private Object updateDetail(Backend.Req r) {
        int type = num(r.p("type"));
        if (!b.users.containsKey(r.p("phone")) || type < 1 || type >= DETAIL.length) {
            return result("0", "修改失败");
        }
        detailOf(r.p("phone")).put(DETAIL[type], r.p("content"));
        return result("1", "修改成功");
    }

    // ---- friends ----

    private Object getFriend(Backend.Req r) {
        String me = r.p("userPhone");
        String other = r.p("friendPhone");
        Map<String, Object> u = b.users.get(other);
        Map<String, Object> c = u == null ? blank(other) : card(u);
        c.put("remarks", remarks.get(me + "|" + other));
        List<Object> data = new ArrayList<Object>();
        data.add(c);
        return obj("status", friendsOf(me).contains(other) ? 1 : 0, "data", data);
    }

    private Object setRemark(Backend.Req r) {
        String text = r.p("remarks").trim();
        if (text.isEmpty() || r.p("userPhone").isEmpty() || r.p("friendPhone").isEmpty()) {
            return obj("status", 0, "info", "备注不能为空");
        }
        remarks.put(r.p("userPhone") + "|" + r.p("friendPhone"), text);
        return obj("status", 1, "info", "设置成功");
    }

    private Object friendAddDelete(Backend.Req r) {
        String a = r.p("phonea");
        String c = r.p("phoneb");
        if (a.isEmpty() || c.isEmpty() || a.equals(c)) {
            return status(0);
        }
        if (r.p("type").equals("2")) {
            friendsOf(a).remove(c);
            friendsOf(c).remove(a);
        } else {
            friendsOf(a).add(c);
            friendsOf(c).add(a);
        }
        return status(1);
    }

    // ---- album ----

    private Map<String, Object> post(String id) {
        for (Map<String, Object> p : posts) {
            if (s(p, "article_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Object addPost(Backend.Req r) {
        if (!b.users.containsKey(r.p("phone"))) {
            return status(0);
        }
        String pic = r.p("pic").trim();
        if (!pic.isEmpty() && !pic.endsWith(";")) {
            pic = pic + ";";
        }
        String id = String.valueOf(b.nextId());
        posts.add(obj("article_id", id, "phone", r.p("phone"), "title", r.p("title"), "pic", pic,
                "input_time", b.now(), "praise", new ArrayList<Object>(), "res", new ArrayList<Object>()));
        return obj("status", 1, "article_id", id);
    }

    private Object myPosts(Backend.Req r) {
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> p : posts) {
            if (s(p, "phone").equals(r.p("phone"))) {
                data.add(obj("article_id", p.get("article_id"), "title", p.get("title"), "pic", p.get("pic"),
                        "input_time", p.get("input_time")));
            }
        }
        return obj("data", data);
    }

    private Object postDetail(Backend.Req r) {
        Map<String, Object> p = post(r.p("id"));
        if (p == null) {
            return obj("data", null);
        }
        String pic = s(p, "pic");
        List<String> pics = pic.isEmpty() ? new ArrayList<String>() : Arrays.asList(pic.split(";", -1));
        return obj("data", obj("article_id", p.get("article_id"), "phone", p.get("phone"), "title", p.get("title"),
                "pic", pics, "input_time", p.get("input_time"), "praise", p.get("praise"), "res", p.get("res")));
    }

    @SuppressWarnings("unchecked")
    private Object likeOrComment(Backend.Req r) {
        Map<String, Object> p = post(r.p("article_id"));
        String phone = r.p("phone");
        if (p == null || phone.isEmpty()) {
            return status(0);
        }
        if (r.p("type").equals("1")) {
            List<Map<String, Object>> praise = (List<Map<String, Object>>) p.get("praise");
            for (Map<String, Object> like : praise) {
                if (phone.equals(like.get("phone"))) {
                    return status(1);
                }
            }
            praise.add(obj("phone", phone));
        } else if (r.p("type").equals("2")) {
            if (r.p("content").trim().isEmpty()) {
                return status(0);
            }
            String to = r.p("response_phone").isEmpty() ? "0" : r.p("response_phone");
            ((List<Object>) p.get("res")).add(obj("res_id", String.valueOf(b.nextId()), "username", r.p("username"),
                    "phone", phone, "response_uame", r.p("response_uame"), "response_phone", to,
                    "content", r.p("content")));
        } else {
            return status(0);
        }
        return status(1);
    }

    @SuppressWarnings("unchecked")
    private Object unlike(Backend.Req r) {
        Map<String, Object> p = post(r.p("article_id"));
        if (p == null) {
            return status(0);
        }
        List<Map<String, Object>> praise = (List<Map<String, Object>>) p.get("praise");
        for (int i = 0; i < praise.size(); i++) {
            if (r.p("phone").equals(praise.get(i).get("phone"))) {
                praise.remove(i);
                break;
            }
        }
        return status(1);
    }

    private Object deletePost(Backend.Req r) {
        Map<String, Object> p = post(r.p("id"));
        if (p == null || !s(p, "phone").equals(r.p("phone"))) {
            return status(0);
        }
        posts.remove(p);
        return status(1);
    }

    private Object setCover(Backend.Req r) {
        if (!b.users.containsKey(r.p("phone")) || r.p("pic").isEmpty()) {
            return status(0);
        }
        covers.put(r.p("phone"), r.p("pic"));
        return status(1);
    }

    private Object getCover(Backend.Req r) {
        String pic = covers.get(r.p("phone"));
        return obj("status", pic == null ? 0 : 1, "pic", pic == null ? "" : pic);
    }

    // ---- groups ----

    private Object createGroup(Backend.Req r) {
        String id = r.p("id");
        if (id.isEmpty() || groups.containsKey(id) || !b.users.containsKey(r.p("admin_phone"))) {
            return status(0);
        }
        groups.put(id, obj("id", id, "group_name", r.p("group_name"), "group_icon", "",
                "group_intro", r.p("group_intro"), "admin_phone", r.p("admin_phone")));
        list(members, id).add(r.p("admin_phone"));
        return status(1);
    }

    private Object selectGroup(Backend.Req r) {
        Map<String, Object> g = groups.get(r.p("id"));
        List<Object> data = new ArrayList<Object>();
        if (g != null) {
            data.add(new LinkedHashMap<String, Object>(g));
        }
        return obj("status", g == null ? 0 : 1, "data", data);
    }

    private Object editGroup(Backend.Req r) {
        Map<String, Object> g = groups.get(r.p("id"));
        if (g == null) {
            return status(0);
        }
        for (String k : Arrays.asList("group_name", "group_icon", "group_intro")) {
            if (r.params.containsKey(k)) {
                g.put(k, r.p(k));
            }
        }
        return status(1);
    }

    private Object deleteGroup(Backend.Req r) {
        Map<String, Object> g = groups.get(r.p("id"));
        if (g == null || !s(g, "admin_phone").equals(r.p("admin_phone"))) {
            return status(0);
        }
        groups.remove(r.p("id"));
        members.remove(r.p("id"));
        return status(1);
    }

    // member list; with a phone it is the member leaving (the app's "leave group" call)
    private Object groupMembers(Backend.Req r) {
        String id = r.p("groupid");
        if (!groups.containsKey(id)) {
            return obj("status", 0, "data", new ArrayList<Object>());
        }
        List<String> m = list(members, id);
        if (!r.p("phone").isEmpty()) {
            if (r.p("phone").equals(s(groups.get(id), "admin_phone")) || !m.remove(r.p("phone"))) {
                return obj("status", 0, "data", new ArrayList<Object>());
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (String phone : m) {
            data.add(obj("phone", phone));
        }
        return obj("status", 1, "data", data);
    }

    private Object joinMember(Backend.Req r) {
        String id = r.p("groupid");
        if (!groups.containsKey(id) || r.p("phone").isEmpty()) {
            return status(0);
        }
        List<String> m = list(members, id);
        if (!m.contains(r.p("phone"))) {
            m.add(r.p("phone"));
        }
        return status(1);
    }

    private Object removeMember(Backend.Req r) {
        String id = r.p("groupid");
        if (!groups.containsKey(id) || r.p("phone").equals(s(groups.get(id), "admin_phone"))) {
            return status(0);
        }
        return status(list(members, id).remove(r.p("phone")) ? 1 : 0);
    }

    // ---- verification ----

    private Object status(Map<String, Object> rec) {
        if (rec == null) {
            return obj("status", "0", "info", NO_DATA, "data", obj("status", "0", "name", "", "num", "", "info", ""));
        }
        return obj("status", "1", "info", "获取数据成功", "data", obj("status", s(rec, "status"), "name", s(rec, "name"),
                "num", s(rec, "num"), "info", s(rec, "info"), "type", s(rec, "type")));
    }

    private Object submitCard(Backend.Req r) {
        String phone = r.p("phone");
        Map<String, Object> old = b.cards.get(phone);
        if (!b.users.containsKey(phone)) {
            return result("0", "用户不存在");
        }
        if (old != null && !"0".equals(old.get("status"))) {
            return result("0", "已提交过认证");
        }
        if (r.p("name").trim().isEmpty() || r.p("num").trim().length() < 4 || r.p("img_zm").isEmpty()
                || r.p("img_fm").isEmpty()) {
            return result("0", "资料不完整");
        }
        b.cards.put(phone, obj("status", "1", "name", r.p("name").trim(), "num", r.p("num").trim(), "info", "",
                "img_zm", r.p("img_zm"), "img_fm", r.p("img_fm"), "time", b.now()));
        return result("1", "提交成功，等待审核");
    }

    private Object submitMaster(Backend.Req r) {
        String phone = r.p("phone");
        Map<String, Object> old = b.masters.get(phone);
        if (!b.users.containsKey(phone)) {
            return result("0", "用户不存在");
        }
        if (old != null && !"0".equals(old.get("status"))) {
            return result("0", "已提交过达人申请");
        }
        if (r.p("img").isEmpty() || r.p("type").isEmpty()) {
            return result("0", "资料不完整");
        }
        b.masters.put(phone, obj("status", "1", "img", r.p("img"), "type", r.p("type"), "interest", r.p("interest"),
                "info", "", "time", b.now()));
        return result("1", "提交成功，等待审核");
    }

    // ---- points, identity, VIP ----

    private Object memberScore(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null) {
            return result("0", NO_DATA);
        }
        return obj("status", "1", "info", "", "data", obj("score", s(u, "score"),
                "identity_level", s(u, "identity_level"), "identity_name", s(u, "identity_name")));
    }

    private boolean verified(Map<String, Map<String, Object>> recs, String phone) {
        Map<String, Object> rec = recs.get(phone);
        return rec != null && "2".equals(rec.get("status"));
    }

    // target level of an upgrade of the given type ("1" verified, "2" expert), 0 when none is possible
    private int target(Map<String, Object> u, String type) {
        int level = num(s(u, "identity_level"));
        boolean expert = "达人用户".equals(u.get("identity_name"));
        String phone = s(u, "phone");
        if (type.equals("1")) {
            return !expert && verified(b.cards, phone) && level >= 1 && level < 8 ? level + 1 : 0;
        }
        if (!verified(b.masters, phone) || !verified(b.cards, phone)) {
            return 0;
        }
        return expert ? (level < 8 ? level + 1 : 0) : Math.max(1, level - 1);
    }

    private int need(Map<String, Object> u) {
        return NEED[Math.min(NEED.length - 1, num(s(u, "identity_level")))];
    }

    private String nowType(Map<String, Object> u) {
        return "达人用户".equals(u.get("identity_name")) ? "2" : "认证用户".equals(u.get("identity_name")) ? "1" : "0";
    }

    private Object upgrades(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null) {
            return obj("status", "0", "info", NO_DATA, "data", new ArrayList<Object>());
        }
        List<Object> data = new ArrayList<Object>();
        String[] names = {"认证用户", "达人用户"};
        for (int t = 1; t <= 2; t++) {
            int to = target(u, String.valueOf(t));
            String describe = to == 0
                    ? (t == 1 ? "完成实名认证后可用积分升级认证等级" : "通过达人申请后可用积分升级为达人")
                    : names[t - 1] + "LV" + to + "：需要" + need(u) + "积分";
            data.add(obj("describe", describe, "now_type", nowType(u), "now_level", s(u, "identity_level"),
                    "up_to_type", String.valueOf(t), "up_to_level", String.valueOf(to),
                    "need_score", String.valueOf(need(u)), "need_money", "0"));
        }
        return obj("status", "1", "info", "", "data", data);
    }

    private Object upgrade(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        String type = r.p("type");
        if (u == null || !(type.equals("1") || type.equals("2"))) {
            return obj("status", "0", "info", "参数错误", "data", null);
        }
        int to = target(u, type);
        if (to == 0 || !String.valueOf(to).equals(r.p("level"))) {
            return obj("status", "0", "info", "您还不能够升到下一级", "data", null);
        }
        int need = need(u);
        if (num(s(u, "score")) < need) {
            return obj("status", "0", "info", "积分不足", "data", null);
        }
        String name = type.equals("1") ? "认证用户" : "达人用户";
        score(s(u, "phone"), -need, "升级" + name + "LV" + to);
        u.put("identity_name", name);
        u.put("identity_level", String.valueOf(to));
        return obj("status", "1", "info", "升级成功", "data", obj("identity_name", name, "identity_level", String.valueOf(to)));
    }

    private Object scoreLedger(Backend.Req r) {
        if (!b.users.containsKey(r.p("phone"))) {
            return obj("status", "0", "info", NO_DATA, "data", new ArrayList<Object>());
        }
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(list(scoreLog, r.p("phone")));
        java.util.Collections.reverse(l);
        return obj("status", "1", "info", "", "data", l);
    }

    private Object payLedger(Backend.Req r) {
        if (!b.users.containsKey(r.p("phone"))) {
            return obj("status", "0", "info", NO_DATA, "data", new ArrayList<Object>());
        }
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(list(b.payments, r.p("phone")));
        java.util.Collections.reverse(l);
        return obj("status", "1", "info", "", "data", l);
    }

    private Object vipList(Backend.Req r) {
        Map<String, Object> u = b.users.get(r.p("phone"));
        if (u == null) {
            return obj("status", "0", "info", NO_DATA, "data", new ArrayList<Object>());
        }
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> t : vipTiers.values()) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(t);
            row.put("now_type", nowType(u).equals("2") ? "2" : "1");
            row.put("now_level", s(u, "identity_level"));
            data.add(row);
        }
        return obj("status", "1", "info", "", "data", data);
    }

    private Object buyVip(Backend.Req r) {
        final Map<String, Object> u = b.users.get(r.p("phone"));
        final Map<String, Object> tier = vipTiers.get(num(r.p("level")));
        if (u == null || tier == null) {
            return obj("alipay_url", "", "order_info", "该VIP等级不存在");
        }
        if (num(r.p("level")) <= num(s(u, "vip_level"))) {
            return obj("alipay_url", "", "order_info", "请选择更高等级的vip购买");
        }
        final String level = s(tier, "level");
        String goods = "开通VIP" + level + "特权";
        String order = b.order(s(u, "phone"), goods, s(tier, "price"), new Runnable() {
            public void run() {
                u.put("vip_name", "VIP用户");
                if (num(s(u, "vip_level")) < num(level)) {
                    u.put("vip_level", level);
                }
            }
        });
        return obj("alipay_url", order, "order_info", goods + "，￥" + s(tier, "price") + "/年");
    }
}
