/*
 * Shows a six-page swipeable tour of premium features in a ViewPager, with a row of six indicator
 * images that highlights the current page. The nested adapter builds each page as a
 * PremiumDetailsPageFragment through the child fragment manager. Every page change goes through
 * setPageIndicator, which also reports the page to Analytics. That includes swipes and the jump
 * made in onResume to the page chosen by setInitialPage.
 */
package com.galnovan.marketsensei.ui.premiumdetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;

public class PremiumDetailsFragment extends Fragment {
    public static final String TAG = "PremiumDetails";


    /**
     * Page count shared by the adapter's getCount, the indicator array size and the indicator
     * loop. The six fixed findViewById lookups in onCreateView must change along with it.
     */
    public static final int NPAGES = 6;
    private View rootView;

    /**
     * Zero-based page that onResume selects; set through setInitialPage.
     */
    private int initialPage = 0;
    private ViewPager viewPager;
    private ImageView pageIndicators[] = new ImageView[NPAGES];
    public static Button buyButton;

    public PremiumDetailsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.premium_details, container,
                false);
        // Indicator slots are filled in page order, so slot p is the image highlighted when page p
        // is selected.
        pageIndicators[0] = (ImageView) rootView.findViewById(R.id.indicatorPage1);
        pageIndicators[1] = (ImageView) rootView.findViewById(R.id.indicatorPage2);
        pageIndicators[2] = (ImageView) rootView.findViewById(R.id.indicatorPage3);
        pageIndicators[3] = (ImageView) rootView.findViewById(R.id.indicatorPage4);
        pageIndicators[4] = (ImageView) rootView.findViewById(R.id.indicatorPage5);
        pageIndicators[5] = (ImageView) rootView.findViewById(R.id.indicatorPage6);

        viewPager = (ViewPager) rootView.findViewById(R.id.pagerSplash);
        viewPager.setAdapter(new AppSectionsPagerAdapter(getChildFragmentManager()));
        // A limit of 5 with six pages keeps all six page fragments alive instead of destroying the
        // ones far from the current page.
        viewPager.setOffscreenPageLimit(5);
        // Swipes update the indicators and the analytics label for the newly selected page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageIndicator(position);
            }
        });

        // When premium was canceled, the buy button and the top sentence switch to the no-trial
        // wording.
        if (MainActivity.canceledPremium())
        {
            Button button = (Button) rootView.findViewById(R.id.premiumBuy);
            button.setText("SUBSCRIBE NOW");

            TextView trialText = (TextView) rootView.findViewById(R.id.premiumSentence);
            trialText.setText(getString(R.string.premiumTopNoTrial));
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the page set by setInitialPage is shown. setPageIndicator
        // is also called directly because selecting the page that is already current may not fire
        // onPageSelected.
        viewPager.setCurrentItem(initialPage);
        setPageIndicator(initialPage);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * To affect the first display, call this before onResume. Later resumes jump back to this page
     * even if the user has swiped elsewhere.
     */
    public void setInitialPage(int pos)
    {
        initialPage = pos;
    }

    /**
     * Marks only the indicator at pos as selected and resets the rest; for example, pos 2
     * highlights indicatorPage3. A pos outside 0 to 5 leaves all six unselected. The analytics
     * label uses the zero-based pos, so the first page is reported as Page 0.
     */
    private void setPageIndicator(int pos)
    {
        for ( int p=0 ; p<NPAGES ; p++ )
        {
            pageIndicators[p].setBackgroundResource(p==pos ? R.drawable.page_indicator_selected :
                    R.drawable.page_indicator);
        }

        // Set analytics screen label
        Analytics.setScreen("Premium Details Page " + pos);
    }

    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 build the same content index. Positions 4 and 5 build indices 5 and 4,
         * so the fifth page inflates premium_details_6 and the sixth inflates premium_details_5.
         * The default branch also builds index 4.
         */
        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(0);
                    return fragment;
                }
                case 1:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(1);
                    return fragment;
                }
                case 2:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(2);
                    return fragment;
                }
                case 3:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(3);
                    return fragment;
                }
                case 4:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(5);
                    return fragment;
                }
                case 5:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(4);
                    return fragment;
                }
                default:
                {
                    Fragment fragment = new PremiumDetailsPageFragment();
                    fragment = PremiumDetailsPageFragment.newInstance(4);
                    return fragment;
                }
            }
        }

        @Override
        public int getCount() {
            // Must match the number of indicator slots, since setPageIndicator indexes
            // pageIndicators up to NPAGES.
            return NPAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based; for example, position 0 gives Section 1.
            return "Section " + (position + 1);
        }
    }
}
