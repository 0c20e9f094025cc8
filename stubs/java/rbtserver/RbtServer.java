// Stands in for the carrier's RBT platform: the server behind the RBT client's rbt_server_host_url.
package rbtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the carrier's RBT platform, the server behind the client's rbt_server_host_url: answers the
 * client's "&lt;action&gt;.do" requests (parameters in the query string or a form-encoded body, the user's number
 * in the x-hw-user-id header, the session in sid) with the XML that the client's *Resp classes read. The
 * catalogue comes from rbtserver/catalogue.txt; each number's account, tones, settings and the rest are kept in
 * memory. It listens on 127.0.0.1 only and also serves the listening files (a small generated WAV per tone),
 * pictures and the scene picture pack. Sign-in is a stand-in: getcheckcode.do keeps the code for
 * {@link #checkCode(String)} instead of sending an SMS; ordering, presenting and opening check the account
 * state and charge nothing. {@link #call(String, String)} plays the network's part of a call.
 */
public final class RbtServer {
    public static final int DEFAULT_PORT = 8686;

    /** The client that checkupdate.do offers: its version and installation file (none: the asking client's own). */
    private static volatile Object[] client;

    /** The check codes issued by getcheckcode.do, by number: what the SMS would carry. */
    private static final Map<String, String> CHECK_CODES = new ConcurrentHashMap<String, String>();

    /** The client's AES key: GlobalConstant.AES_KEY (nine zero bytes) brought to 16 characters with '0'. */
    private static final byte[] AES_KEY = (new String(new char[9]) + "0000000").getBytes(StandardCharsets.UTF_8);

    /** Account states by openaccount.do's servicetype: 1 called RBT, 2 caller RBT, 3 music signature, 4 DIY. */
    private static final String[] STATUS = {null, "rbtstatus", "callerrbtstatus", "msstatus", "diystatus"};

    private static final int[] ALREADY_OPEN = {0, 302007, 302082, 312002, 311009};

    /** What the client's tone classes read: ToneContent (search), MyRBTContent (own library), others. */
    private static final String TONE = "ccode,name,singer,price,valid,spcode,spname,dtimes,stimes,preurl,img,photourl,type";

    private static final String MY_TONE = TONE + ",prepicurl,pid,purchase,setflag,diystatus,playtime";

    /** OtherBodyContent (another's library), MyFavorite, AdvertiseInfo. */
    private static final String SHORT_TONE = "ccode,name,singer,price,valid,preurl,spname";

    private static final String SCENE_TONE = "ccode,name,singer,price,dtimes,valid,preurl,spcode,spname,img,prepicurl,photourl";

    private static final String COMMENT = "nickname,uid,userphotourl,comment,date";

    /** What an action does; u is the signed-in user (null for a public action without one). */
    private interface Action {
        void run(P p, User u, Xml x);
    }

    private final HttpServer http;
    private final String base;
    private final Map<String, Action> publicActions = new HashMap<String, Action>();
    private final Map<String, Action> userActions = new HashMap<String, Action>();
    private final Map<String, List<Map<String, String>>> cat = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
    private final Random random = new Random();
    private int nextId = 1000;
    private final List<String> moduleAccess = new ArrayList<String>();
    private final List<Map<String, String>> userOperations = new ArrayList<Map<String, String>>();
    private final List<String> suggestions = new ArrayList<String>();

    private RbtServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        loadCatalogue();
        http.createContext("/", this::exchange);

        publicActions.put("getcheckcode", (p, u, x) -> getCheckCode(p.req("uid")));
        publicActions.put("login", this::login);
        publicActions.put("search", this::search);
        publicActions.put("associatequery", this::associate);
        publicActions.put("spellcheck", (p, u, x) -> x.add("suggestion", spellCheck(p.req("key"))));
        publicActions.put("getartistinfo", (p, u, x) -> page(p, x, "artists",
                select(rows("artist"), "catlogid", p.get("catlogid")), "name,photourl"));
        publicActions.put("getrbtadinfo", this::ads);
        publicActions.put("checkupdate", this::checkUpdate);
        publicActions.put("reportmoduleaccess", (p, u, x) -> moduleAccess.add(p.req("staticinfo")));
        publicActions.put("reportuseroperation", (p, u, x) -> userOperations.add(p.only("oprtype,ccode,mscode")));
        publicActions.put("getsceneinfo", this::scenes);
        publicActions.put("querytonecomments", this::toneComments);
        publicActions.put("querycategory", (p, u, x) -> x.add("updateflag", System.currentTimeMillis())
                .list("catalog", rows("mscatalog"), "name,img"));
        publicActions.put("querycategorycontent", (p, u, x) -> signatures(p, x,
                select(rows("ms"), "catalogid", p.req("catalogid")), null, "catalogid"));
        publicActions.put("querymsbox", (p, u, x) -> signatures(p, x, select(rows("ms"), "box", p.req("mscode")), null,
                "catalogid"));
        publicActions.put("getfeaturedsignaturecolumnlist", (p, u, x) -> x.list("column", rows("column"),
                "id,name,image,language"));
        publicActions.put("querymsrank", this::rank);
        publicActions.put("querymscomments", this::msComments);

        userActions.put("keeplive", (p, u, x) -> x.add("sessionid", u.sid));
        userActions.put("logout", (p, u, x) -> u.sid = null);
        userActions.put("addsuggestion", (p, u, x) -> suggestions.add(p.req("suggestion")));
        userActions.put("getmusicuserprofile", (p, u, x) -> x.rec(u.profile, "nickname,sex,birthday,signature,photourl")
                .rec(u.acct, "rbtstatus,callerrbtstatus,msstatus,diystatus,clubstatus,memlevel")
                .add("musicstatus", u.acct.get("clubstatus")));
        userActions.put("updateuserprofile", (p, u, x) -> {
            for (String key : new String[] {"nickname", "sex", "birthday", "signature"}) {
                u.profile.put(key, p.map.containsKey(key) ? p.map.get(key) : u.profile.get(key)); // "" clears
            }
        });
        userActions.put("updatephoto", this::photo);
        userActions.put("openaccount", this::openAccount);
        userActions.put("deleteaccount", this::closeAccount);
        userActions.put("musicclubmanage", this::musicClub);
        userActions.put("setrbtpriority", (p, u, x) -> {
            need(u, "callerrbtstatus", 320002);
            u.acct.put("priority", p.req("priority"));
        });
        userActions.put("downtone", this::downTone);
        userActions.put("presenttone", this::present);
        userActions.put("getbtlib", this::library);
        userActions.put("delpersonaltone", this::delPersonalTone);
        userActions.put("uploaddiy", this::uploadDiy);
        userActions.put("settone", this::setTone);
        userActions.put("editsettone", this::editSetTone);
        userActions.put("delsettone", (p, u, x) -> u.settings.remove(setting(u, p.req("setid"))));
        userActions.put("querysettingtone", (p, u, x) -> x.list("settone", select(select(u.settings, "settype",
                p.get("settype")), "setmode", p.get("setmode")), "setid,settype,setmode,timetype,starttime,endtime,"
                + "tonecode,callernumber,desc"));
        userActions.put("querycontactsetting", this::exclusive);
        userActions.put("batchgetrbtstatus", this::contactsStatus);
        userActions.put("querycontact", this::contact);
        userActions.put("querygroup", (p, u, x) -> x.open("groups").list("group", u.groups, "groupcode,uid")
                .close("groups"));
        userActions.put("addgroup", this::addGroup);
        userActions.put("delgroup", (p, u, x) -> u.groups.remove(group(u, p.req("groupcode"))));
        userActions.put("groupmembermanage", this::groupMembers);
        userActions.put("favorite", this::favourite);
        userActions.put("queryfavorite", this::favourites);
        userActions.put("getusercallhistory", (p, u, x) -> page(p, x.add("updateflag", System.currentTimeMillis()),
                "content", u.calls, "callnumber,callednumber,ccode,name,time"));
        userActions.put("queryscenesetting", this::sceneSetting);
        userActions.put("setscenerbt", this::setScene);
        userActions.put("getnearbyuser", this::nearby);
        userActions.put("addtonecomments", (p, u, x) -> comment(u, p, tone(p.req("ccode")).get("ccode"), 304071));
        userActions.put("addmscomments", (p, u, x) -> comment(u, p, ms(p.req("mscode")).get("code"), 312071));
        userActions.put("querymscollection", this::collection);
        userActions.put("managermscollection", this::collect);
        userActions.put("querymssetting", (p, u, x) -> x.add("updateflag", System.currentTimeMillis())
                .list("mssetting", select(ms(u).msSettings, "settype", p.get("settype")),
                        "setid,settype,oprtype,friends,mscode,mstype,mstext,timetype,starttime,endtime"));
        userActions.put("addmssetting", this::msSetting);
        userActions.put("editmssetting", this::msSetting);
        userActions.put("delmssetting", (p, u, x) -> ms(u).msSettings.remove(msSetting(u, p.req("setid"))));
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static RbtServer start(int port) throws IOException {
        RbtServer server = new RbtServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        RbtServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("RBT stand-in server at " + server.base);
    }

    /** The check code last issued to the number, or null. */
    public static String checkCode(String number) {
        return CHECK_CODES.get(number);
    }

    /** Publishes a client version with its file, which checkupdate.do then offers to any other version (null: none). */
    public static void publishClient(String ver, byte[] file) {
        client = ver == null ? null : new Object[] {ver, file};
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The module access statistics reported (reportmoduleaccess.do's staticinfo "type-count|..."), oldest first. */
    public synchronized List<String> moduleAccessReports() {
        return new ArrayList<String>(moduleAccess);
    }

    /** The user operations reported (reportuseroperation.do's oprtype, ccode, mscode), oldest first. */
    public synchronized List<Map<String, String>> userOperationReports() {
        return new ArrayList<Map<String, String>>(userOperations);
    }

    /** The suggestions sent with addsuggestion.do, oldest first. */
    public synchronized List<String> suggestions() {
        return new ArrayList<String>(suggestions);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The network's part of a call: the called number's tone for this caller (a setting for the caller, else its
     * default) is played, and the call goes into both numbers' call history.
     * @return the tone code played, or null when the called number has none for the caller
     */
    public synchronized String call(String caller, String called) {
        User u = users.get(called);
        Map<String, String> played = null;
        for (Map<String, String> s : u == null || !u.opened("rbtstatus") ? List.<Map<String, String>>of() : u.settings) {
            if ("1".equals(s.get("setmode")) && (caller.equals(s.get("callernumber"))
                    || s.get("callernumber") == null && played == null)) {
                played = s;
            }
        }
        if (played == null) {
            return null;
        }
        String[] codes = played.get("tonecode").split("\\|");
        Map<String, String> t = find(rows("tone"), "ccode", codes[u.calls.size() % codes.length]);
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("callnumber", caller);
        c.put("callednumber", called);
        c.put("ccode", t.get("ccode"));
        c.put("name", t.get("name"));
        c.put("time", now());
        u.calls.add(0, c);
        if (users.containsKey(caller)) {
            users.get(caller).calls.add(0, c);
        }
        return t.get("ccode");
    }

    private void loadCatalogue() throws IOException {
        Map<String, String[]> columns = new HashMap<String, String[]>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RbtServer.class.getResourceAsStream("/rbtserver/catalogue.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] cells = line.split("\\|", -1);
                if (line.startsWith("@")) {
                    columns.put(cells[0].substring(1), cells);
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    Map<String, String> rec = new LinkedHashMap<String, String>();
                    for (int i = 1; i < cells.length; i++) {
                        rec.put(columns.get(cells[0])[i], cells[i].isEmpty() ? null : cells[i]);
                    }
                    rows(cells[0]).add(rec);
                }
            }
        }
        for (Map<String, String> rec : rows("tone")) {
            rec.put("dtimes", "0");
            rec.put("stimes", "0");
        }
        for (String kind : new String[] {"artist", "mscatalog", "column"}) {
            for (Map<String, String> rec : rows(kind)) {
                rec.put("artist".equals(kind) ? "photourl" : "column".equals(kind) ? "image" : "img",
                        base + "img/" + kind + Math.abs(rec.toString().hashCode()) + ".png");
            }
        }
    }

    private List<Map<String, String>> rows(String kind) {
        return cat.computeIfAbsent(kind, k -> new ArrayList<Map<String, String>>());
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> found = select(list, key, value);
        return value == null || found.isEmpty() ? null : found.get(0);
    }

    /** The records whose key has the value (all of them for a null value). */
    private static List<Map<String, String>> select(List<Map<String, String>> list, String key, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : list) {
            if (value == null || value.equals(rec.get(key))) {
                out.add(rec);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = path.endsWith(".do") ? "text/xml; charset=UTF-8" : path.matches(".+\\.(wav|mp3)") ? "audio/wav"
                : path.endsWith(".zip") ? "application/zip" : "image/png";
        synchronized (this) {
            if (path.endsWith(".do")) {
                Map<String, String> p = new HashMap<String, String>();
                decode(ex.getRequestURI().getRawQuery(), p);
                if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith(
                        "application/x-www-form-urlencoded")) {
                    decode(new String(body, StandardCharsets.UTF_8), p);
                }
                out = answer(name.substring(0, name.length() - 3), new P(p, body),
                        ex.getRequestHeaders().getFirst("x-hw-user-id"));
            } else if (files.containsKey(name)) {
                out = files.get(name);
            } else if (path.startsWith("/audio/") && find(rows("tone"), "ccode", name.replace(".wav", "")) != null) {
                out = wav(name);
            } else if (path.matches("/(rongxuezhiqian|riguang|hotsummer)\\.mp3")) { // OnlineMusicActivity's songs
                out = wav(name);
            } else if (path.startsWith("/img/")) {
                out = png(name);
            } else {
                out = "/scene.zip".equals(path) ? sceneZip() : null;
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void decode(String raw, Map<String, String> into) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private byte[] answer(String action, P p, String number) {
        Xml x = new Xml();
        try {
            User u = number == null || number.isEmpty() ? null : users.get(number);
            if (u != null && (u.sid == null || p.get("sid") != null && !p.get("sid").equals(u.sid))) {
                u = null; // not signed in, or another session
            }
            if (publicActions.containsKey(action)) {
                publicActions.get(action).run(p, u, x);
            } else if (!userActions.containsKey(action)) {
                throw new Fail(100012);
            } else if (u == null) {
                throw new Fail(301001);
            } else {
                userActions.get(action).run(p, u, x);
            }
        } catch (Fail f) {
            x = new Xml();
            x.code = f.code;
        }
        return x.bytes();
    }

    /** A sine WAV (8 kHz, 8 bit, 40 seconds like a tone; the player starts once 30 KB arrived), pitch from the name. */
    private static byte[] wav(String name) {
        int rate = 8000;
        int n = rate * 40;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        double hz = 330 + Math.floorMod(name.hashCode(), 8) * 55;
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    /** A small PNG of one colour, taken from the name. */
    private static byte[] png(String name) {
        try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(name.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 8, 8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The scene picture pack: per scene an inactive (1) and an active (2) picture, named as Scene names them. */
    private byte[] sceneZip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map<String, String> scene : rows("scene")) {
                for (String state : new String[] {"1", "2"}) {
                    String entry = scene.get("catalogtype") + "_" + state + "_720x1280.png";
                    zip.putNextEntry(new ZipEntry(entry));
                    zip.write(png(entry));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ sign-in and account

    private void getCheckCode(String number) {
        if (!number.matches("\\d{5,15}")) {
            throw new Fail(200002);
        }
        CHECK_CODES.put(number, String.format("%06d", random.nextInt(1000000)));
    }

    /** type 2: uid with its check code (AES as the client sends it); type 1: the SIM (sid) that signed in before. */
    private void login(P p, User ignored, Xml x) {
        User u = null;
        if ("1".equals(p.get("type"))) {
            for (User each : users.values()) {
                u = each.imsi != null && each.imsi.equals(p.get("sid")) ? each : u;
            }
            if (u == null) {
                throw new Fail(302001);
            }
        } else {
            String number = p.req("uid");
            if (!checkCodeMatches(number, p.req("checkcode"))) {
                throw new Fail(301003);
            }
            for (User each : users.values()) { // the SIM is now this number's
                each.imsi = eq(each.imsi, p.get("sid")) ? null : each.imsi;
            }
            u = users.computeIfAbsent(number, User::new);
            u.imsi = p.get("sid");
        }
        u.sid = u.imsi != null ? u.imsi : "s" + nextId++;
        // login.do's rbtstatus is the platform's user state, in which 2 (like 3, 5, 7, 9) is an opened account
        x.add("uid", u.number).add("rbtstatus", u.opened("rbtstatus") ? "2" : "0")
                .rec(u.acct, "callerrbtstatus,msstatus,diystatus,priority").add("musicstatus", u.acct.get("clubstatus"))
                .add("servertime", now());
    }

    private static boolean checkCodeMatches(String number, String sent) {
        String code = CHECK_CODES.get(number);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            sent = new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return false;
        }
        return code != null && code.equals(sent) && CHECK_CODES.remove(number) != null;
    }

    private void photo(P p, User u, Xml x) {
        String name = "u" + u.number + "_" + nextId++ + "." + (p.get("filetype") == null ? "png" : p.get("filetype"));
        files.put(name, p.body);
        u.profile.put("photourl", base + "img/" + name);
        x.add("url", u.profile.get("photourl"));
    }

    /** Opens a service; the caller RBT, signature and DIY need the RBT, the signature a check code. */
    private void openAccount(P p, User u, Xml x) {
        int type = p.num("servicetype", 0);
        if (type < 1 || type > 4) {
            throw new Fail(200002);
        }
        if (u.opened(STATUS[type])) {
            throw new Fail(ALREADY_OPEN[type]);
        }
        if (type != 1) {
            need(u, "rbtstatus", 302004);
        }
        if (type == 3 && !checkCodeMatches(u.number, p.req("checkcode"))) {
            throw new Fail(312009);
        }
        u.acct.put(STATUS[type], "1");
    }

    private void closeAccount(P p, User u, Xml x) {
        int type = p.num("servicetype", 0);
        if (type < 1 || type > 4) {
            throw new Fail(200002);
        }
        need(u, STATUS[type], type == 3 ? 312011 : type == 4 ? 311012 : 302040);
        u.acct.put(STATUS[type], "0");
        if (type == 1) { // the caller RBT, the DIY service and the club go with the account
            u.acct.put("callerrbtstatus", "0");
            u.acct.put("diystatus", "0");
            u.acct.put("clubstatus", "2");
            u.acct.remove("memlevel");
        }
    }

    /** type 1 joins at memlevel (1 normal, 2 high, 3 VIP), 3 changes the level, 2 leaves. */
    private void musicClub(P p, User u, Xml x) {
        String type = p.req("type");
        boolean member = "1".equals(u.acct.get("clubstatus"));
        if ("1".equals(type) == member) {
            throw new Fail(member ? 302067 : 300001);
        }
        if ("2".equals(type)) {
            u.acct.put("clubstatus", "2");
            u.acct.remove("memlevel");
            return;
        }
        if (!p.req("memlevel").matches("[123]")) {
            throw new Fail(200002);
        }
        need(u, "rbtstatus", 302004);
        u.acct.put("clubstatus", "1");
        u.acct.put("memlevel", p.get("memlevel"));
    }

    /** Goes on when the user's service is open, else refuses with the code. */
    private static void need(User u, String status, int code) {
        if (!u.opened(status)) {
            throw new Fail(code);
        }
    }

    // ------------------------------------------------------------------ catalogue

    private Map<String, String> tone(String ccode) {
        Map<String, String> t = find(rows("tone"), "ccode", ccode);
        if (t == null) {
            throw new Fail(304002);
        }
        return t;
    }

    /** A tone or library item under el, with the keys that the element's class reads. */
    private Xml tone(Xml x, String el, Map<String, String> item, String keys) {
        return x.open(el).rec(view(item), keys).close(el);
    }

    /** A tone or library item with its catalogue values as they are now, its listening URL and pictures. */
    private Map<String, String> view(Map<String, String> item) {
        boolean diy = item.containsKey("diystatus");
        Map<String, String> r = new LinkedHashMap<String, String>(diy ? Map.of() : tone(item.get("ccode")));
        r.putAll(item);
        String img = base + "img/" + r.get("ccode") + ".png";
        r.put("preurl", base + "audio/" + r.get("ccode") + ".wav");
        r.put("img", img);
        r.put("prepicurl", img);
        r.put("photourl", img);
        r.put("type", diy ? "3" : "1");
        return r;
    }

    /** type 1 keyword (name or singer), 2 tone code, 3 category or artist, 4 rank, 5 recommended; key as the type says. */
    private void search(P p, User u, Xml x) {
        String type = p.req("type");
        String key = p.req("key");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        if ("2".equals(type) && !key.matches("\\d+")) {
            throw new Fail(202002);
        }
        for (Map<String, String> t : rows("tone")) {
            String k = key.toLowerCase(Locale.ROOT);
            if ("1".equals(type) ? (t.get("name") + "\n" + t.get("singer")).toLowerCase(Locale.ROOT).contains(k)
                    : "2".equals(type) ? key.equals(t.get("ccode"))
                    : Arrays.asList(t.get("lists").split(" ")).contains(type + ":" + key)
                    || "3".equals(type) && key.equals(t.get("singer"))) {
                found.add(t);
            }
        }
        if ("2".equals(type) && found.isEmpty()) {
            throw new Fail(300002);
        }
        x.add("ptotal", found.size()).add("updateflag", System.currentTimeMillis());
        for (Map<String, String> t : slice(p, found)) {
            tone(x, "content", t, TONE);
        }
    }

    /** The names and singers that start with the key, each with its number of tones. */
    private void associate(P p, User u, Xml x) {
        String key = p.req("key").toLowerCase(Locale.ROOT);
        Map<String, Integer> words = new LinkedHashMap<String, Integer>();
        for (Map<String, String> t : rows("tone")) {
            for (String word : new String[] {t.get("name"), t.get("singer")}) {
                if (word.toLowerCase(Locale.ROOT).startsWith(key)) {
                    words.merge(word, 1, Integer::sum);
                }
            }
        }
        int max = p.num("recordnum", 10);
        for (Map.Entry<String, Integer> e : words.entrySet()) {
            if (max-- > 0) {
                x.open("toneinfo").add("qrywords", e.getKey()).add("resultnum", e.getValue()).close("toneinfo");
            }
        }
    }

    /** The name or singer nearest to a key that finds none (null when one matches or none is near). */
    private String spellCheck(String key) {
        String best = null;
        int bestDistance = Math.max(2, key.length() / 3) + 1;
        for (Map<String, String> t : rows("tone")) {
            for (String word : new String[] {t.get("name"), t.get("singer")}) {
                int d = distance(key.toLowerCase(Locale.ROOT), word.toLowerCase(Locale.ROOT));
                if (word.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                    return null;
                }
                best = d < bestDistance ? word : best;
                bestDistance = Math.min(d, bestDistance);
            }
        }
        return best;
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1,
                        prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
            }
            prev = cur;
        }
        return prev[b.length()];
    }

    /** type 0 when the client is of the version held, else 1 (may update) with the file's URL. */
    private void checkUpdate(P p, User u, Xml x) {
        Object[] c = client;
        String ver = p.req("ver");
        if (c == null || c[0].equals(ver)) {
            x.add("type", 0).add("ver", ver);
            return;
        }
        String name = "client" + c[0] + ".apk";
        files.put(name, (byte[]) c[1]);
        x.add("type", 1).add("ver", c[0]).add("url", base + name).add("info", "Version " + c[0]);
    }

    private void ads(P p, User u, Xml x) {
        x.add("updateflag", System.currentTimeMillis());
        for (Map<String, String> ad : rows("ad")) {
            Map<String, String> t = new LinkedHashMap<String, String>(tone(ad.get("ccode")));
            t.put("adtype", ad.get("adtype"));
            t.put("adimgurl", base + "img/ad" + ad.get("adid") + ".png");
            tone(x, "content", t, SHORT_TONE + ",adtype,adimgurl");
        }
    }

    // ------------------------------------------------------------------ tones: order, library, settings

    /** Orders a tone into the library as a called (rbttype 1) or caller (2) RBT, within the club level. */
    private void downTone(P p, User u, Xml x) {
        Map<String, String> t = tone(p.req("ccode"));
        String mode = "2".equals(p.get("rbttype")) ? "2" : "1";
        need(u, "rbtstatus", 304022);
        need(u, STATUS[Integer.parseInt(mode)], 320002);
        int level = Integer.parseInt(t.get("level"));
        if (level > 0 && (!"1".equals(u.acct.get("clubstatus")) || Integer.parseInt(u.acct.get("memlevel")) < level)) {
            throw new Fail(304016 + level);
        }
        if (owned(u, t.get("ccode"), mode) != null) {
            throw new Fail(304007);
        }
        addToLibrary(u, t, mode);
        t.put("dtimes", String.valueOf(Integer.parseInt(t.get("dtimes")) + 1));
    }

    /** Presents a tone to friend: it goes into the friend's called-RBT library, charged to nobody. */
    private void present(P p, User u, Xml x) {
        Map<String, String> t = tone(p.req("ccode"));
        need(u, "rbtstatus", 308001);
        User f = users.get(p.req("friend"));
        if (f == null || !f.opened("rbtstatus")) {
            throw new Fail(308003);
        }
        if (owned(f, t.get("ccode"), "1") != null) {
            throw new Fail(302108);
        }
        addToLibrary(f, t, "1");
    }

    private Map<String, String> addToLibrary(User u, Map<String, String> t, String mode) {
        Map<String, String> item = new LinkedHashMap<String, String>(t.containsKey("diystatus") ? t : Map.of());
        item.put("ccode", t.get("ccode"));
        item.put("rbttype", mode);
        item.put("pid", String.valueOf(nextId++));
        item.put("purchase", now());
        u.library.add(item);
        return item;
    }

    private static Map<String, String> owned(User u, String ccode, String mode) {
        return find(select(u.library, "rbttype", mode), "ccode", ccode);
    }

    /** The user's library (rbttype filters), or with friend= that number's called-RBT library. */
    private void library(P p, User me, Xml x) {
        User u = p.get("friend") == null ? me : users.get(p.get("friend"));
        if (u == null) {
            throw new Fail(302001);
        }
        List<Map<String, String>> items = select(u.library, "rbttype", u == me ? p.get("rbttype") : "1");
        x.add("ptotal", items.size()).add("updateflag", u == me ? System.currentTimeMillis() : null);
        for (Map<String, String> item : slice(p, items)) {
            Map<String, String> r = new LinkedHashMap<String, String>(item);
            r.put("setflag", setOf(u, item.get("ccode"), item.get("rbttype")) != null ? "1" : "0");
            tone(x, "content", r, u == me ? MY_TONE : SHORT_TONE);
        }
    }

    private static Map<String, String> setOf(User u, String ccode, String mode) {
        for (Map<String, String> s : select(u.settings, "setmode", mode)) {
            if (Arrays.asList(s.get("tonecode").split("\\|")).contains(ccode)) {
                return s;
            }
        }
        return null;
    }

    /** Takes a tone out of the library (rbttype: of that kind only) and out of the settings that play it. */
    private void delPersonalTone(P p, User u, Xml x) {
        Map<String, String> item = owned(u, p.req("ccode"), p.get("rbttype"));
        if (item == null) {
            throw new Fail(304002);
        }
        u.library.remove(item);
        for (Map<String, String> s = setOf(u, item.get("ccode"), item.get("rbttype")); s != null;
                s = setOf(u, item.get("ccode"), item.get("rbttype"))) {
            List<String> codes = new ArrayList<String>(Arrays.asList(s.get("tonecode").split("\\|")));
            codes.remove(item.get("ccode"));
            s.put("tonecode", String.join("|", codes));
            if (codes.isEmpty()) {
                u.settings.remove(s);
            }
        }
    }

    /** A DIY tone (the body is its audio) goes into the called-RBT library, approved at once. */
    private void uploadDiy(P p, User u, Xml x) {
        need(u, "diystatus", 311007);
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("ccode", String.valueOf(900000 + nextId++));
        t.put("name", p.req("tonename"));
        t.put("singer", u.profile.getOrDefault("nickname", u.number));
        t.put("price", "0");
        t.put("playtime", p.get("playtime"));
        t.put("diystatus", "01");
        files.put(t.get("ccode") + ".wav", p.body);
        tone(x, "content", addToLibrary(u, t, "1"), MY_TONE);
    }

    /**
     * settype 2 the tone box for everyone, 4 one caller (callernumber), others as sent; setmode 1 called, 2 caller
     * RBT; timetype 1 all day, else starttime-endtime; ccode may list tones with '|'. A setting of the same type,
     * mode, caller and start takes the tones (flag 2 adds them to its own).
     */
    private void setTone(P p, User u, Xml x) {
        String mode = p.get("setmode") == null ? "1" : p.get("setmode");
        List<String> codes = tonesToSet(u, p.req("ccode"), mode);
        String settype = p.req("settype");
        String caller = "4".equals(settype) ? p.req("callernumber") : null;
        String timetype = p.get("timetype") == null ? "1" : p.get("timetype");
        if (!"1".equals(timetype) && (p.get("starttime") == null || p.get("starttime").equals(p.get("endtime")))) {
            throw new Fail(303105);
        }
        Map<String, String> s = null;
        for (Map<String, String> old : select(select(u.settings, "settype", settype), "setmode", mode)) {
            if (eq(old.get("callernumber"), caller) && old.get("timetype").equals(timetype)
                    && eq(old.get("starttime"), p.get("starttime"))) {
                s = old;
            }
        }
        if (s == null) {
            if (u.settings.size() >= 50) {
                throw new Fail(303024);
            }
            s = new LinkedHashMap<String, String>();
            s.put("setid", String.valueOf(nextId++));
            s.put("settype", settype);
            s.put("setmode", mode);
            s.put("timetype", timetype);
            s.put("callernumber", caller);
            s.put("desc", p.get("description"));
            u.settings.add(s);
        } else if ("2".equals(p.get("flag"))) {
            Set<String> all = new LinkedHashSet<String>(Arrays.asList(s.get("tonecode").split("\\|")));
            all.addAll(codes);
            codes = new ArrayList<String>(all);
        }
        s.putAll(p.only("starttime,endtime"));
        s.put("tonecode", String.join("|", codes));
        x.add("setid", s.get("setid"));
    }

    /** The tones of a setting: in the user's library for the mode (1 called, 2 caller RBT), ten at most. */
    private List<String> tonesToSet(User u, String ccode, String mode) {
        need(u, "2".equals(mode) ? "callerrbtstatus" : "rbtstatus", "2".equals(mode) ? 320002 : 301014);
        List<String> codes = Arrays.asList(ccode.split("\\|"));
        if (codes.size() > 10) {
            throw new Fail(1000000);
        }
        for (String code : codes) {
            if (owned(u, code, mode) == null) {
                throw new Fail(304035);
            }
            Map<String, String> t = find(rows("tone"), "ccode", code);
            if (t != null) {
                t.put("stimes", String.valueOf(Integer.parseInt(t.get("stimes")) + 1));
            }
        }
        return codes;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Map<String, String> setting(User u, String setid) {
        Map<String, String> s = find(u.settings, "setid", setid);
        if (s == null) {
            throw new Fail(304043);
        }
        return s;
    }

    private void editSetTone(P p, User u, Xml x) {
        Map<String, String> s = setting(u, p.req("setid"));
        s.put("tonecode", String.join("|", tonesToSet(u, p.req("ccode"), s.get("setmode"))));
        s.putAll(p.only("timetype,starttime,endtime,callernumber"));
    }

    /** The caller settings that the user made (mysetting) and that others made for the user (friendsetting). */
    private void exclusive(P p, User u, Xml x) {
        x.add("updateflag", System.currentTimeMillis());
        for (User other : users.values()) {
            for (Map<String, String> s : select(other.settings, "settype", "4")) {
                if (other == u || u.number.equals(s.get("callernumber"))) {
                    String el = other == u ? "mysetting" : "friendsetting";
                    x.open(el).add("friend", other == u ? s.get("callernumber") : other.number).rec(s, "setid,tonecode")
                            .add("tonename", toneNames(s.get("tonecode"))).add("oprtype", other == u ? null : "1")
                            .close(el);
                }
            }
        }
    }

    private String toneNames(String codes) {
        List<String> names = new ArrayList<String>();
        for (String code : codes.split("\\|")) {
            Map<String, String> t = find(rows("tone"), "ccode", code);
            names.add(t == null ? code : t.get("name"));
        }
        return String.join("|", names);
    }

    /** Of each friend ('|' between numbers): whether the number has the RBT and the music signature. */
    private void contactsStatus(P p, User u, Xml x) {
        for (String friend : p.req("friends").split("\\|")) {
            User f = users.get(friend);
            x.open("statusinfo").add("friend", friend).add("rbtstatus", f != null && f.opened("rbtstatus") ? "1" : "0")
                    .add("msstatus", f != null && f.opened("msstatus") ? "1" : "0")
                    .add("updateflag", System.currentTimeMillis()).close("statusinfo");
        }
    }

    /** What the user set for a contact (tone, signature) and the contact's libraries. */
    private void contact(P p, User u, Xml x) {
        String friend = p.req("contact");
        x.add("updateflag", System.currentTimeMillis());
        Map<String, String> s = find(select(u.settings, "settype", "4"), "callernumber", friend);
        if (s != null) {
            Map<String, String> r = new LinkedHashMap<String, String>(tone(s.get("tonecode").split("\\|")[0]));
            r.putAll(s);
            r.put("friend", friend);
            r.put("tonename", toneNames(s.get("tonecode")));
            tone(x, "rbtsetting", r, "friend,setid,starttime,endtime,tonecode,tonename,singer,price,valid,preurl,"
                    + "spcode,spname,dtimes,stimes,timetype");
        }
        for (Map<String, String> m : u.msSettings) {
            if (Arrays.asList(String.valueOf(m.get("friends")).split("\\|")).contains(friend)) {
                x.open("mssetting").add("friend", friend).rec(m, "setid,timetype,starttime,endtime,mscode,mstext,mstype")
                        .close("mssetting");
                break;
            }
        }
        User f = users.get(friend);
        for (String mode : f == null ? new String[0] : new String[] {"1", "2"}) {
            String el = "1".equals(mode) ? "rbtlib" : "callerrbtlib";
            x.open(el);
            for (Map<String, String> item : select(f.library, "rbttype", mode)) {
                tone(x, "content", item, "pid,ccode,name,singer,price,valid,photourl,prepicurl,preurl,img,spcode,"
                        + "spname,purchase,dtimes,stimes,type");
            }
            x.close(el);
        }
        if (f != null) {
            x.open("mslib");
            for (String code : f.msCollection) {
                Map<String, String> m = ms(code);
                x.open("mscontent").add("friend", friend).add("mscode", code).add("mstype", m.get("type"))
                        .add("mstext", m.get("text")).close("mscontent");
            }
            x.close("mslib");
        }
    }

    // ------------------------------------------------------------------ groups, favourites

    private static Map<String, String> group(User u, String groupcode) {
        Map<String, String> g = find(u.groups, "groupcode", groupcode);
        if (g == null) {
            throw new Fail(303002);
        }
        return g;
    }

    private void addGroup(P p, User u, Xml x) {
        if (u.groups.size() >= 10) {
            throw new Fail(303003);
        }
        Map<String, String> g = new LinkedHashMap<String, String>();
        g.put("groupcode", String.valueOf(nextId++));
        g.put("uid", "");
        u.groups.add(g);
        x.add("groupcode", g.get("groupcode"));
    }

    /** oprtype 1 adds, 2 removes the numbers in uid ('|' between them). */
    private void groupMembers(P p, User u, Xml x) {
        Map<String, String> g = group(u, p.req("groupcode"));
        Set<String> members = new LinkedHashSet<String>(Arrays.asList(g.get("uid").split("\\|")));
        members.remove("");
        for (String number : p.req("uid").split("\\|")) {
            if ("2".equals(p.get("oprtype")) ? !members.remove(number) : !members.add(number)) {
                throw new Fail(303011);
            }
        }
        if (members.size() > 50) {
            throw new Fail(303013);
        }
        g.put("uid", String.join("|", members));
    }

    /** oprtype 1 (or none) adds the tone to the favourites, 3 removes it. */
    private void favourite(P p, User u, Xml x) {
        String ccode = tone(p.req("ccode")).get("ccode");
        if ("3".equals(p.get("oprtype"))) {
            if (!u.favourites.remove(ccode)) {
                throw new Fail(304002);
            }
        } else if (u.favourites.contains(ccode)) {
            throw new Fail(304072);
        } else if (u.favourites.size() >= 50) {
            throw new Fail(304070);
        } else {
            u.favourites.add(ccode);
        }
    }

    private void favourites(P p, User u, Xml x) {
        List<Map<String, String>> tones = new ArrayList<Map<String, String>>();
        for (String ccode : u.favourites) {
            tones.add(tone(ccode));
        }
        x.add("portal", tones.size());
        for (Map<String, String> t : slice(p, tones)) {
            tone(x, "content", t, SHORT_TONE + ",photourl");
        }
    }

    // ------------------------------------------------------------------ scenes, radar, comments

    private void scenes(P p, User u, Xml x) {
        x.add("updateflag", System.currentTimeMillis()).add("imgpack", base + "scene.zip");
        // the standard scene (0): the user's own tones, which the client keeps its set tones' names under
        x.open("sceneinfo").add("catalogtype", 0).add("name", "Standard").close("sceneinfo");
        for (Map<String, String> scene : rows("scene")) {
            x.open("sceneinfo").rec(scene, "catalogtype,name");
            tone(x, "content", tone(scene.get("ccode")), SCENE_TONE);
            msInfo(x, scene.get("mscode"), null);
            x.close("sceneinfo");
        }
    }

    private void msInfo(Xml x, String mscode, String text) {
        Map<String, String> m = find(rows("ms"), "code", mscode);
        if (m != null) {
            x.open("msinfo").rec(m, "code,type").add("text", text != null ? text : m.get("text")).close("msinfo");
        }
    }

    private void sceneSetting(P p, User u, Xml x) {
        Map<String, String> s = u.scene;
        x.add("updateflag", System.currentTimeMillis());
        if (s != null) {
            x.open("scenesetting").rec(s, "catalogtype,duration,starttime,endtime");
            for (String friend : s.get("friends") == null ? new String[0] : s.get("friends").split("\\|")) {
                x.open("friend").add("phonenumber", friend).close("friend");
            }
            msInfo(x, s.get("mscode"), s.get("mstext"));
            if (s.get("ccode") != null) {
                tone(x, "content", tone(s.get("ccode")), SCENE_TONE);
            }
            x.close("scenesetting");
        }
    }

    /** The end time of a scene turned on for ever (duration 0). */
    private static final String FOREVER = "20991231235959";

    /** Switches to a scene (catalogtype) with its tone, signature and friends, for duration minutes (0: for ever). */
    private void setScene(P p, User u, Xml x) {
        if (find(rows("scene"), "catalogtype", p.req("catalogtype")) == null) {
            throw new Fail(306036);
        }
        Map<String, String> s = p.only("catalogtype,duration,ccode,mscode,mstype,mstext,friends");
        if (s.get("ccode") != null) {
            tone(s.get("ccode"));
        }
        long start = System.currentTimeMillis();
        s.put("starttime", stamp(start));
        s.put("endtime", s.get("duration") == null ? null : "0".equals(s.get("duration")) ? FOREVER
                : stamp(start + Long.parseLong(s.get("duration")) * 60000L));
        u.scene = s;
    }

    /** Reports the user's place (lng, lat) and answers the others near it (within about 5 km, in metres) with their tone. */
    private void nearby(P p, User u, Xml x) {
        u.place = new double[] {Double.parseDouble(p.req("lng")), Double.parseDouble(p.req("lat"))};
        u.placeTime = now();
        List<Map<String, String>> near = new ArrayList<Map<String, String>>();
        for (User o : users.values()) {
            Map<String, String> s = find(select(o.settings, "setmode", "1"), "settype", "2");
            double km = o.place == null ? 1e9 : 111 * Math.hypot(o.place[0] - u.place[0], o.place[1] - u.place[1]);
            if (o != u && s != null && km < 5) {
                Map<String, String> r = new LinkedHashMap<String, String>(o.profile);
                Map<String, String> t = tone(s.get("tonecode").split("\\|")[0]);
                r.put("uid", o.number);
                r.put("ccode", t.get("ccode"));
                r.put("cname", t.get("name"));
                r.put("distance", String.valueOf(Math.round(km * 1000)));
                r.putIfAbsent("sex", "0");
                r.put("updatetime", o.placeTime);
                near.add(r);
            }
        }
        page(p, x.add("updateflag", System.currentTimeMillis()), "content", near,
                "uid,nickname,photourl,sex,birthday,signature,distance,updatetime,ccode,cname");
    }

    /** A friend's tone (ccode) with its likes and comments, and whether the user liked it (ding). */
    private void toneComments(P p, User u, Xml x) {
        Map<String, String> t = tone(p.req("ccode"));
        List<Map<String, String>> list = select(select(comments, "about", t.get("ccode")), "friend", p.get("friend"));
        List<Map<String, String>> likes = new ArrayList<Map<String, String>>(list);
        likes.removeIf(c -> c.get("comment") != null);
        list.removeAll(likes);
        x.rec(t, "ccode,name,singer,valid,price,spname").add("preurl", base + "audio/" + t.get("ccode") + ".wav")
                .add("singerphotourl", base + "img/" + t.get("ccode") + ".png").add("upcnt", likes.size())
                .add("ding", u != null && find(likes, "uid", u.number) != null ? "1" : "0")
                .list("comments", slice(p, list), COMMENT);
    }

    /** A signature (mscode) of a friend with its likes and comments. */
    private void msComments(P p, User u, Xml x) {
        Map<String, String> m = ms(p.req("mscode"));
        List<Map<String, String>> list = select(select(comments, "about", m.get("code")), "friend", p.get("friend"));
        List<Map<String, String>> likes = new ArrayList<Map<String, String>>(list);
        likes.removeIf(c -> c.get("comment") != null);
        list.removeAll(likes);
        x.add("mscode", m.get("code")).rec(m, "name,text").add("upcnt", likes.size()).add("ptotal", list.size())
                .list("comments", slice(p, list), COMMENT);
    }

    /** A comment (comment=) or, without one, a like: once per user, else refused with the code. */
    private void comment(User u, P p, String about, int liked) {
        Map<String, String> c = p.only("friend,comment");
        c.put("about", about);
        if (c.get("comment") == null) {
            for (Map<String, String> old : select(select(comments, "about", about), "uid", u.number)) {
                if (old.get("comment") == null && eq(old.get("friend"), c.get("friend"))) {
                    throw new Fail(liked);
                }
            }
        }
        c.put("uid", u.number);
        c.put("nickname", u.profile.getOrDefault("nickname", u.number));
        c.put("userphotourl", u.profile.get("photourl"));
        c.put("date", now());
        comments.add(0, c);
    }

    // ------------------------------------------------------------------ music signatures

    /** The user, when the music signature service is open (else 312011). */
    private static User ms(User u) {
        need(u, "msstatus", 312011);
        return u;
    }

    private Map<String, String> ms(String mscode) {
        Map<String, String> m = find(rows("ms"), "code", mscode);
        if (m == null) {
            throw new Fail(312006);
        }
        return m;
    }

    /** A page of signatures (msinfo) with the keys that the list's class reads; collector: whose collection. */
    private void signatures(P p, Xml x, List<Map<String, String>> list, User collector, String keys) {
        x.add("ptotal", list.size());
        for (Map<String, String> m : slice(p, list)) {
            Map<String, String> r = new LinkedHashMap<String, String>(m);
            if (collector != null) {
                r.put("collecttime", collector.collectTimes.get(m.get("code")));
                r.put("newcomments", String.valueOf(select(select(comments, "about", m.get("code")), "friend",
                        collector.number).size()));
                r.put("friendnumber", collector.number);
            }
            x.open("msinfo").rec(r, keys).close("msinfo");
        }
    }

    /** The signatures by how many users collected them. */
    private void rank(P p, User u, Xml x) {
        List<Map<String, String>> ranked = new ArrayList<Map<String, String>>(rows("ms"));
        ranked.sort((a, b) -> collectors(b.get("code")) - collectors(a.get("code")));
        signatures(p, x.add("updateflag", System.currentTimeMillis()), ranked, null, "code,type,text");
    }

    private int collectors(String mscode) {
        int n = 0;
        for (User u : users.values()) {
            n += u.collectTimes.containsKey(mscode) ? 1 : 0;
        }
        return n;
    }

    /** The user's collected signatures, or with friend= that number's. */
    private void collection(P p, User u, Xml x) {
        User owner = p.get("friend") == null ? ms(u) : users.get(p.get("friend"));
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String code : owner == null ? new ArrayList<String>() : owner.msCollection) {
            list.add(ms(code));
        }
        signatures(p, x.add("updateflag", System.currentTimeMillis()), list, owner,
                "code,type,name,text,collecttime,newcomments,friendnumber");
    }

    /** oprtype 1 collects the signature, 3 drops it. */
    private void collect(P p, User u, Xml x) {
        String code = ms(p.req("mscode")).get("code");
        ms(u);
        if ("3".equals(p.get("oprtype"))) {
            if (!u.msCollection.remove(code)) {
                throw new Fail(312045);
            }
            u.collectTimes.remove(code);
        } else if (u.msCollection.contains(code)) {
            throw new Fail(312029);
        } else if (u.msCollection.size() >= 50) {
            throw new Fail(312030);
        } else {
            u.msCollection.add(code);
            u.collectTimes.put(code, now());
        }
    }

    private static Map<String, String> msSetting(User u, String setid) {
        Map<String, String> s = find(ms(u).msSettings, "setid", setid);
        if (s == null) {
            throw new Fail(312017);
        }
        return s;
    }

    /** Adds or (with setid) edits a signature setting: settype 1 for everyone, 2 for the friends listed. */
    private void msSetting(P p, User u, Xml x) {
        Map<String, String> s = p.get("setid") == null ? null : msSetting(u, p.get("setid"));
        if (s == null && ms(u).msSettings.size() >= 20) {
            throw new Fail(312018);
        }
        if (p.get("mscode") != null) {
            ms(p.get("mscode"));
        }
        if (s == null) {
            s = new LinkedHashMap<String, String>();
            s.put("setid", String.valueOf(nextId++));
            s.put("oprtype", "1");
            u.msSettings.add(s);
        }
        s.putAll(p.only("mscode,mstype,mstext,timetype,starttime,endtime,friends"));
        s.put("settype", s.get("friends") == null ? "1" : "2");
        x.add("setid", s.get("setid"));
    }

    // ------------------------------------------------------------------ helpers

    /** The page (from 1) of size (0 or none: all) that the request asks for. */
    private static <T> List<T> slice(P p, List<T> list) {
        int size = p.num("size", 0);
        int from = size <= 0 ? 0 : Math.min(list.size(), (Math.max(1, p.num("page", 1)) - 1) * size);
        return size <= 0 ? list : list.subList(from, Math.min(list.size(), from + size));
    }

    private static void page(P p, Xml x, String el, List<Map<String, String>> list, String keys) {
        x.add("ptotal", list.size()).list(el, slice(p, list), keys);
    }

    private static String now() {
        return stamp(System.currentTimeMillis());
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(millis));
    }

    /** A refused request: its result code, from the client's ServerErrorCodes. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** The request parameters (blank ones count as missing) and body. */
    private static final class P {
        private final Map<String, String> map;
        final byte[] body;

        P(Map<String, String> map, byte[] body) {
            this.map = map;
            this.body = body;
        }

        String get(String name) {
            String v = map.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String req(String name) {
            if (get(name) == null) {
                throw new Fail(200001);
            }
            return get(name);
        }

        int num(String name, int def) {
            try {
                return get(name) == null ? def : Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                throw new Fail(200002);
            }
        }

        Map<String, String> only(String names) {
            Map<String, String> out = new LinkedHashMap<String, String>();
            for (String name : names.split(",")) {
                if (get(name) != null) {
                    out.put(name, get(name));
                }
            }
            return out;
        }
    }

    /** One number's account and what it has on the platform. */
    private static final class User {
        final String number;
        String sid;
        String imsi;
        double[] place;
        String placeTime;
        Map<String, String> scene;
        final Map<String, String> acct = new HashMap<String, String>();
        final Map<String, String> profile = new HashMap<String, String>();
        final List<Map<String, String>> library = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> settings = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> msSettings = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
        final List<String> favourites = new ArrayList<String>();
        final List<String> msCollection = new ArrayList<String>();
        final Map<String, String> collectTimes = new HashMap<String, String>();

        User(String number) {
            this.number = number;
            for (int i = 1; i < STATUS.length; i++) {
                acct.put(STATUS[i], "0");
            }
            acct.put("clubstatus", "2");
            acct.put("priority", "0");
        }

        boolean opened(String status) {
            return "1".equals(acct.get(status));
        }
    }

    /** The XML answer: &lt;resp&gt; with &lt;resultcode&gt; and the elements added. */
    private static final class Xml {
        int code;
        private final StringBuilder sb = new StringBuilder();

        Xml add(String name, Object value) {
            if (name != null && value != null) {
                sb.append('<').append(name).append('>').append(value.toString().replace("&", "&amp;")
                        .replace("<", "&lt;").replace(">", "&gt;")).append("</").append(name).append('>');
            }
            return this;
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        /** The record's values under the keys (comma separated) that it has. */
        Xml rec(Map<String, String> rec, String keys) {
            for (String key : keys.split(",")) {
                add(key, rec.get(key));
            }
            return this;
        }

        Xml list(String el, List<Map<String, String>> recs, String keys) {
            for (Map<String, String> rec : recs) {
                open(el).rec(rec, keys).close(el);
            }
            return this;
        }

        byte[] bytes() {
            return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp><resultcode>" + code + "</resultcode>" + sb
                    + "</resp>").getBytes(StandardCharsets.UTF_8);
        }
    }
}
