/*
 * Builds a ResultCombiner whose future completes after every input has reported to a shared
 * TaskScheduler.TaskEntry.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ResultCombiners {
    /**
     * Waits for every input to finish, whether it succeeds or fails; the combiner then runs what is
     * given to it.
     */
    public static ResultCombiner whenAll(List<PendingResult<?>> inputs) {
        PendingResult<List<Object>> done = new PendingResult<>();
        // With no inputs no callback would ever fire, so done completes here with an empty list.
        if (inputs.isEmpty()) {
            done.complete(Collections.emptyList());
        }
        TaskScheduler.TaskEntry entry = new TaskScheduler.TaskEntry(inputs.size(), done);
        for (int i = 0; i < inputs.size(); i++) {
            PendingResult<?> input = inputs.get(i);
            // Copied into a local so the lambda can capture this input's position.
            int index = i;
            input.whenComplete((value, failure) -> new TaskRunnable(entry, index, input).run());
        }
        return new ResultCombiner(done);
    }
}
