/*
 * Keeps one process-wide application instance, reachable through getInstance once onCreate has
 * run, together with the shared Volley plumbing. The request queue is built lazily on first use
 * and the image loader reuses it, so requests and image fetches share one queue. The add methods
 * only tag a request, when a tag is given, before queuing it. Static fields carry the backend root
 * and app-wide settings for other classes to read.
 */
package com.bravotra.recharge.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bravotra.recharge.R;
import com.bravotra.recharge.model.KeyValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the Volley request queue and image loader, the backend root and the
 * app-wide keys and switches.
 */
public class AppController extends Application {
    /** API root, ending in "/". The system property "recharge.baseUrl" overrides the resource. */
    public static String baseUrl;
    public static boolean debugMode = false;
    public static boolean sandboxMode = true;
    public static String secretCode = "recharge";
    public static String appsFlyerKey = "";
    public static Map<String, KeyValue> deepLinkRoutes = new HashMap<String, KeyValue>();

    private static AppController instance;

    public String payuMerchantKey = "";
    public com.clevertap.android.sdk.CleverTapAPI cleverTapApi;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first so that getInstance returns this application from here on; before
        // onCreate runs it returns null.
        instance = this;
        baseUrl = System.getProperty("recharge.baseUrl", getString(R.string.base_url));
        payuMerchantKey = getString(R.string.payu_merchant_key);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on the application context, so it is not tied to any activity's
            // lifetime.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // LruCache's default sizeOf counts entries, so this holds at most 32 bitmaps and
            // evicts the least recently used one.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /** The activity may be null; requests are not bound to it. */
    public void addToRequestQueue(Activity activity, Request<?> request) {
        addToRequestQueueNow(request, null);
    }

    public void addToRequestQueueWithTag(Activity activity, Request<?> request, String tag) {
        addToRequestQueueNow(request, tag);
    }

    public void addToRequestQueueNow(Request<?> request, String tag) {
        // A tagged request can later be cancelled as a group with the queue's cancelAll(tag); a
        // null tag leaves the request untagged.
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }
}
