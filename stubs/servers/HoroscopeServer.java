// Small replacement for the horoscope server that the bot.box.horology library asks (it can't be
// had here). GET /horoscope?sign=ARIES&duration=today answers JSON with the sign, the date and a
// reading chosen for that sign and date from stubs/servers/readings.txt; an unknown sign or
// duration gets 404 and an error. Start: java -cp target/classes servers.HoroscopeServer PORT
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoroscopeServer {

    private static final List<String> SIGNS = Arrays.asList("ARIES", "TAURUS", "GEMINI", "CANCER", "LEO", "VIRGO",
            "LIBRA", "SCORPIO", "SAGITTARIUS", "CAPRICORN", "AQUARIUS", "PISCES");
    private static final List<String> DURATIONS = Arrays.asList("yesterday", "today", "tomorrow");

    /** Serves on this machine's loopback; port 0 takes a free one (getAddress() tells it). */
    public static HttpServer start(int port) throws IOException {
        final List<String> readings = Files.readAllLines(Paths.get("stubs/servers/readings.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/horoscope", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                int sign = SIGNS.indexOf(String.valueOf(query.get("sign")).toUpperCase());
                int duration = DURATIONS.indexOf(String.valueOf(query.get("duration")).toLowerCase());
                String body;
                int status = 200;
                if (sign < 0 || duration < 0) {
                    status = 404;
                    body = "{\"error\":\"Unknown " + (sign < 0 ? "sign" : "duration") + "\"}";
                } else {
                    LocalDate date = LocalDate.now().plusDays(duration - 1);
                    String reading = readings.get((int) ((date.toEpochDay() + sign) % readings.size()));
                    String name = SIGNS.get(sign).charAt(0) + SIGNS.get(sign).substring(1).toLowerCase();
                    body = "{\"sunsign\":\"" + name + "\",\"date\":\"" + date + "\",\"horoscope\":\"" + reading + "\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Horoscope server on http://localhost:" + server.getAddress().getPort());
    }
}
