/*
 * Turns three system broadcasts into a start request for MarketSenseiService; any other action
 * returns early without starting anything, so the service is only started by these three triggers.
 */
package com.galnovan.marketsensei.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.galnovan.marketsensei.services.MarketSenseiService;

import java.util.ArrayList;

/**
 * Starts MarketSenseiService on boot, screen off and screen on broadcasts,
 * passing the kind of event as the intent's data URI.
 */
public class BootReceiver extends BroadcastReceiver {
    public final static String TAG = "AlarmReceiver";
    public ArrayList<Intent> alarmIntents = new ArrayList<Intent>();

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        Log.i(TAG, "intent actions " + intent.getAction());

        Intent dsIntent = new Intent(context, MarketSenseiService.class);

        // A result of 0 from compareToIgnoreCase makes each test a case-insensitive equality check
        // on the action string.
        if(intent.getAction().compareToIgnoreCase(Intent.ACTION_BOOT_COMPLETED) == 0) {
            // Only the URI scheme differs between the three branches, so the service can read the
            // scheme to tell which event fired.
            dsIntent.setData(Uri.parse("boot:marketsensei"));

       }else if(intent.getAction().compareToIgnoreCase(Intent.ACTION_SCREEN_OFF) == 0){
            dsIntent.setData(Uri.parse("screenoff:marketsensei"));

        }else if(intent.getAction().compareToIgnoreCase(Intent.ACTION_SCREEN_ON) == 0){
            dsIntent.setData(Uri.parse("screenon:marketsensei"));
        } else { return;}

        // Reached only after one of the three branches has set the data URI.
        context.startService(dsIntent);
    }

}
