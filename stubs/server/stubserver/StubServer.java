// Stand-in (stubs/): the app's own server, rebuilt small for tests and the start. See README.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on 127.0.0.1
 * that keeps its data in memory, seeded from stubs/server/seed.json. It answers Base_Url's
 * endpoints (form POSTs under /mobileapi/mobile_app/) from that data and serves IMAGE_URL's files
 * (/uploads/) from stubs/server/uploads.
 */
public class StubServer {

    private static final String API = "/mobileapi/mobile_app/";
    private static final File DIR = new File("stubs/server");

    private final HttpServer http;
    /** Reference data and stored records: users, states, products, farmers, punches, ... */
    public final JsonObject data;
    /** Every form received, by endpoint, in order; "uploads" holds the image paths asked for. */
    public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private int nextFarmerId = 1;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    private StubServer() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String table : new String[]{"farmers", "punches", "enquiries", "expenses", "mobile_info"}) {
            data.add(table, new JsonArray());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(API, this::api);
        http.createContext("/uploads/", this::file);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/uploads/";
    }

    public void stop() {
        http.stop(0);
    }

    public List<Map<String, String>> received(String endpoint) {
        return received.getOrDefault(endpoint, Collections.emptyList());
    }

    private void file(HttpExchange exchange) throws IOException {
        record("uploads", Collections.singletonMap("path", exchange.getRequestURI().getRawPath()));
        File file = new File(DIR, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, String> form = readForm(exchange.getRequestBody());
        record(endpoint, form);
        JsonElement answer;
        synchronized (data) {
            answer = answer(endpoint, form);
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void record(String endpoint, Map<String, String> form) {
        received.computeIfAbsent(endpoint, k -> Collections.synchronizedList(new ArrayList<>())).add(form);
    }

    private JsonElement answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "update_mobile_info":
                remove(table("mobile_info"), "user_id", form.get("user_id"));
                table("mobile_info").add(record(form));
                return status("success");
            case "login":
                JsonObject user = find(table("users"), "mobile_no", form.get("mobile_no"));
                if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                    return status("error");
                }
                JsonObject login = status("success");
                for (String key : new String[]{"user_id", "user_name", "user_type"}) {
                    login.add(key, user.get(key));
                }
                return login;
            case "add_in_out_details":
                if (isEmpty(form.get("user_id")) || isEmpty(form.get("latitude")) || isEmpty(form.get("longitude"))) {
                    return status("error");
                }
                table("punches").add(record(form));
                return status("true");
            case "get_state":
                JsonArray states = new JsonArray();
                for (JsonElement state : table("states")) {
                    JsonObject copy = state.getAsJsonObject().deepCopy();
                    copy.remove("districts");
                    states.add(copy);
                }
                return states;
            case "get_district_taluka":
                JsonObject state = find(table("states"), "fld_state_id", form.get("state_id"));
                return state == null ? new JsonArray() : state.get("districts");
            case "get_person_category":
                return table("person_categories");
            case "getCropAndIrigationDetails":
                JsonObject details = new JsonObject();
                details.add("cropDetailsData", table("crops"));
                details.add("irrigationDetailsData", table("irrigation"));
                JsonArray products = new JsonArray();
                for (JsonElement product : table("products")) {
                    JsonObject row = new JsonObject();
                    row.add("fld_product_id", product.getAsJsonObject().get("fld_product_id"));
                    row.add("fld_product_name", product.getAsJsonObject().get("fld_product_name"));
                    products.add(row);
                }
                details.add("productDetailsData", products);
                return details;
            case "get_farmer_list":
                return farmerList(form);
            case "add_farmer_details":
                if (find(table("farmers"), "fld_farmer_name", form.get("fld_farmer_name")) != null) {
                    return status("already_exists_farmer");
                }
                if (find(table("farmers"), "fld_mobile_no", form.get("fld_mobile_no")) != null) {
                    return status("already_exists_mobile_no");
                }
                JsonObject farmer = new JsonObject();
                farmer.addProperty("farmerId", String.valueOf(nextFarmerId++));
                farmer.addProperty("user_id", form.get("user_id"));
                setFarmer(farmer, form, "fld_");
                table("farmers").add(farmer);
                return status("success");
            case "update_farmer_details":
                JsonObject known = find(table("farmers"), "farmerId", form.get("farmerID"));
                if (known == null) {
                    return status("error");
                }
                setFarmer(known, form, "");
                return status("success");
            case "get_products":
                return table("products");
            case "get_gallery":
                return table("gallery");
            case "add_outlet_details":
                if (isEmpty(form.get("outlet_name"))) {
                    return status("error");
                }
                table("enquiries").add(record(form));
                return status("success");
            case "add_expense":
                table("expenses").add(record(form));
                return status("success");
            case "get_notifications":
                return table("notifications");
            default:
                return null;
        }
    }

    /**
     * Copies a farmer form into the stored farmer. The add form names its fields with "fld_", the
     * update form without; both name the place, crops and products alike.
     */
    private void setFarmer(JsonObject farmer, Map<String, String> form, String prefix) {
        farmer.addProperty("fld_farmer_name", form.get(prefix + "farmer_name"));
        farmer.addProperty("fld_address", form.get(prefix + "address"));
        farmer.addProperty("fld_mobile_no", form.get(prefix + "mobile_no"));
        farmer.addProperty("fld_mobile_no2", form.get(prefix + "mobile_no2"));
        farmer.addProperty("fld_email", form.get(prefix + "email_id"));
        farmer.addProperty("village", form.get(prefix + "village"));
        farmer.addProperty("fld_category_id", form.get(prefix + "category_id"));
        JsonObject category = find(table("person_categories"), "fld_category_id", form.get(prefix + "category_id"));
        farmer.addProperty("fld_category_name", category == null ? "" : category.get("fld_category_name").getAsString());
        JsonObject state = find(table("states"), "fld_state_id", form.get("state"));
        JsonObject district = state == null ? null : find(state.getAsJsonArray("districts"), "fld_dist_id", form.get("district"));
        JsonObject taluka = district == null ? null : find(district.getAsJsonArray("taluka"), "fld_taluka_id", form.get("taluka"));
        farmer.addProperty("state_id", form.get("state"));
        farmer.addProperty("state_name", state == null ? "" : state.get("fld_name").getAsString());
        farmer.addProperty("dist_id", form.get("district"));
        farmer.addProperty("dist_name", district == null ? "" : district.get("fld_dist_name").getAsString());
        farmer.addProperty("taluka_id", form.get("taluka"));
        farmer.addProperty("taluka_name", taluka == null ? "" : taluka.get("fld_name").getAsString());
        // The app splits crop ids and acres on ", " and product ids on ",".
        farmer.addProperty("crop_id", String.join(", ", form.getOrDefault("selectedCropId", "").split(",")));
        farmer.addProperty("acre", String.join(", ", form.getOrDefault("selectedAcers", "").split(",")));
        farmer.addProperty("product_id", form.get("selectedProductId"));
        farmer.addProperty("irrigation_id", form.get("selectedIrrigationId"));
        farmer.addProperty("current_product_used", form.get("currentProductUsed"));
        farmer.addProperty("latitude", form.get("latitude"));
        farmer.addProperty("longitude", form.get("longitude"));
    }

    private JsonObject farmerList(Map<String, String> form) {
        String prefix = form.getOrDefault("farmerName", "").toLowerCase();
        String userId = form.get("user_id");
        JsonArray matches = new JsonArray();
        for (JsonElement element : table("farmers")) {
            JsonObject farmer = element.getAsJsonObject();
            if (farmer.get("fld_farmer_name").getAsString().toLowerCase().startsWith(prefix)
                    && (userId == null || userId.equals(farmer.get("user_id").getAsString()))) {
                matches.add(farmer);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("response", matches.size() > 0);
        reply.addProperty("message", matches.size() > 0 ? "Record Found" : "No Record Found");
        reply.add("data", matches);
        return reply;
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && value != null && field.getAsString().equalsIgnoreCase(value.trim())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static void remove(JsonArray rows, String key, String value) {
        JsonObject row = find(rows, key, value);
        if (row != null) {
            rows.remove(row);
        }
    }

    private static JsonObject record(Map<String, String> form) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            row.addProperty(entry.getKey(), entry.getValue());
        }
        return row;
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
