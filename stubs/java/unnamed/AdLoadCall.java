/* Stand-in for an ads-SDK internal (not served here): a load that tries the SDK's creator, then its cache, then a fallback. */
package unnamed;

public abstract class AdLoadCall {
    public abstract Object loadWithRequest(AdCreator creator);

    public abstract Object loadFromCache();

    public abstract Object loadNativeAd();
}
