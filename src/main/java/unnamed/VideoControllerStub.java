/*
 * Binder service stub for the video controller. Incoming transaction codes are decoded and routed
 * to the abstract IVideoController methods that subclasses implement. Codes 1, 2 and 13 play,
 * pause and stop; 3 and 4 set and read mute; 5, 6, 7, 9, 10 and 12 report playback state, time,
 * duration, volume, playing and click-to-play; 8 and 11 set and get lifecycle callbacks.
 * asInterface serves callers, preferring an object in the same process over a proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class VideoControllerStub extends BinderStub implements IVideoController {
    public VideoControllerStub() {
        super("com.google.android.gms.ads.internal.client.IVideoController");
    }

    /**
     * A null binder gives null. A same-process implementation is returned directly, and otherwise
     * calls go through a VideoControllerProxy.
     */
    public static IVideoController asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
        if (queryLocalInterface instanceof IVideoController) {
            return (IVideoController) queryLocalInterface;
        }
        return new VideoControllerProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        float currentTime;
        IInterface queryLocalInterface;
        ServiceCallbacks callbacks;
        switch (code) {
            case 1:
                play();
                // Each case writes the no-exception header before any result, so the reply reads
                // as header first, then value.
                reply.writeNoException();
                return true;
            case 2:
                pause();
                reply.writeNoException();
                return true;
            case 3:
                setMuted(ParcelUtil.readBoolean(data));
                reply.writeNoException();
                return true;
            case 4:
                boolean isMuted = isMuted();
                reply.writeNoException();
                ParcelUtil.writeBoolean(reply, isMuted);
                return true;
            case 5:
                int playbackState = getPlaybackState();
                reply.writeNoException();
                reply.writeInt(playbackState);
                return true;
            case 6:
                currentTime = getCurrentTime();
                reply.writeNoException();
                reply.writeFloat(currentTime);
                return true;
            case 7:
                currentTime = getDuration();
                reply.writeNoException();
                reply.writeFloat(currentTime);
                return true;
            case 8:
                // A null binder clears the callbacks. A local ServiceCallbacks is used directly,
                // and otherwise it is wrapped in a VideoLifecycleCallbacksProxy.
                IBinder readStrongBinder = data.readStrongBinder();
                if (readStrongBinder == null) {
                    callbacks = null;
                } else {
                    queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
                    callbacks = queryLocalInterface instanceof ServiceCallbacks ? (ServiceCallbacks) queryLocalInterface : new VideoLifecycleCallbacksProxy(readStrongBinder);
                }
                setLifecycleCallbacks(callbacks);
                reply.writeNoException();
                return true;
            case 9:
                currentTime = getVolume();
                reply.writeNoException();
                reply.writeFloat(currentTime);
                return true;
            case 10:
                boolean isPlaying = isPlaying();
                reply.writeNoException();
                ParcelUtil.writeBoolean(reply, isPlaying);
                return true;
            case 11:
                callbacks = getLifecycleCallbacks();
                reply.writeNoException();
                // Writes the current callbacks as an interface binder, so the caller can call them
                // back.
                ParcelUtil.writeInterface(reply, callbacks);
                return true;
            case 12:
                boolean isClickToPlay = isClickToPlay();
                reply.writeNoException();
                ParcelUtil.writeBoolean(reply, isClickToPlay);
                return true;
            case 13:
                stop();
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
