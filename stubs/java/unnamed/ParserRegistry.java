// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the protobuf extension registry; it holds nothing.
package unnamed;

public final class ParserRegistry {
    private static final ParserRegistry DEFAULT = new ParserRegistry();

    public static ParserRegistry getDefault() {
        return DEFAULT;
    }
}
