package com.belvitec.ttfinddiff.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Ties the ranking page to the activity's progress dialog.
 */
public class RankDiffActivity$RankingWebViewClient extends WebViewClient {
    final RankDiffActivity activity;

    public RankDiffActivity$RankingWebViewClient(RankDiffActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        // The dialog is cancelled only once the page has fully loaded. The other overrides just
        // delegate.
        if (activity.dialog != null && activity.dialog.isShowing())
            activity.dialog.cancel();
        super.onPageFinished(webview, s);
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        return super.shouldOverrideUrlLoading(webview, s);
    }
}
