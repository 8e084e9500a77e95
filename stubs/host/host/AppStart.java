/*
 * The app's start, run by the README's start command: the content server stand-in on this machine,
 * then the app in its host, Robolectric: the Application that the manifest names and the launcher
 * activity through their real lifecycles, until the splash screen has handed over. It prints
 * which activity is showing and writes its screen to target/start.png.
 */
package host;

import android.app.Activity;

import com.melbera.photoeffects.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(ContentServer.PORT);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Activity showing = Host.followStart(splash, 60_000);
            File png = new File("target/start.png");
            Host.screenshot(showing, png);
            System.out.println("Showing: " + showing.getClass().getName());
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
