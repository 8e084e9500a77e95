/*
 * Exercises the photo editor's sticker supplier. Categories are seeded into the app database,
 * listed with banners and download state, then downloaded from the local ContentServer and
 * unzipped under external storage. Other tests cancel a download, refuse one while offline, and
 * drop archives that break off or connections that end early. setUp builds the tables and rows,
 * points StickersDownloadFragment at the test's storage and starts PhotoFilterActivity on a blank
 * photo, and tearDown stops whichever server is current. The helpers click through the animated
 * menus and then pump the looper for a fixed time, and row() polls a list until a child carrying
 * the given label appears.
 */
package com.melbera.photoeffects.ModuleFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbera.photoeffects.ModuleFilter.activities.PhotoFilterActivity;
import com.melbera.photoeffects.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import host.ContentServer;
import host.Host;
import unnamed.AppConstants;
import unnamed.MelbeRaDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerDownloadTest {
    /**
     * Replaced by the dropped-connection test, so tearDown always stops the instance that is
     * current.
     */
    ContentServer server;
    PhotoFilterActivity editor;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(ContentServer.PORT);
        // The categories that a first start wrote from the served config.
        Context app = RuntimeEnvironment.getApplication();
        // The tables must exist before the raw inserts below.
        new MelbeRaDatabase(app).createTables();
        SQLiteDatabase db = app.openOrCreateDatabase(MelbeRaDatabase.databaseName, Context.MODE_PRIVATE, null);
        // Three categories times two DirName files gives six rows, and the supplier later shows
        // two items, one per sticker category, while Classic sits in ABCCategories.
        for (String[] row : new String[][]{{"StickerCategories", "Love Day"}, {"StickerCategories", "Party"}, {"ABCCategories", "Classic"}}) {
            for (String file : new String[]{"1.txt", "2.txt"}) {
                db.execSQL("INSERT INTO " + row[0] + "(CategoryName, DirName, LockFlag) VALUES (?,?,?)", new Object[]{row[1], file, "0"});
            }
        }
        // Closed before the editor starts so the activity works through its own connection.
        db.close();
        // The class reads the storage folder once a process; the host gives each test its own.
        StickersDownloadFragment.storageDir = Environment.getExternalStorageDirectory().toString();
        // The photo that the effect screens hand to the editor.
        AppConstants.finalImage = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        editor = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
        // The supplier button exists only once the editor's fragment is inflated.
        assertTrue(Host.pumpUntil(() -> editor.findViewById(R.id.LL_Supplier) != null, 5_000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks stickers or letters in the editor's menu and opens the supplier from their categories. */
    void openSupplier(int menu) {
        editor.findViewById(menu).performClick();
        // The condition is never true, so this always pumps the looper for the full 500 ms while
        // the menu slides.
        Host.pumpUntil(() -> false, 500);
        editor.findViewById(R.id.LL_Supplier).performClick();
    }

    /** Presses back and lets the menus slide. */
    void back() {
        editor.onBackPressed();
        Host.pumpUntil(() -> false, 500);
    }

    View row(int list, int label, String name) {
        // A one-element array lets the lambda record the match, because captured locals must be
        // effectively final.
        View[] found = new View[1];
        Host.pumpUntil(() -> {
            RecyclerView recycler = editor.findViewById(list);
            // The last matching child wins, and if none matches within 10 s the method returns
            // null.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((TextView) recycler.getChildAt(i).findViewById(label)).getText().toString().equals(name)) {
                    found[0] = recycler.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    View supplierRow(String name) {
        return row(R.id.background_category_recycler, R.id.txtThemeName, name);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int colour(Drawable drawable) {
        // A null drawable also fails the instanceof check and yields 0.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Reads the centre pixel and drops alpha, so a pixel of 0xFFD81B60 gives 0xD81B60.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    static File folder(String path) {
        // Built by string concatenation, so appFolder must begin and end with a separator;
        // folder("Party") gives storage + appFolder + "Party".
        return new File(Environment.getExternalStorageDirectory() + AppConstants.appFolder + path);
    }

    /** Downloads the category shown in the supplier row and comes back to the list. */
    void download(String name) {
        supplierRow(name).findViewById(R.id.country_photo).performClick();
        Host.pumpUntil(() -> false, 500);
        TextView button = editor.findViewById(R.id.btnDownload);
        button.performClick();
        // Fails the test if the button has not read "Completed" within 10 s.
        assertTrue(Host.pumpUntil(() -> button.getText().toString().equals("Completed"), 10_000));
        back();
    }

    /** Opens the strip's category and returns its stickers. */
    RecyclerView strip(String name) {
        row(R.id.Sticker_Category_recycler_view, R.id.txtCategoryName, name).findViewById(R.id.imgCategoryPreview).performClick();
        RecyclerView stickers = editor.findViewById(R.id.Sticker_recycler_view);
        // Waits for the two stickers each category row lists, and returns the list even if the
        // wait times out.
        Host.pumpUntil(() -> stickers.getChildCount() == 2, 5_000);
        return stickers;
    }

    @Test
    public void supplierListsTheStoredCategoriesWithBannerAndState() throws Exception {
        // Party gets a folder and banner up front, which marks it downloaded, while Love Day has
        // none.
        folder("Party").mkdirs();
        Files.copy(new File(ContentServer.CONTENT, "Stickers/Party/banner.jpg").toPath(), folder("Party/banner.jpg").toPath());

        openSupplier(R.id.LL_Sticker);

        View loveDay = supplierRow("Love Day");
        assertEquals("Free", text(loveDay, R.id.free));
        assertEquals("Download", text(loveDay, R.id.txtSimilarThemeMore));
        ImageView banner = loveDay.findViewById(R.id.country_photo);
        // Love Day has no local banner, so its image arrives later and is polled for.
        assertTrue(Host.pumpUntil(() -> colour(banner.getDrawable()) == 0xD81B60, 10_000));
        View party = supplierRow("Party");
        assertEquals("Downloaded", text(party, R.id.txtSimilarThemeMore));
        assertEquals(0x6A1B9A, colour(((ImageView) party.findViewById(R.id.country_photo)).getDrawable()));
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.background_category_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void downloadUnzipsTheCategoryAndTheStripListsItsStickers() {
        openSupplier(R.id.LL_Sticker);

        download("Love Day");

        // The archive unpacks into the category's 256 subfolder.
        assertTrue(folder("Love Day/256/1.txt").isFile());
        assertEquals("Downloaded", text(supplierRow("Love Day"), R.id.txtSimilarThemeMore));
        // Two backs leave the supplier before the sticker menu is opened again.
        back();
        back();
        editor.findViewById(R.id.LL_Sticker).performClick();
        RecyclerView stickers = strip("Love Day");
        assertEquals(0xE53935, colour(((ImageView) stickers.getChildAt(0).findViewById(R.id.imgStickerIcon)).getDrawable()));
    }

    @Test
    public void cancelStopsTheRunningDownloadAndLeavesItFree() {
        openSupplier(R.id.LL_Sticker);
        supplierRow("Party").findViewById(R.id.country_photo).performClick();
        Host.pumpUntil(() -> false, 500);

        editor.findViewById(R.id.btnDownload).performClick();
        // Checked straight after the click, without pumping, while the download is still running.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_ProgressBar).getVisibility());
        editor.findViewById(R.id.btn_cancel).performClick();

        // The toast text is compared exactly as the app spells it.
        assertTrue(Host.pumpUntil(() -> "asynctack cancelled.....".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        Host.pumpUntil(() -> false, 1_000);
        assertEquals("Download Now", ((TextView) editor.findViewById(R.id.btnDownload)).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.LL_ProgressBar).getVisibility());
        // Neither the category folder nor the temporary archive may remain after a cancel.
        assertFalse(folder("Party").exists());
        assertFalse(folder("temp/256.zip").exists());
        back();
        assertEquals("Free", text(supplierRow("Party"), R.id.free));
    }

    @Test
    public void withoutConnectionItSaysSoAndDownloadsNothing() {
        ConnectivityManager manager = editor.getSystemService(ConnectivityManager.class);
        // With no active network the click must report the missing connection instead of
        // downloading.
        shadowOf(manager).setActiveNetworkInfo(null);
        openSupplier(R.id.LL_Sticker);
        supplierRow("Love Day").findViewById(R.id.country_photo).performClick();
        Host.pumpUntil(() -> false, 500);

        TextView button = editor.findViewById(R.id.btnDownload);
        button.performClick();

        assertTrue(Host.pumpUntil(() -> button.getText().toString().equals("No Internet Connection"), 10_000));
        assertFalse(folder("Love Day").exists());
        assertFalse(folder("temp/256.zip").exists());
    }

    /** Opens Love Day's download page from the supplier and taps Download. */
    TextView startLoveDay() {
        openSupplier(R.id.LL_Sticker);
        supplierRow("Love Day").findViewById(R.id.country_photo).performClick();
        Host.pumpUntil(() -> false, 500);
        TextView button = editor.findViewById(R.id.btnDownload);
        button.performClick();
        return button;
    }

    static byte[] loveDayZip() throws IOException {
        return Files.readAllBytes(new File(ContentServer.CONTENT, "Stickers/Love Day/256.zip").toPath());
    }

    @Test
    public void anArchiveThatFailsToUnpackIsDroppedAndTheNextTapDownloadsAgain() throws Exception {
        File root = Files.createTempDirectory("stickers").toFile();
        File zip = new File(root, "Stickers/Love Day/256.zip");
        zip.getParentFile().mkdirs();
        // The served archive breaks off inside its third entry.
        Files.write(zip.toPath(), Arrays.copyOf(loveDayZip(), 1000));
        server.root = root;

        TextView button = startLoveDay();

        assertTrue(Host.pumpUntil(() -> button.getText().toString().equals("Fail To Download"), 10_000));
        assertEquals(View.GONE, editor.findViewById(R.id.LL_ProgressBar).getVisibility());
        assertFalse(folder("temp/256.zip").exists());
        // The failed download must leave the static list, otherwise the retry below could not
        // start.
        assertTrue(StickersDownloadFragment.downloadingList.isEmpty());
        // The full archive is served again before the retry.
        server.root = ContentServer.CONTENT;
        button.performClick();
        assertTrue(Host.pumpUntil(() -> button.getText().toString().equals("Completed"), 10_000));
        assertTrue(folder("Love Day/256/2.txt").isFile());
    }

    @Test
    public void aConnectionDroppedPartwayLeavesNothingToUnpack() throws Exception {
        byte[] zip = loveDayZip();
        // The real server is stopped so the port is free for the socket below.
        server.stop();
        // Announces the whole archive, sends its first 1000 bytes and drops the connection.
        ServerSocket dropping = new ServerSocket(ContentServer.PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                // Keeps accepting until closing the socket makes accept throw, and that
                // IOException ends the loop through the empty catch.
                while (true) {
                    try (Socket socket = dropping.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Reads the request headers up to the blank line and ignores them.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        OutputStream out = socket.getOutputStream();
                        // Content-Length announces the whole archive, but try-with-resources
                        // closes the socket after 1000 bytes.
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + zip.length + "\r\n\r\n").getBytes());
                        out.write(zip, 0, 1000);
                    }
                }
            } catch (IOException closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        try {
            TextView button = startLoveDay();

            assertTrue(Host.pumpUntil(() -> button.getText().toString().equals("Fail To Download"), 10_000));
            assertFalse(folder("temp/256.zip").exists());
            assertFalse(folder("Love Day").exists());
        } finally {
            // Closing the socket breaks the pending accept so the thread can finish.
            dropping.close();
            // The port is free only once the accepting thread has let go of it.
            thread.join();
            // A fresh server takes the port back so tearDown has one to stop.
            server = new ContentServer(ContentServer.PORT);
        }
    }
}
