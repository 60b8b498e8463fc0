/*
 * Shows a symbol search box above a swipe-to-dismiss list of saved symbols, and runs a lookup when
 * the keyboard's done action fires or a list row is tapped. doSearch always starts a quote fetch.
 * For premium users it also starts a prediction fetch; otherwise it hands a symbol and date to
 * MainActivity. The background tasks read whole HTTP responses as text, parse them as JSON, write
 * the results into static fields of MainActivity and into Settings, and then swap the fragment in
 * R.id.container through MainActivity.support. The loading and isloading flags in MainActivity are
 * shared across these tasks: getStockInfo raises loading, and the prediction task or a failure
 * path clears it.
 */
package com.galnovan.marketsensei.ui.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.services.MarketSenseiService;
import com.galnovan.marketsensei.ui.loading.SimpleFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.AppUtils;
import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for the search screen; the lookups run in the nested task classes, which reach the UI
 * only through MainActivity's static members and AppUtils.getActivity().
 */
public class SearchFragment extends Fragment
{
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Created in init and shared by the list's touch, scroll and click listeners, so a tap can
     * undo a pending swipe instead of starting a search.
     */
    public SwipeToDismissTouchListener<ListViewAdapter> touchListener;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public SearchFragment()
    {
    }


    /**
     * Inflates the layout, wires the text box to doSearch, fills the saved-symbol list through
     * init and reports the screen name to Analytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        final EditText editText = (EditText) rootView.findViewById(R.id.editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action starts a search, and handled stays false, so the editor
                // still applies its default handling for that action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Focus is cleared before searching so the text box no longer holds focus
                    // while the lookup runs.
                    editText.clearFocus();
                    doSearch(editText.getText().toString());

                }
                return handled;
            }
        });

        ListView listView = (ListView) rootView.findViewById(R.id.list);
        init(listView);
        Analytics.setScreen("Search Page");
        return rootView;
    }


    /**
     * Entry point for every search, whether typed or tapped in the list; it only starts work, and
     * the results arrive later in the tasks' onPostExecute.
     */
    public void doSearch(String toSearch)
    {
        // Clears the open-direction text before any fetch starts; getSenseiInfo rebuilds it from
        // the new response.
        MainActivity.Open = null;
        Analytics.trackEvent("Search", toSearch);

        // The quote fetch runs for every user, whatever the premium state.
        new getStockInfo().execute(toSearch);
        if (MainActivity.isPremium) {
            new getSenseiInfo().execute(toSearch);
            try {
                // Sends an action string with the prefix "accuracy:" and the symbol, such as
                // "accuracy:ABC", to the service; any exception is only logged, so the search goes
                // on.
                MarketSenseiService.action(MainActivity.theContext, "accuracy:" + toSearch);
            } catch (Exception ex) {
                Log.e("context", "exception" + ex.toString());
            }
        }
        else
        {
            // Non-premium path: a date chosen earlier in MainActivity is used as it stands, and a
            // date is computed only when none is chosen.
            String sDate = MainActivity.selectedDate;
            if (MainActivity.selectedDate == null || MainActivity.selectedDate.isEmpty()) {
                // No date selected: use ten days ago, formatted yyyy-MM-dd
                Calendar c = Calendar.getInstance();
                // Calendar normalises a negative day offset, so stepping back ten days crosses
                // month and year boundaries correctly.
                c.add(Calendar.DAY_OF_MONTH, -10);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from zero, so the value is shifted up to the usual 1 to 12
                // range.
                month = month + 1;
                String sMonth = "" + month;
                String sDay = "" + dayOfMonth;
                // Single-digit parts get a leading zero, so month 3 and day 7 become "03" and
                // "07".
                if (sMonth.length() == 1) {
                    sMonth = "0" + sMonth;
                }
                if (sDay.length() == 1) {
                    sDay = "0" + sDay;
                }
                sDate = year + "-" + sMonth + "-" + sDay;
            }

            MainActivity.getSenseiInfoDate(toSearch, sDate);
        }
    }


    /**
     * Fetches a closing value for one symbol and stores the raw response text, without parsing, in
     * MainActivity.stockDate.
     */
    class getStockDate extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... parameters)
        {
            // Response lines are joined with no separators; on any exception the exception's text
            // becomes the result and is stored in place of data.
            String toreturn = "";
            BufferedReader in = null;
            try {
                URL url = new URL("http://quote-relay.example/yahoostock_copy.php?s="+URLEncoder.encode(parameters[0], "UTF-8")+"&t=Close");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    toreturn += str;
                }
            } catch (Exception ex)
            {
                toreturn = ex.toString();
            } finally {
                // Closes the reader whether or not the read succeeded, and ignores errors from
                // close.
                try { if (in != null) in.close(); } catch (Exception ex) { }
            }

            return toreturn;
        }

        @Override
        protected void onPostExecute(String results) {
            try {

                MainActivity.stockDate = results;
            } catch (Exception ex) {

            }
        }
    }



    /**
     * Fetches the prediction set for one symbol. The response must be a JSON array: index 0 is an
     * object with predictionDate and previous open, high, low and close, and indexes 1 to 4 are
     * per-day arrays for low, high, open and close, in that order.
     */
    public static class  getSenseiInfo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... parameters)
        {
            // As in the other tasks, a failed request returns the exception's text, which then
            // fails JSON parsing below.
            String toreturn = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://prediction-service.example/performance.php?s="+URLEncoder.encode(parameters[0], "UTF-8")+"&k=" + MainActivity.KeyToUse);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    toreturn += str;
                }
            } catch (Exception ex)
            {
                toreturn = ex.toString();
            } finally {
                try { if (in != null) in.close(); } catch (Exception ex) { }
            }

            return toreturn;
        }

        @Override
        protected void onPostExecute(String results) {

            // Each later step runs only when the enclosing earlier step succeeded
            try {

                // A response that is not a JSON array throws here and reaches the outer catch,
                // which shows a toast and reopens the search screen.
                JSONArray jsonObj = new JSONArray(results);
                JSONObject outer = (JSONObject) jsonObj.get(0);
                MainActivity.stockDate = outer.getString("predictionDate");


                try {
                    // Fills the seven daily slots; if any entry is missing or malformed, the loop
                    // stops silently, keeps the slots already written and leaves the rest as they
                    // were before.
                    for (int i=0; i<7; i++)
                    {
                        // Prices are kept as strings rounded to two places, so a likelyPrice of
                        // "101.456" becomes "101.46".
                        MainActivity.likelyPrices[i] = ""+round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(i)).getString("likelyPrice")),2);
                        MainActivity.bestPrices[i]= ""+round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(i)).getString("highPrice")),2);
                        MainActivity.worstPrices[i]= ""+round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(i)).getString("lowPrice")),2);

                        // Probabilities are rounded to two places and then scaled to a percentage,
                        // so "0.504" becomes 0.5 and then 50.0.
                        MainActivity.closeUpProbDaily[i] = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(i)).getString("upProbability")),2 )  * 100;
                        MainActivity.closeDownProbDaily[i] = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(i)).getString("downProbability")),2  )  * 100;

                        MainActivity.openUpProbDaily[i] = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(3)).get(i)).getString("upProbability")),2  )  * 100;
                        MainActivity.openDownProbDaily[i] = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(3)).get(i)).getString("downProbability")),2  ) * 100;

                        MainActivity.highUpProbDaily[i] = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(2)).get(i)).getString("upProbability")),2  ) * 100;
                        MainActivity.highDownProbDaily[i] = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(2)).get(i)).getString("downProbability")),2  ) * 100;

                        MainActivity.lowUpProbDaily[i] = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(1)).get(i)).getString("upProbability")),2  ) * 100;
                        MainActivity.lowDownProbDaily[i] = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(1)).get(i)).getString("downProbability")) ,2 ) * 100;
                    }

                } catch (Exception ex) {
                }

                try {

                    // Day-one close figures are set in their own try, so a failure here does not
                    // stop the text building below.
                    MainActivity.closeUpProb =  round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(0)).getString("upProbability")),2 )  * 100;
                    MainActivity.closeDownProb = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(4)).get(0)).getString("downProbability")),2  )  * 100;
                    MainActivity.lastClosePrice = round(Double.parseDouble(((JSONObject)jsonObj.get(0)).getString("previousClose")),2 );
                } catch (Exception ex)
                {

                }

                try {

                    // Resets the summary strings and the buy mark before rebuilding them, so a
                    // partial failure below leaves empty text rather than the last symbol's text.
                    MainActivity.Close = "";
                    MainActivity.BuyOrSell = "";
                    MainActivity.Open = "";
                    MainActivity.LowBuyMark = 0.0;

                    // A tie counts as lower. The text is the truncated percentage, a label and the
                    // last close, such as 72.0 giving "72 <label> 101.46".
                    if (MainActivity.closeUpProb > MainActivity.closeDownProb) {


                        MainActivity.Close = MainActivity.closeUpProb.intValue() + " " + AppUtils.getActivity().getString(R.string.fragment_day_likely_close_higher) + " " + MainActivity.lastClosePrice;
                        MainActivity.BuyOrSell =  AppUtils.getActivity().getString(R.string.fragment_day_buy_label);
                        // When the close is expected higher, the sell mark starts at the last
                        // close; a higher-peak prediction below replaces it with the last high.
                        MainActivity.HighSellMark = MainActivity.lastClosePrice;
                    } else {
                        MainActivity.Close = MainActivity.closeDownProb.intValue() +  " " +AppUtils.getActivity().getString(R.string.fragment_day_likely_close_lower)+" " + MainActivity.lastClosePrice;
                        MainActivity.BuyOrSell = AppUtils.getActivity().getString(R.string.fragment_day_sell_label);
                    }

                    MainActivity.lastOpenPrice =  round (Double.parseDouble(((JSONObject)jsonObj.get(0)).getString("previousOpen")), 2 );
                    MainActivity.openUpProb = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(3)).get(0)).getString("upProbability")),2  ) * 100;
                    MainActivity.openDownProb = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(3)).get(0)).getString("downProbability")), 2  ) * 100;
                    if (MainActivity.openUpProb > MainActivity.openDownProb) {
                        MainActivity.Open =  AppUtils.getActivity().getString(R.string.fragment_day_likely_open_higher);
                    } else {
                        MainActivity.Open = AppUtils.getActivity().getString(R.string.fragment_day_likely_open_lower);
                        // When the open is expected lower, the buy mark starts at the last close;
                        // a lower-low prediction below replaces it with the last low.
                        MainActivity.LowBuyMark = MainActivity.lastClosePrice;
                    }

                    MainActivity.highUpProb = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(2)).get(0)).getString("upProbability")),2  ) * 100;
                    MainActivity.highDownProb = round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(2)).get(0)).getString("downProbability")) , 2  ) * 100;
                    MainActivity.lastHighPrice = round (Double.parseDouble(((JSONObject)jsonObj.get(0)).getString("previousHigh")),2 );
                    MainActivity.High = "";
                    if (MainActivity.highUpProb > MainActivity.highDownProb) {

                        MainActivity.High = MainActivity.highUpProb.intValue() + " " + AppUtils.getActivity().getString(R.string.fragment_day_likely_peak_higher) + " " + MainActivity.lastHighPrice;
                        MainActivity.HighSellMark = MainActivity.lastHighPrice;
                    } else {

                        MainActivity.High = MainActivity.highDownProb.intValue() + " " + AppUtils.getActivity().getString(R.string.fragment_day_likely_peak_lower) + " " + MainActivity.lastHighPrice;
                    }

                    MainActivity.lowUpProb = round (Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(1)).get(0)).getString("upProbability")),2  ) * 100;
                    MainActivity.lowDownProb =  round(Double.parseDouble(((JSONObject)((JSONArray)jsonObj.get(1)).get(0)).getString("downProbability")),2  ) * 100;
                    MainActivity.lastLowPrice = round (Double.parseDouble(((JSONObject)jsonObj.get(0)).getString("previousLow")),2 );

                    MainActivity.Low = "";
                    if (MainActivity.lowUpProb > MainActivity.lowDownProb) {
                        MainActivity.Low = MainActivity.lowUpProb.intValue() + " " + AppUtils.getActivity().getString(R.string.fragment_day_likely_low_higher) + " " + MainActivity.lastLowPrice;

                    } else {
                        MainActivity.Low = MainActivity.lowDownProb.intValue() + " " +AppUtils.getActivity().getString(R.string.fragment_day_likely_low_lower) + " " + MainActivity.lastLowPrice;
                        MainActivity.LowBuyMark = MainActivity.lastLowPrice;

                    }

                    MainActivity.Advice = "";

                    try {

                        // Advice is given only when 0 < buy mark < sell mark and the close-up
                        // percentage beats close-down and is at least 70. For example, marks of
                        // 98.5 and 103.2 with 72 against 28 produce advice; otherwise both marks
                        // are zeroed.
                        if (0 < MainActivity.LowBuyMark && MainActivity.LowBuyMark < MainActivity.HighSellMark && MainActivity.closeUpProb > MainActivity.closeDownProb && MainActivity.closeUpProb >= 70) {
                            MainActivity.Advice = AppUtils.getActivity().getString(R.string.fragment_day_statement_buy) + " " + MainActivity.LowBuyMark + " " +AppUtils.getActivity().getString(R.string.fragment_day_statement_sell) + " " + MainActivity.HighSellMark;
                        } else {
                            MainActivity.LowBuyMark = 0.0;
                            MainActivity.HighSellMark = 0.0;
                        }

                        try {
                            // Stores the buy mark, which is 0.0 whenever no advice was produced.
                            Settings.setLastStockLowBuyMark(MainActivity.LowBuyMark);
                        } catch (Exception ex)
                        {
                            Log.e("Search", "Set low mark"+ ex.toString());
                        }

                    } catch (Exception ex) {

                    }


                    try {

                        // Clears the busy flag and pauses the boxingpunches object; any exception
                        // here is ignored.
                        MainActivity.isloading = false;
                        MainActivity.boxingpunches.pause();

                    } catch (Exception ex) {

                    }
                } catch (Exception ex) {

                }

            } catch (Exception ex) {
                // Failure path: both flags are cleared, a toast is shown and a fresh
                // SearchFragment replaces the container; the return skips saving and the pager.
                MainActivity.loading = false;
                MainActivity.isloading = false;
                Toast.makeText(AppUtils.getActivity(), R.string.fragment_search_no_predictions, Toast.LENGTH_LONG).show();
                MainActivity.support.beginTransaction().replace(R.id.container, new SearchFragment()).commitAllowingStateLoss();
                return;
            }

            try {
                // Saves a newline-joined summary of date, open, low, high, close and advice;
                // string concatenation writes a null field as "null".
                Settings.setLastStockAnalysisText(MainActivity.stockDate + "\n" +
                        MainActivity.Open + "\n" +
                        MainActivity.Low + "\n" +
                        MainActivity.High + "\n" +
                        MainActivity.Close + "\n" +
                        MainActivity.Advice);
            } catch (Exception ex)
            {

            }

            // commitAllowingStateLoss lets the swap to the pager go ahead even if the activity has
            // already saved its state, where a plain commit would throw.
            MainActivity.loading = false;
            FragmentTransaction transaction = MainActivity.support.beginTransaction();
            transaction.replace(R.id.container, MainActivity.pagerFragment);
            transaction.commitAllowingStateLoss();

        }
    }




    /**
     * Fetches the current quote for one symbol, saves it in MainActivity and Settings, records the
     * symbol as saved, and then switches the container.
     */
    static class  getStockInfo extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the network call, so the loading flag is set before any
            // result can arrive.
            MainActivity.loading = true;

        }

        @Override
        protected String doInBackground(String... parameters)
        {
            String toreturn = "";

            // The current symbol is set before the request, so it keeps the searched text even
            // when the fetch fails.
            MainActivity.CurrentStock = parameters[0];

            BufferedReader in = null;
            try {
                URL url = new URL("http://www.prediction-service.example/api/getQuote.php?s="+URLEncoder.encode(parameters[0],"UTF-8"));

                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    toreturn += str;
                }
            } catch (Exception ex)
            {
                toreturn = ex.toString();
            } finally {
                try { if (in != null) in.close(); } catch (Exception ex) { }
            }

            return toreturn;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Formats with two decimals in the default locale, so 123.456 becomes "123.46".
                MainActivity.CurrentStockPrice  = String.format("%.2f",jsonObj.getDouble("last_trade_price"));
                MainActivity.CurrentStockSymbol = jsonObj.getString("symbol");
                MainActivity.time = jsonObj.getString("last_trade_time");
                MainActivity.Change = jsonObj.getString("change");
                MainActivity.percentChange = jsonObj.getString("percent_change");

                // Symbols are stored in upper case, so "abc" and "ABC" map to the same saved
                // entry.
                Settings.setLastStock(MainActivity.CurrentStock.toUpperCase());
                Settings.setLastStockTime(MainActivity.time);
                Settings.setLastStockChange(MainActivity.Change);
                Settings.setLastStockPercent(MainActivity.percentChange);
                Settings.setLastStockPrice(MainActivity.CurrentStockPrice);
                MainActivity.settings.addSavedStock(MainActivity.CurrentStock.toUpperCase());
                // The symbol is put at the front of MainActivity.Stocks only when absent, so
                // repeated searches add no duplicates.
                if (MainActivity.Stocks.indexOf(MainActivity.CurrentStock.toUpperCase()) == -1) {
                    MainActivity.Stocks.add(0, MainActivity.CurrentStock.toUpperCase());
                }
                FragmentTransaction transaction = MainActivity.support.beginTransaction();
                // Replaces the container with SimpleFragment.newInstance(1) once the quote is
                // stored.
                transaction.replace(R.id.container, SimpleFragment.newInstance(1));
                transaction.commitAllowingStateLoss();

            } catch (Exception ex) {
                // On any failure to fetch, parse or save, the loading flag is cleared and a toast
                // is shown; the container is left unchanged.
                MainActivity.loading = false;
                Toast.makeText(AppUtils.getActivity(), R.string.fragment_search_no_quote, Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Binds the saved-symbol adapter and adds swipe removal; the click listener checks the swipe
     * listener first, so the two must be set up together.
     */
    private void init(ListView listView) {
        final SavedStockAdapter adapter = new SavedStockAdapter();

        listView.setAdapter(adapter);
        touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listView),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                                // Swiping removes the row from the adapter, which also removes it
                                // from the saved settings.
                                adapter.remove(position);
                            }
                        });
        listView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a dismiss is pending undoes that dismiss and starts no search.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    // The row's text is the symbol passed to the same doSearch used by the text
                    // box.
                    String itemValue = adapter.getItem(position);
                    if (itemValue != null) {
                        doSearch(itemValue);
                    }
                }
            }
        });
    }

    /**
     * Rounds half-up with BigDecimal built from the exact binary value of the double, so
     * round(1.005, 2) returns 1.0 because 1.005 is stored just below itself; a negative places
     * value throws IllegalArgumentException.
     */
    public static double round(double value, int places)
    {
        if (places < 0)
        {
            throw new IllegalArgumentException();
        }

        BigDecimal bd = new BigDecimal(value);
        if (bd != null) {
            bd = bd.setScale(places, RoundingMode.HALF_UP);
        } else {
            return value;
        }

        return bd.doubleValue();
    }


    /**
     * List adapter over the saved symbols from Settings; each row shows one symbol, and remove
     * keeps Settings in step with the list.
     */
    static class SavedStockAdapter extends BaseAdapter {
        private static final int SIZE = 100;
        private List<String> mDataSet = new ArrayList<>();



        SavedStockAdapter()
        {
            // Swaps the empty initial list for the list returned by settings.getSavedStocks().
            mDataSet = MainActivity.settings.getSavedStocks();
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
            // Row ids are the positions themselves, so an id changes whenever an earlier row is
            // removed.
            return position;
        }


        /**
         * Reads the symbol before removing it, because Settings is updated by value after the list
         * has shifted.
         */
        public void remove(int position)
        {
            String stock = getItem(position);

            mDataSet.remove(position);
            // Notifies the list first, so the row disappears before the saved setting is changed.
            notifyDataSetChanged();
            MainActivity.settings.removeSavedStock(stock);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to reuse; a reused view brings
            // back its holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dataTextView.setText(mDataSet.get(position).toString());
            return convertView;
        }

        /**
         * Holds the row's text view; the constructor stores the holder as the view's tag, which
         * getView reads back when it reuses a view.
         */
        static class ViewHolder {
            TextView dataTextView;
            ViewHolder(View view) {
                dataTextView = (TextView) view.findViewById(R.id.txt_data);
                view.setTag(this);
            }
        }
    }



}
