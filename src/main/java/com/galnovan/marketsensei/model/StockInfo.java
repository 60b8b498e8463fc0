package com.galnovan.marketsensei.model;

import android.net.Uri;
import android.util.Log;

import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * StockInfo: represents stock data with all of its relevant fields along with
 * methods for grabbing data over the internet. No db support. (May be
 * nice-to-have)
 * 
 *         Notes: grabbing the JSON string and caching may have been better
 *         than simply storing the fields we care about (price, % change)
 */

public class StockInfo {

	// debugging
	public static final String TAG = "StockInfo";

	// base address of the web service (excluding stock symbol)

	private static final String baseURL = "http://www.tradeapi.example/api/getQuote.php?s=";

	// public variables

	public JSONObject stockInfo;
	public String price, symbol, time, change, percentChange;
	/**
	 * These statics are shared by every instance and thread; each call overwrites the previous
	 * result.
	 */
	public static String accuracy;
	public static String stockPredictions;
	public static JSONArray multipleStockPredictions;

	// constructor

	public StockInfo(String symbol) {
		getStockInfo(symbol);
	}

	/**
	 * Loads the accuracy for the given name instead of a quote, so price, symbol and the other
	 * quote fields stay null.
	 */
	public StockInfo(String symbol, String type) {
		getAccuracyInfo(symbol);
	}

	/**
	 * A failed fetch returns null. An exception before the fetch, such as a null s, returns
	 * whatever the previous call stored.
	 */
	public static String getStockPredictions(String s) {
		try {
			stockPredictions = fetchURL("https://tradeapi.example/api/predictions.php?"
					+ "s=" + URLEncoder.encode(s, "UTF-8") + "&k=YOUR_API_KEY");
			Log.e("stockInfo", "WOW stocks predictions->>" + stockPredictions);
			return stockPredictions;
		} catch (Exception ex) {
			Log.e("stockinfo", ex.toString());
		}
		return stockPredictions;
	}
	
	/*A method that retrives the users accuracy rate*/
	public static void getAccuracyInfo(String userName){
		
	    // Settings holds "loading" until the fetch returns. It then holds the response text, or
	    // null if the fetch failed.
	    Settings.setLastAccuracy("loading");
		accuracy = fetchURL("https://tradeapi.example/funny.php?s="
				+ Uri.encode(userName)+"&l=10&k="+ "YOUR_API_KEY");
		Settings.setLastAccuracy(accuracy);
	}

	// gets stock info when given a stock symbol
	public void getStockInfo(String symbol) {

		// initialize variables
		initialize();

		String stockData = fetchURL(baseURL + Uri.encode(symbol));

		if (stockData != null) {
			parseStockInfo(stockData, symbol	);

		}
	}

	// initialize instance variables
	private void initialize() {
		stockInfo = null;
		price = null;
		symbol = null;
		percentChange = null;
		change = null;
	}

	// parses the JSON response
	private JSONObject parseStockInfo(String stockData, String symbol) {
		JSONObject jsonResponse;

		try {

			// parse initial response
			stockInfo = new JSONObject(stockData);
			// getString throws on a missing key. Fields read before that key keep their values,
			// Settings is not updated, and the method returns null.
			price = stockInfo.getString("last_trade_price");
			this.symbol = stockInfo.getString("symbol");
			time = stockInfo.getString("last_trade_time");
			change = stockInfo.getString("change");
			percentChange = stockInfo.getString("percent_change");
			// save the last stock info we received
			if (Settings.getLastStock().compareToIgnoreCase(symbol) == 0) {
				Settings.setLastStockTime(time);
				Settings.setLastStockChange(change);
				Settings.setLastStockPercent(percentChange);
				Settings.setLastStockPrice(price);
			}

			jsonResponse = stockInfo;
		} catch (Exception e) {
			Log.e(TAG, "error parsing JSON response: " + e.toString());
			jsonResponse = null;
		}

		return jsonResponse;
	}

	// wrapper around normal method for fetching a URL response.
	private static String fetchURL(String url) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					getUrlInputStream(url)));

			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}

			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "error reading from URL: " + e);
			return null;
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) { }
		}
	}

	// open an HttpURLConnection to the given URL and return its input stream
	private static InputStream getUrlInputStream(String url)
			throws MalformedURLException, IOException {
		URL urlCreated = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlCreated
				.openConnection();
		return conn.getInputStream();
	}

}
