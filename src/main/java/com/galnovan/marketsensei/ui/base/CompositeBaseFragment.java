/*
 * Extends BaseFragment so that pluggable FragmentBehavior objects receive each lifecycle callback
 * as an event constant. Each override calls super first and then notifies every registered
 * behavior in the order it was added, so behaviors see whatever the base class has already set up.
 * Only onAttach(Context) sends ON_ATTACH; the Activity overload just delegates, so behaviors get a
 * single attach event.
 */
package com.galnovan.marketsensei.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeBaseFragment<T extends FragmentPresenter> extends BaseFragment<T> {

  private final List<FragmentBehavior> behaviors = new ArrayList<>();

  protected void addBehavior(FragmentBehavior behavior) {
    behaviors.add(behavior);
  }

  protected void removeAllBehaviors() {
    behaviors.clear();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    updateBehaviors(FragmentBehavior.ON_CREATE);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The event is sent before the view is returned, so behaviors act ahead of onViewCreated.
    updateBehaviors(FragmentBehavior.ON_CREATE_VIEW);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateBehaviors(FragmentBehavior.ON_VIEW_CREATED);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    updateBehaviors(FragmentBehavior.ON_ATTACH);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onResume() {
    super.onResume();
    updateBehaviors(FragmentBehavior.ON_RESUME);
  }

  @Override
  public void onPause() {
    super.onPause();
    updateBehaviors(FragmentBehavior.ON_PAUSE);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    updateBehaviors(FragmentBehavior.ON_DESTROY);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    updateBehaviors(FragmentBehavior.ON_DESTROY_VIEW);
  }

  private void updateBehaviors(@FragmentBehavior.Event int event) {
    // The size is read once, so a behavior added during a dispatch is first notified on the next
    // event, and removing behaviors mid-dispatch would push get out of range.
    final int size = behaviors.size();
    for (int index = 0; index < size; index++) {
      FragmentBehavior b = behaviors.get(index);
      b.onFragmentEvent(event);
    }
  }
}
