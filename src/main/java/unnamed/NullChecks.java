/*
 * Static null guards that throw NullPointerException on null and otherwise hand back the same
 * reference, so a check and an assignment fit in one expression.
 */
package unnamed;

/** Null checks that return their argument, so they can wrap an expression. */
public final class NullChecks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * The message goes into the exception as given, and a null message is allowed.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference, String message) {
        return checkNotNull(reference, message);
    }
}
