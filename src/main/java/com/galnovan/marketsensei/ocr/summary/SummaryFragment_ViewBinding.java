/*
 * Binds a click on the summary's done view to the target fragment's sequencingSummaryDone and
 * keeps that view so the listener can be removed later. The constructor does the binding, and
 * unbind undoes it and clears the target.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnovan.marketsensei.R;

public class SummaryFragment_ViewBinding<T extends SummaryFragment> implements Unbinder {
  protected T target;

  private View doneView;

  @UiThread
  public SummaryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the bound method for the error raised when the view is absent
    // from the source.
    view = Utils.findRequiredView(source, R.id.fragment_article_summary_done, "method 'sequencingSummaryDone'");
    doneView = view;
    // A debouncing listener ignores extra clicks that arrive right after one it has handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sequencingSummaryDone();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener drops its reference to the target.
    doneView.setOnClickListener(null);
    doneView = null;

    this.target = null;
  }
}
