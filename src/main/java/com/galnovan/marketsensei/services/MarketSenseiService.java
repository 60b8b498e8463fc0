/*
 * Handles URI-coded requests such as "initialize:sticky", "alarm:timer" or "widget:<id>:disable"
 * by splitting each on colons and dispatching it from onHandleIntent. The first request in a
 * process, or any "initialize" request, loads settings, decides premium status, cancels tracked
 * alarms and reschedules them through setAlarms. Each scheduled alarm is a broadcast whose data is
 * "alarm:" plus a tag. Its full URI is kept in a static set, so a later alarm request is acted on
 * only if it matches one scheduled in this process. Alarm handlers post stock, analysis, news or
 * buy-opportunity notifications built from saved settings and fresh StockInfo data.
 */
package com.galnovan.marketsensei.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.News;
import com.galnovan.marketsensei.model.StockInfo;
import com.galnovan.marketsensei.model.UserInfo;
import com.galnovan.marketsensei.receivers.AlarmReceiver;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.CustomNotification;
import com.galnovan.marketsensei.utils.Notifications;
import com.galnovan.marketsensei.utils.QuickstartPreferences;
import com.galnovan.marketsensei.utils.Settings;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Requests arrive through action() and are handled one at a time on the IntentService worker
 * thread. State is kept in static fields so it outlives each handled intent, but it lasts only as
 * long as the process.
 */
public class MarketSenseiService extends IntentService {
	// debugging support
	public static final String TAG = "MarketSenseiService";
	/**
	 * Ten minutes. setRepeatingAlarm adds SLOP to it, so the timer repeats every 611000 ms.
	 */
	public static final long TIMER_INTERVAL = 600000L;

	/**
	 * Set at the end of initialize(). While false, every incoming request first runs
	 * initialization.
	 */
	public static boolean initialized = false;
	public static StockInfo stockinfo;
	
	/**
	 * Subscription flag from stored settings. When false, only the timer and daily news alarms are
	 * handled, and widget requests and the sticky follow-up of initialize requests are ignored.
	 */
	static boolean premium = false;
	private static double lastStock = 0;
	private static String gcmToken;

	/**
	 * Full alarm URIs, e.g. "alarm:daily:1830", of alarms scheduled in this process. They are used
	 * both to validate incoming alarms and to cancel them in cancelAlarms.
	 */
	private static Set<String> alarmList = new HashSet<String>();
	/**
	 * Ids of widgets reported by "widget:<id>:update|enable" requests. Because it is a set,
	 * repeated enables of one id are stored once.
	 */
	private static Set<String> widgetSet = new HashSet<String>();
	/**
	 * widgetAlarmInterval is the interval last passed to setRepeatingAlarm for the widget alarm.
	 * setWidgetAlarm compares against it to skip rescheduling when the interval is unchanged.
	 */
	static long widgetAlarmInterval = 0, lastWidgetUpdate = 0;
	private static final String[] TOPICS = {"global"};
	PowerManager powerManager;
	/**
	 * Extra delay for repeating alarms, used both as the first trigger offset and as an addition
	 * to every interval.
	 */
	private static final long SLOP = 11000L;
	private static final long HOUR = 60 * 60 * 1000;
	private static final long MINUTE = 60 * 1000;
	private static final long SECOND = 1000;

	public MarketSenseiService() {
		super(TAG);
	}

	
	/**
	 * Process started service intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Requests carry their command in the data URI; a null data string leaves the request with
		// no effect.
		String intentData = intent.getDataString();
		Log.e(TAG, "onHandleIntent intentData=" + intentData);
		
		long now = System.currentTimeMillis();
		long expires = now + 10000;
		
		if (intentData != null) {
			// parse it
			String[] dataFields = intentData.split(":");
			
			// Handled before initialization, so an accuracy lookup runs even in a fresh process.
			// dataFields[1] is the stock name.
			if (dataFields[0].equals("accuracy")) {
				getAccuracy(dataFields[1]);
			}
			
			// did we just start?
			if (!initialized || dataFields[0].equals("initialize")) {
				// Runs before the branches below so that premium and the alarm set are current
				// before any alarm is checked.
				initialize(expires);
			}
			
			if (premium && dataFields[0].equals("initialize")) {
				if (dataFields[1].equals("notifications")) {
					// nothing to do for notifications
					;
				} else if (premium && dataFields[1].equals("sticky") && Settings.getStickyNotification()) {
					stickyUpdate();
				}
			} else if (dataFields[0].equals("boot")) {
				Log.i(TAG, "Boot intent received!");
			} else if (dataFields[0].equals("alarm")) {
				// An alarm is acted on only if its full URI is in alarmList; any other alarm is
				// cancelled instead. For "alarm:daily:1830", dataFields is
				// ["alarm","daily","1830"], so the switch sees "daily". Non-premium users get only
				// timer and daily news.
				if (alarmList.contains(intentData) && (premium || dataFields[1].equals("timer") || dataFields[1].equals("daily news"))) {
					switch(dataFields[1]) {
						case "timer":		 // potentially frequent regular alarms
							timerAlarm(expires);
							break;
						case "daily":		 // daily stock summary
							dailySummaryAlarm(expires);
							break;
						case "daily news": // news headlines
							dailyNewsAlarm(expires);
							break;
						case "notification":
							// dataFields[2] is the HHMM string built in setAlarms, e.g. "0730".
							notificationAlarm(expires, dataFields[2]);
							break;
						case "widget":
							widgetAlarm(expires);
							break;
						default: {
							Log.w(TAG, "unknown alarm");
							cancelAlarm(this, createAlarmIntent(this, Uri.parse(intentData)));
							break;
						}
					}
				} else {
					Log.w(TAG, "intentData doesn't match! " + intentData);
					cancelAlarm(this, createAlarmIntent(this, Uri.parse(intentData)));
				}
			} else if (premium && dataFields[0].equals("widget")) {
				// Format is "widget:<id>:<action>". A new id on update or enable is recorded, and
				// both reschedules the widget alarm and runs an immediate update. Disable removes
				// a known id.
				if (!widgetSet.contains(dataFields[1]) && (dataFields[2].equals("update") || dataFields[2].equals("enable"))) {
					Log.w(TAG, "adding widget: " + dataFields[1]);
					widgetSet.add(dataFields[1]);
					setWidgetAlarm(this);
					widgetAlarm(expires);
				} else if (dataFields[2].equals("disable")) {
					if (widgetSet.contains(dataFields[1])) {
						Log.w(TAG, "removing widget: " + dataFields[1]);
						widgetSet.remove(dataFields[1]);
						setWidgetAlarm(this);
					}
				}
			}
		}
	}

	// send an action request to the service
	public static void action(Context context, String action) {
	    // The action string becomes the intent data, which onHandleIntent splits on colons, e.g.
	    // "initialize:sticky".
	    Intent dsIntent = new Intent(context, MarketSenseiService.class);
	    dsIntent.setData(Uri.parse(action));

	    context.startService(dsIntent);
	}
	
	private void getAccuracy(String StockName){
		// Loads settings through MainActivity before the lookup, as initialize does.
		MainActivity.initSettings(this);
		Log.e(TAG, "get accuracy");
		Analytics.trackEvent("Accuracy", "Get");
		StockInfo.getAccuracyInfo(StockName);
	}
	
	// subscription state is read from the stored settings
	private boolean getSubscriptionInfo(long expires) {
        try {
            // The UserInfo built from stored credentials is discarded, and any exception from it
            // is ignored. The returned flag comes solely from Settings.getSubscribed().
            new UserInfo(Settings.getEmail(), Settings.getPassword(), Settings.getGameLevel());
        } catch (Exception mse) {
        }
		return Settings.getSubscribed();
	}
	
	/**
	 * Initialize service
	 */
	private void initialize(long expires) {
		MainActivity.initSettings(this);

		premium = getSubscriptionInfo(expires);
		Log.e(TAG, "initializing premium=" + premium);
		
		// Cancelling first means setAlarms replaces tracked alarms rather than adding to them.
		// cancelAlarms also resets widgetAlarmInterval so the widget alarm is recomputed.
		cancelAlarms(this);
		
		// initialize sticky notification
		if (premium) {
			if (Settings.getStickyNotification())
				stickyUpdate();
			if (Settings.getOpportunityAlerts())
				checkOpportunity();
		}
		// initialize alarms
		setAlarms(this);
		
		// Set only after the alarms are in place.
		initialized = true;
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// App logic
	private void timerAlarm(long expires) {
		long now = System.currentTimeMillis();
		
		// Each timer tick refreshes the sticky notification and checks the buy mark, each gated by
		// its own setting.
		if (Settings.getStickyNotification())
			stickyUpdate();	
		if (Settings.getOpportunityAlerts()) 
			checkOpportunity();
	}
	
	private void timerAlarm() {
		if (Settings.getStickyNotification())
			stickyUpdate();	
	}
	
	private void dailySummaryAlarm(long expires) {
		boolean dailySummary = Settings.getDailySummary();
		Log.d(TAG, "dailySummaryAlarm: " + dailySummary);

		// The message uses the last saved stock values, e.g. "ABC:120.5 , 1.2%", followed by the
		// analysis text on a new line.
		String t = Settings.getLastStock() + ":" + Settings.getLastStockPrice() + " , " + Settings.getLastStockPercent() + "%" ;
		t+= "\n"+Settings.getLastStockAnalysisText();
		Notifications.sendNotification(this, R.drawable.marketmasterlogo, "Daily Analysis", t, null);
	}
	
	private void dailyNewsAlarm(long expires){
		boolean dailyNews = Settings.getDailyNewsSummary();
		Log.d(TAG, "dailyNewsAlarm: " + dailyNews);
		try{
			// pick a random headline
			News n = new News("GOOG");
			// Picks uniformly among the first min(20, count) results; with 5 results, r is in
			// 0..4. An empty result list makes nextInt(0) throw, and the catch swallows it, so no
			// notification is sent.
			int r =  new Random().nextInt(Math.min(20, n.news.getJSONArray("results").length()));
			String t = n.news.getJSONArray("results").getJSONObject(r).getString("title");
			Notifications.sendNotification(this, R.drawable.marketmasterlogo, "Top News", t, null);
		}catch(Exception e){
		}
	}
	
	private void notificationAlarm(long expires, String timeString) {
		Log.d(TAG, "notificationAlarm: " + timeString);
	}

	private void widgetAlarm(long expires) {
		long now = System.currentTimeMillis();
	}

	private void updateWidgetClass(Class clazz, String key) {
		Intent intent = new Intent(MarketSenseiService.this, clazz);
		intent.setData(Uri.parse("marketsensei:update"));
		sendBroadcast(intent);
	}


	// widget update interval; 0 disables the widget alarm
	private static long widgetUpdateInterval() {
		// Returning 0 keeps widgetAlarmInterval at its initial 0, so setWidgetAlarm never
		// schedules a widget alarm while this holds.
		return 0;
	}

	private static void setWidgetAlarm(Context context) {
		long interval = widgetUpdateInterval();
		// Reschedules only when the interval changed. A non-positive interval cancels the alarm
		// and drops it from alarmList.
		if (interval != widgetAlarmInterval) {
			setRepeatingAlarm(context, interval, "widget");
			widgetAlarmInterval = interval;
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	
	private void sleep(long ms) {
		synchronized(this) {
			try { Thread.sleep(ms);  } catch (InterruptedException ex) {}
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------

	// interval is frequency in ms, set to 0 or negative to cancel
	public static void setRepeatingAlarm(Context context, long interval, String data) {
		Uri alarmData = alarmUri(data);
		PendingIntent pi = createAlarmIntent(context, alarmData);
		
		if (interval > 0) {
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Elapsed-realtime alarms ignore wall-clock changes. The first trigger comes SLOP
			// after now and each repeat comes SLOP plus interval later, e.g. 11000 + 600000 =
			// 611000 ms for the timer.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SLOP, SLOP + interval, pi);
				
			Log.d(TAG, "interval setRepeating: " + data + " " + interval);
			
			// Recorded so onHandleIntent accepts this alarm and cancelAlarms can find it.
			alarmList.add(alarmData.toString());
		} else {
			cancelAlarm(context, pi);
			alarmList.remove(alarmData.toString());
		}
	}

	// create a daily alarm, goes off at given hour:minute, and continues daily 
	public static void setDailyAlarm(Context context, int hour, int minute, String data) {
		long interval = DateUtils.DAY_IN_MILLIS;
		Uri alarmData = alarmUri(data);
		PendingIntent pi = createAlarmIntent(context, alarmData);
		
		// calculate next occurrence 
		Calendar calendar = Calendar.getInstance();
		int calHour = calendar.get(Calendar.HOUR_OF_DAY);
		int calMinute = calendar.get(Calendar.MINUTE);
		// Moves to tomorrow only when the target minute has passed. At 18:31, an 18:30 alarm
		// starts the next day, while at 18:30 it stays today.
		if ((calHour > hour) || (calHour == hour && calMinute > minute)) {
			// add one day if we're starting tomorrow
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		} 
		
		// Seconds and milliseconds keep their current values, since only hour and minute are set.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Wall-clock alarm that repeats every 24 hours from the computed start.
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pi);
		
		Log.d(TAG, "daily setRepeating: " + hour + ":" + minute);
		
		// for tracking active alarms
		alarmList.add(alarmData.toString());
	}
	
	public static void cancelAlarm(Context context, PendingIntent pi) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Log.d(TAG, "cancelAlarm: " + pi);
		// AlarmManager.cancel matches alarms by an equal intent, so here only the data URI tells
		// one alarm from another.
		am.cancel(pi);
	}

	public static void setAlarms(Context context) {
		// establish service timer
		MarketSenseiService.setRepeatingAlarm(context, TIMER_INTERVAL, "timer");
		
		// establish service widget timer
		MarketSenseiService.setWidgetAlarm(context);

		// daily summary
		int time = Settings.getDailySummaryTime();
		if (Settings.getDailySummary()&& time >= 0) {
			// Times are stored as HHMM integers: 1830 gives hour 18 and minute 30. A negative
			// value skips the alarm.
			int hour = time / 100;
			int minute = time % 100;
			setDailyAlarm(context, hour, minute, "daily:" + time); // daily
		}
		
		// daily news
		time = Settings.getDailyNewsTime();
		if (Settings.getDailyNewsSummary()&& time >= 0) {
			int hour = time / 100;
			int minute = time % 100;
			setDailyAlarm(context, hour, minute, "daily news:" + time); // daily
		}
		
		// custom notifications
		List<CustomNotification> cnList = Settings.getCustomNotifications();
		if (cnList != null && !cnList.isEmpty()) {
			Set<String> cnTimes = new HashSet<String>();
			for (CustomNotification cn: cnList) {
				// Zero-padded key such as "0705" for 7:05. The set keeps one alarm per distinct
				// time even when several custom notifications share it, since equal URIs would map
				// to the same PendingIntent.
				String timeString = String.format("%02d%02d", cn.hour, cn.minute);
				if (!cnTimes.contains(timeString)) {
					cnTimes.add(timeString);
					
					setDailyAlarm(context, cn.hour, cn.minute, "notification:" + timeString);
				}
			}
		}
	}
	
	public static void cancelAlarms(Context context) {		
		// alarmList already holds full alarm URIs
		for (String alarmString: alarmList) {
			// Rebuilds each PendingIntent from its stored URI, and equal data yields a matching
			// intent for AlarmManager.cancel. Only alarms recorded in this process are covered.
			cancelAlarm(context, createAlarmIntent(context, Uri.parse(alarmString)));
		}
		alarmList.clear();	
		
		// reset static items
		widgetAlarmInterval = 0;
	}
	
	private static Uri alarmUri( String data  ) {
		return Uri.parse("alarm:" + data);
	}
	
	public static PendingIntent createAlarmIntent(Context context, Uri data) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setData(data);
		// Request code and flags are both 0, so intents differ only by data, and two calls with
		// the same URI refer to the same pending broadcast.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	//------------------------------------------------------------------------------------------------------------------
	// GCM registration
	
    private void gcmInit() {     
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The token is requested for the sender id from resources. On success it is subscribed
            // to each topic and the sent flag is saved as true; on any failure the flag is saved
            // as false.
            gcmToken = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + gcmToken);

            // Send any registration to your app's servers.
            sendRegistrationToServer(gcmToken);

            // Subscribe to topic channels
            subscribeTopics(gcmToken);

            Settings.saveBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true);
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            Settings.saveBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
        }
    }

	/**
	 * Placeholder for sending the GCM registration token to a server; currently does nothing.
	 *
	 * @param token The new token.
	 */
	private void sendRegistrationToServer(String token) {
	}

	/**
	 * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
	 *
	 * @param token GCM token
	 * @throws IOException if unable to reach the GCM PubSub service
	 */
	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			// Topic names get the /topics/ prefix, so "global" becomes "/topics/global".
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

    
	//------------------------------------------------------------------------------------------------------------------
	private void stickyUpdate() {
		long now = System.currentTimeMillis();
		Log.d(TAG, "sticky alarm: " + (now - lastWidgetUpdate) + " (interval " + widgetAlarmInterval + ")");
	    // The sticky text reads like "ABC:120.5 , 1.2%", built from freshly fetched stock info for
	    // the last selected stock.
	    stockinfo = new StockInfo(Settings.getLastStock());
	    String t = "";
	    if (stockinfo == null) {
			t = "Unable to get stock info." ;

		    Notifications.sendStickyNotification(this, R.drawable.judo_black_belt, R.drawable.marketmasterlogo, " ", t, null);
	    } else {
			t = ""+stockinfo.symbol +":"+stockinfo.price+" , "+stockinfo.percentChange+"%";		
		    Notifications.sendStickyNotification(this, R.drawable.judo_black_belt, R.drawable.marketmasterlogo, " ", t, null);
	    }
	
	}
	
	private void checkOpportunity() {
		try
		{
			long now = System.currentTimeMillis();
			Log.d(TAG, "sticky alarm: " + (now - lastWidgetUpdate) + " (interval " + widgetAlarmInterval + ")");
		    stockinfo = new StockInfo(Settings.getLastStock());
		    String t = "";
		    
		    if (stockinfo == null) {
				t = "Unable to get stock info." ;
	
			    Notifications.sendStickyNotification(this, R.drawable.judo_black_belt, R.drawable.marketmasterlogo, " ", t, null);
		    } else {		    			
				// Price arrives as a string. A malformed value or a missing buy mark throws, and
				// the catch below only logs it.
				double currPrice = Double.parseDouble(stockinfo.price);
				Double buyTarget = Settings.getLastStockLowBuyMark(); 
				// Alerts once per dip. With a mark of 100, a price of 98 alerts and sets the shown
				// flag, 97 stays silent, 102 clears the flag, and 99 alerts again.
				if(currPrice <= buyTarget  ){
					//To avoid annoying the user, only alert once
					if(!Settings.getLastStockOpportunityShown()){
						t = ""+stockinfo.symbol +":"+stockinfo.price+" "+ getString(R.string.service_market_opportunity_mid) +" "+buyTarget.toString();		
						Notifications.sendNotification(this, R.drawable.marketmasterlogo, "Buy Opportunity", t, null);
						Settings.setLastStockOpportunityShown(true);
					}
				}else{
					Settings.setLastStockOpportunityShown(false);
				}
		    }
		}catch(Exception e){
			Log.e("Service Check", e.toString());
		}
	}
}
