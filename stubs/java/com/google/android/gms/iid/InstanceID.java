// Stand-in for Play Services' InstanceID: there is no Google messaging service here, so getting a token
// fails with IOException, as the real call does when the service is missing.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE: Google instance ID service is not available");
    }
}
