/*
 * Web fragment that shows a weather page. Factory methods pack the url, title and toolbar, back,
 * share and status-bar flags into arguments, and onCreate loads the url argument. The no-argument
 * factory passes an empty url with toolbar and back shown, share hidden and the status-bar flag
 * set. The supplied web client adds an external script to every page after it finishes loading.
 */
package com.synero.module.weather;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.framework.web.X5WebViewClient;

public class CCWeatherFragment extends WebFragment {
    public static CCWeatherFragment newInstance() {
        return newInstance("", "", true, true, false, true);
    }

    public static CCWeatherFragment newInstance(String url, String title, boolean toolbarVisible, boolean showBack, boolean showShareBtn, boolean isTransuentStatusBar) {
        CCWeatherFragment fragment = new CCWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", toolbarVisible);
        bundle.putBoolean("showBack", showBack);
        bundle.putBoolean("showShareBtn", showShareBtn);
        bundle.putBoolean("useStatusBar", isTransuentStatusBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loadUrl(getArguments().getString("url"));
        }
    }

    @Override
    protected X5WebViewClient initWebViewClient(Activity activity) {
        WeatherWebViewClient webViewClient = new WeatherWebViewClient(activity);
        return webViewClient;
    }

    /**
     * Inner, non-static class, so it reaches the enclosing fragment's mWebView.
     */
    public class WeatherWebViewClient extends X5WebViewClient {

        public WeatherWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Runs after the superclass handling. It appends a script element to the page head, so
            // the script runs after each page finish, including later navigations inside the same
            // view.
            mWebView.loadUrl("javascript:var _script = document.createElement('script'); " +
                    "_script.setAttribute('src','https://res.weather-app.example/open/js/weather-hide-header.js'); " +
                    "document.head.appendChild(_script);");
        }
    }
}
