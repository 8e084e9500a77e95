// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a protobuf enum whose values are lost, so no number maps to one.
package unnamed;

public final class CodedValue {
    public static final ValueMap VALUE_MAP = new ValueMap();

    public static final class ValueMap {
        public CodedValue forNumber(int number) {
            return null;
        }
    }
}
