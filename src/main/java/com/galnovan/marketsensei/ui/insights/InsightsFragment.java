/*
 * Shows the user's insight statistics. onCreateView inflates the layout, binds the TextView fields
 * through ButterKnife and starts getInsights, which subscribes to the repository's insights call
 * with MainActivity's key and the stored email. The JSON body is parsed with Gson into a
 * UserInsights and handed to refreshInsightsUi, which writes the values on the UI thread. The
 * subscription goes into MainActivity's shared collection, and this fragment keeps no reference to
 * it. Tapping the train prompt forwards to MainActivity.goToTraining.
 */
package com.galnovan.marketsensei.ui.insights;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.UserInsights;
import com.galnovan.marketsensei.repository.RetrofitException;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.Settings;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class InsightsFragment extends Fragment {

    /**
     * Holds the most recent parsed response and is overwritten on each successful parse; it stays
     * null until the first one.
     */
    UserInsights currentUserInsights;

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and stay null before that call.
     */
    @BindView(R.id.fragment_insights_average_retur_value) TextView averageReturn;
    @BindView(R.id.fragment_insights_total_games_value) TextView totalCharts;
    @BindView(R.id.fragment_insights_success_percent_value) TextView accuracyRate;
    @BindView(R.id.fragment_insights_what_price_range_value) TextView stockPriceRange;
    @BindView(R.id.fragment_insights_what_volatility_level_value) TextView volatility;
    @BindView(R.id.fragment_insights_what_trend_value) TextView trend;
    @BindView(R.id.fragment_insights_on_average_days_to_predictions_value) TextView daysToPrediction;
    @BindView(R.id.fragment_insights_what_is_the_usual_previous_close_value) TextView previousClose;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public InsightsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_insights, container, false);
        // Binding has to happen before getInsights so the view fields are set by the time the
        // response callback writes to them.
        ButterKnife.bind(this, rootView);
        Analytics.setScreen("Insights");
        getInsights();
        return rootView;
    }

    public void getInsights(){
        Log.e("WOW", "getting training rounds");
        // This subscribes with a success callback that receives the raw response string and a
        // separate error callback. The success callback's thread is not fixed here, which is why
        // refreshInsightsUi posts its work to the UI thread.
        Subscription sub = MainActivity.repository.getInsights(MainActivity.KeyToUse, Settings.getEmail())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String apiResponse) {
                                   // Any exception from parsing or from starting the refresh is
                                   // caught and only logged. For example, an empty body makes
                                   // fromJson return null, and the getCardsPlayed call then throws
                                   // into this catch, leaving the screen unchanged.
                                   try {
                                       Gson gson = new Gson();
                                       currentUserInsights = gson.fromJson(apiResponse, UserInsights.class);
                                       Log.e("WOW", "successfull getInsights->"+currentUserInsights.getCardsPlayed()+"<--->"+apiResponse);
                                       refreshInsightsUi(currentUserInsights);
                                   } catch (Exception e) {
                                       Log.e("WOW", "successfull getInsights but->"+ e.toString());
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                try {
                                    // A throwable that is not a RetrofitException fails this cast,
                                    // and the inner catch then logs a generic message instead.
                                    RetrofitException error = (RetrofitException)throwable;
                                    Log.e("WOW", "Error getInsights: " + error.getMessage());
                                } catch (Exception e) {
                                    Timber.e("Error parsing getInsights response");
                                }
                            }
                        }
                );

        MainActivity.subscriptions.add(sub);
    }

    public void refreshInsightsUi(final UserInsights userInsights) {
        // If the fragment is detached when the response arrives, getActivity() returns null. The
        // resulting exception is caught by the success handler in getInsights.
        InsightsFragment.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The value is shown with a percent sign appended, so 12.5 displays as "12.5%".
                averageReturn.setText(String.valueOf(userInsights.getAvgReturn())+"%");
                // Concatenating with an empty string forces the text overload of setText. Passing
                // a number directly would make setText treat it as a string resource id.
                totalCharts.setText(""+ userInsights.getCardsPlayed());
                accuracyRate.setText(String.valueOf(userInsights.getAccuracyRate())+"%");

                // Detailed insights are only shown for the activated key; otherwise prompt to activate
                if (MainActivity.KeyToUse != "YOUR_API_KEY") {
                    // In this branch the three detail fields show the activation prompt in a
                    // highlight colour, and each becomes a tap target that calls
                    // MainActivity.goToActivate.
                    stockPriceRange.setText(getString(R.string.activate_account));
                    volatility.setText(getString(R.string.activate_account));
                    previousClose.setText(getString(R.string.activate_account));

                    stockPriceRange.setTextColor(Color.parseColor("#316fff"));
                    volatility.setTextColor(Color.parseColor("#316fff"));
                    previousClose.setTextColor(Color.parseColor("#316fff"));

                    stockPriceRange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.goToActivate();
                        }
                    });

                    volatility.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.goToActivate();
                        }
                    });

                    previousClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity.goToActivate();
                        }
                    });
                } else {
                    // The detail values come from the nested success object of the response.
                    stockPriceRange.setText(""+ userInsights.getSuccess().getPriceRange());
                    volatility.setText(userInsights.getSuccess().getVolatility());
                    previousClose.setText(userInsights.getSuccess().getPreviousDayClose());
                }
            }
        });
    }

    /**
     * The binding class wires this method to the train prompt view through a debounced click
     * listener.
     */
    @OnClick(R.id.fragment_insights_train_prompt)
    public void trainingPrompt(){
        MainActivity.goToTraining();
    }
}
