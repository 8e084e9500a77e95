/*
 * The screens talk through these static fields: one screen sets a bitmap or list and a later one
 * reads it, so the order in which screens run decides what they see. The path helpers build file
 * paths by joining strings under the external storage root. blur softens an image cheaply by
 * working on a smaller copy and stretching the result back.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's shared state: storage folders, the server's sub-paths, the bitmaps that screens hand
 * on to each other, and the file helpers that work under the app folder.
 */
public class AppConstants {
    /** Separator put between the storage root and appFolder. */
    public static String separator = "/";
    /** The app's folder under external storage; callers append it to the storage root. */
    public static String appFolder = "/MelbeRa/";
    /** The sub-folder of appFolder that holds downloaded photo frames. */
    public static String themesFolder = "PhotoFrames/";
    /** The sub-folder of appFolder that holds data files. */
    public static String dataFolder = "Data/";
    /** Server folder of the theme previews, after the base URL. */
    public static String thumbPath = "Thumbs/";
    /** Server folder of the theme archives, after the base URL. */
    public static String zipPath = "Zips/";
    /** Folder under external storage where the editor saves and the gallery lists. */
    public static String galleryFolder = "/18PhotoLab";

    /** The photo-frame categories, each holding its frames, loaded by the splash screen. */
    public static ArrayList<FrameItem> photoFrames = new ArrayList<>();

    /** The image handed to the filter editor and, once saved, to the result screen. */
    public static Bitmap finalImage;

    /**
     * Shared between screens, each holding whatever was last assigned. Assigning a new bitmap does
     * not recycle the old one.
     */
    public static Bitmap currentBitmap, originalBitmap, maskBitmap, selectedBitmap, sourceBitmap, editedBitmap,
            frameBitmap, workingBitmap, magicBitmap, previewBitmap, editBitmap, cropBitmap, thumbnailBitmap,
            defaultImage, cachedBitmap, blurredBitmap;
    public static Object selectedEffect;
    public static int savedScreenWidth, savedFrameHeight;

    public static String storageRoot() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /** Whether storage root + appFolder + dir + "/" + file exists. */
    public static boolean fileExists(String dir, String file) {
        // Example: dir "PhotoFrames" and file "a.png" check root + appFolder +
        // "PhotoFrames/a.png".
        return new File(storageRoot() + appFolder + dir + "/" + file).exists();
    }

    /** Whether storage root + path + "/" + file exists, for a path that starts with separator + appFolder. */
    public static boolean hasFile(String path, String file) {
        // Unlike fileExists, the caller gives the whole folder path after the root.
        return new File(storageRoot() + path + "/" + file).exists();
    }

    /** Unpacks the zip file into the destination folder, creating the folders it needs. */
    public static void unzip(File zipFile, String destination) throws IOException {
        File root = new File(destination);
        // try-with-resources closes the archive even when reading or writing throws, and the
        // IOException reaches the caller.
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file can come before its folder's entry, or without one, so its parent folders
                // are created for each file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file gets only its own bytes.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Stretches the bitmap to exactly width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true filters the result smoothly; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Blurs the bitmap: scales it down by the factor, runs a box blur of the radius over it
     * twice, and scales it back to its size.
     */
    public static Bitmap blur(Bitmap bitmap, float scale, int radius) {
        // Math.max keeps at least one pixel. Example: a 1000 x 600 bitmap at scale 0.25 is blurred
        // at 250 x 150, so radius 5 there covers about 20 source pixels.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two rounds of a horizontal then vertical box blur give a smoother falloff than one
        // round.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, radius, true);
            pixels = boxBlur(pixels, w, h, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // Stretching back softens the image further, and the result always has the input's size.
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Averages each pixel with up to radius neighbours on each side along rows (horizontal) or
     * columns, per channel including alpha. Near the edges the window is cut short, so fewer
     * pixels are averaged and no padding is used. Example: with radius 2, i = 0 averages pixels
     * 0..2, so n = 3.
     */
    static int[] boxBlur(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        // lines is the number of rows or columns to walk, and length is the number of pixels in
        // each.
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // >>> keeps alpha unsigned; with >> an opaque pixel's alpha would read as
                    // negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                // Integer division rounds each channel's average down before the channels are
                // packed back as ARGB.
                out[horizontal ? line * w + i : i * w + line] =
                        (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
        return out;
    }
}
