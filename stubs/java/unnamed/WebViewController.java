// Stand-in for an internal type of the Google Mobile Ads SDK (not served): what manages an ad's web view.
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

public interface WebViewController {
    void initialize(Activity activity, WebView webView);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void loadData(String baseUrl, String html);

    View getView();

    WebView getWebView();
}
