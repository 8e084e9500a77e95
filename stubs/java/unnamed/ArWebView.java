// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the frame around an ad's web view. Page starts need nothing here.
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class ArWebView extends FrameLayout {
    private final WebView webView;

    public ArWebView(Activity activity, WebView webView) {
        super(activity);
        this.webView = webView;
        if (webView.getParent() == null) {
            addView(webView);
        }
    }

    public void handlePageStarted(WebView view, String url, Bitmap favicon) {
    }

    public WebView getWebView() {
        return webView;
    }
}
