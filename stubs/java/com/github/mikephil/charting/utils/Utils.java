// Stand-in for MPAndroidChart's Utils: the SDK level check the app makes before using fill drawables.
package com.github.mikephil.charting.utils;

import android.os.Build;

public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
