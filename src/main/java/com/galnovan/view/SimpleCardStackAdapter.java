/*
 * Builds the view for each card in a card stack. When there is no recycled view it inflates one,
 * then fills in the title and description from the card model. It then uses the model's order
 * number as an index into the shared static MainActivity.trainingData, splits that entry's
 * comma-separated "series" string into numbers and plots them as a filled line graph. Failures are
 * shown as toasts rather than thrown, and the view is returned in every case.
 */
package com.galnovan.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.model.CardModel;

import org.json.JSONObject;

public final class SimpleCardStackAdapter extends CardStackAdapter {

    public SimpleCardStackAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getCardView(int position, CardModel model, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so only the text and graph calls below change it.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.std_card_inner_stock, parent, false);
            assert convertView != null;
        }

        ((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.description)).setText(model.getDescription());

        // The graph data is looked up by the model's order number, not by the adapter position.
        int num = model.getOrderNumber();

        try {

            // If the index is out of range, the entry is not a JSONObject or it has no "series"
            // key, the outer catch shows a toast and the card keeps only its text.
            String series = ((JSONObject) MainActivity.trainingData.get(num)).getString("series");
            String[] nextHourData = series.split(",");
            DataPoint[] nextHourPoints = new DataPoint[nextHourData.length];

            // Each value's index becomes its x coordinate. For example, "1.5,x,2.25" gives three
            // points at x 0, 1 and 2; the middle one is at y 0 and shows an error toast.
            for (int i = 0; i < nextHourData.length; ++i) {
                try {
                    double val = Double.parseDouble(nextHourData[i]);
                    nextHourPoints[i] = new DataPoint(i, MainActivity.round(val, 2));
                } catch (Exception ex) {
                    try {
                        nextHourPoints[i] = new DataPoint(i, 0);
                        Toast.makeText(getContext(), "Error: " + ex.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(getContext(), "Error: " + exx.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            LineGraphSeries<DataPoint> seriesGraph = new LineGraphSeries<DataPoint>(nextHourPoints);
            seriesGraph.setDrawBackground(true);
            // Graph errors have their own catch, so the outer handler only sees failures in
            // parsing or lookup.
            try {
                GraphView forecastGraph = (GraphView) convertView.findViewById(R.id.image);
                forecastGraph.getViewport().setMaxX(80);
                forecastGraph.addSeries(seriesGraph);
                forecastGraph.getViewport().setMaxX(80);

                forecastGraph.getViewport().setMinY(0);
                // Android reads an eight-digit colour as alpha first, so the fill and the line
                // share one partly transparent colour.
                seriesGraph.setBackgroundColor(Color.parseColor("#cc3d9400"));
                seriesGraph.setColor(Color.parseColor("#cc3d9400"));
                forecastGraph.getGridLabelRenderer().setNumVerticalLabels(4);
                forecastGraph.getGridLabelRenderer().setNumHorizontalLabels(6);
                forecastGraph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
            } catch (Exception ex) {
                Toast.makeText(getContext(), "Error: " + ex.toString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Error: " + ex.toString(), Toast.LENGTH_LONG).show();
        }

        // Returned even after any error above, so the stack always gets a view.
        return convertView;
    }
}
