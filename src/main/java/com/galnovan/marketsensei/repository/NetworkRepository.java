/*
 * Network-backed Repository whose methods each forward their arguments unchanged to the matching
 * SenseiApi call. Most of them also re-deliver results on the Android main thread so subscribers
 * can update views directly. Nothing is cached or transformed, and the one injected API instance
 * is shared by every call.
 */
package com.galnovan.marketsensei.repository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class NetworkRepository implements Repository{

    /**
     * Retrofit-built API, assigned only in the constructor.
     */
    private SenseiApi api;

    public NetworkRepository(SenseiApi api) {
        this.api = api;
    }

    /**
     * observeOn changes only where onNext and onError run; it does not change how or where the
     * request itself is issued.
     */
    @Override
    public Observable<String> stockPrediction(final String symbol, final String marketSenseiApiKey) {

        return api.stockPrediction(symbol, marketSenseiApiKey)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> stockPredictionDate(final String symbol, final String date, final String marketSenseiApiKey) {

        return api.stockPredictionDate(symbol, date, marketSenseiApiKey)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The symbol argument is sent as the "s" query parameter, which SenseiApi declares as
     * pred_type.
     */
    @Override
    public Observable<String> watchListPredictions(final String symbol, final String marketSenseiApiKey) {

        return api.watchListPredictions(symbol, marketSenseiApiKey)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The days argument is sent as the "l" query parameter.
     */
    @Override
    public Observable<String> stockAccuracyRate(final String symbol, final String days, final String marketSenseiApiKey) {

        return api.stockAccuracyRate(symbol, days, marketSenseiApiKey)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The url argument is sent as the "s" query parameter; it is not used as the request URL.
     */
    @Override
    public Observable<String> stockNews(final String url) {

        return api.stockNews(url)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> stockPuzzles(final String marketSenseiApiKey) {

        return api.stockPuzzles(marketSenseiApiKey)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * companyNames goes out as one "s" query value.
     */
    @Override
    public Observable<String> stockQuote(final String companyNames) {

        return api.stockQuote(companyNames)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The ten arguments are forwarded by position. Because all of them are Strings, swapping two
     * at a call site still compiles but sends the values under the wrong query keys.
     */
    @Override
    public Observable<String> stockPuzzleResponse(final String marketsenseiApiKey, final String userEmail,
                                                  final String stockSymbol, final String cardJson,
                                                  final String decision, final String outcome,
                                                  final String capSize, final String volatility,
                                                  final String trend, final String isLoggedIn) {

        return api.stockPuzzleResponse(marketsenseiApiKey, userEmail, stockSymbol, cardJson,
                                        decision, outcome, capSize, volatility, trend, isLoggedIn)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same positional mapping as SenseiApi.setProfile, with name last.
     */
    @Override
    public Observable<String> setProfile(final String marketsenseiApiKey, final String userEmail,
                                                  final String birthDate, final String investableFunds,
                                                  final String netWorth, final String investmentGoal,
                                                  final String annualIncome, final String maritalStatus,
                                                  final String tradingExperience, final String timeDedicated,
                                         final String name) {

        return api.setProfile(marketsenseiApiKey, userEmail, birthDate, investableFunds,
                netWorth, investmentGoal, annualIncome, maritalStatus, tradingExperience, timeDedicated, name)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getProfile(final String marketsenseiApiKey, final String userEmail) {

        return api.getProfile(marketsenseiApiKey, userEmail)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the same arguments in the same order as setProfile; only the endpoint path differs.
     */
    @Override
    public Observable<String> updateProfile(final String marketsenseiApiKey, final String userEmail,
                                         final String birthDate, final String investableFunds,
                                         final String netWorth, final String investmentGoal,
                                         final String annualIncome, final String maritalStatus,
                                         final String tradingExperience, final String timeDedicated,
                                         final String name) {

        return api.updateProfile(marketsenseiApiKey, userEmail, birthDate, investableFunds,
                netWorth, investmentGoal, annualIncome, maritalStatus, tradingExperience, timeDedicated, name)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike the methods above, this applies no observeOn, so results arrive on whatever thread
     * the API observable emits on. Subscribers must switch to the main thread themselves before
     * touching views.
     */
    @Override
    public Observable<String> getInsights(final String marketsenseiApiKey, final String userEmail) {

        return api.getInsights(marketsenseiApiKey, userEmail);
    }

    /**
     * Same threading as getInsights: there is no main-thread hop.
     */
    @Override
    public Observable<String> updateInsights(final String marketsenseiApiKey, final String userEmail) {

        return api.updateInsights(marketsenseiApiKey, userEmail);
    }





    private Observable getUnsupportedError() {
        return Observable.error(new UnsupportedOperationException("Networking is not supported for this method."));
    }

}
