/*
 * Holds one card's title, description and order number, fixed at construction, plus a like state
 * that starts as Likes.Like.None and is the only field that can change.
 */
package com.galnovan.model;

public class CardModel {

    private String title;
    private String description;
    private int orderNumber;
    private Likes.Like like = Likes.Like.None;

    public CardModel(String title, String description, int orderNumber) {
        this.title = title;
        this.description = description;
        this.orderNumber = orderNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public Likes.Like getLike() {
        return like;
    }

    public void setLike(Likes.Like like) {
        this.like = like;
    }
}
