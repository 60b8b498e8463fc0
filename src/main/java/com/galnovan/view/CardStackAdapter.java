/*
 * Keeps CardModels in insertion order for a card stack and leaves building each card's view to
 * subclasses: getView looks up the model at the position and passes it to getCardView.
 */
package com.galnovan.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovan.model.CardModel;

import java.util.ArrayList;

public abstract class CardStackAdapter extends BaseCardStackAdapter {

    private final Context mContext;
    private final ArrayList<CardModel> mData = new ArrayList<CardModel>();

    public CardStackAdapter(Context context) {
        mContext = context;
    }

    /**
     * Notifies observers after every add, so the stack refreshes with the new card at the end.
     */
    public void add(CardModel item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCardView(position, getItem(position), convertView, parent);
    }

    public abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);

    /**
     * A position outside 0..getCount()-1 throws IndexOutOfBoundsException from the ArrayList.
     */
    @Override
    public CardModel getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id is just the position; this class only appends, so an existing card's id stays the
     * same.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public Context getContext() {
        return mContext;
    }
}
