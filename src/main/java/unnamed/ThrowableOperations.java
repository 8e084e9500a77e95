/*
 * An abstract set of Throwable operations. It prints a stack trace to the default output or to a
 * given writer, and records a suppressed exception. Callers hold one implementation and route
 * these calls through it.
 */
package unnamed;

import java.io.PrintWriter;

/** Throwable calls made through one object, so a runtime can supply its own way of making them. */
public abstract class ThrowableOperations {
    public abstract void printStackTrace(Throwable throwable);

    public abstract void printStackTrace(Throwable throwable, PrintWriter writer);

    /**
     * Attaches suppressed to throwable, as the outcome of a second failure while the first was
     * being handled.
     */
    public abstract void addSuppressed(Throwable throwable, Throwable suppressed);
}
