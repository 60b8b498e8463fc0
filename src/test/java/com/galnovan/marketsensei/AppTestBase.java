package com.galnovan.marketsensei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnovan.marketsensei.ui.account.login.LoginFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in backend and the app as a user would, and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Runs once per test class, before any test in it starts the app.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    protected static MainActivity startApp() {
        // setup() takes the activity through create, start and resume; idle then runs the
        // main-thread work they posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Rx calls finish on other threads). */
    protected static void waitFor(String what, BooleanSupplier done) {
        // A 15-second deadline for each wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Robolectric runs posted main-thread callbacks only when the looper is idled, so
            // results from other threads appear only after this call.
            idle();
            try {
                if (done.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // views or fields not there yet
            }
            // The deadline is checked after the condition, so the condition always gets one last
            // try.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // A short sleep gives the background threads time to finish before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account the stand-in knows: signs up at the same service the app's sign-up screen calls. */
    protected static void signUp(String email, String password) throws Exception {
        fetch("http://tradeapp.example/appsignup.php?u=" + URLEncoder.encode(email, "UTF-8")
                + "&p=" + URLEncoder.encode(password, "UTF-8") + "&k=YOUR_API_KEY");
    }

    /** What the stand-in answers to a plain-URL call, as the app's own callers read it. */
    protected static String fetch(String url) throws Exception {
        // Reads the whole answer and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Logs in through LoginFragment; the app then restarts MainActivity, which is returned. */
    protected static MainActivity logIn(MainActivity activity, String email, String password) {
        // The login screen is shown directly, without the account menu, and its fields are filled
        // as a user would.
        LoginFragment login = new LoginFragment();
        MainActivity.support.beginTransaction().replace(R.id.container, login).commit();
        idle();
        ((EditText) activity.findViewById(R.id.EmailField)).setText(email);
        ((EditText) activity.findViewById(R.id.PasswordField)).setText(password);
        activity.findViewById(R.id.LoginButton).performClick();
        // A successful login finishes this activity; waiting on that ensures the restart intent
        // has been sent.
        waitFor("login", activity::isFinishing);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restarted activity is built from the app's own intent, so it gets the same extras a
        // real restart would.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        return next;
    }

    /** A premium user: only the stand-in's subscription, set by the test, makes the login answer "active". */
    protected static MainActivity startPremiumApp(String email) throws Exception {
        signUp(email, "secret");
        // Marked after sign-up and before login, so the login answer already reports the
        // subscription as active.
        StandInServer.markSubscribed(email);
        return logIn(startApp(), email, "secret");
    }
}
