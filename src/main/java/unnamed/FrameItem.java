/*
 * Holds one frame entry's strings, or a category entry whose frames list carries its child
 * FrameItems. The three constructors fill different subsets of the fields, and the getters return
 * the fields exactly as stored.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A PhotoFrameMaster row (Id, CategoryName, DirName, DownloadFlag, the type, isDownloading) with
 * its display rating, or a category holding its frames. The type "1" marks an ad row in a grid.
 */
public class FrameItem {
    /**
     * All fields are public and mutable, so code may read or write them directly as well as
     * through the getters.
     */
    public String id, category, fileName, downloadFlag, type, downloadState, rating;
    /**
     * Starts as an empty list, so getFrames returns null only if null is passed to the
     * seven-argument constructor or assigned to frames.
     */
    public ArrayList<FrameItem> frames = new ArrayList<>();

    /**
     * Leaves frames as its empty default list.
     */
    public FrameItem(String id, String category, String fileName, String downloadFlag, String type,
                     String downloadState, String rating) {
        this.id = id;
        this.category = category;
        this.fileName = fileName;
        this.downloadFlag = downloadFlag;
        this.type = type;
        this.downloadState = downloadState;
        this.rating = rating;
    }

    public FrameItem(String id, String category, String fileName, String downloadFlag, String type,
                     String downloadState, ArrayList<FrameItem> frames) {
        // Delegation first sets rating to "", then the caller's list replaces the empty default;
        // that list itself is kept, so later changes to it show here.
        this(id, category, fileName, downloadFlag, type, downloadState, "");
        this.frames = frames;
    }

    /**
     * Only category and fileName are set; the other strings stay null and frames stays empty.
     */
    public FrameItem(String category, String fileName) {
        this.category = category;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public String getType() {
        return type;
    }

    public String getDownloadState() {
        return downloadState;
    }

    public String getRating() {
        return rating;
    }

    public ArrayList<FrameItem> getFrames() {
        return frames;
    }
}
