/*
 * Declares a view interface that adds nothing beyond what BaseView declares.
 */
package com.galnovan.marketsensei.ui.mainactivity;

import com.galnovan.marketsensei.ui.base.BaseView;

public interface MainView extends BaseView {
}
