/*
 * Subscribes to the API's Observables, blocks until each one ends, and then checks either the
 * single value or the single error. A success must deliver JSON text that parses into the
 * requested profile. An HTTP 404 must come as Kind.HTTP with its response kept, and a refused
 * connection as Kind.NETWORK wrapping an IOException. setUp starts StandInServer and builds a new
 * API for each test, and the refused-connection test calls StandInServer.start() again in finally
 * after changing the HTTPS proxy port.
 */
package com.galnovan.marketsensei.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.AppUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.observers.TestSubscriber;
import standin.StandInServer;

// The app's Retrofit API (AppUtils.getSenseiApi) against the stand-in server: answers arrive as Strings, failures as
// RetrofitException.
@RunWith(RobolectricTestRunner.class)
public class RetrofitErrorHandlingTest {

    private SenseiApi api;

    @Before
    public void setUp() {
        StandInServer.start();
        // The activity is stored in MainActivity.theContext and passed to initSettings before
        // AppUtils.getSenseiApi is called, so the API is built after both have run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.theContext = activity;
        MainActivity.initSettings(activity);
        api = AppUtils.getSenseiApi();
    }

    @Test
    public void answerArrivesAsString() throws Exception {
        // The call uses whichever key MainActivity.KeyToUse holds after initSettings.
        TestSubscriber<String> subscriber = run(api.getProfile(MainActivity.KeyToUse, "wiring@sensei.example"));
        subscriber.assertNoErrors();
        JSONObject profile = new JSONObject(subscriber.getOnNextEvents().get(0));
        assertEquals("wiring@sensei.example", profile.getString("UserEmail"));
    }

    @Test
    public void httpErrorArrivesAsRetrofitException() {
        // An unknown symbol must fail with a 404 whose message begins with the status code, not
        // with an empty or generic text.
        RetrofitException error = failure(api.stockQuote("NOSUCH"));
        assertEquals(RetrofitException.Kind.HTTP, error.getKind());
        assertEquals(404, error.getResponse().code());
        assertTrue(error.getMessage(), error.getMessage().startsWith("404"));
    }

    @Test
    public void refusedConnectionArrivesAsRetrofitException() throws Exception {
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves
        // nothing listening there, so a connection through that proxy port is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            RetrofitException error = failure(api.stockQuote("GOOG"));
            assertEquals(RetrofitException.Kind.NETWORK, error.getKind());
            assertTrue(error.getCause() instanceof IOException);
        } finally {
            // Runs in finally, so it happens even when an assertion above fails, before the next
            // test's own setUp.
            StandInServer.start();
        }
    }

    /**
     * Waits at most 30 seconds and returns the subscriber even after a timeout, so a stalled call
     * fails the later assertions instead of hanging the run.
     */
    private static TestSubscriber<String> run(Observable<String> call) {
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        subscriber.awaitTerminalEvent(30, TimeUnit.SECONDS);
        return subscriber;
    }

    /**
     * Requires no onNext value and exactly one error; when that error is not a RetrofitException,
     * its toString becomes the assertion message.
     */
    private static RetrofitException failure(Observable<String> call) {
        TestSubscriber<String> subscriber = run(call);
        subscriber.assertNoValues();
        assertEquals(1, subscriber.getOnErrorEvents().size());
        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(String.valueOf(error), error instanceof RetrofitException);
        return (RetrofitException) error;
    }
}
