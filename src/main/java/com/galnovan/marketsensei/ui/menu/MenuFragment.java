package com.galnovan.marketsensei.ui.menu;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galnovan.marketsensei.ui.view.RevealLayout;

/**
 * The drawer menu's fragment: its view sits in a RevealLayout that is revealed each time the drawer opens.
 */
public abstract class MenuFragment extends Fragment {

    private RevealLayout mRevealLayout;

    public View setupReveal(View contentView) {
        mRevealLayout = new RevealLayout(contentView.getContext());
        mRevealLayout.addView(contentView);
        mRevealLayout.setContentShown(false);
        return mRevealLayout;
    }

    public void openMenu() {
        mRevealLayout.show();
        onOpenMenu();
    }

    public void closeMenu() {
        mRevealLayout.setContentShown(false);
        onCloseMenu();
    }

    public abstract void onOpenMenu();

    public abstract void onCloseMenu();
}
