/*
 * Scans each batch of OCR text blocks for stock tickers and finance keywords, highlights the
 * matching blocks on the camera overlay, and posts label updates to the main thread.
 * receiveDetections clears the overlay first. It then splits each block into space-separated
 * words, strips the exchange prefixes and parentheses, and checks each word against the NYSE,
 * NASDAQ and keyword lists. A keyword match records a section and adds a snippet straight away. A
 * ticker match sets the current stock symbol and adds its snippet inside a runnable posted to the
 * main looper. The static result lists are shared by all instances.
 */
package com.galnovan.marketsensei.ocr;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.galnovan.marketsensei.app.Constants;
import com.galnovan.marketsensei.camera.GraphicOverlay;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.ArticleReader;
import com.galnovan.model.Snippet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A very simple Processor which receives detected TextBlocks and adds them to the overlay
 * as OcrGraphics.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    private GraphicOverlay<OcrGraphic> mGraphicOverlay;

    /**
     * These lists are built in the constructor as fixed-size views over the source arrays, and
     * contains() scans them linearly, so each word costs one pass per list.
     */
    private List<String> nasdaqStocksList;
    private List<String> financeKeywordList;
    private List<String> nyseStocksList;
    /**
     * This list is shared by all instances and is never cleared here, so entries build up across
     * frames; every match, ticker or keyword, is appended in lower case.
     */
    private static List<String> foundKeywords = new ArrayList<>();
    /**
     * This list holds 'keyword-> block text' entries for keyword matches only; ticker matches are
     * not recorded here.
     */
    private static List<String> foundSections = new ArrayList<>();

    OcrDetectorProcessor(GraphicOverlay<OcrGraphic> ocrGraphicOverlay) {
        mGraphicOverlay = ocrGraphicOverlay;
        nasdaqStocksList = Arrays.asList(MainActivity.nasdaqStocks);
        financeKeywordList = Arrays.asList(Constants.FINANCE_KEYWORDS);
        nyseStocksList = Arrays.asList(Constants.nyseStocks);

    }

    /**
     * Called by the detector to deliver detection results.
     * If your application called for it, this could be a place to check for
     * equivalent detections by tracking TextBlocks that are similar in location and content from
     * previous frames, or reduce noise by eliminating TextBlocks that have not persisted through
     * multiple detections.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        /* CLEAR PREVIOUS USER VISUAL ELEMENTS */
        mGraphicOverlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        /* ITERATE THROUGH THE FIRST LEVEL OF DETECTED ITEMS */

        for (int i = 0; i < items.size(); ++i) {
            final TextBlock item = items.valueAt(i);
            // Exchange prefixes are removed before splitting, so 'NASDAQ:XYZ' becomes the word
            // 'XYZ'; only spaces separate words.
            final String[] words = item.getValue().replaceAll("NASDAQ:", "").replaceAll("NYSE:", "").split(" ");
            for (int j=0; j < words.length;j++) {
                // Parentheses are stripped for the ticker lookup, so '(XYZ)' matches 'XYZ'.
                // Tickers match case-sensitively, while keywords are compared against the
                // lower-cased raw word with any parentheses still in it.
                String exchangeFreeStock = words[j].replaceAll("\\(","").replaceAll("\\)","");
                if (nyseStocksList.contains(exchangeFreeStock) || nasdaqStocksList.contains(exchangeFreeStock) || financeKeywordList.contains(words[j].toLowerCase())) {

                    //Finance found. Print out rest of sentence
                    foundKeywords.add(words[j].toLowerCase());
                    final String toShow = words[j];
                    // This branch is taken only when the word matched the keyword list and neither
                    // ticker list; a word found in a ticker list always takes the ticker branch.
                    if (!nasdaqStocksList.contains(exchangeFreeStock) && !nyseStocksList.contains(exchangeFreeStock)) {
                        // Views must be changed on the main thread, so the label update is posted
                        // to the main looper rather than done inline.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            public void run() {
                                //Update snippet here
                                OcrCaptureActivity.newsInfo.setText(toShow.toUpperCase() + ": " + item.getValue());
                                Log.d("UI thread", "I am the UI thread");
                            }
                        });
                        // The section and snippet are recorded on the calling thread, possibly
                        // before the posted runnable has run.
                        foundSections.add(words[j].toLowerCase() + "-> " + item.getValue() );
                        ArticleReader.getInstance().addSnippet(new Snippet(item.getValue(),words[j].toLowerCase(),null));
                        // A graphic is added per matching word, so a block with two matching words
                        // is added to the overlay twice.
                        OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item);
                        mGraphicOverlay.add(graphic);
                    } else {
                        Log.e("wow", "tried to add stock name");
                        // In this branch the symbol, labels and snippet all change inside the
                        // runnable, so the current stock symbol updates only once the main thread
                        // runs it.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            public void run() {
                                // Parentheses are stripped again because toShow holds the raw
                                // word, for example '(XYZ)' becomes 'XYZ'.
                                String toShowCleaned = toShow.replaceAll("\\(","").replaceAll("\\)","");
                                String stockSymbol = toShowCleaned;
                                OcrCaptureActivity.stockName.setText(stockSymbol);
                                OcrCaptureActivity.newsInfo.setText(stockSymbol + ": " + item.getValue());
                                //Update stock symbol here
                                ArticleReader.getInstance().setCurrentStockSymbol(stockSymbol);
                                ArticleReader.getInstance().addSnippet(new Snippet(item.getValue(),toShowCleaned,stockSymbol));
                                Log.d("UI thread", "I am the UI thread");
                            }
                        });
                        OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item);
                        mGraphicOverlay.add(graphic);
                    }

                }
            }

        }
    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {
        // This removes any graphics left from the last frame when the detector shuts down.
        mGraphicOverlay.clear();
    }

    /**
     * Returns the live shared list rather than a copy, so callers see later additions.
     */
    public static List<String> getFoundKeywords() {
        return foundKeywords;
    }

    /**
     * This replaces the list for all instances; later matches append to the list passed in, so
     * that list must support add().
     */
    public static void setFoundKeywords(List<String> foundKeywords) {
        OcrDetectorProcessor.foundKeywords = foundKeywords;
    }

    public static List<String> getFoundSections() {
        return foundSections;
    }

    public static void setFoundSections(List<String> foundSections) {
        OcrDetectorProcessor.foundSections = foundSections;
    }
}
