// Stand-in for the app's backend servers: the daily prices they served (stubs/server/data/prices.csv and
// symbols.csv) and the model behind their answers, which turns recent returns into up/down probabilities,
// likely/high/low prices and back-tested accuracy.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Market {
    static final int OPEN = 0, HIGH = 1, LOW = 2, CLOSE = 3;
    static final String[] FIELDS = {"Open", "High", "Low", "Close"};
    static final int MIN_ROWS = 6;       // fewer rows than this give no estimate
    private static final int WINDOW = 20; // daily returns one estimate looks back on

    static final class Row {
        LocalDate date;
        final double[] p = new double[4];
    }

    private static final Map<String, List<Row>> PRICES = new LinkedHashMap<>();
    private static final Map<String, Double> SHARES = new HashMap<>();

    static {
        for (String[] c : csv("/prices.csv")) {
            Row r = new Row();
            r.date = LocalDate.parse(c[1]);
            for (int f = 0; f < 4; f++) {
                r.p[f] = Double.parseDouble(c[2 + f]);
            }
            PRICES.computeIfAbsent(c[0], k -> new ArrayList<>()).add(r);
        }
        // the file ends in 2017: move every row by whole weeks so that the last one falls in the week before today
        LocalDate end = PRICES.values().stream().map(rows -> rows.get(rows.size() - 1).date)
                .max(LocalDate::compareTo).get();
        long weeks = ChronoUnit.WEEKS.between(end, LocalDate.now().minusDays(1));
        PRICES.values().forEach(rows -> rows.forEach(r -> r.date = r.date.plusWeeks(weeks)));
        for (String[] c : csv("/symbols.csv")) {
            SHARES.put(c[0], Double.parseDouble(c[1]) * 1e6);
        }
    }

    private static List<String[]> csv(String resource) {
        List<String[]> out = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Market.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            in.readLine(); // comment
            in.readLine(); // header
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    out.add(line.split(","));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + resource + " unreadable", e);
        }
        return out;
    }

    static Set<String> symbols() {
        return PRICES.keySet();
    }

    static String symbol(String s) {
        return s == null ? "" : s.trim().toUpperCase(Locale.US);
    }

    // all rows of a symbol, oldest first; null for an unknown symbol
    static List<Row> rows(String symbol) {
        return PRICES.get(symbol(symbol));
    }

    // the rows up to and including a day
    static List<Row> upTo(List<Row> rows, LocalDate day) {
        int n = 0;
        while (n < rows.size() && !rows.get(n).date.isAfter(day)) {
            n++;
        }
        return rows.subList(0, n);
    }

    static LocalDate tradingDay(LocalDate from, int ahead) {
        LocalDate d = from;
        for (int i = 0; i < ahead; ) {
            d = d.plusDays(1);
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                i++;
            }
        }
        return d;
    }

    static String capSize(String symbol, double price) {
        Double shares = SHARES.get(symbol);
        double cap = shares == null ? 0 : shares * price;
        return cap >= 10e9 ? "large" : cap >= 2e9 ? "mid" : "small";
    }

    static BigDecimal dec(double v, int places) {
        return BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP);
    }

    static double cdf(double x) {
        double t = 1 / (1 + 0.3275911 * Math.abs(x) / Math.sqrt(2));
        double erf = 1 - ((((1.061405429 * t - 1.453152027) * t + 1.421413741) * t - 0.284496736) * t
                + 0.254829592) * t * Math.exp(-x * x / 2);
        return x >= 0 ? (1 + erf) / 2 : (1 - erf) / 2;
    }

    // mean and spread of one price field's daily log returns over the last WINDOW days of the rows
    static final class Estimate {
        final double last, mu, sigma;

        Estimate(List<Row> rows, int field) {
            int end = rows.size() - 1;
            int start = Math.max(1, end - WINDOW + 1);
            int n = end - start + 1;
            double sum = 0, sq = 0;
            for (int i = start; i <= end; i++) {
                double r = Math.log(rows.get(i).p[field] / rows.get(i - 1).p[field]);
                sum += r;
                sq += r * r;
            }
            last = rows.get(end).p[field];
            mu = sum / n;
            sigma = Math.sqrt(Math.max(0, sq / n - mu * mu));
        }

        // chance that the field ends higher than its last value after some trading days
        double up(int days) {
            double m = mu * days, s = sigma * Math.sqrt(days);
            return s == 0 ? (m > 0 ? 1 : m < 0 ? 0 : 0.5) : cdf(m / s);
        }

        // likely (band 0), high (band 1) and low (band -1) value after some trading days
        double price(int days, int band) {
            return last * Math.exp(mu * days + band * sigma * Math.sqrt(days));
        }

        // expected fractional move after some trading days, given the move is up (or down)
        double move(int days, boolean upward) {
            double m = mu * days, s = sigma * Math.sqrt(days);
            if (s == 0) {
                return upward ? Math.max(0, Math.expm1(m)) : Math.min(0, Math.expm1(m));
            }
            double z = m / s, density = Math.exp(-z * z / 2) / Math.sqrt(2 * Math.PI);
            return Math.expm1(upward ? m + s * density / Math.max(cdf(z), 1e-9)
                    : m - s * density / Math.max(cdf(-z), 1e-9));
        }
    }

    // percent of the last days whose direction the estimate from the days before called right
    static double accuracy(List<Row> rows, int field, int days) {
        int hits = 0, calls = 0;
        for (int t = Math.max(MIN_ROWS, rows.size() - days); t < rows.size(); t++) {
            boolean callUp = new Estimate(rows.subList(0, t), field).up(1) >= 0.5;
            boolean wentUp = rows.get(t).p[field] > rows.get(t - 1).p[field];
            hits += callUp == wentUp ? 1 : 0;
            calls++;
        }
        return calls == 0 ? 0 : 100.0 * hits / calls;
    }
}
