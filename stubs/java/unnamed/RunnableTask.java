// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a task for its executors.
package unnamed;

public interface RunnableTask extends Runnable {
}
