/*
 * Shows an email and password login form, checks that both fields are filled, and posts them to a
 * login endpoint from a background AsyncTask. The click handler starts logIn and saves the
 * credentials in Settings, and the password field's Done action reuses that handler through
 * performClick. When the task finishes, onPostExecute compares the plain-text reply with "active"
 * and "inactive" to set Settings' registered and subscribed flags. It then either restarts
 * MainActivity as a fresh task or shows a warning dialog.
 */
package com.galnovan.marketsensei.ui.account.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        Button login = (Button)rootView.findViewById(R.id.LoginButton);
        final EditText email = (EditText)rootView.findViewById(R.id.EmailField);
        final EditText password = (EditText)rootView.findViewById(R.id.PasswordField);

        login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty, but text made only of spaces passes because only
                // isEmpty is tested.
                if(password.getText().toString().isEmpty() || email.getText().toString().isEmpty())
                {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Empty Field")
                            .setContentText("Please fill in both fields to login.")
                            .show();
                }
                else{
                    String em = email.getText().toString();
                    String pwd = password.getText().toString();

                    // The task runs off the main thread, so the lines after it run before any
                    // reply arrives.
                    new logIn().execute(em, pwd);

                    // Credentials are stored here whatever the server later answers, including
                    // when the login fails.
                    Settings.setEmail(em);
                    Settings.setPassword(pwd);
                }
            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    email.clearFocus();
                    password.requestFocus();
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    password.clearFocus();

                    // Done submits through the same click listener, so the empty-field check
                    // applies here too.
                    login.performClick();
                }

                return false;
            }
        });

        Analytics.setScreen("Log in");

        return rootView;
    }

    /**
     * Runs the login request: execute passes the email as params[0] and the password as params[1],
     * and the String result is either the reply body or an exception's text.
     */
    class logIn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params) {
            BufferedReader in = null;
            try {
                String form = "u=" + URLEncoder.encode(params[0], "UTF-8") + "&p=" + URLEncoder.encode(params[1], "UTF-8") + "&k=YOUR_API_KEY";
                URL url = new URL("https://service.example/applogin.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Enabling output makes HttpURLConnection send the body as a POST.
                conn.setDoOutput(true);
                conn.getOutputStream().write(form.getBytes("UTF-8"));

                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String str;
                String cont = "";

                // Lines are joined with no separator, so a reply of "active" followed by a newline
                // still yields exactly "active".
                while ((str = in.readLine()) != null){
                    cont += str;
                }

                return cont;

            }
            catch(Exception e){
                // Any network or I/O failure returns the exception's text, which matches neither
                // status word and so ends in the Login Unsuccessful dialog.
                return e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
        }

        @Override
        protected void onPostExecute(String results) {
            // Matching ignores case, so "ACTIVE" also counts; any other text, including error
            // text, falls through to the later branches.
            if (results.compareToIgnoreCase("active") == 0) {
                Settings.setRegistered(true);

                try {
                    // Both flags are set before the dialog and navigation, so they persist even if
                    // a later step throws and the empty catch below swallows it.
                    Settings.setSubscribed(true);

                    new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Login Successful")
                            .setContentText("Your login information has been verified.")
                            .show();

                    getActivity().finish();

                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops every activity in the current task,
                    // leaving the new MainActivity as its root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                catch (Exception e){}
            }
            else if (results.compareToIgnoreCase("inactive") == 0){
                // An inactive account counts as registered but not subscribed, and no dialog is
                // shown before navigation.
                Settings.setRegistered(true);
                Settings.setSubscribed(false);

                // When the fragment is detached there is no activity to finish, so only the saved
                // flags take effect.
                if (getActivity() == null) return;

                getActivity().finish();

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else{
                // Only the subscribed flag is cleared here; the registered flag keeps whatever
                // value it had.
                Settings.setSubscribed(false);

                if (getActivity() == null) return;

                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Login Unsuccessful")
                        .setContentText("Verify your login information. If you don't have an account, Sign up for free!")
                        .show();
            }
        }
    }
}
