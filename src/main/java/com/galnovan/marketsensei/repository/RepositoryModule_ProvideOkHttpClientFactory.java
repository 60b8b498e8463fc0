/*
 * Supplies an OkHttpClient by calling RepositoryModule.provideOkHttpClient with one interceptor
 * from each of three providers. All three providers share the Interceptor type, so only their
 * position tells them apart.
 */
package com.galnovan.marketsensei.repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class RepositoryModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RepositoryModule module;
  /**
   * Its interceptor is passed first, as the authentication parameter of provideOkHttpClient.
   */
  private final Provider<Interceptor> interceptorProvider;
  /**
   * Its interceptor is passed second, as the token parameter.
   */
  private final Provider<Interceptor> tokenInterceptorProvider;
  /**
   * Its interceptor is passed last, as the logging parameter.
   */
  private final Provider<Interceptor> loggingInterceptorProvider;

  public RepositoryModule_ProvideOkHttpClientFactory(
      RepositoryModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider) {
    // These asserts are checked only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
    assert tokenInterceptorProvider != null;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The arguments keep the constructor's order, and that becomes the order in which interceptors
    // are added to the client. Swapping providers at the call to create would reorder request
    // processing with no compile error. A null result throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            interceptorProvider.get(),
            tokenInterceptorProvider.get(),
            loggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      RepositoryModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> loggingInterceptorProvider) {
    return new RepositoryModule_ProvideOkHttpClientFactory(
        module, interceptorProvider, tokenInterceptorProvider, loggingInterceptorProvider);
  }
}
