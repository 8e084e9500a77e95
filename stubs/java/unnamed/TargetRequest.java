/* Stand-in for an ads-SDK internal (not served here): the ad request's targeting, passed through. */
package unnamed;

public class TargetRequest {
}
