/*
 * Static helpers that reach the running activity through MainActivity's static field, build a
 * SenseiApi by hand, and read the clock. getSenseiApi wires RepositoryModule's generated factories
 * directly, with AppModule's interceptors and shared preferences wrapped as fixed-instance
 * providers.
 */
package com.galnovan.marketsensei.utils;

import android.app.Activity;

import com.galnovan.marketsensei.dagger.AppModule;
import com.galnovan.marketsensei.repository.ApiEndpoint;
import com.galnovan.marketsensei.repository.RepositoryModule;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideApiEndpointFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideGsonConverterFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideLoggingInterceptorFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideOkHttpClientFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideRetrofitFactory;
import com.galnovan.marketsensei.repository.RepositoryModule_ProvideSenseiApiFactory;
import com.galnovan.marketsensei.repository.SenseiApi;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class AppUtils {

    /**
     * Casts the static MainActivity.theContext. This gives null when that field is null and throws
     * ClassCastException when it holds a context that is not an Activity.
     */
    public static Activity getActivity() {
        return (Activity) MainActivity.theContext;
    }

    /**
     * Builds new modules and factories on every call, so nothing is reused between calls. The
     * chain runs from the OkHttp client (authentication, token and logging interceptors) to
     * Retrofit (Gson converter, endpoint read from shared preferences) to SenseiApi, and it
     * depends on getActivity() returning a live activity.
     */
    public static SenseiApi getSenseiApi() {
        AppModule appModule = new AppModule(getActivity().getApplication());
        RepositoryModule repositoryModule = new RepositoryModule();

        Provider<OkHttpClient> okClient = RepositoryModule_ProvideOkHttpClientFactory.create(repositoryModule,
                InstanceFactory.create(appModule.provideAuthenticationInterceptor()),
                InstanceFactory.create(appModule.provideTokenInterceptor()),
                RepositoryModule_ProvideLoggingInterceptorFactory.create(repositoryModule));
        Provider<ApiEndpoint> endpoint = RepositoryModule_ProvideApiEndpointFactory.create(repositoryModule,
                InstanceFactory.create(appModule.provideSharedPreferences()));
        Provider<Retrofit> retrofit = RepositoryModule_ProvideRetrofitFactory.create(repositoryModule, okClient,
                RepositoryModule_ProvideGsonConverterFactory.create(repositoryModule), endpoint);

        return RepositoryModule_ProvideSenseiApiFactory.create(repositoryModule, retrofit).get();
    }

    /**
     * Whole seconds, truncated: for example, 1500999 ms becomes 1500.
     */
    public static int getSystemTimeInSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
