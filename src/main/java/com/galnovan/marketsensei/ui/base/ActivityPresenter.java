/*
 * Binds the view and runs setup only on first creation, not on restore. Teardown and the loading
 * reset run only when the activity is finishing.
 */
package com.galnovan.marketsensei.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class ActivityPresenter<V extends BaseView> extends BasePresenter<V> {

  public void onCreate(@Nullable Bundle args, @Nullable Bundle state, V view) {
    setView(view);
    if (state == null) {
      setup(args);
    }
  }

  public void onDestroy(boolean isFinishing) {
    clearView();
    if (isFinishing) {
      teardown();
      setLoading(false);
    }
  }
}
