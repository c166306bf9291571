/*
 * Shows a web page in a fragment. getInstance stores the URL and the toolbar title in the
 * arguments bundle. onCreateView loads that URL into the layout's WebView with JavaScript enabled,
 * and getActionBarTitle reads the title back from the same bundle.
 */
package com.dravonor.android.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;

/**
 * A web page inside the app, under the toolbar with the given title. Links the page follows open
 * in the same WebView.
 */
public class WebviewFragment extends CustomActionBarFragment {

    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    /**
     * The values travel in the arguments because those survive the system recreating the fragment,
     * and fields set by a constructor would be lost.
     */
    public static WebviewFragment getInstance(String url, String title) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, WebView passes followed links to an outside app, while a
        // default client keeps them in this view.
        webView.setWebViewClient(new WebViewClient());
        // getArguments is null for an instance not built through getInstance, and this line would
        // then throw.
        webView.loadUrl(getArguments().getString(KEY_URL));
        return view;
    }

    @Override
    public String getActionBarTitle() {
        return getArguments().getString(KEY_TITLE);
    }
}
