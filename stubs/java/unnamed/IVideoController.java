// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the video controller binder interface.
package unnamed;

import android.os.IInterface;

public interface IVideoController extends IInterface {
    void play();

    void pause();

    void setMuted(boolean muted);

    boolean isMuted();

    int getPlaybackState();

    float getCurrentTime();

    float getDuration();

    void setLifecycleCallbacks(ServiceCallbacks callbacks);

    float getVolume();

    boolean isPlaying();

    ServiceCallbacks getLifecycleCallbacks();

    boolean isClickToPlay();

    void stop();
}
