// Stand-in for a type of unidentified origin that the library piece BaseSubclass (src/main/java/unnamed) names; type only.
package unnamed;

public class BaseSuperclass {
}
