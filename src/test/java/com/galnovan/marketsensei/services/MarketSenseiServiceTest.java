/*
 * Tests the background service with Robolectric, where a service start is only queued and an alarm
 * only recorded. serveStarted runs the queued starts, alarm finds a scheduled alarm by the data
 * string of its PendingIntent, fire sets one off and posted reads notifications by title. Each
 * test drives the alerts screen or Settings, then drains the starts before checking alarms or
 * notifications. Static state in MainActivity and Settings carries over from one step to the next,
 * so a test drains earlier starts before it reads the ones a later action caused.
 */
package com.galnovan.marketsensei.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.UiTestBase;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.notificationsetting.NotificationSettingFragment;
import com.galnovan.marketsensei.utils.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class MarketSenseiServiceTest extends UiTestBase {

    /** Runs every service start the app asked for, in order, through the service's own handler. */
    public static List<String> serveStarted() {
        // Returns the data strings in start order, or an empty list when nothing was queued.
        List<String> served = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so a second call right after
        // finds nothing left to run.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(MarketSenseiService.class.getName(), intent.getComponent().getClassName());
            // Each intent gets a new service that is created, handled directly on the test thread
            // through onHandleIntent, and then destroyed.
            ServiceController<MarketSenseiService> service =
                    Robolectric.buildService(MarketSenseiService.class, intent).create();
            service.get().onHandleIntent(intent);
            service.destroy();
            served.add(intent.getDataString());
        }
        return served;
    }

    /**
     * Compares data strings only, so the first scheduled alarm with a matching string is returned,
     * and null when none matches.
     */
    public static ScheduledAlarm alarm(String data) {
        for (ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
            if (data.equals(shadowOf(a.operation).getSavedIntent().getDataString())) {
                return a;
            }
        }
        return null;
    }

    /** The alarm goes off: its broadcast reaches AlarmReceiver, which starts the service. */
    static List<String> fire(String data) {
        // Firing sends the alarm's broadcast, idle lets AlarmReceiver run, and serveStarted then
        // handles what it queued.
        shadowOf(alarmManager()).fireAlarm(alarm(data));
        idle();
        return serveStarted();
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Titles are stored with a "Market Sensei " prefix. String.valueOf turns a missing title or
     * text into "null", which never matches a title and would show up as text.
     */
    static List<String> posted(String title) {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (("Market Sensei " + title).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
        return texts;
    }

    static void search(MainActivity activity, String symbol) {
        type(activity, symbol);
        // Done once the container shows the pager and the stored analysis text begins with the
        // current stock date.
        waitFor("predictions of " + symbol, () -> MainActivity.support.findFragmentById(R.id.container) == MainActivity.pagerFragment
                && Settings.getLastStockAnalysisText().startsWith(MainActivity.stockDate));
    }

    static void showAlerts() {
        // A new NotificationSettingFragment replaces whatever is shown; idle commits it so its
        // switches can be found by id.
        MainActivity.support.beginTransaction().replace(R.id.container, new NotificationSettingFragment()).commit();
        idle();
    }

    @Test
    public void premiumInitializeSetsAlarmsAtStoredTimesAndDailyAlarmPostsAnalysis() throws Exception {
        MainActivity activity = startPremiumApp("alarms@service.test");
        search(activity, "MSFT");
        showAlerts();
        activity.findViewById(R.id.alertDailyTime).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A time of 9:15 is written into the alarm's data as hour then minute, "915", just as
        // 16:00 gives "1600".
        picker.updateTime(9, 15);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(serveStarted().contains("initialize:alarms"));

        ScheduledAlarm timer = alarm("alarm:timer");
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, timer.type);
        // The timer repeats on elapsed time with a wakeup; its interval may be longer than
        // TIMER_INTERVAL but never shorter.
        assertTrue(timer.interval >= MarketSenseiService.TIMER_INTERVAL);
        for (String[] daily : new String[][]{{"alarm:daily:915", "9", "15"}, {"alarm:daily news:1600", "16", "0"}}) {
            ScheduledAlarm a = alarm(daily[0]);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            assertEquals(DateUtils.DAY_IN_MILLIS, a.interval);
            // Hour and minute are joined without padding, so 16:00 is compared as "16:0", which is
            // why the minute string is "0".
            assertEquals(daily[1] + ":" + daily[2], at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }

        // Firing the 9:15 alarm starts the service once, with that alarm's own data.
        assertEquals(List.of("alarm:daily:915"), fire("alarm:daily:915"));
        // The expected text is symbol and price, then the stored percent, a newline and the stored
        // analysis, e.g. "MSFT:93.66 , <percent>%\n<analysis>".
        assertEquals(List.of("MSFT:93.66 , " + Settings.getLastStockPercent() + "%\n" + Settings.getLastStockAnalysisText()),
                posted("Daily Analysis"));
        assertTrue(posted("Daily Analysis").get(0).contains(MainActivity.Close));
    }

    @Test
    public void freeAccountGetsTheTimerAndDailyNewsOnly() throws Exception {
        // a premium user turns the daily summary on; then a free account logs in on the same device
        MainActivity activity = startPremiumApp("was-premium@service.test");
        showAlerts();
        activity.findViewById(R.id.alertDailySwitch).performClick();
        // The daily summary setting is turned on while the account is still premium, so it is
        // carried over to the free account that logs in next.
        assertTrue(Settings.getDailySummary());
        signUp("free@service.test", "secret");
        activity = logIn(activity, "free@service.test", "secret");
        assertFalse(MainActivity.isPremium);

        // action queues the start; serveStarted runs it and its result is discarded.
        MarketSenseiService.action(activity, "initialize:alarms");
        serveStarted();
        assertNotNull(alarm("alarm:timer"));
        fire("alarm:timer");
        // The 7:30 daily alarm still goes off, but for a free account it posts no Daily Analysis.
        fire("alarm:daily:730");
        assertTrue(posted("Daily Analysis").isEmpty());
        assertNull("the refused alarm is cancelled", alarm("alarm:daily:730"));

        fire("alarm:daily news:1600");
        // The expected titles are read from the same news answer for GOOG; the loop assumes at
        // least 20 results, because getJSONObject throws past the end.
        JSONArray news = new JSONObject(fetch("http://tradeapi.example/news.php?s=GOOG")).getJSONArray("results");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            titles.add(news.getJSONObject(i).getString("title"));
        }
        // Exactly one notification exists in total after the timer, daily and news alarms, and it
        // is the Top News one.
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(titles.contains(posted("Top News").get(0)));
    }

    @Test
    public void opportunityAlertPostsOnceAtOrUnderTheBuyMark() throws Exception {
        MainActivity activity = startPremiumApp("opportunity@service.test");
        search(activity, "MSFT");
        showAlerts();
        activity.findViewById(R.id.alertNextHourSwitch).performClick();
        assertTrue(Settings.getOpportunityAlerts());
        double price = Double.parseDouble(Settings.getLastStockPrice());

        // With the mark equal to the price, the price is at or under the buy mark, so the next
        // timer run must alert.
        Settings.setLastStockLowBuyMark(price);
        MarketSenseiService.action(activity, "initialize:alarms");
        serveStarted();
        fire("alarm:timer");
        assertEquals(1, posted("Buy Opportunity").size());
        assertTrue(posted("Buy Opportunity").get(0).startsWith("MSFT:93.66 "));

        // the price rises over the mark: nothing, and the next fall under it alerts again
        Settings.setLastStockLowBuyMark(price - 0.01);
        // A mark one cent under the price puts the price above it: the count stays at 1 because
        // posted counts all notifications so far.
        fire("alarm:timer");
        assertEquals(1, posted("Buy Opportunity").size());
        // A mark one unit over the price puts it under again, so a second alert joins the first.
        Settings.setLastStockLowBuyMark(price + 1);
        fire("alarm:timer");
        assertEquals(2, posted("Buy Opportunity").size());
    }

    @Test
    public void stickySwitchPutsTheOngoingQuoteUpAndTheServiceRenewsIt() throws Exception {
        MainActivity activity = startPremiumApp("sticky@service.test");
        search(activity, "AAPL");
        // Drains the starts the search caused, so the list read after the switch holds only what
        // the switch queued.
        serveStarted();
        showAlerts();
        activity.findViewById(R.id.alertStickySwitch).performClick();
        // Clearing every notification first means the ongoing notification found below must come
        // from the starts handled next.
        notifications().cancelAll();

        List<String> served = serveStarted();
        assertTrue(served.contains("alarm:sticky") && served.contains("initialize:sticky"));
        Notification sticky = shadowOf(notifications()).getNotification(201);
        // The ongoing flag is tested as a bit, since other flags may be set too.
        assertTrue((sticky.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(sticky.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("AAPL:173.19 , "));
    }

    @Test
    public void savedCustomNotificationShowsItsTextInTheAlertsList() {
        MainActivity activity = startApp();
        // commit writes the preference set synchronously, before the alerts screen is created and
        // reads it.
        MainActivity.prefs.edit().putStringSet(Settings.CUSTOM_NOTIFICATIONS, Set.of("0930:stock:morning:above:50.000000")).commit();
        showAlerts();
        ListView list = (ListView) activity.findViewById(R.id.customNotifications);
        // The stored string is shown unchanged as the first row.
        assertEquals("0930:stock:morning:above:50.000000", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void accuracyRequestStoresWhatTheAccuracyScreenShows() throws Exception {
        MainActivity activity = startPremiumApp("accuracy@service.test");
        search(activity, "GOOG");
        // The search queues an accuracy start for the symbol; serveStarted runs it and stores the
        // answer.
        assertTrue(serveStarted().contains("accuracy:GOOG"));

        JSONObject expected = new JSONObject(fetch("http://tradeapi.example/funny.php?s=GOOG&l=10"));
        // Both sides go through JSONObject.toString, so they are compared in the same form rather
        // than as raw server text.
        assertEquals(expected.toString(), new JSONObject(Settings.getLastAccuracy()).toString());
        menu(activity, R.id.action_accuracy);
        // The int cast truncates, so an overall of 87.9 is shown as " Overall: 87%".
        assertEquals(" Overall: " + (int) expected.getDouble("overall") + "%",
                ((TextView) activity.findViewById(R.id.overall)).getText().toString());
    }
}
