/*
 * Holds a user's investment profile as plain fields whose JSON keys are fixed by Gson
 * @SerializedName annotations, so Gson reads and writes capitalized names such as
 * "InvestibleFunds" rather than the Java field names. One constructor takes every value as text
 * and parses the five numeric fields, while the other takes them already as ints. Getters and
 * setters then read and change single fields.
 */
package com.galnovan.marketsensei.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class Profile {

    /**
     * The annotation strings, not the field names, are the JSON keys, so renaming a field keeps
     * the wire format but editing an annotation changes it.
     */
    @SerializedName("UserEmail")
    private String email;

    @SerializedName("MaritalStatus")
    private String maritalStatus;

    @SerializedName("Birthdate")
    private String birthDate;

    /**
     * Money and count values are plain int, so they hold no fractions and cannot exceed
     * Integer.MAX_VALUE.
     */
    @SerializedName("InvestibleFunds")
    private int investibleFunds;

    @SerializedName("NetWorth")
    private int netWorth;

    @SerializedName("InvestmentGoal")
    private String investmentGoal;

    @SerializedName("AnnualIncome")
    private int annualIncome;

    @SerializedName("TradingExperience")
    private int tradingExperience;

    @SerializedName("TimeDedicated")
    private int timeDedicated;

    @SerializedName("Name")
    private String name;

    /**
     * Text constructor: the four String fields are copied as given, and the five numeric arguments
     * are parsed one by one.
     */
    public Profile(String userEmail, String maritalStatus, String birthDate, String investibleFunds, String netWorth, String investmentGoal,
                   String annualIncome, String tradingExperience, String timeDedicated, String name) {
        this.email = userEmail;
        this.maritalStatus = maritalStatus;
        this.birthDate = birthDate;

        // Each parse has its own try, so one bad value does not stop the rest. On failure the
        // field keeps Java's default 0. For example, "12,000" throws NumberFormatException, is
        // logged under "profilecon" and leaves investibleFunds at 0, while netWorth is still
        // parsed. A null argument also throws and ends at 0.
        try {
            this.investibleFunds = Integer.parseInt(investibleFunds);
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }

        try {
            this.netWorth = Integer.parseInt(netWorth);
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }

        this.investmentGoal = investmentGoal;

        try {
            this.annualIncome = Integer.parseInt(annualIncome);
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }

        try {
            this.tradingExperience = Integer.parseInt(tradingExperience);
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }

        try {
            this.timeDedicated = Integer.parseInt(timeDedicated);
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }

        try {
            this.name = name;
        } catch (Exception e) {
            Log.e("profilecon", e.toString());
        }
    }

    /**
     * Typed constructor copies every argument unchanged, with no parsing or range check, so
     * negative numbers are stored as they are.
     */
    public Profile(String userEmail, String maritalStatus, String birthDate, int investibleFunds, int netWorth, String investmentGoal,
                   int annualIncome, int tradingExperience, int timeDedicated, String name) {
        this.email = userEmail;
        this.maritalStatus = maritalStatus;
        this.birthDate = birthDate;
        this.investibleFunds = investibleFunds;
        this.netWorth = netWorth;
        this.investmentGoal = investmentGoal;
        this.annualIncome = annualIncome;
        this.tradingExperience = tradingExperience;
        this.timeDedicated = timeDedicated;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getInvestibleFunds() {
        return investibleFunds;
    }

    /**
     * Setters, like the typed constructor, accept any int without validation.
     */
    public void setInvestibleFunds(int investibleFunds) {
        this.investibleFunds = investibleFunds;
    }

    public int getNetWorth() {
        return netWorth;
    }

    public void setNetWorth(int netWorth) {
        this.netWorth = netWorth;
    }

    public String getInvestmentGoal() {
        return investmentGoal;
    }

    public void setInvestmentGoal(String investmentGoal) {
        this.investmentGoal = investmentGoal;
    }

    public int getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(int annualIncome) {
        this.annualIncome = annualIncome;
    }

    public int getTradingExperience() {
        return tradingExperience;
    }

    public void setTradingExperience(int tradingExperience) {
        this.tradingExperience = tradingExperience;
    }

    public int getTimeDedicated() {
        return timeDedicated;
    }

    public void setTimeDedicated(int timeDedicated) {
        this.timeDedicated = timeDedicated;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
