/*
 * Builds executor bindings for one listener processor, one listener type per method, gated by a
 * feature flag. Each typed wrapFor method hands off to wrapIfEnabled, which returns either a
 * one-element set or an empty set. Callers therefore always get a set, never null, and can merge
 * it into a larger set without checks.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ExecutorWrappers {

    /**
     * Binds the processor as a click listener; the other wrapFor methods do the same for their own
     * listener types.
     */
    public static Set<ExecutorBinding<ClickListener>> wrapForClickListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    // Binds the listener to the executor only while the flag is on; otherwise nothing is registered.
    public static <T> Set<ExecutorBinding<T>> wrapIfEnabled(T processorReference, Executor executor) {
        // The flag is read on every call, so changing it affects only later calls, not sets
        // already returned.
        boolean result = FlagReader.getInstance().get(Flags.WRAP_LISTENERS_ENABLED).booleanValue();
        if (result) {
            // The singleton set is immutable, so a caller must copy it before adding more
            // bindings.
            return Collections.singleton(new ExecutorBinding<>(processorReference, executor));
        }
        return Collections.emptySet();
    }

    public static Set<ExecutorBinding<ImpressionListener>> wrapForImpressionListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<LoadListener>> wrapForLoadListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<OpenListener>> wrapForOpenListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<CloseListener>> wrapForCloseListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<ErrorListener>> wrapForErrorListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<VisibilityListener>> wrapForVisibilityListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<RewardListener>> wrapForRewardListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }

    public static Set<ExecutorBinding<EventListener>> wrapForEventListener(ListenerProcessor processorReference, Executor executor) {
        return wrapIfEnabled(processorReference, executor);
    }


}
