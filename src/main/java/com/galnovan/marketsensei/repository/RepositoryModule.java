/*
 * Wires the networking stack into the dependency graph. An OkHttpClient with three chained
 * interceptors feeds a Retrofit instance whose base URL comes from the stored ApiEndpoint, and
 * Retrofit builds the SenseiApi that NetworkRepository wraps. Every binding is a singleton, so the
 * endpoint is read once per component and later preference changes do not rebuild the client.
 */
package com.galnovan.marketsensei.repository;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

@Module
public class RepositoryModule {
    /**
     * Qualifier names that tell apart the several bindings sharing the Interceptor, OkHttpClient
     * and Retrofit types.
     */
    private static final String NAME_RETROFIT_DEFAULT = "NAME_RETROFIT_DEFAULT";
    private static final String NAME_OK_CLIENT_DEFAULT = "NAME_OK_CLIENT_DEFAULT";
    private static final String NAME_LOGGING_INTERCEPTOR = "NAME_LOGGING_INTERCEPTOR";
    private static final String NAME_AUTHENTICATION_INTERCEPTOR = "NAME_AUTHENTICATION_INTERCEPTOR";
    private static final String NAME_TOKEN_INTERCEPTOR = "NAME_TOKEN_INTERCEPTOR";
    /**
     * Date pattern with milliseconds and a literal Z suffix, used only by the Gson from getGson.
     */
    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Provides
    @Singleton
    NetworkRepository provideNetworkRepository(SenseiApi api) {
        return new NetworkRepository(api);
    }

    @Provides
    @Singleton
    Gson getGson() {
        GsonBuilder builder = new GsonBuilder()
                .setDateFormat(API_DATE_FORMAT);

        return builder.create();
    }

    @Provides
    @Named(NAME_LOGGING_INTERCEPTOR)
    @Singleton
    Interceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE means this interceptor passes requests through without logging anything.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    @Provides
    @Named(NAME_OK_CLIENT_DEFAULT)
    @Singleton
    OkHttpClient provideOkHttpClient(@Named(NAME_AUTHENTICATION_INTERCEPTOR) Interceptor interceptor,
                                     @Named(NAME_TOKEN_INTERCEPTOR) Interceptor tokenInterceptor,
                                     @Named(NAME_LOGGING_INTERCEPTOR) Interceptor loggingInterceptor) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added. The logging
        // interceptor therefore sees each request after the authentication and token interceptors
        // have acted on it.
        clientBuilder.addInterceptor(interceptor);
        clientBuilder.addInterceptor(tokenInterceptor);
        clientBuilder.addInterceptor(loggingInterceptor);

        return clientBuilder.build();
    }

    @Provides
    @Singleton
    Converter.Factory provideGsonConverter() {

        // This Gson is built separately and without API_DATE_FORMAT, so Retrofit conversion uses
        // Gson's default date handling rather than the pattern from getGson.
        Gson gson = new GsonBuilder()
                .create();

        return GsonConverterFactory.create(gson);
    }

    @Provides
    @Singleton
    ApiEndpoint provideApiEndpoint(SharedPreferences preferences) {
        return ApiEndpoint.getEndpoint(preferences);
    }

    @Provides
    @Singleton
    @Named(NAME_RETROFIT_DEFAULT)
    Retrofit provideRetrofit(@Named(NAME_OK_CLIENT_DEFAULT) OkHttpClient okClient, Converter.Factory converter, ApiEndpoint endpoint) {
        // The call adapter is given the io scheduler. NetworkRepository later moves delivery to
        // the main thread for most of its methods.
        return new Retrofit.Builder()
                .baseUrl(endpoint.getBaseUrl())
                .client(okClient)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(converter)
                .build();
    }

    @Provides
    @Singleton
    SenseiApi provideSenseiApi(@Named(NAME_RETROFIT_DEFAULT) Retrofit retrofit) {
        return retrofit.create(SenseiApi.class);
    }

}
