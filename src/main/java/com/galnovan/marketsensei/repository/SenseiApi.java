/*
 * Declares the HTTP calls that Retrofit implements as a proxy. Every method is a POST to a path
 * relative to the ApiEndpoint base URL, with all arguments sent as URL query parameters and no
 * request body. Each call returns an Observable<String>.
 */
package com.galnovan.marketsensei.repository;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SenseiApi {


    @POST("api/predictions.php")
    Observable<String> watchListPredictions(@Query("s") String pred_type,
                                            @Query("k") String marketSenseiApi);

    /**
     * Paths without the "api/" prefix, like this one, sit directly under the versioned base URL.
     */
    @POST("performancedate.php")
    Observable<String> stockPredictionDate(@Query("s") String symbol,
                                           @Query("d") String date,
                                           @Query("k") String marketSenseiApiKey);

    @POST("performance.php")
    Observable<String> stockPrediction(@Query("s") String symbol,
                                       @Query("k") String marketSenseiApiKey);

    /**
     * The loc parameter, sent as "l", receives the days value from
     * NetworkRepository.stockAccuracyRate.
     */
    @POST("funny.php")
    Observable<String> stockAccuracyRate(@Query("s") String symbol,
                                       @Query("l") String loc,
                                       @Query("k") String marketSenseiApiKey);
    /**
     * Sends no "k" key parameter, unlike most calls here.
     */
    @POST("news.php")
    Observable<String> stockNews(@Query("s") String symbolsList);


    @POST("getTrainingRounds.php")
    Observable<String> stockPuzzles(@Query("k") String marketSenseiApiKey);

    /**
     * Also sent without a "k" key parameter.
     */
    @POST("api/getQuote.php")
    Observable<String> stockQuote(@Query("s") String companyName);

    /**
     * Retrofit URL-encodes each value, so characters such as & or = inside cardJson arrive intact.
     * A null argument drops that query parameter from the request entirely.
     */
    @POST("api/game/result.php")
    Observable<String> stockPuzzleResponse(@Query("k") String marketSenseiApiKey,
                                           @Query("ue") String userEmail,
                                           @Query("ss") String stockSymbol,
                                           @Query("cj") String cardJson,
                                           @Query("d") String decision,
                                           @Query("o") String outcome,
                                           @Query("cs") String capSize,
                                           @Query("v") String volatility,
                                           @Query("tr") String trend,
                                           @Query("ti") String isLoggedIn);



    /**
     * Uses the same query keys as updateProfile; only the path differs.
     */
    @POST("api/profile/setProfile.php")
    Observable<String> setProfile(@Query("k") String marketSenseiApiKey,
                                           @Query("ue") String user,
                                           @Query("bd") String birthDate,
                                           @Query("if") String investableFunds,
                                           @Query("nw") String netWorth,
                                           @Query("ig") String investmentGoal,
                                           @Query("ai") String annualIncome,
                                           @Query("ms") String maritalStatus,
                                           @Query("te") String tradingExperience,
                                           @Query("td") String timeDedicated,
                                           @Query("n") String name);

    /**
     * Sends only the key and the user.
     */
    @POST("api/profile/getProfile.php")
    Observable<String> getProfile(@Query("k") String marketSenseiApiKey,
                                  @Query("ue") String user);

    @POST("api/profile/updateProfile.php")
    Observable<String> updateProfile(@Query("k") String marketSenseiApiKey,
                                     @Query("ue") String user,
                                     @Query("bd") String birthDate,
                                     @Query("if") String investableFunds,
                                     @Query("nw") String netWorth,
                                     @Query("ig") String investmentGoal,
                                     @Query("ai") String annualIncome,
                                     @Query("ms") String maritalStatus,
                                     @Query("te") String tradingExperience,
                                     @Query("td") String timeDedicated,
                                     @Query("n") String name);

    /**
     * Uses the same two query keys as getProfile.
     */
    @POST("api/insights/getInsights.php")
    Observable<String> getInsights(@Query("k") String marketSenseiApiKey,
                                  @Query("ue") String user);

    /**
     * Posts only the key and the user, with no other fields in the request.
     */
    @POST("api/insights/updateInsights.php")
    Observable<String> updateInsights(@Query("k") String marketSenseiApiKey,
                                     @Query("ue") String user);







}
