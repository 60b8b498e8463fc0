/*
 * Summarises a user's results as two InsightSet groups, stored under success and failure, plus a
 * card count and two double rates. accuracyRate and avgReturn are stored as given, not computed
 * from cardsPlayed or the sets.
 */
package com.galnovan.marketsensei.model;

public class UserInsights {

    /**
     * Both sets start null and are held by reference, so later changes to a passed InsightSet show
     * through here.
     */
    private InsightSet success;
    private InsightSet failure;
    private int cardsPlayed;
    private double accuracyRate;
    private double avgReturn;

    public InsightSet getSuccess() {
        return success;
    }

    public void setSuccess(InsightSet success) {
        this.success = success;
    }

    public InsightSet getFailure() {
        return failure;
    }

    public void setFailure(InsightSet failure) {
        this.failure = failure;
    }

    public int getCardsPlayed() {
        return cardsPlayed;
    }

    public void setCardsPlayed(int cardsPlayed) {
        this.cardsPlayed = cardsPlayed;
    }

    public double getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(double accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public double getAvgReturn() {
        return avgReturn;
    }

    public void setAvgReturn(double avgReturn) {
        this.avgReturn = avgReturn;
    }
}
