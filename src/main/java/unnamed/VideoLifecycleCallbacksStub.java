package unnamed;

import android.os.Parcel;

/**
 * Binder stub that dispatches IVideoLifecycleCallbacks transactions to the callback methods.
 */
public abstract class VideoLifecycleCallbacksStub extends BinderStub implements ServiceCallbacks {

    public VideoLifecycleCallbacksStub() {
        // This descriptor must match the one the remote caller uses, or its transactions will not
        // be dispatched here.
        super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int flags) {
        // Codes 1 to 5 map to callbacks, and only code 5 reads an argument (one boolean). Unknown
        // codes return false without writing a reply.
        switch (i) {
            case 1:
                onReady();
                break;
            case 2:
                onStopped();
                break;
            case 3:
                onPaused();
                break;
            case 4:
                onError();
                break;
            case 5:
                setActive(ParcelUtil.readBoolean(parcel));
                break;
            default:
                return false;
        }
        // Only handled codes write the no-exception header to the reply.
        parcel2.writeNoException();
        return true;
    }
}
