/*
 * Wraps one future that completes when a whole group has finished and chains follow-up work on it.
 * Each call creates a new PendingResult, which is filled after the work runs on the given
 * executor.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs work once all of a group of results are in (see ResultCombiners.whenAll). */
public final class ResultCombiner {
    public final PendingResult<List<Object>> allDone;

    public ResultCombiner(PendingResult<List<Object>> allDone) {
        this.allDone = allDone;
    }

    /** Runs action on executor once all are in; the result completes after it. */
    public PendingResult<?> runWhenDone(Runnable action, Executor executor) {
        return callWhenDone(Executors.callable(action), executor);
    }

    /** Calls callable on executor once all are in; the result holds its value or its exception. */
    public <C> PendingResult<C> callWhenDone(Callable<C> callable, Executor executor) {
        PendingResult<C> result = new PendingResult<>();
        // The group's values and failure are ignored, so the work runs even if allDone failed.
        // runWhenDone's result completes with null.
        allDone.whenComplete((values, failure) -> executor.execute(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        }));
        return result;
    }
}
