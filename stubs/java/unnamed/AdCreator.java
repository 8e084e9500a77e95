/* Stand-in for an ads-SDK internal (not served here): the SDK's remote creator of ad loaders. */
package unnamed;

public interface AdCreator {
    Object createNativeAdLoader(ContextHandle context, String placementId, TargetRequest request, int version);
}
