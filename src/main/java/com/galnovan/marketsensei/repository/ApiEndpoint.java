/*
 * Selects which server the app talks to. A stored ordinal picks one of three constants, and the
 * chosen constant becomes a Retrofit base URL built from protocol, hostname and version.
 */
package com.galnovan.marketsensei.repository;

import android.content.SharedPreferences;

public enum ApiEndpoint {

    /**
     * Declaration order matters because preferences store the ordinal, so reordering these
     * constants changes which endpoint a saved value selects.
     */
    DEV, STAGE, PROD;

    private static final String DEFAULT_PROTOCOL = "https://";

    private static final String DEFAULT_VERSION = "v1";

    /**
     * Indexes values() by ordinal, so 2 gives PROD; a negative or too-large value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ApiEndpoint valueOf(int val) {
        return ApiEndpoint.values()[val];
    }

    public String getHostname() {
        String val = "";
        switch (this) {
            case DEV:
                val = "service.example";
                break;
            case STAGE:
                val = "service.example";
                break;
            case PROD:
                val = "service.example";
                break;
        }

        return val;
    }

    public String getBaseUrl() {
        return DEFAULT_PROTOCOL + getHostname() + "/" + DEFAULT_VERSION + "/";
    }

    public static ApiEndpoint getDefaultEndpoint() {
        ApiEndpoint defaultEndpoint = DEV;
        if ("".equals("development")) {
            defaultEndpoint = DEV;
        } else if ("".equals("production")) {
            defaultEndpoint = PROD;
        } else {
            defaultEndpoint = STAGE;
        }

        return defaultEndpoint;
    }

    public static ApiEndpoint getEndpoint(SharedPreferences preferences) {
        // The fallback ordinal is used only when this key has never been written.
        int endpoint = preferences.getInt("com.galnovan.marketsensei.apiEndpoint", getDefaultEndpoint().ordinal());
        return ApiEndpoint.valueOf(endpoint);
    }
}
