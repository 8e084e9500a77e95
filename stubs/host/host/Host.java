/*
 * The host's part under Robolectric, for the start and the tests: it pumps the main looper while
 * the app's background work (Volley, AsyncTask) runs for real, follows the activities that the
 * app starts, and draws a screen into a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Host {
    /** Runs the main looper, clock included, until the condition holds; false on time-out. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Waits for the activity to start another one and starts that one through its lifecycle. */
    public static Activity followStart(Activity from, long timeoutMillis) {
        Intent[] next = new Intent[1];
        if (!pumpUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> target;
        try {
            target = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(target, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws the activity's window as the screen shows it and writes it as a PNG. */
    public static void screenshot(Activity activity, File png) throws IOException {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
