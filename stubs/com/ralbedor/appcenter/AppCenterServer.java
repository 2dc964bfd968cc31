/*
 * Stand-in for the vendor's app center server, which can't be had: it answers the calls the app
 * makes (see shared/Utils, SplashScreen, pro/inventory, MailingForm, pro/ui/MailActivity) from the
 * data files in one folder:
 *   apps.xml            the config, served as is (same for lite and pro; the app parses both alike)
 *   push_messages.xml   the push messages, served as is
 *   inventory.txt       vehicles, one a line, fields split by "|"; the inventory calls filter,
 *                       count, sort and page them
 *   images/...          logos, icons, attachments and photos, served under their path
 * Messages sent by the app (send_mail, create_new_message) are kept in memory (received()) and
 * appended to received.log in the folder named by the system property appcenter.out
 * (default target/appcenter). Plain JDK, no Android classes.
 */
package com.ralbedor.appcenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppCenterServer {

    /** Vehicles in one page of inventory_items.xml; InventoryListViewActivity asks 20 at a time. */
    static final int PAGE_SIZE = 20;

    /** The elements of one inventory_item, in the names InventoryListViewActivity reads. */
    static final String[] ITEM_FIELDS = {"inventory_id", "vin", "stock", "new_used", "certified",
        "mileage", "year", "make", "model", "trim", "body", "doors", "engine", "transmission",
        "exterior_color", "interior_color", "retail_price", "sale_price", "sale_price_display",
        "description", "options", "photos_thumb", "photos_normal", "photos_large", "videos", "url"};

    /** The query parameters that narrow the inventory; each takes a comma list. */
    static final String[] FILTERS = {"inventory_id", "new_used", "make", "model", "year"};

    private final File dataDir;
    private final File outDir;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Map<String, String>> received =
        Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private AppCenterServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.outDir = new File(System.getProperty("appcenter.out", "target/appcenter"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appcenter");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts serving dataDir on localhost:port (0 picks a free port, see port()). */
    public static AppCenterServer start(int port, File dataDir) throws IOException {
        AppCenterServer s = new AppCenterServer(port, dataDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every send_mail and create_new_message so far: its fields, plus "_path". */
    public List<Map<String, String>> received() {
        synchronized (received) {
            return new ArrayList<Map<String, String>>(received);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/appcenter");
        AppCenterServer s = start(port, dir);
        System.out.println("App center stand-in on http://localhost:" + s.port() + " serving "
            + dir.getAbsolutePath() + "; messages go to " + s.outDir.getAbsolutePath());
        // The server's dispatcher thread keeps the JVM running until it is killed.
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseParams(ex.getRequestURI().getRawQuery(), "UTF-8");
            if (path.equals("/is_server_online")) {
                send(ex, 200, "text/plain", "yes");
            } else if (path.equals("/api/last_updated")) {
                File config = new File(dataDir, "apps.xml");
                if (config.isFile()) send(ex, 200, "text/plain", lastUpdated(config));
                else send(ex, 404, "text/plain", "no config");
            } else if (path.equals("/api/apps.xml")) {
                sendFile(ex, new File(dataDir, "apps.xml"));
            } else if (path.equals("/api/push_messages.xml")) {
                sendFile(ex, new File(dataDir, "push_messages.xml"));
            } else if (path.equals("/api/inventory_items/new_used_counts")) {
                send(ex, 200, "text/xml", newUsedCounts(filter(loadInventory(), q)));
            } else if (path.equals("/api/inventory_items/search_fields")) {
                send(ex, 200, "text/xml", searchFields(filter(loadInventory(), q)));
            } else if (path.equals("/api/inventory_items") || path.equals("/api/inventory_items.xml")) {
                send(ex, 200, "text/xml", inventoryItems(ex, q));
            } else if (path.equals("/api/send_mail")) {
                record(path, q);
                send(ex, 200, "text/plain", "Mail sent");
            } else if (path.equals("/api/received_messages/create_new_message")) {
                Map<String, String> form = new LinkedHashMap<String, String>(q);
                form.putAll(parseParams(readBody(ex), charsetOf(ex)));
                record(path, form);
                send(ex, 200, "text/plain", "Message received");
            } else {
                sendImage(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error: " + e);
        }
    }

    // ---- config and messages --------------------------------------------------------------

    /**
     * The app stores this string and downloads the config and its images again only when it
     * changes (Utils.compareDevDate compares the strings), so it follows the newest of the config
     * file and the images.
     */
    static String lastUpdated(File config) {
        long newest = Math.max(config.lastModified(), newest(new File(config.getParentFile(), "images")));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(newest));
    }

    private static long newest(File f) {
        long t = f.lastModified();
        File[] children = f.listFiles();
        if (children != null) for (File c : children) t = Math.max(t, newest(c));
        return t;
    }

    private void record(String path, Map<String, String> fields) throws IOException {
        Map<String, String> entry = new LinkedHashMap<String, String>();
        entry.put("_path", path);
        entry.putAll(fields);
        received.add(Collections.unmodifiableMap(entry));
        StringBuilder line = new StringBuilder(Instant.now().toString()).append(' ').append(path).append(' ');
        String sep = "";
        for (Map.Entry<String, String> e : fields.entrySet()) {
            line.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = "&";
        }
        outDir.mkdirs();
        synchronized (this) {
            try (OutputStream out = new FileOutputStream(new File(outDir, "received.log"), true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    // ---- inventory ------------------------------------------------------------------------

    /** Reads inventory.txt: a header line naming the columns, then one vehicle a line. */
    List<Map<String, String>> loadInventory() throws IOException {
        List<Map<String, String>> cars = new ArrayList<Map<String, String>>();
        String[] header = null;
        for (String line : Files.readAllLines(new File(dataDir, "inventory.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\\|", -1);
            if (header == null) { header = cells; continue; }
            Map<String, String> car = new LinkedHashMap<String, String>();
            for (int i = 0; i < header.length; i++) car.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            cars.add(car);
        }
        return cars;
    }

    /** Keeps the vehicles that pass every filter given: comma lists (any case) and max_price. */
    static List<Map<String, String>> filter(List<Map<String, String>> cars, Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        double maxPrice = number(q.get("max_price"), Double.MAX_VALUE);
        for (Map<String, String> car : cars) {
            boolean ok = number(car.get("sale_price"), 0) <= maxPrice;
            for (String f : FILTERS) ok = ok && inList(car.get(f), q.get(f));
            if (ok) out.add(car);
        }
        return out;
    }

    private static boolean inList(String value, String list) {
        if (list == null || list.trim().isEmpty()) return true;
        for (String want : list.split(",")) if (want.trim().equalsIgnoreCase(value)) return true;
        return false;
    }

    static String newUsedCounts(List<Map<String, String>> cars) {
        int nNew = 0, nUsed = 0;
        for (Map<String, String> car : cars) {
            if ("new".equalsIgnoreCase(car.get("new_used"))) nNew++;
            else if ("used".equalsIgnoreCase(car.get("new_used"))) nUsed++;
        }
        return xml("new_used_counts", "  <new>" + nNew + "</new>\n  <used>" + nUsed + "</used>\n");
    }

    /** The choices left for each search step, and the price range, over the filtered vehicles. */
    static String searchFields(List<Map<String, String>> cars) {
        Comparator<String> byText = String.CASE_INSENSITIVE_ORDER;
        TreeSet<String> newUsed = new TreeSet<String>(byText), makes = new TreeSet<String>(byText),
            models = new TreeSet<String>(byText), years = new TreeSet<String>(Collections.reverseOrder());
        double low = Double.MAX_VALUE, high = 0;
        for (Map<String, String> car : cars) {
            newUsed.add(nz(car.get("new_used")));
            makes.add(nz(car.get("make")));
            models.add(nz(car.get("model")));
            years.add(nz(car.get("year")));
            double price = number(car.get("sale_price"), 0);
            low = Math.min(low, price);
            high = Math.max(high, price);
        }
        if (cars.isEmpty()) low = 0;
        StringBuilder sb = new StringBuilder();
        fieldList(sb, "new_used_fields", newUsed);
        fieldList(sb, "make_fields", makes);
        fieldList(sb, "model_fields", models);
        fieldList(sb, "year_fields", years);
        // InventorySearchActivity puts <low> at index 0 and <high> at 1: low must come first.
        sb.append("  <price_range>\n    <low>").append(plain(low)).append("</low>\n    <high>")
            .append(plain(high)).append("</high>\n  </price_range>\n");
        return xml("search_fields", sb.toString());
    }

    private static void fieldList(StringBuilder sb, String name, TreeSet<String> values) {
        sb.append("  <").append(name).append(">\n");
        for (String v : values) if (!v.isEmpty()) sb.append("    <field>").append(esc(v)).append("</field>\n");
        sb.append("  </").append(name).append(">\n");
    }

    /** With count=true the number of matches (<item_count>), else one sorted page of 20. */
    private String inventoryItems(HttpExchange ex, Map<String, String> q) throws IOException {
        List<Map<String, String>> cars = filter(loadInventory(), q);
        if ("true".equalsIgnoreCase(q.get("count"))) {
            return xml("inventory_items", "  <item_count>" + cars.size() + "</item_count>\n");
        }
        sort(cars, q.get("sort"));
        int page = Math.max(1, (int) number(q.get("page"), 1));
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port());
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cars.size(), page * PAGE_SIZE); i++) {
            sb.append("  <inventory_item>\n");
            for (String field : ITEM_FIELDS) {
                sb.append("    <").append(field).append('>').append(esc(itemValue(cars.get(i), field, base)))
                    .append("</").append(field).append(">\n");
            }
            sb.append("  </inventory_item>\n");
        }
        return xml("inventory_items", sb.toString());
    }

    /** A column of the data file, or a value made from them (price display, photo URLs). */
    private static String itemValue(Map<String, String> car, String field, String base) {
        if (field.equals("sale_price_display")) {
            double price = number(car.get("sale_price"), 0);
            return price > 0 ? String.format(Locale.US, "$%,d", Math.round(price)) : "Call for Price";
        }
        if (field.startsWith("photos_")) {
            StringBuilder urls = new StringBuilder();
            for (String p : nz(car.get("photos")).split(",")) {
                if (p.trim().isEmpty()) continue;
                urls.append(urls.length() > 0 ? "," : "").append(base).append(p.trim());
            }
            return urls.toString();
        }
        return nz(car.get(field));
    }

    /** sort=<column>_ASC or _DESC (the app sends year_DESC); numbers compare as numbers. */
    static void sort(List<Map<String, String>> cars, String sort) {
        if (sort == null || !sort.contains("_")) return;
        final String field = sort.substring(0, sort.lastIndexOf('_'));
        Comparator<Map<String, String>> c = (a, b) -> {
            String x = nz(a.get(field)), y = nz(b.get(field));
            double nx = number(x, Double.NaN), ny = number(y, Double.NaN);
            return Double.isNaN(nx) || Double.isNaN(ny) ? x.compareToIgnoreCase(y) : Double.compare(nx, ny);
        };
        Collections.sort(cars, sort.toUpperCase(Locale.US).endsWith("_DESC") ? c.reversed() : c);
    }

    // ---- HTTP helpers ---------------------------------------------------------------------

    /** Paths under images/ are sent as octet-stream (on the JVM image/* would give an ImageProducer). */
    private void sendImage(HttpExchange ex, String path) throws IOException {
        File root = new File(dataDir, "images").getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found");
        } else {
            sendFile(ex, f);
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found: " + ex.getRequestURI().getPath());
            return;
        }
        String name = f.getName().toLowerCase(Locale.US);
        String text = name.endsWith(".xml") ? "text/xml" : name.endsWith(".html") ? "text/html"
            : name.endsWith(".txt") ? "text/plain" : null;
        String type = text != null ? text + "; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** HttpClient's UrlEncodedFormEntity encodes ISO-8859-1 unless told otherwise, and then names no charset. */
    private static String charsetOf(HttpExchange ex) {
        String type = nz(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.toLowerCase(Locale.US).indexOf("charset=");
        return at < 0 ? "ISO-8859-1" : type.substring(at + 8).trim();
    }

    /** Splits a=b&c=d and decodes it; a name given twice keeps both values, comma-joined. */
    static Map<String, String> parseParams(String raw, String charset) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), charset);
            params.put(name, params.containsKey(name) ? params.get(name) + "," + value : value);
        }
        return params;
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String xml(String root, String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n" + inner + "</" + root + ">\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double number(String s, double fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 12995.0 as "12995", 12995.5 as "12995.5". */
    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
