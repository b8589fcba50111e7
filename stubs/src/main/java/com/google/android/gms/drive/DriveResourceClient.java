// Stand-in for the Google Drive Android API's DriveResourceClient, working on the account's drive
// folder on this device (layout in Drive.java). Every call does its work at once and answers with
// a completed Task; openFile calls its callback before it returns.
package com.google.android.gms.drive;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DriveResourceClient {

    static final String ROOT = "root";
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private final File folder;

    DriveResourceClient(File folder) {
        this.folder = folder;
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder(new DriveId(ROOT)));
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder parent, Query query) {
        return find(parent.driveId.resourceId, query);
    }

    public Task<MetadataBuffer> query(Query query) {
        return find(null, query);
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        String id = String.valueOf(lastId() + 1);
        try {
            save(id, parent, changeSet.title, FOLDER_MIME_TYPE, changeSet.starred, true);
            return Tasks.forResult(new DriveFolder(new DriveId(id)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Reserves the next id with an empty contents file, which createFile then turns into a file. */
    public Task<DriveContents> createContents() {
        String id = String.valueOf(lastId() + 1);
        File file = new File(folder, id);
        try {
            folder.mkdirs();
            file.createNewFile();
            return Tasks.forResult(new DriveContents(new DriveId(id), file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            contents.close();
            save(contents.driveId.resourceId, parent, changeSet.title, changeSet.mimeType,
                    changeSet.starred, false);
            return Tasks.forResult(new DriveFile(contents.driveId));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * The mode is ignored, so contents opened with MODE_READ_ONLY still give an output stream that
     * writes the file, while in the library read-only contents refuse getOutputStream.
     */
    public Task<Void> openFile(DriveFile file, int mode, OpenFileCallback callback) {
        String id = file.driveId.resourceId;
        File contents = new File(folder, id);
        if (new File(folder, id + ".properties").isFile() && contents.isFile()) {
            callback.onContents(new DriveContents(file.driveId, contents));
        } else {
            callback.onError(new FileNotFoundException("No drive file " + id));
        }
        return Tasks.forResult(null);
    }

    /** Closes the contents; contents never made into a file are deleted. */
    public Task<Void> discardContents(DriveContents contents) {
        try {
            contents.close();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        if (!new File(folder, contents.driveId.resourceId + ".properties").isFile()) {
            contents.file.delete();
        }
        return Tasks.forResult(null);
    }

    private Task<MetadataBuffer> find(String parent, Query query) {
        List<Metadata> items = new ArrayList<>();
        try {
            for (long id = 1, last = lastId(); id <= last; id++) {
                File file = new File(folder, id + ".properties");
                if (!file.isFile()) {
                    continue;
                }
                Properties item = new Properties();
                InputStream in = new FileInputStream(file);
                item.load(in);
                in.close();
                if (parent == null || parent.equals(item.getProperty("parent"))) {
                    items.add(new Metadata(new DriveId(String.valueOf(id)), item));
                }
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new MetadataBuffer(query.select(items)));
    }

    private void save(String id, DriveFolder parent, String title, String mimeType, boolean starred,
                      boolean isFolder) throws IOException {
        Properties item = new Properties();
        item.setProperty("title", title);
        item.setProperty("mimeType", mimeType);
        item.setProperty("starred", String.valueOf(starred));
        // Every item is saved untrashed and nothing here rewrites this value, so isTrashed() is
        // false for all items, while the library can trash items.
        item.setProperty("trashed", "false");
        item.setProperty("modified", String.valueOf(System.currentTimeMillis()));
        item.setProperty("folder", String.valueOf(isFolder));
        item.setProperty("parent", parent.driveId.resourceId);
        folder.mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, id + ".properties"));
        item.store(out, null);
        out.close();
    }

    /** The highest id used in the drive folder, 0 when it is empty. */
    private long lastId() {
        long last = 0;
        String[] names = folder.list();
        if (names != null) {
            for (String name : names) {
                last = Math.max(last, Long.parseLong(name.replace(".properties", "")));
            }
        }
        return last;
    }
}
