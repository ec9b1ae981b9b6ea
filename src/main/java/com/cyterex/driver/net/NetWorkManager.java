package com.cyterex.driver.net;

import android.os.Handler;
import android.os.Looper;

import com.cyterex.driver.app.App;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for ApiService: one without a session, used before login, and one
 * that sends the stored KEY_TOKEN as the "token" header. The server is AppConstant.BASE_URl
 * unless the system property "driver.server" points elsewhere.
 */
public class NetWorkManager {

    private static NetWorkManager mInstance;
    private static ApiService request;
    private static ApiService request1;

    public static NetWorkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkManager();
        }
        return mInstance;
    }

    public void init() {
        // Both clients share these timeouts. newBuilder also shares the connection pool and
        // dispatcher with client1.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // The token is read on every request, so a login after init is picked up.
        OkHttpClient client1 = client.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", (String) SPUtils.get(App.getContext(), "KEY_TOKEN", ""))
                        .build()))
                .build();
        request = create(client);
        request1 = create(client1);
    }

    private static ApiService create(OkHttpClient client) {
        // Retrofit rejects a base URL that does not end in "/", so a driver.server value must end
        // with one too. Observables from the RxJava2 adapter do not pass through the callback
        // executor and need observeOn for main-thread work.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("driver.server", AppConstant.BASE_URl))
                .client(client)
                // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * The WebSocket address: the given one, or the "driver.server" host when that is set.
     */
    public static String webSocket(String address) {
        String server = System.getProperty("driver.server");
        return server == null ? address : server.replaceFirst("^http", "ws");
    }

    /**
     * Both services are null until init has run, and init replaces them on each call.
     */
    public static ApiService getRequest() {
        return request;
    }

    public static ApiService getRequest1() {
        return request1;
    }
}
