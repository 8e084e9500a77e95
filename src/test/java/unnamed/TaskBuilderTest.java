/*
 * Builds tasks with TaskBuilder over PendingResult dependencies and a TaskScheduler that runs work
 * on the calling thread. The test completes the dependencies by hand to check three things: the
 * task waits for all of them, it runs once they finish and combines their values, and it still
 * runs when a dependency fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskBuilderTest {
    @Test
    public void buildTaskRunsOnceEveryDependencyIsDoneAndCombinesThem() throws Exception {
        PendingResult<Integer> first = new PendingResult<>();
        PendingResult<Integer> second = new PendingResult<>();
        List<PendingResult<?>> dependencies = Arrays.asList(first, second);
        // Runnable::run executes each task at once on the caller's thread, so the result is ready
        // as soon as the last dependency completes.
        TaskScheduler scheduler = new TaskScheduler(Runnable::run);
        ScheduledTask<Integer> task = new TaskBuilder(scheduler, "sum", dependencies).buildTask(() -> first.get() + second.get());

        first.complete(2);
        assertFalse(task.future.isDone() || task.dependenciesDone.isDone());
        second.complete(3);
        assertEquals(5, (int) task.future.get());
        assertTrue(task.dependenciesDone.isDone());
        assertEquals("sum", task.key);

        PendingResult<Integer> failed = new PendingResult<>();
        ScheduledTask<String> afterFailure = new TaskBuilder(scheduler, "k", Arrays.<PendingResult<?>>asList(failed), null)
                .buildTask(() -> failed.isCompletedExceptionally() ? "ran" : "no");
        failed.completeExceptionally(new IllegalStateException());
        assertEquals("ran", afterFailure.future.get());
    }
}
