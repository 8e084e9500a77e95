/*
 * Holds one sticker category row as public strings, with getters for its name and file name.
 */
package unnamed;

/** A sticker or letter-sticker row: its category and the file (DirName) it names. */
public class EffectCategory {
    public String id, name, fileName, lockFlag;

    public EffectCategory(String id, String name, String fileName, String lockFlag) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.lockFlag = lockFlag;
    }

    /**
     * Sets the name only; id, fileName and lockFlag stay null, so getFileName returns null for
     * these objects.
     */
    public EffectCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
