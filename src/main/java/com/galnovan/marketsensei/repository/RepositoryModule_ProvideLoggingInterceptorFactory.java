/*
 * Adapts RepositoryModule.provideLoggingInterceptor to Dagger's Factory interface for an OkHttp
 * interceptor. Each get() calls the module method again, with no caching here, and a null result
 * fails with NullPointerException and the message below.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class RepositoryModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideLoggingInterceptorFactory(RepositoryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(
        module.provideLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(RepositoryModule module) {
    return new RepositoryModule_ProvideLoggingInterceptorFactory(module);
  }
}
