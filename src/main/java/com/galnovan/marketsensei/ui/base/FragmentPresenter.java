/*
 * Package-private counterpart of ActivityPresenter driven by BaseFragment. It binds the view and
 * runs setup only without saved state. When ending, it runs teardown and clears the loading flag.
 */
package com.galnovan.marketsensei.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class FragmentPresenter<T extends BaseView> extends BasePresenter<T> {

  void onCreate(@Nullable Bundle arguments, @Nullable Bundle state, @NonNull T view) {
    setView(view);
    if (state == null) {
      setup(arguments);
    }
  }

  void onDestroy(boolean isEnding) {
    clearView();
    if (isEnding) {
      teardown();
      setLoading(false);
    }
  }
}
