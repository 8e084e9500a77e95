/*
 * Abstract base that implements MarkerType but declares no members.
 */
package unnamed;

public abstract class AbstractMarker implements MarkerType {

}
