/*
 * Dagger factory that builds a MainPresenter on each request. The constructor stores a members
 * injector plus providers for Repository, SharedPreferences and EventBus. get() pulls one value
 * from each provider, passes them to the MainPresenter constructor, then runs the members injector
 * on the new object before returning it. The static create method is the entry point for building
 * the factory.
 */
package com.galnovan.marketsensei.ui.mainactivity;

import android.content.SharedPreferences;

import com.galnovan.marketsensei.repository.Repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final MembersInjector<MainPresenter> mainPresenterMembersInjector;
  private final Provider<Repository> repositoryProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<EventBus> eventBusProvider;

  public MainPresenter_Factory(
      MembersInjector<MainPresenter> mainPresenterMembersInjector,
      Provider<Repository> repositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise null arguments are stored
    // unchecked.
    assert mainPresenterMembersInjector != null;
    this.mainPresenterMembersInjector = mainPresenterMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public MainPresenter get() {
    // Constructor arguments are resolved first, then member injection runs on the finished object,
    // so injected fields are set after the constructor body has executed.
    return MembersInjectors.injectMembers(
        mainPresenterMembersInjector,
        new MainPresenter(
            repositoryProvider.get(),
            sharedPreferencesProvider.get(),
            eventBusProvider.get()));
  }

  /**
   * Returns a new factory over the same four inputs as the constructor.
   */
  public static Factory<MainPresenter> create(
      MembersInjector<MainPresenter> mainPresenterMembersInjector,
      Provider<Repository> repositoryProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<EventBus> eventBusProvider) {
    return new MainPresenter_Factory(
        mainPresenterMembersInjector,
        repositoryProvider,
        sharedPreferencesProvider,
        eventBusProvider);
  }
}
