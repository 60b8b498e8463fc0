/*
 * Holds two constant string keys that other classes share by name.
 */
package com.galnovan.marketsensei.utils;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
