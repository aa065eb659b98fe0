// Stand-in for the service's back end, community routes (events, sign-ups, dating parties, tours, forum, adverts, friends-circle feed): in-memory.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class Community {

    static final int PARTY_QUOTA = 3;
    static final int SIGN_POINTS = 5;
    static final String PAGES = "cms/install_package/html/";

    static final class Activity {
        String id, typeLine, title, cover, price, start, end, address, text;
        List<String> tags;
    }

    static final class Signup {
        String actId, phone, joinPhone, joinSex, joinType, price, time;
        boolean paid;
    }

    static final class Party {
        String id, phone, theme, pay, times, address, addressDetail, detail, attr, limit, lat, lng, created;
        final List<String> joined = new ArrayList<String>();
    }

    static final class Tour {
        String id, label, title, shortDetail, start, code, price, address, cover, limit, text;
    }

    static final class TourOrder {
        String tourId, phone, price, time;
        boolean paid;
    }

    static final class Board {
        String tid, title, intro, photo;
        final Set<String> followers = new LinkedHashSet<String>();
    }

    static final class Post {
        String pid, tid, phone, username, title, content, address, time;
        List<String> pics;
        int reads;
        final Set<String> likes = new LinkedHashSet<String>();
        final List<String[]> comments = new ArrayList<String[]>(); // phone, username, content, time
    }

    static final class OldTour {
        String id, catid, title, jg, cfd, thumb, discount, number, text;
    }

    static final class Guide {
        String id, catid, title, description, thumb, text;
    }

    static final class State {
        final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
        final List<Activity> activities = new ArrayList<Activity>();
        final List<Signup> signups = new ArrayList<Signup>();
        final Set<String> collections = new LinkedHashSet<String>(); // phone|type|id
        final List<Party> parties = new ArrayList<Party>();
        final Map<String, Integer> quota = new HashMap<String, Integer>();
        final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
        final List<Tour> tours = new ArrayList<Tour>();
        final List<TourOrder> tourOrders = new ArrayList<TourOrder>();
        final Set<String> tourCollections = new LinkedHashSet<String>(); // phone|id
        final List<Board> boards = new ArrayList<Board>();
        final List<Post> posts = new ArrayList<Post>();
        final Set<String> signs = new HashSet<String>(); // phone|yyyy-MM-dd
        final Map<String, String> reads = new HashMap<String, String>();
        final List<OldTour> oldTours = new ArrayList<OldTour>();
        final List<String[]> votes = new ArrayList<String[]>(); // phone, id
        final List<Guide> guides = new ArrayList<Guide>();
        final List<String[]> experts = new ArrayList<String[]>(); // phone, type, img
        final Map<String, String[]> nearby = new LinkedHashMap<String, String[]>(); // phone -> lat, lng, intodate
    }

    private static final Map<Backend, State> STATES = new WeakHashMap<Backend, State>();

    static State st(Backend b) {
        synchronized (STATES) {
            State s = STATES.get(b);
            if (s == null) {
                s = new State();
                STATES.put(b, s);
            }
            return s;
        }
    }

    // ---------------------------------------------------------------- staff / seed methods

    public static String addAdvert(Backend b, String catid, String title, String thumb, String url) {
        synchronized (b) {
            String id = String.valueOf(b.nextId());
            st(b).adverts.add(Backend.obj("id", id, "catid", catid, "title", title, "thumb", thumb, "url", url));
            return id;
        }
    }

    // typeLine "1" online, "2" offline; price "0.00" = free; times "yyyy-MM-dd HH:mm[:ss]".
    public static String addActivity(Backend b, String typeLine, String title, String cover, String price,
                                     String start, String end, String address, String text, String... tags) {
        synchronized (b) {
            final Activity a = new Activity();
            a.id = String.valueOf(b.nextId());
            a.typeLine = typeLine;
            a.title = title;
            a.cover = cover;
            a.price = price == null || price.isEmpty() ? "0.00" : price;
            a.start = full(start);
            a.end = full(end);
            a.address = address;
            a.text = text;
            a.tags = new ArrayList<String>(Arrays.asList(tags));
            st(b).activities.add(a);
            b.route("activity_" + a.id + ".html", r -> page(a.title, a.text,
                    line("时间", a.start + " - " + a.end) + line("地点", a.address) + line("费用", isFree(a.price) ? "免费" : "￥" + a.price)
                            + "<p><button onclick=\"demo.pay()\">我要报名</button></p>"));
            return a.id;
        }
    }

    // label "1" 主题游, "2" 周边游, "3" 自驾游, "4" 跟团游.
    public static String addTour(Backend b, String label, String title, String shortDetail, String start, String code,
                                 String price, String address, String cover, int limitNums, String text) {
        synchronized (b) {
            final Tour t = new Tour();
            t.id = String.valueOf(b.nextId());
            t.label = label;
            t.title = title;
            t.shortDetail = shortDetail;
            t.start = start;
            t.code = code;
            t.price = price;
            t.address = address;
            t.cover = cover;
            t.limit = String.valueOf(limitNums);
            t.text = text;
            st(b).tours.add(t);
            b.route("tour_" + t.id + ".html", r -> page(t.title, t.text,
                    line("出发", t.start + " " + t.address) + line("价格", "￥" + t.price)
                            + "<p><button onclick=\"demo.pay()\">立即报名</button></p>"));
            return t.id;
        }
    }

    public static String addBoard(Backend b, String title, String intro, String photo) {
        synchronized (b) {
            Board d = new Board();
            d.tid = String.valueOf(b.nextId());
            d.title = title;
            d.intro = intro;
            d.photo = photo;
            st(b).boards.add(d);
            return d.tid;
        }
    }

    // catid "105" headline tour, "106" departures; the page links (class gtline) to a route page with demo.pay().
    public static String addOldTour(Backend b, String catid, String title, String price, String departure,
                                    String thumb, String discount, String number, String text) {
        synchronized (b) {
            final OldTour t = new OldTour();
            t.id = String.valueOf(b.nextId());
            t.catid = catid;
            t.title = title;
            t.jg = price;
            t.cfd = departure;
            t.thumb = thumb;
            t.discount = discount;
            t.number = number;
            t.text = text;
            st(b).oldTours.add(t);
            b.route("gty_" + t.id + ".html", r -> page(t.title, esc(t.text),
                    "<div class=\"gtline\">" + Backend.WEB + PAGES + "gtyline_" + t.id + ".html</div>"));
            b.route("gtyline_" + t.id + ".html", r -> page(t.title, t.text,
                    line("出发地", t.cfd) + line("价格", "￥" + t.jg) + "<p><button onclick=\"demo.pay()\">立即预订</button></p>"));
            return t.id;
        }
    }

    // Travel guide (自由行) of app_zyx.php catid "74".
    public static String addGuide(Backend b, String title, String description, String thumb, String text) {
        synchronized (b) {
            final Guide g = new Guide();
            g.id = String.valueOf(b.nextId());
            g.catid = "74";
            g.title = title;
            g.description = description;
            g.thumb = thumb;
            g.text = text;
            st(b).guides.add(g);
            b.route("guide_" + g.id + ".html", r -> page(g.title, g.text, line("", g.description)));
            return g.id;
        }
    }

    // An expert listed by masterList.php besides the users whose expert application was approved.
    public static void addExpert(Backend b, String phone, String type, String img) {
        synchronized (b) {
            st(b).experts.add(new String[]{phone, type, img});
        }
    }

    // Party coupons (约会券) left for a user; every user starts with PARTY_QUOTA.
    public static void setPartyQuota(Backend b, String phone, int n) {
        synchronized (b) {
            st(b).quota.put(phone, n);
        }
    }

    // The clock for a party: its start time set to "yyyy-MM-dd HH:mm:ss" (e.g. in the past, once it has taken place).
    public static void setPartyTime(Backend b, String id, String times) {
        synchronized (b) {
            party(st(b), id).times = times;
        }
    }

    // What the service stored: the parties (as partylist shows them) and the complaints about them.
    public static List<Map<String, Object>> parties(Backend b) {
        synchronized (b) {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Party p : st(b).parties) {
                l.add(partyJson(p, ""));
            }
            return l;
        }
    }

    public static List<Map<String, Object>> partyComplaints(Backend b) {
        synchronized (b) {
            return new ArrayList<Map<String, Object>>(st(b).complaints);
        }
    }

    // ---------------------------------------------------------------- routes

    public static void install(final Backend b) {
        final State s = st(b);

        // adverts
        on(b, "ggw.php", r -> Backend.obj("data", s.adverts));
        for (int i = 11; i <= 15; i++) {
            final int n = i - 10;
            on(b, i + ".html", r -> {
                List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> a : s.adverts) {
                    if ("88".equals(a.get("catid"))) {
                        banners.add(a);
                    }
                }
                if (banners.size() < n) {
                    return page("LesGo", "", null);
                }
                Map<String, Object> a = banners.get(n - 1);
                return page(str(a.get("title")), "", "<p><img src=\"" + esc(str(a.get("thumb"))) + "\" width=\"100%\"></p>");
            });
        }
        // partner call of the post page (response ignored)
        on(b, "index.php", r -> "{}");

        installActivities(b, s);
        installParties(b, s);
        installTours(b, s);
        installCommunity(b, s);
        installTravel(b, s);
        installNearby(b, s);
    }

    static void installActivities(final Backend b, final State s) {
        on(b, "api/activity/activitylist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Activity a : s.activities) {
                if (actStatus(b, a) != 5) {
                    list.add(actJson(b, a));
                }
            }
            return okList("0", list);
        });
        on(b, "api/pastactivity/activitylist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Activity a : s.activities) {
                if (actStatus(b, a) == 5) {
                    list.add(actJson(b, a));
                }
            }
            return okList("0", list);
        });
        on(b, "api/activity/joinactivity", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Activity a : s.activities) {
                if (joined(s, a.id, r.p("phone")) != null) {
                    list.add(actJson(b, a));
                }
            }
            return okList("0", list);
        });
        on(b, "api/activity/payactivityprice", r -> {
            Activity a = activity(s, r.p("act_id"));
            if (a == null) {
                return Backend.obj("status", "0", "info", "活动不存在", "data", "");
            }
            return Backend.obj("status", "1", "info", "", "data", a.price);
        });
        on(b, "api/activity/signupactivity", r -> {
            Activity a = activity(s, r.p("act_id"));
            String phone = r.p("phone");
            if (a == null) {
                return fail("1", "活动不存在");
            }
            int status = actStatus(b, a);
            if (status != 2 && status != 4) {
                return fail("1", "活动报名已结束");
            }
            if (phone.isEmpty() || r.p("join_phone").isEmpty()) {
                return fail("1", "请填写完整信息");
            }
            if (joined(s, a.id, phone) != null) {
                return fail("1", "您已经报名过该活动");
            }
            Signup u = null;
            for (Signup x : s.signups) {
                if (x.actId.equals(a.id) && x.phone.equals(phone)) {
                    u = x;
                }
            }
            if (u == null) {
                u = new Signup();
                s.signups.add(u);
            }
            u.actId = a.id;
            u.phone = phone;
            u.joinPhone = r.p("join_phone");
            u.joinSex = r.p("join_sex");
            u.joinType = r.p("join_type");
            u.price = a.price;
            u.time = b.now();
            if (isFree(a.price)) {
                u.paid = true;
                return fail("0", "报名成功");
            }
            final Signup paid = u;
            String pay = b.order(phone, "活动报名：" + a.title, a.price, () -> paid.paid = true);
            return Backend.obj("status", "0", "info", "请完成支付", "alipay_url", pay, "order_info", "活动报名：" + a.title + "，￥" + a.price);
        });
        on(b, "api/collection/collection", r -> Backend.obj("status",
                s.collections.contains(r.p("phone") + "|" + r.p("type") + "|" + r.p("id")) ? "1" : "0"));
        on(b, "api/collection/addcollection", r -> {
            if (r.p("phone").isEmpty() || ("2".equals(r.p("type")) && activity(s, r.p("act_id")) == null)) {
                return fail("0", "收藏失败");
            }
            s.collections.add(r.p("phone") + "|" + r.p("type") + "|" + r.p("act_id"));
            return fail("1", "收藏成功");
        });
        on(b, "api/collection/collectionlist", r -> {
            List<Object> list = new ArrayList<Object>();
            String prefix = r.p("phone") + "|" + r.p("type") + "|";
            for (String c : s.collections) {
                Activity a = c.startsWith(prefix) ? activity(s, c.substring(prefix.length())) : null;
                if (a != null) {
                    list.add(actJson(b, a));
                }
            }
            return okList("1", list);
        });
    }

    static void installParties(final Backend b, final State s) {
        on(b, "api/party/partylist", r -> {
            String me = r.p("myphone");
            List<Object> list = new ArrayList<Object>();
            for (Party p : newest(s.parties)) {
                if (r.p("id").isEmpty() || r.p("id").equals(p.id)) {
                    list.add(partyJson(p, me));
                }
            }
            if (!r.p("id").isEmpty() && list.isEmpty()) {
                return Backend.obj("status", "1", "info", "约会不存在", "data", Backend.obj("list", list));
            }
            if (!r.p("page").isEmpty() && !r.p("num").isEmpty()) {
                list = slice(list, num(r.p("page"), 1), num(r.p("num"), 0));
            }
            return okList("0", list);
        });
        on(b, "api/party/joinpartylist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Party p : newest(s.parties)) {
                if (p.joined.contains(r.p("phone"))) {
                    list.add(partyJson(p, r.p("phone")));
                }
            }
            return okList("0", slice(list, num(r.p("page"), 1), num(r.p("num"), 0)));
        });
        on(b, "api/party/dopartylist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Party p : newest(s.parties)) {
                if (p.phone.equals(r.p("phone"))) {
                    Map<String, Object> m = partyJson(p, r.p("phone"));
                    m.put("num", String.valueOf(p.joined.size()));
                    list.add(m);
                }
            }
            return okList("0", slice(list, num(r.p("page"), 1), num(r.p("num"), 0)));
        });
        on(b, "api/party/getdopartynum", r -> {
            int q = quota(s, r.p("phone"));
            return Backend.obj("status", q > 0 ? "1" : "0", "info", q > 0 ? "" : "您的约会券已用完", "data", q);
        });
        on(b, "api/party/doparty", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty() || b.user(phone) == null) {
                return fail("1", "用户不存在");
            }
            if (quota(s, phone) <= 0) {
                return fail("1", "您的约会券已用完");
            }
            String times = full(r.p("times"));
            if (!in(r.p("theme_type"), 1, 8) || !in(r.p("pay_type"), 1, 3) || !in(r.p("attr"), 1, 5)
                    || !in(r.p("limit_nums"), 1, 5) || parse(times) == null || r.p("address").isEmpty()
                    || r.p("address_detail").isEmpty() || r.p("detail").isEmpty()) {
                return fail("1", "请填写完整信息");
            }
            Party p = new Party();
            p.id = String.valueOf(b.nextId());
            p.phone = phone;
            p.theme = r.p("theme_type");
            p.pay = r.p("pay_type");
            p.attr = r.p("attr");
            p.limit = r.p("limit_nums");
            p.times = times;
            p.address = r.p("address");
            p.addressDetail = r.p("address_detail");
            p.detail = r.p("detail");
            p.lat = r.p("lat");
            p.lng = r.p("lng");
            p.created = b.now();
            s.parties.add(p);
            s.quota.put(phone, quota(s, phone) - 1);
            return fail("0", "发布成功");
        });
        on(b, "api/party/signupparty", r -> {
            Party p = party(s, r.p("pid"));
            String phone = r.p("phone");
            if (p == null) {
                return fail("1", "约会不存在");
            }
            if (phone.isEmpty() || b.user(phone) == null) {
                return fail("1", "用户不存在");
            }
            if (p.phone.equals(phone)) {
                return fail("1", "不能报名自己发起的约会");
            }
            if (p.joined.contains(phone)) {
                return fail("1", "您已经报名了");
            }
            if (p.times.compareTo(b.now()) < 0) {
                return fail("1", "约会已结束");
            }
            if (p.joined.size() >= num(p.limit, 0)) {
                return fail("1", "人数已满");
            }
            if (!"5".equals(p.attr) && !p.attr.equals(str(b.user(phone).get("xb")))) {
                return fail("1", "属性不符合要求");
            }
            p.joined.add(phone);
            return fail("0", "报名成功");
        });
        on(b, "api/party/complaintparty", r -> {
            if (party(s, r.p("project_id")) == null) {
                return fail("0", "约会不存在");
            }
            if (r.p("detail").trim().isEmpty()) {
                return fail("0", "请输入投诉内容");
            }
            s.complaints.add(Backend.obj("project_id", r.p("project_id"), "complaint_phone", r.p("complaint_phone"),
                    "complained_phone", r.p("complained_phone"), "type", r.p("type"), "detail", r.p("detail"), "time", b.now()));
            return fail("1", "投诉成功");
        });
        on(b, "api/party/deldoparty", r -> {
            Party p = party(s, r.p("id"));
            if (p == null || !p.phone.equals(r.p("phone"))) {
                return fail("1", "删除失败");
            }
            s.parties.remove(p);
            return fail("0", "删除成功");
        });
    }

    static void installTours(final Backend b, final State s) {
        on(b, "api/grouptour/grouptourlist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Tour t : s.tours) {
                list.add(tourJson(s, t, r.p("phone")));
            }
            return okList("1", list);
        });
        on(b, "api/grouptour/joingrouptour", r -> {
            List<Object> list = new ArrayList<Object>();
            for (String c : s.tourCollections) {
                Tour t = c.startsWith(r.p("phone") + "|") ? tour(s, c.substring(r.p("phone").length() + 1)) : null;
                if (t != null) {
                    list.add(tourJson(s, t, r.p("phone")));
                }
            }
            return okList("1", list);
        });
        on(b, "api/grouptour/mypaygrouptour", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Tour t : s.tours) {
                if (paidTour(s, t.id, r.p("phone")) > 0) {
                    list.add(tourJson(s, t, r.p("phone")));
                }
            }
            return okList("1", list);
        });
        on(b, "api/grouptour/collectiongrouptour", r -> Backend.obj("status",
                s.tourCollections.contains(r.p("phone") + "|" + r.p("id")) ? "1" : "0"));
        on(b, "api/grouptour/addcollectiongrouptour", r -> {
            if (r.p("phone").isEmpty() || tour(s, r.p("act_id")) == null) {
                return fail("0", "收藏失败");
            }
            s.tourCollections.add(r.p("phone") + "|" + r.p("act_id"));
            return fail("1", "收藏成功");
        });
        // tour payment (VariableInter.PAY): phone, id -> order string for the billing SDK
        on(b, "api/index/mypay", r -> {
            Tour t = tour(s, r.p("id"));
            String phone = r.p("phone");
            if (t == null || phone.isEmpty()) {
                return fail("1", "团游不存在");
            }
            if (paidTour(s, t.id, phone) > 0) {
                return fail("1", "您已经报名本次团游");
            }
            if (tourPhones(s, t.id).size() >= num(t.limit, 0)) {
                return fail("1", "本次团游人数已满");
            }
            TourOrder o = new TourOrder();
            o.tourId = t.id;
            o.phone = phone;
            o.price = t.price;
            o.time = b.now();
            s.tourOrders.add(o);
            String pay = b.order(phone, "组团游：" + t.title, t.price, () -> o.paid = true);
            return Backend.obj("status", "0", "info", "请完成支付", "alipay_url", pay, "order_info", "组团游：" + t.title + "，￥" + t.price);
        });
    }

    static void installCommunity(final Backend b, final State s) {
        on(b, "luntanzhutipuanbu.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Board d : s.boards) {
                list.add(boardJson(s, d));
            }
            return Backend.obj("status", 1, "data", list);
        });
        on(b, "cxunphone.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Board d : s.boards) {
                if (d.followers.contains(r.p("phone"))) {
                    list.add(Backend.obj("tid", d.tid));
                }
            }
            return Backend.obj("status", list.isEmpty() ? 0 : 1, "data", list);
        });
        on(b, "cxuntid.php", r -> {
            Board d = board(s, r.p("tid"));
            List<Object> list = new ArrayList<Object>();
            if (d != null) {
                for (String f : d.followers) {
                    list.add(Backend.obj("user_phone", f));
                }
            }
            return Backend.obj("status", d == null ? 0 : 1, "data", list);
        });
        on(b, "luntanguanzhu.php", r -> {
            Board d = board(s, r.p("tid"));
            if (d == null || r.p("phone").isEmpty()) {
                return Backend.obj("status", 0, "info", "话题不存在");
            }
            if ("0".equals(r.p("type"))) {
                d.followers.remove(r.p("phone"));
            } else {
                d.followers.add(r.p("phone"));
            }
            return Backend.obj("status", 1, "gz_count", String.valueOf(d.followers.size()));
        });
        on(b, "luntantiezicx.php", r -> {
            Board d = board(s, r.p("tid"));
            List<Object> list = new ArrayList<Object>();
            for (Post p : newest(s.posts)) {
                if (p.tid.equals(r.p("tid"))) {
                    list.add(Backend.obj("pid", p.pid, "tid", p.tid, "phone", p.phone, "username", p.username,
                            "title", p.title, "content", p.content, "address", p.address, "input_time", p.time,
                            "img_url", p.pics, "readcount", String.valueOf(p.reads),
                            "dzcount", String.valueOf(p.likes.size()), "can_dz", p.likes.contains(r.p("phone")) ? "0" : "1"));
                }
            }
            list = slice(list, num(r.p("page"), 1), num(r.p("num"), 0));
            Map<String, Object> title = d == null ? Backend.obj("title", "", "photo", "", "gz_count", "0", "readcount", "0")
                    : Backend.obj("tid", d.tid, "title", d.title, "photo", d.photo, "gz_count", String.valueOf(d.followers.size()),
                    "readcount", String.valueOf(boardReads(s, d.tid)));
            return Backend.obj("title", title, "data", list.isEmpty() ? null : list);
        });
        on(b, "luntantiezi_detail.php", r -> {
            Post p = post(s, r.p("pid"));
            List<Object> res = new ArrayList<Object>();
            if (p == null) {
                return Backend.obj("data", Backend.obj("phone", "", "title", "", "content", "", "pic", res, "res", res));
            }
            for (String[] c : p.comments) {
                res.add(Backend.obj("username", c[1], "phone", c[0], "content", c[2], "res_input_time", c[3]));
            }
            return Backend.obj("data", Backend.obj("pid", p.pid, "phone", p.phone, "username", p.username, "title", p.title,
                    "content", p.content, "address", p.address, "input_time", p.time, "pic", p.pics, "res", res));
        });
        on(b, "luntan.php", r -> {
            if (board(s, r.p("tid")) == null || r.p("phone").isEmpty() || r.p("title").isEmpty() || r.p("content").isEmpty()) {
                return Backend.obj("status", 0, "info", "发布失败");
            }
            Post p = new Post();
            p.pid = String.valueOf(b.nextId());
            p.tid = r.p("tid");
            p.phone = r.p("phone");
            p.username = r.p("username");
            p.title = r.p("title");
            p.content = r.p("content");
            p.address = r.p("address");
            p.time = b.now();
            p.pics = new ArrayList<String>();
            for (String u : r.p("img_url").split(";")) {
                if (!u.trim().isEmpty()) {
                    p.pics.add(u.trim());
                }
            }
            s.posts.add(p);
            return Backend.obj("status", 1, "info", "发布成功", "pid", p.pid);
        });
        on(b, "luntanpl.php", r -> {
            Post p = post(s, r.p("pid"));
            if (p == null || r.p("phone").isEmpty() || r.p("content").isEmpty()) {
                return Backend.obj("status", 0, "info", "评论失败");
            }
            p.comments.add(new String[]{r.p("phone"), r.p("username"), r.p("content"), b.now()});
            return Backend.obj("status", 1, "info", "评论成功");
        });
        on(b, "luntandz.php", r -> {
            Post p = post(s, r.p("pid"));
            if (p == null || r.p("phone").isEmpty()) {
                return Backend.obj("status", 0, "info", "帖子不存在");
            }
            if ("0".equals(r.p("type"))) {
                p.likes.remove(r.p("phone"));
            } else {
                p.likes.add(r.p("phone"));
            }
            return Backend.obj("status", 1, "dzcount", String.valueOf(p.likes.size()));
        });
        on(b, "api/community/addcount", r -> {
            Post p = post(s, r.p("pid"));
            if (p == null) {
                return fail("0", "帖子不存在");
            }
            p.reads++;
            return Backend.obj("status", "1", "info", "", "data", p.reads);
        });
        on(b, "api/community/getmysubject", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Board d : s.boards) {
                if (d.followers.contains(r.p("phone"))) {
                    list.add(boardJson(s, d));
                }
            }
            return Backend.obj("status", list.isEmpty() ? "0" : "1", "info", list.isEmpty() ? "还没有关注话题" : "", "data", list);
        });
        on(b, "api/community/getmybbs", r -> {
            String phone = r.p("phone");
            List<Object> list = new ArrayList<Object>();
            for (Post p : newest(s.posts)) {
                Board d = board(s, p.tid);
                String topic = d == null ? "" : d.title;
                if ("2".equals(r.p("t"))) {
                    List<Object> mine = new ArrayList<Object>();
                    for (int i = p.comments.size() - 1; i >= 0; i--) {
                        String[] c = p.comments.get(i);
                        if (c[0].equals(phone)) {
                            mine.add(Backend.obj("pid", p.pid, "phone", c[0], "username", c[1], "content", c[2], "input_time", c[3]));
                        }
                    }
                    if (!mine.isEmpty()) {
                        list.add(Backend.obj("pid", p.pid, "tid", p.tid, "tid_title", topic, "title", p.title,
                                "counts", String.valueOf(p.comments.size()), "comment", mine));
                    }
                } else if (p.phone.equals(phone)) {
                    List<Object> imgs = new ArrayList<Object>();
                    for (String u : p.pics) {
                        imgs.add(Backend.obj("url", u));
                    }
                    list.add(Backend.obj("pid", p.pid, "tid", p.tid, "title", p.title, "sub_title", topic, "content", p.content,
                            "counts", String.valueOf(p.comments.size()), "input_time", p.time, "img_url", imgs));
                }
            }
            list = slice(list, num(r.p("page"), 1), num(r.p("pagesize"), 0));
            return Backend.obj("status", list.isEmpty() ? "0" : "1", "info", list.isEmpty() ? "暂无数据" : "", "data", list);
        });
        on(b, "api/myaccount/getmembersignstate", r -> {
            boolean signed = s.signs.contains(r.p("phone") + "|" + b.now().substring(0, 10));
            return Backend.obj("status", signed ? "1" : "0", "info", signed ? "今日已签到" : "今日未签到");
        });
        on(b, "api/myaccount/getmembersign", r -> {
            if (r.p("phone").isEmpty() || !s.signs.add(r.p("phone") + "|" + b.now().substring(0, 10))) {
                return Backend.obj("status", "0", "info", "今日已签到", "data", 0);
            }
            People.addScore(b, r.p("phone"), SIGN_POINTS, "社区签到");
            return Backend.obj("status", "1", "info", "签到成功", "data", SIGN_POINTS);
        });
        // friends-circle feed over the album posts People keeps: this phone's and its friends', newest first
        on(b, "grdtcx.php", r -> {
            String me = r.p("phone");
            Set<String> who = new HashSet<String>();
            who.add(me);
            if (b.people.friends.get(me) != null) {
                who.addAll(b.people.friends.get(me));
            }
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> p : newest(b.people.posts)) {
                if (!who.contains(str(p.get("phone")))) {
                    continue;
                }
                List<Object> praise = new ArrayList<Object>();
                for (Object like : (List<?>) p.get("praise")) {
                    String ph = str(((Map<?, ?>) like).get("phone"));
                    Map<String, Object> u = b.user(ph);
                    String nc = u == null ? "" : str(u.get("nc"));
                    praise.add(Backend.obj("name", nc.isEmpty() ? ph : nc, "phone", ph));
                }
                List<String> pics = new ArrayList<String>();
                for (String u : str(p.get("pic")).split(";")) {
                    if (!u.trim().isEmpty()) {
                        pics.add(u.trim());
                    }
                }
                list.add(Backend.obj("article_id", p.get("article_id"), "phone", p.get("phone"), "title", p.get("title"),
                        "pic", pics, "input_time", p.get("input_time"), "praise", praise,
                        "res", new ArrayList<Object>((List<?>) p.get("res"))));
            }
            int size = num(r.p("num"), num(r.p("pagesize"), 0));
            list = slice(list, num(r.p("page"), 1), size);
            return Backend.obj("status", list.isEmpty() ? 0 : 1, "data", list);
        });
        on(b, "api/article/is_read", r -> {
            s.reads.put(r.p("phone"), b.now());
            return Backend.obj("status", "1", "info", "");
        });
    }

    static void installTravel(final Backend b, final State s) {
        on(b, "app_gty.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (OldTour t : s.oldTours) {
                if (t.catid.equals(r.p("catid"))) {
                    list.add(oldTourJson(t));
                }
            }
            return Backend.obj("data", list);
        });
        on(b, "app_gtyxq.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (OldTour t : s.oldTours) {
                if (r.p("bqlx").isEmpty() || t.catid.equals(r.p("bqlx"))) {
                    list.add(oldTourJson(t));
                }
            }
            return Backend.obj("data", list);
        });
        on(b, "gtytopiaoshu.php", r -> {
            List<Object> list = new ArrayList<Object>();
            int n = 0;
            for (String[] v : s.votes) {
                list.add(Backend.obj("phone", v[0], "id", v[1]));
                if (v[1].equals(r.p("id"))) {
                    n++;
                }
            }
            return Backend.obj("status", 1, "data", list, "num", Backend.obj("tp", String.valueOf(n)));
        });
        on(b, "gtytopiao.php", r -> {
            String id = r.p("id");
            String phone = r.p("phone");
            boolean known = false;
            for (OldTour t : s.oldTours) {
                known |= t.id.equals(id);
            }
            if (!known || phone.isEmpty()) {
                return Backend.obj("status", 0, "info", "投票失败");
            }
            for (String[] v : s.votes) {
                if (v[0].equals(phone) && v[1].equals(id)) {
                    return Backend.obj("status", 0, "info", "您已经投过票了");
                }
            }
            s.votes.add(new String[]{phone, id});
            return Backend.obj("status", 1, "info", "投票成功");
        });
        on(b, "app_zyx.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Guide g : s.guides) {
                if (r.p("catid").isEmpty() || g.catid.equals(r.p("catid"))) {
                    list.add(Backend.obj("id", g.id, "catid", g.catid, "title", g.title, "description", g.description,
                            "thumb", g.thumb, "url", pageUrl("guide_", g.id)));
                }
            }
            return Backend.obj("data", list);
        });
        on(b, "zyxxp.php", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Guide g : s.guides) {
                if (g.id.equals(r.p("id"))) {
                    list.add(Backend.obj("id", g.id, "title", g.title, "url", pageUrl("guide_", g.id)));
                }
            }
            return Backend.obj("data", list);
        });
        on(b, "masterlist.php", r -> {
            List<Object> list = new ArrayList<Object>();
            List<String[]> all = new ArrayList<String[]>(s.experts);
            for (Map.Entry<String, Map<String, Object>> e : b.masters.entrySet()) {
                if ("2".equals(str(e.getValue().get("status")))) {
                    all.add(new String[]{e.getKey(), str(e.getValue().get("type")), str(e.getValue().get("img"))});
                }
            }
            for (String[] x : all) {
                Map<String, Object> u = b.user(x[0]);
                list.add(Backend.obj("phone", x[0], "master_type", x[1], "img", x[2], "xb", u == null ? "" : str(u.get("xb")),
                        "nc", u == null ? "" : str(u.get("nc"))));
            }
            return Backend.obj("status", 1, "data", slice(list, num(r.p("page"), 1), num(r.p("page_num"), 0)));
        });
    }

    static void installNearby(final Backend b, final State s) {
        on(b, "fjdrdj.php", r -> {
            if (r.p("phone").isEmpty() || dbl(r.p("lat")) == null || dbl(r.p("lng")) == null) {
                return Backend.obj("status", 0, "info", "定位失败");
            }
            String date = parse(r.p("intodate")) == null ? b.now() : r.p("intodate");
            s.nearby.remove(r.p("phone"));
            s.nearby.put(r.p("phone"), new String[]{r.p("lat"), r.p("lng"), date});
            return Backend.obj("status", 1, "info", "");
        });
        on(b, "fjdrsc.php", r -> {
            s.nearby.remove(r.p("phone"));
            return Backend.obj("status", 1, "info", "");
        });
        on(b, "fjdz_new.php", r -> {
            final Double lat = dbl(r.p("lat"));
            final Double lng = dbl(r.p("lng"));
            List<Object[]> found = new ArrayList<Object[]>();
            if (lat != null && lng != null) {
                for (Map.Entry<String, String[]> e : s.nearby.entrySet()) {
                    String[] v = e.getValue();
                    found.add(new Object[]{distance(lat, lng, dbl(v[0]), dbl(v[1])), e.getKey(), v[2]});
                }
            }
            Collections.sort(found, (x, y) -> Double.compare((Double) x[0], (Double) y[0]));
            List<Object> list = new ArrayList<Object>();
            for (Object[] f : found) {
                double m = (Double) f[0];
                list.add(Backend.obj("phone", f[1], "intodate", String.valueOf(parse((String) f[2]).getTime() / 1000),
                        "dis", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000)));
            }
            return Backend.obj("list", list);
        });
    }

    // ---------------------------------------------------------------- JSON views

    static Map<String, Object> actJson(Backend b, Activity a) {
        return Backend.obj("id", a.id, "type_line", a.typeLine, "title", a.title, "cover_photo", a.cover,
                "detail", pageUrl("activity_", a.id), "status", actStatus(b, a), "start_time", a.start, "end_time", a.end,
                "address", a.address, "price", a.price, "tag", a.tags);
    }

    static Map<String, Object> partyJson(Party p, String me) {
        List<Object> phones = new ArrayList<Object>();
        for (String j : p.joined) {
            phones.add(Backend.obj("phone", j));
        }
        return Backend.obj("id", p.id, "phone", p.phone, "theme_type", p.theme, "pay_type", p.pay, "times", p.times,
                "address", p.address, "address_detail", p.addressDetail, "detail", p.detail, "attr", p.attr,
                "limit_nums", p.limit, "cnum", String.valueOf(p.joined.size()), "num", p.joined.contains(me) ? "1" : "0",
                "lat", p.lat, "lng", p.lng, "input_time", p.created, "phonelist", phones);
    }

    static Map<String, Object> tourJson(State s, Tour t, String me) {
        List<Object> phones = new ArrayList<Object>();
        for (String p : tourPhones(s, t.id)) {
            phones.add(Backend.obj("phone", p));
        }
        return Backend.obj("id", t.id, "title", t.title, "short_detail", t.shortDetail, "start_time", t.start, "code", t.code,
                "price", t.price, "address", t.address, "detail", pageUrl("tour_", t.id), "num", String.valueOf(paidTour(s, t.id, me)),
                "limit_nums", t.limit, "cnum", String.valueOf(phones.size()), "phonelist", phones, "cover_photo", t.cover,
                "label_type", t.label);
    }

    static Map<String, Object> boardJson(State s, Board d) {
        int n = 0;
        for (Post p : s.posts) {
            if (p.tid.equals(d.tid)) {
                n++;
            }
        }
        return Backend.obj("tid", d.tid, "username", d.title, "jianjie", d.intro, "photo", d.photo,
                "gz_count", String.valueOf(d.followers.size()), "sum_count", String.valueOf(n));
    }

    static Map<String, Object> oldTourJson(OldTour t) {
        return Backend.obj("id", t.id, "catid", t.catid, "title", t.title, "jg", t.jg, "cfd", t.cfd, "thumb", t.thumb,
                "discount", t.discount, "number", t.number, "url", pageUrl("gty_", t.id));
    }

    static Map<String, Object> okList(String status, List<Object> list) {
        return Backend.obj("status", status, "info", "", "data", Backend.obj("list", list));
    }

    static Map<String, Object> fail(String status, String info) {
        return Backend.obj("status", status, "info", info);
    }

    // ---------------------------------------------------------------- lookups and helpers

    static void on(final Backend b, String key, final Backend.Handler h) {
        b.route(key, r -> {
            synchronized (b) {
                return h.handle(r);
            }
        });
    }

    static Activity activity(State s, String id) {
        for (Activity a : s.activities) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    // the sign-up that counts (free, or paid), or null
    static Signup joined(State s, String actId, String phone) {
        for (Signup u : s.signups) {
            if (u.actId.equals(actId) && u.phone.equals(phone) && u.paid) {
                return u;
            }
        }
        return null;
    }

    static int actStatus(Backend b, Activity a) {
        String now = b.now();
        if (now.compareTo(a.end) >= 0) {
            return 5;
        }
        return now.compareTo(a.start) >= 0 ? 4 : 2;
    }

    static Party party(State s, String id) {
        for (Party p : s.parties) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    static int quota(State s, String phone) {
        Integer q = s.quota.get(phone);
        return q == null ? PARTY_QUOTA : q;
    }

    static Tour tour(State s, String id) {
        for (Tour t : s.tours) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static int paidTour(State s, String tourId, String phone) {
        int n = 0;
        for (TourOrder o : s.tourOrders) {
            if (o.paid && o.tourId.equals(tourId) && o.phone.equals(phone)) {
                n++;
            }
        }
        return n;
    }

    static Set<String> tourPhones(State s, String tourId) {
        Set<String> phones = new LinkedHashSet<String>();
        for (TourOrder o : s.tourOrders) {
            if (o.paid && o.tourId.equals(tourId)) {
                phones.add(o.phone);
            }
        }
        return phones;
    }

    static Board board(State s, String tid) {
        for (Board d : s.boards) {
            if (d.tid.equals(tid)) {
                return d;
            }
        }
        return null;
    }

    static Post post(State s, String pid) {
        for (Post p : s.posts) {
            if (p.pid.equals(pid)) {
                return p;
            }
        }
        return null;
    }

    static int boardReads(State s, String tid) {
        int n = 0;
        for (Post p : s.posts) {
            if (p.tid.equals(tid)) {
                n += p.reads;
            }
        }
        return n;
    }

    // items of page (1-based) of the given size; size <= 0 means all
    static <T> List<T> slice(List<T> all, int page, int size) {
        if (size <= 0) {
            return new ArrayList<T>(all);
        }
        int from = Math.min(Math.max(0, (page - 1) * size), all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    static <T> List<T> newest(List<T> all) {
        List<T> l = new ArrayList<T>(all);
        Collections.reverse(l);
        return l;
    }

    static boolean isFree(String price) {
        Double d = dbl(price);
        return d == null || d == 0;
    }

    static String pageUrl(String kind, String id) {
        return Backend.WEB + PAGES + kind + id + ".html";
    }

    static String page(String title, String text, String extra) {
        return Backend.page(esc(title), esc(text), extra);
    }

    static String line(String label, String value) {
        return "<p>" + (label.isEmpty() ? "" : esc(label) + "：") + esc(value) + "</p>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean in(String s, int lo, int hi) {
        int n = num(s, lo - 1);
        return n >= lo && n <= hi;
    }

    static Double dbl(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    // "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" -> "yyyy-MM-dd HH:mm:ss"
    static String full(String t) {
        t = t == null ? "" : t.trim();
        if (t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) {
            return t + ":00";
        }
        return t.matches("\\d{4}-\\d{2}-\\d{2}") ? t + " 00:00:00" : t;
    }

    static java.util.Date parse(String t) {
        if (t == null || !t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            f.setLenient(false);
            return f.parse(t);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
