/*
 * A Binder client that forwards the video lifecycle events to a remote ServiceCallbacks. Each
 * event is a transaction with a fixed code from 1 to 5 under the lifecycle-callbacks descriptor,
 * and only setActive carries an argument.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

/** Calling side of the video lifecycle callbacks, with VideoLifecycleCallbacksStub's codes. */
public final class VideoLifecycleCallbacksProxy extends BinderProxyBase implements ServiceCallbacks {
    public VideoLifecycleCallbacksProxy(IBinder remote) {
        // This descriptor is also the one VideoControllerProxy.getLifecycleCallbacks looks up
        // locally before it builds this proxy.
        super(remote, "com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }

    @Override
    public void onReady() {
        sendTransaction(1, obtainData());
    }

    @Override
    public void onStopped() {
        sendTransaction(2, obtainData());
    }

    @Override
    public void onPaused() {
        sendTransaction(3, obtainData());
    }

    @Override
    public void onError() {
        sendTransaction(4, obtainData());
    }

    @Override
    public void setActive(boolean active) {
        Parcel data = obtainData();
        // Encoded through ParcelUtil to match the boolean decoding on the receiving side.
        ParcelUtil.writeBoolean(data, active);
        sendTransaction(5, data);
    }
}
