/*
 * Shows prediction accuracy for the last stock as an overall percentage and four two-slice pie
 * charts for open, close, high and low. onCreateView inflates the layout, installs the toolbar
 * through MainActivity's static fields, binds the charts, then calls setInfo with the accuracy
 * JSON cached in Settings. setInfo parses the JSON, builds one PieData per score, styles each
 * chart with its center text and shows a summary dialog. The inner checkAccuracy task fetches
 * fresh JSON over HTTP off the UI thread, caches any non-null reply in Settings and passes it to
 * setInfo.
 */
package com.galnovan.marketsensei.ui.accuracy;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccuracyFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public String stock;

    public TextView overall;
    public TextView acc;
    public TextView name;

    private PieChart mChart;
    private PieChart mChart2;
    private PieChart mChart3;
    private PieChart mChart4;

    /**
     * Stores both strings in the argument Bundle so onCreate can read them back after the fragment
     * is recreated.
     */
    public static AccuracyFragment newInstance(String param1, String param2) {
        AccuracyFragment fragment = new AccuracyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AccuracyFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was built through newInstance; otherwise
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_accuracy, container, false);

        stock = Settings.getLastStock();

        // Stored in MainActivity's static field, so code elsewhere that reads MainActivity.toolbar
        // gets this fragment's toolbar from now on.
        MainActivity.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        MainActivity.toolbar.setTitle(Settings.getLastStock());

        ((AppCompatActivity)this.getActivity()).setSupportActionBar(MainActivity.toolbar);

        MainActivity.toolbarTitle = (TextView)MainActivity.toolbar.findViewById(R.id.toolbar_title);

        // This block overrides the last-stock title set above: symbol and price when both are
        // known, otherwise a fixed title; any exception leaves the earlier title.
        try {
            if (MainActivity.CurrentStockSymbol != null && MainActivity.CurrentStockPrice != null)
            {
                MainActivity.toolbar.setTitle(MainActivity.CurrentStockSymbol + " " + MainActivity.CurrentStockPrice);
            }
            else{
                MainActivity.toolbar.setTitle("SENSEI");
            }
        }
        catch(Exception e) {

        }

        mChart = (PieChart) rootView.findViewById(R.id.chart1);
        mChart2 = (PieChart) rootView.findViewById(R.id.chart2);
        mChart3 = (PieChart) rootView.findViewById(R.id.chart3);
        mChart4 = (PieChart) rootView.findViewById(R.id.chart4);

        overall = (TextView) rootView.findViewById(R.id.overall);

        mChart.setDescription("");

        // Draws the cached result right away, so the screen is filled without waiting for a
        // network reply.
        setInfo(Settings.getLastAccuracy());

        return rootView;
    }

    /**
     * Index 0 to 3 picks the open, close, high or low string; the first word (5, 6, 5 or 4
     * characters) is drawn at twice the size and the rest in gray. Any other index returns the
     * open string with no spans. The string resources must be at least as long as those cut
     * points, since setSpan rejects an end past the text.
     */
    private SpannableString generateCenterText(int index) {
        SpannableString s = new SpannableString(getString(R.string.fragment_accuracy_open));

        if (index == 0) {
            s.setSpan(new RelativeSizeSpan(2f), 0, 5, 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 5, s.length(), 0);
        }

        if (index == 1) {
            s = new SpannableString(getString(R.string.fragment_accuracy_close));

            s.setSpan(new RelativeSizeSpan(2f), 0, 6, 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length(), 0);
        }

        if (index == 2) {
            s = new SpannableString(getString(R.string.fragment_accuracy_high));

            s.setSpan(new RelativeSizeSpan(2f), 0, 5, 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 5, s.length(), 0);
        }

        if (index == 3) {
            s = new SpannableString(getString(R.string.fragment_accuracy_low));

            s.setSpan(new RelativeSizeSpan(2f), 0, 4, 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 4, s.length(), 0);
        }

        return s;
    }

    /**
     * Expects JSON with "overall", "openScore", "closeScore", "highScore" and "lowScore", each a
     * number given as a string on a 0 to 100 scale.
     */
    public void setInfo(String results)
    {
        try {
            JSONObject jsonObj = new JSONObject(results);

            // Read and shown before any score is parsed, so if a later key fails the new overall
            // text is left over the old charts.
            String overAll = jsonObj.getString("overall");

            // The cast truncates toward zero: "83.7" becomes " Overall: 83%".
            overall.setText(" Overall: " + (int)Double.parseDouble(overAll) + "%");

            List<PieEntry> entries = new ArrayList<>();

            // Slice 0 is the miss share and slice 1 the hit share; openScore "72.5" gives 27.5 and
            // 72.5, which sum to 100.
            entries.add(new PieEntry(100 - Float.parseFloat(jsonObj.getString("openScore")), 0));
            entries.add(new PieEntry(Float.parseFloat(jsonObj.getString("openScore")), 1));
            PieDataSet dataset = new PieDataSet(entries, "# of Calls");

            PieData data = new PieData(dataset);

            List<PieEntry> entries2 = new ArrayList<>();

            entries2.add(new PieEntry(100 - Float.parseFloat(jsonObj.getString("closeScore")), 0));
            entries2.add(new PieEntry(Float.parseFloat(jsonObj.getString("closeScore")), 1));
            PieDataSet dataset2 = new PieDataSet(entries2, "# of Calls");

            PieData data2 = new PieData(dataset2);

            List<PieEntry> entries3 = new ArrayList<>();

            entries3.add(new PieEntry(100 - Float.parseFloat(jsonObj.getString("highScore")), 0));
            entries3.add(new PieEntry(Float.parseFloat(jsonObj.getString("highScore")), 1));
            PieDataSet dataset3 = new PieDataSet(entries3, "# of Calls");

            PieData data3 = new PieData(dataset3);

            List<PieEntry> entries4 = new ArrayList<>();

            entries4.add(new PieEntry(100 - Float.parseFloat(jsonObj.getString("lowScore")), 0));
            entries4.add(new PieEntry(Float.parseFloat(jsonObj.getString("lowScore")), 1));
            PieDataSet dataset4 = new PieDataSet(entries4, "# of Calls");

            PieData data4 = new PieData(dataset4);

            // Both colors are applied in entry order, so the first paints the miss slice and the
            // second the hit slice of every chart.
            int colors[] = {Color.parseColor("#DDff0000"), Color.parseColor("#cc3d9400")};
            dataset.setColors(ColorTemplate.createColors(colors));
            dataset2.setColors(ColorTemplate.createColors(colors));
            dataset3.setColors(ColorTemplate.createColors(colors));
            dataset4.setColors(ColorTemplate.createColors(colors));

            // Parallel arrays: chart i gets dataArray[i] and center text index i, so the order
            // open, close, high, low must match in both.
            PieChart[] all = new PieChart[4];

            all[0] = mChart;
            all[1] = mChart2;
            all[2] = mChart3;
            all[3] = mChart4;

            PieData[] dataArray = new PieData[4];

            dataArray[0] = data;
            dataArray[1] = data2;
            dataArray[2] = data3;
            dataArray[3] = data4;

            for (int i = 0; i < all.length; i++) {
                PieChart pc = all[i];

                pc.setDescription("");

                pc.setCenterText(generateCenterText(i));
                pc.setCenterTextSize(10f);

                pc.setEntryLabelTextSize(10f);

                // Slices are shown as percentages of the chart's total rather than raw values.
                pc.setUsePercentValues(true);
                pc.setHoleRadius(45f);
                pc.setTransparentCircleRadius(50f);

                pc.setData(dataArray[i]);

                pc.forceLayout();
            }
        }
        catch(Exception e) {
            // Any parse or chart error is logged and the method returns before the summary dialog
            // is shown.
            Log.e("Accuracy", e.toString());
            return;
        }

        // A failure creating or showing the dialog is swallowed, so the chart update above still
        // stands.
        try {
            new SweetAlertDialog(this.getContext(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getString(R.string.fragment_accuracy_summary_title))
                .setContentText(getString(R.string.fragment_accuracy_summary_text))
                    .show();
        }
        catch(Exception e) {

        }
    }

    /**
     * Takes the stock in params[0] and a second value in params[1]; both are URL-encoded, while
     * the key from MainActivity is appended as is.
     */
    class checkAccuracy extends AsyncTask<String, String, String>
    {
        protected void onPreExecute() {

        }

        protected String doInBackground( String ... params )
        {
            BufferedReader in = null;
            try
            {
                URL url = new URL("https://tradeapp.example/funny.php?s=" + URLEncoder.encode(params[0], "UTF-8") +
                        "&l=" + URLEncoder.encode(params[1], "UTF-8") +
                        "&k=" + MainActivity.KeyToUse);

                in = new BufferedReader(new InputStreamReader(url.openStream()));

                String str;

                String cont="";

                // Lines are joined with no separator, so line breaks in the reply are dropped.
                while ((str = in.readLine()) != null) {
                    cont+=str;
                }

                return cont;
            }
            catch(Exception e)
            {
                // Any network or read error yields null, which onPostExecute treats as no new
                // data.
                return null;
            }
            finally
            {
                // Closes the reader whether the request succeeded or not; a close error is
                // ignored.
                try { if (in != null) in.close(); } catch(Exception e) { }
            }
        }

        /**
         * Runs on the UI thread, which is why it may call setInfo and touch the views.
         */
        protected void onPostExecute(String results )
        {
            // Only a real reply replaces the cached accuracy; setInfo is still called either way.
            if (results != null) {
                Settings.setLastAccuracy(results);
            }

            setInfo(results);
        }
    }
}
