// Stand-in for a type of unidentified origin that the library piece LegacyComponent (src/main/java/unnamed) names; type only.
package unnamed;

public interface ComponentBase {
}
