/*
 * Shows a web page whose URL and title come from the fragment arguments, with a progress dialog
 * while it loads. onCreateView restores url and title, configures the WebView with images and
 * JavaScript on, starts the load and shows the dialog; the nested client hides that dialog when
 * the page finishes or fails, and keeps every followed link inside the same WebView.
 */
package com.bravotra.recharge.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;

public final class WebViewFragment extends BaseFragment
{
    private final class PageWebViewClient extends WebViewClient
    {
        @Override
        public final void onPageFinished(WebView view, String url)
        {
            hideProgressDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            hideProgressDialog();
            // The toast names the page by its title, which getString formats into
            // webview_load_error; the dialog is hidden first so it does not stay up after a
            // failure.
            showToast(getString(R.string.webview_load_error, title));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        private PageWebViewClient()
        {
        }

    }


    private String title;
    private String url;
    private WebView webView;

    /**
     * Sets url and title on the new instance's fields and in its arguments, which survive recreation.
     */
    public static WebViewFragment newInstance(String title, String url)
    {
        WebViewFragment fragment = new WebViewFragment();
        fragment.url = url;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void onConnectivityChanged(boolean connected)
    {
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Arguments take precedence over the fields so a fragment recreated by the system, whose
        // fields start null, still knows what to load.
        Bundle args = getArguments();
        if (args != null)
        {
            url = args.getString("url");
            title = args.getString("title");
        }
        android.view.View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView)view.findViewById(R.id.webView);
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        showProgressDialog(getActivity());
        return view;
    }
}
