/*
 * Builds a sign-up form whose button checks that email, password and confirmation are filled in
 * and that both passwords match, then sends the credentials to a web endpoint on a background
 * task. The editor actions move focus through the three fields in order, and Done on the last one
 * triggers the button. The task's text reply picks the next screen on success or a warning dialog
 * otherwise. The email and password are also written to Settings when the request starts.
 */
package com.galnovan.marketsensei.ui.account.signup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.galnovan.marketsensei.ui.activate.ActivateFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.premiumdetails.PremiumDetailsFragment;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SignupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_signup_upgrade, container, false);


        Button signUp = (Button)rootView.findViewById(R.id.SignUpButton);

        final EditText email = (EditText)rootView.findViewById(R.id.EmailField);
        final EditText password = (EditText)rootView.findViewById(R.id.PasswordField);
        final EditText passwordConfirm = (EditText)rootView.findViewById(R.id.PasswordConfirmField);

        signUp.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty. A blank field shows the "Empty Field"
                // warning and sends nothing.
                if(!password.getText().toString().isEmpty() &&
                   !passwordConfirm.getText().toString().isEmpty() &&
                   !email.getText().toString().isEmpty()) {
                    // A compareTo result of zero means exact, case-sensitive equality. For
                    // example, "Abc" and "abc" count as a mismatch.
                    if (password.getText().toString().compareTo(passwordConfirm.getText().toString()) == 0) {
                        String em = email.getText().toString();
                        String pwd = password.getText().toString();
                        // Here `signUp` names the inner task class, not the Button local of the
                        // same name, because `new` expects a type. The task runs off the UI thread
                        // and returns at once.
                        new signUp().execute(em,pwd);
                        // Credentials are saved as soon as the request starts, before the server
                        // replies, so they are kept whatever the outcome.
                        Settings.setEmail(em);
                        Settings.setPassword(pwd);
                    } else {
                        new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Passwords don't match")
                                .setContentText("Please verify that your passwords match.")
                                .show();
                    }
                } else {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Empty Field")
                            .setContentText("Please complete all fields to signup.")
                            .show();
                }
            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    email.clearFocus();
                    password.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after the focus change.
                return false;
            }
        });

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    password.clearFocus();
                    passwordConfirm.requestFocus();
                }
                return false;
            }
        });

        passwordConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    passwordConfirm.clearFocus();

                    // Pressing Done goes through the same validation path as tapping the button.
                    signUp.performClick();
                }
                return false;
            }
        });


        Analytics.setScreen("Sign Up");
        return rootView;
    }

    /**
     * The task takes the email and password as args[0] and args[1] and returns the server's reply
     * text. On any failure it returns the exception's text instead.
     */
    class signUp extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... args) {
            BufferedReader in = null;
            try {
                URL url = new URL("https://tradeapp.example/appsignup.php");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                // Writing to the output stream turns the request into a form POST. URLEncoder
                // escapes the values, so "a b@c" is sent as "a+b%40c".
                conn.getOutputStream().write(("u=" + URLEncoder.encode(args[0], "UTF-8") + "&p=" + URLEncoder.encode(args[1], "UTF-8") + "&k=" + "YOUR_API_KEY").getBytes("UTF-8"));
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String str;
                String cont="";
                while ((str = in.readLine()) != null) {
                    // readLine drops line breaks, so a reply of "signed" on one line and "up" on
                    // the next becomes "signedup".
                    cont += str;
                }
                return cont;
            } catch (Exception e) {
                // The exception text never equals a known reply word, so a network error ends in
                // the "Signup Unsuccessful" dialog.
                return e.toString();
            } finally {
                try { if (in != null) in.close(); } catch (Exception e) { }
            }
        }

        @Override
        protected void onPostExecute(String results) {
            // The match ignores case, so "SignedUp" also counts as success. This branch runs
            // before the detached-fragment check because it uses MainActivity's static fragment
            // manager rather than this fragment's context.
            if(results.compareToIgnoreCase("signedup") == 0){
                Settings.setRegistered(true);
                try {
                    FragmentTransaction transaction = MainActivity.support.beginTransaction();
                    transaction.replace(R.id.container, new PremiumDetailsFragment());
                    transaction.addToBackStack(null);
                    // Committing while allowing state loss lets the swap go through even after the
                    // activity has saved its state.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    // If the premium screen transaction throws, the activation screen is shown
                    // instead.
                    FragmentTransaction transaction = MainActivity.support.beginTransaction();
                    transaction.replace(R.id.container, new ActivateFragment());
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
            } else if (getActivity() == null) {
                return;
            } else if (results.compareToIgnoreCase("emailexists") == 0) {
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Email Already Registered")
                        .setContentText("Please go to the login page.")
                        .show();
            } else {
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Signup Unsuccessful")
                        .setContentText("Please check your connection and try again.")
                        .show();
            }
        }
    }
}
