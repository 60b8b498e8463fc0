/*
 * Hosts the summary screen. launch starts the activity, and onCreate sets the root layout and
 * places a new SummaryFragment in its container. The activity finishes itself on back and whenever
 * it is paused, so leaving it discards it instead of keeping it in the back stack.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.galnovan.marketsensei.R;

public class SummaryContainerActivity extends AppCompatActivity {

    public static FragmentManager support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_root_view);

        configureFragments();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SummaryContainerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Finishing on pause means the screen does not survive being covered by another activity
        // or being sent to the background.
        finish();
    }

    private void configureFragments() {
        Fragment summaryFragment = new SummaryFragment();

        // Using replace rather than add means that if onCreate runs again, the container still
        // holds a single summary fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_summary_container, summaryFragment).commit();

        // This runs the commit immediately, so the fragment is attached by the time onCreate
        // returns rather than on a later pass of the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }
}
