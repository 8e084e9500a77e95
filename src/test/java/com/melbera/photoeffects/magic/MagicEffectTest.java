/*
 * Robolectric tests of the magic effect flow, run against a local ContentServer and the device's
 * external storage folder. One test walks the whole path: the splash screen, then the main menu,
 * then the preview with its category tabs. In that test a first tap downloads an effect into
 * Data/MagicEffect/<category>/<effect>, a second tap picks and crops a photo, and the frame editor
 * composes the image handed on to the filter screen. The other tests seed MagicEffectMaster rows
 * with storeEffects or open the editor straight away with openEditor. They then tap several
 * effects to check that the download queue gets past missing and torn archives, a dropped network
 * and an unreadable definition. The tests share static state: MagicEffectFragment.storageRoot,
 * AppConstants.editedBitmap and finalImage, and the ThemeConfig choice.
 */
package com.melbera.photoeffects.magic;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.photo;
import static com.melbera.photoeffects.EffectFlows.pickAndCrop;
import static com.melbera.photoeffects.EffectFlows.served;
import static com.melbera.photoeffects.EffectFlows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.MagicEffect.activity.MagicEffectFrameActivity;
import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.SplashActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MagicEffectFragment;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;

/**
 * Native graphics mode makes bitmaps hold real rendered pixels, which assertColour needs in order
 * to read the composed image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone tall enough for the portrait picture (1 : 1.4) between the header and the effect strip.
@Config(qualifiers = "w360dp-h740dp")
public class MagicEffectTest {
    /**
     * A fresh server is made for every test on the fixed ContentServer.PORT, and tearDown stops it
     * so the next test can take the same port.
     */
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        // The class reads the storage folder once a process; the host gives each test its own.
        MagicEffectFragment.storageRoot = Environment.getExternalStorageDirectory().toString();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEffectDownloadedFromItsTabFramesThePickedPhotoForTheEditor() throws Exception {
        // The splash screen gets the longest wait of any followStart call before the main screen
        // is taken as the activity it started.
        Activity main = Host.followStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 30_000);
        main.findViewById(R.id.menu_magicad).performClick();
        Activity preview = Host.followStart(main, 5_000);

        SmartTabLayout tabs = preview.findViewById(R.id.viewpagertab);
        // The first tab is the Neon category, the same category the seeded rows in the other tests
        // use.
        assertEquals("Neon", ((TextView) tabs.getTabAt(0)).getText().toString());
        RecyclerView effects = preview.findViewById(R.id.effect_recycler_view);
        // The effect list fills in asynchronously, so its children are read only after both rows
        // exist; reading them earlier would find no child at index 0 or 1.
        assertTrue(Host.pumpUntil(() -> effects.getChildCount() == 2, 5_000));
        assertEquals("Pulse", ((TextView) effects.getChildAt(0).findViewById(R.id.txtTName)).getText().toString());
        assertEquals("Wave", ((TextView) effects.getChildAt(1).findViewById(R.id.txtTName)).getText().toString());

        // A tap on an effect that is not stored yet starts its download, and the download icon
        // hides once the archive is unpacked into its folder.
        effects.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "Data/MagicEffect/Neon/Pulse");
        assertTrue(Host.pumpUntil(() -> effects.getChildAt(0).findViewById(R.id.download_icon).getVisibility() == View.GONE, 10_000));
        assertTrue(new File(folder, "pdef.json").exists() && new File(folder, "m1.txt").exists());

        // The same tap on the effect, now downloaded, opens the photo picker; pickAndCrop answers
        // it with a solid photo of colour 0x00C853.
        effects.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(preview, photo(0x00C853));
        Activity editor = Host.followStart(preview, 5_000);
        assertTrue(editor instanceof MagicEffectFrameActivity);
        ViewGroup layers = editor.findViewById(R.id.RL_MagicEffect);
        // The editor is used only once its single layer is in place and the loading dialog has
        // closed; pressing the button earlier could pass on an unfinished composition.
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1 && !MagicEffectFragment.getLoadingDialog().isShowing(), 10_000));

        editor.findViewById(R.id.imgButtonImage).performClick();
        assertTrue(Host.followStart(editor, 5_000) instanceof PhotoFilterActivity);
        // finalImage is a static field the editor fills before it starts PhotoFilterActivity, so
        // it is read only after that start has been followed.
        Bitmap result = AppConstants.finalImage;
        // Portrait effect (pdef.json): 1 : 1.4; the frame's border, the background outside the
        // mask's ellipse, the photo inside it.
        assertEquals(140, result.getHeight() * 100 / result.getWidth());
        assertColour(0xFF00FF, result, 0.01f, 0.5f);
        assertColour(0x1A237E, result, 0.1f, 0.1f);
        assertColour(0x00C853, result, 0.5f, 0.5f);
    }

    @Test
    public void anEffectQueuedBehindAMissingAndATornDownloadStillUnpacks() throws Exception {
        // The served root is built from the Neon zips folder with Pulse.zip, and Pulse is stored
        // as the third row, behind Gone and Torn.
        server.root = served("AppsData/MagicEffects/Zips/Neon", "Pulse.zip");
        storeEffects("Gone.zip", "Torn.zip", "Pulse.zip");
        Activity preview = Robolectric.buildActivity(MagicEffectPreviewFragment.class).setup().get();
        RecyclerView effects = preview.findViewById(R.id.effect_recycler_view);
        // Tapping rows 0, 1 and 2 in that order queues Pulse last, so it unpacks only if the queue
        // moves past the two failed downloads.
        tap(effects, 0, 1, 2);
        assertTrue(Host.pumpUntil(() -> new File(neon(), "Pulse/pdef.json").exists(), 10_000));
        // The first row's progress bar is hidden again even though its own download never
        // finished.
        assertEquals(View.GONE, effects.getChildAt(0).findViewById(R.id.LL_Progress).getVisibility());
        // The queue is empty, so the download receiver is released.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void anEffectQueuedInTheEditorBehindAMissingOneStillUnpacks() throws Exception {
        // The editor's own strip is Theme_recycler_view, separate from the preview's list, and
        // here it lists Gone ahead of Wave.
        RecyclerView strip = openEditor("Gone.zip", "Wave.zip").findViewById(R.id.Theme_recycler_view);
        tap(strip, 0, 1);
        // Wave.webp appears only after Wave.zip has been unpacked, so its presence shows that the
        // queue got past Gone.
        assertTrue(Host.pumpUntil(() -> new File(neon(), "Wave/Wave.webp").exists(), 10_000));
    }

    @Test
    public void anEffectQueuedInTheEditorWhileOfflineStartsOnTheNextTap() throws Exception {
        RecyclerView strip = openEditor("Wave.zip", "Pulse.zip").findViewById(R.id.Theme_recycler_view);
        // Both strip rows must exist before their children can be clicked.
        assertTrue(Host.pumpUntil(() -> strip.getChildCount() == 2, 5_000));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back after the offline stretch.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        strip.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        strip.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        // The network drops while the first one downloads, before it is unpacked.
        for (long end = System.currentTimeMillis() + 10_000; !new File(neon(), "temp/Wave.zip").exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // A null active network makes the device look offline to the code under test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(Host.pumpUntil(() -> new File(neon(), "Wave/Wave.webp").exists(), 10_000));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, a new tap on Pulse, which was queued while offline, has to start
        // its download.
        strip.getChildAt(1).findViewById(R.id.ThemePreviewImage).performClick();
        assertTrue(Host.pumpUntil(() -> new File(neon(), "Pulse/Pulse.webp").exists(), 10_000));
    }

    @Test
    public void anEffectWithAnUnreadableDefinitionOpensWithoutMasks() throws Exception {
        // The Broken folder holds only a pdef.json containing a lone "{", which no JSON parser can
        // read.
        File theme = new File(neon(), "Broken");
        theme.mkdirs();
        Files.write(new File(theme, "pdef.json").toPath(), "{".getBytes());
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        config.setCategory("Neon");
        config.setThemeName("Broken.zip");
        // The editor takes its photo from AppConstants.editedBitmap, and 300 x 420 matches the 1 :
        // 1.4 portrait shape.
        AppConstants.editedBitmap = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888);
        Robolectric.buildActivity(MagicEffectFrameActivity.class).setup();

        // The only check is that the loading dialog closes within 5 seconds, so the failed parse
        // must not leave it showing.
        assertTrue(Host.pumpUntil(() -> !MagicEffectFragment.getLoadingDialog().isShowing(), 5_000));
    }

    static File neon() {
        // This is the Neon category folder under external storage and AppConstants.appFolder,
        // where downloads land and where temp/ holds archives still waiting to be unpacked.
        return new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "Data/MagicEffect/Neon");
    }

    static void storeEffects(String... files) {
        Context app = RuntimeEnvironment.getApplication();
        // createTables runs before the raw connection opens so that the INSERTs find
        // MagicEffectMaster.
        new MelbeRaDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        for (String file : files) {
            // Rows are inserted in argument order with LockFlag and isDownloading both "0", and
            // that order is the order of the effect lists the tests tap by index.
            db.execSQL("INSERT INTO MagicEffectMaster(CategoryName, DirName, LockFlag, isDownloading) VALUES (?,?,?,?)", new Object[]{"Neon", file, "0", "0"});
        }
        db.close();
    }

    /** The Magic Effect editor over a local copy of Pulse, its strip listing the effects given. */
    static Activity openEditor(String... strip) throws Exception {
        storeEffects(strip);
        // Pulse is unpacked from the content folder and renamed to Local, so the effect the editor
        // opens has a different name from every row in the strip and the strip's own downloads
        // need separate folders.
        AppConstants.unzip(new File(ContentServer.CONTENT, "AppsData/MagicEffects/Zips/Neon/Pulse.zip"), neon().getPath());
        // renameTo reports failure by returning false, for example when Local already exists, so
        // the assertion stops the test before the editor opens the wrong folder.
        assertTrue(new File(neon(), "Pulse").renameTo(new File(neon(), "Local")));
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        config.setCategory("Neon");
        config.setThemeName("Local.zip");
        AppConstants.editedBitmap = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(MagicEffectFrameActivity.class).setup().get();
    }
}
