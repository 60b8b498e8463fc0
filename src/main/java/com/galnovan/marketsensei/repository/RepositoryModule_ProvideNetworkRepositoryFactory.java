/*
 * Builds a NetworkRepository on demand by passing a SenseiApi from its provider to
 * RepositoryModule.provideNetworkRepository.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideNetworkRepositoryFactory implements Factory<NetworkRepository> {
  private final RepositoryModule module;
  private final Provider<SenseiApi> apiProvider;

  public RepositoryModule_ProvideNetworkRepositoryFactory(
      RepositoryModule module, Provider<SenseiApi> apiProvider) {
    // These asserts are checked only when assertions are enabled at runtime, so they do not
    // guarantee a null check.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public NetworkRepository get() {
    // Each get() creates a new NetworkRepository. Single-instance behaviour holds only if whatever
    // holds this factory caches the result.
    return Preconditions.checkNotNull(
        module.provideNetworkRepository(apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkRepository> create(
      RepositoryModule module, Provider<SenseiApi> apiProvider) {
    return new RepositoryModule_ProvideNetworkRepositoryFactory(module, apiProvider);
  }
}
