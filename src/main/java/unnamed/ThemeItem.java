/*
 * A plain holder for one theme row of an effect category. It keeps the category name, the folder
 * or archive name, the row type and the row's ID, exactly as they are passed in.
 */
package unnamed;

/**
 * A theme of one effect category, in the order MelbeRaDatabase builds it: CategoryName, DirName,
 * the type ("1" marks an ad row in a theme list) and the row's ID.
 */
public class ThemeItem {
    /**
     * All four fields are public and mutable, so the getters and direct field access always read
     * the same current values.
     */
    public String category, fileName, type, id;

    public ThemeItem(String category, String fileName, String type, String id) {
        this.category = category;
        this.fileName = fileName;
        this.type = type;
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
