package com.lannera.romanticstatus.ConnectionApi;

import android.os.Handler;
import android.os.Looper;

import com.lannera.romanticstatus.Common.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client on the current Constants.BASE_URL, which each screen sets from remote
 * config just before it asks for the client. Replies are handed to the main thread, where the
 * screens' callbacks touch their views.
 */
public class ApiClient {

    /**
     * A new client is built on each call, so a changed BASE_URL applies to the next one. Retrofit
     * throws if the base URL is malformed or does not end in "/".
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable runnable) {
                        // Callbacks are posted to the main thread, so they may touch views
                        // directly.
                        new Handler(Looper.getMainLooper()).post(runnable);
                    }
                })
                .build();
    }
}
