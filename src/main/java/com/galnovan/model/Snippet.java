/*
 * Holds a text with its keyword and stock symbol; the text and keyword are fixed at construction,
 * while the stock symbol can be replaced later through its setter.
 */
package com.galnovan.model;

public class Snippet {

    private String text;
    private String keyword;
    private String stockSymbol;

    public Snippet(String text, String keyword, String stockSymbol) {
        this.text = text;
        this.keyword = keyword;
        this.stockSymbol = stockSymbol;
    }

    public String getText() {
        return text;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getStockSymbol() {
        return stockSymbol;
    }

    public void setStockSymbol(String stockSymbol) {
        this.stockSymbol = stockSymbol;
    }
}
