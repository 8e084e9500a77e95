/*
 * Plain holder filled once by the constructor. path and name are public, so any code can change
 * them without going through the getters.
 */
package unnamed;

/**
 * A sticker file: the category folder it lies in and its file name.
 */
public class StickerItem {
    public String path;
    public String name;

    public StickerItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
