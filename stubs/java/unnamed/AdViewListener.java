/* Stand-in for the Google Mobile Ads SDK (not served here): the ad listener's callbacks. */
package unnamed;

public abstract class AdViewListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
