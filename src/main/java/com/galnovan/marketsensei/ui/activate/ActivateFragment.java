/*
 * Shows a premium activation page in a WebView, opened with the stored email and password as query
 * parameters, under Done and Skip buttons. The static doneLoading flag is cleared on each view
 * creation and set when the page finishes, and both buttons show a wait dialog until it is set.
 * Done posts the stored credentials through checkLogIn; an "active" reply marks the account
 * subscribed and runs a search for the last stock, and any other reply marks it unsubscribed and
 * warns. Skip warns about limited access and runs the same search without changing the
 * subscription flag.
 */
package com.galnovan.marketsensei.ui.activate;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ActivateFragment extends Fragment {
    private WebView mWebview;
    /**
     * Static, so it is shared across instances and reset by every onCreateView.
     */
    public static boolean doneLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_activate, container, false);

        doneLoading = false;

        mWebview = (WebView) rootView.findViewById(R.id.ActivateWebView);
        // The activation page needs JavaScript enabled for its form to work in the WebView.
        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only reported as a toast; they do not set doneLoading.
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Unlocks both buttons once the page has loaded.
                doneLoading = true;
            }
        });

        // Missing preferences fall back to empty strings; Uri.encode keeps special characters in
        // the email or password from breaking the query.
        mWebview.loadUrl("https://www.tradeapp.example/Dashboard/pages/activate.php?e=" +
                Uri.encode(MainActivity.prefs.getString("Email", "")) +
                "&p=" + Uri.encode(MainActivity.prefs.getString("Password", "")));

        Button done = (Button)rootView.findViewById(R.id.DoneButton);

        Button skip = (Button)rootView.findViewById(R.id.SkipButton);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String em = MainActivity.prefs.getString("Email", "");
                String pwd = MainActivity.prefs.getString("Password", "");

                // Checking the login before the page loads could only report an unactivated trial,
                // so the user is asked to wait.
                if (!doneLoading) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please Wait")
                            .setContentText("We're loading your premium free trial activation page, so you can have access to all the great features.")
                            .show();
                }
                else {
                    new checkLogIn().execute(em, pwd);
                }
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String em = MainActivity.prefs.getString("Email", "");
                String pwd = MainActivity.prefs.getString("Password", "");

                if (!doneLoading) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please Wait")
                            .setContentText("We're loading your premium free trial activation page, so you can have access to all the great features. Then, you can decide to skip.")
                            .show();
                }
                else {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Free Trial not activated")
                            .setContentText("Your account has not been activated. You will have limited access. You can still search current stock prices, historical predicions, news & play the stock training game.")
                            .show();

                    // Proceeds to the last stock while leaving the stored subscription state as it
                    // was.
                    MainActivity.doSearch(Settings.getLastStock());
                }
            }
        });

        // An introductory dialog shown each time the view is created, before any button is
        // pressed.
        new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(R.drawable.marketmasterlogo)
                .setTitleText("Market Sensei Premium")
                .setContentText("Activate premium & enjoy full access to current predictions, stock notifications & real time opportunity alerts. You'll also have complimentary access to www.TradeApp.example")
                .show();

        Analytics.setScreen("Activate Page");

        return rootView;
    }

    /**
     * Takes the email in params[0] and password in params[1], sends them as a form-encoded POST
     * body, and returns the reply body as one string.
     */
    class checkLogIn extends AsyncTask<String, String, String>
    {
        protected void onPreExecute() {

        }

        protected String doInBackground( String ... params )
        {
            BufferedReader in = null;
            try
            {
                URL url = new URL("https://tradeapp.example/applogin.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Enables the request body; writing to the output stream makes the connection send
                // a POST.
                conn.setDoOutput(true);
                conn.getOutputStream().write(("u=" + URLEncoder.encode(params[0], "UTF-8") +
                        "&p=" + URLEncoder.encode(params[1], "UTF-8") + "&k=YOUR_API_KEY").getBytes("UTF-8"));

                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String str;

                String cont="";

                // Lines are joined with no separator, so a reply of "active" followed by a newline
                // still matches exactly.
                while ((str = in.readLine()) != null) {
                    cont+=str;
                }

                return cont;
            }
            catch(Exception e)
            {
                // The exception text is returned instead of null, so it lands in the final else
                // branch of onPostExecute.
                return e.toString();
            }
            finally
            {
                try { if (in != null) in.close(); } catch(Exception e) { }
            }
        }

        protected void onPostExecute(String results )
        {
            // Matching is case-insensitive but must cover the whole reply; any extra text counts
            // as not activated.
            if (results.compareToIgnoreCase("active") == 0) {
                // A failure during the search is swallowed, but the subscribed flag is already
                // stored by then.
                try {
                    Settings.setSubscribed(true);
                    MainActivity.doSearch(Settings.getLastStock());
                }
                catch (Exception e) {
                }
            }
            else if (results.compareToIgnoreCase("inactive") == 0) {
                Settings.setSubscribed(false);

                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Free Trial not activated")
                        .setContentText("Your 14 day free trial has not been activated. Fill in your information in the page above then click, 'Activate Free Trial'")
                        .show();
            }
            else {
                // Network errors and unexpected replies end the same way as "inactive": not
                // subscribed and the same warning.
                Settings.setSubscribed(false);

                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Free Trial not activated")
                        .setContentText("Your 14 day free trial has not been activated. Fill in your information in the page above then click, 'Activate Free Trial'")
                        .show();
            }
        }
    }
}
