// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a protobuf-lite message whose schema is lost. It keeps the bytes it was parsed from.
package unnamed;

public class LiteMessage {
    public final byte[] bytes;

    public LiteMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Keeps any non-null bytes; real protobuf parsing rejects malformed data.
     */
    public static LiteMessage parseFrom(byte[] bytes, ParserRegistry registry) throws InvalidProtocolException {
        if (bytes == null) {
            throw new InvalidProtocolException("No bytes to parse");
        }
        return new LiteMessage(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
