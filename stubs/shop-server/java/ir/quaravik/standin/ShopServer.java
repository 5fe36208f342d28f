/*
 * Stand-in for the shop's HTTPS server (shop.example, store.example, images.example), which can't
 * be had here. Written from the app's callers: only the endpoints the app calls, answering as the
 * app parses them (lists as one object keyed "0", "1", ...). Shop settings, products and stamp
 * designs come from stubs/shop-server/seed.json, pictures from stubs/shop-server/images; accounts
 * and orders are kept in memory while it runs. It listens on 127.0.0.1:443 with the certificate the
 * build makes; the JVM settings in the pom point the app's fixed host names at it.
 */
package ir.quaravik.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {

    private static ShopServer running;

    final JSONObject settings, categories;
    final JSONArray products, stamps;
    final Path images;
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    int nextAccountId = 1, nextOrderId = 1001;
    final SecureRandom random = new SecureRandom();

    ShopServer(Path data) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(data.resolve("seed.json")), StandardCharsets.UTF_8));
        settings = seed.getJSONObject("settings");
        categories = seed.getJSONObject("categories");
        products = seed.getJSONArray("products");
        stamps = seed.getJSONArray("stamps");
        images = data.resolve("images").toAbsolutePath().normalize();
    }

    /**
     * Starts the server once per JVM, from the system properties shop.data (this folder) and
     * shop.keystore (the build's server.p12). A second call, or a second class loader's call
     * while the port is taken, leaves the running one serving.
     */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        ShopServer server = new ShopServer(Paths.get(System.getProperty("shop.data", "stubs/shop-server")));
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("shop.keystore", "target/certs/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (BindException alreadyServing) {
            System.out.println("ShopServer: 127.0.0.1:443 is taken; leaving the running stand-in to serve");
        }
        running = server;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/storage/images/") && exchange.getRequestMethod().equals("GET")) {
                Path file = images.resolve(path.substring("/storage/images/".length())).normalize();
                if (file.startsWith(images) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/jpeg", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, request);
            }
            if (answer == null) {
                send(exchange, 401, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchElementException unknownPath) {
            send(exchange, 404, "text/plain", new byte[0]);
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to one API call, or null for a refused token. */
    JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/api/get_settings_data":
                return settings;
            case "/api/get_topbanner_list":
                return keyed(listRows(p -> p.optBoolean("topBanner"), -1));
            case "/api/get_festival_list":
                return keyed(listRows(p -> p.optBoolean("festival"), -1));
            case "/api/getproductslist": {
                String category = request.getString("requestCategory");
                int code = categories.getInt(category);
                // general lists the products of the requested stamp type; the others ignore it
                int stampType = category.equals("general") ? request.getInt("requestStampType") : -1;
                return keyed(listRows(p -> p.optInt("productCategory") == code, stampType));
            }
            case "/api/getsingleproduct":
                return singleProduct(request);
            case "/api/calculatenewproduct":
                return newProduct(request);
            case "/api/get_stamps_list":
                return keyed(stampsOf(request.getInt("requestStampType")));
            case "/api/create_account":
                return createAccount(request);
            case "/api/login_to_account": {
                JSONObject account = accounts.get(request.getString("username"));
                if (account == null || !account.getString("password").equals(request.getString("password"))) {
                    return new JSONObject().put("username", "No_account1");
                }
                return session(account);
            }
            case "/api/getuserdata": {
                JSONObject account = authorised(request.getString("username"), request.optString("api_token"));
                if (account == null) return null;
                JSONObject profile = new JSONObject(account.toString());
                profile.remove("password");
                return profile;
            }
            case "/api/edit_account":
                return editAccount(request);
            case "/api/set_cart_data":
                return placeOrder(request);
            case "/api/get_orders_list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject order : orders) {
                    if (order.getInt("userId") == request.getInt("userId")) rows.add(order);
                }
                return keyed(rows);
            }
            default:
                throw new NoSuchElementException(path);
        }
    }

    /**
     * One row a product, by priority: its first variant, or with stampType 0 or more its first
     * variant of that stamp type (products without one are left out).
     */
    List<JSONObject> listRows(Predicate<JSONObject> wanted, int stampType) throws JSONException {
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (wanted.test(product)) chosen.add(product);
        }
        chosen.sort(Comparator.comparingInt(p -> p.optInt("productPriority")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject product : chosen) {
            JSONArray variants = product.getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                JSONObject variant = variants.getJSONObject(v);
                if (stampType < 0 || variant.getInt("isPrinted") == stampType) {
                    rows.add(row(product, variant));
                    break;
                }
            }
        }
        return rows;
    }

    /** A product's own fields with those of one of its variants. */
    static JSONObject row(JSONObject product, JSONObject variant) throws JSONException {
        JSONObject row = new JSONObject(product.toString());
        row.remove("variants");
        for (java.util.Iterator<String> keys = variant.keys(); keys.hasNext(); ) {
            String key = keys.next();
            row.put(key, variant.get(key));
        }
        return row;
    }

    /** The product holding the variant with this uniqueId, or null. */
    JSONObject productOf(int uniqueId) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            JSONArray variants = products.getJSONObject(i).getJSONArray("variants");
            for (int v = 0; v < variants.length(); v++) {
                if (variants.getJSONObject(v).getInt("uniqueId") == uniqueId) return products.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject singleProduct(JSONObject request) throws JSONException {
        int uniqueId = request.getInt("uniqueId");
        JSONObject product = productOf(uniqueId);
        if (product == null) return new JSONObject();
        JSONArray variants = product.getJSONArray("variants");
        LinkedHashSet<String> sizes = new LinkedHashSet<>();
        JSONObject productQuery = null;
        for (int v = 0; v < variants.length(); v++) {
            JSONObject variant = variants.getJSONObject(v);
            sizes.add(variant.getString("productSize"));
            if (variant.getInt("uniqueId") == uniqueId) productQuery = row(product, variant);
        }
        List<JSONObject> sizesList = new ArrayList<>();
        for (String size : sizes) sizesList.add(new JSONObject().put("productSize", size));
        return new JSONObject()
                .put("productQuery", productQuery)
                .put("sizesList", keyed(sizesList))
                .put("stampsList", keyed(stampsOf(request.getInt("requestStampType"))));
    }

    /** The variant of the same product in the requested size and stamp type, if there is one. */
    JSONObject newProduct(JSONObject request) throws JSONException {
        int stampType = request.getInt("requestStampType");
        JSONObject answer = new JSONObject().put("stampsList", keyed(stampsOf(stampType)));
        JSONObject product = productOf(request.getInt("uniqueId"));
        if (product == null) return answer;
        JSONArray variants = product.getJSONArray("variants");
        for (int v = 0; v < variants.length(); v++) {
            JSONObject variant = variants.getJSONObject(v);
            if (variant.getString("productSize").equals(request.getString("size")) && variant.getInt("isPrinted") == stampType) {
                answer.put("productQuery", new JSONObject()
                        .put("uniqueId", variant.getInt("uniqueId"))
                        .put("productPrice", variant.getInt("productPrice"))
                        .put("productWeight", variant.getInt("productWeight")));
            }
        }
        return answer;
    }

    List<JSONObject> stampsOf(int stampType) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < stamps.length(); i++) {
            if (stamps.getJSONObject(i).getInt("stampType") == stampType) rows.add(stamps.getJSONObject(i));
        }
        return rows;
    }

    JSONObject createAccount(JSONObject request) throws JSONException {
        String username = request.getString("username");
        String email = request.optString("email");
        if (accounts.containsKey(username)) return new JSONObject().put("username", "repetitive username");
        for (JSONObject account : accounts.values()) {
            if (!email.isEmpty() && email.equals(account.getString("email"))) {
                return new JSONObject().put("username", "repetitive email");
            }
        }
        JSONObject account = new JSONObject().put("id", nextAccountId++).put("username", username);
        for (String field : new String[]{"name", "phoneNumber", "pageAddress", "provience", "address", "postalCode", "password", "email"}) {
            account.put(field, request.optString(field));
        }
        accounts.put(username, account);
        return session(account);
    }

    /** A new token for the account, and the fields the app stores after a login. */
    JSONObject session(JSONObject account) throws JSONException {
        account.put("api_token", new java.math.BigInteger(128, random).toString(16));
        return new JSONObject().put("id", account.getInt("id")).put("name", account.getString("name"))
                .put("username", account.getString("username")).put("api_token", account.getString("api_token"));
    }

    JSONObject authorised(String username, String token) throws JSONException {
        JSONObject account = accounts.get(username);
        return account != null && account.getString("api_token").equals(token) ? account : null;
    }

    JSONObject editAccount(JSONObject request) throws JSONException {
        JSONObject account = authorised(request.optString("username"), request.optString("api_token"));
        if (account == null) return new JSONObject().put("status", 0);
        String[] fields = request.getString("requestType").equals("changePass")
                ? new String[]{"password"}
                : new String[]{"name", "phoneNumber", "pageAddress", "provience", "address", "postalCode"};
        for (String field : fields) account.put(field, request.getString(field));
        return new JSONObject().put("status", 1);
    }

    JSONObject placeOrder(JSONObject request) throws JSONException {
        JSONObject account = null;
        for (JSONObject candidate : accounts.values()) {
            if (candidate.getInt("id") == request.getInt("userId")) account = candidate;
        }
        if (account == null || !account.getString("api_token").equals(request.optString("api_token"))) return null;
        JSONObject order = new JSONObject()
                .put("orderUniqueId", nextOrderId++)
                .put("productsDetails", request.getString("productsDetails"))
                .put("userId", request.getInt("userId"))
                .put("orderPrice", request.getInt("orderPrice"))
                .put("otherPrice", request.getInt("otherPrice"))
                .put("orderComments", "")
                .put("orderStatus", 1)
                .put("created_at", (int) (System.currentTimeMillis() / 1000))
                .put("fishPic", request.getString("fishPic"));
        orders.add(order);
        return new JSONObject().put("orderUniqueId", order.getInt("orderUniqueId"));
    }

    static JSONObject keyed(List<JSONObject> rows) throws JSONException {
        JSONObject keyed = new JSONObject();
        for (int i = 0; i < rows.size(); i++) keyed.put(String.valueOf(i), rows.get(i));
        return keyed;
    }
}
