package camera.scanner.v3.model;

import java.io.File;

/**
 * A document folder with its tag, for the search.
 */
public class FolderView {
    private File file;
    private String tag;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Never null: "" when no tag was set.
     */
    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
