/*
 * Builds fresh scale-plus-fade animation sets for showing and hiding dialog bodies. Both run for
 * DURATION milliseconds and scale around the view's own centre, between 60% and full size.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * The show and hide animations of the app's dialogs: the body grows in from the centre while
 * fading in, and shrinks away while fading out.
 */
public class DialogAnimations {
    public static final long DURATION = 200;

    public static AnimationSet createShowAnimation(Context context) {
        // Passing true shares the set's interpolator with both child animations, so the scale and
        // the fade ease together.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(DURATION);
        return set;
    }

    public static AnimationSet createHideAnimation(Context context) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.6f, 1f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(DURATION);
        // Keeps the view at its final shrunk, transparent state once the animation ends, instead
        // of snapping back to full size and opacity.
        set.setFillAfter(true);
        return set;
    }
}
