package com.galnovan.marketsensei.model;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches one news JSON document for a stock symbol over HTTP. The constructor runs the request,
 * so building a News blocks the calling thread until the response arrives or fails.
 */
public class News {

	// debugging
	public static final String TAG = "News";

	// base address of the web service (excluding stock symbol)

	private static final String baseURL = "http://tradeapi.example/news.php?s=";

	// public variables

	public JSONObject news;

	// constructor

	public News(String symbol) {
		getNews(symbol);
	}

	// gets news when given a stock symbol
	public void getNews(String symbol) {

		// initialize variables
		initialize();

		// Uri.encode escapes the symbol, so spaces or '&' cannot change the query string.
		String jsonNews = fetchURL(baseURL + Uri.encode(symbol));

		// fetchURL returns null on any network or read error; news then stays null from
		// initialize().
		if (jsonNews != null) {
			parseNews(jsonNews, symbol);

		}
	}

	// initialize instance variables
	private void initialize() {
		news = null;
	}

	// parses the JSON response
	private JSONObject parseNews(String jsonNews, String symbol) {
		// The return value is ignored by getNews; callers read the news field, which is set only
		// when parsing succeeds.
		JSONObject jsonResponse;

		try {

			// parse initial response
			news = new JSONObject(jsonNews);
			Log.i(TAG, news.toString());

			jsonResponse = news;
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
			// readLine drops line endings, so "\n" is re-added after every line, including the
			// last.
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}

			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "error reading from URL: " + e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	// open an HttpURLConnection to the given URL and return its input stream
	private static InputStream getUrlInputStream(String url)
			throws MalformedURLException, IOException {
		URL urlCreated = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlCreated.openConnection();
		return conn.getInputStream();
	}

}
