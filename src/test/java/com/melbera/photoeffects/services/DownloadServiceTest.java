/*
 * Robolectric tests of DownloadService against a ContentServer whose root is a temporary folder,
 * so only the config.json that serve writes is ever served. setUp parses the bundled config and
 * seeds the database with the rows a first start would have written from it. Each test edits that
 * config, serves it, starts the service and compares the stored rows afterwards. Categories whose
 * entry count changed are rewritten and unchanged ones are kept. A served config that lacks a key
 * leaves every row as it was, and the service does not stop itself. One test checks the per-row
 * download flag directly through MelbeRaDatabase.
 */
package com.melbera.photoeffects.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ContentServer;
import host.Host;
import unnamed.MagicEffect;
import unnamed.MelbeRaDatabase;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;
    /**
     * Each test gets its own parsed copy of the bundled config, so edits made in one test never
     * reach another.
     */
    JSONObject config;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        server.root = folder.getRoot();
        config = new JSONObject(new String(Files.readAllBytes(new File(ContentServer.CONTENT, "config.json").toPath()), StandardCharsets.UTF_8));
        // The rows that a first start wrote from the served config.
        SQLiteDatabase db = db();
        // Each category is seeded with as many rows as the unmodified config lists for it. The
        // second test shows that matching counts leave the rows untouched.
        insert(db, "PhotoEffects", "MelbeRa", "Blossom.zip", "Sunset.zip");
        insert(db, "PhotoEffects", "BokehPhotoFrames", "Sparkle.zip", "Hearts.zip");
        insert(db, "PhotoEffects", "LightLeaks", "Amber.zip", "Rainbow.zip");
        insert(db, "PhotoEffects", "MagicEffects", "Glow.zip", "Mist.zip", "Haze.zip");
        insert(db, "StickerCategories", "Party", "1.txt", "2.txt");
        insert(db, "MagicEffectMaster", "Neon", "Pulse.zip", "Wave.zip");
        db.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SQLiteDatabase db() {
        // Every call opens a new connection, which the caller must close.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
    }

    static void insert(SQLiteDatabase db, String table, String category, String... names) {
        for (String name : names) {
            // The table name is concatenated into the SQL and comes only from the fixed names in
            // this class, while the values are bound.
            db.execSQL("INSERT INTO " + table + "(CategoryName, DirName, LockFlag) VALUES (?,?,?)", new Object[]{category, name, "0"});
        }
    }

    static List<String> rows(String table, String category) {
        List<String> names = new ArrayList<>();
        SQLiteDatabase db = db();
        // ORDER BY DirName makes the lists independent of insertion order; for example, the added
        // Dawn.zip sorts between Blossom.zip and Sunset.zip.
        try (Cursor cursor = db.rawQuery("SELECT DirName FROM " + table + " WHERE CategoryName = ? ORDER BY DirName", new String[]{category})) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            db.close();
        }
        return names;
    }

    void serve(JSONObject served) throws Exception {
        Files.write(new File(folder.getRoot(), "config.json").toPath(), served.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void rewritesTheCategoriesWhoseCountChangedAndStops() throws Exception {
        // Each of these four additions raises one category's count by one, so all four categories
        // differ from what is stored.
        config.getJSONArray("MelbeRa").put(new JSONObject().put("MelbeRa", "Dawn.zip"));
        config.getJSONArray("MagicEffects").put(new JSONObject().put("MagicEffects", "Aura.zip"));
        config.getJSONArray("StickerCategories").getJSONObject(1).getJSONArray("Sticker").put(new JSONObject().put("DirName", "3.txt"));
        config.getJSONArray("MagicEffect").getJSONObject(0).getJSONArray("Theme").put(new JSONObject().put("DirName", "Zap.zip"));
        serve(config);

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

        // The service stopping itself marks the end of its work, and the rows are read only after
        // that.
        assertTrue(Host.pumpUntil(() -> shadowOf(service).isStoppedBySelf(), 30_000));
        assertEquals(List.of("Blossom.zip", "Dawn.zip", "Sunset.zip"), rows("PhotoEffects", "MelbeRa"));
        assertEquals(List.of("Aura.zip", "Glow.zip", "Haze.zip", "Mist.zip"), rows("PhotoEffects", "MagicEffects"));
        assertEquals(List.of("1.txt", "2.txt", "3.txt"), rows("StickerCategories", "Party"));
        // Love Day was never seeded, so its stored count of 0 differs from the config's and its
        // rows are written from the config.
        assertEquals(List.of("1.txt", "2.txt"), rows("StickerCategories", "Love Day"));
        assertEquals(List.of("Pulse.zip", "Wave.zip", "Zap.zip"), rows("MagicEffectMaster", "Neon"));
        // BokehPhotoFrames keeps its two seeded rows because its count did not change.
        assertEquals(List.of("Hearts.zip", "Sparkle.zip"), rows("PhotoEffects", "BokehPhotoFrames"));
    }

    @Test
    public void keepsTheRowsOfCategoriesWhoseCountIsUnchanged() throws Exception {
        serve(config);
        SQLiteDatabase db = db();
        // Every PhotoEffects row is set to LockFlag 1, and the check after the run counts the rows
        // whose flag is 0; finding none shows no row was replaced.
        db.execSQL("UPDATE PhotoEffects SET LockFlag = ?", new Object[]{"1"});
        db.close();

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

        assertTrue(Host.pumpUntil(() -> shadowOf(service).isStoppedBySelf(), 30_000));
        db = db();
        try (Cursor rewritten = db.rawQuery("SELECT DirName FROM PhotoEffects WHERE LockFlag = ?", new String[]{"0"})) {
            assertEquals(0, rewritten.getCount());
        } finally {
            db.close();
        }
    }

    @Test
    public void theMagicEffectDownloadFlagIsWrittenToItsRow() {
        SQLiteDatabase db = db();
        // All rows start with isDownloading set to "1", so the second row keeping "1" shows that
        // the update reached only the row with the given id.
        db.execSQL("UPDATE MagicEffectMaster SET isDownloading = ?", new Object[]{"1"});
        db.close();
        MelbeRaDatabase store = new MelbeRaDatabase(RuntimeEnvironment.getApplication());
        // The loaded effects are copied into a list so they can be read by index.
        List<MagicEffect> effects = new ArrayList<>(store.loadMagicEffects("Neon"));

        store.updateMagicEffectDownloadFlag("false", effects.get(0).getId());

        effects = new ArrayList<>(store.loadMagicEffects("Neon"));
        assertEquals("false", effects.get(0).getDownloadState());
        assertEquals("1", effects.get(1).getDownloadState());
    }

    @Test
    public void leavesTheRowsAloneWhenTheServedConfigLacksAKey() throws Exception {
        config.getJSONArray("MelbeRa").put(new JSONObject().put("MelbeRa", "Dawn.zip"));
        // Removing one key while MelbeRa's count also changes tests whether the missing key blocks
        // the whole update.
        config.remove("MagicEffect");
        serve(config);

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();

        // The wait lasts only until the request has delivered its response, because stopping is
        // exactly what this test expects not to happen.
        assertTrue(Host.pumpUntil(() -> service.request.hasHadResponseDelivered(), 30_000));
        // A predicate that is never true simply runs the looper for 500 ms, giving a late stopSelf
        // or rewrite time to show up.
        Host.pumpUntil(() -> false, 500);
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(List.of("Blossom.zip", "Sunset.zip"), rows("PhotoEffects", "MelbeRa"));
    }
}
