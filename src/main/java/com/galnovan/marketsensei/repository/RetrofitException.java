/*
 * Unchecked exception that sorts a failed call into one of three kinds: an HTTP error response, a
 * network I/O failure, or anything else. The constructor is private, so instances come from the
 * three static factories; only the HTTP kind carries the Response, and only the other two carry a
 * cause.
 */
package com.galnovan.marketsensei.repository;

import java.io.IOException;

import retrofit2.Response;

public class RetrofitException extends RuntimeException {

    public enum Kind {
        NETWORK, HTTP, UNEXPECTED
    }

    private final Response response;
    private final Kind kind;

    private RetrofitException(String message, Response response, Kind kind, Throwable exception) {
        super(message, exception);
        this.response = response;
        this.kind = kind;
    }

    public static RetrofitException httpError(Response response) {
        // The message is the status code and reason, e.g. "404 Not Found".
        return new RetrofitException(response.code() + " " + response.message(), response, Kind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.UNEXPECTED, exception);
    }

    public Response getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }
}
