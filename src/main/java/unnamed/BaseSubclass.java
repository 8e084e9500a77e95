/*
 * Concrete subclass of BaseSuperclass that adds no members of its own.
 */
package unnamed;

public class BaseSubclass extends BaseSuperclass {
}
