/*
 * Builds a table mapping ProtoMessage.Operation constants to case numbers 1 to 7, sized by the
 * count of Operation values. Each slot's index is a constant minus one, and slots never set stay
 * 0.
 */
package unnamed;

public final class OperationSwitchMap {

    public static final int[] SWITCH_MAP = new int[ProtoMessage.Operation.values().length];

    static {
        try {
            // A constant missing at run time throws NoSuchFieldError, which is ignored, so the
            // other slots are still filled.
            SWITCH_MAP[ProtoMessage.Operation.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ProtoMessage.Operation.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
