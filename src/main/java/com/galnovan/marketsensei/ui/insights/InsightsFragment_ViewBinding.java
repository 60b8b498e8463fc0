/*
 * Connects an InsightsFragment to its inflated views for ButterKnife. The constructor looks up
 * each bound TextView by id, assigns it into the fragment's package-visible fields, and puts a
 * debounced click listener on the train prompt that calls trainingPrompt. unbind reverses this by
 * nulling every field and removing the listener, and it may run only once per instance.
 */
package com.galnovan.marketsensei.ui.insights;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnovan.marketsensei.R;

public class InsightsFragment_ViewBinding<T extends InsightsFragment> implements Unbinder {
  /**
   * The target is set to null in unbind and doubles as the flag that marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * Keeps the train prompt view so that unbind can detach its click listener.
   */
  private View view2131951911;

  @UiThread
  public InsightsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted string names the field in that error message.
    target.averageReturn = Utils.findRequiredViewAsType(source, R.id.fragment_insights_average_retur_value, "field 'averageReturn'", TextView.class);
    target.totalCharts = Utils.findRequiredViewAsType(source, R.id.fragment_insights_total_games_value, "field 'totalCharts'", TextView.class);
    target.accuracyRate = Utils.findRequiredViewAsType(source, R.id.fragment_insights_success_percent_value, "field 'accuracyRate'", TextView.class);
    target.stockPriceRange = Utils.findRequiredViewAsType(source, R.id.fragment_insights_what_price_range_value, "field 'stockPriceRange'", TextView.class);
    target.volatility = Utils.findRequiredViewAsType(source, R.id.fragment_insights_what_volatility_level_value, "field 'volatility'", TextView.class);
    target.trend = Utils.findRequiredViewAsType(source, R.id.fragment_insights_what_trend_value, "field 'trend'", TextView.class);
    target.daysToPrediction = Utils.findRequiredViewAsType(source, R.id.fragment_insights_on_average_days_to_predictions_value, "field 'daysToPrediction'", TextView.class);
    target.previousClose = Utils.findRequiredViewAsType(source, R.id.fragment_insights_what_is_the_usual_previous_close_value, "field 'previousClose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_insights_train_prompt, "method 'trainingPrompt'");
    view2131951911 = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trainingPrompt();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of running again on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.averageReturn = null;
    target.totalCharts = null;
    target.accuracyRate = null;
    target.stockPriceRange = null;
    target.volatility = null;
    target.trend = null;
    target.daysToPrediction = null;
    target.previousClose = null;

    // Removing the listener drops the only reference the view holds to the fragment through this
    // anonymous class.
    view2131951911.setOnClickListener(null);
    view2131951911 = null;

    this.target = null;
  }
}
