/* Small working stand-in for the uCrop library (com.yalantis.ucrop, not served): what the app calls. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

/**
 * Builds the request for {@link UCropActivity}: the picture to crop, where the crop goes, and the
 * ratio and output settings. The answer comes back to onActivityResult with request code
 * REQUEST_CROP (69), and result code RESULT_OK (output Uri) or RESULT_ERROR (96, the Throwable that
 * stopped the crop).
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String IN = "crop.in";
    static final String OUT = "crop.out";
    static final String FIXED_RATIO = "crop.fixedRatio";
    static final String FORMAT = "crop.format";
    static final String QUALITY = "crop.quality";
    static final String NO_CONTROLS = "crop.noControls";
    static final String FREE = "crop.free";
    static final String CHOICE_LABELS = "crop.choiceLabels";
    static final String CHOICE_SIZES = "crop.choiceSizes";
    static final String CHOSEN = "crop.chosen";
    static final String RESULT_URI = "crop.resultUri";
    static final String FAILURE = "crop.failure";

    private final Bundle request = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.request.putParcelable(IN, source);
        crop.request.putParcelable(OUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        request.putFloatArray(FIXED_RATIO, new float[]{x, y});
        return this;
    }

    public UCrop withOptions(Options options) {
        request.putAll(options.settings);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(request), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(RESULT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(FAILURE);
    }

    /** Output format and quality, and the ratios the crop screen offers. */
    public static class Options {
        final Bundle settings = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            settings.putString(FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            settings.putInt(QUALITY, quality);
        }

        /** Hidden controls: the screen shows no ratio buttons, only Crop. */
        public void setHideBottomControls(boolean hide) {
            settings.putBoolean(NO_CONTROLS, hide);
        }

        /** Free cropping: no ratio holds, and the crop keeps the whole picture. */
        public void setFreeStyleCropEnabled(boolean free) {
            // In uCrop, free-style cropping lets the user drag and resize the crop frame at any
            // ratio; here no frame can be moved.
            settings.putBoolean(FREE, free);
        }

        public void setAspectRatioOptions(int selectedIndex, AspectRatio... ratios) {
            String[] labels = new String[ratios.length];
            float[] sizes = new float[2 * ratios.length];
            for (int i = 0; i < ratios.length; i++) {
                labels[i] = ratios[i].label;
                sizes[2 * i] = ratios[i].width;
                sizes[2 * i + 1] = ratios[i].height;
            }
            settings.putStringArray(CHOICE_LABELS, labels);
            settings.putFloatArray(CHOICE_SIZES, sizes);
            settings.putInt(CHOSEN, selectedIndex);
        }
    }
}
