/*
 * Accepts every event and does nothing with it.
 */
package unnamed;

public final class NoOpConsumer<T> implements Consumer<T> {
    @Override
    public final void accept(T event) {
    }
}
