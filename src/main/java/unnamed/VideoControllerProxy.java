/*
 * A Binder client for the video controller interface. Each method sends a fixed transaction code,
 * from 1 to 13. Commands go through sendTransaction and read nothing back. Queries go through
 * sendForReply, read one value from the reply and recycle it. getLifecycleCallbacks prefers the
 * local object when the callbacks live in this process.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/** Calling side of IVideoController, with the codes VideoControllerStub dispatches. */
public final class VideoControllerProxy extends BinderProxyBase implements IVideoController {
    public VideoControllerProxy(IBinder remote) {
        // The descriptor must match the one the receiving stub checks, or the remote side rejects
        // the call.
        super(remote, "com.google.android.gms.ads.internal.client.IVideoController");
    }

    @Override
    public void play() {
        sendTransaction(1, obtainData());
    }

    @Override
    public void pause() {
        sendTransaction(2, obtainData());
    }

    @Override
    public void setMuted(boolean muted) {
        Parcel data = obtainData();
        // Booleans are written through ParcelUtil so that ParcelUtil.readBoolean on the other side
        // reads the same encoding.
        ParcelUtil.writeBoolean(data, muted);
        sendTransaction(3, data);
    }

    @Override
    public boolean isMuted() {
        return readBoolean(4);
    }

    @Override
    public int getPlaybackState() {
        // The reply is read before recycling, since a recycled Parcel must not be touched again.
        Parcel reply = sendForReply(5, obtainData());
        int state = reply.readInt();
        reply.recycle();
        return state;
    }

    @Override
    public float getCurrentTime() {
        return readFloat(6);
    }

    @Override
    public float getDuration() {
        return readFloat(7);
    }

    @Override
    public void setLifecycleCallbacks(ServiceCallbacks callbacks) {
        Parcel data = obtainData();
        // The callbacks go across as an interface binder, so the remote side can call back into
        // them.
        ParcelUtil.writeInterface(data, callbacks);
        sendTransaction(8, data);
    }

    @Override
    public float getVolume() {
        return readFloat(9);
    }

    @Override
    public boolean isPlaying() {
        return readBoolean(10);
    }

    /** The callbacks' own object when they live in this process, else a proxy; null if none. */
    @Override
    public ServiceCallbacks getLifecycleCallbacks() {
        Parcel reply = sendForReply(11, obtainData());
        // readStrongBinder returns null when the other side wrote no callbacks, which is checked
        // next.
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
        // queryLocalInterface returns the object itself in the same process, so calls skip the
        // Binder round trip. Otherwise a proxy wraps the remote binder.
        return local instanceof ServiceCallbacks ? (ServiceCallbacks) local : new VideoLifecycleCallbacksProxy(binder);
    }

    @Override
    public boolean isClickToPlay() {
        return readBoolean(12);
    }

    @Override
    public void stop() {
        sendTransaction(13, obtainData());
    }

    /**
     * Shared by the no-argument boolean queries (codes 4, 10 and 12): an empty request, one
     * boolean read, and the reply recycled.
     */
    private boolean readBoolean(int code) {
        Parcel reply = sendForReply(code, obtainData());
        boolean value = ParcelUtil.readBoolean(reply);
        reply.recycle();
        return value;
    }

    /**
     * The same pattern for the float queries (codes 6, 7 and 9).
     */
    private float readFloat(int code) {
        Parcel reply = sendForReply(code, obtainData());
        float value = reply.readFloat();
        reply.recycle();
        return value;
    }
}
