package com.galnovan.marketsensei.ui.mainactivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnovan.marketsensei.repository.Repository;
import com.galnovan.marketsensei.ui.base.ActivityPresenter;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends ActivityPresenter<MainView> implements MainPresenterInterface {

    private Repository repository;
    private SharedPreferences sharedPreferences;
    private EventBus eventBus;

    @Inject
    public MainPresenter(Repository repository, SharedPreferences sharedPreferences, EventBus eventBus) {
        // required objects
        this.repository = repository;
        this.sharedPreferences = sharedPreferences;
        this.eventBus = eventBus;
    }

    @Override
    protected void setup(@Nullable Bundle arguments) {
        // get data if any (optional)
    }

    @Override
    protected void updateViewState() {
        // prepare data (if any) and update view
    }

    @Override
    protected void teardown() {
        // call this to stop tasks if any (optional)
    }

}
