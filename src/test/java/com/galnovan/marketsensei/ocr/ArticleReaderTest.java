/*
 * Tests the article reader from start to finish: each test writes an article to a file, opens the
 * capture activity on it, and then checks the stock shown, the summary's title and its rows of
 * keyword and line. The reader is a singleton whose snippets and symbols outlive an activity, so a
 * @Before step completes the current article first. The capture activity needs the camera
 * permission, which the same step grants. The summary's rows are read from the RecyclerView's
 * laid-out children, which is why the screen is made tall enough for every row.
 */
package com.galnovan.marketsensei.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnovan.marketsensei.AppTestBase;
import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ocr.summary.SummaryContainerActivity;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.ArticleReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// The camera stand-in reads an article, the processor picks stocks and finance passages, the summary lists them.
@Config(qualifiers = "h2000dp") // room for every snippet row
public class ArticleReaderTest extends AppTestBase {

    /**
     * Two paragraphs with AAPL after an exchange prefix and KO in parentheses, the finance words
     * revenue, shares, earnings and forecast, and a last line with none. Revenue appears twice, in
     * the first and fourth lines, to show that a keyword is summarised only once per article.
     */
    private static final String ARTICLE = "Apple NASDAQ:AAPL said revenue grew\nShares of (KO) rose on earnings\n\n"
            + "Revenue beat the forecast\nThe weather was nice";

    @Before
    public void newArticle() {
        // Completes and saves any article left from an earlier test, so its snippets and symbols
        // do not carry over.
        ArticleReader.getInstance().completeCurrentArticleAndSave();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void articleShowsTheStockAndSummarisesEachNewKeywordOnce() throws Exception {
        MainActivity app = startApp();
        OcrCaptureActivity.launch(app); // the drawer's Reader item
        // The capture activity is built from the intent the app started, as the drawer's Reader
        // item would start it.
        OcrCaptureActivity reader = read(ARTICLE, shadowOf(app).getNextStartedActivity());

        // KO is shown, the symbol from the later of the two lines that name a stock, not AAPL.
        assertEquals("KO", OcrCaptureActivity.stockName.getText().toString());
        // The fourth line yields only FORECAST, upper-cased before its line, because revenue was
        // already used on the first line.
        assertEquals("FORECAST: Revenue beat the forecast", OcrCaptureActivity.newsInfo.getText().toString());

        reader.findViewById(R.id.ocr_summary).performClick();
        SummaryContainerActivity summary = Robolectric.buildActivity(SummaryContainerActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        // Symbols are listed in the order first met: AAPL from the first line, then KO.
        assertTrue(((TextView) summary.findViewById(R.id.fragment_article_summary_title)).getText().toString()
                .endsWith(": AAPL, KO"));
        // Keyword rows come first, in line order and within a line in the order shown here, then
        // one row per stock; the line with no keyword adds nothing.
        assertEquals(List.of("revenue: Apple NASDAQ:AAPL said revenue grew", "shares: Shares of (KO) rose on earnings",
                "earnings: Shares of (KO) rose on earnings", "forecast: Revenue beat the forecast",
                "AAPL: Apple NASDAQ:AAPL said revenue grew", "KO: Shares of (KO) rose on earnings"), rows(summary));
    }

    @Test
    public void textWithoutStocksOrFinanceWordsGivesNoSnippet() throws Exception {
        // None of these words is in the finance list or is a known symbol.
        read("The weather was nice\n\nWe walked to the park", null);

        assertEquals("", OcrCaptureActivity.stockName.getText().toString());
        // A summary opened without an intent still reads the shared reader, which holds nothing.
        assertEquals(0, rows(Robolectric.buildActivity(SummaryContainerActivity.class).setup().get()).size());
    }

    @Test
    public void moreReopensCaptureAndDoneEmptiesTheReaderForTheNextArticle() throws Exception {
        read(ARTICLE, null);
        SummaryContainerActivity summary = Robolectric.buildActivity(SummaryContainerActivity.class).setup().get();
        // The more button finishes the summary and starts the capture activity for another page.
        summary.findViewById(R.id.fragment_article_summary_add).performClick();
        assertTrue(summary.isFinishing());
        assertEquals(OcrCaptureActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());

        summary = Robolectric.buildActivity(SummaryContainerActivity.class).setup().get();
        // Done empties both the snippets and the symbols, as the next two checks show.
        summary.findViewById(R.id.fragment_article_summary_done).performClick();
        assertTrue(summary.isFinishing());
        assertEquals(0, ArticleReader.getInstance().getSnippets().size());
        assertEquals(0, ArticleReader.getInstance().getStockSymbols().size());

        // the next article with the same words is summarised afresh
        read("Revenue beat the forecast", null);
        // Two snippets, revenue and forecast from the one line, show that keywords from the
        // finished article count as new again.
        assertEquals(2, ArticleReader.getInstance().getSnippets().size());
    }

    /**
     * The intent may be null, which builds the activity as a direct start.
     */
    private static OcrCaptureActivity read(String article, Intent intent) throws Exception {
        File text = File.createTempFile("article", ".txt");
        text.deleteOnExit();
        Files.write(text.toPath(), article.getBytes("UTF-8"));
        // The capture activity reads its text from the file named in this property, so each call
        // replaces the previous article.
        System.setProperty("marketsensei.camera.text", text.getPath());
        OcrCaptureActivity reader = Robolectric.buildActivity(OcrCaptureActivity.class, intent).setup().get();
        // Runs the main looper so that work the reader has posted there completes before the
        // asserts.
        idle();
        return reader;
    }

    private static List<String> rows(SummaryContainerActivity summary) {
        RecyclerView list = (RecyclerView) summary.findViewById(R.id.fragment_summary_recycler_view);
        List<String> rows = new ArrayList<>();
        // Only the rows that are laid out exist as children, so a short screen would silently drop
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.snippet_keyword)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.snippet_text)).getText());
        }
        return rows;
    }
}
