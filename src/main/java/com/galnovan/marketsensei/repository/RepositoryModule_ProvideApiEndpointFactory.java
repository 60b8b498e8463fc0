/*
 * Adapts RepositoryModule.provideApiEndpoint to the Factory interface. Each get() takes
 * SharedPreferences from its provider, calls the module, and rejects a null result.
 */
package com.galnovan.marketsensei.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideApiEndpointFactory implements Factory<ApiEndpoint> {
  private final RepositoryModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public RepositoryModule_ProvideApiEndpointFactory(
      RepositoryModule module, Provider<SharedPreferences> preferencesProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails later inside get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ApiEndpoint get() {
    // Nothing is cached here, so every call rereads preferences through the module. checkNotNull
    // throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideApiEndpoint(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiEndpoint> create(
      RepositoryModule module, Provider<SharedPreferences> preferencesProvider) {
    return new RepositoryModule_ProvideApiEndpointFactory(module, preferencesProvider);
  }
}
