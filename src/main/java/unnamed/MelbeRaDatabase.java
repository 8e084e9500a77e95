/*
 * Reads and writes the SQLite file MelbeRa.db: createTables builds the tables, loaders turn rows
 * into EffectCategory, ThemeItem, MagicEffect and FrameItem lists, and other methods update flags,
 * count or delete rows. Context and connection are static, so all instances share them and each
 * constructor call replaces the context. Most methods open the file, store the handle in the
 * static field and close it in finally, so no connection outlives a call. Several loaders test
 * that handle, which must already be set, and start DownloadService if it is open. Failures are
 * caught and printed, leaving an empty or partial list, zero, or no change.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melbera.photoeffects.services.DownloadService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class MelbeRaDatabase
{
    /**
     * Name given to every openOrCreateDatabase call in this class; being public and static,
     * changing it redirects all later opens.
     */
    public static String databaseName = "MelbeRa.db";
    /**
     * Assigned by the constructor and shared by all instances; every open and every
     * DownloadService start goes through it.
     */
    public static Context context;
    /**
     * Holds the connection opened most recently by a method here, left closed but not null
     * afterwards. The isOpen checks in the loaders need it non-null, so an opening method or an
     * outside assignment must run before them.
     */
    public static SQLiteDatabase database;

    /**
     * Stores appContext in the static field, so the newest instance's context is the one every
     * instance uses.
     */
    public MelbeRaDatabase(Context appContext) {
        context = appContext;
    }

    /**
     * Returns every ABCCategories row whose CategoryName equals categoryName, mapping columns 0 to
     * 3 (Id, CategoryName, DirName, LockFlag in createTables order) into EffectCategory;
     * DownloadFlag is not read.
     */
    public Collection<? extends EffectCategory> loadAbcCategories(String categoryName) {
        // A still open connection means a download is in progress: make sure the service runs, then close it
        if (database.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            database.close();
        }
        ArrayList results = new ArrayList();
        String str = "SELECT * FROM ABCCategories where CategoryName = ?";
        try {
            // Opens a fresh connection even if the check above just closed one, and replaces the
            // shared handle with it.
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            // String.valueOf turns a null name into the text "null", so the query then matches
            // rows holding that literal text, not SQL NULL.
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(categoryName)});
            while (cursor.moveToNext()) {
                results.add(new EffectCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes on success and on failure alike; after an exception the rows added before it
            // are still returned.
            database.close();
        }
        return results;
    }

    /**
     * Creates six tables only when absent, so repeated calls keep existing rows. An existing table
     * is left as it is, and the column indexes used by the loaders assume the column orders
     * written here.
     */
    public void createTables() {
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS PhotoEffects(ID INTEGER PRIMARY KEY AUTOINCREMENT,CategoryName TEXT,DirName TEXT,LockFlag TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS StickerCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS ABCCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);");
            // No primary key or unique constraint, so several rows may share a ThemeID.
            database.execSQL("CREATE TABLE IF NOT EXISTS DownloadMasterWithDetail(ThemeID INTEGER,URL Text, ZipName Text, CatName Text, SubCatName Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS MagicEffectMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, isDownloading Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS PhotoFrameMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, DownloadFlag Text, LockFlag Text, isDownloading TEXT);");
            // The return still runs the finally block, so the connection is closed on this path
            // too.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Binding order follows the placeholders: downloadState goes to isDownloading, and id is compared
     * against Id as a single value.
     */
    public void updateMagicEffectDownloadFlag(String downloadState, String id) {
        String updateMagicEffects = "UPDATE MagicEffectMaster SET isDownloading = ? WHERE Id=?";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            // Both values are bound as text; Id has integer affinity, so SQLite converts a numeric
            // string such as "7" and it matches the row with Id 7.
            database.execSQL(updateMagicEffects, new Object[]{String.valueOf(downloadState), String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /** Closes the shared connection. */
    public void closeDatabase() {
        // Acts on whichever connection was stored last, so one of the opening methods or an
        // outside assignment must have run first.
        database.close();
    }

    /**
     * Uses the caller's connection, which shadows the static field and is neither opened nor
     * closed here, so the caller owns its lifetime. Deletes all rows of tableName whose
     * CategoryName equals categoryName; the table name is placed in quotes in the SQL text while
     * the category is bound. Errors are printed, not thrown.
     */
    public void deleteCategoryRows(String tableName, String categoryName, SQLiteDatabase database) {
        String str = "DELETE FROM '" + tableName + "' WHERE CategoryName = ?";
        try {
            database.execSQL(str, new Object[]{String.valueOf(categoryName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the table from itemType, ignoring case, then writes isDownloading into the row with
     * the given id; for example "magiceffect" with itemId "7" updates MagicEffectMaster where Id
     * is 7. NewCollageFrame writes DownloadFlag instead of isDownloading.
     */
    public void updateDownloadingStatus(String itemId, String isDownloading, String itemType) {
        try {
            String str = "";
            String str2;
            if (itemType.equalsIgnoreCase("PIP")) {
                str2 = "UPDATE PIPMaster SET isDownloading=? WHERE ID=?";
                str = str2;
            } else if (itemType.equalsIgnoreCase("Creative")) {
                str2 = "UPDATE CreativeMaster SET isDownloading=? WHERE ID=?";
                str = str2;
            } else if (itemType.equalsIgnoreCase("CreativeColorSplash")) {
                str2 = "UPDATE ColorSplash SET isDownloading=? WHERE ID=?";
                str = str2;
            } else if (itemType.equalsIgnoreCase("PhotoFrames")) {
                str2 = "UPDATE PhotoFrameMaster SET isDownloading=? WHERE ID=?";
                str = str2;
            } else if (itemType.equalsIgnoreCase("MagicEffect")) {
                str2 = "UPDATE MagicEffectMaster SET isDownloading=? WHERE Id=?";
                str = str2;
            } else if (itemType.equalsIgnoreCase("NewCollageFrame")) {
                str2 = "UPDATE CollageFramesMaster SET DownloadFlag=? WHERE Id=?";
                str = str2;
            }
            // Opened only after the statement is chosen, and closed in finally whether execSQL
            // succeeds or throws.
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            database.execSQL(str, new Object[]{String.valueOf(isDownloading), String.valueOf(itemId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Counts matching rows by running the full query and reading the cursor's row count. Uses the
     * caller's connection without closing it, and returns 0 if the query fails.
     */
    public int countCategoryRows(String tableName, String categoryName, SQLiteDatabase database) {
        String str = "SELECT * FROM '" + tableName + "' WHERE CategoryName = ?";
        int i = 0;
        try {
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(categoryName)});
            i = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Maps all five MagicEffectMaster columns, Id through isDownloading, into each MagicEffect;
     * query and mapping are the same as in loadMagicEffectsByCategory.
     */
    public Collection<? extends MagicEffect> loadMagicEffects(String categoryName) {
        ArrayList results = new ArrayList();
        String str = "SELECT * FROM MagicEffectMaster where CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(categoryName)});
            while (cursor.moveToNext()) {
                results.add(new MagicEffect(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return results;
    }

    /**
     * Removes every row of DownloadMaster but keeps the table; errors are printed, not thrown.
     */
    public void clearDownloadMaster() {
        String str = "DELETE from DownloadMaster";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            database.execSQL(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Returns one EffectCategory per distinct CategoryName in ABCCategories.
     */
    public Collection<? extends EffectCategory> loadGroupedAbcCategories() {
        // As in loadAbcCategories, the shared handle must be set before this call; an open one
        // starts DownloadService and is closed.
        if (database.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            database.close();
        }
        ArrayList results = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            // With SELECT * and GROUP BY, SQLite takes the non-grouped columns from one row of
            // each group, so Id, DirName and LockFlag may come from any row sharing that name.
            Cursor cursor = database.rawQuery("SELECT * FROM ABCCategories group by CategoryName", null);
            while (cursor.moveToNext()) {
                results.add(new EffectCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return results;
    }

    /**
     * Builds one ThemeItem per PhotoEffects row of the category. The constructor takes
     * CategoryName, DirName and LockFlag first and the ID last, so columns are read in the order
     * 1, 2, 3, 0.
     */
    public Collection<? extends ThemeItem> loadPhotoEffects(String categoryName) {
        if (database.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            database.close();
        }
        ArrayList arrayList = new ArrayList();
        String str = "SELECT * FROM PhotoEffects WHERE CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(categoryName)});
            while (cursor.moveToNext()) {
                arrayList.add(new ThemeItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(0)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    // fetch magic effects categories.
    public Collection<? extends String> loadMagicEffectCategoryNames() {
        // Each distinct CategoryName appears once, in the order SQLite yields for the grouping; an
        // empty table gives an empty list.
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT CategoryName FROM MagicEffectMaster group by CategoryName", null);
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Same query and five-column mapping as loadMagicEffects.
     */
    public Collection<? extends MagicEffect> loadMagicEffectsByCategory(String category) {
        ArrayList arrayList = new ArrayList();
        String str = "SELECT * FROM MagicEffectMaster where CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(category)});
            while (cursor.moveToNext()) {
                arrayList.add(new MagicEffect(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Builds a two-level list: one FrameItem per category, each holding a list of FrameItems for
     * every frame in that category. The grouped outer row supplies the category fields, and its
     * column 1 (CategoryName) drives the inner query, which runs on the same connection while the
     * outer cursor stays open.
     */
    public Collection<? extends FrameItem> loadPhotoFrames() {
        ArrayList results = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor categoryCursor = database.rawQuery("SELECT * FROM PhotoFrameMaster GROUP BY CategoryName", null);
            while (categoryCursor.moveToNext()) {
                String str2 = "SELECT * FROM PhotoFrameMaster WHERE CategoryName=?";
                Cursor frameCursor = database.rawQuery(str2, new String[]{String.valueOf(categoryCursor.getString(1))});
                ArrayList frames = new ArrayList();
                while (frameCursor.moveToNext()) {
                    // Stays empty if formatting throws, so that frame then carries an empty
                    // rating.
                    String str = "";
                    try {
                        // random display rating between 3.5 and 4.5
                        float f = 1.5F + new Random().nextFloat();
                        // nextFloat lies in [0, 1), so f lies in [1.5, 2.5) and the sum in [3.5,
                        // 4.5). "#.#" keeps at most one decimal and drops a zero one: nextFloat
                        // 0.5 gives 4.0, printed as "4". Each frame draws again, so ratings change
                        // on every load.
                        str = "" + new DecimalFormat("#.#").format(2.0F + f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    frames.add(new FrameItem(frameCursor.getString(0), frameCursor.getString(1), frameCursor.getString(2), frameCursor.getString(3), frameCursor.getString(4), frameCursor.getString(5), str));
                }
                // Closed before the next category so only one inner cursor is open at a time.
                frameCursor.close();
                // The category item takes the grouped row's six columns plus the frames list in
                // place of a rating string.
                results.add(new FrameItem(categoryCursor.getString(0), categoryCursor.getString(1), categoryCursor.getString(2), categoryCursor.getString(3), categoryCursor.getString(4), categoryCursor.getString(5), frames));
            }
            categoryCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return results;
    }

    /**
     * Flat form of loadPhotoFrames for one category: each PhotoFrameMaster row with that name
     * becomes a FrameItem with all six columns and its own random rating.
     */
    public Collection<? extends FrameItem> loadPhotoFramesByCategory(String categoryName) {
        String str = "SELECT * FROM PhotoFrameMaster WHERE CategoryName = ?";
        ArrayList results = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(categoryName)});
            while (cursor.moveToNext()) {
                String rating = "";
                try {
                    // random display rating between 3.5 and 4.5
                    float f = 1.5F + new Random().nextFloat();
                    // Same range as in loadPhotoFrames. For example, nextFloat 0.25 gives f 1.75
                    // and a sum of 3.75, printed as "3.8" under DecimalFormat's default half-even
                    // rounding.
                    rating = "" + new DecimalFormat("#.#").format(2.0F + f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                results.add(new FrameItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), rating));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return results;
    }

    /**
     * One EffectCategory per distinct CategoryName in StickerCategories; as with the ABC grouping,
     * the other columns come from one row of each group.
     */
    public Collection<? extends EffectCategory> loadStickerCategories() {
        if (database.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            database.close();
        }
        ArrayList results = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM StickerCategories group by CategoryName", null);
            while (cursor.moveToNext()) {
                results.add(new EffectCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return results;
    }

    /**
     * Not grouped, so a name stored in two rows yields two entries, each with columns 0 to 3.
     */
    public Collection<? extends EffectCategory> loadStickerCategoriesByName(String category) {
        if (database.isOpen()) {
            context.startService(new Intent(context, DownloadService.class));
            database.close();
        }
        ArrayList arrayList = new ArrayList();
        String str = "SELECT * FROM StickerCategories where CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(category)});
            while (cursor.moveToNext()) {
                arrayList.add(new EffectCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        return arrayList;
    }

    /**
     * Counts every PhotoEffects row by loading them and reading the cursor count; returns 0 when
     * the query fails.
     */
    public int countPhotoEffects() {
        int i = 0;
        try {
            database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM PhotoEffects", null);
            i = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return i;
    }
}
