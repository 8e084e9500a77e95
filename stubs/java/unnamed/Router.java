// Stand-in for a type of unidentified origin that the library piece ThemeContractView (src/main/java/unnamed) names; type only.
package unnamed;

public interface Router {
}
