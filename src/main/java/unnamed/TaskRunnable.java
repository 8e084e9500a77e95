/*
 * Runs one scheduled task for a TaskScheduler entry at a given position, then releases that entry
 * in a finally block, even when execution throws.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final TaskScheduler.TaskEntry owner;
    public final int position;
    public final PendingResult<?> request;

    public TaskRunnable(TaskScheduler.TaskEntry taskEntry, int position, PendingResult<?> task) {
        this.owner = taskEntry;
        this.position = position;
        this.request = task;
    }

    @Override
    public final void run() {
        try {
            TaskScheduler.TaskEntry.execute(this.owner, this.position, this.request);
        } finally {
            TaskScheduler.TaskEntry.release(this.owner);
        }
    }
}
