/*
 * Holds the app's fixed strings: a working directory on external storage, the path of a recording
 * file inside it, and sets of spoken phrases, prompts and answers grouped into nested classes. The
 * nested classes only group names; every member is a compile-time constant string, read as
 * Constants.GROUP.NAME. Some short phrases are prefixes meant to be joined with a topic from
 * KEY_CONCEPTS.
 */
package com.galnovan.pocketsphinx;

import android.os.Environment;

import java.io.File;

public class Constants {
    /** Pocket Sphinx assets resource directory. */
    public static final String ASSETS_RES_DIR = "offline";

    /**
     * Worked out once, when the class is first loaded, from the external storage root, so later
     * changes to that root are not seen. It ends with a slash, so a file name can be appended
     * directly.
     */
    public static final String DEFAULT_WORK_SPACE = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/" + ASSETS_RES_DIR + "/";

    /** File name for saving recording. */
    public static final String SAVE_AUDIO = DEFAULT_WORK_SPACE + File.separatorChar + "recording.pcm";

    /**
     * These inner classes are not static, but constant strings can still be read without any
     * instance. With no modifier they are visible only inside this package.
     */
    class GENERAL_RESPONSES {
        public static final String WANT_TO_LEARN_MORE = "Want to learn more";
        /**
         * Ends with a space so a topic can be appended.
         */
        public static final String WANT_TO_LEARN_MORE_ABOUT = "Want to learn more about ";
        public static final String WANT_TO_LEARN_MORE_ABOUT_STOCKS = "Want to learn more about stocks";
        public static final String WANT_TO_LEARN_MORE_ABOUT_INVESTING_VEHICLES = "Want to learn more about investing vehicles?";
        public static final String I_CAN_TELL_YOU_ABOUT_KEY_INVESTING_CONCEPTS = "I can tell you about key concepts of investing. Would you like that";
    }

    class FINANCIAL_INTELLIGENCE {
        public static final String INVESTING_VEHICLES_DEFINITION = "There are many different ways you can go about investing, including putting money into stocks, bonds, mutual funds, ETFs, real estate (and other alternative investment vehicles), or even starting your own business. Every investment vehicle has its positives and negatives.";
        public static final String WHAT_ARE_STOCKS_QUERY = "What are stocks";
        /**
         * Ends with a space; for example, "What are " + KEY_CONCEPTS.STOCKS gives "What are
         * stocks", which is exactly WHAT_ARE_STOCKS_QUERY.
         */
        public static final String WHAT_ARE = "What are ";
        public static final String WHAT_ARE_STOCKS_ANSWER = "A stock is a type of security that signifies ownership in a corporation and represents a claim on part of the corporation's assets and earnings.\n";
        public static final String WHAT_IS_COMMON_STOCK_QUERY = "What is common stock";
        /**
         * Ends with a space; for example, "What is " + KEY_CONCEPTS.COMMON_STOCK gives "What is
         * common stock", which equals WHAT_IS_COMMON_STOCK_QUERY.
         */
        public static final String WHAT_IS = "What is ";
        public static final String WHAT_IS_COMMON_STOCK_ANSWER = "Common stock usually entitles the owner to vote at shareholders' meetings and to receive dividends.";
        public static final String WHAT_IS_PREFERRED_STOCK_QUERY = "What is preferred stock";
        public static final String WHAT_IS_PREFERRED_STOCK_ANSWER = "Preferred stock usually gives the owner no vote at shareholders' meetings, but its dividends are paid before those of common stock, often at a fixed rate.";
        /**
         * These three queries are all lower case, unlike the other queries, which start with a
         * capital letter, and all three share one answer.
         */
        public static final String WHY_ARE_YOU_BETTER_THAN_ALEXA_QUERY = "what do you think of alexa";
        public static final String WHY_ARE_YOU_BETTER_THAN_SIRI_QUERY = "what do you think of siri";
        public static final String WHY_ARE_YOU_BETTER_THAN_WATSON_QUERY = "what do you think of watson";
        public static final String WHY_ARE_YOU_BETTER_THAN_ANSWER = "Well, Alexa, siri and watson rely on the internet to answer requests. I actually really know stuff.";
        public static final String WHAT_IS_INVESTING_QUERY = "What is investing";
        public static final String WHAT_IS_INVESTING_ANSWER = "Investing is committing money or capital to an endeavor with the expectation of obtaining an additional income or profit.";
        /**
         * Uses escaped curly quotes and embedded line breaks, so the text is not a single plain
         * line.
         */
        public static final String WHAT_IS_INVESTING_MORE = "Investing is really about \u201cworking smarter and not harder.\u201d \nThe goal is to put your money to work in one or more types of investment vehicles in the hopes of growing your money over time.\n";
    }

    /**
     * Topic names. Their exact spelling and case matter when they are joined to the WHAT_IS or
     * WHAT_ARE prefixes.
     */
    class KEY_CONCEPTS {
        public static final String INVESTING_VEHICLES = "Investing Vehicles";
        public static final String INVESTING = "Investing";
        public static final String STOCKS = "stocks";
        public static final String COMMON_STOCK = "common stock";
        public static final String PREFERRED_STOCK = "preferred stock";
    }

}
