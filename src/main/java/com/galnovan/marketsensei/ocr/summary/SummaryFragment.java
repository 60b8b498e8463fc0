/*
 * Builds the article summary screen: the layout's title shows the stock symbols the shared
 * ArticleReader holds, and a vertical list shows its snippets through a SnippetAdapter.
 * onCreateView looks up every view first and then calls configureViews, which attaches the list
 * adapter and the two button handlers. The done button saves the current article and closes the
 * host activity. The more button closes it and starts a new capture. refreshSummary redraws the
 * list from the adapter once the reader's snippets change.
 */
package com.galnovan.marketsensei.ocr.summary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.OnClick;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ocr.OcrCaptureActivity;
import com.galnovan.marketsensei.utils.ArticleReader;

public class SummaryFragment extends Fragment {

    RecyclerView snippetRecyclerView;
    SnippetAdapter adapter;

    private TextView title;
    private Button done;
    private Button more;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);

        snippetRecyclerView = rootView.findViewById(R.id.fragment_summary_recycler_view);
        title = rootView.findViewById(R.id.fragment_article_summary_title);
        // The brackets of the symbols' toString form are removed, so a list printing as [AAPL,
        // MSFT] gives a title ending in ": AAPL, MSFT".
        title.setText(getString(R.string.fragment_article_summary_title) + ": " + ArticleReader.getInstance().getStockSymbols().toString().replace("[","").replace("]",""));
        done = rootView.findViewById(R.id.fragment_article_summary_done);
        more = rootView.findViewById(R.id.fragment_article_summary_add);
        // This must run after every lookup above, since configureViews uses the recycler view and
        // both buttons.
        configureViews();
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_article_summary;
    }

    @OnClick(R.id.fragment_article_summary_done)
    public void sequencingSummaryDone() {}

    /**
     * If any step throws, the rest of the setup is skipped and only a log line records it, so the
     * adapter or a button handler can be left unset.
     */
    private void configureViews() {
        try {
            snippetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new SnippetAdapter (ArticleReader.getInstance().getSnippets());
            snippetRecyclerView.setAdapter(adapter);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The article is saved before the activity finishes, so the completed state is
                    // stored before the screen closes.
                    ArticleReader.getInstance().completeCurrentArticleAndSave();
                    getActivity().finish();
                }
            });
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish only schedules the activity's teardown, so the fragment's context is
                    // still there to launch the capture screen.
                    getActivity().finish();
                    OcrCaptureActivity.launch(getContext());
                }
            });
        } catch (Exception e) {
            Log.e("wow", e.toString());
        }
    }

    private String getSummaryNotes() {
        return null;
    }

    public void refreshSummary() {
        // This only redraws the list; the new data must already be in what the adapter was given
        // in configureViews, which must have run.
        adapter.notifyDataSetChanged();
        Log.e("wow","WOW HERE");
    }

}
