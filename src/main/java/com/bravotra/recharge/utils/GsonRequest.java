package com.bravotra.recharge.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Request for retrieving a T type object
 * serialized from a JSON.
 *
 * @param <T> JSON type of response expected
 */
public final class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private Context context;

    /**
     * Make a POST request with body parameters and returns a JSON Object
     *  @param context
     * @param url      URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param params        params to be sent with request
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     */
    public GsonRequest(Context context, String url, Class<T> responseClass, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // Writes into the caller's map, so params must be non-null and mutable. Caller values for
        // the five defaults are kept, but accessToken is always overwritten.
        super(Method.POST, url, errorListener);
        this.url = url;
        this.responseClass = responseClass;
        // headers is always null, so getHeaders returns Volley's defaults.
        headers = null;
        this.params = params;
        this.listener = listener;
        this.context = context;
        if (!this.params.containsKey("userId")) {
            this.params.put("userId", UserPrefs.getUserId());
        }
        if (!this.params.containsKey("deviceId")) {
            this.params.put("deviceId", AppUtils.getAndroidId(this.context));
        }
        if (!this.params.containsKey("appVersion")) {
            this.params.put("appVersion", AppUtils.getVersionName(this.context));
        }
        if (!this.params.containsKey("osVersion")) {
            this.params.put("osVersion", Build.VERSION.RELEASE);
        }
        if (!this.params.containsKey("networkType")) {
            this.params.put("networkType", AppUtils.getNetworkType(this.context));
        }
        this.params.put("accessToken", UserPrefs.getAccessToken(this.context));
    }

    /**
     * Make a POST request without retries and return a parsed object from JSON.
     * @param url URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param params        params to be sent with request
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     */
    public GsonRequest(String url, Class<T> responseClass, Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.url = url;
        this.responseClass = responseClass;
        headers = null;
        this.params = params;
        this.listener = listener;
        this.context = AppController.getInstance();
        if (!this.params.containsKey("userId")) {
            this.params.put("userId", UserPrefs.getUserId());
        }
        if (!this.params.containsKey("deviceId")) {
            this.params.put("deviceId", AppUtils.getAndroidId(this.context));
        }
        if (!this.params.containsKey("appVersion")) {
            this.params.put("appVersion", AppUtils.getVersionName(this.context));
        }
        if (!this.params.containsKey("osVersion")) {
            this.params.put("osVersion", Build.VERSION.RELEASE);
        }
        if (!this.params.containsKey("networkType")) {
            this.params.put("networkType", AppUtils.getNetworkType(this.context));
        }
        this.params.put("accessToken", UserPrefs.getAccessToken(this.context));
        // The initial timeout is zero and the retry limit is 0xFFFFFFFF, which is -1 as an int.
        // Volley's retry check therefore fails on the first error, and the request is not retried.
        setRetryPolicy(new DefaultRetryPolicy(0, 0xFFFFFFFF, 1f));
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // Volley runs this on a worker thread, not the main thread.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            if (AppController.debugMode) {
                System.out.println("URL : " + url);
                if (params != null && params.size() > 0) {
                    System.out.println("Params : ");

                    for (String key : params.keySet()) {
                        // The token is masked even in debug output.
                        System.out.println("Key : " + key + " , Value: " + ("accessToken".equals(key) ? "***" : params.get(key)));
                    }
                }
                System.out.println("RESPOSE : " + json);
            }
            Map<String, String> loggedParams = null;
            if (params != null) {
                // Keep the access token out of the log
                loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("accessToken");
            }
            Log.v("RechargeNetwork", "response===[[[[" + url + "{params==" + (loggedParams != null ? loggedParams.toString() : "}===========") + json + "]]]]");

            // The body is parsed twice: first as BaseResponse to read the error code, then as
            // responseClass for delivery.
            BaseResponse bResponse = gson.fromJson(json, BaseResponse.class);
            // Error codes 1021 and 1000 open the verification screen, but the parsed response is
            // still delivered as a success.
            if (bResponse != null && bResponse.getErrorCode() == 1021) {
                new Handler(Looper.getMainLooper()).post(() -> AppUtils.openVerificationScreen(context, bResponse.getMessage(), 1021));
                result = Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } else if (bResponse != null && bResponse.getErrorCode() == 1000) {
                new Handler(Looper.getMainLooper()).post(() -> AppUtils.openVerificationScreen(context, bResponse.getMessage(), 0));
                result = Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected final void deliverResponse(T response) {
        // Volley calls this on the main thread; listener must be non-null.
        listener.onResponse(response);
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected final Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getHeaders();
    }
}
