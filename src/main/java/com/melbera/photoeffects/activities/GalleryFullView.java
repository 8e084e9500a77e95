/*
 * Opens with a file name, shows that name in the header, and loads the file from the gallery
 * folder under external storage into the full-size ImageView. The one button closes the screen.
 */
package com.melbera.photoeffects.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melbera.photoeffects.R;

import java.io.File;

import unnamed.AppConstants;

/** Shows one image of the gallery folder, named by the "FileName" extra, over the whole screen. */
public class GalleryFullView extends FragmentActivity implements View.OnClickListener {
    public ImageView fullImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_full_view);

        ImageView backButton = findViewById(R.id.imgButtonImage);
        backButton.setOnClickListener(this);
        String fileName = getIntent().getStringExtra("FileName");
        ((TextView) findViewById(R.id.txtHeaderName)).setText(fileName);
        fullImage = findViewById(R.id.FullImage);
        // galleryFolder starts with a slash, so plain concatenation gives the storage root
        // followed by that folder.
        File file = new File(Environment.getExternalStorageDirectory() + AppConstants.galleryFolder, fileName);
        fullImage.setImageURI(Uri.fromFile(file));
    }

    @Override
    public void onClick(View view) {
        // Every click comes from the back button, the only view with this listener.
        finish();
    }
}
