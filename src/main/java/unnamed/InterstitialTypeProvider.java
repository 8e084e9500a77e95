/*
 * Shared singleton factory whose get always returns the same string, "interstitial", after passing
 * it through NullChecks.requireNonNull with a provider-style message.
 */
package unnamed;

public final class InterstitialTypeProvider implements FactoryContract {
    public static final InterstitialTypeProvider INSTANCE = new InterstitialTypeProvider();

    public static InterstitialTypeProvider getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.FactoryContract
    public final Object get() {
        NullChecks.requireNonNull("interstitial", "Cannot return null from a non-@Nullable @Provides method");
        return "interstitial";
    }
}
