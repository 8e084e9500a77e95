// Stand-in for an internal type of the Google Mobile Ads SDK (not served): protobuf's check of enum numbers.
package unnamed;

public interface IntVerifier {
    boolean isValid(int number);
}
