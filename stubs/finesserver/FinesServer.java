// Stand-in for the app's fines server (it can't be had here): serves the violations in violations.tsv over HTTP on loopback.
package finesserver;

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

/**
 * Reads a tab-separated file whose first line names the columns, then serves GET /violations on
 * loopback: the bienso query parameter is matched against each row's bienSo with dashes, dots and
 * whitespace removed and case ignored, an optional loai keeps only rows with that loai column, and
 * the matches come back as JSON with nine fixed fields, empty where a column is absent; a non-GET
 * request or a missing bienso gives 400.
 */
public final class FinesServer {
    private static final String[] FIELDS = {"bienSo", "mauBien", "phuongTien", "thoiGian", "diaDiem",
            "hanhVi", "trangThai", "donVi", "lienHe"};

    private final HttpServer server;
    private final List<Map<String, String>> rows = new ArrayList<>();

    private FinesServer(HttpServer server) {
        this.server = server;
    }

    public static FinesServer start(int port, Path dataFile) throws IOException {
        FinesServer fs = new FinesServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        List<String> lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t", -1);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cols = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < header.length && i < cols.length; i++) row.put(header[i].strip(), cols[i]);
            fs.rows.add(row);
        }
        fs.server.createContext("/violations", fs::handle);
        fs.server.start();
        return fs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String plate = q.get("bienso");
        if (!"GET".equals(ex.getRequestMethod()) || plate == null) {
            send(ex, 400, "{\"error\":\"missing bienso\"}");
            return;
        }
        String loai = q.get("loai");
        StringBuilder sb = new StringBuilder("{\"bienSo\":\"").append(esc(plate)).append("\",\"violations\":[");
        boolean first = true;
        for (Map<String, String> row : rows) {
            if (!norm(row.get("bienSo")).equals(norm(plate))) continue;
            if (loai != null && !loai.strip().equals(row.getOrDefault("loai", "").strip())) continue;
            sb.append(first ? "{" : ",{");
            first = false;
            for (int i = 0; i < FIELDS.length; i++) {
                sb.append(i > 0 ? ",\"" : "\"").append(FIELDS[i]).append("\":\"")
                        .append(esc(row.getOrDefault(FIELDS[i], ""))).append('"');
            }
            sb.append('}');
        }
        send(ex, 200, sb.append("]}").toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String norm(String plate) {
        return plate == null ? "" : plate.replaceAll("[-.\\s]", "").toUpperCase(Locale.ROOT);
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FinesServer fs = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/finesserver/violations.tsv"));
        System.out.println("Fines server listening on http://127.0.0.1:" + fs.port() + "/violations");
    }
}
