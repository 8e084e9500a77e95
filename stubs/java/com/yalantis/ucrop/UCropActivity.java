/* Small working stand-in for the uCrop library (com.yalantis.ucrop, not served): what the app calls. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen, built in code: the part of the picture that the crop keeps, a button per
 * offered ratio when there are several, and Crop, which writes that part to the destination.
 * The kept part is the largest centred one of the ratio: the fixed ratio, else the chosen
 * offered one, else (or with free cropping) the whole picture.
 */
public class UCropActivity extends Activity {
    private Bitmap picture;
    private Bitmap kept;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        try (InputStream in = getContentResolver().openInputStream(request.getParcelable(UCrop.IN))) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (picture == null) {
            fail(new IOException("The picture to crop could not be read"));
            return;
        }

        boolean free = request.getBoolean(UCrop.FREE);
        float[] fixed = request.getFloatArray(UCrop.FIXED_RATIO);
        String[] labels = request.getStringArray(UCrop.CHOICE_LABELS);
        float[] sizes = request.getFloatArray(UCrop.CHOICE_SIZES);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        screen.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        boolean choosing = !free && fixed == null && sizes != null;
        if (choosing && labels.length > 1 && !request.getBoolean(UCrop.NO_CONTROLS)) {
            LinearLayout choices = new LinearLayout(this);
            for (int i = 0; i < labels.length; i++) {
                float[] size = {sizes[2 * i], sizes[2 * i + 1]};
                Button choice = new Button(this);
                choice.setText(labels[i]);
                choice.setOnClickListener(v -> show(size));
                choices.addView(choice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            screen.addView(choices);
        }
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> save(request));
        screen.addView(crop);
        setContentView(screen);

        float[] size = null;
        if (!free && fixed != null) {
            size = fixed;
        } else if (choosing) {
            int chosen = request.getInt(UCrop.CHOSEN);
            size = new float[]{sizes[2 * chosen], sizes[2 * chosen + 1]};
        }
        show(size);
    }

    /** Keeps the largest centred part of the picture with the given width:height, all of it for null. */
    private void show(float[] size) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int keepW = w;
        int keepH = h;
        if (size != null && w * size[1] > h * size[0]) {
            keepW = Math.max(1, Math.round(h * size[0] / size[1]));
        } else if (size != null) {
            keepH = Math.max(1, Math.round(w * size[1] / size[0]));
        }
        // uCrop lets the user pan, zoom and rotate the picture under the crop frame; here the kept
        // part is always the centred one, and no gesture moves it.
        kept = Bitmap.createBitmap(picture, (w - keepW) / 2, (h - keepH) / 2, keepW, keepH);
        preview.setImageBitmap(kept);
    }

    private void save(Bundle request) {
        Uri out = request.getParcelable(UCrop.OUT);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                request.getString(UCrop.FORMAT, Bitmap.CompressFormat.JPEG.name()));
        try (OutputStream stream = getContentResolver().openOutputStream(out)) {
            if (!kept.compress(format, request.getInt(UCrop.QUALITY, 90), stream)) {
                throw new IOException("The cropped picture could not be written");
            }
        } catch (Exception e) {
            fail(e);
            return;
        }
        // Only the output Uri goes back here; uCrop's result also carries the crop's aspect ratio,
        // its width and height in pixels and its offset.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.RESULT_URI, out));
        finish();
    }

    private void fail(Throwable cause) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.FAILURE, cause));
        finish();
    }
}
