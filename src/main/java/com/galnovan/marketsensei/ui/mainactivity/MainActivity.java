/*
 * Hosts every screen of the app in one fragment container and keeps the app's shared state in
 * public static fields that other screens read and write: settings and the key to send, the
 * searched stock, today's and the week's predictions, the news card and training data. onCreate
 * has to run first, because it loads the settings, builds the repository and presenter, and stores
 * the fragment manager that every static navigation helper uses. Those helpers swap the
 * container's fragment and push it on the back stack. The nested adapter supplies the four pages
 * of the stock screen.
 */
package com.galnovan.marketsensei.ui.mainactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.dagger.AppComponent;
import com.galnovan.marketsensei.dagger.AppModule;
import com.galnovan.marketsensei.dagger.DaggerAppComponent;
import com.galnovan.marketsensei.repository.NetworkRepository;
import com.galnovan.marketsensei.repository.Repository;
import com.galnovan.marketsensei.repository.RepositoryModule;
import com.galnovan.marketsensei.ui.account.login.LoginFragment;
import com.galnovan.marketsensei.ui.account.profile.ProfileFragment;
import com.galnovan.marketsensei.ui.account.signup.SignupFragment;
import com.galnovan.marketsensei.ui.accuracy.AccuracyFragment;
import com.galnovan.marketsensei.ui.activate.ActivateFragment;
import com.galnovan.marketsensei.ui.daysummary.DaySummaryFragment;
import com.galnovan.marketsensei.ui.insights.InsightsFragment;
import com.galnovan.marketsensei.ui.news.NewsFragment;
import com.galnovan.marketsensei.ui.notificationsetting.NotificationSettingFragment;
import com.galnovan.marketsensei.ui.portfolio.PortfolioFragment;
import com.galnovan.marketsensei.ui.premiumdetails.PremiumDetailsFragment;
import com.galnovan.marketsensei.ui.search.SearchFragment;
import com.galnovan.marketsensei.ui.training.TrainingFragment;
import com.galnovan.marketsensei.ui.video.VideoFragment;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.AppUtils;
import com.galnovan.marketsensei.utils.Settings;
import com.zys.brokenview.BrokenTouchListener;
import com.zys.brokenview.BrokenView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class MainActivity extends AppCompatActivity implements MainView {

    // settings and the running app
    public static SharedPreferences prefs;
    /**
     * Built from prefs in initSettings, so it stays null until that has run.
     */
    public static Settings settings;
    /**
     * Refreshed by each initSettings call; it is false only until the first one, or while Settings
     * reports no subscription.
     */
    public static boolean isPremium = false;
    /**
     * Starts as the free key and is switched by initSettings; the dated request sends it as its k
     * parameter.
     */
    public static String KeyToUse = Settings.FREE_KEY;
    /**
     * Holds the most recently created activity; onDestroy compares it with this to decide whether
     * to release the shared player.
     */
    public static Context theContext;
    public static Context dayContext;
    /**
     * Set in onCreate; showScreen and onOptionsItemSelected use it directly, so calling a
     * navigation helper before then throws a NullPointerException.
     */
    public static FragmentManager support;
    public static Repository repository;
    public static CompositeSubscription subscriptions = new CompositeSubscription();
    public static PagerFragment pagerFragment;
    public static SectionsPagerAdapter mSectionsPagerAdapter;
    public static Toolbar toolbar;
    public static TextView toolbarTitle;
    public static TabLayout tabLayout;
    /**
     * Set by showLoading and cleared by hideLoading.
     */
    public static boolean loading = false;
    public static boolean isloading = false;
    public static boolean slide = false;
    public static MediaPlayer boxingpunches;
    public static MediaPlayer bull;

    // the searched stock
    public static String CurrentStock;
    public static String CurrentStockSymbol;
    public static String CurrentStockPrice;
    public static String Change;
    public static String percentChange;
    public static String time;
    public static String stockDate;
    public static String selectedDate;
    public static List<String> Stocks = new ArrayList<>();

    // today's predictions
    public static String Open;
    public static String Low;
    public static String High;
    public static String Close;
    public static String Advice;
    public static String BuyOrSell;
    public static Double openUpProb;
    public static Double openDownProb;
    public static Double highUpProb;
    public static Double highDownProb;
    public static Double lowUpProb;
    public static Double lowDownProb;
    public static Double closeUpProb;
    public static Double closeDownProb;
    public static Double lastOpenPrice;
    public static Double lastHighPrice;
    public static Double lastLowPrice;
    public static Double lastClosePrice;
    public static Double LowBuyMark = 0.0;
    public static Double HighSellMark = 0.0;

    // the week's predictions
    public static String[] days = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Not allocated here, unlike the seven-slot arrays, so it stays null until something assigns
     * it.
     */
    public static String[] prices;
    public static String[] likelyPrices = new String[7];
    public static String[] bestPrices = new String[7];
    public static String[] worstPrices = new String[7];
    public static Double[] openUpProbDaily = new Double[7];
    public static Double[] openDownProbDaily = new Double[7];
    public static Double[] highUpProbDaily = new Double[7];
    public static Double[] highDownProbDaily = new Double[7];
    public static Double[] lowUpProbDaily = new Double[7];
    public static Double[] lowDownProbDaily = new Double[7];
    public static Double[] closeUpProbDaily = new Double[7];
    public static Double[] closeDownProbDaily = new Double[7];
    public static Double[] openUpPercentDaily = new Double[7];
    public static Double[] openDownPercentDaily = new Double[7];
    public static Double[] highUpPercentDaily = new Double[7];
    public static Double[] highDownPercentDaily = new Double[7];
    public static Double[] lowUpPercentDaily = new Double[7];
    public static Double[] lowDownPercentDaily = new Double[7];
    public static Double[] closeUpPercentDaily = new Double[7];
    public static Double[] closeDownPercentDaily = new Double[7];
    public static Double[] OpenPriceDaily = new Double[7];
    public static Double[] HighPriceDaily = new Double[7];
    public static Double[] LowPriceDaily = new Double[7];
    public static Double[] ClosePriceDaily = new Double[7];

    // breaking news
    public static View NewsFragmentView;
    public static TextView news;
    public static TextView newsTitle;
    public static String newsURL;
    public static JSONObject newsJSON;
    /**
     * Fixed at 20 slots, so any index of 20 or more throws.
     */
    public static Bitmap[] newsImages = new Bitmap[20];
    public static boolean newsImageAvailable = false;
    public static int newsPosition = 0;
    /**
     * Added to the window in onCreate; colorfulListener is built from it there.
     */
    public static BrokenView mBrokenView;
    public static BrokenTouchListener colorfulListener;

    // training puzzles and the article reader's symbols
    public static JSONArray trainingData;
    /**
     * Nineteen symbols; GOOG and GOOGL are separate entries.
     */
    public static String[] nasdaqStocks = {"AAPL", "ADBE", "AMZN", "AMGN", "CMCSA", "COST", "CSCO", "FB", "GOOG",
            "GOOGL", "INTC", "MSFT", "NFLX", "NVDA", "PYPL", "QCOM", "SBUX", "TSLA", "TXN"};

    /**
     * Created anew in each onCreate and told in onDestroy whether the activity is finishing.
     */
    private MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Settings load before the presenter is built because it takes prefs, which initSettings
        // fills.
        theContext = this;
        initSettings(this);
        Analytics.initialize(this);

        // The component is used only for its event bus; the repository is built directly from
        // AppUtils' API instead of from the component.
        AppComponent appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(getApplication()))
                .repositoryModule(new RepositoryModule())
                .build();
        repository = new NetworkRepository(AppUtils.getSenseiApi());
        presenter = new MainPresenter(repository, prefs, appComponent.eventBus());
        // Receives the launch extras and the saved state, so it can tell a fresh start from a
        // recreation.
        presenter.onCreate(getIntent().getExtras(), savedInstanceState, this);

        // breaking news card: a touch breaks it and shows the next headline
        mBrokenView = BrokenView.add2Window(this);
        colorfulListener = new BrokenTouchListener.Builder(mBrokenView).build();

        // MediaPlayer.create returns null when the player cannot be prepared, which is why
        // onDestroy checks for null before releasing.
        boxingpunches = MediaPlayer.create(this, R.raw.bull);
        // Stored statically so the static helpers can change screens without an activity
        // reference.
        support = getSupportFragmentManager();
        pagerFragment = new PagerFragment();

        // On recreation the fragment manager restores the last shown fragment itself; replacing it
        // again here would discard that screen.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = support.beginTransaction();
            transaction.replace(R.id.container, new SearchFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Passes whether the activity is really finishing or only being recreated.
        presenter.onDestroy(isFinishing());
        // a newer activity (e.g. after a login restart) owns the player now
        if (theContext == this && boxingpunches != null) {
            boxingpunches.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Unlike showScreen, this replace is not put on the back stack.
            // commitAllowingStateLoss does not throw after the state is saved, but the change can
            // then be lost if the activity is restored.
            FragmentTransaction transaction = support.beginTransaction();
            transaction.replace(R.id.container, new SearchFragment());
            transaction.commitAllowingStateLoss();
            return true;
        } else if (id == R.id.action_portfolio) {
            showScreen(new PortfolioFragment());
            return true;
        } else if (id == R.id.action_accuracy) {
            showScreen(new AccuracyFragment());
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the default shared preferences, then picks the key from the subscription flag:
     * subscribed gives PREMIUM_KEY, anything else FREE_KEY.
     */
    public static void initSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        settings = new Settings(prefs);
        isPremium = Settings.getSubscribed();
        KeyToUse = isPremium ? Settings.PREMIUM_KEY : Settings.FREE_KEY;
    }

    /**
     * True only for a user who subscribed before and is not subscribed now; for example, having
     * subscribed with the subscription now off gives true, and never having subscribed gives
     * false.
     */
    public static boolean canceledPremium() {
        return Settings.getHaveSubscribed() && !Settings.getSubscribed();
    }

    public static double round(double value, int places) {
        return SearchFragment.round(value, places);
    }

    /**
     * The search runs on a new SearchFragment instance that is not added to any fragment manager
     * here.
     */
    public static void doSearch(String toSearch) {
        new SearchFragment().doSearch(toSearch);
    }

    // free users get the predictions made on an earlier date
    public static void getSenseiInfoDate(String sym, String date) {
        // The symbol must come first and the date second, because doInBackground reads them as
        // parameters[0] and parameters[1].
        new getSenseiInfoOnDate().execute(sym, date);
    }

    // the dated predictions are parsed and shown as SearchFragment.getSenseiInfo does for the current ones
    static class getSenseiInfoOnDate extends SearchFragment.getSenseiInfo {

        /**
         * Sends the URL-encoded symbol and date as s and d, together with the current key, and
         * returns the whole response body as one string for the inherited result handling.
         */
        @Override
        protected String doInBackground(String... parameters) {
            String toreturn = "";
            BufferedReader in = null;
            try {
                URL url = new URL("https://prediction-service.example/performancedate.php?s=" + URLEncoder.encode(parameters[0], "UTF-8")
                        + "&d=" + URLEncoder.encode(parameters[1], "UTF-8") + "&k=" + KeyToUse);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                String str;
                // Lines are joined with no separator, so a body split over several lines is
                // returned as one run of text.
                while ((str = in.readLine()) != null) {
                    toreturn += str;
                }
            } catch (Exception ex) {
                // Any exception is logged, and its text becomes the returned string in place of a
                // response.
                Log.e("WOW", "getSenseiInfoDate failed ->" + ex.toString());
                toreturn = ex.toString();
            } finally {
                try {
                    // A failure while closing is ignored, so the string already read is still
                    // returned.
                    if (in != null) in.close();
                } catch (Exception ex) {
                }
            }

            return toreturn;
        }
    }

    public static void goToAbout() {
        showScreen(new VideoFragment());
    }

    public static void goToAccount() {
        // The REGISTERED flag defaults to false, so a user with no saved registration is sent to
        // sign-up, and a registered user to login.
        if (prefs.getBoolean(Settings.REGISTERED, false)) {
            showScreen(new LoginFragment());
        } else {
            showScreen(new SignupFragment());
        }
    }

    public static void goToActivate() {
        showScreen(new ActivateFragment());
    }

    public static void goToPremiumDetails() {
        showScreen(new PremiumDetailsFragment());
    }

    public static void goToProfile() {
        showScreen(new ProfileFragment());
    }

    public static void goToInsights() {
        showScreen(new InsightsFragment());
    }

    public static void goToTraining() {
        showScreen(new TrainingFragment());
    }

    /**
     * Every screen opened this way goes on the back stack, so Back returns to the previous one;
     * commitAllowingStateLoss keeps a late call from throwing after the state is saved.
     */
    private static void showScreen(Fragment fragment) {
        FragmentTransaction transaction = support.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        // Only records the state in the static flag; nothing is shown here.
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showToastMessage(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    // the pages of the stock screen: News, Today, Week, Alerts
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is news, 1 is the day summary (given its position), 2 is the week; every
         * other position, which with four pages is only 3, falls to the alert settings.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new NewsFragment();
                case 1:
                    return DaySummaryFragment.newInstance(position);
                case 2:
                    return new WeekFragment();
                default:
                    return new NotificationSettingFragment();
            }
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem; a larger count would make every extra page another
            // alert-settings page.
            return 4;
        }
    }
}
