/*
 * Hosts a PhotoEditFragment in R.id.Container and turns the back key into one step backwards
 * through that fragment's edit states. The state lives in static fields of PhotoEditFragment, such
 * as editMode, the menu views, actionIcon and stickerMode. onBackPressed reads and rewrites those
 * fields directly, so it works only while that fragment's views exist. onCreate stores the
 * activity in the static instance before adding the fragment, and the top-level exit path passes
 * that field to AdConfig.showAd.
 */
package com.melbera.photoeffects.ModuleFilter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melbera.photoeffects.ModuleFilter.XProStickerSupplierFragment;
import com.melbera.photoeffects.R;
import com.melbera.photoeffects.activities.MainActivity;

import unnamed.AdConfig;
import unnamed.ExitDialog;
import unnamed.PhotoEditFragment;

public class PhotoFilterActivity extends FragmentActivity {
    /**
     * Set in onCreate to the most recently created copy of this activity; the exit dialog's Yes
     * handler reads it.
     */
    public static FragmentActivity instance;

    @Override
    public void onBackPressed() {
        // Only the fragment currently in R.id.Container decides; if it is not a PhotoEditFragment,
        // or none is there, the normal back behaviour runs instead.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        if (fragment instanceof PhotoEditFragment) {
            ExitDialog exitDialog;
            // each edit state slides its menu out and goes back to the state before it
            switch (PhotoEditFragment.editMode) {
                // Mode 0 is the top level, so back asks for confirmation instead of stepping
                // further; setCanceledOnTouchOutside(false) means only the two buttons close the
                // dialog.
                case 0:
                    exitDialog = new ExitDialog(this);
                    exitDialog.setCanceledOnTouchOutside(false);
                    exitDialog.setColorIndex(4);
                    exitDialog.setAnimated(true);
                    exitDialog.setTitle("Start Service");
                    exitDialog.setMessage("Sure you want to\nquit ?");
                    exitDialog.setMessageAndYesListener("Yes", new ExitDialog.OnYesClickListener() {
                        @Override
                        public void onYesClick(ExitDialog exitDialog) {
                            exitDialog.dismiss();
                            // finish() only schedules teardown, so the ad call below still runs;
                            // it gets the static instance, which is this activity unless a later
                            // copy has replaced it.
                            finish();

                            AdConfig.showAd(instance, MainActivity.class, "true");
                        }
                    });
                    exitDialog.setMessageAndNoListener("No", new ExitDialog.OnNoClickListener() {
                        @Override
                        public void onNoClick(ExitDialog exitDialog) {
                            exitDialog.dismiss();
                        }
                    });
                    exitDialog.show();
                    break;
                case 1:
                    // Returning to mode 0 always pairs with the ic_next icon; every deeper mode
                    // set below uses ic_true instead.
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.filterMainMenu, PhotoEditFragment.mainMenu);
                    PhotoEditFragment.editMode = 0;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_next);
                    break;
                case 2:
                    // Modes 2 and 7 both slide out blurMenu, but mode 2 returns to mainMenu while
                    // mode 7 returns to textMainMenu.
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.blurMenu, PhotoEditFragment.mainMenu);
                    PhotoEditFragment.editMode = 0;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_next);
                    break;
                case 3:
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.stickerCategoryMenu, PhotoEditFragment.mainMenu);
                    PhotoEditFragment.editMode = 0;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_next);
                    break;
                case 4:
                    // Mode 4 is a sticker list opened from the category menu, so back lands on
                    // mode 3 rather than on the top level.
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.stickerRecycler, PhotoEditFragment.stickerCategoryMenu);
                    PhotoEditFragment.editMode = 3;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                case 10:
                    // Besides swapping the XProStickerSupplierFragment views, this case reloads
                    // that fragment's stickers before dropping to mode 9.
                    PhotoEditFragment.slideOutThenShow(XProStickerSupplierFragment.backgroundFrame, XProStickerSupplierFragment.mainLayout);
                    XProStickerSupplierFragment.loadStickers();
                    PhotoEditFragment.editMode = 9;

                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                case 5:
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.textMainMenu, PhotoEditFragment.mainMenu);
                    PhotoEditFragment.editMode = 0;
                    // Leaving the text menu also hides textCloseButton, which only this case
                    // touches.
                    PhotoEditFragment.textCloseButton.setVisibility(View.GONE);
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_next);
                    break;
                case 6:
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.topRecycler, PhotoEditFragment.textMainMenu);
                    PhotoEditFragment.editMode = 5;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                case 7:
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.blurMenu, PhotoEditFragment.textMainMenu);
                    PhotoEditFragment.editMode = 5;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                case 8:
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.fontRecycler, PhotoEditFragment.textMainMenu);
                    PhotoEditFragment.editMode = 5;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                case 9:
                    // stickerMode picks the way back from mode 9: "Sticker" goes to mode 3 with
                    // sticker categories reloaded, anything else to mode 11 with
                    // loadAbcCategories; stickerMode must be non-null here or equals throws.
                    if (PhotoEditFragment.stickerMode.equals("Sticker")) {
                        PhotoEditFragment.slideOutThenShow(PhotoEditFragment.downloadFragment, PhotoEditFragment.mainContainer);
                        PhotoEditFragment.editMode = 3;
                        PhotoEditFragment.loadStickerCategories();
                        PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    } else {
                        PhotoEditFragment.slideOutThenShow(PhotoEditFragment.downloadFragment, PhotoEditFragment.mainContainer);
                        PhotoEditFragment.editMode = 11;
                        PhotoEditFragment.loadAbcCategories();
                        PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    }
                    break;
                case 11:
                    // Mode 11 unwinds exactly like mode 3: stickerCategoryMenu out, mainMenu in,
                    // mode 0.
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.stickerCategoryMenu, PhotoEditFragment.mainMenu);
                    PhotoEditFragment.editMode = 0;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_next);
                    break;
                case 12:
                    // Mode 12 is a filter submenu, so back returns to the filter menu in mode 1,
                    // and a second back then leaves it for mode 0.
                    PhotoEditFragment.slideOutThenShow(PhotoEditFragment.filterSubMenu, PhotoEditFragment.filterMenu);
                    PhotoEditFragment.editMode = 1;
                    PhotoEditFragment.actionIcon.setImageResource(R.drawable.ic_true);
                    break;
                // Any other editMode consumes the back press with no change, and the activity
                // stays open.
                default:
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad calls and the instance assignment run before the fragment is added, so instance
        // is set by the time any back press can reach case 0.
        setContentView(R.layout.typo_activity_main2);
        AdConfig.showFallbackAd(this);
        AdConfig.showAdOnInterval(this);
        instance = this;

        PhotoEditFragment fragment = new PhotoEditFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added into R.id.Container, the same id that onBackPressed later queries.
        transaction.add(R.id.Container, fragment);
        transaction.commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On a low-memory signal the editor is abandoned: a GC hint, MainActivity started again,
        // this activity finished, then a slide transition.
        System.gc();
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
