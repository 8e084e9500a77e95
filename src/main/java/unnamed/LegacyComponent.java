/*
 * Deprecated component contract adding one method that returns a ComponentGraph.
 */
package unnamed;

@Deprecated
public interface LegacyComponent extends ComponentBase {
   ComponentGraph provideComponent();
}
