/*
 * Tests the premium activation page and the About page, each shown in a WebView. Robolectric
 * records a WebView's URL without loading it, so finishLoading calls the view's own
 * WebViewClient.onPageFinished by hand. Before that call, Done and Skip only add a "Please Wait"
 * dialog; after it, Skip searches the last stock and Done asks whether the account is subscribed.
 * StandInServer.markSubscribed changes the answer to that question.
 */
package com.galnovan.marketsensei.ui.account;

import static com.galnovan.marketsensei.ui.account.SignupTest.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.loading.SimpleFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.mainactivity.PagerFragment;
import com.galnovan.marketsensei.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

public class ActivateAndAboutTest extends AppTestBase {

    private static void finishLoading(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        // Hands the view and its last loaded URL to the client that was set on it, as if the page
        // had just finished.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
    }

    private static void waitForSearchOf(String symbol) {
        waitFor("search of " + symbol, () -> {
            // Either the plain fragment or the pager counts as a finished search; then the current
            // symbol must be the one expected.
            Fragment shown = MainActivity.support.findFragmentById(R.id.container);
            return shown instanceof SimpleFragment || shown instanceof PagerFragment;
        });
        assertEquals(symbol, MainActivity.CurrentStockSymbol);
    }

    @Test
    public void activatePageLoadsForTheAccountAndSkipSearchesTheLastStock() throws Exception {
        signUp("a+b@t6.example", "p&w");
        MainActivity activity = logIn(startApp(), "a+b@t6.example", "p&w");
        MainActivity.goToActivate();
        idle();
        assertEquals("Market Sensei Premium", dialogTitle());

        WebView web = (WebView) activity.findViewById(R.id.ActivateWebView);
        assertEquals("https://www.tradeapp.example/Dashboard/pages/activate.php?e=a%2Bb%40t6.example&p=p%26w",
                shadowOf(web).getLastLoadedUrl());

        for (int button : new int[]{R.id.DoneButton, R.id.SkipButton}) {
            // Each press before loading ends must add exactly one dialog, titled "Please Wait".
            int shown = ShadowDialog.getShownDialogs().size();
            activity.findViewById(button).performClick();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals("Please Wait", dialogTitle());
        }

        finishLoading(web);
        // After loading, Skip shows the inactive warning at once and then searches GOOG without
        // subscribing.
        activity.findViewById(R.id.SkipButton).performClick();
        assertEquals("Free Trial not activated", dialogTitle());
        waitForSearchOf("GOOG");
        assertFalse(Settings.getSubscribed());
    }

    @Test
    public void doneAfterLoadingChecksTheSubscription() throws Exception {
        signUp("trial@t6.example", "pw");
        MainActivity activity = logIn(startApp(), "trial@t6.example", "pw");
        MainActivity.goToActivate();
        idle();
        finishLoading((WebView) activity.findViewById(R.id.ActivateWebView));

        activity.findViewById(R.id.DoneButton).performClick();
        waitFor("inactive warning", () -> dialogTitle().equals("Free Trial not activated"));
        assertFalse(Settings.getSubscribed());

        // The same Done press, repeated once the account is marked subscribed, must now turn
        // Settings.getSubscribed on.
        StandInServer.markSubscribed("trial@t6.example");
        activity.findViewById(R.id.DoneButton).performClick();
        waitFor("premium", Settings::getSubscribed);
        waitForSearchOf("GOOG");
    }

    @Test
    public void aboutPageLoadsTheVideoAndDoneCloses() {
        MainActivity activity = startApp();
        MainActivity.goToAbout();
        idle();

        WebView web = (WebView) activity.findViewById(R.id.VideoWebView);
        // Done on the About page finishes the whole activity.
        assertEquals("http://www.appserver.example/api/video.php?", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.DoneButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutPageKeepsItsWebViewAcrossAPause() {
        // Built directly instead of through startApp; the pause and resume must leave the video
        // WebView undestroyed.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.goToAbout();
        idle();
        WebView web = (WebView) app.get().findViewById(R.id.VideoWebView);
        app.pause().resume();
        assertFalse(shadowOf(web).wasDestroyCalled());
    }
}
