/*
 * Volley request that sends a JSONObject's string form as the body and parses the reply into a
 * JSONObject. The short constructor uses GET when the body is null and POST otherwise. Both
 * constructors are private.
 */
package com.bravotra.recharge.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBodyRequest extends JsonRequest<JSONObject> {
    private JsonBodyRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body == null? null : body.toString(), listener, errorListener);
    }
    private JsonBodyRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(body == null? Method.GET : Method.POST, url, body, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Bytes are decoded with the charset from the response headers, and the cache entry
            // also comes from the headers. An unknown encoding or invalid JSON becomes a
            // ParseError for the error listener.
            result = Response.success(new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers))), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
