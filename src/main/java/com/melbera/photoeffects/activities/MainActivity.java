/*
 * Keeps a static reference to the latest instance for other code to reach, and adds the menu
 * fragment on a first start only.
 */
package com.melbera.photoeffects.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.MainMenuFragment;

/** The main menu's screen: it shows MainMenuFragment. */
public class MainActivity extends FragmentActivity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainMenuFragment()).commit();
        }
    }
}
