package com.cyrobex.employeefaceregistarion.RestAdapter;

import com.cyrobex.employeefaceregistarion.Constants.Constants;
import com.cyrobex.employeefaceregistarion.Model.MainModel.ErrorResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.client.OkClient;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class RestAdapter {

    /**
     * Endpoint is read once from Constants when the class loads.
     */
    private static final String baseUrl = Constants.BASE_URL;
    private static volatile RestAdapter instance;

    private static OkHttpClient okHttpClient;
    private static retrofit.RestAdapter restAdapter;

    /**
     * Reads bodies with Gson, except that an error body that is not the server's JSON, such as a
     * proxy's HTML page, reads as no ErrorResponse (null) instead of throwing from getBodyAs.
     */
    private static final Converter converter = new GsonConverter(new Gson()) {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                return super.fromBody(body, type);
            } catch (ConversionException e) {
                if (type == ErrorResponse.class) {
                    return null;
                }
                throw e;
            }
        }
    };

    private RestAdapter() {
    }

    /**
     * Double-checked lock. The volatile instance is set only after the client and adapter are
     * built, so a thread that sees it non-null also sees the finished adapter. The client is
     * created before the adapter because the builder wraps okHttpClient.
     */
    private static RestAdapter getInstance() {
        if (instance == null) {
            synchronized (RestAdapter.class) {
                if (instance == null) {
                    initOkHttpClient();
                    createRestAdapter();
                    instance = new RestAdapter();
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
                .setConverter(converter)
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
                .setConverter(converter)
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
