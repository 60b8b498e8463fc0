// Stand-in for Play Services' GcmPubSub: there is no Google messaging service here, so subscribing to
// a topic fails with IOException, as the real call does when the service is missing.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE: Google Cloud Messaging is not available");
    }
}
