/*
 * A Binder stub under the IVideoLifecycleCallbacks descriptor that maps incoming transaction codes
 * 1 to 5 onto the abstract callback methods.
 */
package unnamed;

import android.os.Parcel;

/**
 * Binder stub that dispatches IVideoLifecycleCallbacks transactions to the callback methods.
 */
public abstract class VideoLifecycleCallbacksStub extends BinderStub implements ServiceCallbacks {

    public VideoLifecycleCallbacksStub() {
        super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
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
                // Code 5 is the only one with a payload: a boolean read from the parcel.
                setActive(ParcelUtil.readBoolean(data));
                break;
            // Unknown codes return false and write nothing to the reply; handled codes write the
            // no-exception header and return true.
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }
}
