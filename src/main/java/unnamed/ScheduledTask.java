/*
 * Immutable record of one task: the scheduler that runs it, its key, the results it waits on with
 * the future that covers them all, and the future for its own output.
 */
package unnamed;

import java.util.List;

/**
 * A task built by TaskBuilder: future holds its result; dependenciesDone completes once all of
 * dependencies have.
 */
public final class ScheduledTask<O> {
    public final TaskScheduler scheduler;
    public final Object key;
    public final Object label;
    public final PendingResult<?> dependenciesDone;
    public final List<PendingResult<?>> dependencies;
    public final PendingResult<O> future;
    public final Object options;

    // TaskBuilder leaves label and options null.
    public ScheduledTask(TaskScheduler scheduler, Object key, Object label, PendingResult<?> dependenciesDone,
            List<PendingResult<?>> dependencies, PendingResult<O> future, Object options) {
        this.scheduler = scheduler;
        this.key = key;
        this.label = label;
        this.dependenciesDone = dependenciesDone;
        // The list is stored as passed, not copied, so later changes to it show here.
        this.dependencies = dependencies;
        this.future = future;
        this.options = options;
    }
}
