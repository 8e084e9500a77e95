// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its service registry, reduced to the Scion logger.
package unnamed;

public final class AdServices {
    private static final ScionLogger SCION_LOGGER = new ScionLogger();

    public static ScionLogger getScionLogger() {
        return SCION_LOGGER;
    }
}
