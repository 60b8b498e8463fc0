package com.galnovan.marketsensei.model;

import android.util.Log;

import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Checks login credentials against the service with a POST and records the result both in these
 * fields and in Settings.
 */
public class UserInfo {

	// debugging
	public static final String TAG = "UserInfo";

	// base address of the login web service (excluding user email)

	private static final String baseURL = "https://tradeapi.example/applogin.php";

	// public variables

	public String Email;
	public String Password;
	public String Subscription;
	public Boolean subscribed;

	// constructor

	public UserInfo(String Email, String Password) {
		getUserInfo(Email, Password);
	}

	public UserInfo(String Email, String Password, int GameLevel) {
		getUserInfo(Email, Password, GameLevel);
	}

	// verifies the user info when given an email and password
	public void getUserInfo(String Email, String Password) {

		// initialize variables
		initialize();

		// Email and password travel URL-encoded in the POST body rather than in the URL.
		String userData = fetchURL(baseURL, "u=" + encode(Email) + "&p=" + encode(Password));

		if (userData != null) {
			parseUserInfo(userData, Email, Password);

		}
	}

	// verifies the user info when given an email and password
	public void getUserInfo(String Email, String Password, int GameLevel) {

		// initialize variables
		initialize();

		String userData = fetchURL(baseURL, "u=" + encode(Email) + "&p=" + encode(Password) + "&g="
				+ GameLevel);

		if (userData != null) {
			parseUserInfo(userData, Email, Password);

		}
	}

	// URL-encodes a form parameter value
	private static String encode(String value) {
		try {
			// String.valueOf turns null into "null", so a null argument is sent as that text.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	// initialize instance variables
	private void initialize() {
		Email = null;
		Password = null;
		Subscription = null;

	}

	// parses the response
	private void parseUserInfo(String userData, String Email, String Password) {

		try {

			// parse initial response
			if (userData.trim().compareToIgnoreCase("active") == 0) {
				Settings.setRegistered(true);
				Settings.setSubscribed(true);
				this.Email = Email;
				this.Password = Password;
				this.Subscription = "active";
				subscribed = true;
			} else if (userData.trim().compareToIgnoreCase("inactive") == 0) {
				Settings.setRegistered(true);
				Settings.setSubscribed(false);
				this.Email = Email;
				this.Password = Password;
				this.Subscription = "inactive";
				subscribed = false;
			} else {
				Settings.setSubscribed(false);
				this.Subscription = userData;
			}

		} catch (Exception e) {
			Log.e(TAG, "error parsing  response: " + e.toString());

		}

	}

	// wrapper around normal method for fetching a URL response.
	private static String fetchURL(String url, String form) {
		// try-with-resources closes the reader on both success and failure.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
					getUrlInputStream(url, form)))) {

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
		}
	}

	// open an HttpURLConnection to the given URL, post the form and return the response's input stream
	private static InputStream getUrlInputStream(String url, String form)
			throws MalformedURLException, IOException {
		URL urlCreated = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlCreated
				.openConnection();
		// Enabling output makes HttpURLConnection send a request body, which switches the method
		// from GET to POST.
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		return conn.getInputStream();
	}

}
