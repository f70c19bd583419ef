/* Stand-in for the app's web backend (not available here): a small local HTTP server that
 * computes the sync answers, the device registration answer and the offer counts from
 * stubs/backend/data.json, and serves the logos and offer images as placeholder PNGs. */
package lk.hac.halalindex.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Endpoints (paths as the app's backend strings name them):
 * <ul>
 * <li>GET /sync/all_data/{since}/{flag} and /sync/category_data/{since}/{flag}: per table the rows
 * created after since ("inserts") and the rows changed after since ("updates"), with the column
 * keys prefixed as the app's ValueConverters reads them, and "timestamp", the latest change
 * (since itself when nothing changed).</li>
 * <li>POST /devices/register: a form with the device token and its last sync timestamps; it is
 * recorded and answered with the registration result and which sets have updates.</li>
 * <li>GET /restaurants/offers/count: [{"restaurant_id", "offer_count"}] from the active offers.</li>
 * <li>GET /logos/{n}.png and /offers/img/{n}.png: a placeholder image.</li>
 * </ul>
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String ALL_DATA = "all_data";
    public static final String CATEGORY_DATA = "category_data";

    /** A table as the app's database has it: the data file key, the JSON prefix and the columns. */
    private static final class Table {
        final String name;
        final String dataKey;
        final String prefix;
        final String[] columns;

        Table(String name, String dataKey, String prefix, String... columns) {
            this.name = name;
            this.dataKey = dataKey;
            this.prefix = prefix;
            this.columns = columns;
        }
    }

    private static final Map<String, Table[]> SETS = new LinkedHashMap<>();

    static {
        SETS.put(ALL_DATA, new Table[]{
                new Table("Brands", "brands", "br_", "surrogate_id", "name", "name_ta", "is_consumer",
                        "status", "prev_status", "logo_path", "excluded", "excluded_ta", "cdate", "udate"),
                new Table("Branches", "branches", "br_", "surrogate_id", "brand_id", "name", "name_ta",
                        "address", "address_ta", "phone_number", "lat", "lng", "status"),
                new Table("BrandCategories", "brand_categories", "bc_", "brand_id", "category_id", "status"),
                new Table("Products", "products", "pr_", "surrogate_id", "name", "name_ta", "status"),
                new Table("ProductBrands", "product_brands", "pr_", "surrogate_id", "product_id", "brand_id",
                        "category_id", "is_consumer", "status", "prev_status", "cdate", "udate")
        });
        SETS.put(CATEGORY_DATA, new Table[]{
                new Table("Categories", "categories", "ca_", "surrogate_id", "name", "name_ta", "parent_id", "status")
        });
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on 127.0.0.1 with the data file stubs/backend/data.json of the working directory. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "backend", "data.json"));
    }

    public static BackendServer start(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(httpServer, data);
        httpServer.createContext("/sync/", backend::handleSync);
        httpServer.createContext("/devices/register", backend::handleRegister);
        httpServer.createContext("/restaurants/offers/count", backend::handleOfferCounts);
        httpServer.createContext("/logos/", exchange -> backend.handleImage(exchange, true));
        httpServer.createContext("/offers/img/", exchange -> backend.handleImage(exchange, false));
        httpServer.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The registration forms received so far, field name to value, in arrival order. */
    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.port());
    }

    // GET /sync/{set}/{since}/{flag}; the flag is accepted and ignored.
    private void handleSync(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Table[] tables = parts.length > 3 ? SETS.get(parts[2]) : null;
        if (tables == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendJson(exchange, changesSince(tables, Long.parseLong(parts[3])));
    }

    /**
     * Inserts are the rows created after since, updates the older rows changed after it; the
     * timestamp is the latest change, or since when nothing changed.
     */
    private JsonObject changesSince(Table[] tables, long since) {
        JsonObject response = new JsonObject();
        response.addProperty("timestamp", latestChange(tables, since));
        for (Table table : tables) {
            JsonArray inserts = new JsonArray();
            JsonArray updates = new JsonArray();
            for (JsonElement element : data.getAsJsonArray(table.dataKey)) {
                JsonObject row = element.getAsJsonObject();
                if (date(row, "cdate") > since) {
                    inserts.add(toSyncRow(table, row));
                } else if (date(row, "udate") > since) {
                    updates.add(toSyncRow(table, row));
                }
            }
            JsonObject changes = new JsonObject();
            changes.add("inserts", inserts);
            changes.add("updates", updates);
            response.add(table.name, changes);
        }
        return response;
    }

    private long latestChange(Table[] tables, long since) {
        long latest = since;
        for (Table table : tables) {
            for (JsonElement element : data.getAsJsonArray(table.dataKey)) {
                JsonObject row = element.getAsJsonObject();
                latest = Math.max(latest, Math.max(date(row, "cdate"), date(row, "udate")));
            }
        }
        return latest;
    }

    private static long date(JsonObject row, String column) {
        JsonElement value = row.get(column);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static JsonObject toSyncRow(Table table, JsonObject row) {
        JsonObject syncRow = new JsonObject();
        for (String column : table.columns) {
            JsonElement value = row.get(column);
            syncRow.add(table.prefix + column, value);
        }
        return syncRow;
    }

    // POST /devices/register with an urlencoded form.
    private void handleRegister(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        registrations.add(form);

        long lastAllData = Long.parseLong(form.get("last_sync_ts"));
        long lastCategoryData = Long.parseLong(form.get("last_cat_sync_ts"));
        JsonObject updatesAvailable = new JsonObject();
        updatesAvailable.addProperty(ALL_DATA, latestChange(SETS.get(ALL_DATA), lastAllData) != lastAllData);
        updatesAvailable.addProperty(CATEGORY_DATA,
                latestChange(SETS.get(CATEGORY_DATA), lastCategoryData) != lastCategoryData);
        JsonObject response = new JsonObject();
        response.addProperty("registration", "success");
        response.add("updatesAvailable", updatesAvailable);
        sendJson(exchange, response);
    }

    // GET /restaurants/offers/count: the number of active offers per restaurant.
    private void handleOfferCounts(HttpExchange exchange) throws IOException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("status").getAsInt() == 1) {
                counts.merge(offer.get("restaurant_id").getAsString(), 1, Integer::sum);
            }
        }
        JsonArray response = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("restaurant_id", count.getKey());
            item.addProperty("offer_count", count.getValue());
            response.add(item);
        }
        sendJson(exchange, response);
    }

    // A logo is a filled circle, an offer image a filled square, coloured by the number in the name.
    private void handleImage(HttpExchange exchange, boolean circle) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String digits = name.replaceAll("\\D", "");
        send(exchange, 200, "image/png", placeholderPng(digits.isEmpty() ? 0 : Long.parseLong(digits), circle));
    }

    static byte[] placeholderPng(long number, boolean circle) throws IOException {
        final int size = 64;
        int[] rgb = colourFor(number);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double dx = x - size / 2.0 + 0.5, dy = y - size / 2.0 + 0.5;
                boolean inside = !circle || dx * dx + dy * dy <= (size / 2.0) * (size / 2.0);
                raw.write(rgb[0]);
                raw.write(rgb[1]);
                raw.write(rgb[2]);
                raw.write(inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        writeChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put((byte) 8).put((byte) 6).put((byte) 0).put((byte) 0).put((byte) 0).array());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    // Hues a golden angle apart, so neighbouring numbers get clearly different colours.
    private static int[] colourFor(long number) {
        double hue = (number * 137.508) % 360 / 60;
        double x = 1 - Math.abs(hue % 2 - 1);
        double[][] sectors = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
        double[] c = sectors[(int) hue];
        int[] rgb = new int[3];
        for (int i = 0; i < 3; i++) {
            rgb[i] = (int) Math.round(40 + c[i] * 180);
        }
        return rgb;
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        out.write(ByteBuffer.allocate(4).putInt(content.length).array());
        out.write(typeBytes);
        out.write(content);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
