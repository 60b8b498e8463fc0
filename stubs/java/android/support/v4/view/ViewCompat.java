// Stand-in for the Android Support Library's ViewCompat (called by graphview): hands on to the framework View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
