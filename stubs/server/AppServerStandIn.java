package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which cannot be had here. It serves the calls of the app's
 * webservice.Api from the catalogue in stubs/catalogue.json, and makes the files that the answers
 * point at: each track's audio as a PCM WAV tone and each
 * image as a PNG of the item's one colour. Invoices it creates stay unpaid: nothing it serves makes a
 * user premium. Run it alone with: java server.AppServerStandIn [port] [catalogue].
 */
public class AppServerStandIn {
    private final HttpServer server;
    private final JsonObject catalogue;
    private final String base;
    private final List<String> invoices = new CopyOnWriteArrayList<>();

    private AppServerStandIn(HttpServer server, JsonObject catalogue) {
        this.server = server;
        this.catalogue = catalogue;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static AppServerStandIn start(int port, Path cataloguePath) throws IOException {
        JsonObject catalogue;
        try (Reader reader = Files.newBufferedReader(cataloguePath)) {
            catalogue = new Gson().fromJson(reader, JsonObject.class);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppServerStandIn standIn = new AppServerStandIn(http, catalogue);
        http.createContext("/", standIn::handle);
        http.start();
        return standIn;
    }

    public static void main(String[] args) throws IOException {
        AppServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.json"));
        System.out.println("app server stand-in: -Dapi.base.url=" + standIn.apiUrl());
    }

    /** The address the app is pointed at, ApiClient's base URL. */
    public String apiUrl() {
        return base + "api/";
    }

    public HttpServer httpServer() {
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        try {
            switch (path[0] + "/" + (path.length > 1 ? path[1] : "")) {
                case "api/playlists":
                    JsonArray playlists = new JsonArray();
                    for (JsonElement c : catalogue.getAsJsonArray("collections"))
                        playlists.add(collection(c.getAsJsonObject()));
                    answer(exchange, result("playlists", playlists));
                    break;
                case "api/tracks":
                    JsonObject found = find(catalogue.getAsJsonArray("collections"), query.get("playlist_id"));
                    if (found == null) {
                        refuse(exchange, 404);
                        break;
                    }
                    JsonArray tracks = new JsonArray();
                    for (JsonElement t : found.getAsJsonArray("tracks"))
                        tracks.add(track(t.getAsJsonObject()));
                    answer(exchange, result("tracks", tracks));
                    break;
                case "api/pages":
                    answer(exchange, result("pages", catalogue.getAsJsonArray("pages")));
                    break;
                case "api/invoices":
                    String phone = "POST".equals(exchange.getRequestMethod())
                            ? form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("phone_number") : null;
                    if (phone == null || phone.isEmpty()) {
                        refuse(exchange, 422);
                        break;
                    }
                    invoices.add(phone);
                    answer(exchange, result("url", new JsonPrimitive(base + "invoices/" + invoices.size())));
                    break;
                default:
                    files(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The invoice pages, the audio and the images that the answers point at. */
    private void files(HttpExchange exchange, String[] path) throws IOException {
        String name = path[path.length - 1].replaceFirst("\\.\\w+$", "");
        switch (path[0]) {
            case "invoices":
                int number = Integer.parseInt(name);
                String html = "<html><body><h1>Invoice " + number + "</h1><p>Phone: " + invoices.get(number - 1)
                        + "</p><p>Status: unpaid</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                break;
            case "audio":
                JsonObject track = findTrack(path[1]);
                send(exchange, 200, "audio/wav", wav(track.get("tone").getAsInt(), track.get("seconds").getAsInt()));
                break;
            case "images":
                JsonObject item = "collection".equals(path[1])
                        ? find(catalogue.getAsJsonArray("collections"), name) : findTrack(name);
                send(exchange, 200, "image/png", png(Color.decode(item.get("color").getAsString())));
                break;
            default:
                throw new IllegalArgumentException("no such file");
        }
    }

    private JsonObject collection(JsonObject c) {
        JsonObject out = new JsonObject();
        out.add("id", c.get("id"));
        out.add("title", c.get("title"));
        out.addProperty("image_url", base + "images/collection/" + c.get("id").getAsInt() + ".png");
        out.add("is_demo", c.get("is_demo"));
        return out;
    }

    private JsonObject track(JsonObject t) {
        int id = t.get("id").getAsInt();
        JsonArray mp3s = new JsonArray();
        for (JsonElement bitrate : t.getAsJsonArray("bitrates")) {
            JsonObject mp3 = new JsonObject();
            mp3.addProperty("id", mp3s.size() + 1);
            mp3.addProperty("mp3_url", base + "audio/" + id + "/" + bitrate.getAsString() + ".wav");
            mp3.add("bitrate", bitrate);
            mp3s.add(mp3);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("title", t.get("title"));
        out.addProperty("image_url", base + "images/track/" + id + ".png");
        out.add("artists", t.get("artists"));
        out.add("track_mp3s", mp3s);
        return out;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items)
            if (item.getAsJsonObject().get("id").getAsString().equals(id))
                return item.getAsJsonObject();
        return null;
    }

    private JsonObject findTrack(String id) {
        for (JsonElement c : catalogue.getAsJsonArray("collections")) {
            JsonObject track = find(c.getAsJsonObject().getAsJsonArray("tracks"), id);
            if (track != null)
                return track;
        }
        throw new IllegalArgumentException("no track " + id);
    }

    private static JsonObject result(String name, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(name, value);
        JsonObject out = new JsonObject();
        out.addProperty("done", true);
        out.add("result", result);
        return out;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null)
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        return fields;
    }

    /** A sine tone as 16-bit mono PCM at 8 kHz in a WAV file. */
    private static byte[] wav(int hertz, int seconds) {
        int sampleRate = 8000;
        int samples = sampleRate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++)
            wav.putShort((short) (Math.sin(2 * Math.PI * hertz * i / sampleRate) * 8000));
        return wav.array();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An error answer: the HTTP code, and done false. */
    private static void refuse(HttpExchange exchange, int code) throws IOException {
        send(exchange, code, "application/json", "{\"done\":false}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
