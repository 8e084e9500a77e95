/*
 * Checks the in-process pairing of binder stubs and proxies: a proxy that wraps a stub forwards
 * each call to the stub's overrides, and asInterface on a local stub returns the stub itself. Both
 * test doubles write into the shared calls list, so one string comparison checks which calls
 * arrived and in what order. The second test round-trips ParcelableMessage and DataParcel through
 * a Parcel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BinderParcelTest {
    /**
     * This is a shared log for both inner classes and the anonymous listeners, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Only play, pause and stop are logged, while the getters return fixed values so each proxy
     * return path can be matched against a known number.
     */
    private class Controller extends VideoControllerStub {
        boolean muted;
        ServiceCallbacks callbacks;

        public void play() { calls.add("play"); }
        public void pause() { calls.add("pause"); }
        public void setMuted(boolean muted) { this.muted = muted; }
        public boolean isMuted() { return muted; }
        public int getPlaybackState() { return 2; }
        public float getCurrentTime() { return 1.5f; }
        public float getDuration() { return 9f; }
        public void setLifecycleCallbacks(ServiceCallbacks callbacks) { this.callbacks = callbacks; }
        public float getVolume() { return 0.25f; }
        public boolean isPlaying() { return true; }
        public ServiceCallbacks getLifecycleCallbacks() { return callbacks; }
        public boolean isClickToPlay() { return false; }
        public void stop() { calls.add("stop"); }
    }

    private class Callbacks extends VideoLifecycleCallbacksStub {
        public void onReady() { calls.add("ready"); }
        public void setActive(boolean active) { calls.add("active " + active); }
        public void onPaused() { calls.add("paused"); }
        public void onStopped() { calls.add("stopped"); }
        public void onError() { calls.add("error"); }
    }

    @Test
    public void stubsAnswerTheirProxiesCalls() {
        Controller controller = new Controller();
        // For a local stub, asInterface hands back the same object instead of wrapping it.
        assertSame(controller, VideoControllerStub.asInterface(controller));
        IVideoController proxy = new VideoControllerProxy(controller);
        proxy.play();
        proxy.setMuted(true);
        assertTrue(proxy.isMuted());
        assertEquals(2, proxy.getPlaybackState());
        assertEquals(0.25f, proxy.getVolume(), 0f);
        assertEquals(9f, proxy.getDuration(), 0f);
        Callbacks callbacks = new Callbacks();
        proxy.setLifecycleCallbacks(callbacks);
        // The callbacks object passed through the proxy arrives in the controller as the same
        // instance, because nothing leaves the process.
        assertSame(callbacks, controller.callbacks);
        assertSame(callbacks, proxy.getLifecycleCallbacks());
        proxy.stop();

        ServiceCallbacks callbacksProxy = new VideoLifecycleCallbacksProxy(callbacks);
        callbacksProxy.setActive(true);
        callbacksProxy.onError();
        AppEventListenerStub events = new AppEventListenerStub() {
            public void onAppEvent(String name, String info) { calls.add(name + "=" + info); }
        };
        // The proxy's binder turned back into a listener through asInterface still reaches the
        // anonymous listener, which logs n=i.
        AppEventListenerStub.asInterface(new AppEventListenerProxy(events).asBinder()).onAppEvent("n", "i");
        new AppEventListenerProxy(events).onAppEvent("name", "info");
        new AdapterInitializationCallbackProxy(new AdapterInitCallbackStub() {
            public void onInitialized() { calls.add("initialized"); }
            public void onInitializationFailed(String message) { calls.add("failed " + message); }
        }).onInitializationFailed("no fill");
        // setMuted and the getters leave no trace, so the log holds only the play and stop calls,
        // the callback calls, the two app events and the failure.
        assertEquals("[play, stop, active true, error, n=i, name=info, failed no fill]", calls.toString());
        OmidStub omid = new OmidStub() { };
        assertSame(omid, OmidStub.asInterface(omid));
        // asInterface of null gives null instead of throwing.
        assertNull(AppOpenAdCallbackStub.asInterface(null));
        AppOpenAdCallbackStub openAd = new AppOpenAdCallbackStub() { };
        assertSame(openAd, AppOpenAdCallbackStub.asInterface(openAd));
    }

    @Test
    public void parcelablesRoundTripThroughAParcel() {
        ParcelableMessage message = new ParcelableMessage(7, new byte[] {1, 2, 3});
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // The read position is rewound to the start; without that, createFromParcel would read
        // from the end of the written data.
        parcel.setDataPosition(0);
        ParcelableMessage read = ParcelableMessage.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.kind);
        assertArrayEquals(new byte[] {1, 2, 3}, read.rawData);
        assertArrayEquals(new byte[] {1, 2, 3}, read.parseMessage().toByteArray());
        // parseMessage uses up rawData and leaves it null, so the raw bytes can be read only once.
        assertNull(read.rawData);

        DataParcel child = new DataParcel("child", 1, 2, true, 3, 4, null, false, false, false, false, false, true);
        // The arguments map in order to value2 through value14: "parent" to value2, 320 to value3,
        // 50 to value4, false to value5, 640 to value6, 100 to value7, the child array to value8,
        // then the six flags true, false, true, false, true, false to value9 through value14.
        DataParcel data = new DataParcel("parent", 320, 50, false, 640, 100, new DataParcel[] {child}, true, false, true, false, true, false);
        parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // A trailing 99 is written after the parcel data; reading it back after createFromParcel
        // shows that the creator read exactly the bytes writeToParcel wrote.
        parcel.writeInt(99);
        parcel.setDataPosition(0);
        DataParcel back = (DataParcel) new DataParcelCreator().createFromParcel(parcel);
        assertEquals(99, parcel.readInt());
        assertEquals("parent", back.value2);
        // 320 + 50 + 640 + 100 = 1110 checks the four numbers together.
        assertEquals(320 + 50 + 640 + 100, back.value3 + back.value4 + back.value6 + back.value7);
        assertTrue(back.value9 && back.value11 && back.value13 && !back.value5 && !back.value14);
        assertEquals("child", back.value8[0].value2);
        assertTrue(back.value8[0].value5 && back.value8[0].value14 && back.value8[0].value7 == 4);
    }
}
