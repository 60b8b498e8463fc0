/*
 * Declares an abstract card stack adapter that adds nothing to Android's BaseAdapter.
 */
package com.galnovan.view;

import android.widget.BaseAdapter;

public abstract class BaseCardStackAdapter extends BaseAdapter {
}
