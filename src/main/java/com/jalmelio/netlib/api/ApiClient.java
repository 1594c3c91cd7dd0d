/*
 * Wraps one GET in an Observable: each subscription opens its own connection, reads the body as
 * UTF-8 and has Gson parse it into the given class, then emits that single value and completes.
 * The request runs on the io scheduler, and results are delivered on the main thread.
 */
package com.jalmelio.netlib.api;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** GETs a url and parses its JSON body with Gson, on Schedulers.io(), observed on the main thread. */
public class ApiClient {

    public static <T> Observable<T> request(final String url, final Class<T> type) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Any failure reaches the catch and goes to onError, not onNext. This includes
                    // getInputStream throwing for an error status and a parse error.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        subscriber.onNext(new Gson().fromJson(reader, type));
                    } finally {
                        connection.disconnect();
                    }
                    // Reached only after the value was emitted and the connection dropped.
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
