/*
 * Tests the profile screen: opening it, switching its fields into edit mode, saving, cancelling,
 * and warning when saving fails. Each test signs up and logs in first, then opens the profile and
 * waits until the email field shows the account. Five view flippers show child 0 while viewing and
 * child 1 while editing. One button reads "Edit" and then "Save", and pressing it again saves. A
 * save counts as sent when a "WOW" log line starting with "successfull updateProfile->" appears.
 */
package com.galnovan.marketsensei.ui.account;

import static com.galnovan.marketsensei.ui.account.SignupTest.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.account.profile.ProfileFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandInServer;

public class ProfileTest extends AppTestBase {

    /**
     * These five flippers switch together between view and edit mode.
     */
    private static final int[] FLIPPERS = {R.id.fragment_profile_name_edit_flipper,
            R.id.fragment_profile_date_of_birth_edit_flipper, R.id.fragment_profile_net_worth_edit_flipper,
            R.id.fragment_profile_investment_goal_edit_flipper, R.id.fragment_profile_marital_status_edit_flipper};

    private MainActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * idle after the click lets fragment transactions and dialogs settle before the next lookup.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void assertFlipped(int child) {
        for (int id : FLIPPERS) {
            // All five flippers must show the same child; a single one left behind fails the
            // check.
            assertEquals(child, ((ViewFlipper) activity.findViewById(id)).getDisplayedChild());
        }
    }

    private void waitForUpdate() {
        // The prefix is matched exactly as the log writes it, misspelling included.
        waitFor("update sent", () -> ShadowLog.getLogsForTag("WOW").stream()
                .anyMatch(log -> log.msg.startsWith("successfull updateProfile->")));
    }

    private void openProfile(String email) {
        MainActivity.goToProfile();
        // The email field gets its text only once the profile has loaded, so it marks the end of
        // loading.
        waitFor("profile", () -> text(R.id.fragment_profile_email).equals(email));
    }

    /** Signs up and logs in as a new user, opens the profile and enters edit mode. */
    private void editNewProfile(String email) throws Exception {
        signUp(email, "pw");
        activity = logIn(startApp(), email, "pw");
        openProfile(email);
        click(R.id.fragment_profile_edit_button);
    }

    @Test
    public void editSaveAndReloadShowsTheNewProfile() throws Exception {
        signUp("profile@t6.example", "pw");
        activity = logIn(startApp(), "profile@t6.example", "pw");
        openProfile("profile@t6.example");
        // A new account's net worth is shown as "0".
        assertEquals("0", text(R.id.fragment_profile_net_worth_value));

        click(R.id.fragment_profile_edit_button);
        assertFlipped(1);
        assertEquals("Save", text(R.id.fragment_profile_edit_button));
        Spinner goal = (Spinner) activity.findViewById(R.id.fragment_profile_investment_goal_edit_value);
        Spinner marital = (Spinner) activity.findViewById(R.id.fragment_profile_marital_status_edit_value);
        // Both spinners hold four entries; after the reload, index 3 reads "Speculation" and index
        // 1 reads "Married".
        assertEquals(4, goal.getCount());
        assertEquals(4, marital.getCount());
        goal.setSelection(3);
        marital.setSelection(1);
        ((EditText) activity.findViewById(R.id.fragment_profile_name_edit_value)).setText("Ann Lee");
        ((EditText) activity.findViewById(R.id.fragment_profile_net_worth_edit_value)).setText("250000");

        click(R.id.fragment_profile_date_of_birth_edit_value);
        assertTrue(MainActivity.support.findFragmentByTag("datePicker") instanceof ProfileFragment.DatePickerFragment);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, and 1980-05-07 is shown day first as
        // "07/05/1980".
        picker.updateDate(1980, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The second press on the same button saves and flips back to view mode.
        click(R.id.fragment_profile_edit_button);
        assertFlipped(0);
        assertEquals("07/05/1980", text(R.id.fragment_profile_date_of_birth));
        waitFor("update sent", () -> ShadowLog.getLogsForTag("WOW").stream()
                .anyMatch(log -> log.msg.startsWith("successfull updateProfile->Ann Lee")));

        // Opening the profile again reads it back, so the values below come from the saved
        // profile, not from the edit fields.
        openProfile("profile@t6.example");
        waitFor("saved profile", () -> text(R.id.fragment_profile_name).equals("Ann Lee"));
        assertEquals("250000", text(R.id.fragment_profile_net_worth_value));
        assertEquals("Speculation", text(R.id.fragment_profile_investment_goal_value));
        assertEquals("Married", text(R.id.fragment_profile_marital_status_value));
        assertEquals("07/05/1980", text(R.id.fragment_profile_date_of_birth));
    }

    @Test
    public void cancelFlipsBackWithoutSaving() throws Exception {
        signUp("cancel@t6.example", "pw");
        activity = logIn(startApp(), "cancel@t6.example", "pw");
        openProfile("cancel@t6.example");

        click(R.id.fragment_profile_edit_button);
        ((EditText) activity.findViewById(R.id.fragment_profile_name_edit_value)).setText("Not Saved");
        click(R.id.fragment_profile_cancel_button);
        assertFlipped(0);
        assertEquals("Edit", text(R.id.fragment_profile_edit_button));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_profile_cancel_button).getVisibility());
        // After cancel, the typed name is shown neither on screen nor after the reload below.
        assertEquals("", text(R.id.fragment_profile_name));

        openProfile("cancel@t6.example");
        assertEquals("", text(R.id.fragment_profile_name));
    }

    @Test
    public void savingANumberKeepsTheGoalAndStatus() throws Exception {
        signUp("keep@t6.example", "pw");
        // Goal and marital status are stored for the account by a direct request before login,
        // with "@" encoded as "%40".
        fetch("https://service.example/v1/api/profile/updateProfile.php?ue=keep%40t6.example&ig=Speculation&ms=Married");
        activity = logIn(startApp(), "keep@t6.example", "pw");
        openProfile("keep@t6.example");
        click(R.id.fragment_profile_edit_button);
        ((EditText) activity.findViewById(R.id.fragment_profile_net_worth_edit_value)).setText("100");
        click(R.id.fragment_profile_edit_button);
        // Saving only the net worth must leave the earlier goal and status in place.
        assertEquals("Speculation", text(R.id.fragment_profile_investment_goal_value));
        assertEquals("Married", text(R.id.fragment_profile_marital_status_value));
        waitForUpdate();
    }

    @Test
    public void emptyNetWorthSaves() throws Exception {
        editNewProfile("networth@t6.example");
        ((EditText) activity.findViewById(R.id.fragment_profile_net_worth_edit_value)).setText("");
        click(R.id.fragment_profile_edit_button);
        waitForUpdate();
    }

    @Test
    public void cancelledBirthDateIsNotSavedLater() throws Exception {
        editNewProfile("date@t6.example");
        click(R.id.fragment_profile_date_of_birth_edit_value);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.fragment_profile_cancel_button);
        click(R.id.fragment_profile_edit_button);
        click(R.id.fragment_profile_edit_button);
        assertEquals("", text(R.id.fragment_profile_date_of_birth));
        waitForUpdate();
    }

    @Test
    public void failedSaveWarns() throws Exception {
        editNewProfile("offline@t6.example");
        // Nothing listens on the closed port, so saves through this HTTPS proxy port fail and the
        // warning appears; StandInServer.start() runs in finally.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            click(R.id.fragment_profile_edit_button);
            waitFor("warning", () -> dialogTitle().equals("Profile Not Saved"));
        } finally {
            StandInServer.start();
        }
    }
}
