/*
 * Drives the photo-frame screens end to end under Robolectric against a local ContentServer. One
 * test goes from the splash and main menu into a category, downloads a frame, picks and crops a
 * photo, and checks the composed bitmap pixel by pixel. The other tests seed PhotoFrameMaster
 * through storeFrames and open the frame grid or the editor directly. Those cover a download queue
 * with failing entries, the category list beside an empty folder, and a frame whose def.json is
 * deleted. State passes through static fields of AppConstants and MagicFrameFragment, so setUp
 * resets them before each test and tearDown stops the server.
 */
package com.melbera.photoeffects.PhotoFrame;

import static com.melbera.photoeffects.EffectFlows.assertColour;
import static com.melbera.photoeffects.EffectFlows.photo;
import static com.melbera.photoeffects.EffectFlows.pickAndCrop;
import static com.melbera.photoeffects.EffectFlows.served;
import static com.melbera.photoeffects.EffectFlows.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.melbera.photoeffects.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.SplashActivity;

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

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.CategoryFrameFragment;
import unnamed.MagicFrameFragment;
import unnamed.MelbeRaDatabase;
import unnamed.ThemeConfig;
import unnamed.ThemeListFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone tall enough for the square picture between the header and the frame strips.
@Config(qualifiers = "w360dp-h740dp")
public class PhotoFrameTest {
    /**
     * A new server is built in setUp on ContentServer.PORT and stopped in tearDown, so each test
     * has its own instance; a test may repoint its root before any screen requests content.
     */
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        // The class reads the storage folder once a process; the host gives each test its own,
        // and a process starts the splash, which fills the frame list, once.
        MagicFrameFragment.baseDir = Environment.getExternalStorageDirectory().toString();
        // photoFrames is static and outlives a test; if it were not cleared, a splash run or a
        // direct load would add to entries left behind, and checks such as the single category row
        // would fail.
        AppConstants.photoFrames.clear();
    }

    @After
    public void tearDown() {
        // Stopping here frees the port, so the next test's setUp can start another server on the
        // same one.
        server.stop();
    }

    @Test
    public void aFrameDownloadedFromItsCategoryFramesThePickedPhotoForTheEditor() throws Exception {
        // Follows the splash to the activity it starts, allowing up to 30_000 for its first-start
        // work; the frames menu item then leads to the category screen.
        Activity main = Host.followStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 30_000);
        main.findViewById(R.id.menu_framesad).performClick();
        Activity categories = Host.followStart(main, 5_000);

        RecyclerView list = categories.findViewById(R.id.category_theme_recyclerView);
        // The served content holds a single category, whose row reports the two frames stored
        // under it.
        assertTrue(Host.pumpUntil(() -> list.getChildCount() == 1, 5_000));
        View wedding = list.getChildAt(0);
        assertEquals("Wedding", ((TextView) wedding.findViewById(R.id.txtCategoryName)).getText().toString());
        assertEquals("2 Frames", ((TextView) wedding.findViewById(R.id.txtFrameCount)).getText().toString());
        wedding.performClick();
        Activity frames = Host.followStart(categories, 5_000);

        assertTrue(frames instanceof CategoryWisePhotoFrameActivity);
        RecyclerView grid = frames.findViewById(R.id.category_theme_recyclerView);
        assertTrue(Host.pumpUntil(() -> grid.getChildCount() == 2, 5_000));
        // The first tap on a frame that is not on disk starts its download; when it ends, the
        // download icon is gone and the frame is unpacked under PhotoFrames/Wedding/Rings in the
        // app folder.
        grid.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "PhotoFrames/Wedding/Rings");
        assertTrue(Host.pumpUntil(() -> grid.getChildAt(0).findViewById(R.id.download_icon).getVisibility() == View.GONE, 10_000));
        assertTrue(new File(folder, "def.json").exists() && new File(folder, "m1.txt").exists());

        // A second tap on the now-downloaded frame leads to photo picking instead; pickAndCrop
        // supplies a single-colour photo, and the editor opens once the crop returns.
        grid.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();
        pickAndCrop(frames, photo(0x2962FF));
        Activity editor = Host.followStart(frames, 5_000);
        assertTrue(editor instanceof MagicEffectFrameActivity);
        ViewGroup layers = editor.findViewById(R.id.RL_MagicEffect);
        // One child in RL_MagicEffect and a closed progress dialog show the frame has been laid
        // over the photo.
        assertTrue(Host.pumpUntil(() -> layers.getChildCount() == 1 && !MagicFrameFragment.getProgressDialog().isShowing(), 10_000));

        // The image button hands the composed picture on through AppConstants.finalImage and opens
        // the filter screen, so the pixels are read only after that start.
        editor.findViewById(R.id.imgButtonImage).performClick();
        assertTrue(Host.followStart(editor, 5_000) instanceof PhotoFilterActivity);
        Bitmap result = AppConstants.finalImage;
        // A square frame: its border, the background outside the mask's circle, the photo inside it.
        assertEquals(result.getWidth(), result.getHeight());
        // The last two arguments are fractions of width and height: 0.01 lands just inside the
        // left border, 0.1,0.1 falls in the corner outside the circle, and the centre falls in the
        // photo.
        assertColour(0xFFD700, result, 0.01f, 0.5f);
        assertColour(0x880E4F, result, 0.1f, 0.1f);
        assertColour(0x2962FF, result, 0.5f, 0.5f);
    }

    @Test
    public void moreInTheEditorOpensACategorysFramesOverTheEditor() {
        // Only Rings.zip is recorded, and the rows are loaded into photoFrames by hand, so the
        // editor's list has a category without a splash run or network.
        storeFrames("Rings.zip");
        AppConstants.photoFrames.addAll(new MelbeRaDatabase(RuntimeEnvironment.getApplication()).loadPhotoFrames());
        // The editor reads its picture from the static editedBitmap, so it must be set before the
        // activity is built.
        AppConstants.editedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        FragmentActivity editor = Robolectric.buildActivity(MagicEffectFrameActivity.class).setup().get();

        editor.findViewById(R.id.LL_Supplier).performClick();
        // The result of this wait is not asserted; if ThemeListFragment never appears, the row
        // lookup and the asserts below fail instead.
        Host.pumpUntil(() -> editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ThemeListFragment, 2_000);
        RecyclerView rows = editor.findViewById(R.id.category_theme_recyclerView);
        rows.getChildAt(0).performClick();
        // A condition that is never true just runs the looper for 200, letting the fragment
        // transaction from the row click complete.
        Host.pumpUntil(() -> false, 200);

        // In place of the list, so choosing a frame (which pops once) returns to the editor.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof CategoryFrameFragment);
        // One back-stack entry and no started activity show that the frames replaced the list as a
        // fragment inside the editor rather than opening a new screen.
        assertEquals(1, editor.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aFrameQueuedBehindAMissingAndATornDownloadStillUnpacks() throws Exception {
        // The server root offers only Rings.zip, so the two entries ahead of it in the queue
        // cannot complete.
        server.root = served("PhotoFrames/Wedding", "Rings.zip");
        storeFrames("Gone.zip", "Torn.zip", "Rings.zip");
        // CName picks the category whose rows storeFrames just wrote.
        Activity frames = Robolectric.buildActivity(CategoryWisePhotoFrameActivity.class, new Intent().putExtra("CName", "Wedding")).setup().get();
        RecyclerView grid = frames.findViewById(R.id.category_theme_recyclerView);
        // Tapping all three rows queues their downloads behind each other, with Rings last.
        tap(grid, 0, 1, 2);
        assertTrue(Host.pumpUntil(() -> new File(wedding(), "Rings/def.json").exists(), 10_000));
        // The first row's progress view must end hidden once the queue drains, so a failed entry
        // leaves no progress showing.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.LL_Progress).getVisibility());
        // The queue is empty, so the download receiver is released.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void theEditorListsTheCategoriesBesideAnEmptyOne() throws Exception {
        // Unpacks Rings straight from the content folder, so the editor finds the frame on disk
        // without a download.
        AppConstants.unzip(new File(ContentServer.CONTENT, "PhotoFrames/Wedding/Rings.zip"), wedding().getPath());
        // An empty sibling category folder, which the editor must tolerate while building its
        // category list.
        assertTrue(new File(wedding().getParentFile(), "Empty").mkdirs());
        Activity editor = openEditor();

        RecyclerView categories = editor.findViewById(R.id.Theme_recycler_view);
        // A set adapter and a loaded background show that the editor got past reading the category
        // folders.
        assertTrue(categories.getAdapter() != null);
        assertTrue(((ImageView) editor.findViewById(R.id.imgBgMain)).getDrawable() != null);
    }

    @Test
    public void aFrameWithoutItsDefinitionOpensWithoutMasks() throws Exception {
        AppConstants.unzip(new File(ContentServer.CONTENT, "PhotoFrames/Wedding/Rings.zip"), wedding().getPath());
        // With the frame's def.json removed, the editor must still open and hide the GPU image
        // view rather than fail.
        assertTrue(new File(wedding(), "Rings/def.json").delete());
        openEditor();

        assertTrue(Host.pumpUntil(() -> MagicFrameFragment.getGpuImageView().getVisibility() == View.GONE, 5_000));
    }

    /**
     * Folder under external storage and the app folder where the Wedding frames unpack, each in a
     * subfolder named after its zip.
     */
    static File wedding() {
        return new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + "PhotoFrames/Wedding");
    }

    /**
     * Makes sure the tables exist, then writes one Wedding row per file name into
     * PhotoFrameMaster, all sharing the same flag values. Bound arguments keep the names out of
     * the SQL text.
     */
    static void storeFrames(String... files) {
        Context app = RuntimeEnvironment.getApplication();
        new MelbeRaDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        for (String file : files) {
            db.execSQL("INSERT INTO PhotoFrameMaster(CategoryName, DirName, DownloadFlag, LockFlag, isDownloading) VALUES (?,?,?,?,?)", new Object[]{"Wedding", file, "false", "0", "0"});
        }
        db.close();
    }

    /** The frame editor over Rings, unpacked. */
    static Activity openEditor() {
        // ThemeConfig carries the chosen category and theme to the editor, and editedBitmap is the
        // 300 by 300 picture it frames; both must be set before the activity is built.
        ThemeConfig config = new ThemeConfig(RuntimeEnvironment.getApplication());
        config.setCategory("Wedding");
        config.setThemeName("Rings.zip");
        AppConstants.editedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(MagicEffectFrameActivity.class).setup().get();
    }
}
