/*
 * Callbacks presenters use to show or hide loading and display messages by resource ID or text.
 */
package com.galnovan.marketsensei.ui.base;

import android.support.annotation.StringRes;

public interface BaseView {

    public void showLoading();

    public void hideLoading();

    public void showToastMessage(@StringRes int resId);


    public void showToastMessage(String message);

}
