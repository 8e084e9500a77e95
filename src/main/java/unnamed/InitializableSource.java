/*
 * Exposes a source together with whether that source has been initialized.
 */
package unnamed;

public interface InitializableSource {
    Source getSource();

    boolean isInitialized();
}
