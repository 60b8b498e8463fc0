package com.galnovan.marketsensei.app;

public class Constants {

    // Lower-case words that mark a finance passage in an article
    public static final String[] FINANCE_KEYWORDS = {
            "earnings", "revenue", "profit", "profits", "loss", "dividend", "dividends", "shares",
            "stock", "stocks", "investors", "analysts", "quarter", "quarterly", "forecast", "guidance",
            "sales", "growth", "buyback", "acquisition", "merger", "ipo", "debt", "valuation",
            "rally", "selloff", "bearish", "bullish", "inflation", "interest"};

    // NYSE symbols the reader recognises
    public static final String[] nyseStocks = {
            "IBM", "KO", "JPM", "WMT", "XOM", "GE", "DIS", "BA", "PFE", "JNJ",
            "NKE", "MCD", "CVX", "HD", "GS", "MRK", "PG", "VZ", "CAT", "MMM"};
}
