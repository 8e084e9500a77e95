// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a protobuf-lite message whose schema is lost. It keeps the bytes it was parsed from.
package unnamed;

public class MessageParser {
    public final byte[] bytes;

    public MessageParser(byte[] bytes) {
        this.bytes = bytes;
    }

    public static MessageParser parseFrom(byte[] bytes, ParserRegistry registry) throws InvalidProtocolException {
        if (bytes == null) {
            throw new InvalidProtocolException("No bytes to parse");
        }
        return new MessageParser(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
