// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener paired with the executor its calls run on.
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorBinding<T> {
    public final T listener;
    public final Executor executor;

    public ExecutorBinding(T listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
