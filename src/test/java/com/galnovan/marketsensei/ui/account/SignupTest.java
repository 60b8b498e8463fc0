/*
 * Robolectric tests of the signup screen. Each test starts the app, opens SignupFragment through
 * MainActivity.goToAccount() and idle(), then fills the email, password and confirm fields and
 * submits. It then checks the container fragment, the stored preferences or the title of the
 * latest SweetAlert dialog. A successful signup replaces the screen with PremiumDetailsFragment
 * and its six-page pager, while rejected input leaves SignupFragment in place. Navigation is read
 * through MainActivity's static support manager, so a fragment transaction has to be idled or
 * waited for before the container is inspected.
 */
package com.galnovan.marketsensei.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.account.signup.SignupFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.premiumdetails.PremiumDetailsFragment;
import com.galnovan.marketsensei.utils.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignupTest extends AppTestBase {

    /**
     * Reads the title of the most recently shown dialog. If no dialog has been shown yet,
     * getLatestDialog() returns null and this throws, so call it only after an action that opens
     * one.
     */
    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text))
                .getText().toString();
    }

    /**
     * Sets all three fields before clicking, because the signup button's handler reads them when
     * it is pressed.
     */
    private static void fill(MainActivity activity, String email, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.EmailField)).setText(email);
        ((EditText) activity.findViewById(R.id.PasswordField)).setText(pwd);
        ((EditText) activity.findViewById(R.id.PasswordConfirmField)).setText(confirm);
        activity.findViewById(R.id.SignUpButton).performClick();
    }

    /**
     * Returns the drawable resource the indicator's background was created from, as recorded by
     * the Robolectric shadow, so selected and unselected states can be compared by resource id.
     */
    private static int indicatorRes(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void newEmailSignsUpAndShowsTheSixPremiumPages() {
        MainActivity activity = startApp();
        MainActivity.goToAccount();
        idle();
        assertTrue(MainActivity.support.findFragmentById(R.id.container) instanceof SignupFragment);

        fill(activity, "new-signup@t6.example", "pw1", "pw1");
        // Signup completes asynchronously, so this polls until PremiumDetailsFragment replaces the
        // signup screen instead of asserting at once.
        waitFor("premium details",
                () -> MainActivity.support.findFragmentById(R.id.container) instanceof PremiumDetailsFragment);
        assertTrue(MainActivity.prefs.getBoolean(Settings.REGISTERED, false));
        assertEquals("new-signup@t6.example", Settings.getEmail());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerSplash);
        // Both the adapter count and the attached child count must be six, so every premium page
        // is built, not just the visible one.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, pager.getChildCount());
        assertEquals(R.drawable.page_indicator_selected, indicatorRes(activity, R.id.indicatorPage1));
        // Selecting index 3, the fourth page, must move the selected drawable from indicatorPage1
        // to indicatorPage4.
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.drawable.page_indicator, indicatorRes(activity, R.id.indicatorPage1));
        assertEquals(R.drawable.page_indicator_selected, indicatorRes(activity, R.id.indicatorPage4));
        assertEquals("START FREE TRIAL", ((Button) activity.findViewById(R.id.premiumBuy)).getText().toString());
    }

    @Test
    public void emptyFieldMismatchAndKnownEmailWarn() throws Exception {
        // Registers the address before the app starts, so the third submission reaches the
        // already-registered branch.
        signUp("taken@t6.example", "pw");
        MainActivity activity = startApp();
        MainActivity.goToAccount();
        idle();

        // The empty-field and mismatch checks raise their dialogs synchronously, so they are
        // asserted directly; only the known-email check needs waitFor.
        fill(activity, "someone@t6.example", "", "");
        assertEquals("Empty Field", dialogTitle());
        fill(activity, "someone@t6.example", "pw1", "pw2");
        assertEquals("Passwords don't match", dialogTitle());
        fill(activity, "taken@t6.example", "pw", "pw");
        waitFor("warning", () -> dialogTitle().equals("Email Already Registered"));
        // After the warning, the screen must still be SignupFragment, with no navigation to the
        // premium page.
        assertTrue(MainActivity.support.findFragmentById(R.id.container) instanceof SignupFragment);
    }

    @Test
    public void premiumCanceledShowsSubscribeNow() throws Exception {
        // Starting as premium and then logging in to another signed-up account makes
        // canceledPremium() true. The premium page then offers SUBSCRIBE NOW and the no-trial
        // sentence instead of START FREE TRIAL.
        MainActivity activity = startPremiumApp("was-premium@t6.example");
        signUp("lapsed@t6.example", "pw");
        activity = logIn(activity, "lapsed@t6.example", "pw");
        assertTrue(MainActivity.canceledPremium());

        MainActivity.goToPremiumDetails();
        idle();
        assertEquals("SUBSCRIBE NOW", ((Button) activity.findViewById(R.id.premiumBuy)).getText().toString());
        assertEquals(activity.getString(R.string.premiumTopNoTrial),
                ((TextView) activity.findViewById(R.id.premiumSentence)).getText().toString());
    }

    @Test
    public void doneWithMismatchedPasswordsWarnsAndSignsNothingUp() throws Exception {
        MainActivity activity = startApp();
        MainActivity.goToAccount();
        idle();
        ((EditText) activity.findViewById(R.id.EmailField)).setText("done@t6.example");
        ((EditText) activity.findViewById(R.id.PasswordField)).setText("pw1");
        EditText confirm = (EditText) activity.findViewById(R.id.PasswordConfirmField);
        confirm.setText("pw2");
        // The Done action on the confirm field runs the same validation as the button and shows
        // the mismatch dialog.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Passwords don't match", dialogTitle());
        // A direct signup request for the same address still answers "signedup", which shows that
        // the Done path registered nothing.
        assertEquals("signedup", fetch("http://tradeapp.example/appsignup.php?u=done%40t6.example&p=pw1"));
    }
}
