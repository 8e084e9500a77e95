/*
 * The host's part of DownloadManager under Robolectric, whose own shadow records a request and
 * downloads nothing: this one fetches each enqueued request from its URL to its destination file
 * off the main thread, then marks it successful or failed and broadcasts
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE with its id, as the system's download service does.
 * Its request follows the platform's rule for an app that targets SDK 28 with legacy storage: a
 * download into a folder of external storage that is not a standard one creates that folder.
 */
package host;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class ShadowFetchingDownloadManager extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadowRequest = Shadow.extract(request);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = DownloadManager.STATUS_SUCCESSFUL;
            File destination = new File(shadowRequest.getDestination().getPath());
            // Only the URL is used: request headers and allowed network types, which the system
            // download service honours, are ignored here.
            try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
                destination.getParentFile().mkdirs();
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                status = DownloadManager.STATUS_FAILED;
            }
            int result = status;
            main.post(() -> {
                shadowRequest.setStatus(result);
                shadowRequest.setTotalSize(destination.length());
                shadowRequest.setBytesSoFar(destination.length());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }).start();
        return id;
    }

    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyRequest extends ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            // Only the target SDK is checked; the platform also sends non-legacy storage down the
            // scoped path.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                return super.setDestinationInExternalPublicDir(dirType, subPath);
            }
            // As the platform builds it: the type is a child of external storage, even with a leading "/".
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            // The result is ignored; the platform throws IllegalStateException when the folder
            // can't be made or is a file.
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }
}
