/*
 * Wraps an executor for running tasks. Its TaskEntry holds the shared counter and value slots used
 * to wait on several results at once.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs built tasks on its executor. */
public class TaskScheduler {
    public final Executor executor;

    public TaskScheduler(Executor executor) {
        this.executor = executor;
    }

    public static Executor executorOf(TaskScheduler scheduler) {
        return scheduler.executor;
    }

    /**
     * The state of a wait for several results: it gathers each one as it comes in, and once the
     * last is in, completes done with all of them, in input order.
     */
    public static final class TaskEntry {
        public final Object[] values;
        public final AtomicInteger remaining;
        public final PendingResult<List<Object>> done;

        public TaskEntry(int count, PendingResult<List<Object>> done) {
            this.values = new Object[count];
            this.remaining = new AtomicInteger(count);
            this.done = done;
        }

        /** Takes in the finished input at index: its value, or null if it failed or was cancelled. */
        public static void execute(TaskEntry entry, int index, PendingResult<?> input) {
            // A successful null value looks the same as a failure here. execute must run before
            // release for the same input, or the last input's slot can still be empty when done
            // completes.
            entry.values[index] = input.isCompletedExceptionally() ? null : input.getNow(null);
        }

        /** Counts one input as done; the last one completes done. */
        public static void release(TaskEntry entry) {
            // decrementAndGet is atomic, so exactly one caller sees 0 and completes done; the list
            // is a fixed-size view backed by values.
            if (entry.remaining.decrementAndGet() == 0) {
                entry.done.complete(Arrays.asList(entry.values));
            }
        }
    }
}
