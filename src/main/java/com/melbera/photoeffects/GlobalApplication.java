/*
 * At process start, creates the app's MelbeRaDatabase with the application context and its tables,
 * printing any exception instead of crashing.
 */
package com.melbera.photoeffects;

import android.app.Application;

import unnamed.MelbeRaDatabase;

public class GlobalApplication extends Application  {

    public MelbeRaDatabase dataStore;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            dataStore = new MelbeRaDatabase(this.getApplicationContext());
            dataStore.createTables();



        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
