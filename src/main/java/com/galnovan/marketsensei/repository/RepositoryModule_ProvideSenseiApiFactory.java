/*
 * Creates the SenseiApi implementation through RepositoryModule.provideSenseiApi, using a Retrofit
 * taken from its provider.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RepositoryModule_ProvideSenseiApiFactory implements Factory<SenseiApi> {
  private final RepositoryModule module;
  private final Provider<Retrofit> retrofitProvider;

  public RepositoryModule_ProvideSenseiApiFactory(
      RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts are enforced only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SenseiApi get() {
    // Each call asks the module again, with no caching between calls. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSenseiApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SenseiApi> create(
      RepositoryModule module, Provider<Retrofit> retrofitProvider) {
    return new RepositoryModule_ProvideSenseiApiFactory(module, retrofitProvider);
  }
}
