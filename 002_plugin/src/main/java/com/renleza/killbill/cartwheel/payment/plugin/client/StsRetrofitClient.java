/*
 * Builds a Retrofit STSClient lazily, once, and keeps it in a public static field. The base URL
 * property is read only on the first getInstance call, so later changes to it have no effect.
 */
package com.renleza.killbill.cartwheel.payment.plugin.client;

import com.renleza.killbill.cartwheel.payment.plugin.client.retrofit2.converters.FormUrlEncodedConverter;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class StsRetrofitClient {

    public static StsRetrofitClient stsRetrofitClient;
    public STSClient service;
    private StsRetrofitClient() {

        // With only MODERN_TLS in the list, OkHttp refuses cleartext, so a plain http base URL
        // fails on every call.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .build();

        // Three-minute timeouts for connecting and for each read, so a slow gateway can block the
        // calling thread that long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(spec))
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES)
                .build();

        // A missing property makes baseUrl throw. Retrofit also rejects a base URL that has a path
        // but does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("com.renleza.killbill.payment.stsBaseUrl"))
                .client(client)
                .addConverterFactory(FormUrlEncodedConverter.create())
                .build();

        service = retrofit.create(STSClient.class);
    }

    /**
     * Check-then-create with no synchronization: whichever call first finds the field null builds
     * the instance.
     */
    public static StsRetrofitClient getInstance() {
        if(stsRetrofitClient == null) {
            stsRetrofitClient = new StsRetrofitClient();
        }
        return stsRetrofitClient;
    }
}
