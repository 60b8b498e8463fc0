/*
 * Runs a training round of stock puzzles as a stack of cards, shown one at a time and each
 * answered with an up or a down button. onCreateView shows a loading fragment and calls
 * getPuzzles, which fetches the puzzles as a JSON array, stores it in MainActivity.trainingData
 * and builds one card per element, tagged with its index. Each answer marks the current card,
 * reports it through sendResponse, which finds the puzzle again by that index, and advances. After
 * the last card the game level is incremented and the round-over message is shown.
 */
package com.galnovan.marketsensei.ui.training;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ui.loading.LoadingTraining;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.Analytics;
import com.galnovan.marketsensei.utils.Settings;
import com.galnovan.model.CardModel;
import com.galnovan.model.Likes;
import com.galnovan.view.SimpleCardStackAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class TrainingFragment extends Fragment {

    /**
     * Its displayed child index is used as the adapter position of the current card.
     */
    private AdapterViewFlipper cards;
    private View buttons;
    private TextView message;
    private LoadingTraining loading;
    private SimpleCardStackAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training, container, false);
        cards = (AdapterViewFlipper) rootView.findViewById(R.id.training_cards);
        buttons = rootView.findViewById(R.id.training_buttons);
        message = (TextView) rootView.findViewById(R.id.training_message);
        rootView.findViewById(R.id.training_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decide(Likes.Like.Liked);
            }
        });
        rootView.findViewById(R.id.training_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decide(Likes.Like.Disliked);
            }
        });
        Analytics.setScreen("Training");

        // Placed in the training_loading container and removed by hideLoading once the puzzle
        // request answers, whether it succeeds or fails.
        loading = LoadingTraining.newInstance(0);
        getChildFragmentManager().beginTransaction().add(R.id.training_loading, loading).commit();
        getPuzzles();
        return rootView;
    }

    public void getPuzzles() {
        Log.e("WOW", "getting training rounds");
        Subscription sub = MainActivity.repository.stockPuzzles(MainActivity.KeyToUse)
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String apiResponse) {
                                   try {
                                       hideLoading();
                                       // The array is stored in a static field because
                                       // sendResponse reads it later by the card's order number; a
                                       // body that is not a JSON array throws here and goes to the
                                       // catch.
                                       MainActivity.trainingData = new JSONArray(apiResponse);
                                       adapter = new SimpleCardStackAdapter(getContext());
                                       for (int i = 0; i < MainActivity.trainingData.length(); i++) {
                                           JSONObject puzzle = MainActivity.trainingData.getJSONObject(i);
                                           // Each card's order number is its index in the array,
                                           // so the third puzzle becomes card 2, and sendResponse
                                           // uses that number to find the puzzle for an answered
                                           // card. A puzzle that lacks a title or a description
                                           // throws and abandons the whole list.
                                           adapter.add(new CardModel(puzzle.getString("title"), puzzle.getString("description"), i));
                                       }
                                       cards.setAdapter(adapter);
                                       // With an empty array the buttons are hidden, and the check
                                       // below shows the failure message.
                                       buttons.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                                   } catch (Exception e) {
                                       Log.e("WOW", "successfull getTrainingRounds but->" + e.toString());
                                       adapter = null;
                                       cards.setAdapter(null);
                                   }
                                   // Covers both a parse failure, which sets the adapter to null,
                                   // and a valid but empty array.
                                   if (adapter == null || adapter.getCount() == 0) {
                                       showMessage(getString(R.string.training_failed));
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("WOW", "Error getTrainingRounds: " + throwable.getMessage());
                                // The try keeps an exception from the UI calls, such as getString
                                // when the fragment is no longer attached, from escaping the error
                                // callback.
                                try {
                                    hideLoading();
                                    showMessage(getString(R.string.training_failed));
                                } catch (Exception e) {
                                    Log.e("WOW", "Error getTrainingRounds but->" + e.toString());
                                }
                            }
                        }
                );

        MainActivity.subscriptions.add(sub);
    }

    private void hideLoading() {
        // commitAllowingStateLoss lets the removal go ahead even if the response arrives after the
        // fragment's state was saved, where commit would throw.
        getChildFragmentManager().beginTransaction().remove(loading).commitAllowingStateLoss();
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    private void decide(Likes.Like like) {
        // For example, with 5 cards, answering while child 4 is shown reaches the else branch
        // because 4 + 1 is not below 5, so the round ends instead of showing another card.
        int position = cards.getDisplayedChild();
        CardModel card = adapter.getItem(position);
        card.setLike(like);
        // The answer is sent before the round advances, so the last card's answer is reported too.
        sendResponse(card);

        if (position + 1 < adapter.getCount()) {
            cards.showNext();
        } else {
            int level = Settings.incrementGameLevel();
            cards.setVisibility(View.GONE);
            buttons.setVisibility(View.GONE);
            showMessage(getResources().getString(R.string.training_round_over, level));
        }
    }

    private void sendResponse(CardModel card) {
        try {
            JSONObject puzzle = MainActivity.trainingData.getJSONObject(card.getOrderNumber());
            // Liked maps to "up" and anything else to "down"; matched is "true" only when this
            // text equals the puzzle's "outcome" string exactly, e.g. "up" against "up".
            String decision = card.getLike() == Likes.Like.Liked ? "up" : "down";
            String matched = String.valueOf(decision.equals(puzzle.getString("outcome")));
            // Sent as the text "true" or "false"; a missing REGISTERED preference counts as not
            // registered.
            String loggedIn = String.valueOf(MainActivity.prefs.getBoolean(Settings.REGISTERED, false));

            // A puzzle that lacks symbol, outcome, capSize, volatility or trend throws
            // JSONException before this call, and the catch below logs it without sending
            // anything.
            Subscription sub = MainActivity.repository.stockPuzzleResponse(MainActivity.KeyToUse, Settings.getEmail(),
                    puzzle.getString("symbol"), puzzle.toString(), decision, matched,
                    puzzle.getString("capSize"), puzzle.getString("volatility"), puzzle.getString("trend"), loggedIn)
                    .subscribe(new Action1<String>() {
                                   @Override
                                   public void call(String apiResponse) {
                                       // The server's answer is only logged; the card has already
                                       // advanced whatever the result.
                                       Log.e("WOW", "successfull stockPuzzleResponse->" + apiResponse);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.e("WOW", "Error stockPuzzleResponse: " + throwable.getMessage());
                                }
                            }
                    );

            MainActivity.subscriptions.add(sub);
        } catch (Exception e) {
            Log.e("WOW", "stockPuzzleResponse not sent->" + e.toString());
        }
    }
}
