package unnamed;

/** A ValueProvider generated for one binding: get() makes or returns the bound value. */
public interface FactoryContract<T> extends ValueProvider<T> {
}
