/*
 * Builds a Typeface from font-provider results. Subclasses implement the creation itself, while
 * findBestFont picks the entry nearest a requested style. createFromInputStream turns raw font
 * bytes into a Typeface through a temporary file, because Typeface loads from files.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Builds a Typeface from the fonts a font provider offers. */
public abstract class TypefaceFactoryBase {
    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style);

    /**
     * The font nearest to style: the weight closest to 700 for bold or 400 otherwise, and among
     * those, the one whose italic flag matches.
     */
    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        // Bold maps to weight 700 and anything else to 400, the usual CSS weights for bold and
        // normal.
        int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontsContractCompat.FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontsContractCompat.FontInfo font : fonts) {
            // The weight gap is doubled, so any weight difference outranks an italic mismatch. For
            // bold italic (target 700, italic), a 700 upright font scores 0*2+1=1, while a 600
            // italic font scores 100*2+0=200, so the upright bold wins.
            int score = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            // The strict less-than keeps the first of several equal scores. An empty array leaves
            // best null.
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /** Copies the stream to a file in the cache folder, loads it from there, then deletes the file. */
    public Typeface createFromInputStream(Context context, InputStream in) {
        File file = null;
        try {
            // The file is created in the app's cache folder with a unique name, so concurrent
            // calls do not collide.
            file = File.createTempFile("font", ".ttf", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. The input stream is not closed
                // here, so the caller keeps ownership of it.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (file != null) {
                // Runs on success too, after createFromFile has returned, so no temporary font
                // file outlives the call.
                file.delete();
            }
        }
    }
}
