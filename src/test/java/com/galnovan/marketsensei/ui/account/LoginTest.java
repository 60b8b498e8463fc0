/*
 * Tests logging in through LoginFragment against StandInServer, with accounts made beforehand by
 * signUp. A successful login must set the REGISTERED preference and choose the free or premium key
 * from the subscription. Empty fields and a wrong password must warn without finishing the
 * activity. A wrapped default ProxySelector records every URI the HTTP stack connects to, so the
 * test can check that the login addresses carry no query. Leaving the screen while a login is
 * still running must not finish the activity.
 */
package com.galnovan.marketsensei.ui.account;

import static com.galnovan.marketsensei.ui.account.SignupTest.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.UserInfo;
import com.galnovan.marketsensei.ui.account.login.LoginFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Settings;

import org.junit.Test;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginTest extends AppTestBase {

    @Test
    public void knownAccountRegistersTheDeviceAndRestartsAsFree() throws Exception {
        signUp("free@t6.example", "pw");
        logIn(startApp(), "free@t6.example", "pw");

        // A free login still registers the device; only the key and isPremium differ from a
        // premium one.
        assertTrue(MainActivity.prefs.getBoolean(Settings.REGISTERED, false));
        assertFalse(MainActivity.isPremium);
        assertEquals(Settings.FREE_KEY, MainActivity.KeyToUse);
        assertFalse(MainActivity.canceledPremium());

        MainActivity.goToAccount();
        idle();
        assertTrue(MainActivity.support.findFragmentById(R.id.container) instanceof LoginFragment);
    }

    @Test
    public void emptyFieldsAndWrongPasswordWarn() throws Exception {
        signUp("wrongpw@t6.example", "right");
        MainActivity activity = startApp();
        MainActivity.support.beginTransaction().replace(R.id.container, new LoginFragment()).commit();
        idle();
        EditText email = (EditText) activity.findViewById(R.id.EmailField);
        EditText password = (EditText) activity.findViewById(R.id.PasswordField);

        email.setText("wrongpw@t6.example");
        activity.findViewById(R.id.LoginButton).performClick();
        // The empty password is caught before any request, so this dialog is checked without
        // waiting.
        assertEquals("Empty Field", dialogTitle());

        password.setText("wrong");
        activity.findViewById(R.id.LoginButton).performClick();
        // The wrong password needs the server's answer, so the warning is waited for.
        waitFor("warning", () -> dialogTitle().equals("Login Unsuccessful"));
        assertFalse(activity.isFinishing());
        assertFalse(MainActivity.prefs.getBoolean(Settings.REGISTERED, false));
        assertFalse(Settings.getSubscribed());
    }

    @Test
    public void onlyASubscribedAccountLogsInAsPremium() throws Exception {
        startPremiumApp("paid@t6.example");
        assertTrue(MainActivity.isPremium);
        assertEquals(Settings.PREMIUM_KEY, MainActivity.KeyToUse);
        assertTrue(MainActivity.prefs.getBoolean(Settings.REGISTERED, false));
    }

    @Test
    public void credentialsGoInAnHttpsBodyNotInTheAddress() throws Exception {
        signUp("hidden@t6.example", "hidden-pw");
        // CopyOnWriteArrayList because select may be called on network threads while the test
        // thread reads the list.
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Records each URI and then defers to the previous selector, so connections behave
                // as before.
                asked.add(uri);
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxies.connectFailed(uri, address, e);
            }
        });
        try {
            logIn(startApp(), "hidden@t6.example", "hidden-pw");
            // The UserInfo built for this account reports a Subscription of "inactive".
            assertEquals("inactive", new UserInfo("hidden@t6.example", "hidden-pw", 1).Subscription);
        } finally {
            // The previous selector is restored in finally, so a failed login cannot leave the
            // wrapper in place for later tests.
            ProxySelector.setDefault(proxies);
        }
        // The recorded URIs must equal the bare HTTPS addresses; a query holding the email or
        // password would make them differ.
        assertTrue(asked.toString(), asked.contains(URI.create("https://service.example/applogin.php")));
        assertTrue(asked.toString(), asked.contains(URI.create("https://tradeapi.example/applogin.php")));
    }

    @Test
    public void leavingWhileTheLoginRunsDoesNotCrash() throws Exception {
        signUp("leaving@t6.example", "pw");
        MainActivity activity = startApp();
        MainActivity.support.beginTransaction().replace(R.id.container, new LoginFragment()).addToBackStack(null).commit();
        idle();
        ((EditText) activity.findViewById(R.id.EmailField)).setText("leaving@t6.example");
        ((EditText) activity.findViewById(R.id.PasswordField)).setText("pw");
        activity.findViewById(R.id.LoginButton).performClick();
        // Back is pressed before the answer arrives; the wait below then needs the login to finish
        // anyway and set REGISTERED.
        activity.onBackPressed();
        waitFor("login answer", () -> MainActivity.prefs.getBoolean(Settings.REGISTERED, false));
        assertFalse(activity.isFinishing());
    }
}
