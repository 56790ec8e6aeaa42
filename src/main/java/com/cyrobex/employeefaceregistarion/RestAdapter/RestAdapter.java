package com.cyrobex.employeefaceregistarion.RestAdapter;

import com.cyrobex.employeefaceregistarion.Constants.Constants;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.client.OkClient;

public class RestAdapter {

    /**
     * Endpoint is read once from Constants when the class loads.
     */
    private static final String baseUrl = Constants.BASE_URL;
    private static volatile RestAdapter instance;

    private static OkHttpClient okHttpClient;
    private static retrofit.RestAdapter restAdapter;

    private RestAdapter() {
    }

    /**
     * Double-checked lock. The volatile instance means a thread that sees it non-null also sees
     * the finished construction. The client is created before the adapter because the builder
     * wraps okHttpClient.
     */
    private static RestAdapter getInstance() {
        if (instance == null) {
            synchronized (RestAdapter.class) {
                if (instance == null) {
                    instance = new RestAdapter();
                    initOkHttpClient();
                    createRestAdapter();
                }
            }
        }
        return instance;
    }

    private static void initOkHttpClient() {
        okHttpClient = new OkHttpClient();
    }

    private static void createRestAdapter() {
        retrofit.RestAdapter.Builder builder = new retrofit.RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(baseUrl)
                .setLogLevel(retrofit.RestAdapter.LogLevel.FULL);
        restAdapter = builder.build();
    }


    /**
     * Builds the shared client and adapter on first call. It may return an adapter that
     * addRequestInterceptor has since replaced.
     */
    public static retrofit.RestAdapter getRestAdapter() {
        getInstance();
        return restAdapter;
    }

    /**
     * Overwrites the shared restAdapter, so later getRestAdapter calls also send this cookie.
     * okHttpClient is only created in getInstance, so getRestAdapter must run first.
     */
    public static retrofit.RestAdapter addRequestInterceptor(final String cookieValue) {
        // Basic logging only, so the session cookie header is not written to the log
        retrofit.RestAdapter.Builder builder = new retrofit.RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(baseUrl)
                .setRequestInterceptor(getRequestInterceptor(cookieValue))
                .setLogLevel(retrofit.RestAdapter.LogLevel.BASIC);
        restAdapter = builder.build();
        return restAdapter;
    }

    private static RequestInterceptor getRequestInterceptor(final String cookieValue) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Added to every request this adapter sends. The value is passed through
                // unchanged.
                request.addHeader("Cookie", cookieValue);
            }
        };
    }
}
