package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;

/**
 * Shows url in a WebView with JavaScript enabled. A progress dialog covers loading until the page
 * finishes or fails.
 */
public final class WebViewFragment extends BaseFragment
{
    private final class PageWebViewClient extends WebViewClient
    {
        @Override
        public final void onPageFinished(WebView webview, String s)
        {
            hideProgressDialog();
            super.onPageFinished(webview, s);
        }

        @Override
        public final void onReceivedError(WebView webview, int i, String s, String s1)
        {
            hideProgressDialog();
            // The error toast names the page by its title.
            showToast(getString(R.string.webview_load_error, new Object[] {
                title
            }));
            super.onReceivedError(webview, i, s, s1);
        }

        /**
         * Every link loads in this same WebView. Returning true stops the system from opening the
         * link elsewhere.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webview, String s)
        {
            webview.loadUrl(s);
            return true;
        }

        private PageWebViewClient()
        {
            super();
        }

    }


    private String title;
    private String url;
    private WebView webView;

    /**
     * Sets url and title on the new instance's fields and in its arguments, which survive recreation.
     */
    public static WebViewFragment newInstance(String s, String s1)
    {
        WebViewFragment webviewfragment = new WebViewFragment();
        webviewfragment.url = s1;
        webviewfragment.title = s;
        Bundle args = new Bundle();
        args.putString("url", s1);
        args.putString("title", s);
        webviewfragment.setArguments(args);
        return webviewfragment;
    }

    @Override
    protected final void onConnectivityChanged(boolean flag)
    {
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            url = args.getString("url");
            title = args.getString("title");
        }
        android.view.View view = layoutinflater.inflate(R.layout.fragment_webview, viewgroup, false);
        webView = (WebView)view.findViewById(R.id.webView);
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Style 0 is SCROLLBARS_INSIDE_OVERLAY.
        webView.setScrollBarStyle(0);
        webView.loadUrl(url);
        // The dialog is shown after loadUrl. Page callbacks arrive later on the main thread, so
        // hideProgressDialog runs after this call.
        showProgressDialog(getActivity());
        return view;
    }
}
