// Replacement for the app's API server, which cannot be had here. It answers every ApiDeclaration
// endpoint from the companies, executives and news of a small data file (stubs/server/data.json)
// and keeps accounts, favourites, receipts and push ids per Device-ID in memory; a device whose
// receipt it holds gets access to every company.
// Standalone: ApiServer PORT [DATA_FILE]; in-process: new ApiServer(0, file).start().
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    private static final int PAGE_SIZE = 5;
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<Integer, JsonObject> companies = new HashMap<>();
    private final List<JsonObject> companyList = new ArrayList<>();
    private final List<JsonObject> executives = new ArrayList<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, Set<Integer>> favorites = new HashMap<>();
    /**
     * Whether the device of the request being answered has sent a receipt: its company headers
     * then allow access to every company.
     */
    private boolean paid;

    public ApiServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement company : data.getAsJsonArray("companies")) {
            companies.put(company.getAsJsonObject().get("id").getAsInt(), company.getAsJsonObject());
            companyList.add(company.getAsJsonObject());
        }
        for (JsonElement executive : data.getAsJsonArray("executives")) {
            executives.add(executive.getAsJsonObject());
        }
        for (JsonElement item : data.getAsJsonArray("news")) {
            news.add(item.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/data.json");
        server.start();
        System.out.println("API server on " + server.getUrl());
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        String device = exchange.getRequestHeaders().getFirst("Device-ID");
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query, device, exchange.getRequestHeaders().getFirst("Password"), body);
        } catch (IllegalArgumentException e) {
            JsonObject error = status("error");
            error.addProperty("code", 400);
            error.addProperty("error", e.getMessage());
            answer = error;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String path, Map<String, String> query, String device, String password, JsonObject body) {
        paid = accounts.containsKey(device) && accounts.get(device).has("receipt");
        switch (path) {
            case "/bio":
                return data(bio(executive(intParameter(query, "executiveId"))));
            case "/orgchart":
                return data(orgChart(company(intParameter(query, "companyId"))));
            case "/subchart":
                JsonArray levels = new JsonArray();
                addSubsidiaries(levels, companies.get(rootOf(company(intParameter(query, "companyId")))), 1);
                return array(levels, levels.size());
            case "/executivesearch":
                return search(query, true);
            case "/companysearch":
                return search(query, false);
            case "/newaccount":
                JsonObject account = new JsonObject();
                account.addProperty("password", required(password, "Password"));
                account.addProperty("language", required(query.get("language"), "language"));
                accounts.put(required(device, "Device-ID"), account);
                return status("ok");
            case "/updateaccount":
                account(device).addProperty("language", required(query.get("language"), "language"));
                return status("ok");
            case "/breakingnews":
                required(device, "Device-ID");
                long since = Long.parseLong(required(query.get("date"), "date")) * 1000L;
                int amount = intParameter(query, "amount");
                JsonArray breaking = new JsonArray();
                for (JsonObject item : newestNews(0)) {
                    if (breaking.size() < amount && newsTime(item) > since) {
                        JsonObject entry = new JsonObject();
                        entry.add("companyHeader", companyHeader(companies.get(item.get("companyId").getAsInt())));
                        entry.add("news", news(item));
                        breaking.add(entry);
                    }
                }
                return array(breaking, breaking.size());
            case "/favoritesnews":
                JsonArray favoriteNews = new JsonArray();
                for (int id : favorites(device)) {
                    JsonObject companyNews = companyNews(id);
                    if (companyNews.getAsJsonArray("newsList").size() > 0) {
                        JsonObject entry = new JsonObject();
                        entry.add("companyHeader", companyHeader(companies.get(id)));
                        entry.add("companyNews", companyNews);
                        favoriteNews.add(entry);
                    }
                }
                return array(favoriteNews, favoriteNews.size());
            case "/newsforcompany":
                return companyNews(company(intParameter(query, "companyId")).get("id").getAsInt());
            case "/subscriptionstatus":
                JsonObject subscription = status("ok");
                subscription.addProperty("subscribed", account(device).has("receipt"));
                return subscription;
            case "/addfavorite":
                favorites(device).add(company(intParameter(query, "companyId")).get("id").getAsInt());
                return favoriteList(device);
            case "/removefavorite":
                favorites(device).remove(intParameter(query, "companyId"));
                return favoriteList(device);
            case "/getfavorites":
                return favoriteList(device);
            case "/send-android-receipt":
                if (body == null || !body.has("receiptData") || !body.has("signature")) {
                    throw new IllegalArgumentException("receiptData and signature are required");
                }
                account(device).add("receipt", body);
                return status("ok");
            case "/send-android-pushid":
                if (body == null || !body.has("pushId")) {
                    throw new IllegalArgumentException("pushId is required");
                }
                account(device).add("pushId", body.get("pushId"));
                return status("ok");
            default:
                return null;
        }
    }

    private static String required(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " is required");
        }
        return value;
    }

    private static int intParameter(Map<String, String> query, String name) {
        try {
            return Integer.parseInt(required(query.get(name), name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }

    private JsonObject account(String device) {
        JsonObject account = accounts.get(required(device, "Device-ID"));
        if (account == null) {
            throw new IllegalArgumentException("unknown device");
        }
        return account;
    }

    private Set<Integer> favorites(String device) {
        return favorites.computeIfAbsent(required(device, "Device-ID"), key -> new LinkedHashSet<>());
    }

    private JsonObject company(int id) {
        if (!companies.containsKey(id)) {
            throw new IllegalArgumentException("unknown company " + id);
        }
        return companies.get(id);
    }

    private JsonObject executive(int id) {
        for (JsonObject executive : executives) {
            if (executive.get("id").getAsInt() == id) {
                return executive;
            }
        }
        throw new IllegalArgumentException("unknown executive " + id);
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = status("ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject array(JsonArray data, int matches) {
        JsonObject answer = data(data);
        answer.addProperty("matches", matches);
        return answer;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(time));
    }

    private static long newsTime(JsonObject item) {
        return System.currentTimeMillis() - item.get("hoursAgo").getAsLong() * 3600000L;
    }

    /**
     * The news of one company, or of all companies when id is 0, newest first.
     */
    private List<JsonObject> newestNews(int companyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : news) {
            if (companyId == 0 || item.get("companyId").getAsInt() == companyId) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Long.compare(a.get("hoursAgo").getAsLong(), b.get("hoursAgo").getAsLong()));
        return list;
    }

    private List<JsonObject> positions(int companyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject executive : executives) {
            for (JsonElement position : executive.getAsJsonArray("positions")) {
                if (position.getAsJsonObject().get("companyId").getAsInt() == companyId) {
                    JsonObject entry = position.getAsJsonObject().deepCopy();
                    entry.add("executive", executive);
                    list.add(entry);
                }
            }
        }
        return list;
    }

    private JsonObject companyHeader(JsonObject company) {
        int id = company.get("id").getAsInt();
        JsonObject header = new JsonObject();
        for (String field : new String[]{"id", "name", "domain", "country", "phone", "phoneFormatString"}) {
            header.add(field, company.get(field));
        }
        header.addProperty("accessAllowed", paid || company.get("accessAllowed").getAsBoolean());
        header.addProperty("lastUpdate", date(System.currentTimeMillis() - company.get("updatedDaysAgo").getAsLong() * 86400000L));
        if (company.get("parent").getAsInt() != 0) {
            header.add("parentCompanyHeader", companyHeader(companies.get(company.get("parent").getAsInt())));
        }
        int subsidiaries = 0;
        for (JsonObject other : companyList) {
            subsidiaries += other.get("parent").getAsInt() == id ? 1 : 0;
        }
        header.addProperty("numberOfSubsidiaries", subsidiaries);
        header.addProperty("numberOfExecutives", positions(id).size());
        header.addProperty("numberOfNews", newestNews(id).size());
        return header;
    }

    private static String fullName(JsonObject executive) {
        return executive.get("firstName").getAsString() + " " + executive.get("name").getAsString();
    }

    private JsonObject executiveHeader(JsonObject executive) {
        return executiveHeader(executive, executive.getAsJsonArray("positions").get(0).getAsJsonObject());
    }

    /**
     * The executive with the functions of the given position.
     */
    private JsonObject executiveHeader(JsonObject executive, JsonObject position) {
        JsonObject header = new JsonObject();
        header.add("id", executive.get("id"));
        header.add("firstName", executive.get("firstName"));
        header.add("name", executive.get("name"));
        header.addProperty("fullName", fullName(executive));
        header.add("shortFunction", position.get("shortFunction"));
        header.add("longFunction", position.get("longFunction"));
        header.add("companyID", position.get("companyId"));
        header.addProperty("deletedOnServer", executive.has("deletedOnServer") && executive.get("deletedOnServer").getAsBoolean());
        return header;
    }

    private JsonObject news(JsonObject item) {
        JsonObject entry = new JsonObject();
        entry.add("executiveHeader", executiveHeader(executive(item.get("executiveId").getAsInt())));
        entry.addProperty("date", date(newsTime(item)));
        entry.add("text", item.get("text"));
        entry.add("twitterText", item.get("text"));
        return entry;
    }

    private JsonObject companyNews(int companyId) {
        JsonArray newsList = new JsonArray();
        for (JsonObject item : newestNews(companyId)) {
            JsonObject box = new JsonObject();
            box.add("news", news(item));
            newsList.add(box);
        }
        JsonObject companyNews = new JsonObject();
        companyNews.add("newsList", newsList);
        companyNews.addProperty("text", newsList.size() > 0 ? newsList.get(0).getAsJsonObject().getAsJsonObject("news").get("text").getAsString() : "");
        return companyNews;
    }

    private JsonObject orgChart(JsonObject company) {
        JsonArray levels = new JsonArray();
        List<JsonObject> positions = positions(company.get("id").getAsInt());
        // A chart starts at its head, the first level-0 position; the others keep their order.
        positions.stream().filter(position -> position.get("level").getAsInt() == 0).findFirst()
                .ifPresent(head -> Collections.rotate(positions.subList(0, positions.indexOf(head) + 1), 1));
        for (JsonObject position : positions) {
            JsonObject level = new JsonObject();
            level.add("executiveHeader", executiveHeader(position.getAsJsonObject("executive"), position));
            level.add("level", position.get("level"));
            levels.add(level);
        }
        JsonObject chart = new JsonObject();
        chart.add("companyHeader", companyHeader(company));
        chart.add("executive", levels);
        return chart;
    }

    /**
     * The company at the given level, then each of its subsidiaries one level deeper, depth first.
     */
    private void addSubsidiaries(JsonArray levels, JsonObject company, int level) {
        JsonObject entry = new JsonObject();
        entry.add("companyHeader", companyHeader(company));
        entry.addProperty("level", level);
        levels.add(entry);
        for (JsonObject other : companyList) {
            if (other.get("parent").getAsInt() == company.get("id").getAsInt()) {
                addSubsidiaries(levels, other, level + 1);
            }
        }
    }

    private int rootOf(JsonObject company) {
        while (company.get("parent").getAsInt() != 0) {
            company = companies.get(company.get("parent").getAsInt());
        }
        return company.get("id").getAsInt();
    }

    /**
     * Current is the executive's first position; same are the positions in companies of the same
     * group, others those in other groups. Colleagues: one entry for the current company, then one
     * for each company of same, each naming the other executives of that company.
     */
    private JsonObject bio(JsonObject executive) {
        JsonArray positions = executive.getAsJsonArray("positions");
        JsonObject current = sameCompany(executive, positions.get(0).getAsJsonObject());
        JsonObject currentCompany = companies.get(positions.get(0).getAsJsonObject().get("companyId").getAsInt());
        JsonArray same = new JsonArray();
        JsonArray others = new JsonArray();
        JsonArray colleagues = new JsonArray();
        colleagues.add(colleagues(executive, currentCompany));
        for (int i = 1; i < positions.size(); i++) {
            JsonObject company = companies.get(positions.get(i).getAsJsonObject().get("companyId").getAsInt());
            boolean inGroup = rootOf(company) == rootOf(currentCompany);
            (inGroup ? same : others).add(sameCompany(executive, positions.get(i).getAsJsonObject()));
            if (inGroup) {
                colleagues.add(colleagues(executive, company));
            }
        }
        JsonObject companiesObject = new JsonObject();
        companiesObject.add("current", current);
        companiesObject.add("same", same);
        companiesObject.add("others", others);
        JsonObject text = new JsonObject();
        text.add("colleagues", colleagues.get(0).getAsJsonObject().get("colleaguesInfo"));
        text.addProperty("charts", "Also in the charts of " + others.size() + " other companies");
        text.add("career", executive.get("career"));
        JsonObject bio = new JsonObject();
        bio.add("executiveHeader", executiveHeader(executive));
        bio.add("companies", companiesObject);
        bio.add("colleagues", colleagues);
        bio.add("text", text);
        bio.addProperty("lastUpdate", System.currentTimeMillis() / 1000L);
        return bio;
    }

    /**
     * The company's id and, as colleaguesInfo, the names of its other executives.
     */
    private JsonObject colleagues(JsonObject executive, JsonObject company) {
        StringBuilder names = new StringBuilder();
        for (JsonObject position : positions(company.get("id").getAsInt())) {
            JsonObject other = position.getAsJsonObject("executive");
            if (other.get("id").getAsInt() != executive.get("id").getAsInt()) {
                names.append(names.length() == 0 ? "" : ", ").append(fullName(other));
            }
        }
        JsonObject colleague = new JsonObject();
        colleague.add("companyId", company.get("id"));
        colleague.addProperty("colleaguesInfo", names.toString());
        return colleague;
    }

    private JsonObject sameCompany(JsonObject executive, JsonObject position) {
        JsonObject entry = new JsonObject();
        entry.add("companyHeader", companyHeader(companies.get(position.get("companyId").getAsInt())));
        entry.add("executiveId", executive.get("id"));
        entry.add("shortFunction", position.get("shortFunction"));
        entry.add("longFunction", position.get("longFunction"));
        return entry;
    }

    /**
     * Names that hold q, case-insensitively, one page of PAGE_SIZE at a time (page 0 first);
     * matches counts them all.
     */
    private JsonObject search(Map<String, String> query, boolean searchExecutives) {
        String q = required(query.get("q"), "q").toLowerCase(Locale.ROOT);
        int page = query.containsKey("page") ? intParameter(query, "page") : 0;
        List<JsonObject> hits = new ArrayList<>();
        if (searchExecutives) {
            for (JsonObject executive : executives) {
                if (fullName(executive).toLowerCase(Locale.ROOT).contains(q)) {
                    JsonObject hit = new JsonObject();
                    hit.add("executiveHeader", executiveHeader(executive));
                    hit.add("companyHeader", companyHeader(companies.get(executive.getAsJsonArray("positions").get(0).getAsJsonObject().get("companyId").getAsInt())));
                    hits.add(hit);
                }
            }
        } else {
            for (JsonObject company : companyList) {
                if (company.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    JsonObject hit = new JsonObject();
                    hit.add("companyHeader", companyHeader(company));
                    hits.add(hit);
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(hits.size(), (page + 1) * PAGE_SIZE); i++) {
            data.add(hits.get(i));
        }
        return array(data, hits.size());
    }

    private JsonObject favoriteList(String device) {
        JsonArray list = new JsonArray();
        for (int id : favorites(device)) {
            JsonObject favorite = new JsonObject();
            favorite.add("companyHeader", companyHeader(companies.get(id)));
            list.add(favorite);
        }
        return array(list, list.size());
    }
}
