// Stand-in for the app's backend servers: answers each request by its path alone (the host is ignored and a
// leading /v1 is Retrofit's API), computed from the request, the price data and what earlier requests stored
// (accounts, profiles, training results). Accounts stay "inactive" unless StandInServer.markSubscribed is called.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static standin.Market.CLOSE;
import static standin.Market.HIGH;
import static standin.Market.LOW;
import static standin.Market.OPEN;
import static standin.Market.dec;

/**
 * Every request goes through the synchronized handle, which strips a leading /v1 and passes the
 * rest of the path to route, a switch on the exact path string. Any RuntimeException thrown while
 * answering, such as an unparsable number or date or an unknown t field, becomes a 400 text reply.
 * Symbol endpoints go through symbolReply, which answers 404 with a JSON error when the symbol is
 * unknown or has fewer than Market.MIN_ROWS rows. Before answering, it hands the rows to the
 * endpoint's function. Accounts, subscriptions, profiles and game results live in static maps
 * keyed by the trimmed, lower-cased e-mail, so they last only as long as the process. Each
 * getTrainingRounds call advances trainingRound, so the puzzle end day moves back two rows per
 * call and repeats every ten calls.
 */
final class Backend {
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    // news.php multimedia: format, width, height (the app shows index 4)
    private static final Object[][] MEDIA = {{"Standard Thumbnail", 75, 75}, {"thumbLarge", 150, 150},
            {"Normal", 190, 127}, {"mediumThreeByTwo210", 210, 140}, {"superJumbo", 600, 400}};
    private static final String[] PROFILE_INTS = {"if", "InvestibleFunds", "nw", "NetWorth", "ai", "AnnualIncome",
            "te", "TradingExperience", "td", "TimeDedicated"};
    private static final String[] PROFILE_TEXTS = {"ms", "MaritalStatus", "bd", "Birthdate", "ig", "InvestmentGoal",
            "n", "Name"};

    private static final Map<String, String> accounts = new HashMap<>();
    private static final Set<String> subscribed = new HashSet<>();
    private static final Map<String, JsonObject> profiles = new HashMap<>();
    private static final Map<String, List<JsonObject>> results = new HashMap<>();
    private static final JsonArray headlines;
    private static int trainingRound;

    static {
        headlines = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("/headlines.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("items");
    }

    static synchronized void markSubscribed(String email) {
        subscribed.add(key(email));
    }

    static synchronized Reply handle(String path, Map<String, String> q) {
        boolean api = path.startsWith("/v1/");
        if (api) {
            path = path.substring(3);
        }
        Reply reply;
        try {
            reply = route(path, q);
        } catch (RuntimeException e) {
            reply = text(400, "bad request: " + e);
        }
        if (api && reply.type.startsWith("text/")) {
            // Retrofit's Gson converter reads the body into a String, so it comes as one JSON string
            String json = new Gson().toJson(new String(reply.body, StandardCharsets.UTF_8));
            reply = new Reply(reply.status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
        return reply;
    }

    private static Reply route(String path, Map<String, String> q) {
        String s = q.getOrDefault("s", "");
        switch (path) {
            case "/api/getQuote.php":
                return symbolReply(s, rows -> {
                    Market.Row last = last(rows), before = rows.get(rows.size() - 2);
                    JsonObject quote = new JsonObject();
                    quote.addProperty("symbol", Market.symbol(s));
                    quote.addProperty("last_trade_price", dec(last.p[CLOSE], 2));
                    // the last close's time, and its change from the close before (as finance/info's lt, c_fix, cp_fix)
                    quote.addProperty("last_trade_time", last.date.atTime(16, 0).atZone(ZoneId.of("America/New_York"))
                            .format(DateTimeFormatter.ofPattern("MMM d, h:mma z", Locale.US)));
                    quote.addProperty("change", dec(last.p[CLOSE] - before.p[CLOSE], 2).toPlainString());
                    quote.addProperty("percent_change",
                            dec(100 * (last.p[CLOSE] - before.p[CLOSE]) / before.p[CLOSE], 2).toPlainString());
                    return quote.toString();
                });
            case "/finance/info":
                return financeInfo(q.getOrDefault("q", ""));
            case "/yahoostock.php":
                return symbolReply(s, rows -> {
                    Market.Estimate e = new Market.Estimate(rows, field(q));
                    return dec(e.up(1), 4) + "," + dec(1 - e.up(1), 4) + "," + dec(e.last, 2) + "x";
                });
            case "/yahoostock_copy.php":
                return symbolReply(s, rows -> Market.tradingDay(last(rows).date, 1).toString());
            case "/performance.php":
                return symbolReply(s, rows -> prediction(Market.symbol(s), rows).toString());
            case "/performancedate.php":
                LocalDate day = LocalDate.parse(q.getOrDefault("d", ""));
                return symbolReply(s, rows -> prediction(Market.symbol(s), Market.upTo(rows, day)).toString());
            case "/api/predictions.php":
                JsonArray all = new JsonArray();
                for (String symbol : s.split(",")) {
                    List<Market.Row> rows = Market.rows(symbol);
                    if (rows != null) {
                        all.add(prediction(Market.symbol(symbol), rows));
                    }
                }
                return text(200, all.toString());
            case "/sevenDay.php":
            case "/sevenDayPredPrice.php":
                boolean moves = path.equals("/sevenDayPredPrice.php");
                int days = Integer.parseInt(q.getOrDefault("d", "7"));
                return symbolReply(s, rows -> {
                    Market.Estimate e = new Market.Estimate(rows, field(q));
                    List<String> out = new ArrayList<>();
                    for (int h = 1; h <= days; h++) {
                        out.add(moves ? dec(e.move(h, true), 4) + "," + dec(e.move(h, false), 4)
                                : dec(e.up(h), 4) + "," + dec(1 - e.up(h), 4));
                    }
                    return String.join("x", out);
                });
            case "/pricepred.php":
                return symbolReply(s, rows -> {
                    Market.Estimate e = new Market.Estimate(rows, CLOSE);
                    List<String> out = new ArrayList<>();
                    for (int band : new int[]{0, -1, 1}) {
                        List<String> prices = new ArrayList<>();
                        for (int h = 1; h <= 7; h++) {
                            prices.add(dec(e.price(h, band), 2).toPlainString());
                        }
                        out.add(String.join(",", prices));
                    }
                    return String.join("x", out);
                });
            case "/funny.php":
                int lookBack = Integer.parseInt(q.getOrDefault("l", "10"));
                return symbolReply(s, rows -> {
                    JsonObject acc = new JsonObject();
                    acc.addProperty("stock", Market.symbol(s));
                    double sum = 0;
                    for (int f = 0; f < 4; f++) {
                        double score = Market.accuracy(rows, f, lookBack);
                        acc.addProperty(Market.FIELDS[f].toLowerCase(Locale.US) + "Score", dec(score, 1));
                        sum += score;
                    }
                    acc.addProperty("overall", dec(sum / 4, 1));
                    return acc.toString();
                });
            case "/news.php":
                return text(200, news(s));
            case "/appsignup.php":
                String u = key(q.get("u")), p = q.getOrDefault("p", "");
                if (u.isEmpty() || p.isEmpty()) {
                    return text(200, "invalid");
                }
                if (accounts.containsKey(u)) {
                    return text(200, "emailexists");
                }
                accounts.put(u, p);
                return text(200, "signedup");
            case "/applogin.php":
                return text(200, login(q.get("u"), q.get("p")));
            case "/api/profile/setProfile.php":
            case "/api/profile/updateProfile.php":
                JsonObject profile = profile(q.get("ue"));
                for (int i = 0; i < PROFILE_INTS.length; i += 2) {
                    if (q.containsKey(PROFILE_INTS[i])) {
                        profile.addProperty(PROFILE_INTS[i + 1], toInt(q.get(PROFILE_INTS[i])));
                    }
                }
                for (int i = 0; i < PROFILE_TEXTS.length; i += 2) {
                    if (q.containsKey(PROFILE_TEXTS[i])) {
                        profile.addProperty(PROFILE_TEXTS[i + 1], q.get(PROFILE_TEXTS[i]));
                    }
                }
                profiles.put(key(q.get("ue")), profile);
                return text(200, profile.toString());
            case "/api/profile/getProfile.php":
                return text(200, profile(q.get("ue")).toString());
            case "/getTrainingRounds.php":
                return text(200, puzzles(trainingRound++).toString());
            case "/api/game/result.php":
                JsonObject result = new JsonObject();
                String card = q.getOrDefault("cj", "");
                result.add("card", card.isEmpty() ? new JsonObject() : JsonParser.parseString(card));
                result.addProperty("correct", "true".equalsIgnoreCase(q.get("o")) || "1".equals(q.get("o")));
                results.computeIfAbsent(key(q.get("ue")), k -> new ArrayList<>()).add(result);
                return text(200, insights(q.get("ue")).toString());
            case "/api/insights/getInsights.php":
            case "/api/insights/updateInsights.php":
                return text(200, insights(q.get("ue")).toString());
            case "/api/video.php":
                return html("<h3>Market Sensei</h3><p>Each trading day Market Sensei estimates how likely a stock is"
                        + " to open, peak, bottom and close above its last values over the next seven days.</p>");
            case "/Dashboard/pages/activate.php":
                String state = login(q.get("e"), q.get("p"));
                return html("<h3>Activate Market Sensei</h3><p>" + escape(q.getOrDefault("e", "")) + ": "
                        + (state.equals("invalid") ? "no account with this e-mail and password" : state)
                        + "</p><p>The free trial is started by the billing service.</p>");
            default:
                if (path.startsWith("/images/news/")) {
                    return image(path);
                }
                return text(404, "not found: " + path);
        }
    }

    private static Reply symbolReply(String symbol, Function<List<Market.Row>, String> answer) {
        List<Market.Row> rows = Market.rows(symbol);
        if (rows == null || rows.size() < Market.MIN_ROWS) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "unknown symbol or no prices: " + Market.symbol(symbol));
            return text(404, error.toString());
        }
        return text(200, answer.apply(rows));
    }

    private static Market.Row last(List<Market.Row> rows) {
        return rows.get(rows.size() - 1);
    }

    private static int field(Map<String, String> q) {
        int f = Arrays.asList(Market.FIELDS).indexOf(q.getOrDefault("t", "Close"));
        if (f < 0) {
            throw new IllegalArgumentException("t must be Open, High, Low or Close");
        }
        return f;
    }

    // [ {stock, predictionDate, previous*}, low[7], high[7], open[7], close[7] ] as SearchFragment.getSenseiInfo reads it
    private static JsonArray prediction(String symbol, List<Market.Row> rows) {
        if (rows.size() < Market.MIN_ROWS) {
            throw new IllegalArgumentException("no prices up to that day for " + symbol);
        }
        Market.Row last = last(rows);
        JsonArray all = new JsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("stock", symbol);
        info.addProperty("predictionDate", Market.tradingDay(last.date, 1).toString());
        for (int f = 0; f < 4; f++) {
            info.addProperty("previous" + Market.FIELDS[f], dec(last.p[f], 2));
        }
        all.add(info);
        for (int f : new int[]{LOW, HIGH, OPEN, CLOSE}) {
            Market.Estimate e = new Market.Estimate(rows, f);
            JsonArray days = new JsonArray();
            for (int h = 1; h <= 7; h++) {
                JsonObject day = new JsonObject();
                day.addProperty("date", Market.tradingDay(last.date, h).toString());
                day.addProperty("upProbability", dec(e.up(h), 4));
                day.addProperty("downProbability", dec(1 - e.up(h), 4));
                day.addProperty("likelyPrice", dec(e.price(h, 0), 2));
                day.addProperty("highPrice", dec(e.price(h, 1), 2));
                day.addProperty("lowPrice", dec(e.price(h, -1), 2));
                days.add(day);
            }
            all.add(days);
        }
        return all;
    }

    // Google Finance's old "// [ {...} ]" quote answer, one object per known symbol in the request's order
    private static Reply financeInfo(String symbols) {
        List<String> quotes = new ArrayList<>();
        for (String symbol : symbols.split(",")) {
            List<Market.Row> rows = Market.rows(symbol);
            if (rows == null) {
                continue;
            }
            Market.Row last = last(rows), before = rows.get(rows.size() - 2);
            double change = last.p[CLOSE] - before.p[CLOSE];
            JsonObject quote = new JsonObject();
            quote.addProperty("t", Market.symbol(symbol));
            quote.addProperty("l", dec(last.p[CLOSE], 2).toPlainString());
            quote.addProperty("c_fix", dec(change, 2).toPlainString());
            quote.addProperty("cp_fix", dec(100 * change / before.p[CLOSE], 2).toPlainString());
            quote.addProperty("lt", last.date.atTime(16, 0).atZone(ZoneId.of("America/New_York"))
                    .format(DateTimeFormatter.ofPattern("MMM d, h:mma z", Locale.US)));
            quotes.add(quote.toString());
        }
        if (quotes.isEmpty()) {
            return text(400, "httpserver.cc: Response Code 400");
        }
        return text(200, "\n// [\n" + String.join(",\n", quotes) + "\n]\n");
    }

    // every headline, those naming a requested symbol first, each with NYT-style multimedia
    private static String news(String symbols) {
        Set<String> wanted = new HashSet<>();
        for (String symbol : symbols.split(",")) {
            wanted.add(Market.symbol(symbol));
        }
        JsonArray first = new JsonArray(), rest = new JsonArray();
        for (int i = 0; i < headlines.size(); i++) {
            JsonObject item = headlines.get(i).getAsJsonObject();
            JsonObject result = new JsonObject();
            for (String name : new String[]{"title", "abstract", "url"}) {
                result.add(name, item.get(name));
            }
            JsonArray media = new JsonArray();
            for (Object[] m : MEDIA) {
                JsonObject medium = new JsonObject();
                medium.addProperty("url", "http://tradeapi.example/images/news/" + i + "_" + m[1] + "x" + m[2] + ".png");
                medium.addProperty("format", (String) m[0]);
                medium.addProperty("width", (Integer) m[1]);
                medium.addProperty("height", (Integer) m[2]);
                media.add(medium);
            }
            result.add("multimedia", media);
            boolean named = false;
            for (JsonElement symbol : item.getAsJsonArray("symbols")) {
                named |= wanted.contains(symbol.getAsString());
            }
            (named ? first : rest).add(result);
        }
        first.addAll(rest);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("num_results", first.size());
        answer.add("results", first);
        return answer.toString();
    }

    // /images/news/{headline}_{width}x{height}.png: a plain picture in the headline's own colour
    private static Reply image(String path) {
        String[] parts = path.substring("/images/news/".length()).replace(".png", "").split("[_x]");
        int item = Integer.parseInt(parts[0]), w = Integer.parseInt(parts[1]), h = Integer.parseInt(parts[2]);
        if (w < 1 || h < 1 || w > 2048 || h > 2048) {
            return text(404, "no such picture");
        }
        BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(item / (float) headlines.size(), 0.45f, 0.85f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                picture.setRGB(x, y, y < h * 2 / 3 ? rgb : 0x303030);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static String login(String email, String password) {
        String stored = accounts.get(key(email));
        if (stored == null || !stored.equals(password)) {
            return "invalid";
        }
        return subscribed.contains(key(email)) ? "active" : "inactive";
    }

    private static JsonObject profile(String email) {
        JsonObject stored = profiles.get(key(email));
        if (stored != null) {
            return stored.deepCopy();
        }
        JsonObject blank = new JsonObject();
        blank.addProperty("UserEmail", email == null ? "" : email);
        for (int i = 1; i < PROFILE_INTS.length; i += 2) {
            blank.addProperty(PROFILE_INTS[i], 0);
        }
        for (int i = 1; i < PROFILE_TEXTS.length; i += 2) {
            blank.addProperty(PROFILE_TEXTS[i], "");
        }
        return blank;
    }

    private static int toInt(String value) {
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return 0;
        }
    }

    // one puzzle per symbol: 20 closes, the next day's direction to call; each round ends a few days earlier
    private static JsonArray puzzles(int round) {
        JsonArray puzzles = new JsonArray();
        for (String symbol : Market.symbols()) {
            List<Market.Row> rows = Market.rows(symbol);
            int end = rows.size() - 2 - (round % 10) * 2;
            int start = Math.max(0, end - 19);
            List<String> series = new ArrayList<>();
            double sum = 0, sq = 0;
            for (int i = start; i <= end; i++) {
                series.add(dec(rows.get(i).p[CLOSE], 2).toPlainString());
                if (i > start) {
                    double r = Math.log(rows.get(i).p[CLOSE] / rows.get(i - 1).p[CLOSE]);
                    sum += r;
                    sq += r * r;
                }
            }
            double sigma = Math.sqrt(Math.max(0, sq / (end - start) - Math.pow(sum / (end - start), 2)));
            double first = rows.get(start).p[CLOSE], close = rows.get(end).p[CLOSE], next = rows.get(end + 1).p[CLOSE];
            JsonObject puzzle = new JsonObject();
            puzzle.addProperty("symbol", symbol);
            puzzle.addProperty("title", symbol + " to " + rows.get(end).date);
            puzzle.addProperty("description", "Daily closes " + rows.get(start).date + " to " + rows.get(end).date
                    + ". Will " + symbol + " close higher or lower on the next trading day?");
            puzzle.addProperty("series", String.join(",", series));
            puzzle.addProperty("outcome", next > close ? "up" : "down");
            puzzle.addProperty("change", dec(100 * (next - close) / close, 2));
            puzzle.addProperty("capSize", Market.capSize(symbol, close));
            puzzle.addProperty("volatility", sigma < 0.01 ? "low" : sigma < 0.02 ? "medium" : "high");
            puzzle.addProperty("trend", close > first * 1.02 ? "up" : close < first * 0.98 ? "down" : "flat");
            puzzles.add(puzzle);
        }
        return puzzles;
    }

    // UserInsights: cards played, accuracy and average return of the stored results, and for the right and the
    // wrong calls the most common price range, volatility, trend, outcome and previous-day move of their cards
    private static JsonObject insights(String email) {
        List<JsonObject> played = results.getOrDefault(key(email), new ArrayList<>());
        int right = 0;
        double returns = 0;
        List<JsonObject> good = new ArrayList<>(), bad = new ArrayList<>();
        for (JsonObject result : played) {
            boolean correct = result.get("correct").getAsBoolean();
            JsonObject card = result.get("card").isJsonObject() ? result.getAsJsonObject("card") : new JsonObject();
            double change = card.has("change") ? Math.abs(card.get("change").getAsDouble()) : 0;
            returns += correct ? change : -change;
            right += correct ? 1 : 0;
            (correct ? good : bad).add(card);
        }
        JsonObject insights = new JsonObject();
        insights.add("success", insightSet(good));
        insights.add("failure", insightSet(bad));
        insights.addProperty("cardsPlayed", played.size());
        insights.addProperty("accuracyRate", dec(played.isEmpty() ? 0 : 100.0 * right / played.size(), 1));
        insights.addProperty("avgReturn", dec(played.isEmpty() ? 0 : returns / played.size(), 2));
        return insights;
    }

    private static JsonObject insightSet(List<JsonObject> cards) {
        List<String> ranges = new ArrayList<>(), volatility = new ArrayList<>(), trends = new ArrayList<>(),
                directions = new ArrayList<>(), previous = new ArrayList<>();
        for (JsonObject card : cards) {
            String[] series = card.has("series") ? card.get("series").getAsString().split(",") : new String[0];
            if (series.length >= 2) {
                double close = Double.parseDouble(series[series.length - 1]);
                ranges.add(close < 50 ? "under $50" : close < 100 ? "$50-$100" : close < 500 ? "$100-$500" : "over $500");
                previous.add(close >= Double.parseDouble(series[series.length - 2]) ? "up" : "down");
            }
            if (card.has("volatility")) {
                volatility.add(card.get("volatility").getAsString());
            }
            if (card.has("trend")) {
                trends.add(card.get("trend").getAsString());
            }
            if (card.has("outcome")) {
                directions.add(card.get("outcome").getAsString());
            }
        }
        JsonObject set = new JsonObject();
        set.addProperty("priceRange", mostCommon(ranges));
        set.addProperty("volatility", mostCommon(volatility));
        set.addProperty("recentTrend", mostCommon(trends));
        set.addProperty("direction", mostCommon(directions));
        set.addProperty("daysToPrediction", cards.isEmpty() ? 0 : 1);
        set.addProperty("previousDayClose", mostCommon(previous));
        return set;
    }

    private static String mostCommon(List<String> values) {
        String best = "-";
        int bestCount = 0;
        for (String v : values) {
            int count = Collections.frequency(values, v);
            if (count > bestCount) {
                best = v;
                bestCount = count;
            }
        }
        return best;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
