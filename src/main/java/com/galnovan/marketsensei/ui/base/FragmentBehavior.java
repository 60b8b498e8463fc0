/*
 * Declares fragment lifecycle event codes 0 to 11, numbered in lifecycle order, and a listener
 * method that receives one. The source-retained IntDef lets lint flag other ints passed as an
 * Event.
 */
package com.galnovan.marketsensei.ui.base;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FragmentBehavior {

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({ON_ATTACH, ON_CREATE, ON_CREATE_VIEW, ON_VIEW_CREATED, ON_ACTIVITY_CREATED, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY_VIEW, ON_DESTROY, ON_DETACH})
  @interface Event {
  }

  int ON_ATTACH = 0;
  int ON_CREATE = 1;
  int ON_CREATE_VIEW = 2;
  int ON_VIEW_CREATED = 3;
  int ON_ACTIVITY_CREATED = 4;
  int ON_START = 5;
  int ON_RESUME = 6;
  int ON_PAUSE = 7;
  int ON_STOP = 8;
  int ON_DESTROY_VIEW = 9;
  int ON_DESTROY = 10;
  int ON_DETACH = 11;

  void onFragmentEvent(@Event int event);
}
