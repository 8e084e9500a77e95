// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the flags these files read. No telemetry; listeners are bound.
package unnamed;

public final class Flags {
    public static final Flag<Boolean> SHIELD_ENABLED = new Flag<>(false);
    public static final Flag<Boolean> WRAP_LISTENERS_ENABLED = new Flag<>(true);
}
