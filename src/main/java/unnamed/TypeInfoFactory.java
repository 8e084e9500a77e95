/*
 * Describes an object by its runtime simple class name; a null object throws.
 */
package unnamed;

public final class TypeInfoFactory {
    public static TypeInfo of(Object obj) {
        return new TypeInfo(obj.getClass().getSimpleName(), null);
    }
}
