/*
 * Produces a Retrofit by taking an OkHttpClient, a converter factory and an ApiEndpoint from
 * providers and handing them to RepositoryModule.provideRetrofit. A null result is rejected with
 * NullPointerException.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RepositoryModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RepositoryModule module;
  private final Provider<OkHttpClient> okClientProvider;
  private final Provider<Converter.Factory> converterProvider;
  /**
   * Its value decides the base URL, so a different ApiEndpoint here sends every SenseiApi call to
   * another host.
   */
  private final Provider<ApiEndpoint> endpointProvider;

  public RepositoryModule_ProvideRetrofitFactory(
      RepositoryModule module,
      Provider<OkHttpClient> okClientProvider,
      Provider<Converter.Factory> converterProvider,
      Provider<ApiEndpoint> endpointProvider) {
    // These asserts are active only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert okClientProvider != null;
    this.okClientProvider = okClientProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public Retrofit get() {
    // All three providers are queried on every call, so each get() builds a new Retrofit unless
    // whatever holds this factory caches the result.
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            okClientProvider.get(), converterProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      RepositoryModule module,
      Provider<OkHttpClient> okClientProvider,
      Provider<Converter.Factory> converterProvider,
      Provider<ApiEndpoint> endpointProvider) {
    return new RepositoryModule_ProvideRetrofitFactory(
        module, okClientProvider, converterProvider, endpointProvider);
  }
}
