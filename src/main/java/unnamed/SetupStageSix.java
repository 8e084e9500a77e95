/*
 * apply ignores its key, mode and context and returns at once, so even null arguments have no
 * effect.
 */
package unnamed;

import android.content.Context;

/**
 * A step of the start-up setup that the splash screen runs off the main thread. Nothing in the
 * app reads what it would set up, so it does nothing.
 */
public class SetupStageSix {
    public static void apply(String key, String mode, Context context) {
    }
}
