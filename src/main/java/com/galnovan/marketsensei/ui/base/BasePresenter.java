/*
 * Holds the view reference, loading flag and Rx subscriptions shared by presenters. The view is
 * null between clearView and setView, so setLoading only records the flag then. onResume asks
 * subclasses to redraw the view from current state.
 */
package com.galnovan.marketsensei.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V extends BaseView> {

  private boolean isLoading;
  protected CompositeSubscription subscriptions = new CompositeSubscription();
  protected V view;

  public BasePresenter() {

  }

  protected boolean isLoading() {
    return isLoading;
  }

  protected void setLoading(boolean loading) {
    isLoading = loading;
    if (view != null) {
      if (loading) {
        view.showLoading();
      } else {
        view.hideLoading();
      }
    }
  }

  public void onResume() {
    updateViewState();
  }

  public void onPause() {
    // Cleared on every pause so subscriptions made while resumed end there. clear, unlike
    // unsubscribe, leaves the container usable for the next resume.
    subscriptions.clear();
  }

  protected void setView(@NonNull V view) {
    this.view = view;
  }

  protected void clearView() {
    this.view = null;
  }

  protected abstract void setup(@Nullable Bundle args);

  protected abstract void teardown();

  protected abstract void updateViewState();


}
