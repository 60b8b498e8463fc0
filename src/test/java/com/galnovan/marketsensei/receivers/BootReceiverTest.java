/*
 * Checks that each boot and screen broadcast queues one start of MarketSenseiService carrying its
 * own data string. It also checks that handling those starts as a fresh process schedules the
 * timer and the daily news alarm but no daily summary alarm.
 */
package com.galnovan.marketsensei.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.services.MarketSenseiService;
import com.galnovan.marketsensei.services.MarketSenseiServiceTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BootReceiverTest extends AppTestBase {

    @Test
    public void bootAndScreenBroadcastsStartTheServiceWithTheirData() {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
            app.sendBroadcast(new Intent(action));
        }
        // Runs the main looper so the three broadcasts reach their receivers before any started
        // service is read.
        idle();
        // USER_PRESENT is delivered straight to onReceive; the served list below holds only the
        // three broadcasts, so this action queues no service start.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));

        MarketSenseiService.initialized = false;  // a reboot starts a new process
        // The queued starts are handled here, in the order the broadcasts were sent.
        List<String> served = MarketSenseiServiceTest.serveStarted();
        assertEquals(List.of("boot:marketsensei", "screenon:marketsensei", "screenoff:marketsensei"), served);
        // the new process sets its alarms again, the daily news on by default
        assertNotNull(MarketSenseiServiceTest.alarm("alarm:timer"));
        assertNotNull(MarketSenseiServiceTest.alarm("alarm:daily news:1600"));
        // No daily summary alarm, e.g. the 7:30 one, may exist after the boot start.
        assertNull(MarketSenseiServiceTest.alarm("alarm:daily:730"));
    }
}
