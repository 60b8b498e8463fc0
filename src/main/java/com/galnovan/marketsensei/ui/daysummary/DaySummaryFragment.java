/*
 * Builds the day-summary screen for the selected stock and, below it, a list of the user's other
 * saved stocks. onCreateView fills text views from static MainActivity fields, draws a six-point
 * chart of likely prices, and fades the top panel as the page scrolls. For premium users with
 * saved stocks, getWatchList requests predictions for up to eight symbols.
 * applyPortfolioLikelyPrices parses them into the static portfolioLikelyPrices and portfolioStocks
 * lists and starts getStockPrices, whose result fills pricesJsonArray before init rebuilds the
 * list. PortfolioStockAdapter reads those static fields by row position, so all three must stay in
 * the same stock order. Pending Rx requests are dropped in onPause.
 */
package com.galnovan.marketsensei.ui.daysummary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.model.StockInfo;
import com.galnovan.marketsensei.repository.NetworkRepository;
import com.galnovan.marketsensei.repository.RetrofitException;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * This fragment has the brief summary of the stocks predictions
 */

public class DaySummaryFragment extends Fragment {

    //the fragment initialization parameters, e.g. ARG_SECTION_NUMBER
    private static final String ARG_SECTION_NUMBER = "section_number";
    //the main chart
    public static LineChart mChart;
    //the portfolio list
    public static ListView listView;
    /**
     * Quote objects parsed from the price response and read by row position through their "l",
     * "cp_fix" and "t" fields. It stays null until the first quote response parses; row code
     * reading it catches the exception that follows.
     */
    public static JSONArray pricesJsonArray;
    /**
     * One Double[7] per watch-list stock other than the current symbol, each value rounded to two
     * places. onCreateView sets it to null before a refetch, so any row bound before the data
     * arrives fails in setData and shows the loading text instead of a chart.
     */
    public static List<Double[]> portfolioLikelyPrices;
    /**
     * Symbols in the same order as portfolioLikelyPrices; each row shows the symbol at its
     * position as its undo text.
     */
    public static List<String> portfolioStocks;
    /**
     * Replaced on every init call; the item click listener set in init checks it for a pending
     * dismiss.
     */
    public static SwipeToDismissTouchListener<ListViewAdapter> touchListener;
    /**
     * Holds the Rx subscriptions started in onCreateView and getWatchList, so onPause can drop
     * them all at once.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Each fragment builds its own repository from the API returned by AppUtils; it is used here
     * only for the watch-list prediction request.
     */
    NetworkRepository repository = new NetworkRepository(AppUtils.getSenseiApi());

    //constructor
    public DaySummaryFragment() {
    }

    /**
     * Private tool to set a portfolio row chart's data
     *
     * @param mChart the chart to fill
     * @param position the position of the portfolio stock
     */
    private static void setData(LineChart mChart, int position) {
        //the y values
        ArrayList<Entry> values = new ArrayList<>();
        //set the y points from our data
        for (int i = 1; i < 7; i++) {
            // Index 0 is skipped, so the chart gets x values 1 to 6. For example, likely prices
            // {10, 11, 12, 13, 14, 15, 16} give the points (1,11) through (6,16).
            float val = (float) MainActivity.round(portfolioLikelyPrices.get(position)[i], 2);
            values.add(new Entry(i, val));
        }
        //if there is already data set the dataset to the values
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            // A recycled row chart already holds a styled data set, so only its values, label and
            // fill are replaced rather than building a new one.
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            mChart.setDrawGridBackground(false);
            set1.setValues(values);
            set1.setLabel(AppUtils.getActivity().getString(R.string.graph_likely_case));
            // The data object recomputes its min and max first, then the chart recomputes its axes
            // from them; both must run before invalidate redraws.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            set1.setDrawFilled(true);
            try {
                Log.e("set data", "Fucking gets here");
                // The fill compares the quote's "l" field at this position with the likely price
                // at index 6, the last predicted point. For example, "120.5" against 115.0 takes
                // the fade_red branch; an equal or lower value takes fade_green. A parse failure,
                // or a null quote array, only logs and keeps the previous fill.
                if (Double.parseDouble(((JSONObject) pricesJsonArray.get(position)).getString("l")) > portfolioLikelyPrices.get(position)[6]) {
                    Drawable drawable = ContextCompat.getDrawable(AppUtils.getActivity(), R.drawable.fade_red);
                    set1.setFillDrawable(drawable);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(AppUtils.getActivity(), R.drawable.fade_green);
                    set1.setFillDrawable(drawable);
                }
            } catch (Exception e) {
                Log.e("set data", e.toString());
            }
            mChart.invalidate();
        } else {
            //asign the datasets for the one point
            LineDataSet set1 = new LineDataSet(values, AppUtils.getActivity().getString(R.string.graph_likely_case));
            //set the color for the dataSet
            set1.disableDashedLine();
            // This is the first-time styling for a row chart: a solid black line with 3-pixel
            // circles that have no hole.
            set1.disableDashedHighlightLine();
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            // Below API 18 the fill falls back to a plain black fill colour instead of the red or
            // green drawable.
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                try {
                    Log.e("set data", "Fucking gets here");
                    if (Double.parseDouble(((JSONObject) pricesJsonArray.get(position)).getString("l")) > portfolioLikelyPrices.get(position)[6]) {
                        Drawable drawable = ContextCompat.getDrawable(AppUtils.getActivity(), R.drawable.fade_red);
                        set1.setFillDrawable(drawable);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(AppUtils.getActivity(), R.drawable.fade_green);
                        set1.setFillDrawable(drawable);
                    }
                } catch (Exception e) {
                    Log.e("set data", e.toString());
                }
            } else {
                //set not filled
                set1.setFillColor(Color.BLACK);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            //create a data object with the datasets
            LineData data = new LineData(dataSets);
            // After the data is set, the value labels, axis labels and axes are all turned off and
            // the description is cleared, leaving a bare line for the small row chart.
            mChart.setData(data);
            mChart.getLineData().setDrawValues(false);
            mChart.getXAxis().setDrawLabels(false);
            mChart.getAxisLeft().setDrawLabels(false);
            mChart.getAxisRight().setDrawLabels(false);

            mChart.getXAxis().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);
            mChart.getAxisRight().setEnabled(false);
            mChart.setDescription("");
            mChart.invalidate();

        }
    }

    /**
     * Initialize the portfolio chart as well as the side swipe delete
     */
    private static void init(ListView listView) {
        // A new adapter reads the saved stocks each time init runs, so calling init after new data
        // arrives redraws every row from the latest static arrays.
        final PortfolioStockAdapter adapter = new PortfolioStockAdapter();
        listView.setAdapter(adapter);
        //swiping does not remove anything
        touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listView),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            // Every row may be swiped, but onDismiss does nothing, so a swipe
                            // never removes the stock from the adapter or from the saved settings.
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                            }
                        });
        // The swipe listener's own scroll listener is attached to the list, so it receives the
        // list's scroll events.
        listView.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a swipe is pending undoes that swipe instead of acting on the row.
                // Otherwise, non-premium users are sent to the activation screen.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    if (!MainActivity.isPremium) {
                        MainActivity.goToActivate();
                    }
                    adapter.getItem(position);
                }
            }
        });
    }

    /**
     * Initialize the portfolio likely prices
     */
    private static void setPortfolioLikelyPrices(String multipleresults) {
        // Both lists are recreated before parsing, so a parse failure leaves them empty rather
        // than null or stale.
        portfolioLikelyPrices = new ArrayList<>();
        portfolioStocks = new ArrayList<>();

        try {
            // The expected shape is an outer array of inner arrays. In each inner array, element 0
            // is an object with "stock" and element 4 is an array of at least seven objects, each
            // with a "likelyPrice" string.
            JSONArray jsonArray = new JSONArray(multipleresults);
            // The whole parsed array is also kept in StockInfo.multipleStockPredictions for other
            // code to read.
            StockInfo.multipleStockPredictions = jsonArray;
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONArray jsonObj = (JSONArray) jsonArray.get(j);
                Log.e("daysummary", "wow->" + ((JSONObject) jsonObj.get(0)).getString("stock"));
                //get the stock symbol
                String st = ((JSONObject) jsonObj.get(0)).getString("stock");
                //get the likely stock prices
                Double[] toAdd = new Double[7];
                // Seven likely prices, indexes 0 to 6, are parsed from strings and rounded to two
                // places with MainActivity.round. Any missing field throws and ends the whole
                // parse, keeping only the stocks already added.
                for (int i = 0; i < 7; i++) {
                    Log.e("daysummary", "wow prices->" + st + "--" + MainActivity.round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(i)).getString("likelyPrice")), 2));
                    toAdd[i] = MainActivity.round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(i)).getString("likelyPrice")), 2);
                }
                // The currently shown symbol is skipped by a case-insensitive match. This keeps
                // these lists in step with the adapter, which also removes that symbol from its
                // data set.
                if (st.compareToIgnoreCase(MainActivity.CurrentStockSymbol) != 0) {
                    portfolioLikelyPrices.add(toAdd);
                    //keep a reference to the stocks
                    portfolioStocks.add(st);
                }
            }
        } catch (Exception e) {
            Log.e("daysummary failed", "wow->" + e.toString());

        }
    }

    /**
     * use the fragment factory to create a new instance of the main fragment
     *
     * @param sectionNumber the fragment number
     * @return the new instance of the fragment
     */
    public static DaySummaryFragment newInstance(int sectionNumber) {
        // The section number is stored in the argument bundle, so it survives the fragment being
        // recreated.
        DaySummaryFragment fragment = new DaySummaryFragment();
        //set the arguments
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        // clear unsubscribes every pending request but leaves the composite usable, so the next
        // onCreateView can add new subscriptions to it.
        super.onPause();

        // Unsubscribe from the pending requests
        subscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_landing, container, false);
        TextView BestCase = (TextView) rootView.findViewById(R.id.bestCasePrice);
        TextView WorstCase = (TextView) rootView.findViewById(R.id.worstCasePrice);
        final TextView likely = (TextView) rootView.findViewById(R.id.likely);
        TextView currentPrice = (TextView) rootView.findViewById(R.id.currentPrice);
        View statementLabel = rootView.findViewById(R.id.statementLabelR);
        TextView statement = (TextView) rootView.findViewById(R.id.statement);
        TextView circle = (TextView) rootView.findViewById(R.id.sell);
        final View topPart = rootView.findViewById(R.id.topPart);
        View graphLabel = rootView.findViewById(R.id.graphLabel);

        // The fragment's context is published on MainActivity for other code that needs it.
        MainActivity.dayContext = getContext();

        // Non-premium users see the trial panel; a tap on it logs an analytics event and then
        // opens the premium details.
        if (!MainActivity.isPremium) {
            View premiumDetailsContent = rootView.findViewById(R.id.tryPremiumDetailsContent);
            premiumDetailsContent.setVisibility(View.VISIBLE);
            premiumDetailsContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("TrialDetails", "fromDay");
                    MainActivity.goToPremiumDetails();
                }
            });
        }
        try {
            // Ripple backgrounds are applied only on Lollipop and later; any failure is ignored
            // and the default backgrounds stay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                currentPrice.setBackground(getResources().getDrawable(R.drawable.ripple));
                statementLabel.setBackground(getResources().getDrawable(R.drawable.ripple));
                WorstCase.setBackground(getResources().getDrawable(R.drawable.ripple));
                BestCase.setBackground(getResources().getDrawable(R.drawable.ripple));
                graphLabel.setBackground(getResources().getDrawable(R.drawable.ripple));
            }
        } catch (Exception e) {

        }

        // Five MainActivity strings are shown one per line: Open, Low, High, Close and Advice.
        statement.setText(MainActivity.Open + "\n" + MainActivity.Low + "\n" + MainActivity.High + "\n" + MainActivity.Close + "\n" + MainActivity.Advice);

        // The toolbar title becomes symbol and price joined by a colon, for example "ABC:12.50".
        // The price colour depends on the sign of Change: zero or positive takes the first colour,
        // negative the second, and an unparsable value is only logged.
        if (MainActivity.CurrentStockSymbol != null && MainActivity.CurrentStockPrice != null) {
            MainActivity.toolbar.setTitle(MainActivity.CurrentStockSymbol + ":" + MainActivity.CurrentStockPrice);
            currentPrice.setText(MainActivity.CurrentStockPrice);
            try {
                if (Double.parseDouble(MainActivity.Change) >= 0) {
                    currentPrice.setTextColor(Color.parseColor("#cc3d9400"));
                } else {
                    currentPrice.setTextColor(Color.parseColor("#ccff2715"));
                }
            } catch (Exception e) {
                Log.e("setcolor", e.toString());
            }
        }

        try {
            // An up-probability above 50 shows that value with the bull icon. Otherwise the
            // down-probability is shown with the bear icon, so exactly 50 falls to the bear
            // branch. A null probability is swallowed by the catch.
            if (MainActivity.closeUpProb.intValue() > 50) {
                circle.setBackground(getResources().getDrawable(R.drawable.greenbullwhite));
                likely.setText(MainActivity.closeUpProb.intValue() + "%");
            } else {
                circle.setBackground(getResources().getDrawable(R.drawable.redbearwhite));
                likely.setText(MainActivity.closeDownProb.intValue() + "%");
            }
        } catch (Exception e) {

        }

        try {
            // Index 1 of the best-case and worst-case arrays is shown, rounded to two places. If
            // either string is missing or unparsable, both views keep their layout text.
            BestCase.setText(MainActivity.round(Double.parseDouble(MainActivity.bestPrices[1]), 2) + "");
            WorstCase.setText(MainActivity.round(Double.parseDouble(MainActivity.worstPrices[1]), 2) + "");
        } catch (Exception e) {

        }

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.mainScrollView);
        int contentHeight = scrollView.getChildAt(0).getHeight();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // For a scroll of 200 px, alph is (int)(255 − 200/355·255) = 111 and alph2 is
                // (int)(255 − 200/350·255) = 109; both are at least 63, so the alpha becomes
                // 111/255. alph2 drops below 63 once the scroll passes about 263 px, and from then
                // on the alpha stops updating. The chart's elevation equals the scroll offset in
                // pixels.
                int scrollY = scrollView.getScrollY();
                int alph = (int) (255.0 - (scrollView.getScrollY() / 355.0) * 255);
                int alph2 = (int) (255.0 - (scrollView.getScrollY() / 350.0) * 255);
                int z = (int) (255.0 - (scrollView.getScrollY() / 1000.0) * 255);
                int alphTest = (int) (255.0 - (scrollView.getScrollY() / 4000.0) * 255);
                int y = (int) (255.0 - (scrollView.getScrollY() / 350.0) * 260);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // lift the chart as the page scrolls
                    mChart.setElevation(scrollView.getScrollY());
                }

                float alphaTest = (float) (alphTest / 255.0);
                if (alph >= 63 && alph2 >= 63) {
                    topPart.setAlpha(alph / 255f);
                }
            }
        });

        //chart setup
        try {
            // Touch gestures are disabled before the data is set. Any exception, such as a missing
            // likelyPrices array, is swallowed, so the chart may be left without data.
            mChart = (LineChart) rootView.findViewById(R.id.chart1);
            mChart.setDrawGridBackground(false);
            mChart.setDescription(getString(R.string.graph_likely_case));

            // disable all touch gestures
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
            mChart.setScaleXEnabled(false);
            mChart.setScaleYEnabled(false);
            mChart.setPinchZoom(false);
            mChart.setDoubleTapToZoomEnabled(false);

            setData();

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            mChart.getAxisRight().setEnabled(false);
            mChart.getAxisLeft().setEnabled(false);

            // The points are animated in along x over 1250 ms.
            mChart.animateX(1250);

        } catch (Exception e) {

        }

        // One is subtracted for the current stock, which the adapter also leaves out. For example,
        // 4 saved stocks give 3 rows; 0 or 1 saved stocks hide the list.
        int numberOfPortfolioStocks = MainActivity.settings.getSavedStocks().size() - 1;
        listView = (ListView) rootView.findViewById(R.id.dayList);
        final TextView watchlistTitle = (TextView) rootView.findViewById(R.id.watchlistTitle);

        if (MainActivity.isPremium) {
            if (numberOfPortfolioStocks > 0) {//with settings up
                //setup the number of portfolio stocks prices
                float scale = getResources().getDisplayMetrics().density;
                // The likely prices are cleared so rows drawn before the new predictions arrive
                // show the loading text instead of another stock's chart.
                portfolioLikelyPrices = null;
                //make the ListView scrollable based on the number of portfolio stocks
                listView.getLayoutParams().height = ((int) (78 * scale) * numberOfPortfolioStocks);
                DaySummaryFragment.init(listView);
                // This starts the chain of watch-list predictions, then quotes, then init.
                getWatchList();
            } else {//without portfolio stocks
                //hide the portfolio list
                listView.setVisibility(View.GONE);
                //hide the title
                watchlistTitle.setVisibility(View.GONE);
            }
        } else {
            // Non-premium users get 70 dp rows and no fetch; their rows show "..." for price and
            // the premium loading text in place of a chart.
            if (numberOfPortfolioStocks > 0) {//with settings up
                float scale = getResources().getDisplayMetrics().density;
                portfolioLikelyPrices = null;
                //make the ListView scrollable based on the number of portfolio stocks
                listView.getLayoutParams().height = ((int) (70 * scale) * numberOfPortfolioStocks);
                DaySummaryFragment.init(listView);
                watchlistTitle.setText(getString(R.string.fragment_day_portfolio_predictions_title));
                watchlistTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainActivity.goToActivate();
                    }
                });
            } else {//without portfolio stocks
                // With no other saved stocks the list is hidden, but the title stays visible and
                // still opens the activation screen.
                String titleText = getString(R.string.fragment_day_portfolio_predictions_title);
                listView.setVisibility(View.GONE);
                watchlistTitle.setText(titleText);
                watchlistTitle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MainActivity.goToActivate();
                    }
                });
            }

        }

        // The response to this request is only logged. On failure the throwable is cast to
        // RetrofitException; if it is another type, the cast throws and Timber logs a generic
        // message instead.
        Subscription subscription = MainActivity.repository.stockPrediction("GOOG", "YOUR_API_KEY")
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String apiResponse) {
                        try {
                            Log.e("WOW", "successfull ->" + apiResponse);

                        } catch (Exception e) {
                            Log.e("WOW", "successfull but->" + e.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            RetrofitException error = (RetrofitException) throwable;
                            Log.e("WOW", "Error recommending instructor: " + error.getMessage());
                        } catch (Exception e) {
                            Timber.e("Error parsing instructor response");
                        }
                    }
                });
        subscriptions.add(subscription);
        return rootView;

    }

    /**
     * Private tool to set the main chart's data
     */
    private void setData() {

        //the y values
        ArrayList<Entry> values = new ArrayList<>();
        //set the y points from our data
        for (int i = 1; i < 7; i++) {
            // The main chart takes MainActivity.likelyPrices strings 1 to 6 as x values 1 to 6; an
            // unparsable string throws out to the catch in onCreateView.
            float val = (float) MainActivity.round(Double.parseDouble(MainActivity.likelyPrices[i]), 2);
            values.add(new Entry(i, val));
        }
        //if there is already data set the dataset to the values
        if (mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setLabel(getString(R.string.graph_likely_case));
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
            // The fill turns red when the current price is above the last likely price at index 6;
            // an equal or lower price gives green.
            try {
                //set color
                if (Double.parseDouble(MainActivity.CurrentStockPrice) > Double.parseDouble(MainActivity.likelyPrices[6])) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
                    set1.setFillDrawable(drawable);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_green);
                    set1.setFillDrawable(drawable);
                }
            } catch (Exception e) {
                Log.e("wow", "set data" + e.toString());
            }
        } else {
            //asign the datasets for the one point
            LineDataSet set1 = new LineDataSet(values, getString(R.string.graph_likely_case));
            //set the color for the dataSet
            set1.enableDashedLine(10f, 5f, 0f);
            // Unlike the solid row charts, the main chart line and its highlight are dashed, 10 px
            // on and 5 px off. Its axes are configured by the caller after this method returns.
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(Color.BLACK);
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                try {
                    //set color
                    if (Double.parseDouble(MainActivity.CurrentStockPrice) > Double.parseDouble(MainActivity.likelyPrices[6])) {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
                        set1.setFillDrawable(drawable);
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_green);
                        set1.setFillDrawable(drawable);
                    }
                } catch (Exception e) {
                    Log.e("wow", "set data" + e.toString());
                }
            } else {
                //set not filled
                set1.setFillColor(Color.BLACK);
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            //create a data object with the datasets
            LineData data = new LineData(dataSets);
            // The chart stores the new data here, but only a later redraw or animation shows it.
            mChart.setData(data);
        }
    }

    /**
     * Gets the watch list stock array & likely prices  based on passed in information
     *
     * multithreaded
     */
    static class getPortfolioAnalysis extends AsyncTask<String, String, String> {

        /**
         * Nothing is prepared before the background work starts.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The list of up to eight symbols, with the current symbol removed, is joined with
            // commas; for example [A, B, C] gives "A,B,C". A failure returns the exception text,
            // which then fails the JSON parse and leaves the portfolio lists empty.
            String response;
            try {
                List<String> stocksToUse = new ArrayList<String>();
                stocksToUse = MainActivity.settings.getSavedStocks();
                //remove the companion detailed stock
                stocksToUse.remove(MainActivity.CurrentStockSymbol);
                String stocks = "";
                for (int i = 0; i < stocksToUse.size() && i < 8; i++) {
                    // The cutoff min(size, 8) − 1 is the index of the last symbol taken, so only
                    // that one gets no trailing comma. With 10 symbols, indexes 0 to 6 get commas
                    // and index 7 ends the string.
                    if (i < Math.min(stocksToUse.size(), 8) - 1) {
                        stocks += stocksToUse.get(i) + ",";
                    } else {
                        stocks += stocksToUse.get(i);
                    }
                }
                Log.e("daysummaryfragment", "wow stocks=>" + stocks);
                response = StockInfo.getStockPredictions(stocks);
            } catch (Exception e) {
                response = e.toString();
            }
            return response;
        }

        /**
         * Handles the server response based on results
         *
         * @param multipleresults the server response
         */
        @Override
        protected void onPostExecute(String multipleresults) {
            // This runs on the UI thread: the predictions are parsed into the static lists first,
            // then the quote fetch starts, so the quotes are shown against lists that are already
            // built.
            setPortfolioLikelyPrices(multipleresults);
            new DaySummaryFragment.getStockPrices().execute();
        }
    }

    /**
     * Gets the watch list stock values.
     * <p>
     * multithreaded
     */
    static class getStockPrices extends AsyncTask<String, String, String> {

        /**
         * Get ready for the search
         */
        @Override
        protected void onPreExecute() {
            // Only a log line is written before the request.
            Log.e("Start search", " beginning");
        }

        /**
         * Do the search call from network side
         *
         * @param params the passed in details
         * @return the search results
         */
        @Override
        protected String doInBackground(String... params) {
            // The same up-to-eight, comma-joined symbol list as the prediction request is built
            // here, so quote positions line up with prediction positions.
            String cont;
            List<String> stocksToUse = new ArrayList<String>();
            stocksToUse = MainActivity.settings.getSavedStocks();
            //remove the companion detailed stock
            stocksToUse.remove(MainActivity.CurrentStockSymbol);
            String stocks = "";
            for (int i = 0; i < stocksToUse.size() && i < 8; i++) {
                if (i < Math.min(stocksToUse.size(), 8) - 1) {
                    stocks += stocksToUse.get(i) + ",";
                } else {
                    stocks += stocksToUse.get(i);
                }

            }
            // The reader is closed in finally even on failure. Any error makes the returned text
            // the exception message rather than JSON.
            BufferedReader in = null;
            try {
                Log.e("Day Summary", " sending request");
                // The comma list is URL-encoded as one query value. The response lines are joined
                // with no separator between them.
                URL u = new URL("http://finance.google.com/finance/info?client=ig&q="
                        + URLEncoder.encode(stocks, "UTF-8"));
                in = new BufferedReader(
                        new InputStreamReader(u.openStream()));
                String str;
                cont = "";
                while ((str = in.readLine()) != null) {
                    cont += str;
                }
            } catch (Exception e) {

                cont = e.toString();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (Exception e) {
                }
            }
            return cont;
        }

        /**
         * Handles the server response based on results
         *
         * @param result the server response
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("wow stock prices", "response " + result);
            try {
                // Every "//" in the text is removed, not only a leading one, before the rest is
                // parsed as a JSON array. If parsing fails, the previous pricesJsonArray is kept.
                String res = result.replace("//", "");
                Log.e("wow stock prices clean", "response " + res);
                pricesJsonArray = new JSONArray(res);
                for (int i = 0; i < pricesJsonArray.length(); i++) {
                    Log.e("wow stock price", ((JSONObject) pricesJsonArray.get(i)).getString("t") + ":" + ((JSONObject) pricesJsonArray.get(i)).getString("l"));
                }
            } catch (Exception e) {
                Log.e("Search error", "error" + e.toString());
            }

            // The list is rebuilt whether or not parsing succeeded, so rows bind against whatever
            // pricesJsonArray now holds.
            DaySummaryFragment.init(listView);
        }
    }

    /**
     * Each row shows a symbol, its quote and a small likely-price chart, taking its data by
     * position from the fragment's static arrays.
     */
    static class PortfolioStockAdapter extends BaseAdapter {

        private static final int SIZE = 100;
        /**
         * The constructor replaces this list with the saved stocks minus the current symbol, so
         * row positions match portfolioStocks and pricesJsonArray only by index.
         */
        private List<String> mDataSet = new ArrayList<>();

        PortfolioStockAdapter() {
            mDataSet = MainActivity.settings.getSavedStocks();
            //remove the companion detailed stock
            mDataSet.remove(MainActivity.CurrentStockSymbol);
        }

        @Override
        public int getCount() {
            return mDataSet.size();
        }

        @Override
        public String getItem(int position) {
            return mDataSet.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The stock is removed both from this adapter's list and from the saved settings, and the
         * list is redrawn.
         */
        public void remove(int position) {
            String stock = getItem(position);
            mDataSet.remove(position);
            notifyDataSetChanged();
            MainActivity.settings.removeSavedStock(stock);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates its layout and builds a ViewHolder, which stores itself as the
            // view's tag. A recycled row reads that holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_day, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.dataTextView.setText(mDataSet.get(position).toString());
            // The listener is set again on every bind, so a recycled view always acts on its
            // current position: premium users search that symbol, others go to the activation
            // screen.
            viewHolder.dataTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainActivity.isPremium) {
                        MainActivity.goToActivate();
                    } else {
                        MainActivity.doSearch(mDataSet.get(position).toString());
                    }
                }
            });
            try {
                // The price text comes from the quote's "l" field. A "cp_fix" value above zero
                // takes the first colour, and zero or below the second. Any missing quote ends
                // this block early, leaving the undo text unchanged.
                viewHolder.priceTextView.setText(((JSONObject) pricesJsonArray.get(position)).getString("l"));
                if (Double.parseDouble(((JSONObject) pricesJsonArray.get(position)).getString("cp_fix")) > 0) {
                    viewHolder.priceTextView.setTextColor(Color.parseColor("#3d9400"));
                } else {
                    viewHolder.priceTextView.setTextColor(Color.parseColor("#E62020"));
                }
                viewHolder.undoTextView.setText(portfolioStocks.get(position));
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            // Non-premium users always see "..." in place of the price, even when quotes were
            // fetched.
            if (!MainActivity.isPremium) {
                viewHolder.priceTextView.setText("...");
            }
            try {
                //refresh charts
                Log.e("Exception", "waaat trying to set data");
                // If the likely prices are null or too short, setData throws. The chart is then
                // cleared and shows a loading text that depends on premium status.
                DaySummaryFragment.setData(viewHolder.dataChart, position);
                viewHolder.dataChart.setDrawGridBackground(false);
                viewHolder.dataChart.invalidate();
            } catch (Exception e) {
                Log.e("Exception", "waaat");
                try {
                    viewHolder.dataChart.setData(null);
                    if (!MainActivity.isPremium) {
                        viewHolder.dataChart.setNoDataText(AppUtils.getActivity().getString(R.string.fragment_day_portfolio_predictions_loading_premium));
                    } else {
                        viewHolder.dataChart.setNoDataText(AppUtils.getActivity().getString(R.string.fragment_day_portfolio_predictions_loading));
                    }
                    viewHolder.dataChart.invalidate();
                } catch (Exception es) {
                    Log.e("Exception again", "major bug");
                }

            }
            return convertView;
        }

        static class ViewHolder {
            TextView dataTextView;
            LineChart dataChart;
            TextView priceTextView;
            TextView undoTextView;

            /**
             * The holder stores itself as the view's tag so getView can find it again when the
             * view is recycled.
             */
            ViewHolder(View view) {
                dataTextView = (TextView) view.findViewById(R.id.txt_data);
                dataChart = (LineChart) view.findViewById(R.id.txt_data_chart);
                priceTextView = (TextView) view.findViewById(R.id.txt_data_price);
                undoTextView = (TextView) view.findViewById(R.id.txt_undo);
                view.setTag(this);
            }
        }
    }

    /**
     * This parses the predictions into the static lists and then starts the background quote
     * fetch, the same sequence as the getPortfolioAnalysis task.
     */
    private void applyPortfolioLikelyPrices(String multipleresults) {
        setPortfolioLikelyPrices(multipleresults);
        new getStockPrices().execute();
    }

    /**
     * Parses the watch list stock values and refreshes the portfolio list
     *
     * @param result the server response
     */
    private void applyStockPrices(String result) {
        // As in getStockPrices.onPostExecute, every "//" is stripped before parsing, and the list
        // is rebuilt even when parsing fails.
        Log.e("wow stock prices", "response " + result);
        try {
            String res = result.replace("//", "");
            Log.e("wow stock prices clean", "response " + res);
            pricesJsonArray = new JSONArray(res);
            for (int i = 0; i < pricesJsonArray.length(); i++) {
                Log.e("wow stock price", ((JSONObject) pricesJsonArray.get(i)).getString("t") + ":" + ((JSONObject) pricesJsonArray.get(i)).getString("l"));
            }
        } catch (Exception e) {
            Log.e("Search error", "error" + e.toString());
        }

        init(listView);
    }

    /**
     * Up to eight saved symbols, without the current one, are joined with commas, for example
     * "A,B,C", and sent as one prediction request.
     */
    private void getWatchList() {
        List<String> stocksToUse = new ArrayList<String>();
        stocksToUse = MainActivity.settings.getSavedStocks();
        //remove the companion detailed stock
        stocksToUse.remove(MainActivity.CurrentStockSymbol);
        String stocks = "";
        for (int i = 0; i < stocksToUse.size() && i < 8; i++) {
            if (i < Math.min(stocksToUse.size(), 8) - 1) {
                stocks += stocksToUse.get(i) + ",";
            } else {
                stocks += stocksToUse.get(i);
            }
        }

        // A success hands the raw response to applyPortfolioLikelyPrices, which starts the quote
        // fetch. Errors are only logged, so the rows keep showing the loading text.
        Subscription subscription = repository.watchListPredictions(stocks, "YOUR_API_KEY")
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String apiResponse) {
                        try {
                            applyPortfolioLikelyPrices(apiResponse);
                            Log.e("WOW", "watchListPredictions successfull ->" + apiResponse);

                        } catch (Exception e) {
                            Log.e("WOW", "watchListPredictions successfull but->" + e.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        try {
                            RetrofitException error = (RetrofitException) throwable;
                            Log.e("WOW", "Error watchListPredictions: " + error.getMessage());
                        } catch (Exception e) {
                            Timber.e("Error watchListPredictions response");
                        }
                    }
                });
        // Adding the subscription to the composite lets onPause cancel it along with the main
        // prediction request.
        subscriptions.add(subscription);
    }
}
