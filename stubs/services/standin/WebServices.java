// Stand-in for the three web services the app calls, which cannot be reached here: the gas price
// feed (/stations/radius/...), the weather service (/data/2.5/weather, /forecast and
// /forecast/daily) and the directions service (/maps/api/directions/json). One small HTTP server
// on 127.0.0.1 and a free port answers their paths with the JSON fields the app reads, computed
// from each request and from two data files beside this one: stations.csv and gazetteer.csv.
// The weather is a plain rule of latitude and time, not a forecast.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Loads both data files once in the constructor and then answers one request per connection on a
 * daemon thread, so the process can exit without calling stop(). Each socket is closed after a
 * single reply. The handle method routes by path to the gas price, directions or weather builder;
 * a bad number or missing parameter becomes a 400, and an unknown path becomes a 404. Call start()
 * first, then read baseUrl() for the chosen port. stop() closes the socket, which ends the accept
 * loop.
 */
public final class WebServices {
    /** Metres per second of the directions stand-in's fixed speed (72 km/h). */
    static final double SPEED = 20.0;
    static final double EARTH_RADIUS = 6371000.0;

    /** A row of a data file: a name, an address and a position, and any further columns. */
    public static final class Place {
        public final String name, address;
        public final double lat, lng;
        final String[] cells;

        Place(String[] cells, int latColumn) {
            this.cells = cells;
            name = cells[0];
            address = cells[1];
            lat = Double.parseDouble(cells[latColumn]);
            lng = Double.parseDouble(cells[latColumn + 1]);
        }
    }

    private final ServerSocket server;
    private final List<Place> gazetteer, stations;

    private WebServices(File folder) throws IOException {
        gazetteer = read(new File(folder, "gazetteer.csv"), 2);
        stations = read(new File(folder, "stations.csv"), 4);
        // A plain socket server: the app sends the directions waypoints with a bare '|', which
        // the JDK's HttpServer refuses as an illegal URI character.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    handle(socket);
                } catch (IOException e) {
                    // closed by stop(), or a client that went away
                }
            }
        }, "stand-in web services");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server over the data files in stubs/services of the project folder. */
    public static WebServices start() throws IOException {
        return new WebServices(new File("stubs/services"));
    }

    /** http://127.0.0.1:PORT, the address that the app's settings are pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private static List<Place> read(File file, int latColumn) throws IOException {
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(new Place(split(line), latColumn));
            }
        }
        return places;
    }

    /** Splits one CSV line; a cell in double quotes may hold commas. */
    static String[] split(String line) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells.toArray(new String[0]);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    /** The gazetteer place nearest to a point. */
    public Place nearest(double lat, double lng) {
        Place best = gazetteer.get(0);
        for (Place place : gazetteer) {
            if (distance(lat, lng, place.lat, place.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = place;
            }
        }
        return best;
    }

    private Place lookUp(String name) {
        for (Place place : gazetteer) {
            // A name is found only if it exactly matches a gazetteer name or address, ignoring
            // case and outer spaces; any other text gives ZERO_RESULTS. The real directions
            // service geocodes free-form addresses.
            if (place.name.equalsIgnoreCase(name.trim()) || place.address.equalsIgnoreCase(name.trim())) {
                return place;
            }
        }
        return null;
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] request = in.readLine().split(" ");
        while (!in.readLine().isEmpty()) {
            // headers are not needed
        }
        int mark = request[1].indexOf('?');
        String path = mark < 0 ? request[1] : request[1].substring(0, mark);
        String query = mark < 0 ? null : request[1].substring(mark + 1);
        int code = 200;
        String body;
        try {
            if (path.startsWith("/stations/radius/")) {
                body = stations(path.split("/")).toString();
            } else if (path.equals("/maps/api/directions/json")) {
                body = directions(query).toString();
            } else if (path.startsWith("/data/2.5/")) {
                body = weather(path.substring("/data/2.5/".length()), query).toString();
            } else {
                code = 404;
                body = "{\"message\":\"not found\"}";
            }
        } catch (RuntimeException | JSONException e) {
            code = 400;
            body = "{\"message\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8"
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- gas prices: /stations/radius/LAT/LNG/MILES/FUEL/SORT/KEY.json ----

    private JSONObject stations(String[] parts) throws JSONException {
        double lat = Double.parseDouble(parts[3]), lng = Double.parseDouble(parts[4]);
        double miles = Double.parseDouble(parts[5]);
        List<double[]> found = new ArrayList<>();
        for (int i = 0; i < stations.size(); i++) {
            Place s = stations.get(i);
            double d = distance(lat, lng, s.lat, s.lng) / 1609.344;
            if (d <= miles) {
                found.add(new double[]{d, i});
            }
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        JSONArray list = new JSONArray();
        for (double[] f : found) {
            String[] c = stations.get((int) f[1]).cells;
            list.put(new JSONObject().put("station", c[0]).put("address", c[1]).put("city", c[2])
                    .put("country", c[3]).put("lat", c[4]).put("lng", c[5]).put("reg_price", c[6])
                    .put("mid_price", c[7]).put("pre_price", c[8]).put("diesel_price", c[9])
                    .put("reg_date", c[10]).put("pre_date", c[10])
                    .put("distance", String.format(Locale.US, "%.1f miles", f[0])));
        }
        return new JSONObject().put("status", new JSONObject().put("error", "NO").put("code", 200))
                .put("geoLocation", new JSONObject().put("lat", parts[3]).put("lng", parts[4]))
                .put("stations", list);
    }

    // ---- directions: /maps/api/directions/json?origin=A&destination=B&waypoints=optimize:true|C|D ----

    private JSONObject directions(String query) throws JSONException {
        String origin = param(query, "origin"), destination = param(query, "destination");
        String waypoints = param(query, "waypoints");
        List<String> names = new ArrayList<>();
        boolean optimize = false;
        if (waypoints != null) {
            for (String w : waypoints.split("\\|")) {
                if (w.equals("optimize:true")) {
                    optimize = true;
                } else if (!w.isEmpty()) {
                    names.add(w);
                }
            }
        }
        List<Place> stops = new ArrayList<>();
        JSONArray geocoded = new JSONArray();
        names.add(0, origin);
        names.add(destination);
        boolean found = true;
        for (String name : names) {
            Place place = name == null ? null : lookUp(name);
            found &= place != null;
            stops.add(place);
            geocoded.put(new JSONObject().put("geocoder_status", place == null ? "ZERO_RESULTS" : "OK"));
        }
        if (!found) {
            return new JSONObject().put("status", "NOT_FOUND").put("geocoded_waypoints", geocoded)
                    .put("routes", new JSONArray());
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 1; i < stops.size() - 1; i++) {
            order.add(i - 1);
        }
        if (optimize) {
            order = shortest(stops, new ArrayList<Integer>(), order);
        }
        List<Place> route = new ArrayList<>();
        route.add(stops.get(0));
        for (int i : order) {
            route.add(stops.get(i + 1));
        }
        route.add(stops.get(stops.size() - 1));
        JSONArray legs = new JSONArray();
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i + 1 < route.size(); i++) {
            Place from = route.get(i), to = route.get(i + 1);
            // A leg is the straight great-circle line between the two places, not a road route as
            // the real directions service gives; for example, places 36 km apart give a value of
            // 36000 and the text "36.0 km".
            long metres = Math.round(distance(from.lat, from.lng, to.lat, to.lng));
            // Durations follow only from the fixed speed, with no roads or traffic: 36000 m / 20 =
            // 1800 s, which durationText turns into "30 mins".
            long seconds = Math.round(metres / SPEED);
            legs.put(new JSONObject().put("start_address", from.address).put("end_address", to.address)
                    .put("start_location", new JSONObject().put("lat", from.lat).put("lng", from.lng))
                    .put("end_location", new JSONObject().put("lat", to.lat).put("lng", to.lng))
                    .put("distance", new JSONObject().put("value", metres)
                            .put("text", String.format(Locale.US, "%.1f km", metres / 1000.0)))
                    .put("duration", new JSONObject().put("value", seconds).put("text", durationText(seconds))));
            summary.append(i == 0 ? "" : ", ").append(to.name);
        }
        JSONObject routeJson = new JSONObject().put("summary", "via " + summary).put("legs", legs)
                .put("waypoint_order", new JSONArray(order));
        return new JSONObject().put("status", "OK").put("geocoded_waypoints", geocoded)
                .put("routes", new JSONArray().put(routeJson));
    }

    /** The order of the waypoints (indexes into stops after the origin) that makes the route shortest. */
    private static List<Integer> shortest(List<Place> stops, List<Integer> done, List<Integer> left) {
        if (left.isEmpty()) {
            return done;
        }
        List<Integer> best = null;
        for (Integer next : left) {
            List<Integer> d = new ArrayList<>(done);
            d.add(next);
            List<Integer> l = new ArrayList<>(left);
            l.remove(next);
            List<Integer> candidate = shortest(stops, d, l);
            if (best == null || length(stops, candidate) < length(stops, best)) {
                best = candidate;
            }
        }
        return best;
    }

    private static double length(List<Place> stops, List<Integer> order) {
        Place at = stops.get(0);
        double total = 0;
        List<Place> path = new ArrayList<>();
        for (int i : order) {
            path.add(stops.get(i + 1));
        }
        path.add(stops.get(stops.size() - 1));
        for (Place next : path) {
            total += distance(at.lat, at.lng, next.lat, next.lng);
            at = next;
        }
        return total;
    }

    static String durationText(long seconds) {
        long hours = seconds / 3600, mins = Math.round((seconds % 3600) / 60.0);
        return (hours > 0 ? hours + (hours == 1 ? " hour " : " hours ") : "") + mins + (mins == 1 ? " min" : " mins");
    }

    // ---- weather: /data/2.5/weather, /data/2.5/forecast, /data/2.5/forecast/daily ----

    private JSONObject weather(String service, String query) throws JSONException {
        // The units and appid parameters are never read, so temperatures always come in kelvin and
        // a missing key is accepted; the real weather service converts to the units asked for and
        // refuses a request without a valid key.
        double lat = Double.parseDouble(param(query, "lat")), lng = Double.parseDouble(param(query, "lon"));
        Place place = nearest(lat, lng);
        String country = place.address.substring(place.address.lastIndexOf(',') + 1).trim();
        JSONObject city = new JSONObject().put("name", place.name).put("country", country)
                .put("coord", new JSONObject().put("lat", lat).put("lon", lng));
        // Current conditions hold for the hour, as a station's hourly report does.
        long now = System.currentTimeMillis() / 1000 / 3600 * 3600;
        if (service.equals("weather")) {
            JSONObject current = conditions(lat, lng, now);
            long[] sun = sun(lat, lng, now);
            return current.put("name", place.name).put("dt", now)
                    .put("coord", new JSONObject().put("lat", lat).put("lon", lng))
                    .put("sys", new JSONObject().put("country", country).put("sunrise", sun[0]).put("sunset", sun[1]));
        }
        JSONArray list = new JSONArray();
        if (service.equals("forecast")) {
            long start = (now / 10800 + 1) * 10800;
            for (int i = 0; i < 40; i++) {
                list.put(conditions(lat, lng, start + i * 10800L).put("dt", start + i * 10800L));
            }
        } else if (service.equals("forecast/daily")) {
            String cnt = param(query, "cnt");
            long noon = now / 86400 * 86400 + 43200 - Math.round(lng / 15 * 3600);
            for (int i = 0; i < (cnt == null ? 7 : Integer.parseInt(cnt)); i++) {
                list.put(day(lat, lng, noon + i * 86400L));
            }
        } else {
            throw new IllegalArgumentException(service);
        }
        return new JSONObject().put("city", city).put("cnt", list.length()).put("list", list);
    }

    /** Kelvin at a place and time: colder away from the equator and in local winter, warmest mid-afternoon. */
    static double kelvin(double lat, double lng, long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time * 1000);
        double season = Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 196) / 365.0) * (lat >= 0 ? 1 : -1);
        double localHour = ((time % 86400) / 3600.0 + lng / 15 + 24) % 24;
        return 300 - 0.4 * Math.abs(lat) + 0.25 * Math.abs(lat) * season
                + 5 * Math.cos(2 * Math.PI * (localHour - 15) / 24);
    }

    /** Cloud cover in percent, a slow wave over the days that differs by place. */
    static int clouds(double lat, double lng, long time) {
        return (int) Math.round(50 + 50 * Math.sin(time / 86400.0 * 1.3 + lat + lng / 2));
    }

    private static JSONObject weatherEntry(int clouds, double kelvin, boolean day) throws JSONException {
        String icon, main, description;
        if (clouds < 20) {
            icon = "01"; main = "Clear"; description = "clear sky";
        } else if (clouds < 50) {
            icon = "02"; main = "Clouds"; description = "few clouds";
        } else if (clouds < 70) {
            icon = "04"; main = "Clouds"; description = "broken clouds";
        } else if (kelvin < 273.15) {
            icon = "13"; main = "Snow"; description = "light snow";
        } else if (clouds < 85) {
            icon = "10"; main = "Rain"; description = "light rain";
        } else {
            icon = "09"; main = "Rain"; description = "heavy intensity rain";
        }
        // Each entry has only main, description and icon, with no numeric id as the real weather
        // service's entries carry, and the type comes from cloud cover and temperature alone.
        return new JSONObject().put("main", main).put("description", description).put("icon", icon + (day ? "d" : "n"));
    }

    private static JSONObject conditions(double lat, double lng, long time) throws JSONException {
        double k = kelvin(lat, lng, time);
        int clouds = clouds(lat, lng, time);
        long[] sun = sun(lat, lng, time);
        boolean day = time >= sun[0] && time < sun[1];
        // Pressure is always 1013 and humidity is 40 plus half the cloud cover (for example, 80%
        // cloud gives 80), where the real service reports measured values.
        return new JSONObject()
                .put("main", new JSONObject().put("temp", round(k)).put("temp_min", round(k - 2))
                        .put("temp_max", round(k + 2)).put("humidity", 40 + clouds / 2).put("pressure", 1013))
                .put("wind", new JSONObject().put("speed", round(2 + Math.abs(lat) % 7)).put("deg", Math.round((lng * 7 % 360 + 360) % 360)))
                .put("clouds", new JSONObject().put("all", clouds))
                .put("weather", new JSONArray().put(weatherEntry(clouds, k, day)));
    }

    private static JSONObject day(double lat, double lng, long noon) throws JSONException {
        int clouds = clouds(lat, lng, noon);
        double k = kelvin(lat, lng, noon);
        JSONObject day = new JSONObject().put("dt", noon).put("pressure", 1013).put("humidity", 40 + clouds / 2)
                .put("speed", round(2 + Math.abs(lat) % 7)).put("deg", Math.round((lng * 7 % 360 + 360) % 360))
                .put("clouds", clouds)
                .put("temp", new JSONObject().put("day", round(k)).put("min", round(k - 8)).put("max", round(k + 1))
                        .put("night", round(k - 7)).put("eve", round(k - 3)).put("morn", round(k - 6)))
                .put("weather", new JSONArray().put(weatherEntry(clouds, k, true)));
        if (clouds >= 70) {
            day.put("rain", round((clouds - 70) / 5.0));
        }
        return day;
    }

    /** Sunrise and sunset (Unix seconds) of the UTC day holding time, by the NOAA approximation. */
    static long[] sun(double lat, double lng, long time) {
        long dayStart = time / 86400 * 86400;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time * 1000);
        double g = 2 * Math.PI / 365 * (c.get(Calendar.DAY_OF_YEAR) - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(lat);
        double cosH = Math.cos(Math.toRadians(90.833)) / (Math.cos(phi) * Math.cos(decl)) - Math.tan(phi) * Math.tan(decl);
        double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
        double noon = 720 - 4 * lng - eqTime;
        return new long[]{dayStart + Math.round((noon - 4 * h) * 60), dayStart + Math.round((noon + 4 * h) * 60)};
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
