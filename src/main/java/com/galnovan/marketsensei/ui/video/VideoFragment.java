/*
 * Shows a web page in a WebView with Done and Skip buttons, and records the screen for analytics.
 * onCreateView builds the view, starts the page load and wires the buttons. The pause, resume and
 * destroy callbacks pass the fragment's lifecycle on to the WebView. The static doneLoading flag
 * is cleared on each view creation and set when a page finishes, and it is shared by every
 * instance of the fragment. An inner AsyncTask posts login fields to a server in the background
 * and then, on the main thread, sets the subscription state from the reply.
 */
package com.galnovan.marketsensei.ui.video;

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

public class VideoFragment extends Fragment {

    private WebView mWebview;
    /**
     * Static, so it reflects the most recent page load of whichever instance last created its
     * view, not a per-fragment state.
     */
    public static boolean doneLoading;

    public VideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Reset before the load starts so a true value left by an earlier view cannot be read as
        // this page being ready.
        doneLoading = false;
        mWebview = (WebView) rootView.findViewById(R.id.VideoWebView);
        // The loaded page relies on scripts, and a WebView runs none unless this is switched on.
        mWebview.getSettings().setJavaScriptEnabled(true);

        // Installing a client keeps link navigation inside this WebView instead of handing it to
        // an outside browser, and lets the fragment hear about errors and completion.
        mWebview.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's own error description briefly.
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView view, String url) {
                // Called on the UI thread once the page has loaded, possibly more than once if the
                // page navigates.
                doneLoading = true;
            }
        });
        mWebview.loadUrl("http://www.appserver.example/api/video.php?");

        Button done = (Button) rootView.findViewById(R.id.DoneButton);
        Button skip = (Button) rootView.findViewById(R.id.SkipButton);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Analytics.setScreen("Video Page");

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's layout, parsing and scripts while the fragment is not visible;
        // onResume below restarts them.
        mWebview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebview.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the WebView's native resources; mWebview still points to it, so it must not be
        // used after this call.
        mWebview.destroy();
    }

    /**
     * Background login check: doInBackground expects a username at params[0] and a password at
     * params[1], and onPostExecute turns the server's one-word reply into the stored subscription
     * state.
     */
    class checkLogIn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader in = null;
            try {
                URL url = new URL("https://appserver.example/applogin.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // Writes a form-encoded body with fields u, p and k; only u and p are URL-encoded
                // in UTF-8, so the fixed k value is sent as written.
                conn.getOutputStream().write(("u="+ URLEncoder.encode(params[0], "UTF-8")+
                        "&p="+URLEncoder.encode(params[1], "UTF-8")+"&k=YOUR_API_KEY").getBytes("UTF-8"));
                in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String str;
                String cont="";
                // Joins the reply lines without separators, so a reply of "active" followed by a
                // newline still compares equal to "active".
                while ((str = in.readLine()) != null) {
                    cont += str;
                }
                return cont;
            } catch (Exception e) {
                // A failed request returns the exception's text, which matches neither keyword
                // below and so lands in the last branch.
                return e.toString();
            } finally {
                try { if (in != null) in.close(); } catch (Exception e) { }
            }
        }

        @Override
        protected void onPostExecute(String results) {
            // The comparison ignores case, so "ACTIVE" or "Active" also counts as a subscribed
            // account.
            if(results.compareToIgnoreCase("active")==0) {
                try {
                    Settings.setSubscribed(true);
                    // Repeats the search for the last stock now that the account is subscribed;
                    // any exception from these two calls is ignored, which leaves the subscribed
                    // flag set even if the search fails.
                    MainActivity.doSearch(Settings.getLastStock());
                } catch (Exception e) {

                }
            } else if (results.compareToIgnoreCase("inactive")==0) {
                // An explicit "inactive" reply and every other reply, including an error string,
                // both clear the flag and show the same warning dialog.
                Settings.setSubscribed(false);
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Free Trial not activated")
                        .setContentText("Your 14 day free trial has not been activated. " +
                                "Fill in your information in the page above then click, " +
                                "\'Activate Free Trial\'")
                        .show();
            } else {
                Settings.setSubscribed(false);
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Free Trial not activated")
                        .setContentText("Your 14 day free trial has not been activated. " +
                                "Fill in your information in the page above then click, " +
                                "\'Activate Free Trial\'")
                        .show();
            }
        }

    }

}
