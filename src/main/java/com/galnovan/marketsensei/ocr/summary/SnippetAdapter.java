/*
 * Binds a list of snippets to RecyclerView rows, with each row inflated from list_item_label and
 * showing the snippet's keyword and text. The list is held by reference, and setSnippets only
 * swaps that reference; the RecyclerView redraws only once it is notified.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovan.marketsensei.R;
import com.galnovan.model.Snippet;

import java.util.List;

public class SnippetAdapter extends RecyclerView.Adapter<SnippetViewHolder> {

    private List<Snippet> snippets;

    public SnippetAdapter(List<Snippet> snippets) {
        this.snippets = snippets;
    }

    public void setSnippets(List<Snippet> snippets) {
        this.snippets = snippets;
    }

    @Override
    public SnippetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new SnippetViewHolder(inflater.inflate(R.layout.list_item_label, parent, false));
    }

    @Override
    public void onBindViewHolder(SnippetViewHolder holder, int position) {
        // position is always below getItemCount(), which is the current list size.
        final Snippet snippet = snippets.get(position);
        if (snippet.getKeyword() != null) {
            holder.getSnippetKeyword().setText(snippet.getKeyword());
        } else {
            holder.getSnippetKeyword().setText(snippet.getKeyword());
        }
        holder.getSnippetText().setText(snippet.getText());
        holder.getLabelContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any snippets exist.
        return snippets == null ? 0 : snippets.size();
    }

}
