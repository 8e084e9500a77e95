/*
 * Gives AdLoadCall three ways to get a native ad loader for one placement: through the given
 * AdCreator, through the owner's factory, or by recording a fallback and returning a
 * FallbackAdLoader. The constructor only stores the four values these paths read.
 */
package unnamed;

import android.content.Context;

public final class NativeAdLoader extends AdLoadCall {

    @Override
    public final Object loadWithRequest(AdCreator creator) {
        return creator.createNativeAdLoader(ContextHandle.wrap(this.context), this.placementId,
                this.adConfig, 15601000);
    }

    @Override
    public final Object loadFromCache() {
        return AdServiceClient.getFactory(this.owner).create(this.context, this.placementId, this.adConfig);
    }

    @Override
    public final Object loadNativeAd() {
        AdServiceClient.recordFallback(this.context, "native_ad");
        return new FallbackAdLoader();
    }

    public NativeAdLoader(AdServiceClient owner, Context context, String placementId, TargetRequest adConfig) {
        super();
        this.owner = owner;
        this.context = context;
        this.placementId = placementId;
        this.adConfig = adConfig;
    }

    public final AdServiceClient owner;
    public final Context context;
    public final String placementId;
    public final TargetRequest adConfig;

}
