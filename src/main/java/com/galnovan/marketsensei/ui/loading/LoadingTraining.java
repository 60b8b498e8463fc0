/*
 * A full-screen panel for loading screens. newInstance stores an index in the arguments, and
 * onCreateView reads it back to pick a background color. It starts with the content hidden and
 * reveals it shortly after the first layout pass. onBackPressed hides the panel again and reports
 * the end through the caller's listener. Separately, showAnim plays a GIF in a WebView with an
 * optional sound, then replays both every 3.5 seconds while the shared MainActivity.isloading flag
 * stays true.
 */
package com.galnovan.marketsensei.ui.loading;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.ui.view.RevealLayout;

public class LoadingTraining extends Fragment {

    /**
     * Background colors chosen by index modulo 4; for example, index 5 gives 5 % 4 = 1, the second
     * entry.
     */
    private static final int[] COLOR_LIST = {
            0xFF33B5E5,
            0xFF2E7D32,
            0xFFAA66CC,
            0xFFC62828};

    private RevealLayout mRevealLayout;
    private TextView mTextView;
    private View dots;

    private int mIndex;

    /**
     * onCreateView reads the index from the arguments bundle, so the fragment needs to be built
     * here; without arguments, getArguments() returns null.
     */
    public static LoadingTraining newInstance(int index) {
        LoadingTraining fragment = new LoadingTraining();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simple, container, false);
        mRevealLayout = (RevealLayout) rootView.findViewById(R.id.reveal_layout);
        mTextView = (TextView) rootView.findViewById(R.id.text);
        dots = rootView.findViewById(R.id.dots);
        mIndex = getArguments().getInt("index");
        mTextView.setBackgroundColor(COLOR_LIST[mIndex % 4]);

        // Every remainder of the index modulo 3 sets 60sp text, clears the text and shows the dots
        // view.
        if(mIndex % 3 == 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            mTextView.setText("");
            dots.setVisibility(View.VISIBLE);
        } else if(mIndex % 3 == 1) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            mTextView.setText("");
            dots.setVisibility(View.VISIBLE);
        } else if(mIndex % 3 == 2) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
            mTextView.setText("");
            dots.setVisibility(View.VISIBLE);
        }

        // The content starts hidden so the reveal can run once the layout has been measured.
        mRevealLayout.setContentShown(false);
        mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so the reveal is scheduled
                    // only once; older platforms only offer the deprecated method name.
                    mRevealLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mRevealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // The short delay lets the first frame draw before the reveal starts.
                mRevealLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRevealLayout.show();
                    }
                }, 50);
            }
        });
        // A listener, even an empty one, makes the layout clickable, so taps on it are consumed
        // here.
        mRevealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

    public void onBackPressed(Animation.AnimationListener listener) {
        // The caller's listener learns when the hide animation ends.
        mRevealLayout.hide(listener);
    }

    public void showAnim(final View rootView) {
        try {
            final WebView wView = (WebView) rootView.findViewById(R.id.webView);
            wView.getSettings();
            wView.setBackgroundColor(Color.TRANSPARENT);
            wView.setVisibility(View.VISIBLE);
            wView.loadUrl("file:///android_asset/gifs/stickfight.gif");
            // The replay loop below keeps going only while this shared flag stays true.
            MainActivity.isloading = true;
            if (MainActivity.prefs.getBoolean("Sound_Effects", true) && MainActivity.isloading) {
                MainActivity.boxingpunches.start();
            }
            final Handler handler = new Handler();
            // Replays the animation and sound every 3.5 seconds while loading
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (MainActivity.isloading) {
                            wView.loadUrl("file:///android_asset/gifs/stickfight.gif");
                            if (MainActivity.prefs.getBoolean("Sound_Effects", true)) {
                                MainActivity.boxingpunches.start();
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                        // Rescheduling happens in finally, so an exception during a replay does
                        // not end the loop while loading continues.
                        if (MainActivity.isloading) {
                            handler.postDelayed(this, 3500);
                        }
                    }
                }
            };
            // The first replay waits 3.5 seconds because the GIF and sound have just started
            // above.
            handler.postDelayed(runnable, 3500);
        } catch (Exception e) {}
    }
}
