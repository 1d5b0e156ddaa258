package com.drarevel.masterpay.Network;

import android.os.Handler;
import android.os.Looper;

import com.drarevel.masterpay.Utils.Info;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit client of the app, built on first use against Info.domain_pay_Local.
 */
public class Service {

    private static Service service;

    private Api api;

    public static synchronized Service getService() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    /**
     * The scalars converter comes before Gson so that Call<String> methods (checkCredit) get the
     * plain body. Every other type falls through to Gson. Callbacks run on the main thread.
     * Timeouts reach the callers' onFailure as SocketTimeoutException.
     */
    public synchronized Api creatRetrofite() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CustomInterceptor())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Info.domain_pay_Local)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            mainHandler.post(runnable);
                        }
                    })
                    .build();
            api = retrofit.create(Api.class);
        }
        return api;
    }
}
