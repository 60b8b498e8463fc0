/*
 * Keeps app state in one Android SharedPreferences store, through static getters and setters for
 * stock lists, the last viewed stock, account flags and notification schedules. The prefs and
 * prefsEdit fields are static and shared by every instance and static call. Each save helper
 * writes through prefsEdit and commits at once, so the constructor must run before any setter.
 * Stock lists and custom notifications are stored as string sets, so each add or remove reads the
 * whole set into a list, edits it and writes a new set back. Times are stored as hhmm integers and
 * converted to UTC on demand.
 */
package com.galnovan.marketsensei.utils;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class Settings {
	
	private final static String TAG = "Settings";

	/**
	 * Shared by all callers; any new Settings instance replaces the store for everyone.
	 */
	static SharedPreferences prefs;
	/**
	 * Only the constructor assigns this editor, and every save helper relies on it being set.
	 */
	static SharedPreferences.Editor prefsEdit;

	/**
	 * Sets both static fields, so later static calls use this store whether or not the instance is
	 * kept.
	 */
	public Settings(SharedPreferences prefs) {
		Settings.prefs = prefs;
		prefsEdit = prefs.edit();
	}

	/**
	 * Sets only prefs, not prefsEdit, so after this call the getters work but setters need the
	 * constructor to have run.
	 */
	public static void initialize(SharedPreferences sharedPrefs) {
		prefs = sharedPrefs;
	}

	/*
	 * Retrieve the saved stocks
	 */
	public ArrayList<String> getSavedStocks() {
		// Copies the stored set into a new list, so callers can edit the result without touching
		// the set the store returned; the list order follows HashSet iteration and is not the
		// insertion order.
		Set<String> stockStrings = prefs.getStringSet(SAVED_STOCKS,
				new HashSet<String>());

		ArrayList<String> results = new ArrayList<String>();

		for (String stock : stockStrings) {
			results.add(stock);
		}
		return results;
	}

	/*
	 * Retrieve the portfolio stocks
	 */
	public ArrayList<String> getPortfolioStocks() {
		Set<String> stockStrings = prefs.getStringSet(PORTFOLIO_STOCKS,
				new HashSet<String>());

		ArrayList<String> results = new ArrayList<String>();

		for (String stock : stockStrings) {
			results.add(stock);
		}
		return results;
	}

	/*
	 * Set the saved stocks
	 */
	public void setSavedStocks(ArrayList<String> savedStocks) {
		// Writes a new HashSet rather than reusing the one read from the store; duplicate entries
		// in the list collapse to one.
		Set<String> stockStrings = new HashSet<String>();

		for (String sl : savedStocks) {
			stockStrings.add(sl);
		}
		saveStringSet(SAVED_STOCKS, stockStrings);
	}

	public static void setLastAccuracy(String value) {
		saveString(LAST_ACCURACY, value);
	}
	public static void setLastStock(String value) {
		saveString(LAST_STOCK, value);
	}
	
	public static void setLastStockTime(String value) {
		saveString(LAST_STOCK_TIME, value);
	}
	
	public static void setLastStockChange(String value) {
		saveString(LAST_STOCK_CHANGE, value);
	}
	
	public static void setLastStockPercent(String value) {
		saveString(LAST_STOCK_PERCENT, value);
	}
	
	public static void setLastStockPrice(String value) {
		saveString(LAST_STOCK_PRICE, value);
	}
	
	public static void setLastStockAnalysis(String value) {
		saveString(LAST_STOCK_ANALYSIS, value);
	}
	
	public static void setLastStockAnalysisText(String value) {
		saveString(LAST_STOCK_ANALYSIS_TEXT, value);
	}
	
	/**
	 * The double is stored as text through toString and parsed back by getLastStockLowBuyMark; a
	 * null argument throws on toString.
	 */
	public static void setLastStockLowBuyMark(Double value) {
		saveString(LAST_STOCK_LOW_BUY_MARK, value.toString());
	}
	
	public static void setLastStockOpportunityShown(Boolean value) {
		saveBoolean(LAST_STOCK_OPPORTUNITY_SHOWN, value);
	}
	
	public static boolean getLastStockOpportunityShown() {
		// Defaults to false when the key was never written.
		return prefs.getBoolean(LAST_STOCK_OPPORTUNITY_SHOWN, false);
	} 
	
	public static double getLastStockLowBuyMark() {
		// Falls back to the text "0.0", which parses to 0.0 when no mark has been saved.
		return Double.parseDouble(prefs.getString(LAST_STOCK_LOW_BUY_MARK, "0.0"));
	} 
	
	public static String getLastAccuracy() {
		// These string getters return the literal text "null" rather than a Java null when the key
		// is missing, so callers must compare against that text.
		return (prefs.getString(LAST_ACCURACY, "null"));
	}	
	
	public static String getLastStockAnalysis() {
		return (prefs.getString(LAST_STOCK_ANALYSIS, "null"));
	}	
	public static String getLastStockAnalysisText() {
		return (prefs.getString(LAST_STOCK_ANALYSIS_TEXT, "null"));
	}	
	
	public static String getLastStock() {
		// Unlike the other last-stock getters, this one falls back to a fixed ticker instead of
		// "null".
		return (prefs.getString(LAST_STOCK, "GOOG"));
	}
	
	public static String getLastStockTime() {
		return (prefs.getString(LAST_STOCK_TIME, "null"));
	}
	
	public static String getLastStockChange() {
		return (prefs.getString(LAST_STOCK_CHANGE, "null"));
	}
	
	public static String getLastStockPercent() {
		return (prefs.getString(LAST_STOCK_PERCENT, "null"));
	}
	
	public static String getLastStockPrice() {
		return (prefs.getString(LAST_STOCK_PRICE, "null"));
	}

	public void setPortfolioStocks(ArrayList<String> portfolioStocks) {
		Set<String> stockStrings = new HashSet<String>();

		for (String sl : portfolioStocks) {
			stockStrings.add(sl);
		}
		saveStringSet(PORTFOLIO_STOCKS, stockStrings);
	}

	/*
	 * Add a new stock to the saved stocks
	 */
	public void addSavedStock(String stock) {
		// Read, check, append and rewrite the whole set; an existing ticker leaves the store
		// untouched and logs nothing.
		ArrayList<String> savedStocks = getSavedStocks();

		if (!savedStocks.contains(stock)) {
			savedStocks.add(stock); // Added the new stock
			setSavedStocks(savedStocks);

			Log.d(TAG, "addSavedStock adding " + stock);
		}
	}

	public static void setRegistered(boolean value) {
		saveBoolean(REGISTERED, value);
	}
	
	/**
	 * Turning the subscription on also sets HAVE_SUBSCRIBED, but turning it off leaves that flag
	 * alone, so it records that the user subscribed at some point.
	 */
	public static void setSubscribed(boolean value) {
		saveBoolean(SUBSCRIBED, value);
		if (value) {
			saveBoolean(HAVE_SUBSCRIBED,value);
		}
	}
	
	public static boolean getSubscribed() {
		return (prefs.getBoolean(SUBSCRIBED, false));
	}
	
	public static boolean getHaveSubscribed() {
		return (prefs.getBoolean(HAVE_SUBSCRIBED, false));
	}
	
	public static void setHaveSubscribed(boolean value) {
		saveBoolean(HAVE_SUBSCRIBED, value);
	}
	
	public static boolean getSevereAlerts() {
		return (prefs.getBoolean(SEVERE_ALERTS, false));
	}
	
	public static void setEmail(String value) {
		saveString(EMAIL, value);
	}
	
	public static void setPassword(String value) {
		saveString(PASSWORD, value);
	}
	
	public static String getPortfolioAnalysis() {
		return (prefs.getString(PORTFOLIO_ANALYSIS, "null"));
	}	
	
	public static void setPortfolioAnalysis(String value) {
		saveString(PORTFOLIO_ANALYSIS, value);
	}
	
	public static String getEmail() {
		return (prefs.getString(EMAIL, "null"));
	}
	
	public static String getPassword() {
		return (prefs.getString(PASSWORD, "null"));
	}
	
	/*
	 * Add a new stock to the portfolio stocks
	 */
	public void addPortfolioStock(String stock) {
		ArrayList<String> PortfolioStocks = getPortfolioStocks();

		if (!PortfolioStocks.contains(stock)) {
			PortfolioStocks.add(stock); // Added the new stock
			setPortfolioStocks(PortfolioStocks);

			Log.d(TAG, "addSavedStock adding " + stock);
		}
	}

	/*
	 * Delete the saved stock
	 */
	public void removeSavedStock(String toDelete) {
		ArrayList<String> savedStocks = getSavedStocks();

		Log.d(TAG, "removeSavedStock " + toDelete);

		// Removes the first matching entry; an absent ticker changes nothing, but the set is still
		// rewritten.
		savedStocks.remove(toDelete);

		setSavedStocks(savedStocks);
	}

	/*
	 * Delete the portfolio stock
	 */
	public void removePortfolioStock(String toDelete) {
		ArrayList<String> portfolioStocks = getPortfolioStocks();

		Log.d(TAG, "removePortfolioStock " + toDelete);

		portfolioStocks.remove(toDelete);

		setPortfolioStocks(portfolioStocks);
	}

	/*
	 * Preference keys
	 */
	private final static String SAVED_STOCKS = "SavedStocks";
	private final static String PORTFOLIO_STOCKS = "PortfolioStocks";
	public final static String LAST_STOCK = "LastSearchedStock";
	public final static String LAST_STOCK_TIME = "LastSearchedStockTime";
	public final static String LAST_STOCK_CHANGE = "LastSearchedStockChange";
	public final static String LAST_STOCK_PERCENT = "LastSearchedStockPercent";
	public final static String LAST_STOCK_PRICE = "LastSearchedStockPrice";
	public final static String LAST_STOCK_ANALYSIS = "LastStockAnalysis";
	public final static String LAST_STOCK_ANALYSIS_TEXT = "LastStockAnalysisText";
	public final static String LAST_STOCK_LOW_BUY_MARK = "LastStockLowBuyMark";
	public final static String LAST_STOCK_OPPORTUNITY_SHOWN = "LastStockOpportunityShown";
	private final static String PORTFOLIO_ANALYSIS = "PortfolioAnalysis";
	public final static String LAST_ACCURACY = "LastAccuracy";
	public final static String SEVERE_ALERTS = "SevereAlerts";
	public final static String EMAIL = "Email";
	public final static String PASSWORD = "Password";

	public final static String OPPORTUNITY_ALERTS = "OpportunityAlerts";
	public final static String HAVE_SUBSCRIBED = "HaveSubscribed";
	public final static String DISABLE_ANALYTICS = "DisableAnalytics";
	public final static String STICKY_NOTIFICATION = "StickyNotification";
	public final static String DAILY_SUMMARY = "DailySummary";
	public final static String DAILY_SUMMARY_TIME = "DailySummaryTime";
	public final static String DAILY_NEWS = "DailyNews";
	public final static String DAILY_NEWS_TIME = "DailyNewsTime";

	public final static String DEBUG_ID = "DebugID";
	public final static String CUSTOM_NOTIFICATIONS = "CustomNotifications";
	public final static String CUSTOM_NOTIFICATION_TIME = "CustomNotificationTime";
	public final static String DO_NOT_DISTURB = "DoNotDisturb";
	public final static String DO_NOT_DISTURB_START = "DoNotDisturbStart";
	public final static String DO_NOT_DISTURB_END = "DoNotDisturbEnd";
	public final static String MUTE_NOTIFICATIONS = "MuteNotification";
	public final static String APP_OPEN_COUNT = "AppOpenCount";
	public final static String GAME_LEVEL = "GameLevel";
	public final static String SUBSCRIBED = "Subscribed";
	public final static String REGISTERED = "REGISTERED";
	public final static String PREMIUM_KEY = "YOUR_PREMIUM_KEY";
	public final static String FREE_KEY = "YOUR_PREMIUM_KEYFREE";

	/**
	 * Each save helper commits right away, which writes to disk synchronously on the calling
	 * thread.
	 */
	public static void saveBoolean(String key, boolean value) {
		prefsEdit.putBoolean(key, value);
		prefsEdit.commit();
	}

	public static void saveDouble(String key, double value) {
		// Stores the double's raw bit pattern in a long slot, so it must be read back with getLong
		// and Double.longBitsToDouble, not as a double.
		prefsEdit.putLong(key, Double.doubleToRawLongBits(value));
		prefsEdit.commit();
	}

	public static void saveInt(String key, int value) {
		prefsEdit.putInt(key, value);
		prefsEdit.commit();
	}

	public static void saveString(String key, String value) {
		prefsEdit.putString(key, value);
		prefsEdit.commit();
	}

	private static void saveStringSet(String key, Set<String> value) {
		prefsEdit.putStringSet(key, value);
		prefsEdit.commit();
	}

	/**
	 * Deals with CustomNotifications
	 * 
	 * @return the stored custom notifications, sorted by their encoded form
	 */

	public static ArrayList<CustomNotification> getCustomNotifications() {

		ArrayList<CustomNotification> cnList = new ArrayList<CustomNotification>();

		// A null default lets a missing key and an empty set both return a new empty list.
		Set<String> cnStringSet = prefs.getStringSet(CUSTOM_NOTIFICATIONS, null);
		if (cnStringSet == null || cnStringSet.size() == 0) {
			return cnList; // return an empty list
		}

		// Sets don't keep the order in which items were added,
		// so ordering is done by:
		// 1) making the set into an array
		// 2) sorting the array
		// 3) making an ArrayList with the sorted values

		String[] cnStringArray = new String[cnStringSet.size()];

		int i = 0;
		for (String cns : cnStringSet) {
			cnStringArray[i++] = cns;
		}

		// Sorts by the encoded string, so the order is stable across reads even though the set
		// keeps none.
		Arrays.sort(cnStringArray);
		for (int i1 = 0; i1 < cnStringArray.length; i1++) {
			cnList.add(new CustomNotification(cnStringArray[i1]));
		}
		return cnList;
	}

	public static void setCustomNotifications(ArrayList<CustomNotification> cnList) {
		Set<String> cnStringSet = new HashSet<String>();

		for (CustomNotification cn : cnList) {
			// Each notification is stored in its encoded form; two that encode the same collapse
			// to one entry.
			cnStringSet.add(cn.encode());
		}
		saveStringSet(CUSTOM_NOTIFICATIONS, cnStringSet);
	}

	public static void addCustomNotification(CustomNotification cn) {
		ArrayList<CustomNotification> cnList = getCustomNotifications();
		// contains relies on CustomNotification's equals; the list was rebuilt from decoded
		// strings, so matching depends on how that equals compares.
		if (!cnList.contains(cn)) {
			cnList.add(cn); // Added the new notification
			setCustomNotifications(cnList);
		}
	}

	public static void removeCustomNotification(CustomNotification cnToDelete) {
		ArrayList<CustomNotification> customNotifications = getCustomNotifications();
		if (customNotifications.contains(cnToDelete)) {
			customNotifications.remove(cnToDelete);
			setCustomNotifications(customNotifications);
		}
	}

	public static int getDoNotDisturbStart() {
		// Defaults to 2300, meaning 23:00 in hhmm form; the end defaults to 700, meaning 07:00.
		return (prefs.getInt(DO_NOT_DISTURB_START, 2300));
	}

	public static void setDoNotDisturbStart(int hhmm) {
		saveInt(DO_NOT_DISTURB_START, hhmm);
	}

	public static int getDoNotDisturbEnd() {
		return (prefs.getInt(DO_NOT_DISTURB_END, 700));
	}

	public static void setDoNotDisturbEnd(int hhmm) {
		saveInt(DO_NOT_DISTURB_END, hhmm);
	}

	public static int getDoNotDisturbStartUTC() {
		// Converts the stored local hhmm to UTC hhmm using the device's current offset.
		return hhmmToUtc(getDoNotDisturbStart());
	}

	public static int getDoNotDisturbEndUTC() {
		return hhmmToUtc(getDoNotDisturbEnd());
	}

	public static boolean getDoNotDisturb() {
		return (prefs.getBoolean(DO_NOT_DISTURB, false));
	}

	public static boolean getDailySummary() {
		return (prefs.getBoolean(DAILY_SUMMARY, false));
	}

	public static boolean getDailyNewsSummary() {
		// Daily news defaults to on, unlike the other notification flags here.
		return (prefs.getBoolean(DAILY_NEWS, true));
	}

	public static void setDailySummary(boolean value) {
		// Rewriting the current time (the 730 default if unset) makes the time key exist
		// explicitly before the flag is turned on.
		if (value) {
			setDailySummaryTime(getDailySummaryTime());
		}
		saveBoolean(DAILY_SUMMARY, value);
	}

	public static void setDailyNews(boolean value) {
		if (value) {
			setDailyNewsTime(getDailyNewsTime());
		}
		saveBoolean(DAILY_NEWS, value);
	}

	public static boolean getStickyNotification() {
		return (prefs.getBoolean(STICKY_NOTIFICATION, false));
	}

	public static boolean getOpportunityAlerts() {
		return (prefs.getBoolean(OPPORTUNITY_ALERTS, false));
	}

	public static boolean getMute() {
		return (prefs.getBoolean(MUTE_NOTIFICATIONS, false));
	}
	
	public static void setMute(boolean value) {
		saveBoolean(MUTE_NOTIFICATIONS, value);
	}
	
	public static int getDailySummaryTime() {
		return (prefs.getInt(DAILY_SUMMARY_TIME, 730));
	}
	
	public static int getDailyNewsTime() {
		return (prefs.getInt(DAILY_NEWS_TIME, 1600));
	}
	
	
	public static void setDailySummaryTime(int value) {
		saveInt(DAILY_SUMMARY_TIME, value);
	}

	public static void setDailyNewsTime(int value) {
		saveInt(DAILY_NEWS_TIME, value);
	}

	public static void setDoNotDisturb(boolean value) {
		if (value) {
			// Saves the start and end, defaults included, before enabling so that both keys exist
			// in the store.
			setDoNotDisturbStart(getDoNotDisturbStart());
			setDoNotDisturbEnd(getDoNotDisturbEnd());
		}
		saveBoolean(DO_NOT_DISTURB, value);
	}

	private static int hhmmToUtc(int hhmm) {
		// Converts hhmm to minutes since midnight, e.g. 2300 gives 23 * 60 + 0 = 1380.
		int minutes = (hhmm / 100) * 60 + (hhmm % 100);

		// Get Difference of UTC from current tz
		TimeZone tz = TimeZone.getDefault();
		// getOffset returns milliseconds, including daylight saving at this moment, so dividing by
		// 60000 gives minutes east of UTC.
		int utcOffset = tz.getOffset(System.currentTimeMillis()) / 60000;

		// Wrap into a single day, keeping the result non-negative
		minutes = ((minutes - utcOffset) % (24 * 60) + (24 * 60)) % (24 * 60);

		// Rebuilds hhmm from minutes: 1260 gives 100 * 21 + 0 = 2100.
		return 100 * (minutes / 60) + minutes % 60;
	}

	public static int getAppOpenCount() {
		return prefs.getInt(APP_OPEN_COUNT, 0);
	}
	
	public static int incrementAppOpenCount() {
		// A read followed by a separate write, so two increments at the same time can both save
		// the same count.
		int newCount = getAppOpenCount() + 1;
		saveInt(APP_OPEN_COUNT,newCount);
		return(newCount);
	}
	
	public static int getGameLevel() {
		// The game level starts at 1 when never saved, so the first increment returns 2.
		return prefs.getInt(GAME_LEVEL, 1);
	}
	
	public static int incrementGameLevel() {
		int newGameLevel = getGameLevel() + 1;
		saveInt(GAME_LEVEL,newGameLevel);
		return(newGameLevel);
	}
	
}
