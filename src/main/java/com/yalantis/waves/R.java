package com.yalantis.waves;

public final class R {

    public static final class raw {

        @SuppressWarnings("unused")
        public static final int bz_frag = 2131296260;
        @SuppressWarnings("unused")
        public static final int bz_vert = 2131296261;
    }

    public static final class string {

        @SuppressWarnings("unused")
        public static final int app_name = 2131361918;
    }
}
