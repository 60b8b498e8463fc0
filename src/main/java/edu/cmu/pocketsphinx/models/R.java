package edu.cmu.pocketsphinx.models;

public final class R {

    public static final class raw {

        @SuppressWarnings("unused")
        public static final int ding = 2131296264;
        @SuppressWarnings("unused")
        public static final int howcanihelp = 2131296268;
        @SuppressWarnings("unused")
        public static final int itookapill = 2131296269;
        @SuppressWarnings("unused")
        public static final int osstartup = 2131296272;
    }
}
