/*
 * A value that prints as its class name followed by empty braces.
 */
package unnamed;

/** Describes an object by its class name, as in "Foo{}". */
public final class TypeInfo {
    public final String className;

    // The second argument is not used.
    public TypeInfo(String className, Object unused) {
        this.className = className;
    }

    @Override
    public String toString() {
        // For className "Foo", the result is "Foo{}".
        return className + "{}";
    }
}
