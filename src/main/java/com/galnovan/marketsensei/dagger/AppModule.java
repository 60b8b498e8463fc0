/*
 * Supplies the app-wide objects to the dependency graph: one shared preferences store, the default
 * event bus, two named OkHttp interceptors and the Repository binding. Each provider is marked
 * @Singleton, so the component builds each object once and hands the same instance to every
 * consumer. The interceptors read Settings and MainActivity when each request runs, not when they
 * are built, so a changed email, password or key applies to the next request without a new client.
 */
package com.galnovan.marketsensei.dagger;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnovan.marketsensei.repository.NetworkRepository;
import com.galnovan.marketsensei.repository.Repository;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Settings;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

@Module
public class AppModule {
    private static final String NAME_AUTHENTICATION_INTERCEPTOR = "NAME_AUTHENTICATION_INTERCEPTOR";
    private static final String NAME_TOKEN_INTERCEPTOR = "NAME_TOKEN_INTERCEPTOR";

    /**
     * Held for the preferences provider, which needs a Context.
     */
    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    @Provides
    @Singleton
    public EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides
    @Named(NAME_AUTHENTICATION_INTERCEPTOR)
    @Singleton
    public Interceptor provideAuthenticationInterceptor() {
        // Adds HTTP basic credentials, built from the stored email and password, to each request,
        // unless Settings.getEmail returns the literal text "null".
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String email = Settings.getEmail();
                if (!"null".equals(email)) {
                    request = request.newBuilder()
                            .header("Authorization", Credentials.basic(email, Settings.getPassword()))
                            .build();
                }
                return chain.proceed(request);
            }
        };
    }

    @Provides
    @Named(NAME_TOKEN_INTERCEPTOR)
    @Singleton
    public Interceptor provideTokenInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only a request that has no "k" query parameter gets one, so a caller that passes
                // its own key keeps it and the parameter is never added twice.
                if (request.url().queryParameter("k") == null) {
                    HttpUrl url = request.url().newBuilder()
                            .addQueryParameter("k", MainActivity.KeyToUse)
                            .build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        };
    }

    @Provides
    @Singleton
    public Repository provideRepository(NetworkRepository repository) {
        return repository;
    }
}
