/*
 * Mutable bean holding six values that describe a prediction, all text except the day count, each
 * with a plain getter and setter and no validation.
 */
package com.galnovan.marketsensei.model;

public class InsightSet {
    private String priceRange;
    private String volatility;
    private String recentTrend;
    private String direction;
    /**
     * The only numeric field; it is 0 until set, and the setter accepts any int, including
     * negatives.
     */
    private int daysToPrediction;
    /**
     * Stored as a String, so the caller decides any number formatting; it is null until set.
     */
    private String previousDayClose;

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getVolatility() {
        return volatility;
    }

    public void setVolatility(String volatility) {
        this.volatility = volatility;
    }

    public String getRecentTrend() {
        return recentTrend;
    }

    public void setRecentTrend(String recentTrend) {
        this.recentTrend = recentTrend;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getDaysToPrediction() {
        return daysToPrediction;
    }

    public void setDaysToPrediction(int daysToPrediction) {
        this.daysToPrediction = daysToPrediction;
    }

    public String getPreviousDayClose() {
        return previousDayClose;
    }

    public void setPreviousDayClose(String previousDayClose) {
        this.previousDayClose = previousDayClose;
    }
}
