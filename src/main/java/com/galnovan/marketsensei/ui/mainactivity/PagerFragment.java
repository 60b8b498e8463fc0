/*
 * Builds the main screen: inflates a pager layout, installs a MainActivity.SectionsPagerAdapter on
 * its ViewPager opening at page 1, titles the toolbar from the current stock symbol and price,
 * adds four tabs and attaches a fresh drawer menu fragment. Tabs and pages follow each other both
 * ways: picking a tab moves the pager, and swiping to a page selects its tab. Selecting page 2
 * fills seven week cards with weekday labels, probability text, colors and belt images taken from
 * static arrays in MainActivity, then animates them in from the side that MainActivity.slide
 * indicates. State is shared through static fields: this code writes MainActivity's toolbar,
 * tabLayout and adapter, plus its own vPager and cards.
 */
package com.galnovan.marketsensei.ui.mainactivity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.menu.MyMenuFragment;
import com.galnovan.marketsensei.ui.news.NewsFragment;
import com.galnovan.marketsensei.ui.view.FlowingView;
import com.galnovan.marketsensei.ui.view.LeftDrawerLayout;
import com.galnovan.marketsensei.utils.Analytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.CurrentStockPrice;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.CurrentStockSymbol;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.closeDownProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.closeUpProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.days;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.highDownProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.highUpProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.loading;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.mSectionsPagerAdapter;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.newsJSON;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.openDownProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.openUpProbDaily;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.stockDate;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.tabLayout;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.toolbar;
import static com.galnovan.marketsensei.ui.mainactivity.MainActivity.toolbarTitle;

public class PagerFragment extends Fragment {
    private LeftDrawerLayout mLeftDrawerLayout;
    /**
     * Static reference to the pager from the most recent onCreateView; assigned only after its
     * page listener is attached.
     */
    public static ViewPager vPager;
    /**
     * The seven week card views, captured on the first visit to page 2 and null before that; the
     * page listener uses them to reset card alpha.
     */
    public static View[] cards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.pager, container, false);

        ViewPager mViewPager = (ViewPager) result.findViewById(R.id.pager);
        // A child fragment manager is used since the page fragments are nested inside this
        // fragment; the adapter is kept in MainActivity's static field so other code can reach it.
        mSectionsPagerAdapter = new MainActivity.SectionsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Opens on page 1, matching tab 1 being selected further down.
        mViewPager.setCurrentItem(1);
        // Keeps up to three pages on each side of the current one attached; the listener finds
        // week card views through result, and findViewById only sees views of pages that are
        // currently attached.
        mViewPager.setOffscreenPageLimit(3);

        //Setup Toolbar
        toolbar = (Toolbar) result.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Looked up inside the toolbar, so it must be a child of R.id.toolbar; stored statically
        // for use outside this method.
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        //Title
        try {
            // Both values must be set to show, for example, "ABC 12.5"; otherwise the generic
            // pager title is used, and any exception is swallowed so view creation continues.
            if (CurrentStockSymbol != null && CurrentStockPrice != null) {
                toolbar.setTitle(CurrentStockSymbol + " " + CurrentStockPrice);
            } else {
                toolbar.setTitle(getString(R.string.pager_title));
            }
        } catch (Exception e) {
        }

        //Navigation tabs
        tabLayout = (TabLayout) result.findViewById(R.id.tab_layout);

        // Tab order must match the adapter's page order, because tab positions and pager positions
        // are used interchangeably in both listeners.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pager_tab_news)));
        // The second tab shows the prediction's stock date when one is known, otherwise the
        // generic today label.
        if (stockDate != null && !stockDate.isEmpty()) {
            tabLayout.addTab(tabLayout.newTab().setText(stockDate));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pager_tab_today)));
        }
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pager_tab_week)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pager_tab_alerts)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The tab listener is attached only later, so this selection does not call setCurrentItem;
        // the pager is already at page 1.
        tabLayout.getTabAt(1).select(); //Default to tab 1

        //Setup Fluid slider menu
        try {
            // Everything in this block goes through the activity's static support fragment
            // manager; a failure is logged under the "fluid" tag and leaves the drawer without a
            // menu.
            mLeftDrawerLayout = (LeftDrawerLayout) result.findViewById(R.id.id_drawerlayout);
            MyMenuFragment mContent = (MyMenuFragment) MainActivity.support.findFragmentById(R.id.id_container_menu);
            FlowingView mFlowingView = (FlowingView) result.findViewById(R.id.sv);

            //REALLY IMPORTANT!!! LINK UP THE FRAGMENT AND OUR NEW DRAWERLAYOUT
            final FragmentTransaction transaction = MainActivity.support.beginTransaction();
            final MyMenuFragment mMenuFragment = new MyMenuFragment();
            // A new menu fragment replaces whatever is in the menu container each time this view
            // is created; commitAllowingStateLoss avoids an exception if the activity state has
            // already been saved.
            transaction.replace(R.id.id_container_menu, mMenuFragment).commitAllowingStateLoss();
            mLeftDrawerLayout.setFluidView(mFlowingView);
            // The drawer needs both the flowing view and the menu fragment before it can animate
            // the menu.
            mLeftDrawerLayout.setMenuFragment(mMenuFragment);
        } catch (Exception wp) {
            Log.e("fluid", wp.toString());
        }

        //OnPageChange Listener: logs the screen and fills and animates the week cards
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Runs on each page change, from a swipe or from a tab tap through setCurrentItem.
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes; the resulting tab callback asks for the
                // page that is already current.
                tabLayout.getTabAt(position).select();
                //Clear week card view alpha to enable cardview flyout effect
                if (cards != null && position != 2) {
                    for (int i = 0; i < 7; i++) {
                        if (cards[i] != null) {
                            cards[i].setAlpha(0);
                        }
                    }
                }
                // Every branch below sits inside one catch that swallows errors, so a failure part
                // way through silently skips the remaining steps, including the card animation.
                try {
                    // Log the app event to Analytics
                    if (position == 3) {
                        Analytics.setScreen("Alerts Screen");
                    }

                    // The news page loads news for the current symbol only while newsJSON is still
                    // null, and otherwise redisplays what is already held.
                    if (position == 0) {
                        //Switch to news
                        Analytics.setScreen("News Screen");
                        // Pages 0 and 1 lie left of the week page, so leaving them makes the cards
                        // enter from the right.
                        MainActivity.slide = true;
                        if (newsJSON == null) {
                            NewsFragment.getSenseiNews(CurrentStockSymbol);
                        } else {
                            NewsFragment.showNews();
                        }
                    } else if (position == 1) {
                        //Switch to today's view
                        // Log the app event to Analytics
                        Analytics.setScreen("Day Prediction Screen");
                        // Same as for the news page: the next move to page 2 comes from the left
                        // side, so cards slide in from the right.
                        MainActivity.slide = true;
                    } else if (position == 2) {
                        // Log the app event to Analytics
                        Analytics.setScreen("Week Prediction Screen");

                        //Cardview animations
                        final int numcards = 7;
                        // Card views are looked up on every visit rather than cached, then
                        // published through cards for the alpha reset above.
                        final View[] tv = new View[7];
                        tv[0] = result.findViewById(R.id.card_view);
                        tv[1] = result.findViewById(R.id.card_view2);
                        tv[2] = result.findViewById(R.id.card_view3);
                        tv[3] = result.findViewById(R.id.card_view4);
                        tv[4] = result.findViewById(R.id.card_view5);
                        tv[5] = result.findViewById(R.id.card_view6);
                        tv[6] = result.findViewById(R.id.card_view7);
                        cards = tv;

                        //Generate dates
                        Calendar c = Calendar.getInstance();
                        // Weekday labels for the seven cards, filled in order by the loop below.
                        final TextView[] dv = new TextView[7];
                        dv[0] = (TextView) result.findViewById(R.id.info_text);
                        dv[1] = (TextView) result.findViewById(R.id.info_text2);
                        dv[2] = (TextView) result.findViewById(R.id.info_text3);
                        dv[3] = (TextView) result.findViewById(R.id.info_text4);
                        dv[4] = (TextView) result.findViewById(R.id.info_text5);
                        dv[5] = (TextView) result.findViewById(R.id.info_text6);
                        dv[6] = (TextView) result.findViewById(R.id.info_text7);
                        // Defaults to the current date; replaced by stockDate parsed as
                        // yyyy-MM-dd, and if stockDate is null or malformed the exception is
                        // printed and the current date stays.
                        Date today = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            today = sdf.parse(stockDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        c.setTime(today);
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so (today_int + 6)
                        // % 7 maps it to 0 for Sunday through 6 for Saturday, the order of dt.
                        int today_int = c.get(Calendar.DAY_OF_WEEK);
                        int offset1 = 0;
                        // dt gives the label for each index, while the weekend skips below test
                        // MainActivity.days at the same index.
                        String[] dt = {"SUN", getString(R.string.fragment_week_monday), getString(R.string.fragment_week_tuesday), getString(R.string.fragment_week_wednesday), getString(R.string.fragment_week_thursday), getString(R.string.fragment_week_friday), "SAT"};
                        for (int i = 0; i < 7; i++) {
                            // A Saturday index jumps two ahead past the weekend, and a Sunday
                            // index jumps one; after each label offset moves one day on. With days
                            // in the same Sunday-first order as dt, a Friday stockDate (today_int
                            // 6) yields Fri, Mon, Tue, Wed, Thu, Fri, Mon.
                            if (days[(today_int + 6 + offset1) % 7].compareToIgnoreCase("Sat") == 0)
                                offset1 += 2;//SKIP SAT, SUN
                            if (days[(today_int + 6 + offset1) % 7].compareToIgnoreCase("Sun") == 0)
                                offset1++;//SKIP SUN
                            dv[i].setText(dt[(today_int + 6 + offset1) % 7]);
                            offset1++;
                        }

                        //Probability % card labels
                        TextView[] pv = new TextView[7];
                        // One percentage label per card, in the same order as the day labels.
                        pv[0] = (TextView) result.findViewById(R.id.day1percent);
                        pv[1] = (TextView) result.findViewById(R.id.day2percent);
                        pv[2] = (TextView) result.findViewById(R.id.day3percent);
                        pv[3] = (TextView) result.findViewById(R.id.day4percent);
                        pv[4] = (TextView) result.findViewById(R.id.day5percent);
                        pv[5] = (TextView) result.findViewById(R.id.day6percent);
                        pv[6] = (TextView) result.findViewById(R.id.day7percent);
                        try {
                            for (int i = 0; i < 7; i++) {
                                // Shows the larger of the close-higher and close-lower
                                // probabilities, truncated by intValue; for example up 62.7 and
                                // down 37.3 gives a green "62%". A tie shows the down value in
                                // red, and "?" appears while loading or when the day has no data.
                                if (closeUpProbDaily[i] != null && !loading) {
                                    if (closeUpProbDaily[i] > closeDownProbDaily[i]) {
                                        pv[i].setText(closeUpProbDaily[i].intValue() + "%");
                                        pv[i].setTextColor(Color.parseColor("#3d9400"));
                                    } else {
                                        pv[i].setText(closeDownProbDaily[i].intValue() + "%");
                                        pv[i].setTextColor(Color.parseColor("#E62020"));
                                    }
                                } else {
                                    pv[i].setText("?");
                                }
                            }
                        } catch (Exception k) {
                        }

                        // Prediction text views for the seven cards.
                        TextView[] predv = new TextView[7];
                        predv[0] = (TextView) result.findViewById(R.id.DayPredictionText1);
                        predv[1] = (TextView) result.findViewById(R.id.DayPredictionText2);
                        predv[2] = (TextView) result.findViewById(R.id.DayPredictionText3);
                        predv[3] = (TextView) result.findViewById(R.id.DayPredictionText4);
                        predv[4] = (TextView) result.findViewById(R.id.DayPredictionText5);
                        predv[5] = (TextView) result.findViewById(R.id.DayPredictionText6);
                        predv[6] = (TextView) result.findViewById(R.id.DayPredictionText7);
                        try {
                            for (int i = 0; i < 7; i++) {
                                // Builds up to three lines per card, close then open then peak,
                                // each the larger probability with its matching wording; color
                                // comes from the close comparison only.
                                String Prediction = "";
                                if (closeUpProbDaily[i] != null && !loading) {
                                    if (closeUpProbDaily[i] > closeDownProbDaily[i]) {
                                        Prediction += "" + closeUpProbDaily[i].intValue() + getString(R.string.fragment_week_likely_close_higher);
                                        predv[i].setTextColor(Color.parseColor("#3d9400"));
                                    } else {
                                        Prediction += "" + closeDownProbDaily[i].intValue() + getString(R.string.fragment_week_likely_close_lower);
                                        predv[i].setTextColor(Color.parseColor("#E62020"));
                                    }
                                } else {
                                    // A missing value or a load in progress writes the placeholder
                                    // here and at the open and peak checks.
                                    predv[i].setText(getString(R.string.fragment_week_placeholder));
                                }
                                if (openUpProbDaily[i] != null && !loading) {
                                    if (openUpProbDaily[i] > openDownProbDaily[i]) {
                                        Prediction += "\n" + openUpProbDaily[i].intValue() + getString(R.string.fragment_week_likely_open_higher);
                                    } else {
                                        Prediction += "\n" + openDownProbDaily[i].intValue() + getString(R.string.fragment_week_likely_open_lower);
                                    }
                                } else {
                                    predv[i].setText(getString(R.string.fragment_week_placeholder));
                                }
                                // The built text is written only when peak data is present; in
                                // that case it replaces any placeholder set earlier for missing
                                // close or open data.
                                if (highUpProbDaily[i] != null && !loading) {
                                    if (highUpProbDaily[i] > highDownProbDaily[i]) {
                                        Prediction += "\n" + highUpProbDaily[i].intValue() + getString(R.string.fragment_week_likely_peak_higher);
                                    } else {
                                        Prediction += "\n" + highDownProbDaily[i].intValue() + getString(R.string.fragment_week_likely_peak_lower);
                                    }
                                    predv[i].setText(Prediction);
                                } else {
                                    predv[i].setText(getString(R.string.fragment_week_placeholder));
                                }
                            }
                        } catch (Exception kk) {
                        }

                        // Pick a belt image for each day by its close-higher probability
                        try {
                            // The belt images sit on the cards in the same order as the day
                            // labels.
                            ImageView[] belts = new ImageView[7];
                            belts[0] = (ImageView) result.findViewById(R.id.belt1);
                            belts[1] = (ImageView) result.findViewById(R.id.belt2);
                            belts[2] = (ImageView) result.findViewById(R.id.belt3);
                            belts[3] = (ImageView) result.findViewById(R.id.belt4);
                            belts[4] = (ImageView) result.findViewById(R.id.belt5);
                            belts[5] = (ImageView) result.findViewById(R.id.belt6);
                            belts[6] = (ImageView) result.findViewById(R.id.belt7);
                            for (int i = 0; i < 7; i++) {
                                // Belts step every 17 points of the truncated close-higher
                                // probability: up to 17 white, 18-34 yellow, 35-51 orange, 52-68
                                // green, 69-85 blue, 86-102 brown, above that black; 62.7 gives
                                // green. There is no null or loading check here, so a missing
                                // entry throws and the catch leaves the later belts unchanged.
                                if (closeUpProbDaily[i].intValue() <= 17)
                                    belts[i].setImageResource(R.drawable.judo_white_belt);
                                else if (closeUpProbDaily[i].intValue() <= 34)
                                    belts[i].setImageResource(R.drawable.judo_yellow_belt);
                                else if (closeUpProbDaily[i].intValue() <= 51)
                                    belts[i].setImageResource(R.drawable.judo_orange_belt);
                                else if (closeUpProbDaily[i].intValue() <= 68)
                                    belts[i].setImageResource(R.drawable.judo_green_belt);
                                else if (closeUpProbDaily[i].intValue() <= 85)
                                    belts[i].setImageResource(R.drawable.judo_blue_belt);
                                else if (closeUpProbDaily[i].intValue() <= 102)
                                    belts[i].setImageResource(R.drawable.judo_brown_belt);
                                else belts[i].setImageResource(R.drawable.judo_black_belt);
                            }
                        } catch (Exception ej) {
                        }
                        // slide is true after pages 0 or 1 and false after any other page, so
                        // cards always enter from the side the user came from.
                        if (MainActivity.slide) {
                            //Slide into screen from the right
                            ObjectAnimator oa[] = new ObjectAnimator[numcards];
                            ObjectAnimator fa[] = new ObjectAnimator[numcards]; //Fade in
                            // Card i starts i * 75 ms late and runs 750 ms, so card 0 ends at 750
                            // ms and card 6 starts at 450 ms and ends at 1200 ms.
                            int delay = 75;
                            int animlength = 750;
                            for (int i = 0; i < numcards; i++) {
                                // Moves each card from 1000 px to the right back to its laid-out
                                // position.
                                oa[i] = ObjectAnimator.ofFloat(tv[i], "translationX", 1000f, 0f);
                                oa[i].setRepeatCount(0);
                                oa[i].setDuration(animlength);
                                oa[i].setStartDelay(i * delay);
                                // The fade uses the same duration and delays as the slide, so each
                                // card becomes visible as it moves.
                                fa[i] = ObjectAnimator.ofFloat(tv[i], "alpha", 0f, 1f);
                                fa[i].setRepeatCount(0);
                                fa[i].setDuration(animlength);
                                fa[i].setStartDelay(i * delay);
                            }
                            AnimatorSet col = new AnimatorSet();
                            // Both sets start back to back, keeping the movement and fade of each
                            // card in step.
                            col.playTogether(oa);
                            col.start();
                            AnimatorSet fadeanimation = new AnimatorSet();
                            fadeanimation.playTogether(fa);
                            fadeanimation.start();
                        } else {//Slide into screen from the left
                            ObjectAnimator oa[] = new ObjectAnimator[numcards];
                            ObjectAnimator fa[] = new ObjectAnimator[numcards]; //Fade in
                            int delay = 75;
                            int animlength = 750;
                            for (int i = 0; i < numcards; i++) {
                                // Mirror of the branch above, starting 1000 px to the left.
                                oa[i] = ObjectAnimator.ofFloat(tv[i], "translationX", -1000f, 0f);
                                oa[i].setRepeatCount(0);
                                oa[i].setDuration(animlength);
                                oa[i].setStartDelay(i * delay);
                                fa[i] = ObjectAnimator.ofFloat(tv[i], "alpha", 0f, 1f);
                                fa[i].setRepeatCount(0);
                                fa[i].setDuration(animlength);
                                fa[i].setStartDelay(i * delay);
                            }
                            AnimatorSet col = new AnimatorSet();
                            col.playTogether(oa);
                            col.start();
                            AnimatorSet fadeanimation = new AnimatorSet();
                            fadeanimation.playTogether(fa);
                            fadeanimation.start();
                        }
                    } else {
                        // Page 3 and any other page set slide to false, since they lie right of
                        // the week page and cards must then enter from the left.
                        MainActivity.slide = false;
                    }
                } catch (Exception e) {
                }
            }
        });
        // Published only now, so code using vPager gets a pager that already has its listener.
        vPager = mViewPager;

        // Attached after the initial tab selection so that selection does not move the pager; tab
        // positions feed setCurrentItem directly.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The returned layout also holds the card views that the page listener looks up through
        // result.
        return result;
    }

    //Clear backstack of any unwanted screens
    private void clearBackStack() {
        // Works on the activity's static support fragment manager, not on this fragment's child
        // manager.
        FragmentManager manager = MainActivity.support;
        try {
            // Keeps only the bottom entry: with entries A, B and C, popping B inclusively removes
            // B and C and leaves A; with one entry or none, nothing happens.
            if (manager.getBackStackEntryCount() > 1) {
                FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(1);
                // Pops are queued rather than run at once, and any exception, for example after
                // state has been saved, is swallowed.
                manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {

        }
    }
}
