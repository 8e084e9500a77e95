/*
 * Wraps a File as a Glide resource so it can be returned through Glide.
 */
package unnamed;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileHandle extends SimpleResource<File> {
    public FileHandle(File source) {
        super(source);
    }
}
