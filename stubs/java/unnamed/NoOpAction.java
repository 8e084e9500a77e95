// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a Runnable that does nothing.
package unnamed;

public final class NoOpAction implements Runnable {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public void run() {
    }
}
