package unnamed;

import java.io.File;

/**
 * Holds a File in a ValueHolder and adds no behaviour of its own.
 */
public class FileHandle extends ValueHolder<File> {
    public FileHandle(File source) {
        super(source);
    }
}
