/*
 * Implements each throwable operation by calling the matching Throwable method directly, printing
 * to standard error or to the given writer.
 */
package unnamed;

import java.io.PrintWriter;

public final class ThrowableReporter extends ThrowableOperations {
    @Override
    public final void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public final void printStackTrace(Throwable throwable, PrintWriter writer) {
        throwable.printStackTrace(writer);
    }

    /**
     * Throws if suppressed is null or is the same throwable.
     */
    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
