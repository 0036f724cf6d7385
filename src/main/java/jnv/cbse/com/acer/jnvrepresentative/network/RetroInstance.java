package jnv.cbse.com.acer.jnvrepresentative.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the API server, whose address is the system property
 * jnv.api.url (this machine by default). Callbacks run on the main thread.
 */
public class RetroInstance {
    public static Retrofit getRetroClient() {
        // Callbacks are posted to the main looper, so tests must idle that looper before any
        // answer is handled.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("jnv.api.url", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
