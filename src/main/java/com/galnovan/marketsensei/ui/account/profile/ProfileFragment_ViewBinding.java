/*
 * Binds the ProfileFragment's view fields to the views inside a given layout root and wires three
 * click targets to fragment methods, using ButterKnife's lookup and listener helpers. The
 * constructor does all lookups and listener setup at once, and unbind later undoes both by
 * clearing every bound field and detaching each listener. The two must run in that order, once
 * each, because unbind relies on the stored target and the three remembered click views, and it
 * throws if the bindings are already cleared.
 */
package com.galnovan.marketsensei.ui.account.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnovan.marketsensei.R;

/**
 * The type parameter lets the same binding serve ProfileFragment or any subclass, since it only
 * touches fields and methods declared on ProfileFragment.
 */
public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and unbind uses null here as its marker that
   * bindings were already cleared.
   */
  protected T target;

  /**
   * Each of these three view references is kept only so unbind can remove the click listener set
   * on that view.
   */
  private View view2131952039;

  private View view2131952038;

  private View view2131952047;

  @UiThread
  public ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for the three click bindings, each time before it is copied into its own
    // field.
    View view;
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.fragment_profile_email, "field 'profileEmail'", TextView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.fragment_profile_name, "field 'profileName'", TextView.class);
    target.profileDateOfBirth = Utils.findRequiredViewAsType(source, R.id.fragment_profile_date_of_birth, "field 'profileDateOfBirth'", TextView.class);
    target.profileAnnualIncome = Utils.findRequiredViewAsType(source, R.id.fragment_profile_annual_income_value, "field 'profileAnnualIncome'", TextView.class);
    target.profileNetWorth = Utils.findRequiredViewAsType(source, R.id.fragment_profile_net_worth_value, "field 'profileNetWorth'", TextView.class);
    target.profileTimeDedicated = Utils.findRequiredViewAsType(source, R.id.fragment_profile_time_dedicated_value, "field 'profileTimeDedicated'", TextView.class);
    target.profileInvestableFunds = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investable_funds_value, "field 'profileInvestableFunds'", TextView.class);
    target.profileInvestmentGoal = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investment_goal_value, "field 'profileInvestmentGoal'", TextView.class);
    target.profileTradingExperience = Utils.findRequiredViewAsType(source, R.id.fragment_profile_trading_experience_value, "field 'profileTradingExperience'", TextView.class);
    target.profileMaritalStatus = Utils.findRequiredViewAsType(source, R.id.fragment_profile_marital_status_value, "field 'profileMaritalStatus'", TextView.class);
    target.profileDateOfBirthFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_date_of_birth_edit_flipper, "field 'profileDateOfBirthFlipper'", ViewFlipper.class);
    target.profileAnnualIncomeFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_annual_income_edit_flipper, "field 'profileAnnualIncomeFlipper'", ViewFlipper.class);
    target.profileNetWorthFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_net_worth_edit_flipper, "field 'profileNetWorthFlipper'", ViewFlipper.class);
    target.profileTimeDedicatedFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_time_dedicated_edit_flipper, "field 'profileTimeDedicatedFlipper'", ViewFlipper.class);
    target.profileInvestableFundsFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investable_funds_edit_flipper, "field 'profileInvestableFundsFlipper'", ViewFlipper.class);
    target.profileInvestmentGoalFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investment_goal_edit_flipper, "field 'profileInvestmentGoalFlipper'", ViewFlipper.class);
    target.profileTradingExperienceFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_trading_experience_edit_flipper, "field 'profileTradingExperienceFlipper'", ViewFlipper.class);
    target.profileMaritalStatusFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_marital_status_edit_flipper, "field 'profileMaritalStatusFlipper'", ViewFlipper.class);
    target.profileNameFlipper = Utils.findRequiredViewAsType(source, R.id.fragment_profile_name_edit_flipper, "field 'profileNameFlipper'", ViewFlipper.class);
    target.profileNameEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_name_edit_value, "field 'profileNameEdit'", EditText.class);
    target.profileAnnualIncomeEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_annual_income_edit_value, "field 'profileAnnualIncomeEdit'", EditText.class);
    target.profileNetWorthEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_net_worth_edit_value, "field 'profileNetWorthEdit'", EditText.class);
    target.profileTimeDedicatedEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_time_dedicated_edit_value, "field 'profileTimeDedicatedEdit'", EditText.class);
    target.profileInvestableFundsEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investable_funds_edit_value, "field 'profileInvestableFundsEdit'", EditText.class);
    // The investment goal and marital status edit fields are bound as Spinner, unlike the other
    // edit fields, so the declared field types in the fragment must match these classes.
    target.profileInvestmentGoalEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_investment_goal_edit_value, "field 'profileInvestmentGoalEdit'", Spinner.class);
    target.profileTradingExperienceEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_trading_experience_edit_value, "field 'profileTradingExperienceEdit'", EditText.class);
    target.profileMaritalStatusEdit = Utils.findRequiredViewAsType(source, R.id.fragment_profile_marital_status_edit_value, "field 'profileMaritalStatusEdit'", Spinner.class);
    // The view is found untyped first and cast separately because it serves both as a field and as
    // a click target, and the description string names both uses so a lookup error points at the
    // right binding.
    view = Utils.findRequiredView(source, R.id.fragment_profile_edit_button, "field 'profileEditButton' and method 'enterEditMode'");
    target.profileEditButton = Utils.castView(view, R.id.fragment_profile_edit_button, "field 'profileEditButton'", Button.class);
    // Remembered so unbind can detach the listener even after the fragment's field has been
    // nulled.
    view2131952039 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not call enterEditMode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter captured by the anonymous class, so the call
        // reaches the same fragment instance that was bound.
        target.enterEditMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_profile_cancel_button, "field 'profileCancelButton' and method 'cancelEdit'");
    target.profileCancelButton = Utils.castView(view, R.id.fragment_profile_cancel_button, "field 'profileCancelButton'", Button.class);
    view2131952038 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelEdit();
      }
    });
    // The date of birth edit value view gets only a click handler and no field, so tapping it
    // opens the date picker instead of taking typed input.
    view = Utils.findRequiredView(source, R.id.fragment_profile_date_of_birth_edit_value, "method 'showDatePickerDialog'");
    view2131952047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickerDialog();
      }
    });
  }

  /**
   * Marked CallSuper so any subclass overriding unbind still clears these bindings.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or a call after bindings were cleared, fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the fragment stop holding on to views once its layout is
    // discarded.
    target.profileEmail = null;
    target.profileName = null;
    target.profileDateOfBirth = null;
    target.profileAnnualIncome = null;
    target.profileNetWorth = null;
    target.profileTimeDedicated = null;
    target.profileInvestableFunds = null;
    target.profileInvestmentGoal = null;
    target.profileTradingExperience = null;
    target.profileMaritalStatus = null;
    target.profileDateOfBirthFlipper = null;
    target.profileAnnualIncomeFlipper = null;
    target.profileNetWorthFlipper = null;
    target.profileTimeDedicatedFlipper = null;
    target.profileInvestableFundsFlipper = null;
    target.profileInvestmentGoalFlipper = null;
    target.profileTradingExperienceFlipper = null;
    target.profileMaritalStatusFlipper = null;
    target.profileNameFlipper = null;
    target.profileNameEdit = null;
    target.profileAnnualIncomeEdit = null;
    target.profileNetWorthEdit = null;
    target.profileTimeDedicatedEdit = null;
    target.profileInvestableFundsEdit = null;
    target.profileInvestmentGoalEdit = null;
    target.profileTradingExperienceEdit = null;
    target.profileMaritalStatusEdit = null;
    target.profileEditButton = null;
    target.profileCancelButton = null;

    // Listeners are removed because each anonymous listener holds the fragment, and a view
    // outliving the fragment would otherwise keep it reachable.
    view2131952039.setOnClickListener(null);
    view2131952039 = null;
    view2131952038.setOnClickListener(null);
    view2131952038 = null;
    view2131952047.setOnClickListener(null);
    view2131952047 = null;

    // Cleared last, so the null check at the top rejects any further unbind call.
    this.target = null;
  }
}
