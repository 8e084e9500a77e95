/*
 * Host-side stand-in for AppCompat's ContextThemeWrapper, which the app doesn't ship. Glide's
 * DrawableDecoderCompat names it and catches its absence, as a device does; but the JVM under
 * Robolectric verifies the class eagerly and fails on the missing class, so every Glide request
 * with a placeholder or error resource throws. With this class present the verifier passes;
 * AppCompatResources is still missing, so Glide falls back to its plain resource loading.
 */
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Extends the platform wrapper, unlike AppCompat's, which extends ContextWrapper.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
