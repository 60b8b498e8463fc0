/*
 * Builds the AppComponent from an AppModule and exposes only the event bus. The Builder must be
 * given an AppModule before build(), which otherwise throws IllegalStateException. initialize
 * wraps the module's provideEventBus in a DoubleCheck provider, so the first eventBus() call
 * invokes the module and later calls return that same instance.
 */
package com.galnovan.marketsensei.dagger;

import com.galnovan.marketsensei.repository.RepositoryModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerAppComponent implements AppComponent {
  private Provider<EventBus> provideEventBusProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideEventBusProvider =
        DoubleCheck.provider(
            new Factory<EventBus>() {
              @Override
              public EventBus get() {
                // A null from the module fails here with NullPointerException instead of reaching
                // a consumer.
                return Preconditions.checkNotNull(
                    builder.appModule.provideEventBus(),
                    "Cannot return null from a non-@Nullable @Provides method");
              }
            });
  }

  @Override
  public EventBus eventBus() {
    return provideEventBusProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * A null module is rejected here at once, so the missing-module check in build() only fires
     * when this method was never called.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This
     *     method is a no-op. For more, see https://google.github.io/dagger/unused-modules.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }
  }
}
