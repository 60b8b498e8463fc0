/*
 * Keeps, in one shared instance, the snippets collected for the article being read, the stock
 * symbols seen, and start and end times in seconds. Snippets are deduplicated by keyword without
 * regard to case. A snippet without a stock symbol takes the current one, and each accepted
 * snippet moves the end time to now. completeCurrentArticleAndSave resets all of this state to
 * fresh, empty values. The getters return the live lists, so callers see later additions until the
 * next reset.
 */
package com.galnovan.marketsensei.utils;

import android.util.Log;

import com.galnovan.model.Snippet;

import java.util.ArrayList;
import java.util.List;

public class ArticleReader {
    private static final ArticleReader ourInstance = new ArticleReader();
    private String currentStockSymbol;
    private List<String> stockSymbols = new ArrayList<>();
    private int currentStartTime;
    private int currentEndTime;
    private List<String> articleKeywords = new ArrayList<>();

    private List<Snippet> snippets = new ArrayList<>();


    public List<Snippet> getSnippets() {
        return snippets;
    }

    public void setSnippets(List<Snippet> snippets) {
        this.snippets = snippets;
    }



    public static ArticleReader getInstance() {
        return ourInstance;
    }

    public String getCurrentStockSymbol() {
        return currentStockSymbol;
    }

    public void setCurrentStockSymbol(String currentStockSymbol) {
        this.currentStockSymbol = currentStockSymbol;
        // The symbol list acts as a case-insensitive set: after "AAPL", setting "aapl" changes the
        // current symbol but adds nothing.
        if (!exists(currentStockSymbol, stockSymbols)){
            stockSymbols.add(currentStockSymbol);
        }
    }

    public int getCurrentStartTime() {
        return currentStartTime;
    }

    public void setCurrentStartTime(int currentStartTime) {
        this.currentStartTime = currentStartTime;
    }

    public int getCurrentEndTime() {
        return currentEndTime;
    }

    public void setCurrentEndTime(int currentEndTime) {
        this.currentEndTime = currentEndTime;
    }

    private void clearTimes() {
        setCurrentStartTime(0);
        setCurrentEndTime(0);
    }

    public List<String> getStockSymbols() {
        return stockSymbols;
    }

    public void setStockSymbols(List<String> stockSymbols) {
        this.stockSymbols = stockSymbols;
    }

    public void addSnippet(Snippet snippet) {

        // Keyword match ignores case, so "Earnings" after "earnings" is dropped with no change to
        // snippets or end time.
        if (!exists(snippet.getKeyword(), articleKeywords)){

            if (snippet.getStockSymbol() == null) {
                // Uses whatever symbol is current at the time of adding, which may be null if none
                // has been set.
                snippet.setStockSymbol(getCurrentStockSymbol());
            }

            snippets.add(snippet);
            articleKeywords.add(snippet.getKeyword());



            Log.e("wow", "snippet added");
            // Only the end time moves here; the start time is set only by callers.
            setCurrentEndTime(AppUtils.getSystemTimeInSeconds());

        }

    }


    /**
     * Returns true at the first non-null element equal to newText ignoring case; a null or empty
     * list gives false.
     */
    public boolean exists(String newText, List<String> stringList){

        if (stringList == null  || stringList.size() == 0){
            return false;

        } else {

            for (int a = 0; a < stringList.size(); a++){


                if (stringList.get(a) != null && stringList.get(a).compareToIgnoreCase(newText) == 0){
                    Log.e("wow", "wow code for "+newText+" already exists");
                    return true;

                }
            }

        }


        return false;
    }


    public boolean exists(String newText){

        return false;
    }


    /**
     * Assigns new lists rather than clearing the old ones, so lists obtained earlier from the
     * getters keep their contents.
     */
    public void completeCurrentArticleAndSave() {
        currentStockSymbol = null;
        snippets = new ArrayList<>();
        stockSymbols = new ArrayList<>();
        articleKeywords = new ArrayList<>();
        currentStartTime = 0;
        currentEndTime = 0;
        clearTimes();

    }

    /**
     * Private, so ourInstance is the only instance.
     */
    private ArticleReader() {

    }
}
