/*
 * Shows a rotating breaking-news card. A news JSON string fetched for a stock is parsed, and each
 * entry's abstract, title, link and image are written into views and fields held statically on
 * MainActivity. getSenseiNews subscribes to the repository and passes the response to applyNews,
 * which stores the JSON and shows the first result. Each break of the card (onFalling) and
 * showNews then read entry newsPosition % 20 from that stored JSON, using cached bitmaps or
 * DownloadImageTask for images. onCreateView must run first because it sets the shared views these
 * methods write to, and onPause cancels pending fetches.
 */
package com.galnovan.marketsensei.ui.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.repository.RetrofitException;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.zys.brokenview.BrokenCallback;
import com.zys.brokenview.BrokenTouchListener;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class NewsFragment extends Fragment {


    /**
     * Static, so one set of pending news requests is shared by every instance of this fragment and
     * is cancelled together in onPause.
     */
    static protected CompositeSubscription subscriptions = new CompositeSubscription();
    private TwitterLoginButton loginButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        // Stored statically so the static methods and the nested callback can find the card and
        // image views without a fragment instance.
        MainActivity.NewsFragmentView = rootView;

        View breakinN = rootView.findViewById(R.id.breakinNews);
        // The view gets whatever listener colorfulListener holds at this moment; the one rebuilt
        // below only reaches code that reads the field afterwards.
        breakinN.setOnTouchListener(MainActivity.colorfulListener);
        // used for breaking news
        MainActivity.news = (TextView) rootView.findViewById(R.id.breakinNewsText);
        MainActivity.newsTitle = (TextView) rootView.findViewById(R.id.breakinNewsTitle);
        MyCallBack back = new MyCallBack();
        // The callback must be attached to the shared broken view so that breaking the card
        // triggers onFalling, which loads the next entry.
        MainActivity.mBrokenView.setCallback(back);
        MainActivity.colorfulListener = new BrokenTouchListener.Builder(MainActivity.mBrokenView).build();


        // start twitter login
        loginButton = (TwitterLoginButton) rootView.findViewById(R.id.twitter_login_button);
        // On success a long toast shows the user name and numeric id, for example "@name logged
        // in! (#42)"; on failure the exception is only logged under the TwitterKit tag.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                TwitterSession session = result.data;

                String msg = "@" + session.getUserName() + " logged in! (#" + session.getUserId() + ")";
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(TwitterException exception) {
                Log.d("TwitterKit", "Login with Twitter failure", exception);
            }
        });
        //end twitter login stuff
        return rootView;
    }

    public void showCallback(View parent, String str) {
        // The message always goes to the stored news root view with a fixed "RelativeLayout---"
        // prefix.
        Snackbar.make(MainActivity.NewsFragmentView, "RelativeLayout---" + str, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reacts to the breaking animation of the news card; only onFalling and onFallingEnd do work.
     */
    private class MyCallBack extends BrokenCallback {

        @Override
        public void onStart(View bView) {
        }

        @Override
        public void onCancel(View view) {
        }

        @Override
        public void onRestart(View view) {
        }

        @Override
        public void onFalling(View view) {

            // Entries are taken modulo 20, so newsPosition 23 shows results[3] and then becomes
            // 24. getJSONArray and getJSONObject(4) throw if the entry has no multimedia list with
            // at least five items, which routes to the catch that hides the image.
            try {
                MainActivity.news.setText(MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("abstract"));
                MainActivity.newsURL = MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("url");
                MainActivity.newsTitle.setText(MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("title"));
                String imgURL = MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getJSONArray("multimedia").getJSONObject(4).getString("url");

                // display image

                if (imgURL != null) {

                    // A non-null slot in newsImages is used directly; otherwise the bitmap is
                    // fetched asynchronously into imageView2.
                    if (MainActivity.newsImages[MainActivity.newsPosition % 20] != null) {
                        // local image
                        ((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2)).setImageBitmap(MainActivity.newsImages[MainActivity.newsPosition % 20]);
                    } else {
                        // get image from URL
                        new DownloadImageTask((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2), MainActivity.newsPosition % 20).execute(imgURL);
                    }
                    // The flag is set before the download finishes; DownloadImageTask resets it to
                    // false and hides the view if no bitmap arrives.
                    MainActivity.newsImageAvailable = true;
                } else {

                    // don't display image
                    MainActivity.newsImageAvailable = false;
                }


                // The position advances on success and in the catch alike, so a malformed entry is
                // skipped instead of blocking the rotation.
                MainActivity.newsPosition++;
            } catch (Exception e) {
                // hide image
                (MainActivity.NewsFragmentView.findViewById(R.id.imageView2)).setVisibility(View.GONE);

                MainActivity.newsPosition++;
                MainActivity.newsImageAvailable = false;
            }

            // Fades the card back in from fully transparent to opaque over 1500 ms after it
            // breaks.
            AlphaAnimation anime = new AlphaAnimation(0.0f, 1.0f);
            anime.setDuration(1500);

            anime.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Visibility is applied when the fade starts so the card and image reappear
                    // together. The image follows newsImageAvailable, which the catch above sets
                    // to false.
                    MainActivity.NewsFragmentView.findViewById(R.id.breakinNews).setVisibility(View.VISIBLE);

                    if (MainActivity.newsImageAvailable)
                        MainActivity.NewsFragmentView.findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                    else
                        MainActivity.NewsFragmentView.findViewById(R.id.imageView2).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            MainActivity.NewsFragmentView.findViewById(R.id.breakinNews).startAnimation(anime);
        }

        @Override
        public void onFallingEnd(View view) {

            // Fires once per break to count "Next" actions on breaking news.
            Analytics.trackEvent("Breaking News", "Next");
        }

        @Override
        public void onCancelEnd(View view) {
        }
    }


    /**
     * Redisplays the current entry without advancing newsPosition or touching newsImageAvailable.
     * Any exception, such as newsJSON not yet loaded, is swallowed silently.
     */
    public static void showNews() {
        try {
            // the feed is cycled through in blocks of 20 results
            MainActivity.news.setText(MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("abstract"));
            MainActivity.newsURL = MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("url");
            MainActivity.newsTitle.setText(MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).getString("title"));

            // The opt* lookups yield null instead of throwing when multimedia, its fifth item or
            // that item's url is absent, so only the image is hidden and the text still shows.
            JSONArray multimedia = MainActivity.newsJSON.getJSONArray("results").getJSONObject(MainActivity.newsPosition % 20).optJSONArray("multimedia");
            String imgURL = (multimedia == null || multimedia.optJSONObject(4) == null) ? null : multimedia.getJSONObject(4).optString("url", null);

            // display image
            if (imgURL != null) {

                if (MainActivity.newsImages[MainActivity.newsPosition % 20] != null) {
                    // local image
                    ((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2)).setImageBitmap(MainActivity.newsImages[MainActivity.newsPosition % 20]);
                } else {
                    // get image from URL
                    new DownloadImageTask((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2), MainActivity.newsPosition % 20).execute(imgURL);
                }

            } else {

                // don't display image
                (MainActivity.NewsFragmentView.findViewById(R.id.imageView2)).setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {

        // Clearing unsubscribes every pending request but leaves the composite usable, so
        // getSenseiNews can add new subscriptions after the fragment resumes.
        super.onPause();

        // clear all subscriptions
        subscriptions.clear();

    }


    /**
     * Takes the raw response body, stores it as the shared feed in newsJSON and shows results[0].
     * Because newsPosition is incremented first, the next onFalling starts from the following
     * entry (for example, 0 becomes 1, and the next break shows results[1]).
     */
    private static void applyNews(String str) {
        // code to apply news to UI

        try {
            MainActivity.newsPosition++;
            JSONObject JSONresp = new JSONObject(str);
            MainActivity.newsJSON = new JSONObject(str);

            MainActivity.news.setText(JSONresp.getJSONArray("results").getJSONObject(0).getString("abstract"));
            MainActivity.newsURL = JSONresp.getJSONArray("results").getJSONObject(0).getString("url");
            MainActivity.newsTitle.setText(JSONresp.getJSONArray("results").getJSONObject(0).getString("title"));
            JSONArray multimedia = JSONresp.getJSONArray("results").getJSONObject(0).optJSONArray("multimedia");
            // Same optional lookup as in showNews: a missing fifth multimedia item or url gives
            // null and hides the image.
            final String imgURL = (multimedia == null || multimedia.optJSONObject(4) == null) ? null : multimedia.getJSONObject(4).optString("url", null);

            // display image
            if (imgURL != null) {
                // The cache is checked at slot 0, while the download is tagged with the already
                // incremented position modulo 20.
                if (MainActivity.newsImages[0] != null) {
                    // local image
                    ((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2)).setImageBitmap(MainActivity.newsImages[0]);
                } else {
                    // get image from URL

                    new DownloadImageTask((ImageView) MainActivity.NewsFragmentView.findViewById(R.id.imageView2), MainActivity.newsPosition % 20).execute(imgURL);
                }

            } else {

                // don't display image
                MainActivity.NewsFragmentView.findViewById(R.id.imageView2).setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Parse or view errors are logged with their stack trace; the card keeps its previous
            // content.
            Log.e("error:", e.toString(), e);
        }

    }

    /**
     * Loads a bitmap from a URL on a background thread and, back on the UI thread, puts it into
     * the given ImageView.
     */
    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        /**
         * Feed slot this image belongs to; it is only written to the log.
         */
        int bmPosition;

        public DownloadImageTask(ImageView bmImage, int p) {
            this.bmImage = bmImage;
            this.bmPosition = p;
        }

        /**
         * Without a target view, the downloaded bitmap is not shown anywhere and only the position
         * is logged.
         */
        public DownloadImageTask(int p) {
            this.bmImage = null;
            this.bmPosition = p;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Try-with-resources closes the stream. Any failure (bad URL, network error) is logged
            // and leaves bitmap null, and decodeStream also returns null for undecodable data.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread, so touching the view and the shared flag is allowed here.
         */
        protected void onPostExecute(Bitmap result) {
            if (bmImage != null) {
                bmImage.setImageBitmap(result);
                // A null result hides the view and clears newsImageAvailable, matching the
                // no-image path elsewhere.
                if (result == null) {
                    // no image came: hide the view as the no-image case does
                    MainActivity.newsImageAvailable = false;
                    bmImage.setVisibility(View.GONE);
                }
            }
            Log.e("news image number", "" + this.bmPosition);
        }
    }


    // fetch news for the given stock and show it
    public static void getSenseiNews(String stock) {

        // Each call starts a new request; the success handler passes the body to applyNews and
        // logs it, so a large response ends up in the log.
        Subscription s = MainActivity.repository.stockNews(stock)
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String response) {
                                   try {
                                       applyNews(response);
                                       Log.e("WOW", "getSenseiNews successfull ->" + response);

                                   } catch (Exception e) {
                                       Log.e("WOW", "getSenseiNews successfull but->" + e.toString());

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                try {
                                    // The cast assumes a RetrofitException; any other Throwable
                                    // raises ClassCastException, which is caught and logged
                                    // through Timber without detail.
                                    RetrofitException error = (RetrofitException) throwable;
                                    Log.e("WOW", "Error getSenseiNews: " + error.getMessage());
                                } catch (Exception ex1) {
                                    Timber.e("Error getSenseiNews response");
                                }
                            }
                        });
        // Registering the subscription lets onPause cancel a response that would otherwise reach
        // the views after the fragment is paused.
        subscriptions.add(s);


    }
}
