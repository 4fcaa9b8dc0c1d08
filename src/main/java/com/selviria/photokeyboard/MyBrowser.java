/*
 * Keeps link navigation inside the WebView: each requested URL is loaded into the same view and
 * reported as handled.
 */
package com.selviria.photokeyboard;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyBrowser extends WebViewClient {
    
    Context c;

    public MyBrowser(Context c) {
 
     this.c = c;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
