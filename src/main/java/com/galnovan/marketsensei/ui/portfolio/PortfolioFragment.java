/*
 * Shows the saved-stock portfolio and turns a typed or tapped symbol into a quote lookup, plus a
 * set of background tasks that download prediction data. The search box and row taps both go
 * through doSearch, which starts getStockInfo; its result is written into static fields on
 * MainActivity, saved as a portfolio row, and the container is switched to SimpleFragment. The
 * other AsyncTask classes are not started in this file; each fetches text over HTTP off the main
 * thread, then parses it on the main thread into MainActivity's static prices, probabilities and
 * advice strings, and some of them swap the container fragment. All data moves between tasks and
 * screens through those shared static fields, so which task ran last decides what the screens
 * show.
 */
package com.galnovan.marketsensei.ui.portfolio;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.galnovan.marketsensei.ui.loading.SimpleFragment;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that owns the portfolio list and search box, and holds the network tasks as inner
 * classes so they can call getContext for sounds.
 */
public class PortfolioFragment extends Fragment {
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Kept as a field so the item click handler can check for and undo a swipe that has not
     * finished yet.
     */
    public SwipeToDismissTouchListener<ListViewAdapter> touchListener;

    /**
     * Inflates the portfolio layout, hooks the keyboard action of the search box to doSearch, and
     * builds the swipeable list.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_portfolio, container, false);
        final EditText editText = (EditText) rootView.findViewById(R.id.editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action starts a search; returning false leaves the event
                // unconsumed, so the keyboard's default handling for that action still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    // Focus is cleared before the search starts, so the text field is no longer
                    // focused while the lookup runs.
                    editText.clearFocus();
                    doSearch(editText.getText().toString());
                }
                return false;
            }
        });
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        init(listView);

        return rootView;
    }
    /**
     * A new task is created for each search because an AsyncTask instance can be executed only
     * once; a second execute on the same object throws.
     */
    public void doSearch(String toSearch) {
        new getStockInfo().execute(toSearch);
    }
    /**
     * Wires the adapter, the swipe-to-dismiss listener and the tap handler onto the list; the
     * listeners share the same adapter instance.
     */
    private void init(ListView listView) {
        // The adapter reads the saved rows once when it is built, so rows saved later appear only
        // when the fragment creates a new adapter.
        final SavedStockAdapter adapter = new SavedStockAdapter();
        listView.setAdapter(adapter);

        // The swipe library wraps the ListView so it can animate a row out and report the
        // dismissed position back through the callbacks below.
        touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listView),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away; there is no protected row.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                                // Removes the row from the list and from the saved settings in one
                                // step.
                                adapter.remove(position);
                            }
                        });
        // Touch events go to the swipe listener first, so it can tell a horizontal swipe from a
        // tap or scroll.
        listView.setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during
        // ListView scrolling,
        // we don't look for swipes.
        listView.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while a dismissal is still pending undoes that dismissal instead of
                // searching, so a quick tap after a swipe brings the row back.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    // The row string has the form symbol:price:percent; the part before the first
                    // colon is searched again, so tapping "ABC:12.50:-1.3" searches "ABC".
                    String itemValue = adapter.getItem(position);
                    // Guards against an empty entry in the saved list so split is never called on
                    // null.
                    if (itemValue != null) {
                        doSearch(itemValue.split(":")[0]); // rows are stored as symbol:price:percent
                    }
                }
            }
        });

    }
    /**
     * List adapter over the saved portfolio strings, each of the form symbol:price:percent,
     * drawing one row per string with its price and percent.
     */
    static class SavedStockAdapter extends BaseAdapter {
        private static final int SIZE = 100;
        private List<String> mDataSet = new ArrayList<>();

        SavedStockAdapter() {
            // The empty list from the field initializer is replaced by the list returned from
            // settings, and the adapter works on that list from here on.
            mDataSet = MainActivity.settings.getPortfolioStocks();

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
            // The id is just the position, so ids shift down by one for every row after a removed
            // one.
            return position;
        }

        /**
         * The string is read before removal because after mDataSet.remove the same index points at
         * the next row; the view is refreshed before the settings are updated.
         */
        public void remove(int position) {
            String stock = getItem(position);
            mDataSet.remove(position);
            notifyDataSetChanged();
            MainActivity.settings.removePortfolioStock(stock);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated only when the list has no recycled view to hand over; a
            // recycled view already carries its ViewHolder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_list_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Splits the stored row, for example "ABC:12.50:-1.3" gives symbol "ABC", price
            // "12.50" and percent "-1.3"; each row needs at least one colon because index 1 is
            // read outside the try below.
            final String[] stockInfo = mDataSet.get(position).split(":");
            viewHolder.dataTextView.setText(stockInfo[0]);
            // The dollar sign is added here, so stored prices carry no currency sign.
            viewHolder.priceTextView.setText("$"+stockInfo[1]);
            // Index 2 is read inside the try; a row with no percent part throws here, and the
            // recycled view keeps the percent text and colors it had before.
            try {
                viewHolder.percentTextView.setText(stockInfo[2] + "%");
                // A percent is treated as a loss when its text contains a minus sign, which colors
                // both the price and percent with the first color; every other value gets the
                // second color.
                if (stockInfo[2].contains("-")) {
                    viewHolder.priceTextView.setTextColor(Color.parseColor("#FF0000"));
                    viewHolder.percentTextView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    viewHolder.priceTextView.setTextColor(Color.parseColor("#2E7D32"));
                    viewHolder.percentTextView.setTextColor(Color.parseColor("#2E7D32"));
                }
            }catch(Exception e){}
            return convertView;
        }

        /**
         * Caches the three child views of a row so getView does not search the view tree on every
         * scroll.
         */
        static class ViewHolder {
            TextView dataTextView;
            TextView priceTextView;
            TextView percentTextView;

            ViewHolder(View view) {
                dataTextView = (TextView) view.findViewById(R.id.txt_data);
                priceTextView = (TextView) view.findViewById(R.id.textView3);
                percentTextView = (TextView) view.findViewById(R.id.percent);
                // Stores the holder on the row view so a recycled view can return it through
                // getTag.
                view.setTag(this);
            }
        }
    }
    /**
     * Rounds half up to the given number of decimals, for example round(0.6789, 2) gives 0.68,
     * which callers often multiply by 100 to show about 68 percent.
     */
    public static double round(double value, int places) {
        // Negative places are rejected before any BigDecimal work.
        if (places < 0) throw new IllegalArgumentException();

        // The BigDecimal is built from the exact binary value of the double, so round(2.345, 2)
        // gives 2.34, because 2.345 is stored as slightly less than 2.345; NaN or infinity makes
        // this constructor throw NumberFormatException.
        BigDecimal bd = new BigDecimal(value);
        if(bd != null)
        {bd = bd.setScale(places, RoundingMode.HALF_UP);}
        return bd.doubleValue();
    }
    /**
     * Downloads one JSON prediction document for a symbol, fills every MainActivity prediction
     * field from it, writes the headline and advice strings, then shows the pager fragment.
     */
    class getSenseiInfo extends AsyncTask<String, String, String> {
        protected void onPreExecute(){}
        /**
         * Runs on a background thread; params[0] is the symbol, URL-encoded into the query.
         */
        protected String doInBackground(String... params){
            // On any failure the exception text becomes the result, which then fails JSON parsing
            // in onPostExecute.
            String rval = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://predictions.example/performance.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&k=YOUR_API_KEY");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                // readLine drops line breaks, so the lines are joined with nothing between them.
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }

                rval = sResponse;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                // The reader is closed in finally, whether reading succeeded or not.
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        /**
         * Runs on the main thread, so it may touch views, play sounds and commit fragment
         * transactions.
         */
        protected void onPostExecute(String results) {
            try {
                // The array is read by position: element 0 is an object holding predictionDate and
                // the previous close, open, high and low, and elements 1 to 4 are arrays of
                // per-day objects for low, high, open and close in that order.
                JSONArray jsonObj = new JSONArray(results);
                MainActivity.stockDate = ((JSONObject) jsonObj.get(0)).getString("predictionDate");
                int a = 0;
                // Fills at most seven days; the first day that fails to parse stops the loop, so
                // that day and later ones keep whatever they held before.
                while (a < 7) {
                    try {
                        // Price strings are rounded to two decimals, so "101.2345" is stored as
                        // "101.23".
                        MainActivity.likelyPrices[a] = "" + round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(a)).getString("likelyPrice")), 2);
                        MainActivity.bestPrices[a] = "" + round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(a)).getString("highPrice")), 2);
                        MainActivity.worstPrices[a] = "" + round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(a)).getString("lowPrice")), 2);

                        // Probabilities are rounded to two decimals and then scaled to percent, so
                        // "0.736" becomes 0.74 and then about 74.
                        MainActivity.closeUpProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(a)).getString("upProbability")), 2) * 100.0;
                        MainActivity.closeDownProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(a)).getString("downProbability")), 2) * 100.0;

                        MainActivity.openUpProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(3)).get(a)).getString("upProbability")), 2) * 100.0;
                        MainActivity.openDownProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(3)).get(a)).getString("downProbability")), 2) * 100.0;

                        MainActivity.highUpProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(2)).get(a)).getString("upProbability")), 2) * 100.0;
                        MainActivity.highDownProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(2)).get(a)).getString("downProbability")), 2) * 100.0;

                        MainActivity.lowUpProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(1)).get(a)).getString("upProbability")), 2) * 100.0;
                        MainActivity.lowDownProbDaily[a] = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(1)).get(a)).getString("downProbability")), 2) * 100.0;

                    }catch(Exception e){
                        break;
                    }
                    a++;
                }

                try {
                    // The headline close values come from day 0 of the close array; if any of them
                    // fails, the previous values stay and the steps below use them.
                    MainActivity.closeUpProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(0)).getString("upProbability")), 2) * 100.0;
                    MainActivity.closeDownProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(4)).get(0)).getString("downProbability")), 2) * 100.0;
                    MainActivity.lastClosePrice = round(Double.parseDouble(((JSONObject) jsonObj.get(0)).getString("previousClose")), 2);
                }catch (Exception e){}

                // The text outputs and the buy mark are cleared so nothing from an earlier symbol
                // survives if a branch below does not set them.
                MainActivity.Close = "";
                MainActivity.BuyOrSell = "";
                MainActivity.Open = "";
                MainActivity.LowBuyMark = 0.0;

                //Close
                if(MainActivity.closeUpProb > MainActivity.closeDownProb){
                    // A tie between up and down falls to the SELL branch; intValue truncates, so
                    // with up 74 and close 101.5 the text is "74% chance of closing above 101.5".
                    MainActivity.Close = MainActivity.closeUpProb.intValue() +"% chance of closing above " + MainActivity.lastClosePrice;
                    MainActivity.BuyOrSell = "BUY";
                    // Sounds play only when the Sound_Effects preference is on, and it counts as
                    // on when never set.
                    if(MainActivity.prefs.getBoolean("Sound_Effects", true)) {
                        MainActivity.bull = MediaPlayer.create(getContext(), R.raw.bull);
                        MainActivity.bull.start();
                    }
                    // In the BUY case the sell mark starts at the last close; the high section
                    // below may raise it to the last high.
                    MainActivity.HighSellMark = MainActivity.lastClosePrice;
                }
                else{
                    MainActivity.Close = MainActivity.closeDownProb.intValue() +"% chance of closing below " + MainActivity.lastClosePrice;
                    MainActivity.BuyOrSell = "SELL";
                    if(MainActivity.prefs.getBoolean("Sound_Effects", true)) {
                        MediaPlayer bear = MediaPlayer.create(getContext(), R.raw.bear);
                        bear.start();
                    }

                }

                //Open
                MainActivity.lastOpenPrice = round(Double.parseDouble(((JSONObject) jsonObj.get(0)).getString("previousOpen")), 2);
                MainActivity.openUpProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(3)).get(0)).getString("upProbability")), 2) * 100.0;
                MainActivity.openDownProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(3)).get(0)).getString("downProbability")), 2) * 100.0;

                if(MainActivity.openUpProb > MainActivity.openDownProb){
                    MainActivity.Open = "It will likely open higher.";
                }
                else{
                    MainActivity.Open = "It will likely not open higher.";
                    // When an open higher is not likely, the buy mark becomes the last close; the
                    // low section below may replace it with the last low.
                    MainActivity.LowBuyMark = MainActivity.lastClosePrice;
                }

                //High
                MainActivity.highUpProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(2)).get(0)).getString("upProbability")), 2) * 100.0;
                MainActivity.highDownProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(2)).get(0)).getString("downProbability")), 2) * 100.0;
                MainActivity.lastHighPrice = round(Double.parseDouble(((JSONObject) jsonObj.get(0)).getString("previousHigh")), 2);
                MainActivity.High ="";
                if(MainActivity.highUpProb > MainActivity.highDownProb){
                    MainActivity.High = MainActivity.highUpProb.intValue() + "% chance of going over " + MainActivity.lastHighPrice;
                    // A likely new high moves the sell mark to the last high.
                    MainActivity.HighSellMark = MainActivity.lastHighPrice;

                }
                else{
                    MainActivity.High = MainActivity.highDownProb.intValue()+"% chance of not going over " + MainActivity.lastHighPrice;

                }

                //Low
                MainActivity.lowUpProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(1)).get(0)).getString("upProbability")), 2) * 100.0;
                MainActivity.lowDownProb = round(Double.parseDouble(((JSONObject) ((JSONArray) jsonObj.get(1)).get(0)).getString("downProbability")), 2) * 100.0;
                MainActivity.lastLowPrice = round(Double.parseDouble(((JSONObject) jsonObj.get(0)).getString("previousLow")), 2);
                MainActivity.Low = "";
                if(MainActivity.lowUpProb > MainActivity.lowDownProb){
                    MainActivity.Low = MainActivity.lowUpProb.intValue()+"% chance of staying over " + MainActivity.lastLowPrice;
                }
                else{
                    MainActivity.Low = MainActivity.lowDownProb.intValue()+"% chance of reaching below " + MainActivity.lastLowPrice;
                    // A likely break below the last low moves the buy mark to that low, overriding
                    // the value set by the open section.
                    MainActivity.LowBuyMark = MainActivity.lastLowPrice;
                }

                //Buy Sell Condition
                MainActivity.Advice = "";
                try {
                    // Advice is written only when both marks form a range with the buy mark above
                    // zero and below the sell mark, and close-up beats close-down with at least
                    // 70; for example marks 98.2 and 104.1 with close-up 74 give "Buy below 98.2 &
                    // Sell at 104.1", otherwise both marks are reset to zero.
                    if (0 < MainActivity.LowBuyMark && MainActivity.LowBuyMark < MainActivity.HighSellMark && MainActivity.closeUpProb > MainActivity.closeDownProb && MainActivity.closeUpProb >= 70) {
                        MainActivity.Advice = "Buy below " + MainActivity.LowBuyMark + " & Sell at " + MainActivity.HighSellMark;
                    }
                    else{
                        MainActivity.LowBuyMark = 0.0;
                        MainActivity.HighSellMark = 0.0;
                    }
                }catch(Exception e){}

                // Clears the isloading flag and pauses MainActivity.boxingpunches only when
                // everything above parsed without throwing.
                MainActivity.isloading = false;
                MainActivity.boxingpunches.pause();
            }
            catch(Exception e){

            }
            // loading is cleared and the pager is shown even when parsing failed, so the pager may
            // show values left from an earlier symbol.
            MainActivity.loading = false;

            // The pager replaces the container without a back-stack entry, so Back does not return
            // to the previous fragment.
            FragmentTransaction transaction = MainActivity.support.beginTransaction();
            transaction.replace(R.id.container, MainActivity.pagerFragment);
            transaction.commit();




        }
    }

    /**
     * Downloads seven-day percent predictions for close, open, low and high in four requests and
     * stores them, then derives a weighted daily low from them together with the daily low
     * probabilities.
     */
    class getStockPercentSevenDay extends AsyncTask<String, String, String> {
        protected void onPreExecute() {}

        protected String doInBackground(String... params){
            String rval = "";
            BufferedReader in = null;
            try {
                // Each of the four requests differs only in the t parameter, and each reader is
                // closed before the next is opened.
                URL url = new URL("https://predictions.example/sevenDayPredPrice.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Close&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDayPredPrice.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Open&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseOpen = "";
                while ((str = in.readLine()) != null) {
                    sResponseOpen += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDayPredPrice.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Low&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseLow = "";
                while ((str = in.readLine()) != null) {
                    sResponseLow += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDayPredPrice.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=High&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseHigh = "";
                while ((str = in.readLine()) != null) {
                    sResponseHigh += str;
                }


                // The parts are joined in the order close, open, high, low with "N" between them,
                // which is not the order they were fetched in; onPostExecute relies on this joined
                // order.
                rval = sResponse +"N"+sResponseOpen+"N"+sResponseHigh+"N"+sResponseLow;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String results){
            try {
                // Each part holds days separated by "x", and each day holds "up,down" fractions;
                // for example "0.012,-0.008" stores 1.2 and -0.8 as percents.
                String[] resultNew = results.split("N");
                String[] result = resultNew[0].split("x");
                // Exactly seven days are read from each part; a part with fewer days throws, and
                // the catch below skips every later step, including the low price calculation.
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.closeUpPercentDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.closeDownPercentDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[1].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.openUpPercentDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.openDownPercentDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[2].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.highUpPercentDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.highDownPercentDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[3].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.lowUpPercentDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.lowDownPercentDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                // Close, open and high daily prices are set to zero, while the low is a
                // probability-weighted percent: with up 1.2, down -0.8 and low probabilities 60
                // and 40, it is 1.2 times 0.6 plus -0.8 times 0.4, which is 0.4.
                for (int a = 0; a < 7; a++) {
                    MainActivity.ClosePriceDaily[a] = 0.0;
                    MainActivity.OpenPriceDaily[a] = 0.0;
                    MainActivity.HighPriceDaily[a] = 0.0;
                    // This uses lowUpProbDaily and lowDownProbDaily as they stand, so those arrays
                    // must already have been filled, for example by getStockProbabilitySevenDay or
                    // getSenseiInfo, for the result to match this symbol.
                    MainActivity.LowPriceDaily[a] = (MainActivity.lowUpPercentDaily[a]*(MainActivity.lowUpProbDaily[a]/100.0))+(MainActivity.lowDownPercentDaily[a]*(MainActivity.lowDownProbDaily[a]/100.0));
                }
            }catch(Exception e){}

            // loading is cleared whether parsing succeeded or not.
            MainActivity.loading = false;
        }
    }
    /**
     * Downloads seven-day up and down probabilities for close, open, low and high, and stores them
     * as percents in the daily probability arrays; it changes no loading flag and no fragment.
     */
    class getStockProbabilitySevenDay extends AsyncTask<String, String, String> {
        protected void onPreExecute() {}

        protected String doInBackground(String... params){
            String rval = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://predictions.example/sevenDay.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Close&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDay.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Open&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseOpen = "";
                while ((str = in.readLine()) != null) {
                    sResponseOpen += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDay.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Low&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseLow = "";
                while ((str = in.readLine()) != null) {
                    sResponseLow += str;
                }
                in.close();

                url = new URL("https://predictions.example/sevenDay.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=High&d=7");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseHigh = "";
                while ((str = in.readLine()) != null) {
                    sResponseHigh += str;
                }


                // Joined in the order close, open, high, low with "N" between the parts, matching
                // the indexes used in onPostExecute.
                rval = sResponse +"N"+sResponseOpen+"N"+sResponseHigh+"N"+sResponseLow;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String results){
            try {
                // Same format as the percent task: "N" between parts, "x" between days, "up,down"
                // in each day, so "0.62,0.38" stores 62 and 38.
                String[] resultNew = results.split("N");
                String[] result = resultNew[0].split("x");
                // Seven days are expected in each part; a shorter part throws and leaves that part
                // and all later parts unchanged.
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.closeUpProbDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.closeDownProbDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[1].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.openUpProbDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.openDownProbDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[2].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.highUpProbDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.highDownProbDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
                result = resultNew[3].split("x");
                for (int a = 0; a < 7; a++) {
                    String[] resultArray = result[a].split(",");
                    MainActivity.lowUpProbDaily[a] = Double.parseDouble(resultArray[0])*100;
                    MainActivity.lowDownProbDaily[a] = Double.parseDouble(resultArray[1])*100;
                }
            }catch(Exception e){}
        }
    }
    /**
     * Fetches one text response for the symbol and stores it as-is in MainActivity.stockDate.
     */
    class getStockDate extends AsyncTask<String, String, String> {
        protected void onPreExecute(){}
        protected String doInBackground(String... params){
            String rval = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://quotes.example/yahoostock_copy.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Close");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                rval = sResponse;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String results) {
            try {
                // The raw response, or the exception text when the request failed, is stored
                // without any parsing.
                MainActivity.stockDate = results;
            }catch(Exception e){}
        }
    }
    /**
     * Fetches close, open, low and high predictions for today from four requests and builds the
     * same headline strings, buy and sell marks and advice as getSenseiInfo, then shows
     * SimpleFragment.
     */
    class getStockProbability extends AsyncTask<String, String, String> {
        protected void onPreExecute(){}
        protected String doInBackground(String... params){
            String rval = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://quotes.example/yahoostock.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Close");
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                in.close();

                url = new URL("https://quotes.example/yahoostock.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Open");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseOpen = "";
                while ((str = in.readLine()) != null) {
                    sResponseOpen += str;
                }
                in.close();

                url = new URL("https://quotes.example/yahoostock.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=Low");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseLow = "";
                while ((str = in.readLine()) != null) {
                    sResponseLow += str;
                }
                in.close();

                url = new URL("https://quotes.example/yahoostock.php?s=" + URLEncoder.encode(params[0], "UTF-8") + "&t=High");
                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String sResponseHigh = "";
                while ((str = in.readLine()) != null) {
                    sResponseHigh += str;
                }

                // The four responses are joined with no separator, so the split on "x" below lines
                // up as close, open, high, low only if each response ends with its own "x".
                rval = sResponse +sResponseOpen+sResponseHigh+sResponseLow;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String results) {
            try {
                // Each record is "up,down,price"; for example "0.74,0.26,101.5" gives close-up 74,
                // close-down 26 and last close 101.5.
                String[] result = results.split("x");
                String[] resultArray = result[0].split(",");
                try {
                    // Only the close values are rounded before scaling; open, high and low
                    // probabilities below are scaled unrounded, so "0.736" gives 73.6 and intValue
                    // shows 73.
                    MainActivity.closeUpProb = round(Double.parseDouble(resultArray[0]), 2) * 100.0;
                    MainActivity.closeDownProb = round(Double.parseDouble(resultArray[1]), 2) * 100.0;
                    // If any close value fails to parse, the earlier values of these fields stay
                    // and drive the branches below.
                    MainActivity.lastClosePrice = round(Double.parseDouble(resultArray[2]), 2);
                }catch (Exception e){}

                MainActivity.Close = "";
                MainActivity.BuyOrSell = "";
                MainActivity.Open = "";
                MainActivity.LowBuyMark = 0.0;
                if(MainActivity.lastClosePrice < Double.parseDouble(MainActivity.CurrentStockPrice)){}

                //Close
                if(MainActivity.closeUpProb > MainActivity.closeDownProb){
                    MainActivity.Close = MainActivity.closeUpProb.intValue() +"% chance of closing above " + MainActivity.lastClosePrice;
                    MainActivity.BuyOrSell = "BUY";
                    if(MainActivity.prefs.getBoolean("Sound_Effects", true)) {
                        MainActivity.bull = MediaPlayer.create(getContext(), R.raw.bull);
                        MainActivity.bull.start();
                    }
                    // Sell mark starts at the last close and may be raised to the last high in the
                    // high section.
                    MainActivity.HighSellMark = MainActivity.lastClosePrice;
                }
                else{

                    MainActivity.Close = MainActivity.closeDownProb.intValue() +"% chance of closing below " + MainActivity.lastClosePrice;
                    MainActivity.BuyOrSell = "SELL";

                    if(MainActivity.prefs.getBoolean("Sound_Effects", true)) {
                        MediaPlayer bear = MediaPlayer.create(getContext(), R.raw.bear);
                        bear.start();
                    }
                }
                //Open
                resultArray = result[1].split(",");
                MainActivity.openUpProb = Double.parseDouble(resultArray[0])*100;
                MainActivity.openDownProb = Double.parseDouble(resultArray[1])*100;
                MainActivity.lastOpenPrice = round(Double.parseDouble(resultArray[2]), 2);

                if(MainActivity.openUpProb > MainActivity.openDownProb){
                    MainActivity.Open = "It will likely open higher.";
                }
                else{
                    MainActivity.Open = "It will likely not open higher.";
                    // When an open higher is not likely, the buy mark becomes the last close,
                    // unless the low section replaces it.
                    MainActivity.LowBuyMark = MainActivity.lastClosePrice;
                }

                //High
                resultArray = result[2].split(",");
                MainActivity.highUpProb = Double.parseDouble(resultArray[0])*100;
                MainActivity.highDownProb = Double.parseDouble(resultArray[1])*100;
                MainActivity.lastHighPrice = round(Double.parseDouble(resultArray[2]), 2);
                MainActivity.High ="";
                if(MainActivity.highUpProb > MainActivity.highDownProb){
                    MainActivity.High = MainActivity.highUpProb.intValue() +"% chance of going over " +MainActivity.lastHighPrice;
                    // A likely new high moves the sell mark to the last high.
                    MainActivity.HighSellMark = MainActivity.lastHighPrice;

                }
                else{
                    MainActivity.High = MainActivity.highDownProb.intValue()+"% chance of not going over " +MainActivity.lastHighPrice;

                }

                //Low
                resultArray = result[3].split(",");
                MainActivity.lowUpProb = Double.parseDouble(resultArray[0])*100;
                MainActivity.lowDownProb = Double.parseDouble(resultArray[1])*100;
                MainActivity.lastLowPrice = round(Double.parseDouble(resultArray[2]), 2);
                MainActivity.Low = "";
                if(MainActivity.lowUpProb > MainActivity.lowDownProb){
                    MainActivity.Low = MainActivity.lowUpProb.intValue() +"% chance of staying over " + MainActivity.lastLowPrice;
                }
                else{
                    MainActivity.Low = MainActivity.lowDownProb.intValue()+"% chance of reaching below " + MainActivity.lastLowPrice;
                    // A likely break below the last low moves the buy mark to that low.
                    MainActivity.LowBuyMark = MainActivity.lastLowPrice;
                }

                //Buy Sell Condition
                MainActivity.Advice = "";
                try {
                    // Same rule as in getSenseiInfo: a positive buy mark below the sell mark,
                    // close-up above close-down and at least 70, otherwise both marks go back to
                    // zero.
                    if (0 < MainActivity.LowBuyMark && MainActivity.LowBuyMark < MainActivity.HighSellMark && MainActivity.closeUpProb > MainActivity.closeDownProb && MainActivity.closeUpProb >= 70) {
                        MainActivity.Advice = "Buy below " + MainActivity.LowBuyMark + " & Sell at " + MainActivity.HighSellMark;
                    }
                    else{
                        MainActivity.LowBuyMark = 0.0;
                        MainActivity.HighSellMark = 0.0;
                    }
                }catch(Exception e){}

                // Clears the isloading flag and pauses MainActivity.boxingpunches before the
                // fragment is switched.
                MainActivity.isloading = false;
                MainActivity.boxingpunches.pause();

                FragmentTransaction transaction = MainActivity.support.beginTransaction();
                // Shows SimpleFragment with argument 1 in place of the current container content.
                transaction.replace(R.id.container, SimpleFragment.newInstance(1));
                transaction.commit();

            }catch(Exception e){}
        }
    }
    /**
     * Downloads three comma-separated price lists for the symbol and stores them for the pager,
     * then opens the pager with a back-stack entry.
     */
    class getFuturePrices extends AsyncTask<String, String, String> {
        protected void onPreExecute(){}
        protected String doInBackground(String... params){
            String rval = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://predictions.example/pricepred.php?s=" + URLEncoder.encode(params[0], "UTF-8"));
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                rval = sResponse;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String result) {
            try {
                // The response holds three lists separated by "x"; index 0 is stored as the likely
                // prices, index 2 as the best and index 1 as the worst, so the order in the
                // response is likely, worst, best.
                MainActivity.prices = result.split("x");
                MainActivity.likelyPrices = MainActivity.prices[0].split(",");
                MainActivity.bestPrices = MainActivity.prices[2].split(",");
                MainActivity.worstPrices = MainActivity.prices[1].split(",");

                FragmentTransaction transaction = MainActivity.support.beginTransaction();
                transaction.replace(R.id.container, MainActivity.pagerFragment);
                // Unlike getSenseiInfo, this adds the change to the back stack, so Back returns to
                // the screen that started the task.
                transaction.addToBackStack(null);
                transaction.commit();

            }catch(Exception e){

            }

        }
    }
    /**
     * The search task started by doSearch: it fetches a live quote, stores the quote fields on
     * MainActivity, saves a portfolio row and shows SimpleFragment, or shows a toast when no quote
     * can be parsed.
     */
    class getStockInfo extends AsyncTask<String, String, String> {
        protected void onPreExecute(){
            // Runs on the main thread before the request, so the loading flag is set before any
            // network work starts.
            MainActivity.loading = true;


        }
        protected String doInBackground(String... params){
            // Set on the background thread before the request, so the toast on failure can still
            // name what was searched.
            MainActivity.CurrentStock = params[0];
            String rval = "";
            BufferedReader in = null;
            try {
                // The symbol is URL-encoded, so text such as "BRK B" is sent as "BRK+B".
                URL url = new URL("https://finance.google.com/finance/info?client=ig&q=" + URLEncoder.encode(params[0], "UTF-8"));
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                String sResponse = "";
                while ((str = in.readLine()) != null) {
                    sResponse += str;
                }
                rval = sResponse;
            }
            catch(Exception e){
                rval = e.toString();
            }
            finally{
                try{ if(in != null) in.close(); }catch(Exception e){}
            }
            return rval;
        }

        protected void onPostExecute(String result) {
            String cont = result;
            try {
                // The quote body is a JSON array prefixed with "//"; removing the slashes and
                // every square bracket leaves a single object, so a reply holding more than one
                // quote no longer parses as one object and lands in the catch.
                cont = cont.replace("//", "");
                cont = cont.replace("[", "").replace("]", "");
                JSONObject jsonObj = new JSONObject(cont);
                // Reads the fields l, t, cp_fix, c_fix and lt; a missing field throws and lands in
                // the catch, so nothing is saved for that reply.
                MainActivity.CurrentStockPrice = jsonObj.getString("l");  //Get current Price
                MainActivity.CurrentStockSymbol = jsonObj.getString("t");
                MainActivity.percentChange = jsonObj.getString("cp_fix");
                MainActivity.Change = jsonObj.getString("c_fix");
                MainActivity.time = jsonObj.getString("lt");
                // The saved row uses the symbol:price:percent form that SavedStockAdapter splits
                // on colons.
                MainActivity.settings.addPortfolioStock(MainActivity.CurrentStockSymbol+":"+ MainActivity.CurrentStockPrice +":"+MainActivity.percentChange);
                // The symbol is added to the front of MainActivity.Stocks only when it is not
                // already present, so repeated searches do not add duplicates there.
                if(MainActivity.Stocks.indexOf(MainActivity.CurrentStockSymbol) == -1) {
                    MainActivity.Stocks.add(0, MainActivity.CurrentStockSymbol);
                }
                // loading is not cleared here on success; it stays set while the next fragment
                // takes over.
                FragmentTransaction transaction = MainActivity.support.beginTransaction();
                transaction.replace(R.id.container, SimpleFragment.newInstance(1));
                transaction.commit();

            }catch(Exception e){
                // Any failure, including a network error whose exception text is not JSON, clears
                // loading and shows a short toast with the searched text.
                MainActivity.loading = false;
                Toast.makeText(MainActivity.theContext, "No quote for " + MainActivity.CurrentStock, Toast.LENGTH_SHORT).show();
            }



        }
    }
}
