/*
 * Wraps Retrofit's RxJava adapter factory so that every failure of an adapted Observable arrives
 * as a RetrofitException. get() asks the wrapped factory for its adapter and puts it in
 * RxCallAdapterWrapper. The wrapper's adapt keeps the original Observable and replaces each error
 * with the converted one. Scheduling stays with the wrapped factory, which is built with the
 * scheduler passed to createWithScheduler.
 */
package com.galnovan.marketsensei.repository;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJavaCallAdapterFactory original;

    private RxErrorHandlingCallAdapterFactory(Scheduler scheduler) {
        original = RxJavaCallAdapterFactory.createWithScheduler(scheduler);
    }

    public static CallAdapter.Factory createWithScheduler(Scheduler scheduler) {
        return new RxErrorHandlingCallAdapterFactory(scheduler);
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return new RxCallAdapterWrapper(original.get(returnType, annotations, retrofit));
    }

    private static class RxCallAdapterWrapper<R> implements CallAdapter<R, Observable<R>> {

        private final CallAdapter<R, Observable<R>> wrapped;

        RxCallAdapterWrapper(CallAdapter<R, Observable<R>> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Observable<R> adapt(Call<R> call) {
            // onErrorResumeNext swaps the error for a new failing Observable, so subscribers see a
            // RetrofitException in place of the original throwable; for the network and unexpected
            // kinds that throwable stays available as the cause.
            return wrapped.adapt(call).onErrorResumeNext(new Func1<Throwable, Observable<R>>() {
                @Override
                public Observable<R> call(Throwable throwable) {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        private RetrofitException asRetrofitException(Throwable throwable) {
            // non-2xx http answer
            if (throwable instanceof HttpException) {
                // The Response is kept so subscribers can read its status code and error body
                // through getResponse.
                return RetrofitException.httpError(((HttpException) throwable).response());
            }
            // the network failed
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            // Any other throwable, such as a runtime failure, becomes the UNEXPECTED kind.
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
