/*
 * Shows the signed-in user's profile and lets the user edit it in place. getProfile requests the
 * profile for Settings' email through MainActivity.repository, parses the JSON reply with Gson,
 * and fills the labels through refreshProfileUi on the UI thread. Each field sits in a ViewFlipper
 * whose child 0 shows the value and whose child 1 is shown in edit mode. The edit button toggles
 * edit mode: on entry it copies the labels into the editors, and on exit it copies the editors
 * back into the labels and sends the labels through updateProfile. Cancel flips every field back
 * without copying, and the date picker writes its choice to the static selectedDate, which is
 * applied only on save. Each request's Subscription is added to MainActivity.subscriptions.
 */
package com.galnovan.marketsensei.ui.account.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.Profile;
import com.galnovan.marketsensei.repository.RetrofitException;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.Settings;

import java.util.Calendar;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class ProfileFragment extends Fragment {
    /**
     * True while the editors are shown; enterEditMode flips it before reading it, and cancelEdit
     * forces it to false.
     */
    public boolean isInEditMode;
    @BindView(R.id.fragment_profile_email) TextView profileEmail;

    @BindView(R.id.fragment_profile_date_of_birth) TextView profileDateOfBirth;
    /**
     * Static, so one value is shared by every instance and written by the static
     * DatePickerFragment; null means no date has been picked since edit mode was last entered.
     */
    static String selectedDate;
    /**
     * Like every flipper here, child 0 shows the value and child 1 is displayed while in edit
     * mode.
     */
    @BindView(R.id.fragment_profile_date_of_birth_edit_flipper) ViewFlipper profileDateOfBirthFlipper;

    @BindView(R.id.fragment_profile_net_worth_value) TextView profileNetWorth;
    @BindView(R.id.fragment_profile_net_worth_edit_value) EditText profileNetWorthEdit;
    @BindView(R.id.fragment_profile_net_worth_edit_flipper) ViewFlipper profileNetWorthFlipper;

    @BindView(R.id.fragment_profile_annual_income_value) TextView profileAnnualIncome;
    @BindView(R.id.fragment_profile_annual_income_edit_value) EditText profileAnnualIncomeEdit;
    @BindView(R.id.fragment_profile_annual_income_edit_flipper) ViewFlipper profileAnnualIncomeFlipper;

    @BindView(R.id.fragment_profile_time_dedicated_value) TextView profileTimeDedicated;
    @BindView(R.id.fragment_profile_time_dedicated_edit_value) EditText profileTimeDedicatedEdit;
    @BindView(R.id.fragment_profile_time_dedicated_edit_flipper) ViewFlipper profileTimeDedicatedFlipper;

    @BindView(R.id.fragment_profile_investable_funds_value) TextView profileInvestableFunds;
    @BindView(R.id.fragment_profile_investable_funds_edit_value) EditText profileInvestableFundsEdit;
    @BindView(R.id.fragment_profile_investable_funds_edit_flipper) ViewFlipper profileInvestableFundsFlipper;

    @BindView(R.id.fragment_profile_investment_goal_value) TextView profileInvestmentGoal;
    @BindView(R.id.fragment_profile_investment_goal_edit_value) Spinner profileInvestmentGoalEdit;
    @BindView(R.id.fragment_profile_investment_goal_edit_flipper) ViewFlipper profileInvestmentGoalFlipper;

    @BindView(R.id.fragment_profile_trading_experience_value) TextView profileTradingExperience;
    @BindView(R.id.fragment_profile_trading_experience_edit_value) EditText profileTradingExperienceEdit;
    @BindView(R.id.fragment_profile_trading_experience_edit_flipper) ViewFlipper profileTradingExperienceFlipper;

    @BindView(R.id.fragment_profile_marital_status_value) TextView profileMaritalStatus;
    @BindView(R.id.fragment_profile_marital_status_edit_value) Spinner profileMaritalStatusEdit;
    @BindView(R.id.fragment_profile_marital_status_edit_flipper) ViewFlipper profileMaritalStatusFlipper;

    @BindView(R.id.fragment_profile_name) TextView profileName;
    @BindView(R.id.fragment_profile_name_edit_value) EditText profileNameEdit;
    @BindView(R.id.fragment_profile_name_edit_flipper) ViewFlipper profileNameFlipper;


    @BindView(R.id.fragment_profile_cancel_button ) Button profileCancelButton;
    @BindView(R.id.fragment_profile_edit_button ) Button profileEditButton;

    /**
     * Last profile parsed by getProfile; it stays null until a reply parses.
     */
    Profile currentUserProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_ios, container, false);
        // Get input field references

        ButterKnife.bind(this, rootView);

        Analytics.setScreen("Profile");

        // The request is asynchronous, so the labels keep their layout values until the reply is
        // handled.
        getProfile();

        return rootView;
    }


    public void getProfile()
    {
        Log.e("WOW","getting training rounds");
        // No scheduler is chosen here, so the callbacks run on whatever thread the repository's
        // observable delivers on; this is why refreshProfileUi posts its UI work.
        final Subscription sub = MainActivity.repository.getProfile(MainActivity.KeyToUse, Settings.getEmail())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String apiResponse)
                    {
                        try
                        {
                            Gson gson = new Gson();
                            // A malformed reply throws here, and a reply that parses to null fails
                            // at getName below; both cases land in the catch, which only logs and
                            // leaves the labels unchanged.
                            currentUserProfile = gson.fromJson(apiResponse, Profile.class);

                            Log.e("WOW","successfull getProfile->"+currentUserProfile.getName()+"<--->"+apiResponse);

                            // If the fragment is detached, getActivity() is null inside
                            // refreshProfileUi, and the resulting exception is also caught by this
                            // try.
                            refreshProfileUi(currentUserProfile);

                        }
                        catch(Exception e)
                        {
                            Log.e("WOW","successfull getProfile but->"+e.toString());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try
                        {
                            // A failure that is not a RetrofitException throws ClassCastException
                            // here and is logged through Timber instead.
                            RetrofitException error = (RetrofitException) throwable;
                            Log.e("WOW", "Error getProfile: " + error.getMessage());
                        }
                        catch(Exception e)
                        {
                            Timber.e("Error parsing getProfile response" );
                        }



                    }
                });

        // The Subscription is kept in the static list held by MainActivity, alongside those of the
        // other requests in this class.
        MainActivity.subscriptions.add(sub);

    }

    /**
     * Sends every profile field for Settings' email. Numeric fields go as String.valueOf text, and
     * the argument order must match the repository method's parameters.
     */
    public void setProfile(final Profile profile)
    {
        Log.e("WOW","getting training rounds");
        final Subscription sub = MainActivity.repository.setProfile(MainActivity.KeyToUse, Settings.getEmail(),
                profile.getBirthDate(),
                String.valueOf(profile.getInvestibleFunds()),
                String.valueOf(profile.getNetWorth()),
                profile.getInvestmentGoal(),
                String.valueOf(profile.getAnnualIncome()),
                profile.getMaritalStatus(),
                String.valueOf(profile.getTradingExperience()),
                String.valueOf(profile.getTimeDedicated()),
                profile.getName()
        )
                .subscribe(new Action1<String>() {
                    // A successful reply is only logged; the labels are not refreshed from it.
                    @Override
                    public void call(String apiResponse)
                    {
                        try
                        {
                            Log.e("WOW","successfull getProfile->"+apiResponse);
                        }
                        catch(Exception e)
                        {
                            Log.e("WOW","successfull getProfile but->"+e.toString());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try
                        {
                            RetrofitException error = (RetrofitException) throwable;
                            Log.e("WOW", "Error getProfile: " + error.getMessage());
                            // A failure shows a Profile Not Saved warning; if showing it throws,
                            // for example after the fragment is detached, the catch logs through
                            // Timber.
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Profile Not Saved")
                                    .setContentText("Your changes could not be saved. Please try again.")
                                    .show();
                        }
                        catch(Exception e)
                        {
                            Timber.e("Error parsing getProfile response" );
                        }



                    }
                });

        MainActivity.subscriptions.add(sub);

    }

    /**
     * Sends the same fields as setProfile, but through the repository's updateProfile call; this
     * is the request made when leaving edit mode.
     */
    public void updateProfile(final Profile profile)
    {
        Log.e("WOW","getting training rounds");
        final Subscription sub = MainActivity.repository.updateProfile(MainActivity.KeyToUse, Settings.getEmail(),
                profile.getBirthDate(),
                String.valueOf(profile.getInvestibleFunds()),
                String.valueOf(profile.getNetWorth()),
                profile.getInvestmentGoal(),
                String.valueOf(profile.getAnnualIncome()),
                profile.getMaritalStatus(),
                String.valueOf(profile.getTradingExperience()),
                String.valueOf(profile.getTimeDedicated()),
                profile.getName())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String apiResponse)
                    {
                        try
                        {

                            // Logs the name from the profile that was sent, since the reply is not
                            // parsed.
                            Log.e("WOW","successfull updateProfile->"+profile.getName() + apiResponse);

                        }
                        catch(Exception e)
                        {
                            Log.e("WOW","successfull updateProfile but->"+profile.getName()+e.toString());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try
                        {
                            RetrofitException error = (RetrofitException) throwable;
                            Log.e("WOW", "Error updateProfile: " + error.getMessage());
                            new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Profile Not Saved")
                                    .setContentText("Your changes could not be saved. Please try again.")
                                    .show();
                        }
                        catch(Exception e)
                        {
                            Timber.e("Error parsing updateProfile response" );
                        }



                    }
                });

        MainActivity.subscriptions.add(sub);

    }

    /**
     * Takes the profile as a parameter instead of reading currentUserProfile. The label updates
     * are posted to the UI thread because the caller may be running off it, and numeric values are
     * shown with String.valueOf.
     */
    public void refreshProfileUi(final Profile currentProfile)
    {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                profileEmail.setText(currentProfile.getEmail());

                profileDateOfBirth.setText(currentProfile.getBirthDate());
                profileNetWorth.setText(String.valueOf(currentProfile.getNetWorth()));

                profileAnnualIncome.setText(String.valueOf(currentProfile.getAnnualIncome()));
                profileTimeDedicated.setText(String.valueOf(currentProfile.getTimeDedicated()));
                profileInvestableFunds.setText(String.valueOf(currentProfile.getInvestibleFunds()));
                profileInvestmentGoal.setText(currentProfile.getInvestmentGoal());
                profileTradingExperience.setText(String.valueOf(currentProfile.getTradingExperience()));
                profileMaritalStatus.setText(currentProfile.getMaritalStatus());
                profileName.setText(currentProfile.getName());

            }
        });

    }

    /**
     * Reads the display labels rather than the editors, so it must run after enterEditMode has
     * copied the edited values back into them.
     */
    public void updateProfileFromUI()
    {
        // The arguments follow Profile's constructor order: email, marital status, birth date,
        // investable funds, net worth, goal, income, trading experience, time dedicated, then
        // name.
        Profile updatedProfile = new Profile(profileEmail.getText().toString(),
                profileMaritalStatus.getText().toString(),
                profileDateOfBirth.getText().toString(),
                profileInvestableFunds.getText().toString(),
                profileNetWorth.getText().toString(),
                profileInvestmentGoal.getText().toString(),
                profileAnnualIncome.getText().toString(),
                profileTradingExperience.getText().toString(),
                profileTimeDedicated.getText().toString(),
                profileName.getText().toString());

        updateProfile(updatedProfile);

    }

    /**
     * Acts as both Edit and Save: each click toggles the mode, and the branches below follow the
     * new state.
     */
    @OnClick(R.id.fragment_profile_edit_button)
    public void enterEditMode()
    {
        int l,displayedItemIndex;

        //toggle the editMode state
        setInEditMode(!isInEditMode);

        // These three arrays are parallel, so index l names the same field in each; for example,
        // index 0 is the annual income flipper, label and editor.
        ViewFlipper[] flippers = {profileAnnualIncomeFlipper,
                profileNetWorthFlipper,
                profileTimeDedicatedFlipper,
                profileInvestableFundsFlipper,
                profileTradingExperienceFlipper,
                profileNameFlipper};

        TextView[] values = {profileAnnualIncome, profileNetWorth,profileTimeDedicated, profileInvestableFunds, profileTradingExperience,
        profileName};

        EditText[] editValues = {profileAnnualIncomeEdit,profileNetWorthEdit,profileTimeDedicatedEdit,profileInvestableFundsEdit,profileTradingExperienceEdit,profileNameEdit};

        // Spinner fields have their own parallel arrays: index 0 is the investment goal and index
        // 1 the marital status.
        TextView[] spinnerTextViews = { profileInvestmentGoal,  profileMaritalStatus};

        // On entry, each spinner selects the adapter position of its label's text. getPosition
        // returns -1 for text not in the adapter, such as an empty label before the profile loads,
        // and Math.max turns that into the first item. On exit, the selected item's text is copied
        // to the label, which assumes the spinner has a selection.
        Spinner[] editSpinners = {profileInvestmentGoalEdit, profileMaritalStatusEdit};

        ViewFlipper[] spinnerFlippers = {profileInvestmentGoalFlipper, profileMaritalStatusFlipper};


        if(isInEditMode())
        {
            // Child 1 of each flipper is the view shown while editing.
            displayedItemIndex = 1;
            profileEditButton.setText(getString(R.string.fragment_profile_save));
            profileCancelButton.setVisibility(View.VISIBLE);

            //forget a date picked in an earlier edit
            selectedDate = null;

            //update date of birth flipper
            profileDateOfBirthFlipper.setDisplayedChild(displayedItemIndex);


        }
        else
        {
            displayedItemIndex = 0;
            profileEditButton.setText(getString(R.string.fragment_profile_edit));
            profileCancelButton.setVisibility(View.GONE);

            // selectedDate was cleared on entry, so the label changes only if a date was picked
            // during this edit.
            if(selectedDate != null)
            {
                Log.e("wow profileDate", "->" + selectedDate);
                profileDateOfBirth.setText(selectedDate);
            }

            //update date of birth flipper
            profileDateOfBirthFlipper.setDisplayedChild(displayedItemIndex);
        }

        //flip edit value for spinner flippers
        for(l=0 ; l < spinnerFlippers.length; ++l)
        {
            //if exiting editMode, update profileSelectedValue with new selection, else select the shown value
            if(!isInEditMode())
                spinnerTextViews[l].setText(editSpinners[l].getSelectedItem().toString());
            else
                editSpinners[l].setSelection(Math.max(0, ((ArrayAdapter<CharSequence>) editSpinners[l].getAdapter())
                        .getPosition(spinnerTextViews[l].getText().toString())));

            spinnerFlippers[l].setDisplayedChild(displayedItemIndex);

        }

        //flip edit value for editText flippers
        for(l=0 ; l < flippers.length; ++l)
        {
            // On entry, the editors start from the current labels; on exit, the edited text
            // replaces the labels, which updateProfileFromUI then reads.
            if(isInEditMode())
                editValues[l].setText( values[l].getText());
            else
                values[l].setText(editValues[l].getText().toString());

            flippers[l].setDisplayedChild(displayedItemIndex);

        }

        //if exiting editMode, send the edited profile
        if(!isInEditMode())
        {
            // Runs after both loops so that the labels it reads already hold the edited values.
            updateProfileFromUI();
        }


    }

    /**
     * Leaves edit mode without copying the editors into the labels, so the labels keep their
     * pre-edit values. The editors keep any typed text, but the next entry overwrites them from
     * the labels.
     */
    @OnClick(R.id.fragment_profile_cancel_button)
    public void cancelEdit()
    {
        setInEditMode(false);
        int l = 0;

        // This array, together with the explicit goal, marital status and name calls below,
        // returns all nine flippers to child 0; goal and marital status are simply reset twice.
        ViewFlipper[] flippers= {profileDateOfBirthFlipper,
                profileAnnualIncomeFlipper,
                profileNetWorthFlipper,
                profileTimeDedicatedFlipper,
                profileInvestableFundsFlipper,

                profileInvestmentGoalFlipper,
                profileTradingExperienceFlipper,
                profileMaritalStatusFlipper

        };

        profileInvestmentGoalFlipper.setDisplayedChild(0);
        profileMaritalStatusFlipper.setDisplayedChild(0);
        profileNameFlipper.setDisplayedChild(0);

        for(l=0 ; l < flippers.length; ++l)
            flippers[l].setDisplayedChild(0);

        profileCancelButton.setVisibility(View.GONE);
        profileEditButton.setText(getString(R.string.fragment_profile_edit));
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    public void setInEditMode(boolean inEditMode) {
        isInEditMode = inEditMode;
    }


    /**
     * Opens the picker when the date-of-birth label is clicked; the result arrives later through
     * selectedDate, not through a callback to this fragment.
     */
    @OnClick(R.id.fragment_profile_date_of_birth)
    public void showDatePickerDialog()
    {
        DialogFragment newFragment = new DatePickerFragment();
        // Shown through the manager stored statically in MainActivity.support rather than this
        // fragment's own.
        newFragment.show(MainActivity.support, "datePicker");
    }

    /**
     * A static nested class, so it holds no reference to a ProfileFragment and passes its result
     * only through the static selectedDate.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog toReturn = new DatePickerDialog(getActivity(), this, year, month, day);
            // Capping the picker at the current moment stops future birth dates from being chosen.
            toReturn.getDatePicker().setMaxDate(c.getTimeInMillis());

            return  toReturn;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month,int day) {
            // Store the chosen date as dd/MM/yyyy
            String m = "" + (month+1);
            String d = ""+ day;
            // DatePicker months are zero-based, hence the month+1 above, and single digits are
            // zero-padded; for example, 5 January 1990 gives "05/01/1990".
            if(m.length() == 1)
                m = "0"+m;
            if(d.length() == 1)
                d = "0"+d;
            // Only the static field is updated here; the label shows this value once edit mode is
            // saved.
            selectedDate = d+ "/" + m + "/" + year;
        }
    }
}
