// Stand-in for the reader API server (test code only): loads stubs/server/data.json (books and
// chapters, categories, book-city channels, recommendation blocks, push lists, topics, ads, seed
// reviews, deposit options, about-us) and keeps the in-memory state (users, tokens, captcha and SMS
// codes, favourites, preferences, suggestions, chapters read, reviews, replies, upvotes). Every
// response body is computed here from data + state, in the JSON shapes of the app's entity classes.
// Callers (ReaderServer) serialize access with synchronized(store).
package com.hi.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

final class Store {

    // ---------------------------------------------------------------- errors and small helpers

    /** Becomes a non-2xx response with an HRError body {msg, error_code, request_url}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(404, 4040, what + "不存在");
    }

    static ApiError badRequest(int code, String msg) {
        return new ApiError(400, code, msg);
    }

    /** Ordered JSON object. */
    static final class J extends LinkedHashMap<String, Object> {
        private static final long serialVersionUID = 1L;

        J p(String k, Object v) {
            put(k, v);
            return this;
        }
    }

    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    static final Pattern NUMERIC = Pattern.compile("\\d+");
    static final int CAPTCHA_TTL = 300;
    static final int SMS_TTL = 300;

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date());
    }

    static int tokenTtl() {
        return Integer.getInteger("reader.token.ttl", 7200);
    }

    // ---------------------------------------------------------------- data file (mapped by Gson)

    static final class DataFile {
        About about;
        Map<String, Page> web_pages;
        String default_avatar;
        String default_preference;
        List<Book> books;
        List<Category> categories;
        List<PushDef> pushes;
        List<Rec> recommendations;
        List<Channel> channels;
        Map<String, BookRec> book_recommend;
        List<Topic> topics;
        List<Deposit> deposit;
        Ads ads;
        List<Reviewer> reviewers;
        List<ReviewSeed> reviews;
    }

    static final class About {
        String name, icon, slogan, company, tel, qq, website, email, address, description;
    }

    static final class Page {
        String title;
        List<String> paragraphs;
    }

    static final class AdBean {
        String appid, appname, gateway, postid, type;
    }

    static final class Book {
        String book_id, book_name, book_alias, author_id, author, cate_id, state, gender, book_desc, cover, mark;
        List<String> keywords;
        int count_collect, count_read, count_like;
        AdBean ad;
        List<Chapter> chapters;
    }

    static final class Chapter {
        String content_id, title, updated_at;
        AdBean ad;
        List<String> paragraphs;
        transient Book book;
        transient int index;
    }

    static final class Category {
        String cate_id, cate_name, ext_cate_name, img;
        List<Category> child;
        transient Category parent;
    }

    static final class PushDef {
        String id, name;
        List<String> books;
    }

    static final class Rec {
        String recommendation_id, name, info, img, show_type, type, push, more_text;
        List<String> children;
    }

    static final class Nav {
        String title, desc, img, type, p;
    }

    static final class Channel {
        String recommendation_setting_id, name, setting_name, keyword, hidden_title;
        List<String> blocks;
        List<Nav> banners;
        List<Nav> navs;
    }

    static final class PayDiscount {
        String name, reference_link;
        int reference_id;
    }

    static final class BookRec {
        PayDiscount pay_discount;
        String middle, bottom;
    }

    static final class Topic {
        String id, title, display_type, book_id, chapter_id, author, hot, start_at, end_at, original_url;
        List<String> images, tag;
    }

    static final class Deposit {
        String id, price, p_main, p_sec, title, desc;
    }

    static final class Ads {
        List<AdBean> splash;
    }

    static final class Reviewer {
        String user_id, name, avatar;
    }

    static final class ReplySeed {
        String reply_id, user_id, content, created_at, reply_to;
    }

    static final class ReviewSeed {
        String comment_id, book_id, user_id, content, created_at;
        int score, upvotes;
        List<ReplySeed> replies;
    }

    // ---------------------------------------------------------------- runtime state

    static final class User {
        int id;
        String group, userName, nickName, avatar, stamp, phone, openidQq, openidWechat, lastLogin;
        int level = 1;
        String preference;
        final LinkedHashMap<String, Fav> favorites = new LinkedHashMap<String, Fav>();
        final LinkedHashMap<String, ReadRec> reads = new LinkedHashMap<String, ReadRec>();
    }

    static final class Fav {
        int favoriteId;
        String createdAt;
    }

    static final class ReadRec {
        int logId;
        String lastTime;
        final Set<String> chapters = new HashSet<String>();
    }

    static final class Token {
        String access, refresh;
        int userId;
        long expiresAt;
    }

    static final class Review {
        int id, userId, score, baseUpvotes;
        String bookId, userName, avatar, content, createdAt;
        final Set<String> voters = new HashSet<String>();
        final List<Reply> replies = new ArrayList<Reply>();
    }

    static final class Reply {
        int id, userId;
        Review review;
        String userName, avatar, content, createdAt;
        Reply replyTo;
    }

    static final class Expiring {
        final String code;
        final long expiresAt;

        Expiring(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    final DataFile data;
    final File imgDir;
    final Map<String, Book> books = new LinkedHashMap<String, Book>();
    final Map<String, Chapter> chapters = new HashMap<String, Chapter>();
    final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    final Map<String, PushDef> pushes = new HashMap<String, PushDef>();
    final Map<String, Rec> recs = new HashMap<String, Rec>();
    final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
    final Map<String, Reviewer> reviewers = new HashMap<String, Reviewer>();

    final Map<Integer, User> users = new HashMap<Integer, User>();
    final Map<String, User> usersByKey = new HashMap<String, User>();
    final Map<String, Token> byAccess = new HashMap<String, Token>();
    final Map<String, Token> byRefresh = new HashMap<String, Token>();
    final Map<String, Expiring> captchas = new HashMap<String, Expiring>();
    final Map<String, Expiring> smsCodes = new HashMap<String, Expiring>();
    final Map<Integer, Review> reviews = new LinkedHashMap<Integer, Review>();
    final Map<Integer, Reply> replies = new HashMap<Integer, Reply>();
    final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
    String lastCaptchaKey;
    int nextUserId = 10001;
    int nextReviewId = 7501;
    int nextReplyId = 85001;
    int nextFavoriteId = 1;
    int nextLogId = 1;
    int splashTurn = 0;

    Store(File dataFile) {
        if (!dataFile.isFile()) {
            throw new IllegalStateException("reader stub data not found: " + dataFile.getAbsolutePath()
                    + " (run from the project root or set -Dreader.server.data=<path>)");
        }
        try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, DataFile.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        imgDir = new File(dataFile.getAbsoluteFile().getParentFile(), "img");
        index();
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new IllegalStateException("data.json: " + msg);
        }
    }

    /** show_types the book detail's HRRcTypeViewFactory can draw (it has no "0*1*" branch). */
    static final List<String> MIDDLE_TYPES = java.util.Arrays.asList("1*111", "2*1", "2*3", "3*3");

    /** What the block layouts index directly (child.get(i), push_list.get(1)) must be there. */
    private void checkBlock(Rec r, String excludeBook) {
        int kids = r.children == null ? 0 : r.children.size();
        int books = 0;
        if (r.push != null) {
            for (String b : pushes.get(r.push).books) {
                if (!b.equals(excludeBook)) {
                    books++;
                }
            }
        }
        String id = "recommendation " + r.recommendation_id + " (" + r.show_type + ")";
        if ("1*1*".equals(r.show_type)) {
            check(kids >= 2, id + " needs 2 children");
        } else if ("1*12".equals(r.show_type)) {
            check(kids >= 3 && recs.get(r.children.get(0)).push != null, id + " needs 3 children, the first with a push");
        } else if ("2*2".equals(r.show_type)) {
            check(kids >= 4, id + " needs 4 children");
        } else if ("2*1".equals(r.show_type)) {
            check(books >= 2, id + " needs 2 books");
        } else if (r.show_type != null) {
            check(r.push != null, id + " needs a push list");
        }
    }

    private static void checkId(String id, String what) {
        check(id != null && NUMERIC.matcher(id).matches(), what + " id must be a numeric string: " + id);
    }

    /** Indexes data.json and checks the references between its parts. */
    private void index() {
        for (Book b : data.books) {
            checkId(b.book_id, "book");
            check(books.put(b.book_id, b) == null, "duplicate book " + b.book_id);
            checkId(b.author_id, "author");
            check(b.chapters != null && !b.chapters.isEmpty(), "book " + b.book_id + " has no chapters");
            for (int i = 0; i < b.chapters.size(); i++) {
                Chapter c = b.chapters.get(i);
                checkId(c.content_id, "chapter");
                c.book = b;
                c.index = i;
                check(chapters.put(c.content_id, c) == null, "duplicate chapter " + c.content_id);
            }
        }
        for (Category c : data.categories) {
            checkId(c.cate_id, "category");
            check(categories.put(c.cate_id, c) == null, "duplicate category " + c.cate_id);
            if (c.child != null) {
                for (Category k : c.child) {
                    checkId(k.cate_id, "category");
                    k.parent = c;
                    check(categories.put(k.cate_id, k) == null, "duplicate category " + k.cate_id);
                }
            }
        }
        for (Book b : data.books) {
            check(categories.containsKey(b.cate_id), "book " + b.book_id + " has unknown category " + b.cate_id);
        }
        for (PushDef p : data.pushes) {
            checkId(p.id, "push");
            pushes.put(p.id, p);
            for (String id : p.books) {
                check(books.containsKey(id), "push " + p.id + " lists unknown book " + id);
            }
        }
        for (Rec r : data.recommendations) {
            checkId(r.recommendation_id, "recommendation");
            recs.put(r.recommendation_id, r);
        }
        for (Rec r : data.recommendations) {
            check(r.push == null || pushes.containsKey(r.push), "recommendation " + r.recommendation_id + " push " + r.push);
            if (r.children != null) {
                for (String c : r.children) {
                    check(recs.containsKey(c), "recommendation " + r.recommendation_id + " child " + c);
                }
            }
        }
        for (Rec r : data.recommendations) {
            checkBlock(r, null);
        }
        Set<String> navTypes = new HashSet<String>();
        for (Channel c : data.channels) {
            checkId(c.recommendation_setting_id, "channel");
            channels.put(c.recommendation_setting_id, c);
            for (String b : c.blocks) {
                check(recs.containsKey(b), "channel " + c.recommendation_setting_id + " block " + b);
            }
            check(c.navs.size() <= 5, "channel " + c.recommendation_setting_id + " has more than 5 navs");
            for (Nav n : c.navs) {
                navTypes.add(n.type);
            }
        }
        check(channels.containsKey(data.default_preference), "default_preference is not a channel");
        for (Map.Entry<String, BookRec> e : data.book_recommend.entrySet()) {
            check(books.containsKey(e.getKey()), "book_recommend for unknown book " + e.getKey());
            BookRec br = e.getValue();
            check(br.bottom == null || recs.containsKey(br.bottom), "book_recommend bottom");
            if (br.middle != null) {
                Rec m = recs.get(br.middle);
                // the book detail builds middle_recom with HRRcTypeViewFactory from push_list only
                check(m != null && m.push != null && MIDDLE_TYPES.contains(m.show_type),
                        "book_recommend middle of " + e.getKey() + " must be a push block of type " + MIDDLE_TYPES);
                checkBlock(m, e.getKey());
            }
        }
        for (Topic t : data.topics) {
            checkId(t.id, "topic");
            Chapter c = t.chapter_id == null ? null : chapters.get(t.chapter_id);
            check(t.book_id == null || (c != null && c.book.book_id.equals(t.book_id)),
                    "topic " + t.id + " chapter is not in its book");
        }
        for (Reviewer r : data.reviewers) {
            reviewers.put(r.user_id, r);
        }
        for (ReviewSeed s : data.reviews) {
            check(books.containsKey(s.book_id), "review " + s.comment_id + " book");
            Reviewer who = reviewers.get(s.user_id);
            check(who != null, "review " + s.comment_id + " reviewer");
            Review r = new Review();
            r.id = Integer.parseInt(s.comment_id);
            r.bookId = s.book_id;
            r.userId = Integer.parseInt(who.user_id);
            r.userName = who.name;
            r.avatar = who.avatar;
            r.score = s.score;
            r.content = s.content;
            r.createdAt = s.created_at;
            r.baseUpvotes = s.upvotes;
            reviews.put(r.id, r);
            if (s.replies != null) {
                for (ReplySeed rs : s.replies) {
                    Reviewer rw = reviewers.get(rs.user_id);
                    check(rw != null, "reply " + rs.reply_id + " reviewer");
                    Reply p = new Reply();
                    p.id = Integer.parseInt(rs.reply_id);
                    p.review = r;
                    p.userId = Integer.parseInt(rw.user_id);
                    p.userName = rw.name;
                    p.avatar = rw.avatar;
                    p.content = rs.content;
                    p.createdAt = rs.created_at;
                    p.replyTo = rs.reply_to == null ? null : replies.get(Integer.parseInt(rs.reply_to));
                    check(rs.reply_to == null || (p.replyTo != null && p.replyTo.review == r), "reply " + rs.reply_id + " reply_to");
                    replies.put(p.id, p);
                    r.replies.add(p);
                }
            }
        }
        List<String> missing = new ArrayList<String>();
        collectImages(data, missing);
        if (!missing.isEmpty()) {
            System.err.println("[reader-stub] missing images in " + imgDir + ": " + missing);
        }
    }

    private void collectImages(Object o, List<String> missing) {
        String json = new Gson().toJson(o);
        java.util.regex.Matcher m = Pattern.compile("\"([A-Za-z0-9_]+\\.png)\"").matcher(json);
        while (m.find()) {
            if (!new File(imgDir, m.group(1)).isFile() && !missing.contains(m.group(1))) {
                missing.add(m.group(1));
            }
        }
    }

    // ---------------------------------------------------------------- URL helpers

    static String img(ReaderServer.Req r, String name) {
        return name == null ? null : "http://" + r.host + "/img/" + name;
    }

    static String link(ReaderServer.Req r, String p) {
        return p != null && p.startsWith("/") ? "http://" + r.host + p : p;
    }

    File imageFile(String name) {
        if (!name.matches("[A-Za-z0-9_.-]+\\.png")) {
            return null;
        }
        File f = new File(imgDir, name);
        return f.isFile() ? f : null;
    }

    String webPage(String name) {
        Page page = data.web_pages.get(name);
        if (page == null) {
            throw notFound("页面");
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(page.title)).append("</title></head><body><h1>").append(esc(page.title)).append("</h1>");
        for (String p : page.paragraphs) {
            sb.append("<p>").append(esc(p)).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- paging

    static final class Paging {
        final int page, size;

        Paging(ReaderServer.Req r, int defaultSize) {
            page = Math.max(1, r.intParam("page", 1));
            int s = r.intParam("size", defaultSize);
            size = s < 1 ? defaultSize : Math.min(s, 100);
        }

        <T> List<T> slice(List<T> all, int pageNo) {
            int from = Math.min(all.size(), (pageNo - 1) * size);
            int to = Math.min(all.size(), from + size);
            return new ArrayList<T>(all.subList(from, to));
        }

        <T> List<T> slice(List<T> all) {
            return slice(all, page);
        }

        int lastPage(int total) {
            return Math.max(1, (total + size - 1) / size);
        }

        boolean hasMore(int total) {
            return total > page * size;
        }
    }

    // ---------------------------------------------------------------- users and tokens

    User optionalUser(ReaderServer.Req r) {
        if (r.token == null) {
            return null;
        }
        Token t = byAccess.get(r.token);
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return users.get(t.userId);
    }

    User requireUser(ReaderServer.Req r) {
        if (r.token == null) {
            throw new ApiError(401, 40001, "缺少 token，请先登录");
        }
        User u = optionalUser(r);
        if (u == null) {
            throw new ApiError(401, 40002, "token 无效或已过期");
        }
        return u;
    }

    private User userFor(String key, String group, String nick) {
        User u = usersByKey.get(key);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.group = group;
            u.nickName = nick + u.id;
            u.userName = group + "_" + u.id;
            u.avatar = data.default_avatar;
            u.stamp = Codes.stamp();
            u.preference = data.default_preference;
            users.put(u.id, u);
            usersByKey.put(key, u);
        }
        u.lastLogin = now();
        return u;
    }

    private J issueToken(User u) {
        Token t = new Token();
        t.access = Codes.hex(16);
        t.refresh = Codes.hex(16);
        t.userId = u.id;
        t.expiresAt = System.currentTimeMillis() + tokenTtl() * 1000L;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        return new J().p("access_token", t.access).p("expires_in", String.valueOf(tokenTtl()))
                .p("refresh_token", t.refresh).p("scope", 1);
    }

    Object captcha() {
        String code = Codes.digits(4);
        String key = Codes.hex(12);
        captchas.put(key, new Expiring(code, System.currentTimeMillis() + CAPTCHA_TTL * 1000L));
        lastCaptchaKey = key;
        String jpeg = Base64.getEncoder().encodeToString(Codes.captchaJpeg(code));
        return new J().p("key", key).p("expire", CAPTCHA_TTL).p("image_content", "data:image/jpeg;base64," + jpeg);
    }

    String captchaCode(String key) {
        Expiring e = key == null ? null : captchas.get(key);
        return e == null ? null : e.code;
    }

    Object smsCode(ReaderServer.Req r) {
        String phone = r.param("phone");
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            throw badRequest(4001, "请输入正确手机号码");
        }
        // a captcha answer is single use: checked once, then forgotten either way
        Expiring c = r.param("key") == null ? null : captchas.remove(r.param("key"));
        if (c == null || c.expiresAt < System.currentTimeMillis()) {
            throw badRequest(4002, "图形验证码已失效，请刷新");
        }
        if (!c.code.equals(r.param("captcha"))) {
            throw badRequest(4002, "图形验证码错误");
        }
        String code = Codes.digits(6);
        smsCodes.put(phone, new Expiring(code, System.currentTimeMillis() + SMS_TTL * 1000L));
        System.out.println("[reader-stub] SMS to " + phone + " (action=" + r.param("action") + "): 验证码 " + code);
        return new J().p("msg", "验证码已发送").p("expire", SMS_TTL);
    }

    String lastSmsCode(String phone) {
        Expiring e = smsCodes.get(phone);
        return e == null ? null : e.code;
    }

    Object tokenPhone(ReaderServer.Req r) {
        String phone = r.param("phone");
        if (phone == null || !MOBILE.matcher(phone).matches()) {
            throw badRequest(4001, "请输入正确手机号码");
        }
        Expiring e = smsCodes.get(phone);
        if (e == null || e.expiresAt < System.currentTimeMillis() || !e.code.equals(r.param("code"))) {
            throw badRequest(4003, "短信验证码错误或已过期");
        }
        smsCodes.remove(phone);
        User u = userFor("phone:" + phone, "user", "书友");
        u.phone = phone;
        return issueToken(u);
    }

    Object tokenTourist(ReaderServer.Req r) {
        String drive = r.param("drive_id");
        if (drive == null || drive.trim().isEmpty()) {
            throw badRequest(4001, "缺少 drive_id");
        }
        return issueToken(userFor("tourist:" + drive, "tourist", "游客"));
    }

    Object tokenWx(ReaderServer.Req r) {
        String code = r.param("code");
        if (code == null || !code.startsWith("wx-")) {
            throw badRequest(4004, "微信授权码无效");
        }
        User u = userFor("wx:" + code, "user", "微信书友");
        u.openidWechat = "o" + code.substring(3);
        return issueToken(u);
    }

    Object tokenQq(ReaderServer.Req r) {
        String code = r.param("code");
        if (code == null || !code.startsWith("qq-")) {
            throw badRequest(4004, "QQ 授权无效");
        }
        User u = userFor("qq:" + code, "user", "QQ书友");
        u.openidQq = code.substring(3);
        return issueToken(u);
    }

    /** header token = refresh_token; the old refresh token is used up, the old access token lives on until it expires. */
    Object tokenRefresh(ReaderServer.Req r) {
        Token old = r.token == null ? null : byRefresh.get(r.token);
        if (old == null) {
            throw new ApiError(401, 40003, "refresh_token 无效");
        }
        String id = r.param("id");
        if (id != null && !id.equals(String.valueOf(old.userId))) {
            throw new ApiError(401, 4005, "用户与 refresh_token 不匹配");
        }
        byRefresh.remove(old.refresh);
        return issueToken(users.get(old.userId));
    }

    Object tokenVerify(ReaderServer.Req r) {
        return optionalUser(r) != null;
    }

    Object userInfo(ReaderServer.Req r) {
        User u = requireUser(r);
        List<String> encrypted = new ArrayList<String>();
        encrypted.add("user_name");
        return new J().p("user_id", u.id).p("group", u.group)
                .p("user_name", Codes.encrypt(u.userName, u.stamp)).p("nick_name", u.nickName)
                .p("sex", 0).p("pen_name", null).p("openid_qq", u.openidQq).p("openid_weibo", null)
                .p("openid_wechat", u.openidWechat).p("unionid_wechat", null).p("openid_wechat_app", null)
                .p("level", u.level).p("tel", u.phone).p("qq", null).p("avatar", img(r, u.avatar))
                .p("profile", "").p("email", null).p("email_verified", "0").p("token", null)
                .p("votes", 0).p("ticket_monthly", 0).p("balance", 0).p("balance_time", 0)
                .p("income", 0).p("paid", 0).p("stamp", u.stamp).p("auto_sub", 0)
                .p("last_login_time", u.lastLogin).p("from_web", "app").p("phone", u.phone)
                .p("encrypt_field", encrypted);
    }

    // ---------------------------------------------------------------- books

    Book book(String id) {
        Book b = books.get(id);
        if (b == null) {
            throw notFound("书籍");
        }
        return b;
    }

    private List<Review> reviewsOf(String bookId) {
        List<Review> list = new ArrayList<Review>();
        for (Review r : reviews.values()) {
            if (r.bookId.equals(bookId)) {
                list.add(r);
            }
        }
        Collections.reverse(list); // newest first (ids grow with time)
        return list;
    }

    private String mark(Book b) {
        List<Review> list = reviewsOf(b.book_id);
        if (list.isEmpty()) {
            return b.mark;
        }
        double sum = 0;
        for (Review r : list) {
            sum += r.score;
        }
        return String.format(Locale.ROOT, "%.1f", sum * 2 / list.size());
    }

    private int collectors(String bookId) {
        int n = 0;
        for (User u : users.values()) {
            if (u.favorites.containsKey(bookId)) {
                n++;
            }
        }
        return n;
    }

    private int readers(String bookId) {
        int n = 0;
        for (User u : users.values()) {
            if (u.reads.containsKey(bookId)) {
                n++;
            }
        }
        return n;
    }

    private static int words(Book b) {
        int n = 0;
        for (Chapter c : b.chapters) {
            n += words(c);
        }
        return n;
    }

    private static int words(Chapter c) {
        int n = 0;
        for (String p : c.paragraphs) {
            n += p.length();
        }
        return n;
    }

    private static String updatedAt(Book b) {
        return b.chapters.get(b.chapters.size() - 1).updated_at;
    }

    private J author(Book b) {
        return new J().p("pen_name", b.author).p("user_id", b.author_id);
    }

    /** Book fields as the list entities (SearchModel/CateBooksModel/PushList/BookShelf BookBean) declare them: strings. */
    J bookBean(ReaderServer.Req r, Book b) {
        return new J().p("author", author(b)).p("author_alias", b.author).p("author_id", b.author_id)
                .p("book_alias", b.book_alias).p("book_desc", b.book_desc).p("book_id", b.book_id)
                .p("book_name", b.book_name).p("book_type", "1").p("brief_introduction", b.book_desc)
                .p("cate_id", b.cate_id).p("count_chapters", String.valueOf(b.chapters.size()))
                .p("count_collect", String.valueOf(b.count_collect + collectors(b.book_id)))
                .p("count_like", String.valueOf(b.count_like))
                .p("count_read", String.valueOf(b.count_read + readers(b.book_id)))
                .p("count_words", String.valueOf(words(b))).p("cover", img(r, b.cover)).p("cp_id", "1")
                .p("first_issue", "1").p("gender", b.gender).p("income_award", "0").p("income_sub", "0")
                .p("is_shown", "1").p("is_signed", "1").p("is_vip", "0")
                .p("lastchapter_id", b.chapters.get(b.chapters.size() - 1).content_id).p("mark", mark(b))
                .p("old_api", "0").p("price", "0").p("price_unit", "free").p("state", b.state)
                .p("sticky_introduction", "").p("updated_at", updatedAt(b)).p("keywords", b.keywords);
    }

    private J ad(AdBean a) {
        if (a == null) {
            return null;
        }
        return new J().p("appid", a.appid).p("appname", a.appname).p("gateway", a.gateway)
                .p("postid", a.postid).p("type", a.type);
    }

    /** HRBook: counts and price as ints, plus appraise, is_favorite, has_ad and ad. */
    Object bookDetail(ReaderServer.Req r, String id) {
        Book b = book(id);
        User u = optionalUser(r);
        List<Review> list = reviewsOf(id);
        List<J> appraise = new ArrayList<J>();
        for (Review rv : list.subList(0, Math.min(3, list.size()))) {
            appraise.add(new J().p("book_id", Integer.parseInt(rv.bookId)).p("comment_id", rv.id)
                    .p("content", rv.content).p("created_at", rv.createdAt).p("score", rv.score).p("state", 1)
                    .p("type", "review").p("user_avatar", img(r, rv.avatar)).p("user_id", rv.userId)
                    .p("user_name", rv.userName));
        }
        J j = bookBean(r, b);
        j.p("appraise_count", list.size()).p("appraise", appraise)
                .p("count_collect", b.count_collect + collectors(id)).p("count_like", b.count_like)
                .p("count_read", b.count_read + readers(id)).p("price", 0)
                .p("is_favorite", u != null && u.favorites.containsKey(id))
                .p("has_ad", b.ad != null).p("ad", ad(b.ad));
        return j;
    }

    Object search(ReaderServer.Req r) {
        String q = r.param("q") == null ? "" : r.param("q").trim().toLowerCase(Locale.ROOT);
        List<Book> hits = new ArrayList<Book>();
        for (Book b : books.values()) {
            boolean match = q.isEmpty() || b.book_name.toLowerCase(Locale.ROOT).contains(q)
                    || b.author.toLowerCase(Locale.ROOT).contains(q);
            for (String k : b.keywords) {
                match |= k.toLowerCase(Locale.ROOT).contains(q);
            }
            if (match) {
                hits.add(b);
            }
        }
        Paging pg = new Paging(r, 5); // small pages, so the app pages through the books
        List<J> out = new ArrayList<J>();
        for (Book b : pg.slice(hits)) {
            out.add(bookBean(r, b));
        }
        return new J().p("total", hits.size()).p("per_page", pg.size).p("current_page", pg.page)
                .p("last_page", pg.lastPage(hits.size())).p("data", out);
    }

    private J catalogEntry(Chapter c) {
        return new J().p("content_id", c.content_id).p("book_id", c.book.book_id).p("volume_id", "1")
                .p("num", String.valueOf(c.index + 1)).p("title", c.title).p("message", "")
                .p("words", String.valueOf(words(c))).p("price", "0").p("sub_count", "0")
                .p("status", "1").p("updated_at", c.updated_at);
    }

    Object catalog(ReaderServer.Req r, String id) {
        Book b = book(id);
        Paging pg = new Paging(r, 3); // small pages, so the catalogue pages through a book
        List<J> out = new ArrayList<J>();
        for (Chapter c : pg.slice(b.chapters)) {
            out.add(catalogEntry(c));
        }
        return new J().p("total", b.chapters.size()).p("per_page", pg.size).p("current_page", pg.page)
                .p("last_page", pg.lastPage(b.chapters.size())).p("data", out);
    }

    Object catalogAll(String id) {
        Book b = book(id);
        List<J> out = new ArrayList<J>();
        for (Chapter c : b.chapters) {
            out.add(catalogEntry(c));
        }
        return new J().p("total", out.size()).p("first", out.get(0)).p("last", out.get(out.size() - 1)).p("data", out);
    }

    // ---------------------------------------------------------------- chapter content

    Chapter chapter(String id) {
        Chapter c = chapters.get(id);
        if (c == null) {
            throw notFound("章节");
        }
        return c;
    }

    /** ChapterModel with a fresh stamp and the paragraphs joined by "\n", encrypted with that stamp. */
    J chapterModel(Chapter c, User reader) {
        if (reader != null) {
            ReadRec rec = reader.reads.get(c.book.book_id);
            if (rec == null) {
                rec = new ReadRec();
                rec.logId = nextLogId++;
            } else {
                reader.reads.remove(c.book.book_id); // re-insert: most recent last
            }
            rec.chapters.add(c.content_id);
            rec.lastTime = now();
            reader.reads.put(c.book.book_id, rec);
        }
        String stamp = Codes.stamp();
        StringBuilder text = new StringBuilder();
        for (String p : c.paragraphs) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(p);
        }
        List<String> encrypted = new ArrayList<String>();
        encrypted.add("content");
        return new J().p("index", c.index).p("book_id", c.book.book_id)
                .p("content", Codes.encrypt(text.toString(), stamp)).p("content_id", c.content_id)
                .p("num", String.valueOf(c.index + 1)).p("price", "0").p("stamp", stamp).p("status", "1")
                .p("sub_count", String.valueOf(c.book.chapters.size())).p("title", c.title)
                .p("updated_at", c.updated_at).p("volume_id", "1").p("has_ad", c.ad != null).p("ad", ad(c.ad))
                .p("words", String.valueOf(words(c))).p("params", null).p("encrypt_field", encrypted);
    }

    Object freeRead(ReaderServer.Req r, String id) {
        Chapter c = chapter(id);
        return chapterModel(c, optionalUser(r));
    }

    Object content(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        return chapterModel(chapter(id), u);
    }

    Object contentNext(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        Chapter c = chapter(id);
        if (c.index + 1 >= c.book.chapters.size()) {
            throw new ApiError(404, 4041, "已经是最后一章");
        }
        return chapterModel(c.book.chapters.get(c.index + 1), u);
    }

    Object preload(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        Chapter c = chapter(id);
        int count = Math.max(1, Math.min(10, r.intParam("count", 3)));
        List<J> out = new ArrayList<J>();
        for (int i = c.index + 1; i < c.book.chapters.size() && out.size() < count; i++) {
            out.add(chapterModel(c.book.chapters.get(i), u));
        }
        return out;
    }

    // ---------------------------------------------------------------- categories

    Category category(String id) {
        Category c = categories.get(id);
        if (c == null) {
            throw notFound("分类");
        }
        return c;
    }

    private J categoryModel(ReaderServer.Req r, Category c) {
        List<J> kids = null;
        if (c.child != null) {
            kids = new ArrayList<J>();
            for (Category k : c.child) {
                kids.add(categoryModel(r, k));
            }
        }
        return new J().p("cate_id", c.cate_id).p("cate_name", c.cate_name).p("cate_img", img(r, c.img))
                .p("ext_cate_name", c.ext_cate_name).p("childNum", kids == null ? 0 : kids.size())
                .p("parent_cate_id", c.parent == null ? "0" : c.parent.cate_id).p("child", kids);
    }

    Object categories(ReaderServer.Req r) {
        List<J> out = new ArrayList<J>();
        for (Category c : data.categories) {
            out.add(categoryModel(r, c));
        }
        return out;
    }

    Object categoryDetail(ReaderServer.Req r, String id) {
        return categoryModel(r, category(id));
    }

    /** CateBooksModel: the page in data, the following page preloaded in next_item. */
    Object categoryBooks(ReaderServer.Req r, String id) {
        Category c = category(id);
        List<Book> list = new ArrayList<Book>();
        for (Book b : books.values()) {
            Category bc = categories.get(b.cate_id);
            if (bc == c || bc.parent == c) {
                list.add(b);
            }
        }
        Paging pg = new Paging(r, 3);
        List<J> page = new ArrayList<J>();
        for (Book b : pg.slice(list)) {
            page.add(bookBean(r, b));
        }
        List<J> next = new ArrayList<J>();
        for (Book b : pg.slice(list, pg.page + 1)) {
            next.add(bookBean(r, b));
        }
        return new J().p("current_page", pg.page).p("has_more", !next.isEmpty()).p("per_page", pg.size)
                .p("data", page).p("next_item", next);
    }

    // ---------------------------------------------------------------- book city

    private Channel channel(String id) {
        Channel c = channels.get(id);
        if (c == null) {
            throw notFound("频道");
        }
        return c;
    }

    Object channels(ReaderServer.Req r) {
        User u = optionalUser(r);
        List<J> out = new ArrayList<J>();
        for (Channel c : channels.values()) {
            J j = new J().p("hidden_info", new J().p("title", c.hidden_title)).p("keyword", c.keyword)
                    .p("name", c.name).p("recommendation_setting_id", c.recommendation_setting_id)
                    .p("setting_name", c.setting_name).p("state", "1");
            if (u != null && c.recommendation_setting_id.equals(u.preference)) {
                out.add(0, j); // the user's preferred channel first
            } else {
                out.add(j);
            }
        }
        return out;
    }

    private List<J> pushItems(ReaderServer.Req r, PushDef p, String exclude) {
        List<J> out = new ArrayList<J>();
        int n = 0;
        for (String id : p.books) {
            n++;
            if (id.equals(exclude)) {
                continue;
            }
            Book b = books.get(id);
            out.add(new J().p("push_id", String.valueOf(Integer.parseInt(p.id) * 100 + n)).p("cate_id", b.cate_id)
                    .p("book_id", b.book_id).p("editor_id", "1").p("num", String.valueOf(n)).p("type", "book")
                    .p("desc", b.book_desc).p("status", "1").p("start_at", "2019-01-01 00:00:00")
                    .p("end_at", "2029-12-31 23:59:59").p("update_at", updatedAt(b)).p("book", bookBean(r, b)));
        }
        return out;
    }

    private String channelOf(String recId) {
        for (Channel c : channels.values()) {
            if (c.blocks.contains(recId)) {
                return c.recommendation_setting_id;
            }
        }
        return "0";
    }

    /**
     * A recommendation node. channelForm: HRChannelRecommend (system_push_type_id int, push_list a
     * list); otherwise HRRcDetail / LinkRcBean (system_push_type_id string, push_list a page object).
     */
    private J rec(ReaderServer.Req r, Rec rec, String settingId, String parentId, int priority, boolean channelForm,
                  String excludeBook, int depth) {
        List<J> kids = null;
        if (rec.children != null && depth < 3) {
            kids = new ArrayList<J>();
            int i = 0;
            for (String id : rec.children) {
                kids.add(rec(r, recs.get(id), settingId, rec.recommendation_id, ++i, channelForm, excludeBook, depth + 1));
            }
        }
        Object pushList = null;
        int pushId = rec.push == null ? 0 : Integer.parseInt(rec.push);
        if (rec.push != null) {
            List<J> items = pushItems(r, pushes.get(rec.push), excludeBook);
            pushList = channelForm ? items : new J().p("current_page", 1).p("has_more", false)
                    .p("per_page", items.size()).p("data", items);
        }
        Channel ch = channels.get(settingId);
        return new J().p("recommendation_id", rec.recommendation_id).p("recommendation_setting_id", settingId)
                .p("parent_id", parentId).p("name", rec.name).p("info", rec.info).p("pic_url", img(r, rec.img))
                .p("shown_at", "").p("channel", ch == null ? "" : ch.name).p("type", rec.type)
                .p("show_type", rec.show_type).p("reference_id", rec.push == null ? "" : rec.push)
                .p("more_text", rec.more_text).p("url", "").p("priority", String.valueOf(priority))
                .p("system_push_type_id", channelForm ? (Object) pushId : (Object) String.valueOf(pushId))
                .p("state", "1").p("display_num", String.valueOf(kids != null ? kids.size()
                        : pushList instanceof List ? ((List<?>) pushList).size()
                        : pushList == null ? 0 : ((List<?>) ((J) pushList).get("data")).size()))
                .p("childNum", kids == null ? 0 : kids.size()).p("child", kids).p("push_list", pushList);
    }

    Object channelBlocks(ReaderServer.Req r, String id) {
        Channel c = channel(id);
        List<J> out = new ArrayList<J>();
        int i = 0;
        for (String b : c.blocks) {
            out.add(rec(r, recs.get(b), id, "0", ++i, true, null, 0));
        }
        return out;
    }

    private List<J> navs(ReaderServer.Req r, List<Nav> navs) {
        List<J> out = new ArrayList<J>();
        for (Nav n : navs) {
            out.add(new J().p("title", n.title).p("desc", n.desc).p("img", img(r, n.img)).p("type", n.type)
                    .p("p", "web".equals(n.type) ? link(r, n.p) : n.p));
        }
        return out;
    }

    Object banners(ReaderServer.Req r, String id) {
        return navs(r, channel(id).banners);
    }

    Object navs(ReaderServer.Req r, String id) {
        return navs(r, channel(id).navs);
    }

    /** RCPushList: the page in data, the following page preloaded in next_item. */
    Object push(ReaderServer.Req r, String id) {
        PushDef p = pushes.get(id);
        if (p == null) {
            throw notFound("推送");
        }
        List<J> all = pushItems(r, p, null);
        Paging pg = new Paging(r, 6);
        List<J> next = pg.slice(all, pg.page + 1);
        return new J().p("current_page", pg.page).p("has_more", !next.isEmpty()).p("per_page", pg.size)
                .p("data", pg.slice(all)).p("next_item", next);
    }

    Object recommendDetail(ReaderServer.Req r, String id) {
        Rec rec = recs.get(id);
        if (rec == null) {
            throw notFound("推荐");
        }
        List<J> out = new ArrayList<J>();
        out.add(rec(r, rec, channelOf(id), "0", 1, false, null, 0));
        return out;
    }

    Object bookRecommend(ReaderServer.Req r, String id) {
        book(id);
        BookRec br = data.book_recommend.get(id);
        if (br == null) {
            throw new ApiError(404, 4042, "该书暂无推荐");
        }
        J middle = null;
        if (br.middle != null) {
            middle = rec(r, recs.get(br.middle), channelOf(br.middle), "0", 1, false, id, 0);
            middle.remove("child");
            middle.remove("childNum");
            middle.remove("channel");
        }
        J bottom = null;
        if (br.bottom != null) {
            bottom = rec(r, recs.get(br.bottom), channelOf(br.bottom), "0", 2, false, id, 0);
            bottom.remove("child");
            bottom.remove("childNum");
            bottom.remove("channel");
        }
        J pay = br.pay_discount == null ? null : new J().p("name", br.pay_discount.name)
                .p("reference_id", br.pay_discount.reference_id).p("reference_link", br.pay_discount.reference_link);
        return new J().p("bottom_recom", bottom).p("middle_recom", middle).p("pay_discount", pay);
    }

    Object topics(ReaderServer.Req r) {
        List<J> out = new ArrayList<J>();
        for (Topic t : data.topics) {
            List<String> images = new ArrayList<String>();
            for (String i : t.images) {
                images.add(img(r, i));
            }
            out.add(new J().p("id", t.id).p("version", "1").p("title", t.title).p("display_type", t.display_type)
                    .p("book_id", t.book_id).p("chapter_number", t.chapter_id == null ? null
                            : String.valueOf(chapters.get(t.chapter_id).index + 1))
                    .p("chapter_id", t.chapter_id).p("author", t.author).p("hot", t.hot).p("start_at", t.start_at)
                    .p("end_at", t.end_at).p("state", "1").p("status", "1").p("original_url", t.original_url)
                    .p("css_style", null).p("images", images).p("tag", t.tag));
        }
        return out;
    }

    Object about(ReaderServer.Req r) {
        About a = data.about;
        return new J().p("name", a.name).p("icon", img(r, a.icon)).p("slogan", a.slogan).p("company", a.company)
                .p("tel", a.tel).p("qq", a.qq).p("website", link(r, a.website)).p("email", a.email)
                .p("address", a.address).p("description", a.description);
    }

    Object suggestion(ReaderServer.Req r) {
        User u = requireUser(r);
        String desc = r.param("description");
        if (desc == null || desc.trim().isEmpty()) {
            throw badRequest(4001, "建议内容不能为空");
        }
        String tel = r.param("tel");
        if (tel == null || !MOBILE.matcher(tel).matches()) {
            throw badRequest(4001, "请输入正确手机号码");
        }
        Map<String, String> s = new LinkedHashMap<String, String>();
        s.put("user_id", String.valueOf(u.id));
        s.put("description", desc);
        s.put("tel", tel);
        s.put("created_at", now());
        suggestions.add(s);
        return new J().p("msg", "提交成功");
    }

    // ---------------------------------------------------------------- preferences, favourites, records

    Object preferences(ReaderServer.Req r) {
        User u = requireUser(r);
        List<J> out = new ArrayList<J>();
        for (Channel c : channels.values()) {
            out.add(new J().p("name", c.name).p("setting_id", c.recommendation_setting_id)
                    .p("is_selected", c.recommendation_setting_id.equals(u.preference)));
        }
        return out;
    }

    Object setPreference(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        channel(id);
        u.preference = id;
        return new J().p("msg", "设置成功").p("setting_id", id);
    }

    Object favoriteAdd(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        book(id);
        if (!u.favorites.containsKey(id)) {
            Fav f = new Fav();
            f.favoriteId = nextFavoriteId++;
            f.createdAt = now();
            u.favorites.put(id, f);
            return new J().p("msg", "收藏成功");
        }
        return new J().p("msg", "已在书架中");
    }

    Object favoriteDelete(ReaderServer.Req r, String id) {
        User u = requireUser(r);
        book(id);
        return new J().p("msg", u.favorites.remove(id) != null ? "已移出书架" : "不在书架中");
    }

    Object favorites(ReaderServer.Req r, boolean all) {
        User u = requireUser(r);
        List<Map.Entry<String, Fav>> list = new ArrayList<Map.Entry<String, Fav>>(u.favorites.entrySet());
        Collections.reverse(list); // most recently added first
        Paging pg = new Paging(r, 15);
        List<Map.Entry<String, Fav>> page = all ? list : pg.slice(list);
        List<J> out = new ArrayList<J>();
        for (Map.Entry<String, Fav> e : page) {
            Book b = books.get(e.getKey());
            J bean = new J().p("author_alias", b.author).p("author_id", b.author_id).p("book_desc", b.book_desc)
                    .p("book_id", b.book_id).p("book_name", b.book_name).p("count_words", String.valueOf(words(b)))
                    .p("cover", img(r, b.cover)).p("state", b.state).p("keywords", b.keywords);
            out.add(new J().p("book", bean).p("book_id", b.book_id).p("created_at", e.getValue().createdAt)
                    .p("favorite_id", String.valueOf(e.getValue().favoriteId)).p("state", "1")
                    .p("user_id", String.valueOf(u.id)));
        }
        return new J().p("current_page", all ? 1 : pg.page).p("has_more", !all && pg.hasMore(list.size()))
                .p("per_page", all ? list.size() : pg.size).p("data", out);
    }

    Object subRecord(ReaderServer.Req r) {
        User u = requireUser(r);
        List<Map.Entry<String, ReadRec>> list = new ArrayList<Map.Entry<String, ReadRec>>(u.reads.entrySet());
        Collections.reverse(list); // most recently read first
        Paging pg = new Paging(r, 15);
        List<J> out = new ArrayList<J>();
        for (Map.Entry<String, ReadRec> e : pg.slice(list)) {
            Book b = books.get(e.getKey());
            J bean = new J().p("book_id", Integer.parseInt(b.book_id)).p("book_name", b.book_name)
                    .p("author_id", Integer.parseInt(b.author_id)).p("author_alias", b.author)
                    .p("cover", img(r, b.cover)).p("book_desc", b.book_desc).p("count_words", words(b))
                    .p("state", b.state).p("keywords", b.keywords);
            out.add(new J().p("log_id", e.getValue().logId).p("user_id", u.id).p("book_id", Integer.parseInt(b.book_id))
                    .p("type", "free").p("book", bean).p("last_sub_time", e.getValue().lastTime)
                    .p("total_balance", 0).p("total_chapter", e.getValue().chapters.size()));
        }
        return new J().p("per_page", pg.size).p("current_page", pg.page).p("has_more", pg.hasMore(list.size()))
                .p("next_item", null).p("data", out);
    }

    Object depositRecord(ReaderServer.Req r) {
        requireUser(r);
        Paging pg = new Paging(r, 15);
        return new J().p("current_page", pg.page).p("has_more", false).p("per_page", pg.size)
                .p("data", new ArrayList<Object>()).p("next_item", new ArrayList<Object>());
    }

    Object depositOptions(ReaderServer.Req r) {
        requireUser(r);
        List<J> out = new ArrayList<J>();
        int order = 0;
        for (Deposit d : data.deposit) {
            out.add(new J().p("id", d.id).p("mode", "deposit").p("type", "coin").p("price", d.price)
                    .p("title", d.title).p("desc", d.desc).p("order", String.valueOf(++order)).p("status", "1")
                    .p("p_main", d.p_main).p("p_sec", d.p_sec));
        }
        return out;
    }

    // ---------------------------------------------------------------- ads

    Object splashAd() {
        List<AdBean> list = data.ads.splash;
        if (list == null || list.isEmpty() || ReaderServer.noSplashAd) {
            return new J().p("ad", null).p("has_ad", false);
        }
        AdBean a = list.get(splashTurn++ % list.size()); // each gateway in turn
        return new J().p("ad", ad(a)).p("has_ad", true);
    }

    Map<String, String> adNotify(ReaderServer.Req r) {
        User u = requireUser(r);
        if (r.param("postid") == null || r.param("postid").isEmpty()) {
            throw badRequest(4001, "缺少 postid");
        }
        Map<String, String> n = new LinkedHashMap<String, String>();
        n.put("user_id", String.valueOf(u.id));
        for (String k : new String[]{"postid", "from", "op", "p", "extra", "stamp"}) {
            n.put(k, r.param(k));
        }
        n.put("time", now());
        return n;
    }

    // ---------------------------------------------------------------- reviews

    private Review review(String id) {
        Review rv = reviews.get(Integer.valueOf(id));
        if (rv == null) {
            throw notFound("评论");
        }
        return rv;
    }

    private static String voter(User u) {
        return u == null ? "anonymous" : "user:" + u.id;
    }

    Object bookReviews(ReaderServer.Req r, String id) {
        book(id);
        String me = voter(optionalUser(r));
        List<Review> list = reviewsOf(id);
        Paging pg = new Paging(r, 15);
        List<J> out = new ArrayList<J>();
        for (Review rv : pg.slice(list)) {
            out.add(new J().p("book_id", rv.bookId).p("comment_id", String.valueOf(rv.id)).p("content", rv.content)
                    .p("created_at", rv.createdAt).p("score", String.valueOf(rv.score)).p("state", "1")
                    .p("type", "review").p("reply_count", rv.replies.size()).p("user_avatar", img(r, rv.avatar))
                    .p("user_id", String.valueOf(rv.userId)).p("user_name", rv.userName)
                    .p("is_upvote", rv.voters.contains(me)).p("upvote_count", rv.baseUpvotes + rv.voters.size()));
        }
        return new J().p("current_page", pg.page).p("last_page", pg.lastPage(list.size())).p("total", list.size())
                .p("per_page", pg.size).p("data", out);
    }

    Object addReview(ReaderServer.Req r, String bookId) {
        User u = requireUser(r);
        book(bookId);
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw badRequest(4001, "评论内容不能为空");
        }
        int score = r.intParam("score", -1);
        if (score < 0 || score > 5) {
            throw badRequest(4001, "评分应为 0 到 5");
        }
        Review rv = new Review();
        rv.id = nextReviewId++;
        rv.bookId = bookId;
        rv.userId = u.id;
        rv.userName = u.nickName;
        rv.avatar = u.avatar;
        rv.score = score;
        rv.content = content;
        rv.createdAt = now();
        reviews.put(rv.id, rv);
        return new J().p("msg", "评论成功").p("comment_id", String.valueOf(rv.id));
    }

    /** replayId = the reply answered; the review id itself means a reply to the review. */
    Object addReply(ReaderServer.Req r, String reviewId) {
        User u = requireUser(r);
        Review rv = review(reviewId);
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw badRequest(4001, "回复内容不能为空");
        }
        String answered = r.param("replayId");
        Reply to = null;
        if (answered != null && !answered.isEmpty() && !answered.equals(reviewId)) {
            to = NUMERIC.matcher(answered).matches() ? replies.get(Integer.valueOf(answered)) : null;
            if (to == null || to.review != rv) {
                throw notFound("被回复的内容");
            }
        }
        Reply p = new Reply();
        p.id = nextReplyId++;
        p.review = rv;
        p.userId = u.id;
        p.userName = u.nickName;
        p.avatar = u.avatar;
        p.content = content;
        p.createdAt = now();
        p.replyTo = to;
        replies.put(p.id, p);
        rv.replies.add(p);
        return new J().p("msg", "回复成功").p("reply_id", String.valueOf(p.id));
    }

    Object reviewDetail(ReaderServer.Req r, String id) {
        Review rv = review(id);
        String me = voter(optionalUser(r));
        List<J> list = new ArrayList<J>();
        for (Reply p : rv.replies) {
            J to = p.replyTo == null ? null : new J().p("content", p.replyTo.content)
                    .p("user_id", p.replyTo.userId).p("usr_name", p.replyTo.userName);
            list.add(new J().p("comment_id", rv.id).p("content", p.content).p("created_at", p.createdAt)
                    .p("p_replyid", rv.id).p("reply_id", p.id).p("state", 1).p("type", "reply")
                    .p("user_avatar", img(r, p.avatar)).p("user_id", p.userId).p("user_name", p.userName)
                    .p("reply_to", to));
        }
        return new J().p("book_id", Integer.parseInt(rv.bookId)).p("comment_id", rv.id).p("content", rv.content)
                .p("created_at", rv.createdAt).p("reply_count", rv.replies.size()).p("score", rv.score)
                .p("state", 1).p("type", "review").p("user_avatar", img(r, rv.avatar)).p("user_id", rv.userId)
                .p("user_name", rv.userName).p("is_upvote", rv.voters.contains(me))
                .p("upvote_count", rv.baseUpvotes + rv.voters.size()).p("reply", list);
    }

    Object upvote(ReaderServer.Req r, String id) {
        Review rv = review(id);
        String me = voter(optionalUser(r));
        boolean on = rv.voters.add(me);
        if (!on) {
            rv.voters.remove(me);
        }
        return new J().p("msg", on ? "点赞成功" : "取消点赞").p("is_upvote", on)
                .p("upvote_count", rv.baseUpvotes + rv.voters.size());
    }
}
