/*
 * Local stand-in for the app's servers (api.example, zhushouapi.*, appapi/newsapi/service/guide-api.example,
 * pass/uc/ucenter/bbs.portal.example, stats.example, downloads.example, market hosts and the image hosts).
 * StandInServer.start() serves them on 127.0.0.1 and sets http.proxyHost/http.proxyPort (and, for the https
 * account URLs, https.proxyHost/https.proxyPort), so the app's own URLs reach it as proxy requests. Every
 * answer is computed from the request and the store read at start from stubs/server/store.json; changes
 * (votes, servers, accounts, uploads) stay in memory.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {
    private static final String STORE = "stubs/server/store.json";
    private static final String[] ID_KEYS = {"typeid", "arcenumid"};
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");

    private final JsonObject store;
    private final List<JsonObject> articles, servers, apps, accounts, ads;
    private final Map<String, Integer> reports = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts the stand-in once per JVM and points the JVM's HTTP proxy at it; returns its port. */
    public static synchronized int start() {
        String known = System.getProperty("standin.port");
        if (known != null) return Integer.parseInt(known);
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            StandInServer handler = new StandInServer();
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            });
            server.createContext("/", handler);
            server.setExecutor(executor);
            Thread starter = new Thread(server::start); // the dispatcher inherits the daemon flag
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String port = String.valueOf(server.getAddress().getPort());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("standin.port", port);
            String tlsPort = String.valueOf(startTls(handler, executor));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", tlsPort);
            System.setProperty("standin.tlsPort", tlsPort);
            return server.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * The app's https URLs, served as a proxy would: the same handler behind TLS on 127.0.0.1, with a
     * certificate made at start by the JDK's keytool (trusted through javax.net.ssl.trustStore), and a
     * CONNECT relay in front of it for https.proxyHost/https.proxyPort. Returns the relay's port.
     */
    private static int startTls(StandInServer handler, ExecutorService executor) throws Exception {
        File store = new File(Files.createTempDirectory("standin-tls").toFile(), "standin.p12");
        String password = "standin";
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=pass.portal.example", "-ext", "SAN=dns:pass.portal.example,dns:*.portal.example",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        read(keytool.getInputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool could not make the stand-in's certificate");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", handler);
        server.setExecutor(executor);
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        int target = server.getAddress().getPort();

        ServerSocket relay = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = relay.accept();
                    executor.execute(() -> tunnel(client, loopback, target, executor));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in relay");
        acceptor.setDaemon(true);
        acceptor.start();
        return relay.getLocalPort();
    }

    /** Reads the CONNECT request head, answers it, then pipes the bytes both ways to the TLS server. */
    private static void tunnel(Socket client, InetAddress host, int port, ExecutorService executor) {
        try (Socket from = client; Socket to = new Socket(host, port)) {
            InputStream in = from.getInputStream();
            for (int ends = 0; ends < 4; ) { // the head ends with a blank line: CR LF CR LF
                int b = in.read();
                if (b < 0) return;
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            executor.execute(() -> pipe(in, to));
            pipe(to.getInputStream(), from);
        } catch (IOException e) {
            // the app or the server closed the tunnel
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side is gone
        }
    }

    StandInServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(STORE), UTF8)) {
            store = JsonParser.parseReader(in).getAsJsonObject();
        }
        articles = objects("articles");
        articles.sort(Comparator.comparingLong((JsonObject a) -> num(str(a, "pubdate", "0"), 0)) // newest first
                .thenComparingLong(a -> num(str(a, "aid", "0"), 0)).reversed());
        servers = objects("servers");
        servers.sort((a, b) -> b.get("aid").getAsInt() - a.get("aid").getAsInt());
        apps = objects("apps");
        accounts = objects("accounts");
        ads = objects("ads");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> q = params(uri.getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, UTF8)));
            synchronized (this) {
                r = route(host.toLowerCase(Locale.ROOT), uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath(), q, body, type);
            }
        } catch (Exception e) {
            r = text(500, "stand-in error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private Reply route(String host, String path, Map<String, String> q, byte[] body, String type) throws IOException {
        String p = path.toLowerCase(Locale.ROOT);
        if (files.containsKey(host + path)) return image(files.get(host + path));
        if (p.endsWith("/update.xml")) return updateXml();
        if (p.endsWith(".apk")) return apk(path.substring(path.lastIndexOf('/') + 1), "downloads.example");
        if (host.startsWith("pass.") && !p.endsWith("/index.php")) return account(p, path, q);
        if (p.endsWith("/avatar.php")) return files.containsKey("avatar:" + q.get("uid")) ? image(files.get("avatar:" + q.get("uid"))) : placeholder(path + q.get("uid"));
        if (p.endsWith("/zhushouapi.php")) return upload(host, q, body, type);
        if (p.endsWith("/member.php")) return lostPassword(q);
        if (p.startsWith("/api/index")) return report("statistics:" + q.get("m") + "." + q.get("a"), 1);
        // Images that were never uploaded come back as a one-colour placeholder, not the host's
        // real picture.
        if (p.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) return placeholder(host + path);
        if (!p.equals("/index.php") && !p.equals("/")) return text(404, "stand-in: no such page " + host + path);
        String call = (q.get("m") + "." + q.get("a")).toLowerCase(Locale.ROOT);
        switch (call) {
            case "article.lists": return articleList(host, q, false);
            case "minishije.cundang": case "wodeshijie.cundang": return articleList(host, q, true);
            case "article.view": return articleView(host, q.get("aid"));
            case "article.show": return articleShow(q.get("aid"));
            case "minishije.cundangview": return cundangView(q.get("aid"));
            case "article.getding": return getDing(q.get("aid"));
            case "article.setding": return setDing(q.get("aid"), q.get("type"));
            case "zhuanqu.getzqkeyword": return keywords(q.get("did"));
            case "wodeshijie.online": return onlineList(q);
            case "wodeshijie.onlineview": return onlineView(q.get("id"));
            case "contribute.service": return contribute(q);
            case "android.lists": return appList(q);
            case "android.download": return appDownload(q.get("aid"), q.get("token"));
            case "adver.start": return startAd();
            case "statistics.index": return adReport(q.get("aid"));
            case "api5.login": return login(q);
            case "api5.reg": return register(q);
            default: return text(404, "stand-in: no such call " + host + path + "?m=" + q.get("m") + "&a=" + q.get("a"));
        }
    }

    // ---- articles, resources, votes

    /** Articles (or, for cundang, the downloadable resources: items with a "number") matching the request. */
    private Reply articleList(String host, Map<String, String> q, boolean resources) {
        List<JsonObject> hits = new ArrayList<>(), all = new ArrayList<>(articles);
        String order = "hot".equals(q.get("order")) ? "click" : "weight".equals(q.get("order")) ? "weight" : null; // else newest first
        if (order != null) all.sort(Comparator.comparingLong((JsonObject a) -> num(str(a, order, "0"), 0)).reversed());
        for (JsonObject a : all) {
            boolean in = (!resources || a.has("number")) && mentions(a, q.get("keyword"), "title", "shorttitle", "typename", "writer", "body");
            for (String key : ID_KEYS) {
                String v = q.get(key);
                if (v != null && !v.isEmpty() && !v.equals("0") && !contains(a.get(key), v)) in = false;
            }
            if (q.get("flag") != null && !q.get("flag").isEmpty())
                for (String f : q.get("flag").split(","))
                    if (!Arrays.asList(str(a, "flag", "").split(",")).contains(f.trim())) in = false;
            if (in) hits.add(listItem(a, host));
        }
        return json(page(hits, q));
    }

    private JsonObject listItem(JsonObject a, String host) {
        JsonObject o = new JsonObject();
        String aid = str(a, "aid", ""), title = str(a, "title", "");
        o.addProperty("aid", aid);
        o.addProperty("title", title);
        o.addProperty("shorttitle", str(a, "shorttitle", title));
        o.addProperty("description", str(a, "description", summary(str(a, "body", title))));
        o.addProperty("litpic", str(a, "litpic", "http://img1.portal.example/uploads/" + aid + ".jpg"));
        o.addProperty("pubdate", str(a, "pubdate", ""));
        o.addProperty("arcurl", "http://" + host + "/index.php?m=Article&a=show&aid=" + aid);
        o.addProperty("writer", str(a, "writer", "小编"));
        o.addProperty("typename", str(a, "typename", ""));
        o.addProperty("click", (int) num(str(a, "click", "0"), 0));
        for (String k : new String[]{"number", "downios", "size", "version"}) if (a.has(k)) o.add(k, a.get(k));
        return o;
    }

    private JsonObject article(String aid) {
        for (JsonObject a : articles) if (str(a, "aid", "").equals(aid)) return a;
        return null;
    }

    private Reply articleView(String host, String aid) {
        JsonObject a = article(aid);
        if (a == null) return notFound("文章不存在");
        a.addProperty("click", num(str(a, "click", "0"), 0) + 1);
        JsonObject o = listItem(a, host);
        o.addProperty("url", o.get("arcurl").getAsString());
        if (a.has("videos") && a.getAsJsonArray("videos").size() > 0) o.add("bodyshipinarray", a.get("videos"));
        return json(o);
    }

    private Reply articleShow(String aid) {
        JsonObject a = article(aid);
        if (a == null) return text(404, "文章不存在");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(str(a, "title", ""))).append("</title></head><body><h3>").append(escape(str(a, "title", "")))
                .append("</h3><div>").append(str(a, "body", "")).append("</div>");
        if (a.has("videos")) for (JsonElement v : a.getAsJsonArray("videos"))
            html.append("<video controls src=\"").append(v.getAsString()).append("\"></video>");
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(UTF8));
    }

    private Reply cundangView(String aid) {
        JsonObject a = article(aid);
        if (a == null) return notFound("资源不存在");
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid);
        o.addProperty("title", str(a, "title", ""));
        o.addProperty("body", str(a, "body", ""));
        JsonArray imgs = new JsonArray();
        Matcher m = IMG.matcher(str(a, "body", ""));
        while (m.find()) imgs.add(m.group(1));
        o.add("imgurls", imgs);
        return json(o);
    }

    private Reply getDing(String aid) {
        JsonObject a = article(aid);
        if (a == null) return notFound("文章不存在");
        JsonObject data = new JsonObject();
        data.addProperty("goodpost", str(a, "goodpost", "0"));
        data.addProperty("badpost", str(a, "badpost", "0"));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return json(o);
    }

    private Reply setDing(String aid, String type) {
        JsonObject a = article(aid), o = new JsonObject();
        String key = "good".equals(type) ? "goodpost" : "bad".equals(type) ? "badpost" : null;
        if (a != null && key != null) a.addProperty(key, num(str(a, key, "0"), 0) + 1);
        o.addProperty("data", a != null && key != null ? 1 : 0);
        return json(o);
    }

    private Reply keywords(String did) {
        JsonObject o = new JsonObject(), all = store.getAsJsonObject("keywords");
        o.add("data", all.has(String.valueOf(did)) ? all.get(did) : new JsonArray());
        return json(o);
    }

    // ---- online servers

    private Reply onlineList(Map<String, String> q) {
        JsonObject names = store.getAsJsonObject("onlineTypes");
        String typeid = q.get("typeid"), type = q.get("type");
        String typeName = type != null && names.has(type) ? names.get(type).getAsString() : type;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject s : servers) {
            boolean in = mentions(s, q.get("keyword"), "title", "shorttitle", "servicedesc", "type", "version");
            if (typeid != null && !typeid.isEmpty() && !typeid.equals("0") && !contains(s.get("typeid"), typeid)) in = false;
            if (type != null && !type.isEmpty() && !type.equals(str(s, "type", "")) && !typeName.equals(str(s, "type", ""))) in = false;
            if (in) hits.add(serverOut(s));
        }
        return json(page(hits, q));
    }

    private static JsonObject serverOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("typeid");
        o.addProperty("pubdate", str(s, "pubdate", ""));
        o.addProperty("litpic", str(s, "litpic", "http://img1.portal.example/online/" + str(s, "aid", "") + ".png"));
        return o;
    }

    private Reply onlineView(String id) {
        for (JsonObject s : servers) if (str(s, "aid", "").equals(id)) return json(serverOut(s));
        return notFound("服务器不存在");
    }

    private Reply contribute(Map<String, String> q) {
        String[] need = {"name", "ip", "port", "version", "type", "support"};
        for (String k : need) if (q.get(k) == null || q.get(k).trim().isEmpty()) return json(status(0, "缺少" + k));
        if (!q.get("port").trim().matches("\\d{1,5}")) return json(status(0, "端口必须是数字"));
        if (!q.get("support").trim().matches("\\d{1,6}")) return json(status(0, "支持人数必须是数字"));
        int aid = 0;
        for (JsonObject s : servers) {
            if (str(s, "ip", "").equals(q.get("ip").trim()) && str(s, "port", "").equals(q.get("port").trim()))
                return json(status(-1, "该服务器已经提交过"));
            aid = Math.max(aid, s.get("aid").getAsInt());
        }
        JsonObject s = new JsonObject();
        s.addProperty("aid", ++aid);
        s.addProperty("title", q.get("name").trim());
        s.addProperty("shorttitle", q.get("name").trim());
        s.addProperty("pubdate", String.valueOf(System.currentTimeMillis() / 1000));
        s.addProperty("players", "0");
        s.addProperty("support", Integer.parseInt(q.get("support").trim()));
        for (String k : new String[]{"type", "version", "ip", "port", "qq", "serviceQQ"}) s.addProperty(k, q.get(k) == null ? "" : q.get(k).trim());
        s.addProperty("status", "0");
        s.addProperty("litpic", "http://img1.portal.example/online/" + aid + ".png");
        s.addProperty("servicedesc", "<p>" + escape(q.get("description") == null ? "" : q.get("description").trim()) + "</p>");
        JsonArray imgs = new JsonArray();
        imgs.add(s.get("litpic"));
        s.add("imgurls", imgs);
        s.add("typeid", new JsonArray());
        servers.add(0, s);
        JsonObject o = status(1, "提交成功");
        o.addProperty("aid", aid);
        return json(o);
    }

    // ---- apps, splash ad, statistics, update

    private Reply appList(Map<String, String> q) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : apps) {
            String typeid = q.get("typeid");
            if (typeid != null && !typeid.isEmpty() && !contains(a.get("typeid"), typeid)) continue;
            JsonObject o = a.deepCopy();
            o.remove("typeid");
            o.addProperty("icon", "http://img1.appmarket.example/icon/" + str(a, "id", "") + ".png");
            hits.add(o);
        }
        return json(page(hits, q));
    }

    private Reply appDownload(String aid, String token) throws IOException {
        for (JsonObject a : apps) {
            if (!str(a, "id", "").equals(aid)) continue;
            if (!str(a, "token", "").equals(token)) return text(403, "下载链接无效");
            return apk(str(a, "appkey", "app") + ".apk", str(a, "title", "") + " " + str(a, "versions", ""));
        }
        return text(404, "应用不存在");
    }

    private Reply startAd() {
        JsonObject o = new JsonObject();
        o.add("data", ads.isEmpty() ? JsonNull.INSTANCE : ads.get(0));
        return json(o);
    }

    private Reply adReport(String aid) {
        for (JsonObject ad : ads) if (str(ad, "aid", "").equals(aid)) return report("ad:" + aid, ad.get("status").getAsInt());
        return json(status(0, "广告不存在"));
    }

    private Reply report(String key, int status) {
        Integer n = reports.get(key);
        reports.put(key, n = n == null ? 1 : n + 1);
        JsonObject o = status(status, "已统计");
        o.addProperty("count", n);
        return json(o);
    }

    private Reply updateXml() {
        JsonObject u = store.getAsJsonObject("update");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dotaartifact><android>"
                + "<versionCode>" + str(u, "versionCode", "0") + "</versionCode>"
                + "<versionName>" + escape(str(u, "versionName", "")) + "</versionName>"
                + "<downloadUrl>" + escape(str(u, "downloadUrl", "")) + "</downloadUrl>"
                + "<updateLog>" + escape(str(u, "updateLog", "")) + "</updateLog></android></dotaartifact>\n";
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(UTF8));
    }

    /**
     * This builds a zip whose only entry is a text note named AndroidManifest.xml. The app gets a
     * file it can save, but not an installable package like the real downloads.
     */
    private static Reply apk(String name, String note) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            byte[] text = ("<!-- stand-in package " + name + " from " + note + " -->\n").getBytes(UTF8);
            zip.write(text, 0, text.length);
            zip.closeEntry();
        }
        return new Reply(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    // ---- accounts (pass/uc/ucenter/bbs.portal.example)

    private Reply account(String p, String path, Map<String, String> q) {
        if (p.startsWith("/user/loginjsonp")) return login(q);
        if (p.startsWith("/api2/reg")) return register(q);
        if (p.startsWith("/api2/setuserinfo")) return setUserInfo(q);
        Matcher m = Pattern.compile("/api2/getuserinfo/uid/([^/]*)").matcher(p);
        if (m.find()) return userInfo(m.group(1));
        return text(404, "stand-in: no such page pass" + path);
    }

    private JsonObject user(String key, String value) {
        for (JsonObject u : accounts) if (value != null && !value.isEmpty() && str(u, key, "").equalsIgnoreCase(value)) return u;
        return null;
    }

    private Reply login(Map<String, String> q) {
        String name = first(q, "username", "user", "name", "mobile", "email"), pwd = first(q, "password", "pwd", "pass");
        if (name.isEmpty() || pwd.isEmpty()) return json(status(0, "用户名和密码不能为空"));
        JsonObject u = user("username", name) != null ? user("username", name) : user("email", name);
        if (u == null) return json(status(-1, "用户不存在"));
        String real = str(u, "password", "");
        if (!pwd.equals(real) && !pwd.equalsIgnoreCase(md5(real))) return json(status(-2, "密码错误"));
        JsonObject o = status(1, "登录成功");
        o.add("info", info(u));
        return json(o);
    }

    private JsonObject info(JsonObject u) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", str(u, "uid", ""));
        info.addProperty("username", str(u, "username", ""));
        info.addProperty("email", str(u, "email", ""));
        info.addProperty("token", md5(str(u, "uid", "") + ":" + str(u, "username", "")));
        info.addProperty("facial", facial(u));
        return info;
    }

    private Reply register(Map<String, String> q) {
        String name = first(q, "username", "user", "name", "mobile"), pwd = first(q, "password", "pwd", "pass"), email = first(q, "email");
        if (name.isEmpty() || pwd.isEmpty()) return json(status(0, "用户名和密码不能为空"));
        if (user("username", name) != null) return json(status(-1, "用户名已被注册"));
        if (user("email", email) != null) return json(status(-2, "邮箱已被注册"));
        int uid = 1000;
        for (JsonObject u : accounts) uid = Math.max(uid, u.get("uid").getAsInt());
        JsonObject u = new JsonObject();
        u.addProperty("uid", ++uid);
        u.addProperty("username", name);
        u.addProperty("password", pwd);
        u.addProperty("email", email);
        u.addProperty("gender", "");
        u.addProperty("birthday", "--");
        u.addProperty("address", "");
        accounts.add(u);
        JsonObject o = status(1, "注册成功");
        o.addProperty("uid", uid);
        o.add("info", info(u));
        return json(o);
    }

    private Reply userInfo(String uid) {
        JsonObject u = user("uid", uid), o = new JsonObject();
        if (u == null) {
            o.addProperty("errcode", "-3");
            o.addProperty("msg", "用户不存在");
            return json(o);
        }
        o.addProperty("uid", u.get("uid").getAsInt());
        for (String k : new String[]{"username", "email", "gender", "birthday", "address"}) o.addProperty(k, str(u, k, ""));
        o.addProperty("facial", facial(u));
        return json(o);
    }

    private Reply setUserInfo(Map<String, String> q) {
        JsonObject u = user("uid", q.get("uid"));
        if (u == null) {
            JsonObject o = status(0, "用户不存在");
            o.addProperty("errcode", "-3");
            return json(o);
        }
        String sex = q.get("sex");
        if (sex != null) {
            String code = sex.equals("男") || sex.equals("1") ? "1" : sex.equals("女") || sex.equals("2") ? "2"
                    : sex.equals("保密") || sex.equals("0") || sex.isEmpty() ? "" : null;
            if (code == null) return json(status(0, "性别只能是男或女"));
            u.addProperty("gender", code);
        }
        for (String k : new String[]{"email", "birthday", "address"}) if (q.get(k) != null) u.addProperty(k, q.get(k));
        return json(status(1, "资料修改成功"));
    }

    private String facial(JsonObject u) {
        String uid = str(u, "uid", "");
        return "http://uc.portal.example/avatar.php?size=middle&uid=" + uid + (files.containsKey("avatar:" + uid) ? "&v=" + Integer.toHexString(Arrays.hashCode(files.get("avatar:" + uid))) : "");
    }

    private Reply upload(String host, Map<String, String> q, byte[] body, String type) {
        Map<String, byte[]> parts = multipart(body, type);
        for (Map.Entry<String, byte[]> e : parts.entrySet()) if (!e.getKey().equals("Filedata")) q.put(e.getKey(), new String(e.getValue(), UTF8));
        byte[] file = parts.get("Filedata");
        if (host.startsWith("bbs.")) { // forum image upload answers the stored image's name
            if (file == null || file.length == 0) return text(400, "");
            String name = "forum/" + q.get("uid") + "_" + (files.size() + 1) + ".jpg";
            files.put("bbs.portal.example/data/attachment/" + name, file);
            return text(200, name);
        }
        JsonObject u = user("uid", q.get("uid"));
        if (u == null || file == null || file.length == 0) return json(status(0, "头像上传失败"));
        files.put("avatar:" + q.get("uid"), file);
        JsonObject o = status(1, "头像上传成功");
        o.addProperty("url", facial(u));
        return json(o);
    }

    private Reply lostPassword(Map<String, String> q) {
        JsonObject u = user("email", q.get("email"));
        if (u == null || (q.get("username") != null && !str(u, "username", "").equals(q.get("username"))))
            return json(status(0, "该邮箱没有注册"));
        // This only answers as if the mail went out. No mail is sent and the password stays as it
        // is.
        return json(status(1, "重置密码的邮件已发送到 " + q.get("email")));
    }

    // ---- helpers

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(UTF8));
    }

    private static Reply notFound(String msg) {
        return new Reply(404, "application/json; charset=utf-8", status(404, msg).toString().getBytes(UTF8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(UTF8));
    }

    private static Reply image(byte[] b) {
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", b);
    }

    private static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** One page of items: {"next": more pages follow, "count": all items, "data": [...]}. */
    private static JsonObject page(List<JsonObject> items, Map<String, String> q) {
        int size = (int) Math.max(1, num(q.containsKey("pageSize") ? q.get("pageSize") : q.get("pagesize"), 10));
        int page = (int) Math.max(1, num(q.get("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) data.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("next", page * size < items.size());
        o.addProperty("count", items.size());
        o.add("data", data);
        return o;
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        if (store.has(key)) for (JsonElement e : store.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static boolean contains(JsonElement ids, String id) {
        if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) if (e.getAsString().equals(id)) return true;
        return false;
    }

    private static boolean mentions(JsonObject o, String keyword, String... keys) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String k : keys) if (str(o, k, "").toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    private static String first(Map<String, String> q, String... keys) {
        for (String k : keys) if (q.get(k) != null && !q.get(k).trim().isEmpty()) return q.get(k).trim();
        return "";
    }

    private static String summary(String html) {
        String s = html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        return s.length() > 40 ? s.substring(0, 40) : s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parts of a multipart/form-data body by field name (file parts hold the file bytes). */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        byte[] sep = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(UTF8);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, sep, 0); i >= 0; i = indexOf(body, sep, i + sep.length)) at.add(i);
        for (int k = 0; k + 1 < at.size(); k++) {
            int start = at.get(k) + sep.length, end = at.get(k + 1), head = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (head < 0 || head > end) continue;
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(body, start, head - start, UTF8));
            if (end - 2 >= head + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, end));
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A plain one-colour PNG; the colour follows the URL, so different images look different. */
    private static Reply placeholder(String url) throws IOException {
        int w = 160, h = 120, rgb = 0x808080 | (url.hashCode() & 0x7f7f7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] name = type.getBytes(UTF8);
        crc.update(name, 0, name.length);
        crc.update(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
