/*
 * Wraps an ArWebView built around a supplied WebView and passes page-start events and HTML loading
 * on to it. initialize must run first; if construction threw, the other calls do nothing, log an
 * error or return null.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

public final class ArWebController implements WebViewController {

    public ArWebView arWebView;

    @Override
    public final void initialize(Activity activity, WebView webView) {
        // A RuntimeException from the constructor is logged, not rethrown, so arWebView stays
        // null.
        try {
            arWebView = new ArWebView(activity, webView);
        } catch (RuntimeException exception) {
            Logger.error(
                    new StringBuilder(String.valueOf(exception).length() + 46)
                            .append(" Failed to initialize the internal ArWebView: ")
                            .append(exception)
                            .toString());
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (arWebView != null) {
            arWebView.handlePageStarted(view, url, favicon);
        }
    }

    @Override
    public final void loadData(String baseUrl, String html) {
        if (arWebView != null) {
            // The HTML is loaded into the wrapped WebView with baseUrl as its base, so relative
            // links resolve against it.
            arWebView.getWebView().loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        } else {
            Logger.error("ArWebView is not initialized.");
        }
    }

    @Override
    public final View getView() {
        // Null when initialize failed or has not run.
        return arWebView;
    }

    @Override
    public final WebView getWebView() {
        return arWebView == null
                ? null
                : arWebView.getWebView();
    }
}
