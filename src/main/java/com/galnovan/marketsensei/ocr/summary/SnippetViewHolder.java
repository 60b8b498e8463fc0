/*
 * Holds the three views of one snippet row, filled by ButterKnife from the row layout when the
 * holder is created, and exposes them to the adapter through getters.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnovan.marketsensei.R;

public class SnippetViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.label_container)
    ViewGroup labelContainer;

    @BindView(R.id.snippet_keyword)
    TextView snippetKeyword;

    @BindView(R.id.snippet_text)
    TextView snippetText;

    public SnippetViewHolder(View view) {
        super(view);
        // This fills the three @BindView fields from the row view; until it runs they are null, so
        // it must finish before the adapter binds data.
        ButterKnife.bind(this, view);
    }

    public ViewGroup getLabelContainer() {
        return labelContainer;
    }

    public TextView getSnippetKeyword() {
        return snippetKeyword;
    }

    /**
     * These setters replace the held view, so later setText calls from the adapter go to the new
     * view.
     */
    public void setSnippetKeyword(TextView snippetKeyword) {
        this.snippetKeyword = snippetKeyword;
    }

    public TextView getSnippetText() {
        return snippetText;
    }

    public void setSnippetText(TextView snippetText) {
        this.snippetText = snippetText;
    }
}
