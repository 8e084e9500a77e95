package unnamed;

/** Accepts numbers that map to a known {@link CodedValue}. */
public final class ValidityChecker implements IntVerifier {
    public static final IntVerifier instance = new ValidityChecker();

    @Override
    public final boolean isValid(int number) {
        // Numbers with no CodedValue entry give null and are rejected.
        return CodedValue.VALUE_MAP.forNumber(number) != null;
    }
}
