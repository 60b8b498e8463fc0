package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovan.marketsensei.repository.ApiEndpoint;
import com.galnovan.marketsensei.repository.RepositoryModule;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideGsonConverterFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideLoggingInterceptorFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideOkHttpClientFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideRetrofitFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideSenseiApiFactory;
import com.galnovan.marketsensei.repository.SenseiApi;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

// The stand-in backend under Robolectric (the app's host): the JVM proxy settings route the app's hosts to it,
// https included (trusted through javax.net.ssl.trustStore with Robolectric's TLS provider).
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void plainUrlsReachItOverHttpAndHttps() throws Exception {
        String info = fetch("https://finance.google.com/finance/info?client=ig&q=GOOG,KO");
        JSONArray quotes = new JSONArray(info.replace("//", ""));
        assertEquals("GOOG", quotes.getJSONObject(0).getString("t"));
        assertEquals("KO", quotes.getJSONObject(1).getString("t"));

        JSONArray prediction = new JSONArray(fetch("http://prediction-service.example/performance.php?s=goog&k=K"));
        assertEquals(5, prediction.length());
        JSONObject close = prediction.getJSONArray(4).getJSONObject(6);
        double up = Double.parseDouble(close.getString("upProbability"));
        assertEquals(1.0, up + Double.parseDouble(close.getString("downProbability")), 1e-3);
        assertTrue(Double.parseDouble(close.getString("lowPrice")) < Double.parseDouble(close.getString("highPrice")));
        // the quote is the last close, the same price the prediction starts from
        assertEquals(prediction.getJSONObject(0).getDouble("previousClose"),
                new JSONObject(fetch("http://www.prediction-service.example/api/getQuote.php?s=GOOG"))
                        .getDouble("last_trade_price"), 1e-9);
    }

    @Test
    public void retrofitApiGetsTheJsonTextAsItsString() {
        RepositoryModule module = new RepositoryModule();
        Provider<Interceptor> pass = () -> chain -> chain.proceed(chain.request());
        Provider<OkHttpClient> client = RepositoryModule_ProvideOkHttpClientFactory.create(module, pass, pass,
                RepositoryModule_ProvideLoggingInterceptorFactory.create(module));
        Provider<Retrofit> retrofit = RepositoryModule_ProvideRetrofitFactory.create(module, client,
                RepositoryModule_ProvideGsonConverterFactory.create(module), ApiEndpoint::getDefaultEndpoint);
        SenseiApi api = RepositoryModule_ProvideSenseiApiFactory.create(module, retrofit).get();

        String news = api.stockNews("AAPL").toBlocking().first();
        assertTrue(news.startsWith("{\"status\":\"OK\""));
        assertTrue(news.contains("\"multimedia\""));
        assertEquals("MSFT", api.stockQuote("msft").toBlocking().first().replaceAll(".*\"symbol\":\"(\\w+)\".*", "$1"));
    }

    @Test
    public void loginStaysInactiveUntilTheAccountIsMarkedSubscribed() throws Exception {
        String login = "http://service.example/applogin.php?u=trader%40example.com&p=s3cret&k=YOUR_API_KEY";
        assertEquals("invalid", fetch(login));
        assertEquals("signedup", fetch("http://tradeapp.example/appsignup.php?u=trader%40example.com&p=s3cret&k=K"));
        assertEquals("emailexists", fetch("http://tradeapp.example/appsignup.php?u=Trader%40example.com&p=x&k=K"));
        assertEquals("inactive", fetch(login));
        assertEquals("invalid", fetch(login.replace("s3cret", "wrong")));

        StandInServer.markSubscribed("trader@example.com");
        assertEquals("active", fetch(login));
    }
}
