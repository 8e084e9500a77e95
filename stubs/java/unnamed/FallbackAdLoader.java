/* Stand-in for an ads-SDK internal (not served here): the loader used when the SDK can't be reached; it loads nothing. */
package unnamed;

public class FallbackAdLoader {
}
