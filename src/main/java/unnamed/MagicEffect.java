/*
 * Holds one effect's strings as public fields, filled once by the constructor; only downloadState
 * has a setter.
 */
package unnamed;

/** A MagicEffectMaster row: Id, CategoryName, DirName (the zip), LockFlag and isDownloading. */
public class MagicEffect {
    /**
     * The constructor's fourth argument, described above as LockFlag, is stored in adFlag.
     */
    public String id, category, fileName, adFlag, downloadState;

    public MagicEffect(String id, String category, String fileName, String adFlag, String downloadState) {
        this.id = id;
        this.category = category;
        this.fileName = fileName;
        this.adFlag = adFlag;
        this.downloadState = downloadState;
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

    public String getAdFlag() {
        return adFlag;
    }

    public String getDownloadState() {
        return downloadState;
    }

    /**
     * Replaces the stored state string as given; nothing here checks its value.
     */
    public void setDownloadState(String downloadState) {
        this.downloadState = downloadState;
    }
}
