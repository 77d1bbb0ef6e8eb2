/*
 * Stand-in for the shop's HTTP API, which can't be had here. It answers every module the app calls,
 * from shop-data.txt beside it (articles, shop attributes, the stamp card) and from what the app
 * sent (device tokens, user IDs, customer records), and serves the images that post_image names
 * from images/. Start: java stubs/api/ShopApiServer.java [port] (default 80: the app names the host
 * alone, localhost in strings.xml).
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApiServer {
    private final Path dir;
    private final List<Map<String, String>> records = new ArrayList<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Map<String, String>> customers = new HashMap<>();
    private HttpServer server;

    public ShopApiServer(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("shop-data.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\t");
            Map<String, String> record = new LinkedHashMap<>();
            record.put("", parts[0]);
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                record.put(parts[i].substring(0, eq), parts[i].substring(eq + 1).replace("\\n", "\n"));
            }
            records.add(record);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new ShopApiServer(Paths.get("stubs", "api")).start(port);
        System.out.println("shop API stand-in on http://localhost:" + port + "/api/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            Path file = dir.resolve("images").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = "image/png";
            } else {
                body = new byte[0];
                status = 404;
            }
        } else {
            String json = answer(query(ex.getRequestURI().getRawQuery()), "http://" + ex.getRequestHeaders().getFirst("Host"));
            body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            status = json == null ? 404 : 200;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    synchronized String answer(Map<String, String> q, String base) {
        String module = q.getOrDefault("module", "");
        String token = q.getOrDefault("device_token", "");
        switch (module) {
            case "coupon":
            case "topics":
            case "top_image": {
                List<String> data = new ArrayList<>();
                for (Map<String, String> r : select(module)) {
                    Map<String, String> item = new LinkedHashMap<>(r);
                    item.remove("");
                    if (!item.get("post_image").isEmpty()) item.put("post_image", base + "/images/" + item.get("post_image"));
                    data.add(object(item, ""));
                }
                return reply("\"data\":" + array(data));
            }
            case "register":
                if (token.isEmpty()) return reply("\"status\":\"ng\"");
                userIds.computeIfAbsent(token, t -> String.valueOf(10001 + userIds.size()));
                return reply("\"status\":\"ok\"");
            case "customer": {
                List<String> data = new ArrayList<>();
                String id = userIds.get(token);
                if (id != null) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("post_id", id);
                    item.put("post_title", id);
                    item.put("post_content", "");
                    item.put("slug", "customer");
                    item.put("post_image", "");
                    item.put("post_date", new SimpleDateFormat("yyyy.MM.dd").format(new Date()));
                    item.put("start", "");
                    item.put("end", "");
                    data.add(object(item, ""));
                }
                return reply("\"data\":" + array(data));
            }
            case "customer_update": {
                if (!userIds.containsKey(token) || q.getOrDefault("customer_name", "").isEmpty()) {
                    return reply("\"status\":\"ng\"");
                }
                Map<String, String> kept = new LinkedHashMap<>(q);
                for (String k : new String[] {"shop_id", "module", "device_token", "device_type"}) kept.remove(k);
                customers.put(token, kept);
                return reply("\"status\":\"ok\"");
            }
            case "customer_info": {
                Map<String, String> kept = customers.get(token);
                List<String> data = new ArrayList<>();
                if (kept != null) {
                    List<String> attributes = new ArrayList<>();
                    for (Map<String, String> a : select("attribute")) {
                        if (!kept.containsKey(a.get("attribute_key"))) continue;
                        Map<String, String> item = new LinkedHashMap<>(a);
                        item.remove("");
                        item.put("attribute_value", kept.get(a.get("attribute_key")));
                        attributes.add(object(item, ""));
                    }
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("customer_name", kept.get("customer_name"));
                    item.put("sex", kept.getOrDefault("sex", "0"));
                    data.add(object(item, ",\"attribute_list\":" + array(attributes)));
                }
                return reply("\"data\":" + array(data));
            }
            case "shop_attribute_info": {
                List<String> attributes = new ArrayList<>();
                for (Map<String, String> a : select("attribute")) {
                    List<String> options = new ArrayList<>();
                    for (Map<String, String> o : select("option")) {
                        if (!o.get("attribute_key").equals(a.get("attribute_key"))) continue;
                        Map<String, String> option = new LinkedHashMap<>(o);
                        option.remove("");
                        options.add(object(option, ""));
                    }
                    Map<String, String> item = new LinkedHashMap<>(a);
                    item.remove("");
                    attributes.add(object(item, ",\"attribute_select_option\":" + array(options)));
                }
                return reply("\"data\":{\"attribute_list\":" + array(attributes) + "}");
            }
            case "stamp_table": {
                // The card's stamps laid out on the grid the app asks for, row by row.
                int rows = Integer.parseInt(q.getOrDefault("row", "1"));
                int columns = Integer.parseInt(q.getOrDefault("column", "1"));
                List<String> data = new ArrayList<>();
                for (int n = 1; n <= rows * columns; n++) {
                    Map<String, String> item = new LinkedHashMap<>();
                    Map<String, String> stamp = stamp(n);
                    item.put("stamp_no", String.valueOf(n));
                    item.put("row", String.valueOf((n - 1) / columns + 1));
                    item.put("column", String.valueOf((n - 1) % columns + 1));
                    item.put("get_flag", stamp == null ? "0" : stamp.get("get_flag"));
                    item.put("use_flag", stamp == null ? "0" : stamp.get("use_flag"));
                    item.put("use_display", stamp == null ? "" : stamp.get("use_display"));
                    item.put("shop_no", stamp == null ? "" : stamp.get("shop_no"));
                    data.add(object(item, ""));
                }
                if ("desc".equals(q.get("order"))) java.util.Collections.reverse(data);
                return reply("\"data\":" + array(data));
            }
            case "stamp_points": {
                // Stamps got and not yet used.
                int points = 0;
                for (Map<String, String> s : select("stamp")) {
                    if ("1".equals(s.get("get_flag")) && !"1".equals(s.get("use_flag"))) points++;
                }
                return reply("\"data\":[{\"stamp_points\":\"" + points + "\"}]");
            }
            default:
                return null;
        }
    }

    private List<Map<String, String>> select(String module) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : records) {
            if (r.get("").equals(module)) found.add(r);
        }
        return found;
    }

    private Map<String, String> stamp(int no) {
        for (Map<String, String> s : select("stamp")) {
            if (s.get("stamp_no").equals(String.valueOf(no))) return s;
        }
        return null;
    }

    private static String reply(String inner) {
        return "{\"response\":{" + inner + "}}";
    }

    private static String array(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    /** A JSON object whose values are URL-encoded, as the app decodes them, then any extra members. */
    private static String object(Map<String, String> fields, String extra) {
        List<String> members = new ArrayList<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            members.add("\"" + e.getKey() + "\":\"" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) + "\"");
        }
        return "{" + String.join(",", members) + extra + "}";
    }
}
