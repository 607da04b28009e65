// Stand-in for the app's server: answers the API at /api and serves images and product files at /files, over the data in seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.util.ApiConstants;

public class ApiServer {

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "jpg", "image/jpeg", "gif", "image/gif", "pdf", "application/pdf", "mp4", "video/mp4", "png", "image/png");

    private HttpServer http;
    private final Path files;
    private final JsonObject db;
    private final Random random = new Random();

    private ApiServer(Path dir) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files = dir.resolve("files");
        String seed = Files.readString(dir.resolve("seed.json")).replace("{HOST}", host());
        db = JsonParser.parseString(seed).getAsJsonObject();
        for (String name : new String[]{"devices", "reports", "orders"}) db.add(name, new JsonArray());
        for (JsonElement p : db.getAsJsonArray("products")) {
            String url = p.getAsJsonObject().get("FILE_URL").getAsString();
            long bytes = Files.size(files.resolve(url.substring(url.lastIndexOf('/') + 1)));
            p.getAsJsonObject().addProperty("FILE_SIZE", Math.round(bytes / 102.4) / 10.0);
        }
        http.createContext("/api", this::api);
        http.createContext("/files/", this::file);
    }

    /** Starts the server on a free loopback port, with the data of stubs/server (run from the project folder). */
    public static ApiServer start() throws IOException {
        return start(Paths.get("stubs", "server"));
    }

    public static ApiServer start(Path dir) throws IOException {
        ApiServer server = new ApiServer(dir);
        server.http.start();
        return server;
    }

    /** "127.0.0.1:PORT", the value for the server.host property. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves again on the same port after stop(), with the data as it was (how a test takes the server down). */
    public void restart() throws IOException {
        http = HttpServer.create(http.getAddress(), 0);
        http.createContext("/api", this::api);
        http.createContext("/files/", this::file);
        http.start();
    }

    /** Devices registered: each device's last registration, under the posted parameter names. */
    public synchronized JsonArray devices() {
        return db.getAsJsonArray("devices").deepCopy();
    }

    /** Makes the product one the user has purchased: a paid product is purchased only through this call. */
    public synchronized void purchase(int userId, int productId) {
        JsonArray purchases = db.getAsJsonObject("purchases").getAsJsonArray("" + userId);
        if (!purchases.contains(find("products", "ID", productId).get("ID"))) purchases.add(productId);
    }

    /** The code the server sent to a new account (printed on standard output at sign-up); "" once active. */
    public synchronized String activationCode(String login) {
        JsonObject user = userByLogin(login);
        return user == null ? null : user.get("ACTIVATION_CODE").getAsString();
    }

    /** Print orders received: ID, PRODUCT_ID, USER_ID, ATTRIBUTES (the posted print_attributes), TIMESTAMP. */
    public synchronized JsonArray printOrders() {
        return db.getAsJsonArray("orders").deepCopy();
    }

    /** Comment reports received: COMMENT_ID, PRODUCT_ID, USER_ID. */
    public synchronized JsonArray commentReports() {
        return db.getAsJsonArray("reports").deepCopy();
    }

    // ---------------------------------------------------------------- HTTP

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String body;
        try {
            body = answer(params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (body == null) send(exchange, 404, "text/plain; charset=UTF-8", "unknown request".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path path = files.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        String name = path.getFileName().toString();
        String type = CONTENT_TYPES.get(name.substring(name.lastIndexOf('.') + 1));
        if (type == null || !Files.isRegularFile(path)) send(exchange, 404, "text/plain", new byte[0]);
        else send(exchange, 200, type, Files.readAllBytes(path));
    }

    private static void parse(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- actions

    /** The body for a request, or null when it names no action the app sends. */
    private synchronized String answer(Map<String, String> p) {
        String action = p.get(ApiConstants.PARAM_ACTION);
        if (action == null)
            return ApiConstants.PARAM_VALUE.equals(p.get(ApiConstants.PARAM_KEY)) ? home().toString() : null;
        int userId = Integer.parseInt(p.getOrDefault(ApiConstants.PARAM_USER_ID, "-1"));
        JsonObject user = find("users", "ID", userId);
        JsonObject product = p.containsKey(ApiConstants.PARAM_PRODUCT_ID)
                ? find("products", "ID", Integer.parseInt(p.get(ApiConstants.PARAM_PRODUCT_ID))) : null;
        switch (action) {
            case ApiConstants.ACTION_REGISTER_DEVICE: {
                JsonObject device = new JsonObject();
                for (String key : new String[]{ApiConstants.PARAM_ANDROID_ID, ApiConstants.PARAM_MANUFACTURER, ApiConstants.PARAM_MODEL,
                        ApiConstants.PARAM_API_VERSION, ApiConstants.PARAM_APP_VERSION, ApiConstants.PARAM_DEVICE_USER_ID})
                    device.addProperty(key, p.get(key));
                JsonArray devices = db.getAsJsonArray("devices");
                devices.remove(find("devices", ApiConstants.PARAM_ANDROID_ID, p.get(ApiConstants.PARAM_ANDROID_ID)));
                devices.add(device);
                JsonObject owner = find("users", "ID", Integer.parseInt(p.get(ApiConstants.PARAM_DEVICE_USER_ID)));
                return owner == null ? "null" : publicUser(owner).toString();
            }
            case ApiConstants.ACTION_LOGIN: {
                JsonObject found = userByLogin(p.get(ApiConstants.PARAM_USER_LOGIN));
                boolean ok = found != null && found.get("PASS").getAsString().equals(p.get(ApiConstants.PARAM_PASSWORD));
                return ok ? publicUser(found).toString() : "null";
            }
            case ApiConstants.ACTION_SIGN_UP:
                return signUp(p.get(ApiConstants.PARAM_USER_LOGIN), p.get(ApiConstants.PARAM_PASSWORD),
                        p.get(ApiConstants.PARAM_DISPLAY_NAME)).toString();
            case ApiConstants.ACTION_FORGET_PASSWORD:
                return String.valueOf(userByLogin(p.get(ApiConstants.PARAM_USER_LOGIN)) != null);
            case ApiConstants.ACTION_UPDATE_USER:
                return updateUser(JsonParser.parseString(p.get(ApiConstants.PARAM_DATA)).getAsJsonObject()).toString();
            case ApiConstants.ACTION_GET_CATEGORIES:
                return db.getAsJsonArray("categories").toString();
            case ApiConstants.ACTION_GET_CATEGORY_PRODUCTS: {
                int categoryId = Integer.parseInt(p.get(ApiConstants.PARAM_CATEGORY_ID));
                JsonArray list = new JsonArray();
                if (find("categories", "ID", categoryId) != null) {
                    for (JsonElement e : db.getAsJsonArray("products"))
                        if (inCategory(e.getAsJsonObject().get("CAT").getAsInt(), categoryId)) list.add(download(e.getAsJsonObject(), userId));
                } else {
                    for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("home").entrySet())
                        if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().get("ID").getAsInt() == categoryId)
                            sectionProducts(e.getKey(), categoryId).forEach(found -> list.add(download(found, userId)));
                }
                return list.toString();
            }
            case ApiConstants.ACTION_GET_PRODUCT_DETAILS:
                return product == null ? "null" : download(product, userId).toString();
            case ApiConstants.ACTION_GET_COMMENTS: {
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("comments")) {
                    JsonObject c = e.getAsJsonObject();
                    if (product == null || c.get("PRODUCT_ID").getAsInt() != product.get("ID").getAsInt()) continue;
                    JsonObject comment = c.deepCopy();
                    comment.remove("PRODUCT_ID");
                    comment.add("AUTHOR_NAME", find("users", "ID", c.get("AUTHOR_ID").getAsInt()).get("DIS_NAME"));
                    list.add(comment);
                }
                return newestFirst(list).toString();
            }
            case ApiConstants.ACTION_SET_COMMENT: {
                String text = p.getOrDefault(ApiConstants.PARAM_COMMENT, "").trim();
                if (user == null || product == null || text.isEmpty()) return "false";
                float rate = Float.parseFloat(p.get(ApiConstants.PARAM_RATE));
                setRating(userId, product, rate);
                JsonObject comment = new JsonObject();
                comment.addProperty("ID", nextId("comments"));
                comment.add("PRODUCT_ID", product.get("ID"));
                comment.add("AUTHOR_ID", user.get("ID"));
                comment.addProperty("RATE", Math.round(rate));
                comment.addProperty("CONTENT", text);
                comment.addProperty("TIMESTAMP", System.currentTimeMillis());
                db.getAsJsonArray("comments").add(comment);
                return "true";
            }
            case ApiConstants.ACTION_REPORT_COMMENT: {
                JsonObject comment = find("comments", "ID", Integer.parseInt(p.get(ApiConstants.KEY_COMMENT_ID)));
                if (comment == null) return "false";
                JsonObject report = new JsonObject();
                report.add("COMMENT_ID", comment.get("ID"));
                report.add("PRODUCT_ID", comment.get("PRODUCT_ID"));
                report.addProperty("USER_ID", userId);
                db.getAsJsonArray("reports").add(report);
                return "true";
            }
            case ApiConstants.ACTION_GET_RATING: {
                JsonObject rating = rating(userId, product);
                if (rating == null) return "null";
                JsonObject answer = new JsonObject();
                answer.add("RATE", rating.get("RATE"));
                return answer.toString();
            }
            case ApiConstants.ACTION_SET_RATING:
                if (user == null || product == null) return "false";
                setRating(userId, product, Float.parseFloat(p.get(ApiConstants.PARAM_RATE)));
                return "true";
            case ApiConstants.ACTION_SEARCH: {
                String key = p.getOrDefault(ApiConstants.PARAM_SEARCH_KEY, "").trim().toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("products"))
                    if (!key.isEmpty() && e.getAsJsonObject().get("NAME").getAsString().toLowerCase(Locale.ROOT).contains(key))
                        list.add(download(e.getAsJsonObject(), userId));
                return list.toString();
            }
            case ApiConstants.ACTION_GET_MESSAGES: {
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("messages"))
                    if (e.getAsJsonObject().get("USER_ID").getAsInt() == userId) list.add(e);
                return newestFirst(list).toString();
            }
            case ApiConstants.ACTION_SEND_MESSAGE: {
                String subject = p.getOrDefault(ApiConstants.PARAM_SUBJECT, "").trim();
                String content = p.getOrDefault(ApiConstants.PARAM_CONTENT, "").trim();
                if (user == null || subject.isEmpty() || content.isEmpty()) return "false";
                JsonObject message = new JsonObject();
                message.addProperty("USER_ID", userId);
                message.addProperty("TYPE", 2);
                message.add("AUTHOR_DIS_NAME", user.get("DIS_NAME"));
                message.addProperty("SUBJECT", subject);
                message.addProperty("CONTENT", content);
                message.addProperty("TIMESTAMP", System.currentTimeMillis());
                message.addProperty("IS_READ", false);
                db.getAsJsonArray("messages").add(message);
                return "true";
            }
            case ApiConstants.ACTION_GET_NOTIFICATIONS: {
                JsonArray list = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    if (n.has("PRODUCT"))
                        n.addProperty("PRODUCT_ID", item(find("products", "ID", n.remove("PRODUCT").getAsInt())).toString());
                    list.add(n);
                }
                return list.toString();
            }
            case ApiConstants.ACTION_GET_PRINT_ATTRIBUTES:
                return db.getAsJsonArray("print_options").toString();
            case ApiConstants.ACTION_SEND_PRINT_REQUEST: {
                if (user == null || product == null || !p.containsKey("print_attributes")) return "false";
                JsonObject order = new JsonObject();
                order.addProperty("ID", nextId("orders"));
                order.add("PRODUCT_ID", product.get("ID"));
                order.addProperty("USER_ID", userId);
                order.add("ATTRIBUTES", JsonParser.parseString(p.get("print_attributes")));
                order.addProperty("TIMESTAMP", System.currentTimeMillis());
                db.getAsJsonArray("orders").add(order);
                return "true";
            }
            case ApiConstants.ACTION_PURCHASED_PRODUCTS: {
                JsonArray list = new JsonArray();
                if (user != null)
                    for (JsonElement id : db.getAsJsonObject("purchases").getAsJsonArray("" + userId))
                        list.add(download(find("products", "ID", id.getAsInt()), userId));
                return list.toString();
            }
            default:
                return null;
        }
    }

    private JsonObject signUp(String login, String password, String displayName) {
        JsonObject answer = new JsonObject();
        boolean ok = login != null && !login.isEmpty() && password != null && !password.isEmpty() && userByLogin(login) == null;
        answer.addProperty("RESULT", ok);
        if (!ok) {
            answer.addProperty("VALUE", login != null && userByLogin(login) != null ? -2 : -1);
            return answer;
        }
        JsonObject user = new JsonObject();
        int id = nextId("users");
        boolean mobile = login.matches("09\\d{9}");
        user.addProperty("ID", id);
        user.addProperty("DIS_NAME", displayName);
        user.addProperty("USER_LOGIN", login);
        user.addProperty("EMAIL", mobile ? "" : login);
        user.addProperty("MOBILE", mobile ? login : "");
        user.addProperty("PASS", password);
        for (String key : new String[]{"STATE_VALUE", "CITY", "ADDRESS", "POSTAL_CODE"}) user.addProperty(key, "");
        user.addProperty("CREDIT", "0");
        user.addProperty("ACTIVE", false);
        user.addProperty("ACTIVATION_CODE", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        // The server sends the code by text message or mail; the stand-in prints it.
        System.out.println("Activation code for " + login + ": " + user.get("ACTIVATION_CODE").getAsString());
        db.getAsJsonArray("users").add(user);
        db.getAsJsonObject("purchases").add("" + id, new JsonArray());
        answer.addProperty("VALUE", id);
        return answer;
    }

    /** UPDATE_INDEX 4 password, 5 display name, 6 address, 7 postal code, 8 activation code. */
    private JsonObject updateUser(JsonObject data) {
        int index = data.get("UPDATE_INDEX").getAsInt();
        JsonObject user = find("users", "ID", data.get("USER_ID").getAsInt());
        boolean ok = user != null;
        String value = "";
        if (ok) {
            switch (index) {
                case 4:
                    ok = user.get("PASS").getAsString().equals(data.get("OLD_PASS").getAsString());
                    if (ok) user.add("PASS", data.get("NEW_PASS"));
                    break;
                case 5:
                    user.add("DIS_NAME", data.get("DISPLAY_NAME"));
                    value = data.get("DISPLAY_NAME").getAsString();
                    break;
                case 6:
                    user.add("STATE_VALUE", data.get("STATE"));
                    user.add("CITY", data.get("CITY"));
                    user.add("ADDRESS", data.get("ADDRESS"));
                    value = data.get("ADDRESS").getAsString();
                    break;
                case 7:
                    user.add("POSTAL_CODE", data.get("POSTCODE"));
                    value = data.get("POSTCODE").getAsString();
                    break;
                case 8:
                    String code = user.get("ACTIVATION_CODE").getAsString();
                    ok = !code.isEmpty() && code.equals(data.get("ACTIVATION_CODE").getAsString());
                    if (ok) {
                        user.addProperty("ACTIVE", true);
                        user.addProperty("ACTIVATION_CODE", "");
                    }
                    value = user.get("ACTIVE").getAsString();
                    break;
                default:
                    ok = false;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("INDEX", index);
        answer.addProperty("RESULT", ok);
        answer.addProperty("VALUE", index == 8 && user == null ? "false" : value);
        return answer;
    }

    private JsonObject home() {
        JsonObject home = new JsonObject();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("home").entrySet()) {
            if (e.getValue().isJsonArray()) {
                JsonArray pictures = new JsonArray();
                for (JsonElement picture : e.getValue().getAsJsonArray()) pictures.add(link(picture.getAsJsonObject()));
                home.add(e.getKey(), pictures);
            } else {
                JsonObject section = e.getValue().getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                sectionProducts(e.getKey(), section.get("ID").getAsInt()).stream()
                        .limit(section.remove("MAX").getAsInt()).forEach(product -> items.add(item(product)));
                section.add("PRODUCTS", items);
                home.add(e.getKey(), section);
            }
        }
        return home;
    }

    /**
     * A home section's products, all of them (the feed shows the section's MAX first), computed from the data as its key
     * says. The section's ID names a category for INFOGRAPH (its products) and the LIKED_ ones (the rated products under
     * that category's main category).
     */
    private List<JsonObject> sectionProducts(String key, int sectionId) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("products")) products.add(e.getAsJsonObject());
        switch (key) {
            case "RECENT":
                products.sort((a, b) -> Integer.compare(b.get("ID").getAsInt(), a.get("ID").getAsInt()));
                break;
            case "FREE":
                products.removeIf(product -> !product.get("PRICE").getAsString().equals("0"));
                break;
            case "SOLD":
                products.sort((a, b) -> Integer.compare(b.get("DL_COUNT").getAsInt(), a.get("DL_COUNT").getAsInt()));
                break;
            case "BREAK_OFF":
                products.removeIf(product -> !product.has("DISCOUNT"));
                products.sort((a, b) -> Integer.compare(b.get("DISCOUNT").getAsInt(), a.get("DISCOUNT").getAsInt()));
                break;
            case "SUGGEST":
                products.removeIf(product -> !product.has("EDITOR_PICK") || !product.get("EDITOR_PICK").getAsBoolean());
                break;
            case "INFOGRAPH":
                products.removeIf(product -> !inCategory(product.get("CAT").getAsInt(), sectionId));
                break;
            case "LIKED_IMGS":
            case "LIKED_WRT": {
                JsonObject main = find("categories", "ID", sectionId);
                while (!main.get("IS_MAIN").getAsBoolean()) main = find("categories", "ID", main.get("PARENT").getAsInt());
                int mainId = main.get("ID").getAsInt();
                products.removeIf(product -> Float.isNaN(averageRate(product)) || !inCategory(product.get("CAT").getAsInt(), mainId));
                products.sort((a, b) -> Float.compare(averageRate(b), averageRate(a)));
                break;
            }
        }
        return products;
    }

    // ---------------------------------------------------------------- data

    /** A slide or banner: its ID opens a web URL, a category ("cat=" and its JSON) or a product (an Item's JSON). */
    private JsonObject link(JsonObject entry) {
        JsonObject picture = new JsonObject();
        if (entry.has("URL")) {
            picture.add("ID", entry.get("URL"));
        } else if (entry.has("CAT")) {
            JsonObject category = new JsonObject();
            category.add("ID", entry.get("CAT"));
            category.add("TITLE", find("categories", "ID", entry.get("CAT").getAsInt()).get("NAME"));
            picture.addProperty("ID", "cat=" + category);
        } else {
            picture.addProperty("ID", item(find("products", "ID", entry.get("PRODUCT").getAsInt())).toString());
        }
        picture.add("IMG_URL", entry.get("IMG_URL"));
        return picture;
    }

    private JsonObject item(JsonObject product) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"ID", "NAME", "TYPE", "PRICE"}) item.add(key, product.get(key));
        item.add("THUMBNAIL", product.get("THUMB_URL"));
        return item;
    }

    private JsonObject download(JsonObject product, int userId) {
        JsonObject download = product.deepCopy();
        int categoryId = download.remove("CAT").getAsInt();
        download.add("CAT_NAME", find("categories", "ID", categoryId).get("NAME"));
        download.remove("DISCOUNT");
        download.remove("EDITOR_PICK");
        float rate = averageRate(product);
        download.addProperty("RATE", Float.isNaN(rate) ? 0 : rate);
        JsonArray purchases = db.getAsJsonObject("purchases").getAsJsonArray("" + userId);
        download.addProperty("PURCHASED", purchases != null && purchases.contains(product.get("ID")));
        return download;
    }

    private boolean inCategory(int categoryId, int ancestorId) {
        for (JsonObject c = find("categories", "ID", categoryId); c != null; c = find("categories", "ID", c.get("PARENT").getAsInt()))
            if (c.get("ID").getAsInt() == ancestorId) return true;
        return false;
    }

    /** The average of the product's ratings; NaN when nobody rated it. */
    private float averageRate(JsonObject product) {
        float sum = 0;
        int count = 0;
        for (JsonElement e : db.getAsJsonArray("ratings"))
            if (e.getAsJsonObject().get("PRODUCT_ID").equals(product.get("ID"))) {
                sum += e.getAsJsonObject().get("RATE").getAsFloat();
                count++;
            }
        return count == 0 ? Float.NaN : sum / count;
    }

    /** Stores the user's rating of the product, in place of the user's earlier one. */
    private void setRating(int userId, JsonObject product, float rate) {
        JsonObject rating = rating(userId, product);
        if (rating == null) {
            rating = new JsonObject();
            rating.addProperty("USER_ID", userId);
            rating.add("PRODUCT_ID", product.get("ID"));
            db.getAsJsonArray("ratings").add(rating);
        }
        rating.addProperty("RATE", rate);
    }

    private JsonObject rating(int userId, JsonObject product) {
        if (product == null) return null;
        for (JsonElement e : db.getAsJsonArray("ratings"))
            if (e.getAsJsonObject().get("USER_ID").getAsInt() == userId && e.getAsJsonObject().get("PRODUCT_ID").equals(product.get("ID")))
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject userByLogin(String login) {
        for (JsonElement e : db.getAsJsonArray("users"))
            for (String key : new String[]{"USER_LOGIN", "EMAIL", "MOBILE"})
                if (!e.getAsJsonObject().get(key).getAsString().isEmpty() && e.getAsJsonObject().get(key).getAsString().equals(login))
                    return e.getAsJsonObject();
        return null;
    }

    /** The user as the app stores it: no password, no activation code. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("ACTIVATION_CODE");
        copy.addProperty("PASS", "");
        return copy;
    }

    private JsonObject find(String table, String key, Object value) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && (value instanceof Integer ? v.getAsInt() == (Integer) value : v.getAsString().equals(value)))
                return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement e : db.getAsJsonArray(table)) max = Math.max(max, e.getAsJsonObject().get("ID").getAsInt());
        return max + 1;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray sorted = new JsonArray();
        list.asList().stream()
                .sorted((a, b) -> Long.compare(b.getAsJsonObject().get("TIMESTAMP").getAsLong(), a.getAsJsonObject().get("TIMESTAMP").getAsLong()))
                .forEach(sorted::add);
        return sorted;
    }
}
