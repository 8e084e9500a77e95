/*
 * Holds a LiteMessage in one of two forms, raw bytes or parsed, converting lazily. The constructor
 * keeps the bytes; parseMessage parses them once with the default ParserRegistry, drops the bytes
 * and caches the message, and writeToParcel emits kind as field 1 and the bytes as field 2.
 * checkState throws unless exactly one form is held.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable holder of a message, kept either parsed or as its serialized bytes.
 */
public final class ParcelableMessage extends BaseParcelable {

    public LiteMessage message;
    public final int kind;
    public byte[] rawData;

    /**
     * Null data fails checkState at once with the "empty" error.
     */
    public ParcelableMessage(int kind, byte[] data) {
        this.kind = kind;
        this.message = null;
        this.rawData = data;
        checkState();
    }

    public final LiteMessage parseMessage() {
        if (message == null) {
            // On InvalidProtocolException rawData is kept and message stays null, so the holder is
            // unchanged and a later call retries.
            try {
                message = LiteMessage.parseFrom(rawData, ParserRegistry.getDefault());
                rawData = null;
            } catch (InvalidProtocolException e) {
                throw new IllegalStateException(e);
            }
        }

        checkState();

        return message;
    }

    public final void checkState() {
        if (message != null && rawData == null) {
            return;
        }

        if (rawData != null && message == null) {
            return;
        }

        if (message != null && rawData != null) {
            throw new IllegalStateException("Invalid internal representation - full");
        }

        if (message == null && rawData == null) {
            throw new IllegalStateException("Invalid internal representation - empty");
        }

        throw new IllegalStateException("Impossible");
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int save = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, kind);
        // Unparsed holders write rawData as is; parsed ones re-serialize the message.
        ParcelWriter.writeByteArray(out, 2, rawData != null? rawData : message.toByteArray(), false);
        ParcelWriter.finishObjectHeader(out, save);
    }

    public static final Parcelable.Creator<ParcelableMessage> CREATOR = new ParcelableMessageCreator();
}
