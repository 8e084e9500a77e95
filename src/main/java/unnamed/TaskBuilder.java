package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

/** Used to build {@link ScheduledTask} instances. */
public final class TaskBuilder {

  public final TaskScheduler scheduler;
  public final List<PendingResult<?>> dependencies;
  public final Object key;

  /** Creates a builder for tasks of the given scheduler. */
  public TaskBuilder(TaskScheduler scheduler, Object key, List<PendingResult<?>> dependencies) {
    this.scheduler = scheduler;
    this.key = key;
    this.dependencies = dependencies;
  }

  // The token argument is ignored.
  public TaskBuilder(TaskScheduler scheduler, Object key, List<PendingResult<?>> dependencies, TaskBuilderToken token) {
    this(scheduler, key, dependencies);
  }

  /**
   * Returns a new {@link ScheduledTask} instance to represent this dependency-containing task that
   * will be scheduled on the owning {@link TaskScheduler} once all {@code dependencies} are complete.
   *
   * @param callable the task to perform once all dependencies are complete.
   */
  public final <O> ScheduledTask<O> buildTask(Callable<O> callable) {
    // The combiner finishes only after every listed dependency has finished.
    ResultCombiner combinator = ResultCombiners.whenAll(dependencies);

    // voidDependencies does no work. It only marks completion of all dependencies, on the default
    // executor.
    final PendingResult<?> voidDependencies =
        combinator.runWhenDone(
            NoOpAction.INSTANCE,
            AdExecutors.DEFAULT);

    // The callable itself runs on the scheduler's executor rather than the default one.
    final PendingResult<O> taskFuture = combinator.callWhenDone(callable, TaskScheduler.executorOf(scheduler));
    // The task keeps both the combined marker and the original dependency list.
    return new ScheduledTask<>(
        scheduler,
        key,
        null,
        voidDependencies,
        dependencies,
        taskFuture,
        null);
  }
}
