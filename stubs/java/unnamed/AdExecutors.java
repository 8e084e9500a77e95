// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its executors; DEFAULT runs each task at once on the calling thread.
package unnamed;

import java.util.concurrent.Executor;

public final class AdExecutors {
    public static final Executor DEFAULT = Runnable::run;
}
