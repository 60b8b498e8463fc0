/*
 * Slides a menu in from the left over the content, animating the menu's horizontal translation and
 * the FlowingView's curve together. openDrawer and closeDrawer set the open flag at once and start
 * a slide; only the end of the most recent slide may hide the menu and tell the menu fragment that
 * it closed. setFluidView and setMenuFragment must be called before any slide, because opening and
 * the animation use both views directly. Where a touch starts decides whether it opens or closes
 * the drawer.
 */
package com.galnovan.marketsensei.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.galnovan.marketsensei.ui.menu.MenuFragment;

/**
 * The fluid drawer: its first child is the content, its last the menu (the FlowingView and the menu
 * fragment's container). A swipe from the left edge opens the menu, a touch beside it closes it.
 */
public class LeftDrawerLayout extends FrameLayout {

    private static final int DURATION = 300;

    private FlowingView mFlowingView;
    private MenuFragment mMenuFragment;
    private boolean mOpened;
    private ValueAnimator mAnimator;
    private float mDownX;
    private final float mEdge;
    private final int mTouchSlop;

    public LeftDrawerLayout(Context context) {
        this(context, null);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A swipe must start within 24 dp of the left edge to open the menu, e.g. within 72 px on
        // a screen of density 3.
        mEdge = 24 * getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFluidView(FlowingView flowingView) {
        mFlowingView = flowingView;
    }

    public void setMenuFragment(MenuFragment menuFragment) {
        mMenuFragment = menuFragment;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu starts hidden; openDrawer makes it visible, and only a finished close hides it
        // again.
        getMenuView().setVisibility(INVISIBLE);
    }

    private View getMenuView() {
        return getChildAt(getChildCount() - 1);
    }

    public boolean isShownMenu() {
        return mOpened;
    }

    public void openDrawer() {
        mOpened = true;
        View menu = getMenuView();
        menu.setVisibility(VISIBLE);
        slide(menu, -menu.getWidth(), 0);
        mMenuFragment.openMenu();
    }

    public void closeDrawer() {
        mOpened = false;
        View menu = getMenuView();
        // Starting from the current translation lets a close interrupt an opening slide without a
        // jump.
        slide(menu, menu.getTranslationX(), -menu.getWidth());
    }

    private void slide(final View menu, float from, float to) {
        // mAnimator is pointed at the new animator before the old one is cancelled; cancelling
        // fires the old one's onAnimationEnd, which then sees that it is no longer current and
        // leaves the menu alone.
        ValueAnimator previous = mAnimator;
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        mAnimator = animator;
        if (previous != null) {
            previous.cancel();
        }
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                menu.setTranslationX(x);
                // Progress is 1 plus the translation over the width: with a 300 px menu at x =
                // -150 it is 0.5, where the FlowingView's edge bows most, and at x = 0 it is 1, a
                // straight edge. A zero width gives 1 so there is no division by zero.
                mFlowingView.setProgress(menu.getWidth() == 0 ? 1f : 1f + x / menu.getWidth());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current slide, and only when the drawer is closed, hides the menu and
                // calls closeMenu.
                if (animation == mAnimator && !mOpened) {
                    menu.setVisibility(INVISIBLE);
                    mMenuFragment.closeMenu();
                }
            }
        });
        animator.start();
    }

    // A touch beside the open menu closes it; a swipe starting at the left edge opens it
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // A touch to the right of the open menu's edge closes the drawer and consumes the
                // event.
                if (mOpened && mDownX > getMenuView().getRight()) {
                    closeDrawer();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Opening needs a touch that began within mEdge and a drag to the right beyond the
                // touch slop, e.g. a touch at 10 px with a slop of 24 px opens once the finger
                // passes 34 px.
                if (!mOpened && mDownX < mEdge && ev.getX() - mDownX > mTouchSlop) {
                    openDrawer();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Returning true keeps this view receiving the move events of a gesture that no child
        // took, so the edge swipe can still be tracked.
        return true;
    }
}
