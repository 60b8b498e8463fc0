// Stand-in for Twitter Kit's Callback: told whether a Twitter request (here: the sign-in) succeeded or failed.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
