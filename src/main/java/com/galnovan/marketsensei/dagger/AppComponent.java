/*
 * Dagger singleton component built from AppModule and RepositoryModule that exposes only the
 * shared EventBus.
 */
package com.galnovan.marketsensei.dagger;

import com.galnovan.marketsensei.repository.RepositoryModule;

import dagger.Component;

import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;

@Singleton
@Component(modules = {AppModule.class, RepositoryModule.class})
public interface AppComponent {
    EventBus eventBus();
}
