// Stand-in for a type of unidentified origin that the library piece ExtendedCallback (src/main/java/unnamed) names; type only.
package unnamed;

public interface BaseCallback {
}
