/*
 * Stand-in for the app's servers (the real ones cannot be had here). One JDK-only program that
 * answers every endpoint the app and its ad library call: the navigation config and its version,
 * the lottery (base data, draw, exchange), the user's account and the multiplied reward, the ad
 * config, ADX bids, tracker uploads and download trackers. Each answer is worked out from the
 * request and the server's state; stubs/server/data holds only its config and inventory.
 *
 * The app keeps its URLs: the JVM's http.proxyHost/http.proxyPort point at this server, so requests
 * arrive as a proxy sees them (absolute URI in the request line) and are routed by host and path.
 * https.proxyHost/https.proxyPort point here too: a CONNECT tunnel is ended here with TLS, under a
 * certificate made at start for the ad hosts, which the app trusts through javax.net.ssl.trustStore
 * set to trustStore(); the ad hosts' endpoints answer only there (403 over plain http). A body sent
 * with Content-Encoding: gzip must be gzip, as for a real server.
 * Start: java stubs/server/src/stubserver/StubServer.java [port]   (from the project root; 8089)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

public class StubServer {

    /** The data files, each read once at start; tests and POST /_stub/data/NAME may replace one. */
    static final String[] DATA_FILES = {"navigation", "adcontrol", "adx_inventory", "lottery", "account"};

    private final HttpServer http;
    private final ServerSocket front;
    private final File keys;
    private final File trustStore;
    private SSLContext tls;
    private final Set<Integer> tlsPorts = ConcurrentHashMap.newKeySet(); // inner ends of TLS tunnels
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Object> data = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Integer> bidTurns = new HashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final List<String> hits = new ArrayList<>();
    private final Random random = new Random();
    private int seq;

    /** One device's account and today's lottery counts. */
    static class Device {
        String userId;
        String created;
        String day;
        long coins;
        int freeCount, cgCount, exchangeNum, draws;
        Map<String, Object> lastPrize; // the prize a "lottery" multiplied reward applies to
    }

    /** What the handler needs of one request. */
    static class Req {
        String method, host, path, rawQuery, body;
        boolean secure;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> json = new HashMap<>();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on port " + server.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port()
                + " -Djavax.net.ssl.trustStore=" + server.trustStore() + ")");
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        File dir = new File("stubs/server/data");
        for (String name : DATA_FILES) {
            String text = new String(Files.readAllBytes(new File(dir, name + ".json").toPath()), StandardCharsets.UTF_8);
            data.put(name, Json.parse(text));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        keys = File.createTempFile("stubserver", ".p12");
        trustStore = File.createTempFile("stubserver-trust", ".p12");
        keys.deleteOnExit();
        trustStore.deleteOnExit();
        keys(keys, trustStore);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::accept);
    }

    public int port() {
        return front.getLocalPort();
    }

    /** A PKCS12 trust store (password "changeit") holding this server's certificate. */
    public String trustStore() {
        return trustStore.getPath();
    }

    public void stop() {
        http.stop(0);
        try {
            front.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- proxy front and TLS

    /** A key pair and certificate for the ad hosts, made with the JDK's keytool, and its trust store. */
    private static void keys(File keys, File trust) throws IOException {
        keys.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        try {
            // A public server shows a certificate from a CA that clients already trust; this one
            // is self-signed by keytool for *.adhost.example and ad-server.example, so only a
            // client that loads trustStore() accepts it.
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keys.getPath(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub server",
                    "-ext", "SAN=dns:*.adhost.example,dns:ad-server.example").redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            ts.setCertificateEntry("stub", ks.getCertificate("stub"));
            try (OutputStream out = new FileOutputStream(trust)) {
                ts.store(out, "changeit".toCharArray());
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The TLS context, made at the first tunnel: from the security providers the JVM has by then. */
    private synchronized SSLContext tls() throws IOException {
        if (tls != null) {
            return tls;
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Passes one client connection on to the HTTP server, first ending TLS for a CONNECT. */
    private void tunnel(Socket client) {
        int port = -1;
        try (Socket c = client; Socket inner = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String first = line(in);
            // A proxy that follows HTTP's CONNECT method relays the tunnel's bytes to the host and
            // port named in the request line; here that target and the headers are read and
            // dropped, the 200 is sent, and the bytes after it are taken as a TLS handshake ended
            // on this server, so every tunnelled host lands on the local HttpServer.
            if (first.startsWith("CONNECT ")) {
                while (!line(in).isEmpty()) {
                    // the CONNECT request's headers
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), true);
                ssl.setUseClientMode(false);
                port = inner.getLocalPort();
                tlsPorts.add(port);
                in = ssl.getInputStream();
                out = ssl.getOutputStream();
            } else {
                // A forwarding proxy would send the request on to the origin host; here the
                // request line, absolute URI and all, goes to the local HttpServer, and route()
                // tells the hosts apart by that URI.
                inner.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            final OutputStream back = out;
            pool.execute(() -> pipe(inner, back));
            pipe(in, inner.getOutputStream());
        } catch (IOException ended) {
            // the client or the server closed the connection
        } finally {
            tlsPorts.remove(port);
        }
    }

    private static void pipe(Socket from, OutputStream to) {
        try {
            pipe(from.getInputStream(), to);
        } catch (IOException ended) {
            // the other side closed first
        }
    }

    private static void pipe(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = from.read(buf)) > 0; ) {
            to.write(buf, 0, n);
            to.flush();
        }
    }

    /** One request-line or header line, without its line end, read a byte at a time. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // HTTP/1.1 ends these lines with CRLF; here a bare LF also ends a line, and a CR anywhere
        // in it is dropped rather than rejected.
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The tracker reports received, oldest first, each as the JSON text the app sent. */
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The download/tracker URLs called, oldest first. */
    public synchronized List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** Forgets every device (accounts, lottery counts), upload and tracker hit. */
    public synchronized void reset() {
        devices.clear();
        bidTurns.clear();
        uploads.clear();
        hits.clear();
    }

    /** Replaces one data file's content (one of DATA_FILES) for this server's life. */
    public synchronized void setData(String name, String json) {
        Object value = Json.parse(json);
        if (!data.containsKey(name) || !(value instanceof Map)) {
            throw new IllegalArgumentException("unknown data file or not a JSON object: " + name);
        }
        data.put(name, value);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            Req r = read(ex);
            Object result = route(r);
            if (result == null) {
                status = 404;
                result = error(404, "no such endpoint: " + r.method + " " + r.host + r.path);
            } else if (result instanceof Integer) {
                status = (Integer) result;
                result = error(status, (status == 403 ? "https only: " : "method not allowed: ") + r.method + " " + r.path);
            }
            answer = Json.write(result);
        } catch (Exception e) {
            status = 400;
            answer = Json.write(error(-1, String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI uri = ex.getRequestURI();
        r.method = ex.getRequestMethod().toUpperCase();
        r.secure = tlsPorts.contains(ex.getRemoteAddress().getPort());
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
        r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        r.rawQuery = uri.getRawQuery();
        if (r.rawQuery != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        byte[] raw = readAll(ex.getRequestBody());
        // A body said to be gzip that is not fails here, and the request gets a 400.
        if ("gzip".equalsIgnoreCase(r.headers.get("content-encoding")) && raw.length > 0) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        r.body = new String(raw, StandardCharsets.UTF_8);
        if (r.body.trim().startsWith("{")) {
            try {
                r.json = asMap(Json.parse(r.body));
            } catch (RuntimeException notJson) {
                // kept as text only
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The answer for a request: a JSON value, an Integer HTTP status (405, or 403 for an ad host over plain http), or null (404). */
    private synchronized Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/_stub/")) {
            return admin(r);
        }
        if (p.startsWith("/track/")) {
            hits.add("http://" + r.host + p + (r.rawQuery == null ? "" : "?" + r.rawQuery));
            return result(0, null);
        }
        String key = r.host + p;
        if (r.host.endsWith("adhost.example") && !r.secure) {
            return 403;
        }
        switch (key) {
            case "api-server.example/platform/get_navigation_conf":
                return get(r) ? navigation(r) : 405;
            case "api-server.example/platform/get_version":
                return get(r) ? version(r) : 405;
            case "api.example/top_navigation/get_yyl_data":
                return get(r) ? lotteryBase(device(r)) : 405;
            case "api.example/top_navigation/yyl_lucky_draw":
                return post(r) ? draw(r, device(r)) : 405;
            case "api.example/top_navigation/exchange_yyl_lucky_draw_count":
                return post(r) ? exchange(device(r)) : 405;
            case "api.example/user/account_info":
                return account(device(r));
            case "api.example/reward/multiple_reward":
                return post(r) ? multiple(r, device(r)) : 405;
            case "conf.adhost.example/appclient/adcontrol":
                return post(r) ? adControl(r) : 405;
            case "conf.adhost.example/appclient/report":
                return post(r) ? report(r) : 405;
            case "xad.adhost.example/":
            case "xad.adhost.example/my_resources":
            case "ads.adhost.example/":
            case "ads.adhost.example/my_resources":
                return post(r) ? bid(r) : 405;
            default:
                return null;
        }
    }

    private Object admin(Req r) {
        if (r.path.equals("/_stub/uploads") && get(r)) {
            List<Object> list = new ArrayList<>();
            for (String u : uploads) {
                list.add(Json.parse(u));
            }
            return Collections.singletonMap("uploads", list);
        }
        if (r.path.equals("/_stub/hits") && get(r)) {
            return Collections.singletonMap("hits", new ArrayList<>(hits));
        }
        if (r.path.equals("/_stub/reset") && post(r)) {
            reset();
            return result(0, null);
        }
        if (r.path.startsWith("/_stub/data/") && post(r)) {
            setData(r.path.substring("/_stub/data/".length()), r.body);
            return result(0, null);
        }
        return null;
    }

    // ---------------------------------------------------------------- navigation

    private Object navigation(Req r) {
        Map<String, Object> conf = asMap(asMap(data.get("navigation")).get(r.query.get("app_name")));
        if (conf.isEmpty()) {
            return error(-1, "unknown app_name: " + r.query.get("app_name"));
        }
        Map<String, Object> answer = result(1, null);
        answer.putAll(asMap(Json.parse(Json.write(conf)))); // a copy: the user's fields go into it
        Map<String, Object> body = asMap(answer.get("data"));
        Device d = device(r);
        body.put("user_id", d.userId);
        body.put("create_time", d.created);
        body.put("gender", str(asMap(data.get("account")).get("gender")));
        answer.put("data", body);
        return answer;
    }

    private Object version(Req r) {
        Object conf = asMap(data.get("navigation")).get(r.query.get("app_name"));
        if (conf == null) {
            return error(-1, "unknown app_name: " + r.query.get("app_name"));
        }
        CRC32 crc = new CRC32();
        crc.update(Json.write(conf).getBytes(StandardCharsets.UTF_8));
        return result(1, Collections.singletonMap("version", Long.toHexString(crc.getValue())));
    }

    // ---------------------------------------------------------------- lottery, account, reward

    /** The device named by the body, the query or a device_id header; "default" without one. */
    private Device device(Req r) {
        String id = str(r.json.get("device_id"));
        if (id.isEmpty()) id = str(r.query.get("device_id"));
        if (id.isEmpty()) id = str(r.headers.get("device_id"));
        if (id.isEmpty()) id = "default";
        Device d = devices.get(id);
        if (d == null) {
            d = new Device();
            d.userId = String.valueOf(10000 + devices.size() + 1);
            d.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            d.coins = num(asMap(data.get("account")).get("initial_coins"));
            devices.put(id, d);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!today.equals(d.day)) { // a new day: today's counts start again
            Map<String, Object> lottery = asMap(data.get("lottery"));
            d.day = today;
            d.freeCount = (int) num(lottery.get("free_count"));
            d.cgCount = (int) num(lottery.get("cg_count"));
            d.exchangeNum = 0;
            d.draws = 0;
            d.lastPrize = null;
        }
        return d;
    }

    private Map<String, Object> lotteryBase(Device d) {
        Map<String, Object> out = counts(d);
        out.put("auto_video", autoVideo(d));
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        out.put("count_down", (midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000);
        return result(1, out);
    }

    private Map<String, Object> counts(Device d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cg_count", d.cgCount);
        out.put("can_change_num", canChange(d));
        out.put("exchange_num", d.exchangeNum);
        out.put("free_count", d.freeCount);
        return out;
    }

    /** Exchanges earned by today's levels (one per levels_per_exchange, at most max_exchange), less those made. */
    private int canChange(Device d) {
        Map<String, Object> lottery = asMap(data.get("lottery"));
        long earned = Math.min(d.cgCount / Math.max(1, num(lottery.get("levels_per_exchange"))), num(lottery.get("max_exchange")));
        return (int) Math.max(0, earned - d.exchangeNum);
    }

    /** 1 once today's draws without a video are used up: the next draw follows a reward video. */
    private int autoVideo(Device d) {
        return d.draws >= num(asMap(data.get("lottery")).get("draws_without_video")) ? 1 : 0;
    }

    private Map<String, Object> draw(Req r, Device d) {
        if (d.freeCount <= 0) {
            return error(-1, "今日免费抽奖次数已用完，继续闯关可兑换抽奖次数");
        }
        if (autoVideo(d) == 1 && num(r.json.get("auto_video")) != 1) {
            return error(-1, "请先观看视频再抽奖");
        }
        Map<String, Object> prize = pick(asList(asMap(data.get("lottery")).get("prizes")));
        d.freeCount--;
        d.draws++;
        d.coins += num(prize.get("coins"));
        d.lastPrize = prize;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("auto_video", autoVideo(d));
        out.put("reward", "恭喜获得" + str(prize.get("name")));
        out.put("coins", num(prize.get("coins")));
        out.put("count", d.freeCount);
        return result(1, out);
    }

    private Map<String, Object> exchange(Device d) {
        if (canChange(d) <= 0) {
            return error(-1, "暂无可兑换次数，继续闯关可兑换抽奖次数");
        }
        d.exchangeNum++;
        d.freeCount++;
        return result(1, counts(d));
    }

    private Map<String, Object> account(Device d) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("user_id", d.userId);
        out.put("name", str(asMap(data.get("account")).get("user_name_prefix")) + d.userId);
        out.put("coins", d.coins);
        return result(1, out);
    }

    /** A reward video watched: the last lottery prize, or the normal reward, times 3 to 5. */
    private Map<String, Object> multiple(Req r, Device d) {
        Map<String, Object> account = asMap(data.get("account"));
        String type = str(r.json.get("type"));
        long min = num(account.get("multiple_min")), max = num(account.get("multiple_max"));
        long times = min + random.nextInt((int) Math.max(1, max - min + 1));
        long base, added;
        if ("lottery".equals(type)) {
            if (d.lastPrize == null) {
                return error(-1, "没有可翻倍的抽奖奖励");
            }
            base = num(d.lastPrize.get("coins"));
            added = base * (times - 1); // the prize itself was paid at the draw
            d.lastPrize = null;
        } else if ("normal".equals(type)) {
            base = num(account.get("normal_reward_coins"));
            added = base * times;
        } else {
            return error(-1, "unknown type: " + type);
        }
        d.coins += added;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", type);
        out.put("multiple", times);
        out.put("coins", base * times);
        out.put("total_coins", d.coins);
        out.put("reward", times + "倍奖励，共获得" + (base * times) + "金币");
        return result(1, out);
    }

    // ---------------------------------------------------------------- ads

    private Map<String, Object> adControl(Req r) {
        Object as = asMap(data.get("adcontrol")).get(r.query.get("box_pkg_name"));
        if (as == null) {
            return error(-1, "no ad config for box_pkg_name " + r.query.get("box_pkg_name"));
        }
        return result(1, Collections.singletonMap("as", as));
    }

    private Map<String, Object> report(Req r) {
        try {
            if (!(Json.parse(r.body) instanceof Map)) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            return error(-1, "report is not a JSON object");
        }
        uploads.add(r.body);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("received", asList(r.json.get("events")).size());
        out.put("uploads", uploads.size());
        return result(1, out);
    }

    /** One bid for the slot, the slot's inventory taken in turn, with its own click id. */
    private Map<String, Object> bid(Req r) {
        String slot = str(r.headers.get("sd_slot_id"));
        if (slot.isEmpty()) slot = str(r.query.get("sd_slot_id"));
        if (slot.isEmpty()) slot = str(r.json.get("sd_slot_id"));
        List<Object> stock = asList(asMap(data.get("adx_inventory")).get(slot));
        if (stock.isEmpty()) {
            return error(1, "no fill for sd_slot_id " + slot);
        }
        Integer turn = bidTurns.get(slot);
        turn = turn == null ? 0 : turn;
        bidTurns.put(slot, turn + 1);
        String clickId = "ck" + (++seq);
        String bid = Json.write(stock.get(turn % stock.size())).replace("__CLICK_ID__", clickId);
        Map<String, Object> one = asMap(Json.parse(bid));
        one.put("clickId", clickId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("id", "req" + seq);
        out.put("bid", Collections.singletonList(one));
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean get(Req r) {
        return "GET".equals(r.method);
    }

    private static boolean post(Req r) {
        return "POST".equals(r.method);
    }

    private Map<String, Object> pick(List<Object> items) {
        long total = 0;
        for (Object o : items) total += num(asMap(o).get("weight"));
        long left = (long) (random.nextDouble() * total);
        for (Object o : items) {
            left -= num(asMap(o).get("weight"));
            if (left < 0) return asMap(o);
        }
        return asMap(items.get(items.size() - 1));
    }

    private static Map<String, Object> result(int code, Object body) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", code == 0 || code == 1 ? "ok" : "");
        if (body != null) out.put("data", body);
        return out;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", message);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Minimal JSON: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != p.s.length()) throw p.fail();
            return v;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw fail();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                space();
                if (peek('}')) return m;
                do {
                    space();
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (peek(']')) return l;
                do {
                    l.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            // RFC 8259 forbids a leading plus, leading zeros and a bare dot, but this scan takes
            // any run of these characters; a run without fraction or exponent becomes a Long, so
            // one past Long's range throws NumberFormatException instead of giving a Double.
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw fail();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw fail();
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                // RFC 8259 rejects an unescaped control character inside a string; here any
                // character other than the quote and backslash is kept as read.
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw fail();
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) sb.append(',');
                    write(((List<?>) v).get(k), sb);
                }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v); // numbers, booleans, null
            }
        }
    }
}
