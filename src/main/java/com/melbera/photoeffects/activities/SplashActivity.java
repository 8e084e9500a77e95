/*
 * Runs the first-launch sequence and then hands off to MainActivity. onCreate sets up the ad and
 * Facebook SDKs, sizes the progress bar and starts InitTask. If the network checker reports a
 * connection and the PhotoEffects count is zero, SecurityTask runs six setup stages and then
 * fetchConfig downloads a JSON config. fetchConfig stores eight arrays in fields and starts a
 * chain of CategoryInsertTask runs, each writing one array to SQLite and starting the next from
 * onPostExecute. Every path ends in openMainActivity, which refills AppConstants.photoFrames after
 * a 500 ms delay, starts MainActivity and finishes this activity.
 */
package com.melbera.photoeffects.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.services.DownloadService;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SetupStageOne;
import unnamed.SetupStageThree;
import unnamed.SetupStageFour;
import unnamed.SetupStageTwo;
import unnamed.SetupStageSix;
import unnamed.AdsInitializer;
import unnamed.FacebookSetup;
import unnamed.OfflineThemeSetter;
import unnamed.ThemeConfig;
import unnamed.AdConfig;
import unnamed.StartupSetup;
import unnamed.AppConstants;
import unnamed.NetworkChecker;
import unnamed.MelbeRaDatabase;
import unnamed.SetupStageFive;

/**
 * Only the first launch, with a connection and no PhotoEffects rows, downloads the config; other
 * launches go to the main screen almost at once. Volley responses and AsyncTask onPostExecute
 * calls arrive on the main thread, so the steps that touch the fields and start tasks all run
 * there.
 */
public class SplashActivity extends Activity {


    /**
     * Shared by every CategoryInsertTask. Each task reopens it in doInBackground and closes it in
     * finally, so it holds no open handle between tasks.
     */
    public SQLiteDatabase sqliteDatabase;
    /**
     * The whole config response; set in onResponse before the arrays are read from it.
     */
    public JSONObject config;

    /**
     * The latest config request; fetchConfig replaces it on each call.
     */
    public JsonObjectRequest request;
    /**
     * Created in onCreate, so fetchConfig must not run before onCreate.
     */
    public RequestQueue requestQueue;
    /**
     * The helper objects are all built in onCreate before checkDownloadsAndStart or
     * openMainActivity can read them.
     */
    public ThemeConfig themeConfig;
    public NetworkChecker networkChecker;
    public MelbeRaDatabase database;

    /**
     * These arrays are filled together in onResponse and read later by
     * CategoryInsertTask.onPostExecute to build the next task, so every one is set before the
     * chain starts. magicEffectsArray comes from key "MagicEffects" and magicEffectArray from key
     * "MagicEffect"; these are two different arrays written to different tables.
     */
    public JSONArray melbeRaArray;
    public JSONArray bokehPhotoFramesArray;
    public JSONArray lightLeaksArray;
    public JSONArray magicEffectsArray;
    public JSONArray stickerCategoriesArray;
    public JSONArray abcCategoriesArray;
    public JSONArray photoFramesArray;
    public JSONArray magicEffectArray;

    /**
     * The Handler has no explicit looper, so it posts to the calling thread's looper. Every caller
     * here runs on the main thread. The run happens 500 ms after the call.
     */
    public void openMainActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The shared list is refilled, so a start in a process that already ran the
                // splash screen shows each category once.
                AppConstants.photoFrames.clear();
                // The photo frames are read from the database only after any insert chain has
                // finished, so rows written in this launch are included.
                AppConstants.photoFrames.addAll(database.loadPhotoFrames());
                /* Start the main activity. */
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
                // Called right after startActivity and finish so that the custom enter and exit
                // animations replace the default transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            }
        }, 500);
    }

    public final void fetchConfig() {
        // The base URL and config path are joined with nothing in between, so any slash between
        // them must come from one of the two values. buildUpon adds no query parameters here.
        Uri.Builder builder = Uri.parse(themeConfig.getBaseUrl() + themeConfig.getConfigPath()).buildUpon();
        request = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    config = response;

                    // Each getJSONArray throws if its key is missing or not an array. Because all
                    // eight reads come before the first task starts, a response missing any key
                    // inserts nothing.
                    melbeRaArray = config.getJSONArray("MelbeRa");
                    bokehPhotoFramesArray =
                            config.getJSONArray("BokehPhotoFrames");
                    lightLeaksArray = config.getJSONArray("LightLeaks");
                    magicEffectsArray = config.getJSONArray("MagicEffects");
                    stickerCategoriesArray = config.getJSONArray("StickerCategories");
                    abcCategoriesArray = config.getJSONArray("ABCCategories");
                    photoFramesArray = config.getJSONArray("PhotoFrames");
                    magicEffectArray = config.getJSONArray("MagicEffect");

                    // Only the first link is started here. Each task's onPostExecute starts the
                    // next one, so the categories are written one at a time in a fixed order.
                    final CategoryInsertTask categoryInsertTask = new CategoryInsertTask(melbeRaArray, "MelbeRa");
                    categoryInsertTask.execute();


                } catch (Exception e) {

                    e.printStackTrace();
                    // A response without one of the arrays starts no insert chain, so the main
                    // screen opens with what the database already holds.
                    openMainActivity();
                }
            }
        }, new Response.ErrorListener() {

            /* Every request error opens the main screen with what the database already holds */
            @Override
            public void onErrorResponse(VolleyError error) {
                // These checks only sort the error by type and do nothing in any branch, so every
                // error type reaches the same call below.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                openMainActivity();
            }
        });
        // With a 30000 ms first timeout, one retry and a backoff multiplier of 1, Volley gives the
        // retry 30000 + 30000 × 1 = 60000 ms. That is up to about 90 s before the error listener
        // runs and the main screen opens.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        // With the tag set, the queue can cancel this request by tag.
        request.setTag("MY_TAG");
        // Adding the request to the queue starts it; the listeners then run on the main thread.
        requestQueue.add(request);
    }

    public final void checkDownloadsAndStart() {
        // A zero count takes the first-run path, which downloads and inserts the config. Any other
        // count skips the download and starts DownloadService.
        int downloadCount = database.countPhotoEffects();
        if (downloadCount == 0) {
            // The flag is stored as the string "false", not as a boolean.
            themeConfig.setDownloadStatus("false");
            (new SplashActivity.SecurityTask()).execute();
        } else {
            // The service starts before the main screen opens, so it runs alongside MainActivity.
            startService(new Intent(SplashActivity.this, DownloadService.class));
            openMainActivity();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        /* Initialize the ad and Facebook SDKs */
        AdsInitializer.initialize(this, AdConfig.appId);
        // The application id is set on the helper before initialize is called on it.
        FacebookSetup.setApplicationId(AdConfig.facebookAppId);
        FacebookSetup.initialize(this);
        AppEventsLogger.activateApp(getApplication());
        FacebookSetup.setDebugEnabled(true);
        AdSettings.addTestDevice(AdConfig.testDeviceHash);

        OfflineThemeSetter setMyOfflineTheme = new OfflineThemeSetter(this);
        // "NO" is saved on every launch, before any config is fetched.
        setMyOfflineTheme.save("NO");

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The progress bar size and margin are fractions of the screen width in pixels, using
        // integer division. For a width of 1080, the side is 1080 × 8 / 100 = 86 px and the bottom
        // margin is 108 px.
        int screenWidth = display.getWidth();
        /* Set the progressbar */
        ProgressBar mProgress = (ProgressBar) findViewById(R.id.Progress_status_text);
        mProgress.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth * 8 / 100, screenWidth * 8 / 100);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.bottomMargin = screenWidth * 10 / 100;
        mProgress.setLayoutParams(lp);

        themeConfig = new ThemeConfig(this);
        networkChecker = new NetworkChecker(this);
        requestQueue = Volley.newRequestQueue(this);
        database = new MelbeRaDatabase(this);

        // AsyncTask.execute uses the shared serial executor. A SecurityTask started below
        // therefore runs its stages only after InitTask's doInBackground has returned.
        new SplashActivity.InitTask().execute();

        try {
            // With no connection, the download check and config fetch are skipped entirely, and
            // the main screen opens with the current database contents.
            if (networkChecker.isConnected()) {
                checkDownloadsAndStart();
                Log.e("Service", "Started from splash");
            } else {
                openMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs StartupSetup.apply off the main thread, and its onPostExecute adds nothing to the base
     * behaviour. It starts no later step, so nothing else in this file waits for its result.
     */
    public class InitTask extends AsyncTask<Void, Integer, String> {
        @Override
        public String doInBackground(Void... params) {
            // A failure is only printed; the task still completes with a null result.
            try {
                StartupSetup.apply(
                        "oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs the six setup stages in order on a background thread, then starts the config download.
     */
    public class SecurityTask extends AsyncTask<Void, Integer, String> {
        @Override
        public String doInBackground(Void... params) {
            // Each stage has its own try block, so an exception in one stage is printed and the
            // later stages still run.
            try {
                SetupStageOne.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                SetupStageTwo.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                SetupStageThree.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                SetupStageFour.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                SetupStageFive.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                SetupStageSix.apply("oauthentication_base64_hash64",
                        "MODE_BASE_24_PRIVATE",
                        getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called on the main thread after all six stages have returned, so the config request
            // never starts before the setup stages are done.
            fetchConfig();

        }
    }


    /**
     * One instance handles one category. The name passed to the constructor picks the insert
     * branch in doInBackground and the next link in onPostExecute, and both comparisons ignore
     * case.
     */
    public class CategoryInsertTask extends AsyncTask<Object, Integer, String> {
        /**
         * The JSON array for this category, taken from the activity's fields when the task is
         * built.
         */
        public JSONArray categories;
        public String categoryName;
        /**
         * Working fields, overwritten for each category object while the nested sticker, ABC and
         * theme arrays are inserted.
         */
        public JSONArray items;
        public JSONArray themes;

        /**
         * Inserts the entries of one category array into the database,
         * then starts the task for the next category.
         */
        public CategoryInsertTask(JSONArray categories, String categoryName) {
            this.categories = categories;
            this.categoryName = categoryName;
        }

        /**
         * The chain order is MelbeRa, BokehPhotoFrames, LightLeaks, MagicEffects1,
         * StickerCategories, ABCCategories, PhotoFrames, MagicEffect. "MagicEffect", like any name
         * not listed here, falls to the else branch and opens the main screen. A name changed here
         * must also change in doInBackground, or that category writes no rows.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (categoryName.equalsIgnoreCase("MelbeRa")) {
                new SplashActivity.CategoryInsertTask(bokehPhotoFramesArray, "BokehPhotoFrames").execute();
            } else if (categoryName.equalsIgnoreCase("BokehPhotoFrames")) {
                new SplashActivity.CategoryInsertTask(lightLeaksArray, "LightLeaks").execute();
            } else if (categoryName.equalsIgnoreCase("LightLeaks")) {
                new SplashActivity.CategoryInsertTask(magicEffectsArray, "MagicEffects1").execute();
            } else if (categoryName.equalsIgnoreCase("MagicEffects1")) {
                new SplashActivity.CategoryInsertTask(stickerCategoriesArray, "StickerCategories").execute();
            } else if (categoryName.equalsIgnoreCase("StickerCategories")) {
                new SplashActivity.CategoryInsertTask(abcCategoriesArray, "ABCCategories").execute();
            } else if (categoryName.equalsIgnoreCase("ABCCategories")) {
                new SplashActivity.CategoryInsertTask(photoFramesArray, "PhotoFrames").execute();
            } else if (categoryName.equalsIgnoreCase("PhotoFrames")) {
                new SplashActivity.CategoryInsertTask(magicEffectArray, "MagicEffect").execute();
            } else {
                openMainActivity();
            }
        }

        @Override
        public String doInBackground(Object... params) {
            try {
                // Each task opens the database by name on its background thread and closes it in
                // finally, so the connection is not shared between tasks.
                sqliteDatabase = openOrCreateDatabase(MelbeRaDatabase.databaseName, android.content.Context.MODE_PRIVATE,
                        null);
                // Each object's "MelbeRa" value becomes DirName. For example,
                // [{"MelbeRa":"a.jpg"}] writes the row (MelbeRa, a.jpg, 0).
                if (categoryName.equalsIgnoreCase("MelbeRa")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    JSONObject cat;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();
                            // Both branches bind the same three values, so every row gets LockFlag
                            // "0" whatever its index.
                            if (i > 5) {
                                insertQuery.bindString(1, "MelbeRa");
                                insertQuery.bindString(2, cat.getString("MelbeRa").toString());
                                insertQuery.bindString(3, "0");
                            } else {
                                insertQuery.bindString(1, "MelbeRa");
                                insertQuery.bindString(2, cat.getString("MelbeRa").toString());
                                insertQuery.bindString(3, "0");
                            }
                            insertQuery.execute();
                        }
                        // Logs the last entry. For an empty array, getJSONObject(-1) throws, the
                        // catch below prints it, and the empty transaction is still committed.
                        Log.e("MelbeRa ", " :: " + categories.getJSONObject(categories.length() - 1).getString("MelbeRa").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("BokehPhotoFrames")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    JSONObject cat;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();
                            if (i > 5) {
                                insertQuery.bindString(1, "BokehPhotoFrames");
                                insertQuery.bindString(2, cat.getString("BokehPhotoFrames").toString());
                                insertQuery.bindString(3, "0");
                            } else {
                                insertQuery.bindString(1, "BokehPhotoFrames");
                                insertQuery.bindString(2, cat.getString("BokehPhotoFrames").toString());
                                insertQuery.bindString(3, "0");
                            }
                            insertQuery.execute();
                        }
                        Log.e("BokehPhotoFrames ", " :: " + categories.getJSONObject(categories.length() - 1).getString("BokehPhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("LightLeaks")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    JSONObject cat;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();
                            if (i > 5) {
                                insertQuery.bindString(1, "LightLeaks");
                                insertQuery.bindString(2, cat.getString("LightLeaks").toString());
                                insertQuery.bindString(3, "0");
                            } else {
                                insertQuery.bindString(1, "LightLeaks");
                                insertQuery.bindString(2, cat.getString("LightLeaks").toString());
                                insertQuery.bindString(3, "0");
                            }
                            insertQuery.execute();
                        }
                        Log.e("LightLeaks ", " :: " + categories.getJSONObject(categories.length() - 1).getString("LightLeaks").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("MagicEffects1")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);");
                    JSONObject cat;
                    sqliteDatabase.beginTransaction();
                    try {
                        // "Normal.jpg" entries are not inserted
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();
                            if (i > 5) {
                                // A skipped entry is still cleared of bindings but never executed,
                                // so it writes no row and the next entry rebinds all three values.
                                if (cat.getString("MagicEffects").toString().equals("Normal.jpg")) {

                                } else {
                                    insertQuery.bindString(1, "MagicEffects");
                                    insertQuery.bindString(2, cat.getString("MagicEffects").toString());
                                    insertQuery.bindString(3, "0");
                                    insertQuery.execute();
                                }
                            } else {
                                if (cat.getString("MagicEffects").toString().equals("Normal.jpg")) {

                                } else {
                                    insertQuery.bindString(1, "MagicEffects");
                                    insertQuery.bindString(2, cat.getString("MagicEffects").toString());
                                    insertQuery.bindString(3, "0");
                                    insertQuery.execute();
                                }
                            }

                        }
                        Log.e("MagicEffects ", " :: " + categories.getJSONObject(categories.length() - 1).getString("MagicEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("StickerCategories")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);");
                    JSONObject cat;
                    JSONObject item;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            // Bindings are cleared once per category, which is enough because all
                            // four parameters are bound again before each execute.
                            insertQuery.clearBindings();

                            items = cat.getJSONArray("Sticker");

                            for (int j = 0; j < items.length(); j++) {
                                item = items.getJSONObject(j);

                                insertQuery.bindString(1, cat.getString("StickerCategories").toString());
                                insertQuery.bindString(2, item.getString("DirName").toString());
                                // Sticker rows start with LockFlag "1" and DownloadFlag "false",
                                // unlike the PhotoEffects rows, which use LockFlag "0".
                                insertQuery.bindString(3, "1");
                                insertQuery.bindString(4, "false");

                                insertQuery.execute();
                            }
                        }
                        Log.e("StickerCategories ", " :: " + categories.getJSONObject(categories.length() - 1).getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("ABCCategories")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);");
                    JSONObject cat;
                    JSONObject item;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();

                            items = cat.getJSONArray("ABC");

                            for (int j = 0; j < items.length(); j++) {
                                item = items.getJSONObject(j);

                                insertQuery.bindString(1, cat.getString("ABCCategories").toString());
                                insertQuery.bindString(2, item.getString("DirName").toString());
                                insertQuery.bindString(3, "1");
                                insertQuery.bindString(4, "false");

                                insertQuery.execute();
                            }
                        }
                        Log.e("ABCCategories ", " :: " + categories.getJSONObject(categories.length() - 1).getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("MagicEffect")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO MagicEffectMaster(CategoryName, DirName, LockFlag,isDownloading) VALUES (?,?,?,?);");
                    JSONObject cat;
                    JSONObject item;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();

                            // One MagicEffectMaster row is written per entry in the category's
                            // "Theme" array, with CategoryName taken from the category's
                            // "MagicEffect" value.
                            themes = cat.getJSONArray("Theme");

                            for (int j = 0; j < themes.length(); j++) {
                                item = themes.getJSONObject(j);

                                // Both branches bind LockFlag "0" and isDownloading "0"; the only
                                // difference is that indexes 0 to 5 are also logged.
                                if (j > 5) {
                                    insertQuery.bindString(1, cat.getString("MagicEffect").toString());
                                    insertQuery.bindString(2, item.getString("DirName").toString());
                                    insertQuery.bindString(3, "0");
                                    insertQuery.bindString(4, "0");
                                } else {
                                    Log.e("J", "" + j);
                                    insertQuery.bindString(1, cat.getString("MagicEffect").toString());
                                    insertQuery.bindString(2, item.getString("DirName").toString());
                                    insertQuery.bindString(3, "0");
                                    insertQuery.bindString(4, "0");
                                }

                                insertQuery.execute();
                            }
                        }
                        Log.e("MagicEffects ", " :: " + categories.getJSONObject(categories.length() - 1).getString("MagicEffect").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (categoryName.equalsIgnoreCase("PhotoFrames")) {
                    SQLiteStatement insertQuery =
                            sqliteDatabase.compileStatement(
                                    "INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag,isDownloading) VALUES (?,?,?,?,?);");
                    JSONObject cat;
                    JSONObject item;
                    sqliteDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < categories.length(); i++) {
                            cat = categories.getJSONObject(i);
                            insertQuery.clearBindings();

                            // Each category's "Theme" array gives one PhotoFrameMaster row per
                            // theme, labelled with the category's "PhotoFrames" value.
                            themes = cat.getJSONArray("Theme");
                            insertQuery.clearBindings();
                            for (int j = 0; j < themes.length(); j++) {
                                item = themes.getJSONObject(j);

                                if (j > 5) {
                                    insertQuery.bindString(1, cat.getString("PhotoFrames").toString());
                                    insertQuery.bindString(2, item.getString("DirName").toString());
                                    insertQuery.bindString(3, "false");
                                    insertQuery.bindString(4, "0");
                                    insertQuery.bindString(5, "0");
                                    insertQuery.execute();
                                } else {
                                    Log.e("J", "" + j);
                                    insertQuery.bindString(1, cat.getString("PhotoFrames").toString());
                                    insertQuery.bindString(2, item.getString("DirName").toString());
                                    insertQuery.bindString(3, "false");
                                    insertQuery.bindString(4, "0");
                                    insertQuery.bindString(5, "0");
                                    insertQuery.execute();
                                }
                            }
                        }
                        Log.e("PhotoFrames ", " :: " + categories.getJSONObject(categories.length() - 1).getString("PhotoFrames"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This is reached even after an inner catch, so all rows inserted before a JSON
                // failure are committed together in one transaction.
                sqliteDatabase.setTransactionSuccessful();
                sqliteDatabase.endTransaction();
            } catch (Exception e) {
                // An exception here, including one from the commit, skips the commit and end
                // steps; the stack trace is printed and the VM is asked to collect garbage.
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                // Closing in finally releases the handle on both success and failure, so the next
                // task in the chain can open its own.
                sqliteDatabase.close();
            }
            // The null result is passed to onPostExecute, which ignores it and chooses the next
            // step only by categoryName.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }
    }
}
