/*
 * Relays each received broadcast to MarketSenseiService: the incoming intent's data string is
 * parsed back into a URI, set on an explicit service intent, and that service is started.
 */
package com.galnovan.marketsensei.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galnovan.marketsensei.services.MarketSenseiService;

import java.util.ArrayList;

public class AlarmReceiver  extends BroadcastReceiver {
    public final static String TAG = "AlarmReceiver";
    public ArrayList<Intent> alarmIntents = new ArrayList<Intent>();
    public AlarmReceiver() {

    }
    @Override
    public void onReceive(Context context, Intent intent) {


        String intentData = intent.getDataString();

        // Only the data URI is carried over to the service intent; the incoming intent's action
        // and extras are not copied.
        Intent dsIntent = new Intent(context, MarketSenseiService.class);

        dsIntent.setData(Uri.parse(intentData));

        context.startService(dsIntent);
    }
}
