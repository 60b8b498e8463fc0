/*
 * Adapts RepositoryModule.provideGsonConverter to Dagger's Factory interface for Retrofit's
 * converter factory. Each get() calls the module method again, with no caching here, and a null
 * result fails with NullPointerException and the message below.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

public final class RepositoryModule_ProvideGsonConverterFactory implements Factory<Converter.Factory> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideGsonConverterFactory(RepositoryModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return Preconditions.checkNotNull(
        module.provideGsonConverter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Converter.Factory> create(RepositoryModule module) {
    return new RepositoryModule_ProvideGsonConverterFactory(module);
  }
}
