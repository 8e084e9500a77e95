/*
 * A transition that plays a fade-out, then a bounds change, then a fade-in, each starting after
 * the previous one ends.
 */
package unnamed;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class TabList extends TransitionSet {

    public TabList(){
        setupTabs();
    }

    public final void setupTabs() {
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT));
        addTransition(new ChangeBounds());
        addTransition(new Fade(Fade.IN));
    }
}
