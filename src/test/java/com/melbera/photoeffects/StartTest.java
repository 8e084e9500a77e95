/*
 * Checks the splash start-up paths against one ContentServer shared by the class. A first start
 * fills the database from the served config and shows the main menu, and a later start starts
 * DownloadService and opens the menu at once. First starts whose config request fails, or whose
 * config lacks an array, still reach the menu. count opens the app database directly to read row
 * counts. firstStartServing points the server at another folder for a single start and always
 * restores ContentServer.CONTENT.
 */
package com.melbera.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melbera.photoeffects.activities.MainActivity;
import com.melbera.photoeffects.activities.SplashActivity;
import com.melbera.photoeffects.services.DownloadService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MainMenuFragment;
import unnamed.MelbeRaDatabase;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(ContentServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the first column of the first row of a single-value query such as SELECT COUNT(*);
     * the try blocks close the cursor and the database even if the read throws.
     */
    static int count(String sql) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void firstStartWritesTheServedCategoriesAndShowsTheMainMenu() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Follows the splash to the screen it opens, allowing up to 30_000 for the first-start
        // download.
        Activity main = Host.followStart(splash, 30_000);

        assertTrue(main instanceof MainActivity);
        // Two entries each for MelbeRa, Bokeh and Light Leaks, and three for MagicEffects without "Normal.jpg".
        assertEquals(9, count("SELECT COUNT(*) FROM PhotoEffects"));
        assertEquals(3, count("SELECT COUNT(*) FROM PhotoEffects WHERE CategoryName = 'MagicEffects'"));
        // The other tables hold the entries the served config lists for stickers, ABC categories,
        // frames and magic effects.
        assertEquals(4, count("SELECT COUNT(*) FROM StickerCategories"));
        assertEquals(2, count("SELECT COUNT(*) FROM ABCCategories"));
        assertEquals(2, count("SELECT COUNT(*) FROM PhotoFrameMaster"));
        assertEquals(2, count("SELECT COUNT(*) FROM MagicEffectMaster"));

        Fragment menu = ((MainActivity) main).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(menu instanceof MainMenuFragment);
        View root = menu.getView();
        // Every menu icon must have loaded a drawable, and the Photo Lab label must use a font
        // other than the default.
        int[] icons = {R.id.menu_MelbeRa, R.id.menu_bokeh, R.id.menu_light, R.id.menu_magic, R.id.menu_magicad, R.id.menu_framesad, R.id.menu_photolabad};
        for (int id : icons) {
            assertTrue(((ImageView) root.findViewById(id)).getDrawable() != null);
        }
        TextView label = root.findViewById(R.id.txt_MelbeRa);
        assertEquals("Photo Lab", label.getText().toString());
        assertNotEquals(Typeface.DEFAULT, label.getTypeface());

        // A later start in the same process lists each photo-frame category once.
        Host.followStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5_000);
        assertEquals(1, AppConstants.photoFrames.size());
    }

    @Test
    public void laterStartStartsTheServiceAndOpensTheMainMenuAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        // A row already in PhotoEffects makes this a later start, so the splash skips the
        // first-start download.
        db.execSQL("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?)", new Object[]{"MelbeRa", "Blossom.zip", "0"});
        db.close();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The service is started while the splash is set up, before it moves on to the main menu.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Host.followStart(splash, 5_000) instanceof MainActivity);
        // Still one row, so nothing was written from the server on this start.
        assertEquals(1, count("SELECT COUNT(*) FROM PhotoEffects"));
    }

    /** Starts fresh while the server serves the given folder, and returns what the splash opened. */
    static Activity firstStartServing(File root) {
        // The change lasts for one start only; finally restores CONTENT, so later tests sharing
        // the server see the full content even if this start throws.
        server.root = root;
        try {
            return Host.followStart(Robolectric.buildActivity(SplashActivity.class).setup().get(), 30_000);
        } finally {
            server.root = ContentServer.CONTENT;
        }
    }

    @Test
    public void firstStartWhoseConfigRequestFailsStillOpensTheMainMenu() throws Exception {
        // An empty folder serves no config.json, so the request fails; the splash still reaches
        // the main menu and writes no effects.
        assertTrue(firstStartServing(Files.createTempDirectory("empty").toFile()) instanceof MainActivity);
        assertEquals(0, count("SELECT COUNT(*) FROM PhotoEffects"));
    }

    @Test
    public void firstStartWhoseConfigLacksAnArrayStillOpensTheMainMenu() throws Exception {
        File root = Files.createTempDirectory("config").toFile();
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(ContentServer.CONTENT, "config.json").toPath()), "UTF-8"));
        // Removes the MagicEffect array from a copy of the served config, then writes it into a
        // temporary root so the shared content is untouched.
        config.remove("MagicEffect");
        Files.write(new File(root, "config.json").toPath(), config.toString().getBytes("UTF-8"));

        assertTrue(firstStartServing(root) instanceof MainActivity);
    }
}
