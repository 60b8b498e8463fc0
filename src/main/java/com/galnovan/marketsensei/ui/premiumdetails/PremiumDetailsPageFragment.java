/*
 * Displays one static page of the premium tour, choosing which layout to inflate from the index
 * that newInstance stored in its arguments.
 */
package com.galnovan.marketsensei.ui.premiumdetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.utils.Analytics;

public class PremiumDetailsPageFragment extends Fragment {

    public static final String ARG_SECTION_NUMBER = "section_number";
    private View rootView;
    private int mIndex = 0;

    /**
     * Pages must be created through this factory, because onCreateView reads the index from
     * getArguments and would fail on a fragment built without arguments.
     */
    public static PremiumDetailsPageFragment newInstance(int index)
    {
        PremiumDetailsPageFragment fragment = new PremiumDetailsPageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Because the parent keeps all six pages alive, this runs as each page is first created. Each
     * call sets the same fixed analytics label whatever the index.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Indices 0 to 5 select layouts premium_details_1 to premium_details_6. Any other value
        // inflates nothing and leaves rootView unchanged, which is null on a fresh fragment.
        mIndex = getArguments().getInt("index");
        if ( mIndex == 0 )
        {
            rootView = inflater.inflate(R.layout.premium_details_1, container,
                    false);
        }
        else if ( mIndex == 1 )
        {
            rootView = inflater.inflate(R.layout.premium_details_2, container,
                    false);
        }
        else if ( mIndex == 2 )
        {
            rootView = inflater.inflate(R.layout.premium_details_3, container,
                    false);
        }
        else if ( mIndex == 3 )
        {
            rootView = inflater.inflate(R.layout.premium_details_4, container,
                    false);
        }
        else if ( mIndex == 4 )
        {
            rootView = inflater.inflate(R.layout.premium_details_5, container,
                    false);
        }
        else if ( mIndex == 5 )
        {
            rootView = inflater.inflate(R.layout.premium_details_6, container,
                    false);
        }

        // Set analytics screen label
        Analytics.setScreen("Google Activate Page");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
