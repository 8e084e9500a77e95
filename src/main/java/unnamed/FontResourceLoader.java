/*
 * Creates a Typeface from font-provider results. It picks the best match for the style and opens
 * that font's URI read-only through the content resolver. It loads from a real file path when one
 * can be resolved, and otherwise from the descriptor's stream.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FontResourceLoader extends TypefaceFactoryBase {

  @Override
  public Typeface createFromFontInfo(
      Context context,
      CancellationSignal cancellationSignal,
      FontsContractCompat.FontInfo[] fonts,
      int style) {
    // An empty font array yields null before any lookup or file access.
    if (fonts.length < 1) {
      return null;
    }
    FontsContractCompat.FontInfo bestFont = findBestFont(
            fonts, style);
    try (ParcelFileDescriptor fd = context.getContentResolver()
            .openFileDescriptor(bestFont.getUri(), "r", cancellationSignal)) {
      // A provider may answer with no descriptor at all.
      if (fd == null) {
        return null;
      }
      File file = getFileFromDescriptor(fd);
      if (file != null && file.canRead()) {
        return Typeface.createFromFile(file);
      }
      try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
        return super.createFromInputStream(context, fis);
      }
    } catch (IOException e) {
      return null;
    }
  }

  public final File getFileFromDescriptor(ParcelFileDescriptor fd) {
    try {
      // Resolves the descriptor's path through the /proc/self/fd symbolic link; only regular files
      // are returned, so a pipe or socket gives null and the caller reads the stream instead.
      String path = Os.readlink("/proc/self/fd/" + fd.getFd());
      StructStat stat = Os.stat(path);
      if (OsConstants.S_ISREG(stat.st_mode)) {
        return new File(path);
      }
    } catch (ErrnoException ignore) {
      // the caller falls back to reading the descriptor's stream
    }
    return null;
  }
}
