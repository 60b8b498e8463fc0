/*
 * Base fragment that forwards lifecycle calls to an optional presenter and runs injection once.
 * Injection happens on attach, before onCreate hands the presenter its arguments, saved state and
 * this view. Views are bound with ButterKnife before configureViews runs. Resume and pause are
 * forwarded, and destroy tells the presenter whether the fragment is ending.
 */
package com.galnovan.marketsensei.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.galnovan.marketsensei.R;

public abstract class BaseFragment<T extends FragmentPresenter> extends Fragment implements BaseView {

  /**
   * Both onAttach overloads call attachHelper and may both run, so this flag limits inject to a
   * single run per instance.
   */
  boolean injected = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    T presenter = getPresenter();
    if (presenter != null) {
      // A null savedInstanceState marks first creation, which is when the presenter runs setup.
      presenter.onCreate(getArguments(), savedInstanceState, this);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(getLayoutId(), parent, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    configureViews();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      attachHelper((Activity) context);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    attachHelper(activity);
  }

  protected void attachHelper(Activity activity) {
    if (!injected) {
      inject();
      injected = true;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    T presenter = getPresenter();
    if (presenter != null) {
      presenter.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    T presenter = getPresenter();
    if (presenter != null) {
      presenter.onPause();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ending means the host activity is finishing or this fragment is being removed. A
    // configuration change gives false, so the presenter keeps its state and skips teardown.
    final boolean isFinishing = getActivity().isFinishing() || isRemoving();
    T presenter = getPresenter();
    if (presenter != null) {
      presenter.onDestroy(isFinishing);
    }
  }

  /**
   * Set up views for this fragment once the layout is bound.
   */
  protected abstract void configureViews();

  /**
   * @return This fragment's layout ID.
   */
  protected abstract int getLayoutId();

  @Nullable
  protected abstract T getPresenter();

  protected abstract void inject();

  @NonNull
  public abstract String getFragmentTag();

  @Override
  public void showToastMessage(@StringRes int resId) {
    Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showToastMessage(@NonNull String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  protected void showNotImplementedToast() {
    showToastMessage(getString(R.string.not_implemented));
  }
}
