package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's REST server (not part of the app): serves every action of MeetApi, MiscApi and
 * AppNotificationApi (/track, /misc, /notification) and the apps' icons (/img) on this machine. Every answer is
 * computed from the made-up meets in stubs/data/meets.json and the request's parameters; favourites and push
 * registrations are kept in memory.
 * Started in-process by the tests and AppRun: RestStandIn.start(port).
 */
public class RestStandIn {

    static final ObjectMapper JSON = new ObjectMapper();

    /** Nested lists of the data file: parent table, key, table, foreign key to the parent. */
    static final String[][] CHILDREN = {
            {"meets", "teams", "teams", "meetId"}, {"teams", "scores", "teamScores", "teamId"},
            {"meets", "swimmers", "swimmers", "meetId"}, {"meets", "sessions", "sessions", "meetId"},
            {"meets", "events", "events", "meetId"}, {"events", "categories", "categories", "eventId"},
            {"categories", "standards", "standards", "categoryId"}, {"events", "rounds", "rounds", "eventId"},
            {"rounds", "heats", "heats", "roundId"}, {"heats", "entries", "heatEntries", "heatId"},
            {"heatEntries", "splits", "splitTimes", "heatEntryId"},
            {"events", "teamTotalScores", "teamTotalScores", "eventId"},
            {"teamTotalScores", "entries", "teamTotalScoreEntries", "teamTotalScoreId"},
            {"events", "athleteTotalScores", "athleteTotalScores", "eventId"}};

    static RestStandIn running;

    final Map<String, List<ObjectNode>> tables = new HashMap<>();
    final JsonNode apps;
    /** deviceGuid (+ ":" + meetId for meet favourites) -> swimmer ids. */
    public final Map<String, Set<Long>> favorites = new HashMap<>();
    /** registrationId -> "assetType:assetId" entries. */
    final Map<String, Set<String>> registrations = new HashMap<>();
    HttpServer server;

    /** Starts the stand-in once per JVM on the given port (the port of the app's first environment). */
    public static synchronized RestStandIn start(int port) throws IOException {
        if (running == null) {
            RestStandIn standIn = new RestStandIn(new File("stubs/data/meets.json"));
            standIn.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            standIn.server.createContext("/", standIn::handle);
            standIn.server.start();
            running = standIn;
        }
        return running;
    }

    RestStandIn(File dataFile) throws IOException {
        JsonNode data = JSON.readTree(dataFile);
        apps = data.get("apps");
        for (JsonNode athlete : data.get("athletes")) {
            table("athletes").add((ObjectNode) athlete);
        }
        // Dates in the file are days from today, so the meets stay past, in progress and future; the app reads seconds.
        long today = System.currentTimeMillis() / 86400000L * 86400L;
        for (JsonNode meet : data.get("meets")) {
            ObjectNode m = (ObjectNode) meet;
            m.put("startDate", today + m.get("_startDay").asLong() * 86400L);
            m.put("endDate", today + m.get("_endDay").asLong() * 86400L);
            for (JsonNode session : m.get("sessions")) {
                ((ObjectNode) session).put("startDate", today + session.get("_day").asLong() * 86400L);
            }
            flatten("meets", m, null, null);
        }
        // An entry names its athletes (several for a relay): these rows link them; splits belong to the first.
        for (ObjectNode entry : table("heatEntries")) {
            int sequence = 0;
            for (JsonNode swimmerId : entry.get("_swimmers")) {
                sequence++;
                ObjectNode link = JSON.createObjectNode().put("id", entry.get("id").asLong() * 10 + sequence)
                        .put("swimmerId", swimmerId.asLong()).put("heatEntryId", entry.get("id").asLong())
                        .put("sequence", sequence);
                table("swimmerHeatEntries").add(link);
            }
        }
        for (ObjectNode split : table("splitTimes")) {
            split.put("swimmerId", one("heatEntries", split.get("heatEntryId").asLong()).get("_swimmers").get(0).asLong());
        }
        for (ObjectNode swimmer : table("swimmers")) {
            if (swimmer.has("_score")) {
                table("swimmerScores").add(JSON.createObjectNode().put("id", swimmer.get("id").asLong())
                        .put("swimmerId", swimmer.get("id").asLong()).put("score", swimmer.get("_score").asDouble()));
            }
        }
    }

    void flatten(String name, ObjectNode row, String foreignKey, Long parentId) {
        if (foreignKey != null) {
            row.put(foreignKey, parentId);
        }
        for (String[] child : CHILDREN) {
            if (child[0].equals(name) && row.has(child[1])) {
                for (JsonNode node : row.remove(child[1])) {
                    flatten(child[2], (ObjectNode) node, child[3], row.get("id").asLong());
                }
            }
        }
        table(name).add(row);
    }

    List<ObjectNode> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<ObjectNode> where(String name, Predicate<ObjectNode> test) {
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : table(name)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Rows whose field holds one of the ids. */
    List<ObjectNode> in(String name, String field, Set<Long> ids) {
        return where(name, r -> r.has(field) && ids.contains(r.get(field).asLong()));
    }

    ObjectNode one(String name, long id) {
        List<ObjectNode> rows = in(name, "id", Set.of(id));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Set<Long> ids(List<ObjectNode> rows, String field) {
        Set<Long> ids = new HashSet<>();
        for (ObjectNode row : rows) {
            if (row.hasNonNull(field)) {
                ids.add(row.get(field).asLong());
            }
        }
        return ids;
    }

    static Set<Long> ids(List<ObjectNode> rows) {
        return ids(rows, "id");
    }

    static Set<Long> idList(String list) {
        Set<Long> ids = new HashSet<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }

    /** The wire form of rows: the stand-in's own "_" fields left out. */
    static JsonNode out(Object rows) {
        if (rows == null) {
            return null;
        }
        if (rows instanceof ObjectNode) {
            ObjectNode copy = ((ObjectNode) rows).deepCopy();
            copy.remove(keys(copy));
            return copy;
        }
        ArrayNode array = JSON.createArrayNode();
        for (Object row : (List<?>) rows) {
            array.add(out(row));
        }
        return array;
    }

    static List<String> keys(ObjectNode row) {
        List<String> keys = new ArrayList<>();
        row.fieldNames().forEachRemaining(k -> {
            if (k.startsWith("_")) {
                keys.add(k);
            }
        });
        return keys;
    }

    /** { wrapper: { key: value, ... } } from alternating keys and values. */
    static ObjectNode reply(String wrapper, Object... pairs) {
        ObjectNode inner = JSON.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            inner.set((String) pairs[i], value instanceof JsonNode && !(value instanceof ObjectNode)
                    ? (JsonNode) value : out(value));
        }
        ObjectNode root = JSON.createObjectNode();
        root.set(wrapper, inner);
        return root;
    }

    void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/img/")) {
            icon(exchange, exchange.getRequestURI().getPath());
            return;
        }
        Map<String, String> q = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonNode answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), q);
        } catch (RuntimeException e) {
            answer = JSON.createObjectNode().put("errorString", e.toString());
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The icons the apps of the data name (/img/...png): a solid disc each, its colour from the path; else 404. */
    void icon(HttpExchange exchange, String path) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        for (JsonNode app : apps) {
            if (path.equals(app.path("smallIconURL").asText()) || path.equals(app.path("largeIconURL").asText())) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(path.hashCode() & 0xffffff));
                g.fillOval(0, 0, 48, 48);
                g.dispose();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                break;
            }
        }
        exchange.sendResponseHeaders(png.size() == 0 ? 404 : 200, png.size() == 0 ? -1 : png.size());
        try (OutputStream os = exchange.getResponseBody()) {
            png.writeTo(os);
        }
    }

    synchronized JsonNode answer(String path, Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        long id = q.containsKey("id") && !q.get("id").isEmpty() ? Long.parseLong(q.get("id")) : -1;
        switch (path + "?" + action) {
            case "/track?getMeetById": {
                List<ObjectNode> events = in("events", "meetId", Set.of(id));
                List<ObjectNode> rounds = in("rounds", "eventId", ids(events));
                return reply("meetResult", "meet", one("meets", id), "teams", in("teams", "meetId", Set.of(id)),
                        "sessions", in("sessions", "meetId", Set.of(id)), "events", events, "rounds", rounds,
                        "categories", in("categories", "eventId", ids(events)),
                        "heats", in("heats", "roundId", ids(rounds)));
            }
            case "/track?getSessionById": {
                List<ObjectNode> rounds = in("rounds", "sessionId", Set.of(id));
                List<ObjectNode> events = in("events", "id", ids(rounds, "eventId"));
                return reply("sessionResult", "session", one("sessions", id), "events", events, "rounds", rounds,
                        "categories", in("categories", "eventId", ids(events)),
                        "heats", in("heats", "roundId", ids(rounds)));
            }
            case "/track?getEventById": {
                List<ObjectNode> rounds = in("rounds", "eventId", Set.of(id));
                return reply("eventResult", "event", one("events", id), "rounds", rounds,
                        "categories", in("categories", "eventId", Set.of(id)),
                        "heats", in("heats", "roundId", ids(rounds)));
            }
            case "/track?getRoundProgressById": {
                Set<Long> roundIds = q.containsKey("ids") ? idList(q.get("ids")) : Set.of(id);
                List<ObjectNode> entries = in("heatEntries", "heatId", ids(in("heats", "roundId", roundIds)));
                List<ObjectNode> links = in("swimmerHeatEntries", "heatEntryId", ids(entries));
                return reply("roundProgressResult", "heatEntries", entries, "swimmerHeatEntries", links,
                        "splitTimes", in("splitTimes", "heatEntryId", ids(entries)),
                        "swimmers", in("swimmers", "id", ids(links, "swimmerId")));
            }
            case "/track?getSwimmerById": {
                ObjectNode swimmer = one("swimmers", id);
                List<ObjectNode> links = in("swimmerHeatEntries", "swimmerId", Set.of(id));
                List<ObjectNode> entries = in("heatEntries", "id", ids(links, "heatEntryId"));
                List<ObjectNode> heats = in("heats", "id", ids(entries, "heatId"));
                List<ObjectNode> rounds = in("rounds", "id", ids(heats, "roundId"));
                List<ObjectNode> scores = in("swimmerScores", "swimmerId", Set.of(id));
                return reply("swimmerResult", "swimmer", swimmer,
                        "team", swimmer == null ? null : one("teams", swimmer.get("teamId").asLong()),
                        "swimmerScore", scores.isEmpty() ? null : scores.get(0), "heatEntries", entries,
                        "swimmerHeatEntries", links, "splitTimes", in("splitTimes", "swimmerId", Set.of(id)),
                        "heats", heats, "rounds", rounds, "events", in("events", "id", ids(rounds, "eventId")),
                        "sessions", in("sessions", "id", ids(rounds, "sessionId")));
            }
            case "/track?getSwimmersForMeet":
                return reply("swimmersResult", "swimmers", in("swimmers", "meetId", Set.of(id)));
            case "/track?getTeamsForMeet":
                return reply("teamsResult", "teams", in("teams", "meetId", Set.of(id)));
            case "/track?getScoresForMeet":
                return reply("scoresResult", "teamScores",
                        in("teamScores", "teamId", ids(in("teams", "meetId", Set.of(id)))));
            case "/track?getStandardsForEvent":
                return reply("standardsResult", "standards",
                        in("standards", "categoryId", ids(in("categories", "eventId", Set.of(id)))));
            case "/track?getTeamById": {
                List<ObjectNode> swimmers = in("swimmers", "teamId", Set.of(id));
                List<ObjectNode> links = in("swimmerHeatEntries", "swimmerId", ids(swimmers));
                return reply("teamResult", "team", one("teams", id), "swimmers", swimmers,
                        "heatEntries", in("heatEntries", "id", ids(links, "heatEntryId")), "swimmerHeatEntries", links,
                        "teamScores", in("teamScores", "teamId", Set.of(id)));
            }
            case "/track?getTeamTotalScoresForEvent":
                return reply("getTeamTotalScoresForEvent", "teamTotalScores", in("teamTotalScores", "eventId", Set.of(id)));
            case "/track?getTeamTotalScoreDetailsById":
                return reply("getTeamTotalScoreDetailsById", "teamTotalScores", in("teamTotalScores", "id", Set.of(id)),
                        "teamTotalScoreEntries", in("teamTotalScoreEntries", "teamTotalScoreId", Set.of(id)));
            case "/track?getAthleteTotalScoresForEvent": {
                List<ObjectNode> scores = in("athleteTotalScores", "eventId", Set.of(id));
                return reply("getAthleteTotalScoresForEvent", "athleteTotalScores", scores,
                        "athletes", in("swimmers", "id", ids(scores, "meetAthleteId")));
            }
            case "/track?getMeetsBySwimmerId":
            case "/track?getMeetsBySwimmerIds": {
                Set<Long> athletes = q.containsKey("swimmerIds") ? idList(q.get("swimmerIds")) : Set.of(id);
                List<ObjectNode> meets = in("meets", "id", ids(in("swimmers", "uniqueSwimmerRecordId", athletes), "meetId"));
                meets.removeIf(m -> !inDates(m, q.get("fromDate"), q.get("toDate")));
                return reply("searchResult", "meetSummaries", meets);
            }
            case "/track?searchMeets":
                return reply("searchResult", "meetSummaries", where("meets", m -> matches(m, q)));
            case "/track?searchMeetsForSwimmer": {
                List<ObjectNode> meets = in("meets", "id",
                        ids(in("swimmers", "uniqueSwimmerRecordId", Set.of(Long.valueOf(q.get("swimmerId")))), "meetId"));
                meets.removeIf(m -> !inPlaceAndMode(m, q));
                return reply("meetsResult", "meetSummaries", meets);
            }
            case "/track?getMeetsNearby": {
                double lat = Double.parseDouble(q.get("latitude"));
                double lon = Double.parseDouble(q.get("longitude"));
                // Nearest first, within 250 km.
                List<ObjectNode> near = where("meets", m -> distanceKm(lat, lon, m) <= 250);
                near.sort(Comparator.comparingDouble(m -> distanceKm(lat, lon, m)));
                return reply("meetsResult", "meetSummaries", near);
            }
            case "/track?getProductsForMeet": {
                ObjectNode meet = one("meets", Long.parseLong(q.get("meetId")));
                return reply("getProductsForMeet", "meetProducts", meet == null ? null : meet.get("_meetProducts"));
            }
            case "/track?getSwimmersByName":
                return reply("swimmersResult", "swimmers", where("athletes", a -> athleteMatches(a, q)));
            case "/track?searchSwimmers":
                // Athletes with a meet (through their meet athlete records) whose dates fit meetDateMode.
                return reply("swimmersResult", "swimmers", where("athletes", a -> athleteMatches(a, q)
                        && in("meets", "id", ids(in("swimmers", "uniqueSwimmerRecordId", Set.of(a.get("id").asLong())),
                                "meetId")).stream().anyMatch(m -> inMode(m, q.get("meetDateMode")))));
            case "/track?getUniqueSwimmerById":
                return reply("uniqueSwimmerResult", "swimmer", one("athletes", id));
            case "/track?addFavoriteSwimmer":
            case "/track?removeFavoriteSwimmer": {
                boolean add = action.startsWith("add");
                String meetId = q.get("meetId");
                Set<Long> held = favorites.computeIfAbsent(q.get("deviceGuid") + (meetId == null ? "" : ":" + meetId),
                        k -> new HashSet<>());
                ArrayNode results = JSON.createArrayNode();
                for (Long swimmerId : idList(q.get("swimmerIds"))) {
                    // An add needs an athlete that exists (a meet athlete of that meet when a meet is named).
                    boolean known = meetId == null ? one("athletes", swimmerId) != null
                            : !where("swimmers", s -> s.get("id").asLong() == swimmerId
                                    && s.get("meetId").asText().equals(meetId)).isEmpty();
                    boolean success = add ? known && held.add(swimmerId) : held.remove(swimmerId);
                    results.add(JSON.createObjectNode().put("swimmerId", swimmerId).put("favoriteId", swimmerId)
                            .put("success", success));
                }
                ObjectNode inner = JSON.createObjectNode();
                inner.set("swimmerFavorites", results);
                if (meetId != null) {
                    inner.put("meetId", Long.valueOf(meetId));
                }
                return JSON.createObjectNode().set(add ? "addFavoriteSwimmerResult" : "removeFavoriteSwimmerResult", inner);
            }
            case "/track?synchronizeFavoritesForDevice":
                favorites.put(q.get("deviceGuid"), new HashSet<>(idList(q.get("swimmerIds"))));
                return reply("synchronizeFavoritesForDevice", "success", JSON.createObjectNode());
            case "/misc?getActiveAndroidAppData":
                return reply("results", "linkedAppInfo", apps);
            case "/notification?registerAndroid": {
                Set<String> assets = registrations.computeIfAbsent(q.get("registrationId"), k -> new HashSet<>());
                for (Long assetId : idList(q.get("assetIdList"))) {
                    assets.add(q.get("assetType") + ":" + assetId);
                }
                return JSON.createObjectNode().set("registerAndroid", JSON.createObjectNode().put("status", "ACTIVE")
                        .put("registrationDate", String.valueOf(System.currentTimeMillis())));
            }
            case "/notification?addAssetsToAndroidReg":
            case "/notification?removeAssetsFromAndroidReg":
            case "/notification?unregisterAndroid": {
                Set<String> assets = registrations.get(q.get("registrationId"));
                if (assets == null) {
                    return JSON.createObjectNode().put("errorString", "Unknown registration");
                }
                if (action.equals("unregisterAndroid")) {
                    registrations.remove(q.get("registrationId"));
                }
                for (Long assetId : idList(q.get("assetIdList"))) {
                    if (action.startsWith("add")) {
                        assets.add(q.get("assetType") + ":" + assetId);
                    } else {
                        assets.remove(q.get("assetType") + ":" + assetId);
                    }
                }
                return JSON.createObjectNode();
            }
            default:
                return JSON.createObjectNode().put("errorString", "Unknown action " + path + "?" + action);
        }
    }

    /** searchMeets: keyword (name, facility, city), afterDate/beforeDate (seconds), the city's place, levels. */
    static boolean matches(ObjectNode m, Map<String, String> q) {
        String text = (m.path("name").asText() + " " + m.path("facilityName").asText() + " "
                + m.path("city").asText()).toLowerCase();
        if (q.containsKey("keyword") && !text.contains(q.get("keyword").toLowerCase())) {
            return false;
        }
        if (q.containsKey("afterDate") && m.get("endDate").asLong() < Long.parseLong(q.get("afterDate"))) {
            return false;
        }
        if (q.containsKey("beforeDate") && m.get("startDate").asLong() > Long.parseLong(q.get("beforeDate"))) {
            return false;
        }
        // The app sends the picked place's name without commas ("Austin Texas US"): it names the city.
        if (q.containsKey("location")
                && !q.get("location").toLowerCase().contains(m.path("city").asText().toLowerCase())) {
            return false;
        }
        return !q.containsKey("level") || Arrays.asList(q.get("level").split("-")).contains(m.path("_level").asText());
    }

    static boolean inDates(ObjectNode m, String from, String to) {
        return (from == null || from.isEmpty() || m.get("endDate").asLong() >= Long.parseLong(from))
                && (to == null || to.isEmpty() || m.get("startDate").asLong() <= Long.parseLong(to));
    }

    /** stateProvince / country when given, and meetDateMode. */
    static boolean inPlaceAndMode(ObjectNode m, Map<String, String> q) {
        return (!q.containsKey("stateProvince") || q.get("stateProvince").equalsIgnoreCase(m.path("stateProvince").asText()))
                && (!q.containsKey("country") || q.get("country").equalsIgnoreCase(m.path("country").asText()))
                && inMode(m, q.get("meetDateMode"));
    }

    /** meetDateMode as the app sends it: 0 = in progress, 1 = future, 2 = past meets, else all. */
    static boolean inMode(ObjectNode m, String mode) {
        long now = System.currentTimeMillis() / 1000;
        long start = m.get("startDate").asLong();
        // The last day counts whole, as the app's own beforeDate (its day + 86399 s).
        long end = m.get("endDate").asLong() + 86399;
        return !("0".equals(mode) && (start > now || end < now)) && !("1".equals(mode) && start <= now)
                && !("2".equals(mode) && end >= now);
    }

    /** name1/name2: first and last name prefixes (either order); gender, stateProvince, country of the team. */
    static boolean athleteMatches(ObjectNode a, Map<String, String> q) {
        String first = a.path("firstName").asText().toLowerCase();
        String last = a.path("lastName").asText().toLowerCase();
        String n1 = q.getOrDefault("name1", "").toLowerCase();
        String n2 = q.getOrDefault("name2", "").toLowerCase();
        boolean names = (first.startsWith(n1) && last.startsWith(n2)) || (last.startsWith(n1) && first.startsWith(n2));
        return names && (!q.containsKey("gender") || q.get("gender").equalsIgnoreCase(a.path("gender").asText()))
                && (!q.containsKey("stateProvince") || q.get("stateProvince").equalsIgnoreCase(a.path("_stateProvince").asText()))
                && (!q.containsKey("country") || q.get("country").equalsIgnoreCase(a.path("_country").asText()));
    }

    static double distanceKm(double lat1, double lon1, ObjectNode m) {
        double lat2 = m.get("_latitude").asDouble();
        double lon2 = m.get("_longitude").asDouble();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
