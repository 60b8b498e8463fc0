// Stand-in for BrokenView's BrokenView: the view laid over the activity's content that breaks touched views.
// This stand-in draws no shards: a break just runs its callback's stages for the touched view.
package com.zys.brokenview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class BrokenView extends View {

    private BrokenCallback callback;

    public BrokenView(Context context) {
        super(context);
    }

    public BrokenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static BrokenView add2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        BrokenView brokenView = new BrokenView(activity);
        rootView.addView(brokenView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return brokenView;
    }

    public void setCallback(BrokenCallback callback) {
        this.callback = callback;
    }

    void onBrokenStart(View v) {
        if (callback != null) callback.onStart(v);
    }

    // the break has run: the pieces of v fall
    void onBrokenFall(View v) {
        if (callback != null) callback.onFalling(v);
        if (callback != null) callback.onFallingEnd(v);
    }

    void onBrokenCancel(View v) {
        if (callback != null) callback.onCancel(v);
        if (callback != null) callback.onCancelEnd(v);
    }
}
