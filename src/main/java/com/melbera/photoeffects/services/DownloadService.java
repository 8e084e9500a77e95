/*
 * A started service that, once created, downloads one JSON configuration object from the address
 * built by ThemeConfig and copies eight of its arrays into local SQLite tables. The Volley
 * response listener stores those arrays in fields, then starts a CategoryInsertTask for the first
 * category. Each task's onPostExecute starts the task for the next category in a fixed order, so
 * only one task touches the database at a time. Each task opens its own connection, writes one
 * category inside a transaction and closes the connection. After the last category is written, the
 * service stops itself.
 */
package com.melbera.photoeffects.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import unnamed.ThemeConfig;
import unnamed.MelbeRaDatabase;

/**
 * Work starts from onCreate, not from the start intent, so the download runs once per service
 * instance, however many times the service is started while it is alive.
 */
public class DownloadService extends Service {
    /**
     * Filled together by the response listener and read later, when onPostExecute builds the next
     * task; magicEffectArray holds the "MagicEffect" key and magicEffectsArray the separate
     * "MagicEffects" key.
     */
    public JSONArray melbeRaArray, bokehPhotoFramesArray, lightLeaksArray, abcCategoriesArray, photoFramesArray, magicEffectArray, stickerCategoriesArray, magicEffectsArray;

    /**
     * Used only for counting and deleting rows; the connection those calls work on is opened by
     * each task, not taken from this helper.
     */
    public MelbeRaDatabase dbHelper;
    public ThemeConfig urlProvider;
    public RequestQueue requestQueue;
    public JsonObjectRequest request;
    public JSONObject response;
    /**
     * Reassigned by each task in doInBackground and closed in its finally block; the chain starts
     * the next task only after the previous one has returned, so one handle is held here at a
     * time.
     */
    public SQLiteDatabase database;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        urlProvider = new ThemeConfig(this);
        dbHelper = new MelbeRaDatabase(DownloadService.this);
        requestQueue = Volley.newRequestQueue(this);
        // Needs urlProvider, dbHelper and requestQueue already set, since fetchCategories reads
        // the first and the tasks it starts use the second.
        fetchCategories();
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        DownloadService.this.stopSelf();
    }

    public final void fetchCategories() {
        // The request address is the base URL with the config path appended directly, so any
        // separator between them has to come from ThemeConfig.
        String url = urlProvider.getBaseUrl() + urlProvider.getConfigPath();
        Uri uri = Uri.parse(url);
        // No query parameters are added, so builder.toString() gives back the parsed URL
        // unchanged.
        Uri.Builder builder = uri.buildUpon();

        Log.e("URl ", url);
        // Volley delivers both listeners on the main thread, so the fields set in onResponse are
        // written before any task that reads them is built.
        request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response0) {
                try {
                    response = response0;
                    // getJSONArray throws if a key is missing or not an array; the catch below
                    // then swallows it, no task is started and stopSelf is never reached on this
                    // path.
                    melbeRaArray = response.getJSONArray("MelbeRa");
                    bokehPhotoFramesArray = response.getJSONArray("BokehPhotoFrames");
                    lightLeaksArray = response.getJSONArray("LightLeaks");
                    magicEffectsArray = response.getJSONArray("MagicEffects");
                    stickerCategoriesArray = response.getJSONArray("StickerCategories");
                    abcCategoriesArray = response.getJSONArray("ABCCategories");
                    abcCategoriesArray = response.getJSONArray("ABCCategories");
                    photoFramesArray = response.getJSONArray("PhotoFrames");
                    magicEffectArray = response.getJSONArray("MagicEffect");

                    // MelbeRa is always the first link of the chain; onPostExecute starts each
                    // following category.
                    new CategoryInsertTask(melbeRaArray, "MelbeRa").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // request errors are not acted upon
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
            }
        });


        // 30000 ms initial timeout and one retry with backoff multiplier 1: the retry's timeout
        // grows by 30000 × 1, so a failed request gets a 30 s attempt and then a 60 s attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1f));

        // The tag lets the queue cancel this request with cancelAll("MY_TAG").
        request.setTag("MY_TAG");
        // The request runs asynchronously, so fetchCategories returns at once and onCreate
        // finishes before any data arrives.
        requestQueue.add( request);

    }

    /**
     * Writes the rows for one category, named by categoryName, on a background thread, then starts
     * the next category's task from onPostExecute.
     */
    public class CategoryInsertTask extends AsyncTask<Object, Integer, String> {
        public JSONArray items;
        public String categoryName;
        /**
         * Holds the nested array for the category object being processed in the sticker, ABC,
         * frame and MagicEffect branches, and is overwritten for each object.
         */
        public JSONArray subItems;

        public CategoryInsertTask(JSONArray items, String categoryName) {
            this.items = items;
            this.categoryName = categoryName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(Object... arg0) {
            try {
                // Opened by file name through the service context rather than through dbHelper, so
                // the dbHelper calls below get this connection passed in explicitly.
                database = openOrCreateDatabase(MelbeRaDatabase.databaseName, MODE_PRIVATE, null);

                JSONObject object = null;
                if (categoryName.equalsIgnoreCase("MelbeRa")) {

                    // Compiled once and rebound for each row, so a category costs one statement
                    // compilation however many items it has.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    // The transaction is opened here and closed after the branch, so every branch
                    // must call beginTransaction before setTransactionSuccessful runs below.
                    database.beginTransaction();
                    try {
                        // Only the row count is compared: with 12 items served and 12 rows stored
                        // nothing is written, even if the names differ; with 10 stored, all 10 are
                        // deleted and 12 are inserted.
                        if (dbHelper.countCategoryRows("PhotoEffects", "MelbeRa", database) != items.length()) {
                            dbHelper.deleteCategoryRows("PhotoEffects", "MelbeRa", database);
                            for (int i = 0; i < items.length(); i++) {
                                object = items.getJSONObject(i);
                                // Clears the previous row's values before binding the next row.
                                stat.clearBindings();
                                if (i > 5) {
                                    stat.bindString(1, "MelbeRa");
                                    stat.bindString(2, object.getString("MelbeRa").toString());
                                    stat.bindString(3, "0");
                                } else {
                                    stat.bindString(1, "MelbeRa");
                                    stat.bindString(2, object.getString("MelbeRa").toString());
                                    stat.bindString(3, "0");
                                }
                                stat.execute();
                            }

                        }
                        // Logs the last item's name; an empty array makes getJSONObject(-1) throw,
                        // which the catch below absorbs after nothing was inserted.
                        Log.e("MelbeRa ", " :: " + items.getJSONObject(items.length() - 1).getString("MelbeRa").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("BokehPhotoFrames")) {

                    // Same count, delete and insert pattern as the MelbeRa branch, keyed by
                    // "BokehPhotoFrames" in both the row and each item object.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    database.beginTransaction();
                    try {
                        if (dbHelper.countCategoryRows("PhotoEffects", "BokehPhotoFrames", database) != items.length()) {
                            dbHelper.deleteCategoryRows("PhotoEffects", "BokehPhotoFrames", database);
                            for (int i = 0; i < items.length(); i++) {
                                object = items.getJSONObject(i);
                                stat.clearBindings();
                                if (i > 5) {
                                    stat.bindString(1, "BokehPhotoFrames");
                                    stat.bindString(2, object.getString("BokehPhotoFrames").toString());
                                    stat.bindString(3, "0");
                                } else {
                                    stat.bindString(1, "BokehPhotoFrames");
                                    stat.bindString(2, object.getString("BokehPhotoFrames").toString());
                                    stat.bindString(3, "0");
                                }
                                stat.execute();
                            }
                        }
                        Log.e("BokehPhotoFrames ", " :: " + items.getJSONObject(items.length() - 1).getString("BokehPhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (categoryName.equalsIgnoreCase("LightLeaks")) {

                    // Same pattern again, keyed by "LightLeaks".
                    SQLiteStatement stat = database.compileStatement("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    database.beginTransaction();
                    try {
                        if (dbHelper.countCategoryRows("PhotoEffects", "LightLeaks", database) != items.length()) {
                            dbHelper.deleteCategoryRows("PhotoEffects", "LightLeaks", database);
                            for (int i = 0; i < items.length(); i++) {
                                object = items.getJSONObject(i);
                                stat.clearBindings();
                                if (i > 5) {
                                    stat.bindString(1, "LightLeaks");
                                    stat.bindString(2, object.getString("LightLeaks").toString());
                                    stat.bindString(3, "0");
                                } else {
                                    stat.bindString(1, "LightLeaks");
                                    stat.bindString(2, object.getString("LightLeaks").toString());
                                    stat.bindString(3, "0");
                                }
                                stat.execute();
                            }
                        }
                        Log.e("LightLeaks ", " :: " + items.getJSONObject(items.length() - 1).getString("LightLeaks").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (categoryName.equalsIgnoreCase("MagicEffects")) {

                    // Stored under "MagicEffects" like the splash screen writes it, without the
                    // "Normal.jpg" entries.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    database.beginTransaction();
                    try {
                        // Counts only the names that would be stored, so the comparison matches
                        // what the insert loop writes: 8 items with one "Normal.jpg" give served =
                        // 7.
                        int served = 0;
                        for (int i = 0; i < items.length(); i++) {
                            if (!items.getJSONObject(i).getString("MagicEffects").equals("Normal.jpg")) served++;
                        }
                        if (dbHelper.countCategoryRows("PhotoEffects", "MagicEffects", database) != served) {
                            dbHelper.deleteCategoryRows("PhotoEffects", "MagicEffects", database);
                            for (int i = 0; i < items.length(); i++) {
                                object = items.getJSONObject(i);
                                // A "Normal.jpg" item is skipped before binding, so it never gets
                                // a row.
                                if (!object.getString("MagicEffects").equals("Normal.jpg")) {
                                    stat.clearBindings();
                                    stat.bindString(1, "MagicEffects");
                                    stat.bindString(2, object.getString("MagicEffects"));
                                    stat.bindString(3, "0");
                                    stat.execute();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (categoryName.equalsIgnoreCase("StickerCategories")) {

                    // Unlike the flat branches, each element here is a category object whose
                    // "Sticker" array supplies the rows, all sharing that object's
                    // "StickerCategories" name.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO StickerCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);");
                    database.beginTransaction();

                    try {
                        for (int i = 0; i < items.length(); i++) {
                            object = items.getJSONObject(i);
                            subItems = object.getJSONArray("Sticker");

                            // Counted per category: a category "X" with 5 stickers and 3 stored
                            // rows loses those 3 rows and gets 5 new ones, while a category whose
                            // counts match is left alone.
                            if (dbHelper.countCategoryRows("StickerCategories", object.getString("StickerCategories").toString(), database) != subItems.length()) {
                                dbHelper.deleteCategoryRows("StickerCategories", object.getString("StickerCategories").toString(), database);
                                stat.clearBindings();
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject object1 = subItems.getJSONObject(k);

                                    stat.bindString(1, object.getString("StickerCategories").toString());
                                    stat.bindString(2, object1.getString("DirName").toString());
                                    // New sticker rows are written with LockFlag "1" and
                                    // DownloadFlag "false".
                                    stat.bindString(3, "1");
                                    stat.bindString(4, "false");
                                    stat.execute();
                                }
                            }
                        }
                        Log.e("StickerCategories ", " :: " + items.getJSONObject(items.length() - 1).getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (categoryName.equalsIgnoreCase("ABCCategories")) {

                    // Same per-category pattern as the sticker branch, reading the rows from each
                    // object's "ABC" array and naming them by its "ABCCategories" value.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO ABCCategories(CategoryName, DirName,LockFlag,DownloadFlag) VALUES (?,?,?,?);");
                    database.beginTransaction();
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            object = items.getJSONObject(i);
                            subItems = object.getJSONArray("ABC");

                            if (dbHelper.countCategoryRows("ABCCategories", object.getString("ABCCategories").toString(), database) != subItems.length()) {
                                dbHelper.deleteCategoryRows("ABCCategories", object.getString("ABCCategories").toString(), database);
                                stat.clearBindings();
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject object1 = subItems.getJSONObject(k);
                                    stat.bindString(1, object.getString("ABCCategories").toString());
                                    stat.bindString(2, object1.getString("DirName").toString());
                                    stat.bindString(3, "1");
                                    stat.bindString(4, "false");

                                    stat.execute();
                                }
                            }
                        }
                        Log.e("ABCCategories ", " :: " + items.getJSONObject(items.length() - 1).getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (categoryName.equalsIgnoreCase("PhotoFrames")) {

                    // Column order here is DownloadFlag, LockFlag, isDownloading, so positions 3
                    // to 5 receive "false", "0" and "0" in that order.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag,isDownloading) VALUES (?,?,?,?,?);");
                    database.beginTransaction();
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            object = items.getJSONObject(i);
                            stat.clearBindings();
                            subItems = object.getJSONArray("Theme");

                            // Rows are counted per frame category under its "PhotoFrames" name
                            // against the length of its "Theme" array.
                            if (dbHelper.countCategoryRows("PhotoFrameMaster", object.getString("PhotoFrames").toString(), database) != subItems.length()) {
                                dbHelper.deleteCategoryRows("PhotoFrameMaster", object.getString("PhotoFrames").toString(), database);
                                stat.clearBindings();
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject object1 = subItems.getJSONObject(k);
                                    if (k > 5) {
                                        stat.bindString(1, object.getString("PhotoFrames").toString());
                                        stat.bindString(2, object1.getString("DirName").toString());
                                        stat.bindString(3, "false");
                                        stat.bindString(4, "0");
                                        stat.bindString(5, "0");
                                    } else {
                                        stat.bindString(1, object.getString("PhotoFrames").toString());
                                        stat.bindString(2, object1.getString("DirName").toString());
                                        stat.bindString(3, "false");
                                        stat.bindString(4, "0");
                                        stat.bindString(5, "0");
                                    }
                                    stat.execute();
                                }
                            }
                        }
                        Log.e("PhotoFrames ", " :: " + items.getJSONObject(items.length() - 1).getString("PhotoFrames"));
                    } catch (Exception e) {
                    }

                } else if (categoryName.equalsIgnoreCase("MagicEffect")) {

                    // Writes to MagicEffectMaster under each object's "MagicEffect" name, with
                    // rows from its "Theme" array; this is a different key and table from the
                    // "MagicEffects" branch.
                    SQLiteStatement stat = database.compileStatement("INSERT INTO MagicEffectMaster(CategoryName, DirName, LockFlag,isDownloading) VALUES (?,?,?,?);");
                    database.beginTransaction();
                    try {
                        for (int i = 0; i < items.length(); i++) {
                            object = items.getJSONObject(i);
                            subItems = object.getJSONArray("Theme");

                            // As in the other grouped branches, a category whose stored count
                            // already equals its theme count keeps its rows untouched.
                            if (dbHelper.countCategoryRows("MagicEffectMaster", object.getString("MagicEffect").toString(), database) != subItems.length()) {
                                dbHelper.deleteCategoryRows("MagicEffectMaster", object.getString("MagicEffect").toString(), database);
                                stat.clearBindings();
                                for (int k = 0; k < subItems.length(); k++) {
                                    JSONObject object1 = subItems.getJSONObject(k);
                                    if (k > 5) {
                                        stat.bindString(1, object.getString("MagicEffect").toString());
                                        stat.bindString(2, object1.getString("DirName").toString());
                                        stat.bindString(3, "0");
                                        stat.bindString(4, "0");
                                    } else {
                                        stat.bindString(1, object.getString("MagicEffect").toString());
                                        stat.bindString(2, object1.getString("DirName").toString());
                                        stat.bindString(3, "0");
                                        stat.bindString(4, "0");
                                    }
                                    stat.execute();
                                }
                            }
                        }
                        Log.e("MagicEffects ", " :: " + items.getJSONObject(items.length() - 1).getString("MagicEffect").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Each branch catches its own exceptions, so execution still reaches this point
                // after a failure and commits whatever rows the branch inserted before it failed.
                database.setTransactionSuccessful();

                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when opening the database or ending the transaction throws.
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Runs whether or not the inserts succeeded, so each task releases the connection
                // it opened.
                database.close();
            }
            // The result string is not used; onPostExecute decides what to do next from
            // categoryName alone.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // each category is inserted in turn; the service stops after the last one
            if (categoryName.equalsIgnoreCase("MelbeRa")) {
                // The next task reads its array field now, so every field must already have been
                // set by the response listener.
                new CategoryInsertTask(bokehPhotoFramesArray, "BokehPhotoFrames").execute();
            } else if (categoryName.equalsIgnoreCase("BokehPhotoFrames")) {
                new CategoryInsertTask(lightLeaksArray, "LightLeaks").execute();
            } else if (categoryName.equalsIgnoreCase("LightLeaks")) {
                new CategoryInsertTask(magicEffectsArray, "MagicEffects").execute();
            } else if (categoryName.equalsIgnoreCase("MagicEffects")) {
                new CategoryInsertTask(stickerCategoriesArray, "StickerCategories").execute();
            } else if (categoryName.equalsIgnoreCase("StickerCategories")) {
                new CategoryInsertTask(abcCategoriesArray, "ABCCategories").execute();
            } else if (categoryName.equalsIgnoreCase("ABCCategories")) {
                new CategoryInsertTask(photoFramesArray, "PhotoFrames").execute();
            } else if (categoryName.equalsIgnoreCase("PhotoFrames")) {
                new CategoryInsertTask(magicEffectArray, "MagicEffect").execute();
            } else {
                // Reached after the "MagicEffect" task, the last in the order, and also for any
                // name not listed above.
                DownloadService.this.stopSelf();
            }
        }
    }
}
