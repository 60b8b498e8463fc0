/*
 * Declares the data calls the app makes to its backend: predictions, accuracy rates, news, quotes,
 * training puzzles, puzzle answers, the user profile and insights. Every method returns an RxJava
 * Observable of the raw response body as a String and leaves parsing to the caller, as
 * TrainingFragment does with stockPuzzles. AppModule binds this interface to NetworkRepository.
 * Every call except stockNews and stockQuote takes the API key as a parameter.
 */
package com.galnovan.marketsensei.repository;

import rx.Observable;

public interface Repository {

    Observable<String> stockPrediction(String symbol, String marketSenseiApiKey);

    Observable<String> stockPredictionDate(String symbol, String date, String marketSenseiApiKey);

    Observable<String> watchListPredictions(String symbol, String marketSenseiApiKey);

    Observable<String> stockAccuracyRate(String symbol, String days, String marketSenseiApiKey);

    Observable<String> stockNews(String url);

    Observable<String> stockPuzzles(String marketSenseiApiKey);

    Observable<String> stockQuote(String companyNames);

    /**
     * Every argument is text, flags included; TrainingFragment passes "up" or "down" for decision
     * and "true" or "false" for outcome and isLoggedIn.
     */
    Observable<String> stockPuzzleResponse(String marketsenseiApiKey, String userEmail,
                                           String stockSymbol, String cardJson,
                                           String decision, String outcome,
                                           String capSize, String volatility,
                                           String trend, String isLoggedIn);

    /**
     * setProfile and updateProfile take the same parameters in the same order, so a caller can
     * switch between them without reordering its arguments.
     */
    Observable<String> setProfile(String marketsenseiApiKey, String userEmail,
                                  String birthDate, String investableFunds,
                                  String netWorth, String investmentGoal,
                                  String annualIncome, String maritalStatus,
                                  String tradingExperience, String timeDedicated,
                                  String name);

    Observable<String> getProfile(String marketsenseiApiKey, String userEmail);

    Observable<String> updateProfile(String marketsenseiApiKey, String userEmail,
                                     String birthDate, String investableFunds,
                                     String netWorth, String investmentGoal,
                                     String annualIncome, String maritalStatus,
                                     String tradingExperience, String timeDedicated,
                                     String name);

    Observable<String> getInsights(String marketsenseiApiKey, String userEmail);

    Observable<String> updateInsights(String marketsenseiApiKey, String userEmail);
}
